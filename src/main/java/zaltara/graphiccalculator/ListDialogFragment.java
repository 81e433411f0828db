/*
 * Offers five save buttons and five display buttons for the stored values L1 to L5. A save button
 * writes the calculator's current logicAnswer both to the "graphcalcsettings" shared preferences
 * under its tag and to the matching static field in Constants. That way the value persists and is
 * readable at once. A display button instead sends its own text to the activity's onDialogResult.
 * A long press on a display button shows the stored value, formatted by logicOutput and
 * setAnswerSpacer, in a custom toast. Window placement happens in onStart, anchored to the
 * activity's COSButton, so the host must be a CalculatorActivity.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.SharedPreferences;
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

public class ListDialogFragment extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    public ListDialogFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){

        View v = inflater.inflate(R.layout.dialog_list, container, false);
        //This code selects the Roboto typeface:
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        //Add listeners to all the buttons:
        v.findViewById(R.id.dialogtoL1).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogtoL1)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogtoL1)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogtoL1)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogtoL2).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogtoL2)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogtoL2)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogtoL2)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogtoL3).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogtoL3)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogtoL3)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogtoL3)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogtoL4).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogtoL4)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogtoL4)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogtoL4)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogtoL5).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogtoL5)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogtoL5)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogtoL5)).setHeight(CalculatorActivity.dialogHeight);
        //Add listeners to the display buttons:
        v.findViewById(R.id.dialogL1).setOnClickListener(this);
        // Display buttons get both listeners. onLongClick returns true, so a long press doesn't
        // also fire a click.
        v.findViewById(R.id.dialogL1).setOnLongClickListener(this);
        ((TextView) v.findViewById(R.id.dialogL1)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogL1)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogL1)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogL2).setOnClickListener(this);
        v.findViewById(R.id.dialogL2).setOnLongClickListener(this);
        ((TextView) v.findViewById(R.id.dialogL2)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogL2)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogL2)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogL3).setOnClickListener(this);
        v.findViewById(R.id.dialogL3).setOnLongClickListener(this);
        ((TextView) v.findViewById(R.id.dialogL3)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogL3)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogL3)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogL4).setOnClickListener(this);
        v.findViewById(R.id.dialogL4).setOnLongClickListener(this);
        ((TextView) v.findViewById(R.id.dialogL4)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogL4)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogL4)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogL5).setOnClickListener(this);
        v.findViewById(R.id.dialogL5).setOnLongClickListener(this);
        ((TextView) v.findViewById(R.id.dialogL5)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogL5)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogL5)).setHeight(CalculatorActivity.dialogHeight);

        //Dismiss when recreated from a saved state:
        if (savedInstance != null)
            dismissAllowingStateLoss();

        // No window placement is done here; onStart applies it once the dialog window is about to
        // be shown.
        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstance){
        // With no dialog, showsDialog is switched off before the base call, so the view isn't
        // placed in a dialog.
        if (this.getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstance);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the fragment becomes visible, so the placement is reapplied then.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        //Cos button is used as a reference:
        Button cosButton = ((CalculatorActivity) getActivity()).COSButton;
        // Top gravity turns windowParams.y into a distance from the top of the screen.
        window.setGravity(Gravity.TOP);
        //Find absolute position of the COS button to use as the anchor:
        int[] positionOfButton = new int[2];
        cosButton.getLocationOnScreen(positionOfButton);
        // Example: COSButton top at 900 and height 100 give y = 900 - 60 = 840, so the dialog
        // starts 0.6 button heights above the button.
        windowParams.y = (int) (positionOfButton[1]-0.6*cosButton.getHeight());

        // The dim level behind the dialog comes from the shared MainActivity.dialogDim value.
        windowParams.dimAmount = MainActivity.dialogDim;

        window.setAttributes(windowParams);
    }

    @Override
    public void onClick(View v){
        //Display buttons insert their text, the others save the answer to the chosen list:
        ButtonClick.playSound();
        int dialogId = v.getId();
        // The empty default is replaced only on the save path.
        String answerToSave = "";
        CalculatorActivity callingActivity = (CalculatorActivity) getActivity();
        // If the activity is already detached, nothing is inserted or saved, but the dialog still
        // closes.
        if(callingActivity!=null){
            // Display buttons are matched by id. Every other clicked view is treated as a save
            // button and read by its tag.
            if (dialogId==R.id.dialogL1||dialogId==R.id.dialogL2||dialogId==R.id.dialogL3||dialogId==R.id.dialogL4||dialogId==R.id.dialogL5){
                callingActivity.onDialogResult(((TextView) v).getText().toString());
            }else {
                // The raw logicAnswer string is stored unformatted; onLongClick formats it only
                // for display.
                answerToSave = callingActivity.logicAnswer;
                SharedPreferences valuesList = callingActivity.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
                SharedPreferences.Editor preferenceEditor = valuesList.edit();
                // A tag outside "L1" to "L5" matches no case, so nothing is written and apply
                // commits an empty edit.
                switch(v.getTag().toString()){
                    case "L1":
                        // The preference and the Constants field are set together, so the
                        // in-memory copy matches what is stored.
                        preferenceEditor.putString("L1", answerToSave);
                        Constants.L1 = answerToSave;
                        break;
                    case"L2":
                        preferenceEditor.putString("L2", answerToSave);
                        Constants.L2 = answerToSave;
                        break;
                    case"L3":
                        preferenceEditor.putString("L3", answerToSave);
                        Constants.L3 = answerToSave;
                        break;
                    case"L4":
                        preferenceEditor.putString("L4", answerToSave);
                        Constants.L4 = answerToSave;
                        break;
                    case"L5":
                        preferenceEditor.putString("L5", answerToSave);
                        Constants.L5 = answerToSave;
                        break;
                }
                // apply writes to disk in the background, while the Constants field is already
                // updated for immediate use.
                preferenceEditor.apply();
            }
        }
        dismiss();
    }

    @Override
    public boolean onLongClick(View v){
        String answer = "";
        // Only the five display buttons have this listener, so one of these cases always sets
        // answer.
        switch(v.getId()){
            case R.id.dialogL1:
                // logicOutput turns the stored string into displayable form, and setAnswerSpacer
                // then spaces it for the toast.
                answer = CalculatorActivity.setAnswerSpacer(CalculatorActivity.logicOutput(Constants.L1));
                break;
            case R.id.dialogL2:
                answer = CalculatorActivity.setAnswerSpacer(CalculatorActivity.logicOutput(Constants.L2));
                break;
            case R.id.dialogL3:
                answer = CalculatorActivity.setAnswerSpacer(CalculatorActivity.logicOutput(Constants.L3));
                break;
            case R.id.dialogL4:
                answer = CalculatorActivity.setAnswerSpacer(CalculatorActivity.logicOutput(Constants.L4));
                break;
            case R.id.dialogL5:
                answer = CalculatorActivity.setAnswerSpacer(CalculatorActivity.logicOutput(Constants.L5));
                break;
        }

        CalculatorActivity callingActivity = (CalculatorActivity) getActivity();
        if(callingActivity!=null) {
            // The toast text is half the default answer box size, shown at the top at
            // MainActivity.toastPos. It appears only while the fragment is attached.
            callingActivity.customToast(0,0L, answer, CalculatorActivity.defaultAnswerBoxTextSize*0.5f, Gravity.TOP,0, MainActivity.toastPos);
        }

        // Returning true consumes the long press, so no click follows.
        return true;
    }

}
