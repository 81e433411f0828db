/*
 * Shows a small dialog of eight buttons, dialoglog2 to dialoglog9, each given the Roboto font and
 * the text size and height held in CalculatorActivity. The window is anchored at the top and moved
 * vertically relative to the activity's cos button on screen. Tapping any button passes that
 * button's text to the host activity through DialogListener.onDialogResult and then closes the
 * dialog, so the host activity is expected to implement DialogListener.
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

public class LogDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.dialog_log, container, false);

        // Loaded once from assets and shared by all eight buttons.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // Each button gets the same four settings: this fragment as click listener, the shared
        // font, the default text size and the dialog height.
        rootView.findViewById(R.id.dialoglog2).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.dialoglog2)).setTypeface(font);
        ((TextView) rootView.findViewById(R.id.dialoglog2)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) rootView.findViewById(R.id.dialoglog2)).setHeight(CalculatorActivity.dialogHeight);
        rootView.findViewById(R.id.dialoglog3).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.dialoglog3)).setTypeface(font);
        ((TextView) rootView.findViewById(R.id.dialoglog3)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) rootView.findViewById(R.id.dialoglog3)).setHeight(CalculatorActivity.dialogHeight);
        rootView.findViewById(R.id.dialoglog4).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.dialoglog4)).setTypeface(font);
        ((TextView) rootView.findViewById(R.id.dialoglog4)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) rootView.findViewById(R.id.dialoglog4)).setHeight(CalculatorActivity.dialogHeight);
        rootView.findViewById(R.id.dialoglog5).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.dialoglog5)).setTypeface(font);
        ((TextView) rootView.findViewById(R.id.dialoglog5)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) rootView.findViewById(R.id.dialoglog5)).setHeight(CalculatorActivity.dialogHeight);
        rootView.findViewById(R.id.dialoglog6).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.dialoglog6)).setTypeface(font);
        ((TextView) rootView.findViewById(R.id.dialoglog6)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) rootView.findViewById(R.id.dialoglog6)).setHeight(CalculatorActivity.dialogHeight);
        rootView.findViewById(R.id.dialoglog7).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.dialoglog7)).setTypeface(font);
        ((TextView) rootView.findViewById(R.id.dialoglog7)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) rootView.findViewById(R.id.dialoglog7)).setHeight(CalculatorActivity.dialogHeight);
        rootView.findViewById(R.id.dialoglog8).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.dialoglog8)).setTypeface(font);
        ((TextView) rootView.findViewById(R.id.dialoglog8)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) rootView.findViewById(R.id.dialoglog8)).setHeight(CalculatorActivity.dialogHeight);
        rootView.findViewById(R.id.dialoglog9).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.dialoglog9)).setTypeface(font);
        ((TextView) rootView.findViewById(R.id.dialoglog9)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) rootView.findViewById(R.id.dialoglog9)).setHeight(CalculatorActivity.dialogHeight);

        // The host activity's cos button must be laid out, since its on-screen position and height
        // set the dialog's vertical offset.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams setWindow = window.getAttributes();
        Button cos = (Button) getActivity().findViewById(R.id.cos);
        window.setGravity(Gravity.TOP);
        int[] location = new int[2];
        cos.getLocationOnScreen(location);
        // With TOP gravity y is measured from the top of the screen; e.g. cos at y 1200 with
        // height 150 places the dialog at 1200 - 450 = 750.
        setWindow.y = location[1] - (cos.getHeight() * 3);
        window.setAttributes(setWindow);

        // After recreation with saved state the dialog is closed instead of being restored.
        if (savedInstanceState != null) dismissAllowingStateLoss();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        // Must run before super, where DialogFragment would otherwise attach the view to a dialog
        // that was never created.
        if (getDialog() == null) setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) { // pass the clicked button's text to the activity
        ButtonClick.playSound();
        // The cast throws ClassCastException if the host activity does not implement
        // DialogListener; the null check covers a fragment no longer attached to an activity.
        DialogListener dialogListener = (DialogListener) getActivity();
        if (dialogListener != null) dialogListener.onDialogResult(((TextView) v).getText().toString());
        // The dialog closes after every click, whether or not a listener received the text.
        dismiss();
    }

}
