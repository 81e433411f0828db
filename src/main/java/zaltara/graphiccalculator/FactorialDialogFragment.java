/*
 * A small dialog of three function buttons that borrow the keypad's font size and row height from
 * static fields in CalculatorActivity. It is anchored to the top of the window just above the
 * host's cos button. A tap plays the click sound, passes the button's tag to the host through
 * DialogListener and dismisses the dialog. An instance restored from saved state dismisses itself
 * at once.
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

public class FactorialDialogFragment extends DialogFragment implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_factorial, container, false);

        // CalculatorActivity.defaultButtonTextSize and dialogHeight must already have been
        // measured, or the buttons get unset values.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        view.findViewById(R.id.dialogP).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogP)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogP)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogP)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogC).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogC)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogC)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogC)).setHeight(CalculatorActivity.dialogHeight);

        view.findViewById(R.id.dialogGamma).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogGamma)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogGamma)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogGamma)).setHeight(CalculatorActivity.dialogHeight);


        Window w = getDialog().getWindow();
        WindowManager.LayoutParams params = w.getAttributes();

        Button cosButton = (Button) getActivity().findViewById(R.id.cos);

        w.setGravity(Gravity.TOP);
        int buttonPos[] = new int[2];
        cosButton.getLocationOnScreen(buttonPos);
        // With top gravity, y is an offset from the top; e.g. cos at y 900 with height 100 gives
        // 900 - 40 = 860, so the dialog overlaps the top 40% of that button.
        params.y = (int) ((double) buttonPos[1] - ((cosButton.getHeight() * 0.4)));


        w.setAttributes(params);

        // A restored instance is dismissed rather than shown again. The state-loss variant avoids
        // the exception a normal dismiss can raise after state has been saved.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        return view;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog the fragment is marked as not showing one, so the superclass does not
        // try to set up a missing dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {

        ButtonClick.playSound();

        // The host must implement DialogListener or this cast throws; a null host, as after
        // detaching, only skips the callback.
        DialogListener activity = (DialogListener) getActivity();

        if (activity != null) {
            activity.onDialogResult(v.getTag().toString());
        }

        dismiss();
    }

}
