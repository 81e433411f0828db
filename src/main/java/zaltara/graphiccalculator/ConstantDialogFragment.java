/*
 * Shows a dialog that fills 90% of the screen in each direction, inset 5% from the top-left corner
 * so that equal margins remain on all sides. SetDialogFragment.setConstantDialogFragment receives
 * the inflated view together with this fragment as the click listener. onClick sends the tapped
 * view's tag string, not its text, to the host DialogListener and then closes the dialog.
 */
package zaltara.graphiccalculator;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

public class ConstantDialogFragment extends DialogFragment 
	implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_constants, container, false); 

		// Size and position the dialogue box
		LinearLayout ll = (LinearLayout)view.findViewById(R.id.dialogtop);
		Display screen = getActivity().getWindowManager().getDefaultDisplay();
    	Point size = new Point();
    	screen.getSize(size);
		// On a 1080x1920 screen the top layout becomes 972x1728 pixels.
		ll.setLayoutParams(new LinearLayout.LayoutParams((int)(size.x * 0.9),
			(int)(size.y * 0.9)));

		// Set listeners for the buttons
		SetDialogFragment.setConstantDialogFragment(view, this);
  	  
		// Position the dialog box
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// TOP|LEFT gravity makes wlp.x and wlp.y offsets from the top-left corner, e.g. 54 and 96
		// on a 1080x1920 screen.
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		wlp.x = (int)(size.x * 0.05);
		wlp.y = (int)(size.y * 0.05);
		window.setAttributes(wlp);
  	  
		// If the activity has been destroyed and recreated don't show the dialog box
		if (savedInstanceState != null)
		this.dismissAllowingStateLoss();
  	  
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		if (getDialog() == null)
			setShowsDialog(false);
		super.onActivityCreated(savedInstanceState);
	}

	public void onClick(View v) {
		ButtonClick.playSound();
		// Return the result to the activity
		DialogListener activity = (DialogListener) getActivity();
		if(activity!=null)
			activity.onDialogResult(v.getTag().toString());
		dismiss();
   	}
}
