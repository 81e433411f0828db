/*
 * Matrix memory pop-up with five store buttons and five recall slots, A to E. A store tap saves
 * the activity's current matrixAnswer string both to the graphcalcsettings SharedPreferences under
 * MA to ME and to the matching Constants field. A recall tap sends the slot button's label to the
 * activity, and a long press previews the stored matrix in a toast. The window is placed in
 * onStart relative to the cos button, and every tap closes the dialog.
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

public class MatrixMemoryDialogFragment extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_matrix_memory, container, false);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // Store buttons take only short clicks; their slot letter comes from the view tag in
        // onClick, not from the id.
        view.findViewById(R.id.dialogtoA).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.dialogtoA)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogtoA)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogtoA)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogtoB).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.dialogtoB)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogtoB)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogtoB)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogtoC).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.dialogtoC)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogtoC)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogtoC)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogtoD).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.dialogtoD)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogtoD)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogtoD)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogtoE).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.dialogtoE)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogtoE)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogtoE)).setHeight(CalculatorActivity.dialogHeight);

        // Recall slots also get a long-click listener for the preview toast.
        view.findViewById(R.id.dialogA).setOnClickListener(this);
        view.findViewById(R.id.dialogA).setOnLongClickListener(this);

        ((TextView) view.findViewById(R.id.dialogA)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogA)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogA)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogB).setOnClickListener(this);
        view.findViewById(R.id.dialogB).setOnLongClickListener(this);

        ((TextView) view.findViewById(R.id.dialogB)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogB)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogB)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogC).setOnClickListener(this);
        view.findViewById(R.id.dialogC).setOnLongClickListener(this);

        ((TextView) view.findViewById(R.id.dialogC)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogC)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogC)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogD).setOnClickListener(this);
        view.findViewById(R.id.dialogD).setOnLongClickListener(this);

        ((TextView) view.findViewById(R.id.dialogD)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogD)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogD)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogE).setOnClickListener(this);
        view.findViewById(R.id.dialogE).setOnLongClickListener(this);

        ((TextView) view.findViewById(R.id.dialogE)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogE)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogE)).setHeight(CalculatorActivity.dialogHeight);



        // Close the dialog when it is being restored from saved state
        if(savedInstanceState != null) {
            dismissAllowingStateLoss();
        }


        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if(getDialog() == null)
        {
            // Turning off showsDialog before super when no dialog exists keeps the base class from
            // treating the fragment as a dialog.
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    // Position the dialog relative to the cos button once it is shown
    @Override
    public void onStart() {

        super.onStart();

        // setting dialog position on screen
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Needs R.id.cos in the host layout; if it is missing, getLocationOnScreen below throws.
        Button buttoncos = (Button)getActivity().findViewById(R.id.cos);
        final int gravity = Gravity.TOP;
        window.setGravity(gravity);

        final int[] location = new int[2];
        buttoncos.getLocationOnScreen(location);

        // Window top sits 0.6 button heights above the cos button's top, e.g. top 1200 and height
        // 100 give 1140.
        params.y = (int)(location[1] - (0.6d * buttoncos.getHeight()));

        // Background dimming is taken from MainActivity.dialogDim.
        params.dimAmount = MainActivity.dialogDim;

        window.setAttributes(params);

    }



    @Override
    public void onClick(View btn) {

        ButtonClick.playSound();

        int id = btn.getId();

        CalculatorActivity activity = (CalculatorActivity) getActivity();

        if (activity != null) {

            String answer;

            // Recall slots are recognised by id; every other clicked view takes the store path.
            if (id == R.id.dialogA || id == R.id.dialogB || id == R.id.dialogC || id == R.id.dialogD || id == R.id.dialogE) {

                answer = ((TextView) btn).getText().toString();

                // Return input text to activity
                activity.onDialogResult(answer);

            } else {

                // The same string goes to preferences, so it survives a restart, and to Constants,
                // so recall can use it at once.
                answer = activity.matrixAnswer;

                SharedPreferences settings = activity.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // Tags A to E pick the slot; any other tag writes nothing, though apply still
                // runs, and a view without a tag throws here.
                switch (btn.getTag().toString()) {
                    case "A":
                        editor.putString("MA", answer);
                        Constants.MA = answer;
                        break;
                    case "B":
                        editor.putString("MB", answer);
                        Constants.MB = answer;
                        break;
                    case "C":
                        editor.putString("MC", answer);
                        Constants.MC = answer;
                        break;
                    case "D":
                        editor.putString("MD", answer);
                        Constants.MD = answer;
                        break;
                    case "E":
                        editor.putString("ME", answer);
                        Constants.ME = answer;
                        break;
                }

                // apply writes in the background; the Constants field is already set, so a recall
                // works before the write finishes.
                editor.apply();

            }

        }

        // Closes after both recall and store, even when the activity is null.
        dismiss();

    }

    @Override
    public boolean onLongClick(View v) {

        String answer;

        // Each slot's stored string goes through CalculatorActivity.matrixToastOutput and then
        // setAnswerSpacer before display; an unknown id gives empty toast text.
        switch(v.getId()){
            case R.id.dialogA:
                answer = CalculatorActivity.setAnswerSpacer(CalculatorActivity.matrixToastOutput(Constants.MA));
                break;
            case R.id.dialogB:
                answer = CalculatorActivity.setAnswerSpacer(CalculatorActivity.matrixToastOutput(Constants.MB));
                break;
            case R.id.dialogC:
                answer = CalculatorActivity.setAnswerSpacer(CalculatorActivity.matrixToastOutput(Constants.MC));
                break;
            case R.id.dialogD:
                answer = CalculatorActivity.setAnswerSpacer(CalculatorActivity.matrixToastOutput(Constants.MD));
                break;
            case R.id.dialogE:
                answer = CalculatorActivity.setAnswerSpacer(CalculatorActivity.matrixToastOutput(Constants.ME));
                break;
            default:
                answer = "";
                break;
        }

        CalculatorActivity activity = (CalculatorActivity) getActivity();

        if (activity != null) {
            // Toast text is half the answer box size, shown at the top with offsets 0 and
            // MainActivity.toastPos.
            activity.customToast(0, 0L, answer, CalculatorActivity.defaultAnswerBoxTextSize * 0.5f, Gravity.TOP, 0, MainActivity.toastPos);
        }

        // Returning true consumes the long press, so the ordinary click that would send the slot
        // to the activity does not fire as well.
        return true;
    }

}
