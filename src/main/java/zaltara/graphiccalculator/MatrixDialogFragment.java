/*
 * Pop-up with four matrix operation buttons; tapping one sends that button's label to the host
 * through DialogListener.onDialogResult and closes the dialog. onCreateView styles the buttons and
 * anchors the window just above the activity's cos button, so the host must be a
 * CalculatorActivity that also implements DialogListener.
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

public class MatrixDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_matrix, container, false);

        // Loaded once and shared by all four buttons.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // Each operation button gets this fragment as click listener plus the font and the keypad
        // text size and height from CalculatorActivity.
        view.findViewById(R.id.dialogdet).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogdet)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogdet)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogdet)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogcof).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogcof)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogcof)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogcof)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogtranspose).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogtranspose)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogtranspose)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogtranspose)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogident).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogident)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogident)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogident)).setHeight(CalculatorActivity.dialogHeight);

        // setting dialog position on screen
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        CalculatorActivity activity = (CalculatorActivity) getActivity();
        Button buttoncos = activity.COSButton;
        final int gravity = Gravity.TOP;
        window.setGravity(gravity);

        final int[] location = new int[2];
        buttoncos.getLocationOnScreen(location);

        // With TOP gravity, y counts down from the screen top: the cos button's top minus 2.7
        // button heights, e.g. top 1200 and height 100 give 930.
        params.y = (int)(location[1] - (2.70d * buttoncos.getHeight()));

        window.setAttributes(params);

        // Close the dialog when it is being restored from saved state
        if(savedInstanceState != null) {
            dismissAllowingStateLoss();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is turned off before super runs, so the base class handles
        // the fragment as a plain view instead of a dialog.
        if(getDialog() == null)
        {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        ButtonClick.playSound();

        // Return input text to activity
        DialogListener activity = (DialogListener) getActivity();

        if (activity != null) {
            // The label itself is the result, so the activity must recognise these exact texts.
            activity.onDialogResult(((TextView) v).getText().toString());
        }

        // Closes even when the activity is gone.
        dismiss();

    }

}
