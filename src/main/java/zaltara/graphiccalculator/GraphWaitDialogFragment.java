/*
 * Shows a wait dialog that keeps the screen on and ignores outside touches. Whether the cancel
 * button closes it or the fragment pauses, dismissal runs onDismiss, which sets
 * Main3DGraphActivity.stop to true.
 */
package zaltara.graphiccalculator;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class GraphWaitDialogFragment extends DialogFragment implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Dialogtheme);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_graph_wait, container, false);
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		view.findViewById(R.id.cancelGraph).setOnClickListener(this);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TextView)view.findViewById(R.id.graphwaittext)).setTypeface(light);
		getDialog().setCanceledOnTouchOutside(false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// With no dialog, showsDialog is switched off before the base call so the base class does
		// not try to place the view in a dialog.
		if (getDialog() == null) this.setShowsDialog(false);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Leaving the screen closes the dialog, and through onDismiss this also raises the stop
		// flag.
		this.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		Main3DGraphActivity.stop = true;
	}
	
	
	@Override
	public void onClick(View v) {
		// The cancel button plays the click sound and then dismisses the dialog, which raises the
		// stop flag.
		ButtonClick.playSound();
		dismiss();
	}

}
