/*
 * Shows a small dialog of three buttons placed above the activity's COSButton. When one is tapped,
 * its label goes back to the host activity and the dialog closes. onCreate applies the Dialogtheme
 * style, onCreateView inflates and styles the buttons and moves the window, and onClick sends the
 * tapped button's text to DialogListener.onDialogResult and then dismisses. The host must be a
 * CalculatorActivity that also implements DialogListener, or one of the two casts throws
 * ClassCastException.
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

public class ConjDialogFragment extends DialogFragment implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setStyle( STYLE_NORMAL, R.style.Dialogtheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_conj, container, false);
		// One typeface is loaded and shared by all three buttons, which also share this listener,
		// CalculatorActivity.defaultButtonTextSize and CalculatorActivity.dialogHeight.
		final Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"Roboto-Regular.ttf");

		// Set up the dialog buttons
		v.findViewById(R.id.dialogconjugate).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogconjugate)).setTypeface(type);
		((TextView)v.findViewById(R.id.dialogconjugate)).setTextSize(
			CalculatorActivity.defaultButtonTextSize);
		((TextView)v.findViewById(R.id.dialogconjugate)).setHeight(
			CalculatorActivity.dialogHeight);
		v.findViewById(R.id.dialogRe).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogRe)).setTypeface(type);
		((TextView)v.findViewById(R.id.dialogRe)).setTextSize(
			CalculatorActivity.defaultButtonTextSize);
		((TextView)v.findViewById(R.id.dialogRe)).setHeight(
			CalculatorActivity.dialogHeight);
		v.findViewById(R.id.dialogIm).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogIm)).setTypeface(type);
		((TextView)v.findViewById(R.id.dialogIm)).setTextSize(
			CalculatorActivity.defaultButtonTextSize);
		((TextView)v.findViewById(R.id.dialogIm)).setHeight(
			CalculatorActivity.dialogHeight);

		// Position the dialog box
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		Button button = ((CalculatorActivity)getActivity()).COSButton;
		// With TOP gravity, wlp.y is an offset from the top of the screen.
		window.setGravity(Gravity.TOP);

		int[]i = new int[2];
		button.getLocationOnScreen(i);
		// The window's top is put 2.7 button heights above the button's top, e.g. a button at
		// y=1000 with height 100 gives 1000 - 270 = 730, and the int cast truncates any fraction.
		wlp.y = (int)(i[1] - 2.7*button.getHeight());

		window.setAttributes(wlp);

		// If the activity has been destroyed and recreated, don't show the dialog box
		if (savedInstanceState != null)
			this.dismissAllowingStateLoss();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		// setShowsDialog(false) runs before super so that, when no dialog was created, the base
		// class treats this as a plain fragment.
		if (getDialog() == null)
			setShowsDialog(false);
		super.onActivityCreated(savedInstanceState);
	}

	public void onClick(View v) {
		ButtonClick.playSound();
		// Get reference to the parent activity
		DialogListener activity = (DialogListener) getActivity();
		// The activity is null once the fragment is detached, and then the result is dropped, but
		// the dialog is still dismissed.
		if(activity!=null)
			activity.onDialogResult(((TextView)v).getText().toString());
		dismiss();
   	}
}
