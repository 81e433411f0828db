/*
 * Robolectric tests of the main menu: every menu entry must start its own screen, the application
 * must fill the ln-factorial table before any screen opens, and two prompts must appear only
 * within set windows of days. menuAfter fakes the install time in the shadow package manager and,
 * if asked, a last-shown time in the "graphcalcsettingsrate" preferences. It then builds the menu
 * and idles the main looper so that any prompt is attached before a test looks it up by tag.
 */
package zaltara.graphiccalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuTest
{
    /**
     * One day in milliseconds, 86,400,000. The 1000L literal keeps the whole product in long
     * arithmetic.
     */
    static final long DAY = 1000L * 60 * 60 * 24;

    @Test
    public void eachMenuEntryStartsItsScreen()
    {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // entries and screens are parallel arrays: index i pairs a menu view with the activity its
        // click must start, so both arrays must keep the same order and length.
        int[] entries = {R.id.menu_graph, R.id.menu_3d_graph, R.id.menu_calculator, R.id.menu_statistics, R.id.menu_distributions, R.id.menu_settings};
        Class<?>[] screens = {MainGraphActivity.class, Main3DGraphActivity.class, CalculatorActivity.class, StatisticsActivity.class, DistributionActivity.class, SettingsActivity.class};
        for (int i = 0; i < entries.length; i++)
        {
            assertTrue(menu.findViewById(entries[i]).performClick());
            // The shadow records the click's intent without starting anything. That intent then
            // builds the screen, so its extras reach the activity as they would on a device.
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup();
            // Runs work the screen posted during setup, so isFinishing reflects any finish() it
            // calls there.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.get().isFinishing());
            // Each screen is torn down before the next iteration builds another.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theApplicationFillsTheLnFactorialTable()
    {
        // GraphicCalculatorApplication runs before any screen; binomial and Poisson rest on it.
        assertEquals(Math.log(6), LnFactorial.lnfactorial[3], 1e-12);
        // The tolerance is looser than the one above because ln(64!) is about 205, so rounding
        // error grows with the value.
        assertEquals(Math.log(Functions.factorial(64)), LnFactorial.lnfactorial[64], 1e-9);
    }

    /** Starts the menu as if the app was installed daysAgo days ago and last answered answeredDaysAgo days ago. */
    MainActivity menuAfter(long daysAgo, String lastKey, long answeredDaysAgo)
    {
        Context context = RuntimeEnvironment.getApplication();
        // The extra half day sets install time mid-day, e.g. daysAgo 15 gives 15.5 days, so the
        // whole-day count is not at a boundary.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime = System.currentTimeMillis() - daysAgo * DAY - DAY / 2;
        if (lastKey != null)
            context.getSharedPreferences("graphcalcsettingsrate", Context.MODE_PRIVATE).edit().putLong(lastKey, System.currentTimeMillis() - answeredDaysAgo * DAY - DAY / 2).commit();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void ratePromptShowsFromDay16To49AndNotAgainForSixDays()
    {
        // Day 15 is before the window and day 50 after it. Day 20 with the last showing 5 days
        // back is still inside the gap.
        assertNull(menuAfter(15, null, 0).getSupportFragmentManager().findFragmentByTag("tagrateappfrag"));
        assertNull(menuAfter(50, null, 0).getSupportFragmentManager().findFragmentByTag("tagrateappfrag"));
        assertNull(menuAfter(20, "lastShow", 5).getSupportFragmentManager().findFragmentByTag("tagrateappfrag"));
        MainActivity menu = menuAfter(20, "lastShow", 6);
        RateAppDialogFragment rate = (RateAppDialogFragment) menu.getSupportFragmentManager().findFragmentByTag("tagrateappfrag");
        assertNotNull(rate);

        // "Rate" with "don't ask again": the store opens and the prompt never shows again.
        View dialog = rate.getDialog().findViewById(R.id.dontShowRate);
        ((CheckBox) dialog).setChecked(true);
        // The box is checked before the click, so the handler records "never again" as rateShow
        // false.
        rate.getDialog().findViewById(R.id.rateButton).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=zaltara.graphiccalculator", store.getDataString());
        SharedPreferences prefs = menu.getSharedPreferences("graphcalcsettingsrate", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("rateShow", true));
    }

    @Test
    public void newCalculatorPromptShowsFromDay2To9AndCloseKeepsItEnabled()
    {
        // This prompt is looked up through getFragmentManager, while the rate prompt uses
        // getSupportFragmentManager.
        assertNull(menuAfter(1, null, 0).getFragmentManager().findFragmentByTag("tagnewcalcfrag"));
        assertNull(menuAfter(10, null, 0).getFragmentManager().findFragmentByTag("tagnewcalcfrag"));
        assertNull(menuAfter(5, "lastNewShow", 3).getFragmentManager().findFragmentByTag("tagnewcalcfrag"));
        MainActivity menu = menuAfter(5, "lastNewShow", 4);
        NewCalcDialogFragment prompt = (NewCalcDialogFragment) menu.getFragmentManager().findFragmentByTag("tagnewcalcfrag");
        assertNotNull(prompt);

        // The link opens the other app's store page. The checks after it require newCalcShow to
        // stay true and lastNewShow to be reset to within the last day.
        prompt.getDialog().findViewById(R.id.linkNewCalc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=zaltara.scientificcalculatorprof", store.getDataString());
        SharedPreferences prefs = menu.getSharedPreferences("graphcalcsettingsrate", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("newCalcShow", true));
        assertTrue(prefs.getLong("lastNewShow", 0) > System.currentTimeMillis() - DAY);
    }
}
