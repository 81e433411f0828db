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
 * Picker for reciprocal trig functions. The text of the tapped button goes to the host activity.
 */
public class TrigDialogFragment extends DialogFragment implements View.OnClickListener {
    public TrigDialogFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){

        View v = inflater.inflate(R.layout.dialog_trig, container, false);
        //This code selects the Roboto typeface:
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        //Add listeners to all the buttons:
        v.findViewById(R.id.dialogcosec).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogcosec)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogcosec)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogcosec)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogsec).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogsec)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogsec)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogsec)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogcot).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogcot)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogcot)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogcot)).setHeight(CalculatorActivity.dialogHeight);

        //Define size and location of the dialog window:
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        //Cos button is used as a reference:
        Button cosButton = getActivity().findViewById(R.id.cos);
        window.setGravity(Gravity.TOP);
        //Find absolute position of the chosen button to use as the anchor:
        int[] positionOfButton = new int[2];
        cosButton.getLocationOnScreen(positionOfButton);
        windowParams.y = (int) (positionOfButton[1]-1.6*cosButton.getHeight());
        window.setAttributes(windowParams);

        //Dismiss when recreated from a saved state:
        if (savedInstance != null)
            dismissAllowingStateLoss();

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstance){
        if (this.getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstance);
    }

    @Override
    public void onClick(View v){
        ButtonClick.playSound();
        DialogListener callingActivity = (DialogListener) getActivity();
        // Sends the button's visible label: cosec, sec or cot.
        if(callingActivity!=null)callingActivity.onDialogResult(((TextView) v).getText().toString());
        dismiss();
    }
}
