/*
 * Shows a two-button dialog above the host screen's cos button and reports the label of the tapped
 * button to the host. onCreate picks the dialog theme, and onCreateView styles both buttons with
 * sizes from CalculatorActivity and moves the window. onClick passes the label text to the host as
 * a DialogListener, then dismisses. A dialog restored after recreation dismisses itself at once.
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

public class DmsDialogFragment extends DialogFragment implements View.OnClickListener  {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_dms, container, false);

        // Set proportional font face
        Typeface robotoTypeFace = Typeface.createFromAsset(getActivity().getAssets(),"Roboto-Regular.ttf");

        v.findViewById(R.id.dialogradian).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogradian)).setTypeface(robotoTypeFace);
        ((TextView) v.findViewById(R.id.dialogradian)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogradian)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialoggradian).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialoggradian)).setTypeface(robotoTypeFace);
        ((TextView) v.findViewById(R.id.dialoggradian)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialoggradian)).setHeight(CalculatorActivity.dialogHeight);

        // Get the layout parameters and change dimensions for this device
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Set position of dialog above the cos button
        Button dialogButton = (Button) getActivity().findViewById(R.id.cos);
        window.setGravity(Gravity.TOP);
        int[] location = new int[2];
        dialogButton.getLocationOnScreen(location);
        // The window top sits 2.7 button heights above the cos button's top on screen. For
        // example, a button at y = 1200 with height 100 puts the dialog at y = 930.
        int dialogY = (int) (location[1] - 2.7 * dialogButton.getHeight());
        params.y = dialogY;
        window.setAttributes(params);

        if (savedInstanceState != null){
            // Dismiss the dialog when it is restored after recreation
            dismissAllowingStateLoss();
        }

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog present, dialog display is turned off before the superclass call, which
        // would otherwise work on that dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        ButtonClick.playSound();
        // Return result to the activity
        DialogListener listener = (DialogListener)getActivity();

        if (listener !=null) { listener.onDialogResult(((TextView)view).getText().toString()); }
        dismiss();

    }

}
