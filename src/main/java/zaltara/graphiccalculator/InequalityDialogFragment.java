/*
 * Shows a dialog of three inequality buttons placed below the host activity's cos button. Pressing
 * a button plays a click sound, passes the button's visible sign to the host activity through
 * DialogListener, and closes the dialog. The button text is the value sent, so it must match what
 * the activity expects. The host activity must implement DialogListener and contain a Button with
 * id cos, and CalculatorActivity's static size fields must be set before the dialog opens.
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

public class InequalityDialogFragment extends DialogFragment implements View.OnClickListener
{
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Without a dialog, turning off showsDialog before calling super stops the superclass from
		// trying to attach the view to a dialog that doesn't exist.
		if (getDialog() == null)
		{
			setShowsDialog(false);
		}

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * On clicking a button, its inequality sign is passed to the listener
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		ButtonClick.playSound();
		DialogListener activity = (DialogListener) getActivity();

		if (activity != null)
			activity.onDialogResult(((TextView) v).getText().toString());

		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
	}

	/**
	 * On creating the dialog window, sets up the layout, font and button size
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View     view = inflater.inflate(R.layout.dialog_inequality, container, false);
		// The font is loaded from the assets each time the view is created.
		Typeface tf   = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		view.findViewById(R.id.dialogequal).setOnClickListener(this);
		( (TextView) view.findViewById(R.id.dialogequal)).setTypeface(tf);
		( (TextView) view.findViewById(R.id.dialogequal)).setTextSize(CalculatorActivity.defaultButtonTextSize);
		( (TextView) view.findViewById(R.id.dialogequal)).setHeight(CalculatorActivity.dialogHeight);
		view.findViewById(R.id.dialoggreater).setOnClickListener(this);
		( (TextView) view.findViewById(R.id.dialoggreater)).setTypeface(tf);
		( (TextView) view.findViewById(R.id.dialoggreater)).setTextSize(CalculatorActivity.defaultButtonTextSize);
		( (TextView) view.findViewById(R.id.dialoggreater)).setHeight(CalculatorActivity.dialogHeight);
		view.findViewById(R.id.dialogless).setOnClickListener(this);
		( (TextView) view.findViewById(R.id.dialogless)).setTypeface(tf);
		( (TextView) view.findViewById(R.id.dialogless)).setTextSize(CalculatorActivity.defaultButtonTextSize);
		( (TextView) view.findViewById(R.id.dialogless)).setHeight(CalculatorActivity.dialogHeight);
		// getDialog() is non-null here only when the fragment is shown as a dialog.
		Window             window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		Button anchorButton = (Button) getActivity().findViewById(R.id.cos);
		window.setGravity(Gravity.TOP);
		int[] coordinates = new int[2];
		anchorButton.getLocationOnScreen(coordinates);
		// The offset is added, so with TOP gravity the dialog sits 5 button heights below the cos
		// button's top. For example, y=1200 with height 100 gives 1700.
		params.y = (int) (coordinates[1] + anchorButton.getHeight() * 5.0);
		window.setAttributes(params);

		// When the fragment is restored from saved state, it closes instead of reopening at a
		// stale position.
		if (savedInstanceState != null)
			dismissAllowingStateLoss();

		return view;
	}
}
