/*
 * Builds a small themed dialog of two keys, lifts its window to a height measured from the
 * calculator's cos key, and reports the tapped key's tag to the host before closing. onCreateView
 * gives both keys the click listener, the Roboto typeface and CalculatorActivity's shared text
 * size and dialog height; onClick plays key feedback, reports and dismisses.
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

/**
 * Dialog of the two round brackets, which the bracket keys replace in matrix mode. A click sends
 * the pressed view's tag to the hosting activity, which must implement DialogListener.
 */
public class BracketDialogFragment extends DialogFragment implements View.OnClickListener {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_bracket, container, false);
        Typeface robotoFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        v.findViewById(R.id.dialogbracketopen).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogbracketopen)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogbracketopen)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogbracketopen)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogbracketclose).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogbracketclose)).setTypeface(robotoFont);
        ((TextView) v.findViewById(R.id.dialogbracketclose)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogbracketclose)).setHeight(CalculatorActivity.dialogHeight);

        // Position the dialog above the cos button
        Window w = getDialog().getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        Button b = getActivity().findViewById(R.id.cos);
        w.setGravity(Gravity.TOP);
        int[] xy=new int[2];
        b.getLocationOnScreen(xy);
        // With TOP gravity, y counts down from the screen top: a cos key at 1000 px and 100 px
        // tall gives 1000 - 270 = 730.
        params.y=(int)(xy[1]-(b.getHeight()*2.7));
        w.setAttributes(params);

        // A dialog restored from saved state closes itself instead of showing again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Without a dialog the fragment stops acting as one before the superclass sets up its
        // content.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        ButtonClick.playSound();
        // The cast throws if the host lacks DialogListener; getActivity() is null once detached.
        DialogListener d = (DialogListener) getActivity();

        if (d != null) {
            // Each key needs a tag in the layout, or getTag() is null here.
            d.onDialogResult(view.getTag().toString());
        }
        dismiss();

    }
}
