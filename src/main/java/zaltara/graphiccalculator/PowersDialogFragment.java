/*
 * Shows a grid of root and power buttons in a dialog placed above the activity's cos button. Every
 * button gets the same font, text size and height, and routes clicks to this fragment. A tap sends
 * the tapped button's visible label to the activity through DialogListener.onDialogResult, then
 * closes the dialog. The activity therefore receives label text, not an id.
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

public class PowersDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app's dialog theme before the dialog is built, so it must run in onCreate.
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_powers, container,false);

        // The single font instance loaded here is shared by every button set up below.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        // Each block below repeats the same four steps for one button: register this fragment as
        // the click listener, then set font, text size from
        // CalculatorActivity.defaultButtonTextSize, and height from
        // CalculatorActivity.dialogHeight. A new button added to the layout needs its own block,
        // or it will neither respond nor match the others.
        v.findViewById(R.id.dialogroot3).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogroot3)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogroot3)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogroot3)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogroot4).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogroot4)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogroot4)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogroot4)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogroot5).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogroot5)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogroot5)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogroot5)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogroot6).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogroot6)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogroot6)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogroot6)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogroot7).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogroot7)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogroot7)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogroot7)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogroot8).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogroot8)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogroot8)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogroot8)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogroot9).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogroot9)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogroot9)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogroot9)).setHeight(CalculatorActivity.dialogHeight);

        // The same setup continues for the power buttons.
        v.findViewById(R.id.dialogpowminus1).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogpowminus1)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogpowminus1)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogpowminus1)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogpowminus2).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogpowminus2)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogpowminus2)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogpowminus2)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogpow3).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogpow3)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogpow3)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogpow3)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogpow4).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogpow4)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogpow4)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogpow4)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogpow5).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogpow5)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogpow5)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogpow5)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogpow6).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogpow6)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogpow6)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogpow6)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogpow7).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogpow7)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogpow7)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogpow7)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogpow8).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogpow8)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogpow8)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogpow8)).setHeight(CalculatorActivity.dialogHeight);

        v.findViewById(R.id.dialogpow9).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogpow9)).setTypeface(font);
        ((TextView)v.findViewById(R.id.dialogpow9)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView)v.findViewById(R.id.dialogpow9)).setHeight(CalculatorActivity.dialogHeight);

        // Placement needs the dialog window, so getDialog() must not be null here.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The anchor is found by view id in the host activity's layout, so the host must contain a
        // Button with id cos.
        Button cos = (Button) getActivity().findViewById(R.id.cos);

        window.setGravity(Gravity.TOP);
        int location[] = new int[2];
        cos.getLocationOnScreen(location);
        // The dialog's top sits four button heights above the cos button's top. For example, a
        // screen y of 1000 and a height of 100 give 600, which leaves room for the taller grid.
        wlp.y = location[1]-cos.getHeight()*4;

        window.setAttributes(wlp);

        if (savedInstanceState != null) {
            // Dismiss when restored from saved state
            dismissAllowingStateLoss();
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, show the fragment as a plain view

        if (getDialog() == null)
            setShowsDialog(false);

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

        ButtonClick.playSound();
        // The host activity must implement DialogListener; any other host throws
        // ClassCastException when a button is tapped.
        DialogListener activity = (DialogListener) getActivity();
        if (activity != null)
            activity.onDialogResult(((TextView) v).getText().toString());

        // The dialog closes after every tap, even when no activity is attached.
        dismiss();
    }

}
