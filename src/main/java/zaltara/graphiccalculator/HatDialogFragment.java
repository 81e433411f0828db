/*
 * Shows a small dialog of three buttons positioned above the host activity's cos button. Pressing
 * a button plays a click sound, passes that button's tag string to the host activity through
 * DialogListener, and closes the dialog. Text size and height come from static CalculatorActivity
 * fields, so those fields must be set before the dialog opens. The host activity must implement
 * DialogListener and contain a Button with id cos, or the casts fail.
 */
package zaltara.graphiccalculator;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class HatDialogFragment extends DialogFragment implements View.OnClickListener
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
	}

	/*
	*The tag of the pressed button is passed to the listener
	*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.dialog_hat, container, false);
		// The font is loaded from the assets each time the view is created.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		view.findViewById(R.id.dialogperc).setOnClickListener(this);
		((TextView) view.findViewById(R.id.dialogperc)).setTypeface(tf);
		((TextView) view.findViewById(R.id.dialogperc)).setTextSize(CalculatorActivity.defaultButtonTextSize);
		((TextView) view.findViewById(R.id.dialogperc)).setHeight(CalculatorActivity.dialogHeight);
		view.findViewById(R.id.dialogfract).setOnClickListener(this);
		((TextView) view.findViewById(R.id.dialogfract)).setTypeface(tf);
		((TextView) view.findViewById(R.id.dialogfract)).setTextSize(CalculatorActivity.defaultButtonTextSize);
		((TextView) view.findViewById(R.id.dialogfract)).setHeight(CalculatorActivity.dialogHeight);
		view.findViewById(R.id.dialogabs).setOnClickListener(this);
		((TextView) view.findViewById(R.id.dialogabs)).setTypeface(tf);
		((TextView) view.findViewById(R.id.dialogabs)).setTextSize(CalculatorActivity.defaultButtonTextSize);
		((TextView) view.findViewById(R.id.dialogabs)).setHeight(CalculatorActivity.dialogHeight);
		// getDialog() is non-null here only when the fragment is shown as a dialog.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		Button anchorButton = (Button) getActivity().findViewById(R.id.cos);
		window.setGravity(Gravity.TOP);
		int[] coordinates = new int[2];
		anchorButton.getLocationOnScreen(coordinates);
		// Because the window gravity is TOP, y is measured from the top of the screen; the dialog
		// is placed 3.9 button heights above the cos button's top. For example, a button at y=1200
		// with height 100 gives a y of 810.
		params.y = (int) (coordinates[1] - anchorButton.getHeight() * 3.9);
		window.setAttributes(params);
		// When the fragment is recreated from saved state, it closes instead of reappearing at a
		// stale position. It allows state loss because state may already have been saved.
		if (savedInstanceState != null)
			dismissAllowingStateLoss();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Without a dialog, turning off showsDialog before calling super stops the superclass from
		// trying to set the view on a dialog that doesn't exist.
		if (getDialog() == null)
		{
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v)
	{
		ButtonClick.playSound();
		DialogListener activity = (DialogListener) getActivity();
		// Each of the three buttons needs a tag in the layout, because that tag's string is the
		// result sent to the activity.
		if (activity != null)
			activity.onDialogResult(v.getTag().toString());
		dismiss();
	}
}
