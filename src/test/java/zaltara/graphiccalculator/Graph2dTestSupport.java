package zaltara.graphiccalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the 2D graph tests: open the graph list from the menu as the user does, start
 * the screen a button opens, type on the number pad and tap a graph.
 */
class Graph2dTestSupport {
    // Equation text as the editor keys write it: x, y, squared, minus and divide.
    static final String X = "\ue8e7", Y = "\ue900", SQ = "\u00b2", MINUS = "\u2212", DIV = "\u00f7";

    /**
     * Keeps the given equations of a mode (null keys skipped), answers the consent question, turns
     * the first-run help off unless wanted, then opens the graph list from the menu.
     */
    static MainGraphActivity openList(String prefix, boolean help, String... equations) {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        for (int i = 0; i < equations.length; i++)
            RuntimeEnvironment.getApplication().getSharedPreferences("equations", 0).edit()
                    .putString(prefix + "equation" + "abcde".charAt(i), equations[i]).commit();
        if (!help)
            for (String screen : new String[]{"GraphActivity", "DerivitiveGraphActivity", "IntegralGraphActivity",
                    "IntersectionGraphActivity", "PolarGraphActivity", "ImplicitGraphActivity", "TableActivity"})
                RuntimeEnvironment.getApplication().getSharedPreferences("helpShow", 0).edit().putBoolean(screen, false).commit();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        menu.findViewById(R.id.menu_graph).performClick();
        MainGraphActivity list = Robolectric.buildActivity(MainGraphActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** Clicks a button of the list and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(MainGraphActivity list, int button) throws Exception {
        list.findViewById(button).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<T> controller =
                Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).create();
        if (controller.get() instanceof TableActivity) {
            // Robolectric's default graphics measure every text as 0 high, so the table is given
            // the row height and column width its 15 sp sample text has on this screen.
            Table table = ((TableActivity) controller.get()).table;
            table.textBoxHeight = 33;
            table.textBoxMinWidth = table.textBoxXWidth = table.textBoxAWidth = table.textBoxBWidth = table.textBoxCWidth = 112;
        }
        T screen = controller.start().postCreate(null).resume().visible().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Types the keys (by id name, e.g. "dialognumpad5") on the shown number pad. */
    static void type(FragmentActivity activity, String tag, String... keys) {
        View pad = dialog(activity, tag).getView();
        for (String key : keys)
            pad.findViewById(activity.getResources().getIdentifier(key, "id", activity.getPackageName())).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view showing the given string, e.g. a button that has no id. */
    static View withText(Activity activity, int string) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(string), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A short tap at the given fraction of the view's width and height. */
    static void tap(View view, double fx, double fy) {
        touch(view, MotionEvent.ACTION_DOWN, (float) (fx * view.getWidth()), (float) (fy * view.getHeight()));
        touch(view, MotionEvent.ACTION_UP, (float) (fx * view.getWidth()), (float) (fy * view.getHeight()));
        ShadowLooper.idleMainLooper();
    }

    /** Drags from one point to another in a few moves. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 4; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4);
        }
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        ShadowLooper.idleMainLooper();
    }

    static double number(Activity activity, int id) {
        return Double.parseDouble(text(activity, id).replace("\u2009", "").replace("\u00b7", ".").replace("\u2212", "-"));
    }
}
