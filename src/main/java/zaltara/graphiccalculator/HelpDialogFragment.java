package zaltara.graphiccalculator;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Help popup that cannot be cancelled. Its text and index come from the arguments, and the host
 * activity must implement HelpListener.
 */
public class HelpDialogFragment extends DialogFragment implements View.OnClickListener
{
	/**
	 * Listener for help close event
	 */
	public interface HelpListener {
		public void onHelpClose(boolean dontShowAgain, int index);
	}

	CheckBox checkBox;
	String   helpText;
	/**
	 * Stays 0 unless an "index" argument is supplied.
	 */
	int      index = 0;

	/**
	 * On activity created, handle case where this dialog has no dialog window
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		if (getDialog() == null)
		{
			setShowsDialog(false);
		}

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * On click event, execute code
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		ButtonClick.playSound();
		// The checkbox state is read only here, when the dialog closes.
		HelpListener activity = (HelpListener) getActivity();

		if (activity != null)
			activity.onHelpClose(checkBox.isChecked(), index);

		dismiss();
	}

	/**
	 * On creation of the dialog, used for fetching the text
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
		// Arguments must be set before the dialog is shown, or this throws. If "helpText" is
		// missing, the layout's own text is kept.
		helpText = getArguments().getString("helpText");
		index    = getArguments().getInt("index", index);
		// Back and outside taps are blocked, so closeHelp is the only exit and the listener always
		// gets the choice.
		setCancelable(false);
	}

	/**
	 * On creation of the view, retrieve code params and set the layout in and
	 * the params to change the view
	 *
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 *
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View     view = inflater.inflate(R.layout.dialog_help, container, false);
		Typeface tf   = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialogtophelp);
		Point      p = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(p);

		// The dialog is 80% by 50% of the screen and placed at 10% and 25%, which centres it. On a
		// 1080x1920 screen it is 864x960 at (108, 480).
		layout.setLayoutParams(new LinearLayout.LayoutParams((int) (p.x * .8), (int) (p.y * .5)));
		view.findViewById(R.id.closeHelp).setOnClickListener(this);
		checkBox = (CheckBox) view.findViewById(R.id.dontShowHelp);
		Window             window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Only plays the click sound. The checked state is collected in onClick.
		view.findViewById(R.id.dontShowHelp).setOnClickListener(new CheckBoxClick());
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		params.x = (int) (p.x * 0.1);
		params.y = (int) (p.y * 0.25);
		window.setAttributes(params);
		( (TextView) view.findViewById(R.id.helpText)).setTypeface(tf);

		if (helpText != null)
			( (TextView) view.findViewById(R.id.helpText)).setText(helpText);

		if (savedInstanceState != null)
			dismissAllowingStateLoss();

		return view;
	}

	public class CheckBoxClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			ButtonClick.playSound();
		}
	}
}
