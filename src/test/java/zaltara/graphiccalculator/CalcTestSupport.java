package zaltara.graphiccalculator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the calculator from the menu as the app does, and types on its keys. */
class CalcTestSupport
{
    static final String KEYS = "0123456789+-*/().=E^!%fa";
    static final int[] IDS = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9,
            R.id.add, R.id.minus, R.id.mult, R.id.div, R.id.bo, R.id.bc, R.id.dot, R.id.eq, R.id.E, R.id.pow, R.id.fact, R.id.percent,
            R.id.fract, R.id.ans};

    /** Settings are written before the app starts; the consent question has been answered. */
    static SharedPreferences settings()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
    }

    /** Runs the app's start again, which reloads the settings and memories from storage. */
    static void restartApp()
    {
        ((GraphicCalculatorApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    static ActivityController<CalculatorActivity> open()
    {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.menu_calculator).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        ActivityController<CalculatorActivity> calc = Robolectric.buildActivity(CalculatorActivity.class, intent).setup();
        idle();
        return calc;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the keys named by the characters of s (see KEYS). */
    static void type(CalculatorActivity a, String s)
    {
        for (char c : s.toCharArray())
            a.findViewById(IDS[KEYS.indexOf(c)]).performClick();
        idle();
    }

    static void click(CalculatorActivity a, int id)
    {
        a.findViewById(id).performClick();
        idle();
    }

    static String answer(CalculatorActivity a)
    {
        return ((TextView) a.findViewById(R.id.answerbox)).getText().toString();
    }

    /** The equation box without the blinking cursor. */
    static String equation(CalculatorActivity a)
    {
        return ((TextView) a.findViewById(R.id.equationbox)).getText().toString().replace(CalculatorActivity.cursor, "");
    }

    /** Long-presses the view and returns the dialog it opened under tag. */
    static DialogFragment longPress(CalculatorActivity a, int id, String tag)
    {
        a.findViewById(id).performLongClick();
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The text of the last custom toast. */
    static String toast()
    {
        return ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    static void tap(DialogFragment dialog, int id)
    {
        View v = dialog.getDialog().findViewById(id);
        v.performClick();
        idle();
    }
}
