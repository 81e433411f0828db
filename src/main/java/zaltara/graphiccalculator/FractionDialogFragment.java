/*
 * A one-button dialog styled like the keypad and placed 2.7 button heights above the host's cos
 * button. The tap plays the click sound and passes the button's text to the host through
 * DialogListener before dismissing. It uses the same dismiss-on-restore and missing-dialog
 * handling as the factorial dialog.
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

public class FractionDialogFragment extends DialogFragment implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fraction, container, false);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        view.findViewById(R.id.dialogpercent).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogpercent)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogpercent)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogpercent)).setHeight(CalculatorActivity.dialogHeight);


        Window w = getDialog().getWindow();
        WindowManager.LayoutParams params = w.getAttributes();

        Button cosButton = (Button) getActivity().findViewById(R.id.cos);

        w.setGravity(Gravity.TOP);
        int buttonPos[] = new int[2];
        cosButton.getLocationOnScreen(buttonPos);
        // E.g. cos at y 900 with height 100 gives 900 - 270 = 630, leaving the dialog well above
        // the cos row.
        params.y = (int) ((double) buttonPos[1] - (cosButton.getHeight() * 2.7));


        w.setAttributes(params);

        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        return view;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            setShowsDialog(false);
        }

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {

        ButtonClick.playSound();

        DialogListener activity = (DialogListener) getActivity();

        if (activity != null) {
            // Unlike the factorial dialog, this sends the button's displayed text instead of its
            // tag, so the result follows the label in the layout.
            TextView tv = ((TextView) v);
            activity.onDialogResult(tv.getText().toString());
        }

        dismiss();
    }

}
