/*
 * Shows a non-cancelable dialog offering to rate the app, sized and placed from the display
 * dimensions. Closing through either button reports two flags to the host's RateAppListener:
 * whether "don't show again" is checked, and whether the rate button was the one pressed.
 */
package zaltara.graphiccalculator;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class RateAppDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set only by the rate button, just before the result is reported.
     */
    boolean rateApp = false;
    CheckBox checkBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
        // Back presses and outside touches cannot close the dialog, so onRateClose is reached only
        // through the two buttons.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_rate_app, container,false);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.dialogtoprate);
        Point p = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        // The content is 80% of the display width. For example, 1080 pixels gives 864.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int)((double)p.x*0.8), LinearLayout.LayoutParams.WRAP_CONTENT));

        v.findViewById(R.id.closeRate).setOnClickListener(this);
        v.findViewById(R.id.rateButton).setOnClickListener(this);
        checkBox = (CheckBox) v.findViewById(R.id.dontShowRate);

        Window window = getDialog().getWindow();
        // The checkbox listener only plays the click sound. Its checked state is read later, when
        // the dialog closes.
        v.findViewById(R.id.dontShowRate).setOnClickListener(new CheckBoxClick());

        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setGravity(Gravity.TOP | Gravity.LEFT);

        // A 10% left offset with 80% width leaves equal margins: 108 + 864 + 108 = 1080.
        wlp.x = (int)((double)p.x*0.1);
        // The top edge sits a quarter of the way down the display.
        wlp.y = (int)((double)p.y*0.25);

        window.setAttributes(wlp);

        ((TextView)v.findViewById(R.id.rateText)).setTypeface(font);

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

        if (v.getId() == R.id.rateButton)
            rateApp = true;

        RateAppListener activity = (RateAppListener) getActivity();
        if (activity != null)
            activity.onRateClose(checkBox.isChecked(), rateApp);

        dismiss();
    }

    public class CheckBoxClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            ButtonClick.playSound();
        }
    }

    public interface RateAppListener {
        void onRateClose(boolean dontShowRate, boolean rateApp);
    }


}
