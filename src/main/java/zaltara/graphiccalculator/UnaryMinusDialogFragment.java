/*
 * A one-key dialog that inserts a unary minus. The key shows "A" in logic mode. onCreateView
 * styles the key from sizes that CalculatorActivity keeps in static fields. It then pins the
 * dialog window near the top of the screen, just above the host's cos key. A click plays the key
 * sound and sends the key's shown text to the host activity through DialogListener.onDialogResult,
 * then closes the dialog. The host activity must implement DialogListener, because onClick casts
 * it to that type.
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

/**
 * Offers the unary minus, whose key shows "A" in logic mode, and passes its displayed text to the
 * host activity.
 */
public class UnaryMinusDialogFragment extends DialogFragment implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment builds its dialog after onCreate,
        // and the style must be in place by then.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated without attaching it, since DialogFragment places it inside the
        // dialog itself.
        View view = inflater.inflate(R.layout.dialog_unaryminus, container, false);

        // The font is loaded from the app's assets each time the view is built and is applied only
        // to this one key.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // The fragment is the key's own click listener, so onClick always receives this key as its
        // view.
        view.findViewById(R.id.dialogunaryminus).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialogunaryminus)).setTypeface(font);
        ((TextView) view.findViewById(R.id.dialogunaryminus)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) view.findViewById(R.id.dialogunaryminus)).setHeight(CalculatorActivity.dialogHeight);


        // The window comes from the dialog that DialogFragment created before this view. Its
        // layout params are changed and then written back with setAttributes.
        Window w = getDialog().getWindow();
        WindowManager.LayoutParams params = w.getAttributes();

        // The position is taken from the host's cos key, so the host layout must contain R.id.cos.
        Button cosButton = (Button) getActivity().findViewById(R.id.cos);

        w.setGravity(Gravity.TOP);
        int buttonPos[] = new int[2];
        cosButton.getLocationOnScreen(buttonPos);
        // With top gravity, y is the distance from the top of the screen. If the cos key's top is
        // at 1000 px and the key is 100 px high, y = 1000 − 270 = 730.
        params.y = (int) ((double) buttonPos[1] - (cosButton.getHeight() * 2.7));


        w.setAttributes(params);

        // After recreation from saved state the dialog is dismissed straight away.
        if (savedInstanceState != null) {
            // dismissAllowingStateLoss is used because this can run while state is being restored,
            // when a plain dismiss may throw.
            dismissAllowingStateLoss();
        }
        return view;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showing as a dialog is turned off first, so the super call does not try
        // to put the view into a dialog that does not exist.
        if (getDialog() == null) {
            setShowsDialog(false);
        }

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {

        // The sound plays before the result is sent, so a tap is heard even if the activity is
        // gone.
        ButtonClick.playSound();

        // The cast runs before the null check. getActivity returns null once the fragment is
        // detached.
        DialogListener activity = (DialogListener) getActivity();

        if (activity != null) {
            TextView tv = ((TextView) v);
            // The key's displayed text is sent, not a fixed symbol, so the host gets whatever
            // label the layout or mode put on it.
            activity.onDialogResult(tv.getText().toString());
        }

        // The dialog closes whether or not a host activity received the text.
        dismiss();
    }

}
