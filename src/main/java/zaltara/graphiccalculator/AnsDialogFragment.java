/*
 * Shows the memory popup, placed near the cos button of the host activity and styled like the
 * keypad. It has five buttons that recall a stored value and five that store the current answer.
 * Tapping a recall button sends its displayed text to the host through DialogListener. Tapping a
 * store button copies Constants.answer into the matching M slot, both in the static Constants
 * field and in the graphcalcsettings preferences. A long press on a recall button shows the stored
 * value in a toast instead; every tap plays the click sound and closes the popup.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class AnsDialogFragment extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_ans, container, false);
        Typeface robotoFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // Store buttons get only a click listener; in onClick, their tag rather than their id
        // decides the slot.
        v.findViewById(R.id.dialogtoM1).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogtoM1)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogtoM1)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogtoM1)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogtoM2).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogtoM2)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogtoM2)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogtoM2)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogtoM3).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogtoM3)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogtoM3)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogtoM3)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogtoM4).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogtoM4)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogtoM4)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogtoM4)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogtoM5).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogtoM5)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogtoM5)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogtoM5)).setHeight(CalculatorActivity.dialogHeight);
        // Recall buttons also get a long-click listener for the toast preview; on a tap, their
        // displayed text is what gets sent.
        v.findViewById(R.id.dialogM1).setOnClickListener(this);
        v.findViewById(R.id.dialogM1).setOnLongClickListener(this);
        ((TextView) v.findViewById(R.id.dialogM1)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogM1)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogM1)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogM2).setOnClickListener(this);
        v.findViewById(R.id.dialogM2).setOnLongClickListener(this);
        ((TextView) v.findViewById(R.id.dialogM2)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogM2)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogM2)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogM3).setOnClickListener(this);
        v.findViewById(R.id.dialogM3).setOnLongClickListener(this);
        ((TextView) v.findViewById(R.id.dialogM3)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogM3)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogM3)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogM4).setOnClickListener(this);
        v.findViewById(R.id.dialogM4).setOnLongClickListener(this);
        ((TextView) v.findViewById(R.id.dialogM4)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogM4)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogM4)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogM5).setOnClickListener(this);
        v.findViewById(R.id.dialogM5).setOnLongClickListener(this);
        ((TextView) v.findViewById(R.id.dialogM5)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogM5)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogM5)).setHeight(CalculatorActivity.dialogHeight);

        // A popup restored from saved state closes itself rather than being shown again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Without a dialog, the fragment switches to embedded mode before the base call, so the
        // base class does not put the view into an absent dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Positioning happens in onStart, once the dialog's window has been set up.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Position the dialog relative to the cos button
        Window w = getDialog().getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        Button b = getActivity().findViewById(R.id.cos);
        w.setGravity(Gravity.TOP);
        int[] xy = new int[2];
        b.getLocationOnScreen(xy);
        // Example: a cos button at y 1200 with height 100 gives 1200 - 60 = 1140, so the popup's
        // top sits slightly above the button's top. The dim level comes from
        // MainActivity.dialogDim.
        params.y = (int) (xy[1] - (b.getHeight() * 0.6));
        params.dimAmount= MainActivity.dialogDim;
        w.setAttributes(params);

    }

    @Override
    public void onClick(View view) {
        ButtonClick.playSound();
        int id = view.getId();

        DialogListener d = (DialogListener) getActivity();
        SharedPreferences.Editor edit;

        int dialogButID;

        // With no host activity, nothing is sent or stored, but the popup still closes.
        if (d != null) {
            switch (id) {
                case R.id.dialogM1:
                case R.id.dialogM2:
                case R.id.dialogM3:
                case R.id.dialogM4:
                case R.id.dialogM5:
                    // The recall button's own text is sent, so the host receives the value exactly
                    // as shown on the button.
                    TextView memView =  ((TextView) view);
                    d.onDialogResult(memView.getText().toString());
                    break;
                default:
                    // Store the current answer in the chosen memory slot
                    edit = ((FragmentActivity) d).getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE).edit();
                    // The tag maps M1 to M5 onto indexes 0 to 4; for example, tag M3 gives 2 and
                    // writes the M3 key. An unknown tag gives -1, nothing is written, and apply
                    // commits an empty edit.
                    switch (view.getTag().toString()) {
                        case "M1":
                            dialogButID = 0;
                            break;
                        case "M2":
                            dialogButID = 1;
                            break;
                        case "M3":
                            dialogButID = 2;
                            break;
                        case "M4":
                            dialogButID = 3;
                            break;
                        case "M5":
                            dialogButID = 4;
                            break;
                        default:
                            dialogButID = -1;
                            break;
                    }

                    switch (dialogButID) {
                        case 0:
                            edit.putString("M1", Constants.answer);
                            // The static field is updated as well, so code reading Constants sees
                            // the new value without rereading preferences.
                            Constants.M1 = Constants.answer;
                            break;
                        case 1:
                            edit.putString("M2", Constants.answer);
                            Constants.M2 = Constants.answer;
                            break;
                        case 2:
                            edit.putString("M3", Constants.answer);
                            Constants.M3 = Constants.answer;
                            break;
                        case 3:
                            edit.putString("M4", Constants.answer);
                            Constants.M4 = Constants.answer;
                            break;
                        case 4:
                            edit.putString("M5", Constants.answer);
                            Constants.M5 = Constants.answer;
                            break;

                    }
                    // apply writes to disk in the background; the static copy already holds the
                    // value.
                    edit.apply();
            }
        }
        dismiss();

    }

    @Override
    public boolean onLongClick(View view) {
        // Any other id leaves the name empty, so the toast is blank.
        String name = "";
        switch (view.getId()){
            case R.id.dialogM1:
                // The stored string goes through doubleResult and then setAnswerSpacer before it
                // is shown.
                name= CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Constants.M1));
                break;
            case R.id.dialogM2:
                name= CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Constants.M2));
                break;
            case R.id.dialogM3:
                name= CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Constants.M3));
                break;
            case R.id.dialogM4:
                name= CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Constants.M4));
                break;
            case R.id.dialogM5:
                name= CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Constants.M5));
                break;
        }
        // The host must implement CustomToast. The toast appears at the top, at half the answer
        // box text size, offset by MainActivity.toastPos.
        CustomToast t = (CustomToast) getActivity();
        if (t != null) {
            t.customToast(Toast.LENGTH_SHORT, 0,name ,CalculatorActivity.defaultAnswerBoxTextSize*0.5f, Gravity.TOP, 0, MainActivity.toastPos);

        }
        // Returning true consumes the long press, so the click handler does not also fire and the
        // popup stays open.
        return true;
    }
}
