/*
 * Checks the distribution screens, each reached from the main menu through the helpers imported
 * from StatsTest. The checks cover parameters entered on a number pad dialog, whether those
 * parameters survive a restart and travel as intent extras, probabilities, inverses, pdf or pmf
 * values on the graph screens, and touch gestures on the graph. setUp opens the distribution list.
 * graph() then follows the intent that the list starts for a result and builds the graph activity
 * from it. limit, drag and pinch send touch events built by hand and then let the main looper run,
 * so the screens update before the asserts.
 */
package zaltara.graphiccalculator;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zaltara.graphiccalculator.StatsTest.*;

/**
 * Distributions: parameters, continuous and discrete probabilities, inverse, pdf and pmf, the
 * graph key and the first-run help; each started from the menu as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DistTest {
    /**
     * The distribution list under test; setUp replaces it when a test calls setUp again.
     */
    DistributionActivity distributions;
    /**
     * Kept so that a test can take the list through pause, stop and destroy before starting a
     * fresh one.
     */
    ActivityController<DistributionActivity> running;

    @Before
    public void setUp() {
        returningUser();
        running = start(menu(), R.id.menu_distributions, DistributionActivity.class);
        distributions = running.get();
    }

    /** Sets the parameter of the row through the number pad dialog, after an input it must refuse. */
    void parameter(int row, int box, String refused, String value) {
        // The box text before the refused input, compared after it to show that the pad left the
        // parameter unchanged.
        String before = text(distributions, box);
        distributions.findViewById(row).performClick();
        // A null refused input skips that check, for parameters such as the normal mean that
        // accept any value.
        if (refused != null) {
            dialogPad(distributions, refused);
            assertEquals(before, text(distributions, box));
        }
        dialogPad(distributions, "\b" + value);
        assertEquals(value, text(distributions, box));
    }

    /** Clicks the button and builds the graph it opens. */
    <T extends FragmentActivity> T graph(int button, Class<T> cls) {
        distributions.findViewById(button).performClick();
        // The button must start its screen for a result. Taking the intent off the queue means the
        // next call finds the next button's intent.
        Intent intent = shadowOf(distributions).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The graph activity is built from that same intent, so it reads the extras the list put
        // there.
        T graph = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return graph;
    }

    /** Selects a limit box by touch, long-presses it and types the value. */
    static void limit(FragmentActivity a, int box, String value) {
        View v = a.findViewById(box);
        long t = SystemClock.uptimeMillis();
        // A down followed by a cancel touches the box without completing a tap. The long press
        // that follows opens the pad that dialogPad then types on.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        v.performLongClick();
        dialogPad(a, value);
    }

    // Each parameter through the number pad with its constraint, kept after a restart, and
    // passed with the type to the probability and PDF screens.
    @Test
    public void parametersAreCheckedKeptAndPassedOn() {
        // Each row holds the clickable label, the box showing the value, an input the pad must
        // refuse, and the value accepted afterwards. The refused inputs each break a range: a zero
        // or negative spread, rate or degrees of freedom, a non-whole count of trials or degrees
        // of freedom, or a probability above 1.
        Object[][] rows = {{R.id.nmeantext, R.id.nmean, null, "-1"}, {R.id.nsdtext, R.id.nsd, "0", "2"},
                {R.id.btrialstext, R.id.btrials, "2.5", "20"}, {R.id.bprobtext, R.id.bprob, "1.5", "0.3"},
                {R.id.pratetext, R.id.prate, "-1", "4"}, {R.id.tdftext, R.id.tdf, "0", "5"},
                {R.id.fdf1text, R.id.fdf1, "0", "3"}, {R.id.fdf2text, R.id.fdf2, "-2", "7"},
                {R.id.xdftext, R.id.xdf, "2.5", "3"}, {R.id.eratetext, R.id.erate, "0", "2"},
                {R.id.gprobtext, R.id.gprob, "2", "0.25"}};
        for (Object[] r : rows) parameter((Integer) r[0], (Integer) r[1], (String) r[2], (String) r[3]);
        // The list is destroyed and setUp starts another, so the values checked below come back
        // from what the first list kept, not from its views.
        running.pause().stop().destroy();
        setUp();
        for (Object[] r : rows) assertEquals(r[3], text(distributions, (Integer) r[1]));

        // Each row holds the probability button, the pdf button, the distributiontype extra, then
        // two extra names with the values set above. Distributions with one parameter repeat it in
        // both pairs.
        Object[][] buttons = {{R.id.normalButton, R.id.normalPDFButton, 0, "mean", -1.0, "standDev", 2.0},
                {R.id.tButton, R.id.tPDFButton, 1, "tdf", 5.0, "tdf", 5.0},
                {R.id.FButton, R.id.FPDFButton, 2, "Fdf1", 3.0, "Fdf2", 7.0},
                {R.id.X2Button, R.id.X2PDFButton, 3, "xdf", 3.0, "xdf", 3.0},
                {R.id.EButton, R.id.EPDFButton, 4, "rate", 2.0, "rate", 2.0},
                {R.id.binomButton, R.id.binomPDFButton, 5, "trials", 20.0, "probability", 0.3},
                {R.id.poissonButton, R.id.poissonPDFButton, 6, "pRate", 4.0, "pRate", 4.0},
                {R.id.geometricButton, R.id.geometricPDFButton, 7, "gp", 0.25, "gp", 0.25}};
        for (Object[] b : buttons) {
            for (int k = 0; k < 2; k++) {
                distributions.findViewById((Integer) b[k]).performClick();
                Intent intent = shadowOf(distributions).getNextStartedActivityForResult().intent;
                int type = (Integer) b[2];
                // Types 0 to 4 open ContinuousDistributionActivity and types 5 to 7 open
                // DiscreteDistributionActivity.
                assertEquals((type < 5 ? ContinuousDistributionActivity.class : DiscreteDistributionActivity.class).getName(),
                        intent.getComponent().getClassName());
                assertEquals(type, intent.getIntExtra("distributiontype", -1));
                // The default is the opposite of the expected flag, so a missing pdfFlag extra
                // fails the check.
                assertEquals(k == 1, intent.getBooleanExtra("pdfFlag", k == 0));
                // A missing double extra reads as 0, which none of the expected values is, so a
                // missing extra fails here too.
                assertEquals((Double) b[4], intent.getDoubleExtra((String) b[3], 0), 0);
                assertEquals((Double) b[6], intent.getDoubleExtra((String) b[5], 0), 0);
            }
        }
    }

    // The normal curve; tapped and typed limits (with infinity) give the shaded probability,
    // a typed probability gives the inverse, and the graph pans and zooms.
    @Test
    public void continuousProbabilityFromTappedOrTypedLimits() {
        ContinuousDistributionActivity normal = graph(R.id.normalButton, ContinuousDistributionActivity.class);
        Graph view = normal.graph;
        // The standard normal graph opens at x = -4; the drag check below takes the visible range
        // to be 8 units wide.
        assertEquals(-4, normal.x1, 1e-12);
        // Tapping the middle of the graph picks x = 0, the centre of -4 to 4, as the lower limit.
        // With an upper limit of 2 the shaded area is P(0 ≤ Z ≤ 2) ≈ 0.47725.
        tap(view, view.getWidth() / 2f, 100);
        limit(normal, R.id.uppervalue, "2");
        assertEquals(0.4772498681, normal.probability, 1e-8);
        assertTrue(view.limits);
        limit(normal, R.id.uppervalue, "\b\u221E");
        // An infinite upper limit leaves P(Z ≥ 0) = 0.5.
        assertEquals(0.5, normal.probability, 1e-9);
        limit(normal, R.id.lowervalue, "\b-1.96");
        // From -1.96 to infinity the area is 0.47500 + 0.5 = 0.97500.
        assertEquals(0.9750021049, normal.probability, 1e-8);
        assertEquals(normal.probability, number(normal, R.id.distributionresult), 1e-9);
        // The probability label takes a long press too; the pad then asks for a probability.
        limit(normal, R.id.distributionresulttext, "1.2");
        dialogPad(normal, "\b0.975");
        // A typed probability is read as the area from minus infinity, so 0.975 puts the upper
        // limit at the normal quantile 1.95996.
        assertEquals(Double.NEGATIVE_INFINITY, normal.lowerLimit, 0);
        assertEquals(1.959963985, normal.upperLimit, 1e-5);
        // A pad opened on the probability box and closed unused leaves limits to limits.
        normal.findViewById(R.id.distributionresult).performLongClick();
        dialog(normal, "tagnumpad").dismiss();
        // Only the lower limit moves; the upper limit stays at 1.95996 because the unused pad on
        // the probability box changed nothing.
        limit(normal, R.id.lowervalue, "0.5");
        assertEquals(0.5, normal.lowerLimit, 0);
        assertEquals(1.959963985, normal.upperLimit, 1e-5);
        limit(normal, R.id.lowervalue, "3");
        // A lower limit of 3 is above the upper limit of 1.96, so the shading goes and the result
        // box is emptied.
        assertFalse(view.limits);
        assertEquals("", text(normal, R.id.distributionresult));

        // Dragging 200 pixels to the left pans the range to the right: x1 rises by 200 pixels
        // times 8 units over the view's width in pixels.
        drag(view, 300, 100, 100, 100);
        assertEquals(200 * 8.0 / view.getWidth(), normal.x1 + 4, 1e-9);
        double width = normal.x2 - normal.x1;
        // Spreading the fingers from 300 to 600 pixels apart zooms in; the check only asks that
        // the range shrink below 70% of its former width.
        pinch(view, 300, 600);
        assertTrue(normal.x2 - normal.x1 < width * 0.7);
    }

    static void drag(View v, float fromX, float fromY, float toX, float toY) {
        // Ten moves are sent 100 ms apart, then an up after 2 s. Move i lies i tenths of the way
        // from start to end, so the last move already sits on the end point.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /** Two fingers on a diagonal through the centre, from one distance apart to another. */
    static void pinch(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        p[1].id = 1;
        for (int i = 0; i <= 10; i++) {
            // d is half the finger spacing on each axis. The pointers sit at the centre minus and
            // plus d, so they are 2d apart along both x and y, and the spacing goes from "from" to
            // "to" in ten steps.
            float d = (from + (to - from) * i / 10) / 2;
            MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            c[0].x = cx - d;
            c[0].y = cy - d;
            c[1].x = cx + d;
            c[1].y = cy + d;
            c[0].pressure = c[1].pressure = c[0].size = c[1].size = 1;
            // The first pointer goes down alone before the second one joins.
            if (i == 0) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
            // Pointer index 1 is shifted into the action, so the second finger goes down at the
            // first step and up at the last. The steps between are moves of both fingers.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == 10 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        idle();
    }

    // Normal, t, F, chi-squared and exponential: probability between typed limits, the
    // inverse of a typed probability, and the pdf at a typed or tapped x.
    @Test
    public void eachContinuousDistributionsProbabilityInverseAndPdf() {
        // The parameters are set first so each screen below opens with the values its expected
        // numbers assume: t with 5 degrees of freedom, F with 3 and 7, chi-squared with 3, and
        // exponential rate 2. The normal distribution keeps mean 0 and sd 1.
        parameter(R.id.tdftext, R.id.tdf, null, "5");
        parameter(R.id.fdf1text, R.id.fdf1, null, "3");
        parameter(R.id.fdf2text, R.id.fdf2, null, "7");
        parameter(R.id.xdftext, R.id.xdf, null, "3");
        parameter(R.id.eratetext, R.id.erate, null, "2");
        // Each row holds the probability and pdf buttons, a lower limit, the probability from that
        // limit to the row's upper limit, the upper limit itself (also the 0.95 quantile), and the
        // pdf at x = 1. For the normal row, 0.95 - 0.025 = 0.925. For the exponential row with
        // rate 2, 1 - e^(-2 × 1.49787) = 0.95. Chi-squared with 3 degrees of freedom has the same
        // density at 1 as the normal.
        Object[][] cases = {{R.id.normalButton, R.id.normalPDFButton, "-1.96", 0.9250021049, 1.644853627, 0.2419707245},
                {R.id.tButton, R.id.tPDFButton, "-2.015048", 0.9, 2.015048, 0.2196797973},
                {R.id.FButton, R.id.FPDFButton, "0", 0.95, 4.346831, 0.3842510959},
                {R.id.X2Button, R.id.X2PDFButton, "0", 0.95, 7.814728, 0.2419707245},
                {R.id.EButton, R.id.EPDFButton, "0", 0.95, 1.4978661368, 0.2706705665}};
        for (Object[] c : cases) {
            ContinuousDistributionActivity g = graph((Integer) c[0], ContinuousDistributionActivity.class);
            limit(g, R.id.lowervalue, (String) c[2]);
            limit(g, R.id.uppervalue, Double.toString((Double) c[4]));
            assertEquals((Double) c[3], g.probability, 1e-5);
            // Typing 0.95 as the probability returns the upper limit to the row's 0.95 quantile,
            // whatever lower limit was typed before.
            limit(g, R.id.distributionresult, "0.95");
            assertEquals((Double) c[4], g.upperLimit, 2e-4);
            ContinuousDistributionActivity pdf = graph((Integer) c[1], ContinuousDistributionActivity.class);
            // On a pdf screen the lower box takes x and the upper box shows the density there. For
            // the exponential with rate 2, the density at 1 is 2e^-2 ≈ 0.27067.
            limit(pdf, R.id.lowervalue, "1");
            assertEquals((Double) c[5], number(pdf, R.id.uppervalue), 1e-9);
            // Pdf screens have no probability box at all.
            assertNull(pdf.findViewById(R.id.distributionresult));
        }
        ContinuousDistributionActivity pdf = graph(R.id.normalPDFButton, ContinuousDistributionActivity.class);
        // The centre tap picks x = 0, where the standard normal density is 1/√(2π) ≈ 0.39894, and
        // it also turns on the cursor.
        tap(pdf.graph, pdf.graph.getWidth() / 2f, 100);
        assertEquals(0, pdf.lowerLimit, 1e-12);
        assertEquals(0.3989422804, number(pdf, R.id.uppervalue), 1e-9);
        assertTrue(pdf.graph.showCursor);
    }

    // Binomial, Poisson and geometric bars; P(a <= X <= b) with whole-number limits, and
    // P(X = x) in the pmf mode.
    @Test
    public void discreteProbabilityAndPmf() {
        DiscreteDistributionActivity b = graph(R.id.binomButton, DiscreteDistributionActivity.class);
        assertTrue(b.graph.discreteDistribution && b.yvalsa != null);
        // A lower limit of 2.6 becomes the whole number 3 shown in the box.
        limit(b, R.id.disclowervalue, "2.6");
        limit(b, R.id.discuppervalue, "5");
        assertEquals("3", text(b, R.id.disclowervalue));
        // With the binomial's starting values n = 10 and p = 0.5, P(3 ≤ X ≤ 5) = (120 + 210 + 252)
        // / 1024 = 0.568359375.
        assertEquals(0.568359375, number(b, R.id.discdistributionresult), 1e-12);
        assertTrue(b.graph.limits);
        limit(b, R.id.discuppervalue, "1");
        // An upper limit below the lower one clears both the result and the shading.
        assertEquals("", text(b, R.id.discdistributionresult));
        assertFalse(b.graph.limits);

        parameter(R.id.gprobtext, R.id.gprob, null, "0.25");
        DiscreteDistributionActivity g = graph(R.id.geometricButton, DiscreteDistributionActivity.class);
        limit(g, R.id.disclowervalue, "2");
        limit(g, R.id.discuppervalue, "3");
        // With p = 0.25 and X counting trials up to the first success, P(2) + P(3) = 0.75 × 0.25 +
        // 0.75² × 0.25 = 0.1875 + 0.140625.
        assertEquals(0.328125, g.probability, 1e-12);

        parameter(R.id.pratetext, R.id.prate, null, "4");
        DiscreteDistributionActivity p = graph(R.id.poissonPDFButton, DiscreteDistributionActivity.class);
        limit(p, R.id.disclowervalue, "2");
        // On the pmf screen the lower box takes x and the upper box shows P(X = x). For rate 4,
        // e^-4 × 4²/2! = 8e^-4.
        assertEquals(8 * Math.exp(-4), number(p, R.id.discuppervalue), 1e-9);
        tap(p.graph, p.graph.getWidth() / 2f, 100);
        // The centre tap lands on x = 4, so the value shown is e^-4 × 4⁴/4! = 256e^-4/24 =
        // 32e^-4/3.
        assertEquals(4, p.lowerLimit, 0);
        assertEquals(32 * Math.exp(-4) / 3, number(p, R.id.discuppervalue), 1e-9);
        assertTrue(p.graph.limits);
    }

    // The graph key follows the setting; each screen shows its help on the first run
    // until the user ticks "don't show again".
    @Test
    public void graphKeyAndFirstRunHelp() {
        DiscreteDistributionActivity plain = graph(R.id.binomButton, DiscreteDistributionActivity.class);
        // While the graphKey setting is off, the key holds no views.
        assertEquals(0, ((LinearLayout) plain.findViewById(R.id.graphkey)).getChildCount());
        // The setting is written straight to the settings store, and screens opened after this
        // show the key.
        RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0).edit().putBoolean("graphKey", true).commit();
        ContinuousDistributionActivity normal = graph(R.id.normalButton, ContinuousDistributionActivity.class);
        assertEquals(normal.getString(R.string.normaldistribution), text(normal, R.id.distribution));
        // The normal screen opens with its defaults, so the key shows mean 0 and sd 1.
        assertEquals("\u03bc = 0", text(normal, R.id.distdata1));
        assertEquals("\u03c3 = 1", text(normal, R.id.distdata2));
        DiscreteDistributionActivity binomial = graph(R.id.binomButton, DiscreteDistributionActivity.class);
        assertEquals(binomial.getString(R.string.binomialdistribution), text(binomial, R.id.distribution));
        assertEquals("n = 10", text(binomial, R.id.distdata1));

        // Clearing the helpShow store makes every screen count as opened for the first time.
        RuntimeEnvironment.getApplication().getSharedPreferences("helpShow", 0).edit().clear().commit();
        int[] buttons = {R.id.normalButton, R.id.binomPDFButton, R.id.normalPDFButton, R.id.binomButton};
        int[] texts = {R.string.HelpDistributions, R.string.HelpPdf, R.string.HelpPdf, R.string.HelpDistributions};
        for (int k = 0; k < 4; k++) {
            Class<? extends FragmentActivity> cls = k % 2 == 0 ? ContinuousDistributionActivity.class : DiscreteDistributionActivity.class;
            FragmentActivity screen = graph(buttons[k], cls);
            DialogFragment help = dialog(screen, "taghelpfrag");
            // The continuous screens answer the help first; the discrete ones then find it answered.
            if (k >= 2) {
                assertNull(help);
                continue;
            }
            assertEquals(screen.getString(texts[k]), help.getArguments().getString("helpText"));
            ((CheckBox) help.getView().findViewById(R.id.dontShowHelp)).setChecked(true);
            help.getView().findViewById(R.id.closeHelp).performClick();
        }
        // Statistics has its own help, which is closed here without the box ticked.
        StatisticsActivity stats = start(menu(), R.id.menu_statistics, StatisticsActivity.class).get();
        DialogFragment help = dialog(stats, "taghelpfrag");
        assertEquals(stats.getString(R.string.HelpStatistics), help.getArguments().getString("helpText"));
        help.getView().findViewById(R.id.closeHelp).performClick();
        lists(new double[]{1, 2}, new double[]{3, 5});
        stats = start(menu(), R.id.menu_statistics, StatisticsActivity.class).get();
        // Because nothing was ticked, the help appears again on the next visit.
        assertNotNull(dialog(stats, "taghelpfrag"));
        // Earlier starts are cleared so that the next started activity is the one the regression
        // button opens.
        shadowOf(stats).clearNextStartedActivities();
        stats.findViewById(R.id.statsLinReg).performClick();
        RegressionGraphActivity graph = Robolectric.buildActivity(RegressionGraphActivity.class, shadowOf(stats).getNextStartedActivity()).setup().get();
        assertEquals(graph.getString(R.string.HelpRegression), dialog(graph, "taghelpfrag").getArguments().getString("helpText"));
    }
}
