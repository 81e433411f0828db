/*
 * Shows a dialog of three buttons placed above the host activity's cos button. Pressing a button
 * plays a click sound, sends that button's displayed text to the host activity through
 * DialogListener, and closes the dialog. The label itself is the result, so changing a button's
 * text in the layout changes what the activity receives. The host activity must implement
 * DialogListener and have a Button with id cos, and CalculatorActivity's static size fields must
 * be set before the dialog opens.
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

public class HypDialogFragment extends DialogFragment implements View.OnClickListener
{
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

	/**
	 * On clicking a button, its hyperbolic function text is passed to the listener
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
		View     view = inflater.inflate(R.layout.dialog_hyp, container, false);
		// The font is loaded from the assets each time the view is created.
		Typeface tf   = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		view.findViewById(R.id.dialogcosech).setOnClickListener(this);
		( (TextView) view.findViewById(R.id.dialogcosech)).setTypeface(tf);
		( (TextView) view.findViewById(R.id.dialogcosech)).setTextSize(CalculatorActivity.defaultButtonTextSize);
		( (TextView) view.findViewById(R.id.dialogcosech)).setHeight(CalculatorActivity.dialogHeight);
		view.findViewById(R.id.dialogsech).setOnClickListener(this);
		( (TextView) view.findViewById(R.id.dialogsech)).setTypeface(tf);
		( (TextView) view.findViewById(R.id.dialogsech)).setTextSize(CalculatorActivity.defaultButtonTextSize);
		( (TextView) view.findViewById(R.id.dialogsech)).setHeight(CalculatorActivity.dialogHeight);
		view.findViewById(R.id.dialogcoth).setOnClickListener(this);
		( (TextView) view.findViewById(R.id.dialogcoth)).setTypeface(tf);
		( (TextView) view.findViewById(R.id.dialogcoth)).setTextSize(CalculatorActivity.defaultButtonTextSize);
		( (TextView) view.findViewById(R.id.dialogcoth)).setHeight(CalculatorActivity.dialogHeight);
		// getDialog() is non-null here only when the fragment is shown as a dialog.
		Window             window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		Button anchorButton = (Button) getActivity().findViewById(R.id.cos);
		window.setGravity(Gravity.TOP);
		int[] coordinates = new int[2];
		anchorButton.getLocationOnScreen(coordinates);
		// With TOP gravity, the dialog sits 1.6 button heights above the cos button's top. For
		// example, y=1200 with height 100 gives 1040.
		params.y = (int) (coordinates[1] - anchorButton.getHeight() * 1.6);
		window.setAttributes(params);

		// When the fragment is restored from saved state, it closes instead of reopening, and it
		// allows state loss because state may already have been saved.
		if (savedInstanceState != null)
			dismissAllowingStateLoss();

		return view;
	}
}
