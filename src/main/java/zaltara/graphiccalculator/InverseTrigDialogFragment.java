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

/**
 * Shows three inverse trigonometric function buttons styled with Roboto and the calculator's
 * shared button size. The window is placed above the activity's cos button. A tap plays a click
 * sound, hands the tapped button's label to the host through DialogListener, and closes the
 * dialog. Unlike the hyperbolic version, it leaves the panel's width to the layout.
 */
public class InverseTrigDialogFragment extends DialogFragment implements View.OnClickListener {
    public InverseTrigDialogFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){

        // Every button gets the same listener, typeface, text size and height. A new button needs
        // all four calls to respond and to match the others.
        View v = inflater.inflate(R.layout.dialog_inversetrig, container, false);
        //This code selects the Roboto typeface:
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        //Add listeners to all the buttons:
        v.findViewById(R.id.dialogarccosec).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarccosec)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogarccosec)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogarccosec)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogarcsec).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarcsec)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogarcsec)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogarcsec)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogarccot).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarccot)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogarccot)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogarccot)).setHeight(CalculatorActivity.dialogHeight);

        //Define size and location of the dialog window:
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        //Cos button is used as a reference:
        Button cosButton = getActivity().findViewById(R.id.cos);
        // Top gravity makes windowParams.y a distance from the top of the screen.
        window.setGravity(Gravity.TOP);
        //Find absolute position of the chosen button to use as the anchor:
        int[] positionOfButton = new int[2];
        // getLocationOnScreen fills index 0 with x and index 1 with y, in absolute screen pixels.
        cosButton.getLocationOnScreen(positionOfButton);
        // Example: with the cos button's top at 1200 and a height of 150, y = 1200 - 240 = 960,
        // which puts the dialog's top 1.6 button heights above it.
        windowParams.y = (int) (positionOfButton[1]-1.6*cosButton.getHeight());
        window.setAttributes(windowParams);

        //Dismiss when recreated from a saved state:
        if (savedInstance != null)
            dismissAllowingStateLoss();

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstance){
        // A fragment without a dialog turns off showsDialog before the base call, so its view is
        // not attached to a dialog.
        if (this.getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstance);
    }

    @Override
    public void onClick(View v){
        ButtonClick.playSound();
        // This cast needs a host that implements DialogListener. If the activity is already gone,
        // nothing is sent but the dialog still closes.
        DialogListener callingActivity = (DialogListener) getActivity();
        if(callingActivity!=null)callingActivity.onDialogResult(((TextView) v).getText().toString());
        dismiss();
    }
}
