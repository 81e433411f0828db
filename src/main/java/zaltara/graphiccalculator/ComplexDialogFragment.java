/*
 * Shows a popup of five complex-memory slots over the calculator. Clicking a button other than
 * dialogz1–5 stores the activity's current complexAnswer in the preferences file
 * "graphcalcsettings" and in the matching Constants field, chosen by the button's tag "z1"–"z5".
 * Clicking a dialogz button instead sends its text to CalculatorActivity.onDialogResult.
 * Long-pressing a dialogz button parses the stored Constants value and shows it as a toast. Every
 * click dismisses the dialog, and onStart places it just above the host's COSButton.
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
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class ComplexDialogFragment extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set in onCreate, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // All ten buttons get the same font, text size and height from CalculatorActivity's static
        // fields. The dialogtoz buttons get click handling only, while the dialogz buttons also
        // get long-press handling.
        View view = inflater.inflate(R.layout.dialog_complex, container, false);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        view.findViewById(R.id.dialogtoz1).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogtoz1)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogtoz1)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogtoz1)).setHeight(CalculatorActivity.dialogHeight);
        view.findViewById(R.id.dialogtoz2).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogtoz2)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogtoz2)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogtoz2)).setHeight(CalculatorActivity.dialogHeight);
        view.findViewById(R.id.dialogtoz3).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogtoz3)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogtoz3)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogtoz3)).setHeight(CalculatorActivity.dialogHeight);
        view.findViewById(R.id.dialogtoz4).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogtoz4)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogtoz4)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogtoz4)).setHeight(CalculatorActivity.dialogHeight);
        view.findViewById(R.id.dialogtoz5).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogtoz5)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogtoz5)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogtoz5)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogz1).setOnClickListener(this);
        view.findViewById(R.id.dialogz1).setOnLongClickListener(this);
        ((TextView) view.findViewById(R.id.dialogz1)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogz1)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogz1)).setHeight(CalculatorActivity.dialogHeight);
        view.findViewById(R.id.dialogz2).setOnClickListener(this);
        view.findViewById(R.id.dialogz2).setOnLongClickListener(this);
        ((TextView) view.findViewById(R.id.dialogz2)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogz2)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogz2)).setHeight(CalculatorActivity.dialogHeight);
        view.findViewById(R.id.dialogz3).setOnClickListener(this);
        view.findViewById(R.id.dialogz3).setOnLongClickListener(this);
        ((TextView) view.findViewById(R.id.dialogz3)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogz3)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogz3)).setHeight(CalculatorActivity.dialogHeight);
        view.findViewById(R.id.dialogz4).setOnClickListener(this);
        view.findViewById(R.id.dialogz4).setOnLongClickListener(this);
        ((TextView) view.findViewById(R.id.dialogz4)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogz4)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogz4)).setHeight(CalculatorActivity.dialogHeight);
        view.findViewById(R.id.dialogz5).setOnClickListener(this);
        view.findViewById(R.id.dialogz5).setOnLongClickListener(this);
        ((TextView) view.findViewById(R.id.dialogz5)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogz5)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogz5)).setHeight(CalculatorActivity.dialogHeight);
        // A dialog recreated from saved state, for example after rotation, is dismissed at once
        // instead of being shown again. The state-loss variant avoids an exception when state has
        // already been saved.
        if (savedInstanceState != null) {dismissAllowingStateLoss();}
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog present, showsDialog is turned off before super runs, so the view is not
        // attached to a missing dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Set dialog position
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Casting assumes the host is a CalculatorActivity. The window's top edge is set to the
        // button's top minus 60% of its height, so a button at y = 800 with height 100 gives y =
        // 740.
        Button COSButton = ((CalculatorActivity)getActivity()).COSButton;
        window.setGravity(Gravity.TOP);
        int[] location = new int[2];
        COSButton.getLocationOnScreen(location);
        attributes.y = (int)(location[1] - 0.60*COSButton.getHeight());
        attributes.dimAmount = MainActivity.dialogDim;
        window.setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        // The sound plays first, and dismiss runs at the end even when the activity is gone.
        ButtonClick.playSound();
        String preferenceKey = "";
        String preferenceData = "";
        int dialogResultId = v.getId();
        CalculatorActivity calculatorActivity = (CalculatorActivity)getActivity();
        if (calculatorActivity != null) {
            // Any button that is not a dialogz slot is treated as a store target.
            if ((dialogResultId != R.id.dialogz1) && (dialogResultId != R.id.dialogz2) && (dialogResultId != R.id.dialogz3) &&
                (dialogResultId != R.id.dialogz4) && (dialogResultId != R.id.dialogz5)) {
                // Save to preferences
                preferenceData = calculatorActivity.complexAnswer;
                SharedPreferences.Editor editor =  calculatorActivity.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE).edit();
                // A plain real answer such as "2.5" becomes "(2.5;0.0)", so stored slots hold the
                // form parseComplex reads.
                if (Validity.isDouble(preferenceData)) preferenceData = new Complex(Double.parseDouble(preferenceData)).toString();
                // The switch matches on the view's tag, not its id. A tag outside z1–z5 writes
                // nothing, and a missing tag throws on toString.
                switch (v.getTag().toString()) {
                    case "z1": preferenceKey = "z1";
                        editor.putString(preferenceKey, preferenceData);
                        // The Constants field is updated alongside the preference, so a long press
                        // reads the new value without reloading preferences.
                        Constants.z1 = preferenceData;
                        break;
                    case "z2": preferenceKey = "z2";
                        editor.putString(preferenceKey, preferenceData);
                        Constants.z2 = preferenceData;
                        break;
                    case "z3": preferenceKey = "z3";
                        editor.putString(preferenceKey, preferenceData);
                        Constants.z3 = preferenceData;
                        break;
                    case "z4": preferenceKey = "z4";
                        editor.putString(preferenceKey, preferenceData);
                        Constants.z4 = preferenceData;
                        break;
                    case "z5": preferenceKey = "z5";
                        editor.putString(preferenceKey, preferenceData);
                        Constants.z5 = preferenceData;
                        break;
                }
                // apply writes the edit asynchronously.
                editor.apply();
            } else {
                // Send data to activity
                TextView dialogResult = (TextView) v;
                // The button's displayed text is what the activity receives.
                calculatorActivity.onDialogResult(dialogResult.getText().toString());
            }
        }
        dismiss();
    }

    @Override
    public boolean onLongClick(View v) {
        // An id outside the five slots leaves the text empty, which still produces a toast.
        String dialogData = "";
        switch (v.getId()) {
            case R.id.dialogz1:
                dialogData = CalculatorActivity.setAnswerSpacer(CalculatorActivity.complexToastOutput(Complex.parseComplex(Constants.z1)));
                break;
            case R.id.dialogz2:
                dialogData = CalculatorActivity.setAnswerSpacer(CalculatorActivity.complexToastOutput(Complex.parseComplex(Constants.z2)));
                break;
            case R.id.dialogz3:
                dialogData = CalculatorActivity.setAnswerSpacer(CalculatorActivity.complexToastOutput(Complex.parseComplex(Constants.z3)));
                break;
            case R.id.dialogz4:
                dialogData = CalculatorActivity.setAnswerSpacer(CalculatorActivity.complexToastOutput(Complex.parseComplex(Constants.z4)));
                break;
            case R.id.dialogz5:
                dialogData = CalculatorActivity.setAnswerSpacer(CalculatorActivity.complexToastOutput(Complex.parseComplex(Constants.z5)));
                break;
        }
        CalculatorActivity calculatorActivity = (CalculatorActivity)getActivity();
        if (calculatorActivity != null) {
            // The toast uses half the answer-box text size and is anchored to the top at
            // MainActivity.toastPos.
            calculatorActivity.customToast(Toast.LENGTH_SHORT, 0L, dialogData, 0.5f * CalculatorActivity.defaultAnswerBoxTextSize, Gravity.TOP, 0, MainActivity.toastPos);
        }
        // Returning true consumes the long press, so onClick does not also fire.
        return true;
    }
}
