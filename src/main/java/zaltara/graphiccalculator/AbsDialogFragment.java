/*
 * Shows a small themed popup with two choices, styled like the calculator keys and placed above
 * the cos button of the host activity. Tapping either choice plays the click sound, passes that
 * view's tag string to the host through DialogListener and closes the popup. A popup restored from
 * saved state closes itself instead of being shown again.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class AbsDialogFragment extends DialogFragment implements View.OnClickListener {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_abs, container, false);
        Typeface robotoFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // Each choice takes the font, text size and height that CalculatorActivity holds as static
        // values, so the popup matches the keypad.
        v.findViewById(R.id.dialogperc).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogperc)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogperc)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogperc)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogfract).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogfract)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogfract)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogfract)).setHeight(CalculatorActivity.dialogHeight);

        // Position the dialog above the cos button
        Window w = getDialog().getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        Button b = getActivity().findViewById(R.id.cos);
        w.setGravity(Gravity.TOP);
        int[] xy=new int[2];
        b.getLocationOnScreen(xy);
        // With top gravity, y sets the window's distance from the top. For example, a cos button
        // at y 1200 with height 100 gives 1200 - 270 = 930, so the popup starts about two and a
        // half button heights above the button.
        params.y=(int)(xy[1]-(b.getHeight()*2.7));
        w.setAttributes(params);

        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Without a dialog, the fragment switches to embedded mode before the base call. This
        // stops the base class from trying to put the view into a dialog that does not exist.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        ButtonClick.playSound();
        DialogListener d = (DialogListener) getActivity();

        if (d != null) {
            d.onDialogResult(view.getTag().toString());
        }
        dismiss();

    }
}
