/*
 * Tests the statistics screens. Each test stores two lists in the "listsettings" preferences as
 * raw double bits, then opens StatisticsActivity through the main menu. From there it drives the
 * number pad, taps on the table or clicks buttons, and reads the activity's public fields and text
 * boxes. Screens the activity starts, such as the regression graph and the distribution chooser,
 * are built from the recorded intent, and results are handed back with receiveResult. The stats
 * and running fields hold the current activity. openStats closes the previous one before writing
 * new lists, so a test can reopen with different data.
 */
package zaltara.graphiccalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Statistics: lists and number pad, statistics, regressions, confidence intervals, chi-squared
 * tests, save and load, random data; each started from the menu as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatsTest {
    /**
     * The activity under test, set by openStats; keys() clicks views in it.
     */
    StatisticsActivity stats;
    /**
     * Controller of the activity openStats last started, kept so the next call can close it.
     */
    ActivityController<StatisticsActivity> running;

    /** A returning user: consent given, help already seen unless a test asks for it. */
    @Before
    public void setUp() {
        returningUser();
    }

    /**
     * Marks the four statistics screens' help as already shown, so none of them opens a help
     * message over the screen under test.
     */
    static void returningUser() {
        Context c = RuntimeEnvironment.getApplication();
        ConsentInformation.getInstance(c).setConsentStatus(ConsentStatus.PERSONALIZED);
        c.getSharedPreferences("helpShow", 0).edit().putBoolean("StatisticsActivity", false)
                .putBoolean("RegressionGraphActivity", false).putBoolean("PdfGraphActivity", false)
                .putBoolean("DistributionGraphActivity", false).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity menu() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks view id of the activity and builds the activity it starts, which must be cls. */
    static <T extends Activity> ActivityController<T> start(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the click started some other activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** The lists as a previous session left them. */
    static void lists(double[] x, double[] y) {
        // Each list's length is stored apart from its values. Each value is stored under "values1"
        // or "values2" plus its index, as the long of its raw bits. For example, x = {4, 1} writes
        // values1length 2 and the keys values10 and values11.
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("listsettings", 0).edit();
        e.putInt("values1length", x.length).putInt("values2length", y.length);
        for (int i = 0; i < x.length; i++) e.putLong("values1" + i, Double.doubleToRawLongBits(x[i]));
        for (int i = 0; i < y.length; i++) e.putLong("values2" + i, Double.doubleToRawLongBits(y[i]));
        e.commit();
    }

    StatisticsActivity openStats(double[] x, double[] y) {
        // The old activity is fully closed before the lists are written, so anything it saves
        // while closing cannot overwrite the new lists.
        if (running != null) running.pause().stop().destroy();
        lists(x, y);
        running = start(menu(), R.id.menu_statistics, StatisticsActivity.class);
        return stats = running.get();
    }

    /**
     * Unlike the fractional touch in the key-colour test, x and y are pixels here. An up follows
     * 10 ms after the down, making a short tap.
     */
    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Reads the text view inside the latest toast's own view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** Types keys (\b for AC) into the number pad dialog that the activity shows, then presses its enter. */
    static void dialogPad(FragmentActivity a, String keys) {
        // A \b calls the pad's AC. Every other character is pasted as text, and the return button
        // is pressed last.
        NumberPadDialogFragment pad = (NumberPadDialogFragment) dialog(a, "tagnumpad");
        for (char k : keys.toCharArray()) {
            if (k == '\b') pad.acButton();
            else pad.paste(Character.toString(k));
        }
        pad.returnButton();
        idle();
    }

    static DialogFragment dialog(FragmentActivity a, String tag) {
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    void keys(int... ids) {
        for (int id : ids) stats.findViewById(id).performClick();
        idle();
    }

    // Cell tap opens the pad; digits, decimal mark, minus, E, cursor, DEL, AC, ENTER, up,
    // down, CLR, INS and CLOSE edit the lists; long-press CLR clears a list.
    @Test
    public void numberPadEditsTheLists() {
        openStats(new double[0], new double[]{7, 8});
        TableColumn table = stats.tableColumn;
        // x = 10 falls in the X column, and 1.5 box heights is the middle of the second row. The
        // edits below show this is X's first cell.
        tap(table, 10, table.textBoxHeight * 1.5f);
        assertNotNull(stats.numberPadFragment);
        // Enter stores the value and moves down one cell. The four lines type 12.5, then −3E2 =
        // −300, then 456 with the 5 deleted from before the cursor's 6 to give 46, and then 9
        // cleared by AC before 1.
        keys(R.id.numpad1, R.id.numpad2, R.id.numpaddp, R.id.numpad5, R.id.numpadenter);
        keys(R.id.numpadminus, R.id.numpad3, R.id.numpadE, R.id.numpad2, R.id.numpadenter);
        keys(R.id.numpad4, R.id.numpad5, R.id.numpad6, R.id.numpadleft, R.id.numpaddel, R.id.numpadenter);
        keys(R.id.numpad9, R.id.numpadac, R.id.numpad1, R.id.numpadright, R.id.numpadenter);
        assertArrayEquals(new double[]{12.5, -300, 46, 1}, table.getValues1(), 0);
        // After four entries the cursor is on index 4. Two ups reach index 2, and INS puts a 0
        // there, shifting 46 and 1 down.
        keys(R.id.numpadup, R.id.numpadup, R.id.numpadinsert);
        assertArrayEquals(new double[]{12.5, -300, 0, 46, 1}, table.getValues1(), 0);
        // Down moves to index 3 (the 46), and CLR removes that cell.
        keys(R.id.numpaddown, R.id.numpadclear);
        assertArrayEquals(new double[]{12.5, -300, 0, 1}, table.getValues1(), 0);
        // Down from the end of X goes to the top of Y.
        keys(R.id.numpaddown, R.id.numpaddown, R.id.numpad6, R.id.numpadenter);
        assertArrayEquals(new double[]{6, 8}, table.getValues2(), 0);
        keys(R.id.numpadclose);
        assertEquals(0, stats.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(4.0, stats.n, 0);
        // (12.5 − 300 + 0 + 1) / 4 = −286.5 / 4 = −71.625.
        assertEquals(-71.625, stats.mean, 1e-12);

        tap(table, table.width * 0.75f, table.textBoxHeight * 1.5f);
        // Long-pressing CLR opens the list-clear dialog, and its second button empties Y only.
        stats.findViewById(R.id.numpadclear).performLongClick();
        dialog(stats, "taglistclearfrag").getView().findViewById(R.id.dialogl2clear).performClick();
        idle();
        assertEquals(0, table.getValues2().length);
        assertEquals(4, table.getValues1().length);
        stats.onBackPressed();
        idle();
        assertEquals(0, stats.getSupportFragmentManager().getBackStackEntryCount());
        // The frequency table needs Y, so with Y empty it shows the no-data message.
        assertEquals(stats.getString(R.string.nodata), text(stats, R.id.tablevarstat));
    }

    // With digit grouping on, a full box turns a key away, also one that would start a new
    // group; each start shifts the groups by one place, so one of them ends just before a group.
    @Test
    public void aFullBoxTurnsAKeyAway() {
        // A static, so it is set back to 0 at the end of the test.
        CalculatorActivity.separatorType = 1;
        openStats(new double[0], new double[0]);
        TableColumn table = stats.tableColumn;
        tap(table, 10, table.textBoxHeight * 1.5f);
        NumberPadFragment pad = stats.numberPadFragment;
        // Three starting states: empty, a minus sign, and "1E".
        for (int[] start : new int[][]{{}, {R.id.numpadminus}, {R.id.numpad1, R.id.numpadE}}) {
            keys(R.id.numpadac);
            keys(start);
            String before;
            do {
                before = pad.valueText;
                keys(R.id.numpad1);
            } while (!pad.valueText.equals(before) && before.length() < 1000);
            // The refused key must leave the cursor at the end of the text it left unchanged.
            assertEquals(before.length(), pad.cursorPosition);
        }
        CalculatorActivity.separatorType = 0;
    }

    // Lists of different lengths come back whole after a restart.
    @Test
    public void listsSurviveARestart() {
        ActivityController<StatisticsActivity> first = start(menu(), R.id.menu_statistics, StatisticsActivity.class);
        stats = first.get();
        stats.findViewById(R.id.popX).performClick();
        TableColumn table = stats.tableColumn;
        tap(table, table.width * 0.75f, table.textBoxHeight * 1.5f);
        keys(R.id.numpad3, R.id.numpadenter, R.id.numpadclose);
        double[] x = table.getValues1();
        first.pause().stop().destroy();
        stats = start(menu(), R.id.menu_statistics, StatisticsActivity.class).get();
        assertEquals(20, x.length);
        assertArrayEquals(x, stats.tableColumn.getValues1(), 0);
        assertArrayEquals(new double[]{3}, stats.tableColumn.getValues2(), 0);
    }

    // One-variable statistics of X and Y, the frequency table switch, two-variable r, sum
    // of xy and covariance, and their messages for missing or unfit data.
    @Test
    public void oneAndTwoVariableStatistics() {
        // For X: mean 15/5 = 3, sum of squares 55, σ = √(10/5), s = √(10/4). The quartiles are the
        // medians of {1, 2} and {4, 5}. For Y = {4, 2, 5, 5, 4}, the mean is 4. Sxy = 6, Sxx = 10
        // and Syy = 6, so r = 6/√60, cov = 6/5 and Σxy = 66.
        openStats(new double[]{4, 1, 3, 5, 2}, new double[]{4, 2, 5, 5, 4});
        double[] x = {stats.mean, stats.sum, stats.sum2, stats.sigma, stats.s, stats.n, stats.min, stats.q1, stats.median, stats.q3, stats.max};
        assertArrayEquals(new double[]{3, 15, 55, Math.sqrt(2), Math.sqrt(2.5), 5, 1, 1.5, 3, 4.5, 5}, x, 1e-12);
        assertTrue(text(stats, R.id.onevarstat).contains("n = 5\n"));
        assertEquals(4, stats.meany, 1e-12);
        assertEquals(6 / Math.sqrt(60), stats.r, 1e-12);
        assertEquals(1.2, stats.cov, 1e-12);
        assertEquals(66, stats.sumxy, 0);
        assertTrue(text(stats, R.id.twovarstat).startsWith("r = 0.77459"));

        // The table reads X as values and Y as their counts. So n = ΣY = 20 and mean = Σxy / 20 =
        // 66 / 20.
        stats.findViewById(R.id.tablepress).performClick();
        assertEquals(stats.getString(R.string.frequencytable), text(stats, R.id.freqtab));
        assertEquals(20, stats.nt, 0);
        assertEquals(66.0 / 20, stats.meant, 1e-12);
        assertEquals(1, stats.mint, 0);
        assertEquals(5, stats.maxt, 0);
        assertTrue(text(stats, R.id.tablevarstat).contains("n = 20\n"));
        stats.findViewById(R.id.tablepress).performClick();
        assertEquals(stats.getString(R.string.onvariabley), text(stats, R.id.freqtab));
        assertTrue(text(stats, R.id.tablevarstat).contains("n = 5\n"));

        // Each case is X, then Y, then the message name. Counts of 2.5, −1 or 0 are refused, lists
        // of unequal length do not match, and an empty X has no data.
        String[][] cases = {{"1,2", "3,2.5", "nonposint"}, {"1,2", "3,-1", "nonposint"}, {"1,2", "0,0", "nonposint"},
                {"1,2", "3", "numxydontmatch"}, {"", "3", "nodata"}};
        for (String[] c : cases) {
            openStats(parse(c[0]), parse(c[1]));
            stats.findViewById(R.id.tablepress).performClick();
            int id = stats.getResources().getIdentifier(c[2], "string", stats.getPackageName());
            assertEquals(stats.getString(id), text(stats, R.id.tablevarstat));
        }
        // The last case (X empty, one Y) is a length mismatch for the two-variable statistics.
        assertEquals(stats.getString(R.string.numxydontmatch), text(stats, R.id.twovarstat));
        openStats(new double[0], new double[0]);
        assertEquals(stats.getString(R.string.nodata), text(stats, R.id.twovarstat));
        assertEquals(stats.getString(R.string.nodata), text(stats, R.id.onevarstat));
    }

    // With the frequency table shown, editing Y on the number pad keeps the table's heading,
    // and the regression's R² uses the new mean of Y.
    @Test
    public void frequencyTableStaysShownAndYStaysCurrent() {
        openStats(new double[]{1, 2, 3}, new double[]{9, 6, 1});
        stats.findViewById(R.id.tablepress).performClick();
        TableColumn table = stats.tableColumn;
        tap(table, table.width * 0.75f, table.textBoxHeight * 1.5f);
        // Y becomes {2, 6, 1}, so the table's n is 9.
        keys(R.id.numpadac, R.id.numpad2, R.id.numpadenter, R.id.numpadclose);
        assertEquals(stats.getString(R.string.frequencytable), text(stats, R.id.freqtab));
        assertTrue(text(stats, R.id.tablevarstat).contains("n = 9\n"));
        stats.findViewById(R.id.statsLinReg).performClick();
        RegressionGraphActivity graph = Robolectric.buildActivity(RegressionGraphActivity.class, shadowOf(stats).getNextStartedActivity()).setup().get();
        idle();
        // Linear fit of X = {1, 2, 3} and Y = {2, 6, 1}, with mean Y 3: Sxy = −1, Sxx = 2, Syy =
        // 14. So R² = 1/(2·14) = 1/28, which holds only if the new Y is used.
        assertEquals(1.0 / 28, number(graph, R.id.rsquaredbox), 1e-10);
    }

    static double[] parse(String list) {
        // An empty string gives an empty list, since splitting it would give one empty part that
        // does not parse.
        if (list.isEmpty()) return new double[0];
        String[] parts = list.split(",");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) values[i] = Double.parseDouble(parts[i]);
        return values;
    }

    // Each regression opens the graph with its equation, the fitted curve through the
    // points, R², and a trace that tells interpolation from extrapolation.
    @Test
    public void regressionsOpenTheGraphOfTheFit() throws Exception {
        // Every Y is generated exactly from its fit, so each R² must show as 1.
        double[] x = {1, 2, 3, 4};
        String X = "\uE8E7";
        Object[][] fits = {
                {R.id.statsLinReg, new double[]{3, 5, 7, 9}, "1+2" + X},
                {R.id.statsQuadReg, new double[]{-2, -7, -14, -23}, "1\u22122" + X + "\u2212" + X + "\u00B2"},
                {R.id.statsCubeReg, new double[]{2, -4, -28, -82}, "2\u2212" + X + "+3" + X + "\u00B2\u22122" + X + "\u00B3"},
                {R.id.statsExpReg, new double[]{2 * Math.exp(-0.5), 2 * Math.exp(-1), 2 * Math.exp(-1.5), 2 * Math.exp(-2)}, "2e^(\u22120.5" + X + ")"},
                {R.id.statsPowReg, new double[]{3, 3 / Math.sqrt(2), 3 / Math.sqrt(3), 1.5}, "3" + X + "^(\u22120.5)"},
                {R.id.statsLnReg, new double[]{1, 1 + Math.log(2), 1 + Math.log(3), 1 + Math.log(4)}, "1+\uE880(" + X + ")"}};
        RegressionGraphActivity graph = null;
        for (Object[] fit : fits) {
            double[] y = (double[]) fit[1];
            openStats(x, y);
            stats.findViewById((Integer) fit[0]).performClick();
            Intent intent = shadowOf(stats).getNextStartedActivity();
            // The expected equation doubles as the failure message.
            assertEquals((String) fit[2], fit[2], intent.getStringExtra("graphcalcastring"));
            graph = Robolectric.buildActivity(RegressionGraphActivity.class, intent).setup().get();
            idle();
            assertEquals(fit[2], text(graph, R.id.regressionresult));
            assertEquals("R\u00b2 = 1", text(graph, R.id.rsquaredbox));
            for (int i = 0; i < x.length; i++)
                assertEquals((String) fit[2], y[i], Functions.graphCoord(graph.signsa, graph.numbersa, graph.DRGState, x[i]), 1e-9);
            assertTrue(graph.graph.getVisibility() == View.VISIBLE && graph.yvalsa != null);
        }
        // Trace of the last graph, y = 1 + ln x, shown for x from 0.7 to 4.3.
        tap(graph.graph, 1, graph.graph.getHeight() / 2f);
        assertEquals(graph.getString(R.string.extrapolation), text(graph, R.id.intext));
        // The horizontal middle of 0.7…4.3 is 2.5, which lies inside the data, so the trace
        // reports interpolation.
        tap(graph.graph, graph.graph.getWidth() / 2f, graph.graph.getHeight() / 2f);
        assertEquals(2.5, graph.cursorx, 1e-9);
        assertEquals(1 + Math.log(2.5), graph.cursory, 1e-12);
        assertEquals(graph.getString(R.string.interpolation), text(graph, R.id.intext));
        // A long press on the cursor's x box opens the number pad. Entering 10 moves the trace
        // outside the data.
        graph.findViewById(R.id.regcursorx).performLongClick();
        dialogPad(graph, "10");
        assertEquals(1 + Math.log(10), graph.cursory, 1e-12);
        assertEquals(graph.getString(R.string.extrapolation), text(graph, R.id.intext));

        // Too few points, or data outside the fit's domain, give the message and no graph.
        Object[][] bad = {{R.id.statsCubeReg, new double[]{1, 2, 3}, new double[]{1, 2, 3}},
                {R.id.statsExpReg, new double[]{1, 2}, new double[]{1, -2}}, {R.id.statsLnReg, new double[]{0, 2}, new double[]{1, 2}}};
        for (Object[] b : bad) {
            openStats((double[]) b[1], (double[]) b[2]);
            stats.findViewById((Integer) b[0]).performClick();
            // No activity is started for refused data.
            assertNull(shadowOf(stats).getNextStartedActivity());
            assertEquals(stats.getString(R.string.insorinvdata), toast());
        }
    }
    static double number(Activity a, int id) {
        return Double.parseDouble(text(a, id).replaceAll("[^0-9.E\u2212-]", "").replace('\u2212', '-'));
    }

    // Confidence intervals for the means of X and Y at the chosen level; chi-squared
    // goodness of fit and test for independence, with their data checks.
    @Test
    public void confidenceIntervalsAndChiSquaredTests() {
        openStats(new double[]{1, 2, 3, 4, 5}, new double[]{2, 4, 6, 8, 10});
        // With X = 1…5, s/√n = √2.5/√5 = √0.5. The factor is the two-sided 95% t value for 4
        // degrees of freedom. Y is 2·X, so its interval is centred on 6 with twice the half-width.
        double t = 2.776445105197799 * Math.sqrt(0.5);
        assertEquals(3 - t, number(stats, R.id.lowerxvalue), 1e-5);
        assertEquals(3 + t, number(stats, R.id.upperxvalue), 1e-5);
        assertEquals(6 - 2 * t, number(stats, R.id.loweryvalue), 1e-5);
        assertEquals(6 + 2 * t, number(stats, R.id.upperyvalue), 1e-5);
        stats.findViewById(R.id.conflevelselect).performClick();
        // 150 is not a valid level, so the level stays at 95.
        dialogPad(stats, "150");
        assertEquals(95, stats.confidenceLevel, 0);
        // AC clears the refused 150 before 90 is typed. The factor below is the 90% t value for 4
        // degrees of freedom.
        dialogPad(stats, "\b90");
        assertEquals("90%", text(stats, R.id.conflevel));
        t = 2.131846786326649 * Math.sqrt(0.5);
        assertEquals(3 - t, number(stats, R.id.lowerxvalue), 1e-5);
        assertEquals(6 + 2 * t, number(stats, R.id.upperyvalue), 1e-5);

        openStats(new double[]{10, 20, 30}, new double[]{20, 20, 20});
        // Goodness of fit: (100 + 0 + 100) / 20 = 10 with 2 degrees of freedom, so p = e^−5 ≈
        // 0.0067379. As a 2×3 table, the expected counts are 15, 20 and 25 in each row, giving χ²
        // = 16/3 and p = e^(−8/3) ≈ 0.069483.
        assertEquals(stats.getString(R.string.criticalsig) + " 0.0067379", text(stats, R.id.goodnessoffit));
        assertEquals(stats.getString(R.string.criticalsig) + " 0.069483", text(stats, R.id.independence));
        // The 90% chosen above is still in force after the activity was closed and reopened.
        assertEquals(90, stats.confidenceLevel, 0);

        openStats(new double[]{7}, new double[]{0, 4});
        assertEquals(stats.getString(R.string.insufficientdata), text(stats, R.id.upperxvalue));
        // A single X value has no interval. Y = {0, 4} gives an interval centred on 2, so its
        // bounds add to 4.
        assertEquals(4, number(stats, R.id.loweryvalue) + number(stats, R.id.upperyvalue), 1e-5);
        String invalid = stats.getString(R.string.invaliddata);
        // Each case is X, then Y, then whether the independence test is invalid too ("0") or still
        // computed ("1"). Goodness of fit is invalid in every case.
        String[][] cases = {{"0,4", "0,1", "0"}, {"0,4", "2,0", "1"}, {"1.5,2", "2,2", "0"}, {"3", "3", "0"}, {"1,2", "1", "0"}};
        for (String[] c : cases) {
            openStats(parse(c[0]), parse(c[1]));
            assertEquals(invalid, text(stats, R.id.goodnessoffit));
            assertEquals(c[2].equals("0"), text(stats, R.id.independence).equals(invalid));
        }
    }

    // An emptied list has no confidence interval, as a list of one value has none.
    @Test
    public void clearedListsLoseTheirConfidenceIntervals() {
        openStats(new double[]{1, 2, 3}, new double[]{10, 12, 14});
        // At the default 95%: 12 − 4.3027·2/√3 ≈ 7.0317, where 4.3027 is the t value for 2 degrees
        // of freedom.
        assertEquals(7.0317, number(stats, R.id.loweryvalue), 1e-4);
        TableColumn table = stats.tableColumn;
        tap(table, 10, table.textBoxHeight * 1.5f);
        for (int list : new int[]{R.id.dialogl1clear, R.id.dialogl2clear}) {
            stats.findViewById(R.id.numpadclear).performLongClick();
            dialog(stats, "taglistclearfrag").getView().findViewById(list).performClick();
        }
        // Back closes the number pad, and the intervals are then shown again.
        stats.onBackPressed();
        idle();
        for (int id : new int[]{R.id.lowerxvalue, R.id.upperxvalue, R.id.loweryvalue, R.id.upperyvalue})
            assertEquals(stats.getString(R.string.insufficientdata), text(stats, id));
    }

    // Save list X under a name, load it into Y, refuse bad names, delete the file.
    @Test
    public void saveAndLoadNamedLists() {
        openStats(new double[]{1.5, -2, 3e10}, new double[]{7});
        stats.findViewById(R.id.statsSaveX).performClick();
        SaveDialogFragment save = (SaveDialogFragment) dialog(stats, "tagsavefrag");
        save.getView().findViewById(R.id.saveButton).performClick();
        // An empty name is refused with a toast, and the dialog stays open.
        assertEquals(stats.getString(R.string.invalidfilename), toast());
        save.saveFileBox.setText("trial");
        save.getView().findViewById(R.id.saveButton).performClick();
        File file = new File(stats.getDir("statsdata", 0), "trial");
        // Three doubles of 8 bytes each.
        assertEquals(24, file.length());
        assertNull(dialog(stats, "tagsavefrag"));

        stats.findViewById(R.id.statsLoadY).performClick();
        LoadDialogFragment load = (LoadDialogFragment) dialog(stats, "tagloadfrag");
        load.loadFileBox.setText("missing");
        load.getView().findViewById(R.id.loadButton).performClick();
        // A name with no file is refused. The list then holds the one saved file, and clicking it
        // fills the name box.
        assertEquals(stats.getString(R.string.nosuchfile), toast());
        assertEquals(1, load.files.getCount());
        load.files.performItemClick(null, 0, 0);
        assertEquals("trial", load.loadFileBox.getText().toString());
        load.getView().findViewById(R.id.loadButton).performClick();
        idle();
        assertArrayEquals(new double[]{1.5, -2, 3e10}, stats.tableColumn.getValues2(), 0);
        assertEquals(3, stats.ny, 0);

        stats.findViewById(R.id.statsLoadX).performClick();
        load = (LoadDialogFragment) dialog(stats, "tagloadfrag");
        // A long press on the file asks before deleting it, and "yes" removes both the file and
        // its list entry.
        load.files.getOnItemLongClickListener().onItemLongClick(load.files, null, 0, 0);
        dialog(stats, "tagdelwarfrag").getView().findViewById(R.id.deleteyes).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals(0, load.files.getCount());
    }

    // Random samples, at most 200, from the distribution chosen with its parameters.
    @Test
    public void populateFromTheChosenDistribution() {
        openStats(new double[0], new double[0]);
        stats.findViewById(R.id.quantitySelect).performClick();
        dialogPad(stats, "250");
        // The quantity is capped at 200.
        assertEquals("200", text(stats, R.id.quantityBox));
        int[] choices = {R.id.binomial, R.id.normal, R.id.poisson, R.id.exponential, R.id.uniform, R.id.uniformint};
        String[] boxes = {"B(20,0.3)", "N(0,1\u00B2)", "Pois(10)", "Exp(10)", "U(0,1)", "U{1,6}"};
        for (int k = 0; k < choices.length; k++) {
            stats.findViewById(R.id.distSelect).performClick();
            // The request intent is kept so the chooser's result can be delivered back with it.
            Intent request = shadowOf(stats).getNextStartedActivityForResult().intent;
            DistributionSelectActivity select = Robolectric.buildActivity(DistributionSelectActivity.class, request).setup().get();
            idle();
            if (k == 0) {
                select.findViewById(R.id.dbprobtext).performClick();
                // For the binomial, 1.5 is entered first and then replaced after AC by 0.3. The
                // trials are then set to 20.
                dialogPad(select, "1.5");
                dialogPad(select, "\b0.3");
                select.findViewById(R.id.dbtrialstext).performClick();
                dialogPad(select, "\b20");
                assertEquals("20", text(select, R.id.dbtrials));
            }
            select.findViewById(choices[k]).performClick();
            assertTrue(select.isFinishing());
            // Delivers the chooser's result code and intent to the statistics screen.
            shadowOf(stats).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
            idle();
            assertEquals(boxes[k], text(stats, R.id.distributionBox));
            // Alternates the filled list between X and Y.
            stats.findViewById(k % 2 == 0 ? R.id.popX : R.id.popY).performClick();
            double[] data = k % 2 == 0 ? stats.tableColumn.getValues1() : stats.tableColumn.getValues2();
            assertEquals(200, data.length);
            // The bounds each sample must lie within, in the order of choices. Binomial, Poisson
            // and the integer uniform must also give whole numbers.
            double[][] ranges = {{0, 20}, {-10, 10}, {0, 60}, {0, 2}, {0, 1}, {1, 6}};
            boolean whole = k == 0 || k == 2 || k == 5;
            for (double v : data)
                assertTrue(boxes[k] + " " + v, v >= ranges[k][0] && v <= ranges[k][1] && (!whole || v % 1 == 0));
            // A loose check that the samples spread across the range: min + max must lie within
            // twice the range's width of the bounds' sum.
            assertEquals(boxes[k], ranges[k][0] + ranges[k][1], Functions.min(data) + Functions.max(data), 2 * (ranges[k][1] - ranges[k][0]));
        }
    }
}
