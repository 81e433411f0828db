package zaltara.graphiccalculator;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zaltara.graphiccalculator.Graph2dTestSupport.*;

/**
 * The graph screens the function list opens: y = f(x), gradient, integral, root, intersection,
 * turning point and table, each started from the menu with kept equations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Graph2dScreensTest {

    @Test
    public void graphDrawsCurvesTracesPansAndZooms() throws Exception {
        MainGraphActivity list = openList("", false, X + SQ + MINUS + "4", "1" + DIV + "(" + X + MINUS + "1)");
        GraphActivity screen = open(list, R.id.mgGraph);
        // A is sampled across the window -11..11 and B breaks at its pole x = 1.
        assertEquals(117, screen.yvalsa[0], 1e-9);
        assertEquals(-4, screen.yvalsa[screen.yvalsa.length / 2], 1e-9);
        assertEquals(12.0 / 22.0, screen.graph.singularitiesB[0], 0.01);
        // The cursor starts at the centre; a tap at a quarter of the width traces A at x = -5.5.
        assertEquals(-4, number(screen, R.id.cursory), 1e-9);
        tap(screen.graph, 0.25, 0.5);
        assertEquals(-5.5, number(screen, R.id.cursorx), 1e-6);
        assertEquals(26.25, number(screen, R.id.cursory), 1e-6);
        // A long press on the x box opens the number pad; the typed x is traced.
        screen.findViewById(R.id.cursorx).performLongClick();
        type(screen, "tagnumpad", "dialognumpad3", "dialognumpadenter");
        assertEquals(5, number(screen, R.id.cursory), 1e-9);
        // Dragging right by half the width moves the window left by half its width.
        View graph = screen.graph;
        drag(graph, 100, 300, 100 + graph.getWidth() / 2f, 300);
        assertEquals(-22, screen.x1, 0.5);
        assertEquals(0, screen.x2, 0.5);
        // Spreading two fingers apart zooms in about the centre.
        double width = screen.x2 - screen.x1;
        pinch(graph, 400, 700);
        assertTrue(screen.x2 - screen.x1 < width * 0.7);
    }

    @Test
    public void graphKeyShowsTickedEquationsAndSyntaxErrors() throws Exception {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0).edit()
                .putBoolean("graphKey", true).commit();
        MainGraphActivity list = openList("", false, "\u00d7" + X, X, "2");
        list.findViewById(R.id.equationBSelect).performClick();
        GraphActivity screen = open(list, R.id.mgGraph);
        assertEquals(list.getString(R.string.ssyntaxerror), text(screen, R.id.eqboxa));
        assertNull(screen.findViewById(R.id.scrolleqb));
        assertEquals("y = 2", text(screen, R.id.eqboxc));
        assertNull(screen.findViewById(R.id.scrolleqd));
        // Without the key only the error stays.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0).edit()
                .putBoolean("graphKey", false).commit();
        screen = open(list, R.id.mgGraph);
        assertNotNull(screen.findViewById(R.id.scrolleqa));
        assertNull(screen.findViewById(R.id.scrolleqc));
        // A fling keeps the window gliding after the finger lifts.
        View graph = screen.graph;
        long t = android.os.SystemClock.uptimeMillis();
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 300, 0));
        double afterLift = screen.x1;
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(screen.x1 < afterLift - 1);
    }

    /** Two fingers moving apart horizontally from a span of from to a span of to pixels. */
    static void pinch(View view, float from, float to) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        p[0].id = 0; p[1].id = 1;
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        c[0].x = cx - from / 2; c[0].y = cy - from / 2; c[1].x = cx + from / 2; c[1].y = cy + from / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int i = 1; i <= 5; i++) {
            float span = from + (to - from) * i / 5;
            c[0].x = cx - span / 2; c[0].y = cy - span / 2; c[1].x = cx + span / 2; c[1].y = cy + span / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void gradientAtTappedAndTypedX() throws Exception {
        MainGraphActivity list = openList("", false, X + SQ);
        DerivitiveGraphActivity screen = open(list, R.id.mgGradient);
        tap(screen.graph, 0.75, 0.5);
        assertEquals(5.5, number(screen, R.id.xvalue), 1e-6);
        assertEquals(11, number(screen, R.id.gradientresult), 1e-6);
        screen.findViewById(R.id.xvalue).performLongClick();
        type(screen, "tagnumpad", "dialognumpadminus", "dialognumpad3", "dialognumpadenter");
        assertEquals(9, number(screen, R.id.yvalue), 1e-9);
        assertEquals(-6, number(screen, R.id.gradientresult), 1e-6);
    }

    @Test
    public void integralBetweenTypedLimits() throws Exception {
        MainGraphActivity list = openList("", false, X + SQ);
        IntegralGraphActivity screen = open(list, R.id.mgIntegral);
        // The lower limit is chosen first; touching the upper box chooses it.
        screen.findViewById(R.id.lowerlimit).performLongClick();
        type(screen, "tagnumpad", "dialognumpad0", "dialognumpadenter");
        touch(screen.findViewById(R.id.upperlimit), MotionEvent.ACTION_DOWN, 1, 1);
        screen.findViewById(R.id.upperlimit).performLongClick();
        type(screen, "tagnumpad", "dialognumpad3", "dialognumpadenter");
        assertEquals(9, number(screen, R.id.integralresult), 1e-8);
        // A tap moves the upper limit to x = 5.5: the integral becomes 5.5^3 / 3.
        tap(screen.graph, 0.75, 0.5);
        assertEquals(5.5 * 5.5 * 5.5 / 3, number(screen, R.id.integralresult), 1e-6);
        // An upper limit below the lower one gives no integral.
        tap(screen.graph, 0.25, 0.5);
        assertEquals("", text(screen, R.id.integralresult));
    }

    /** Sets the lower and upper bound by typing them on the intersection screen. */
    static void bounds(IntersectionGraphActivity screen, String lower, String upper) {
        screen.findViewById(R.id.lowerbound).performLongClick();
        type(screen, "tagnumpad", lower, "dialognumpadenter");
        touch(screen.findViewById(R.id.upperbound), MotionEvent.ACTION_DOWN, 1, 1);
        screen.findViewById(R.id.upperbound).performLongClick();
        type(screen, "tagnumpad", upper, "dialognumpadenter");
    }

    @Test
    public void rootIntersectionAndTurningPoint() throws Exception {
        MainGraphActivity list = openList("", false, X + SQ + MINUS + "4" + X, X);
        IntersectionGraphActivity screen = open(list, R.id.mgRoot);
        assertEquals(list.getString(R.string.Root), text(screen, R.id.intersectionresulttext));
        bounds(screen, "dialognumpad1", "dialognumpad9");
        assertEquals(4, number(screen, R.id.intersectionxresult), 1e-8);
        // x² − 4x meets x at x = 5, y = 5.
        screen = open(list, R.id.mgIntersection);
        bounds(screen, "dialognumpad1", "dialognumpad9");
        assertEquals(5, number(screen, R.id.intersectionxresult), 1e-8);
        assertEquals(5, number(screen, R.id.intersectionyresult), 1e-8);
        screen = open(list, R.id.mgTurnpoint);
        assertEquals(list.getString(R.string.Turningpoint), text(screen, R.id.intersectionresulttext));
        bounds(screen, "dialognumpad0", "dialognumpad9");
        assertEquals(2, number(screen, R.id.intersectionxresult), 1e-6);
        assertEquals(-4, number(screen, R.id.intersectionyresult), 1e-6);
        // Bounds that hold no root give no result.
        screen = open(list, R.id.mgRoot);
        bounds(screen, "dialognumpad5", "dialognumpad9");
        assertEquals("", text(screen, R.id.intersectionxresult));
    }

    @Test
    public void intersectionWithEmptyBIsNotSolvedForAnEarlierEquation() throws Exception {
        MainGraphActivity list = openList("", false, X, "", X + MINUS + "2");
        open(list, R.id.mgGraph);
        IntersectionGraphActivity screen = open(list, R.id.mgIntersection);
        assertNull(screen.signsTemp);
        bounds(screen, "dialognumpad0", "dialognumpad9");
        assertEquals("", text(screen, R.id.intersectionxresult));
    }

    @Test
    public void tableRowsFromStartByStep() throws Exception {
        MainGraphActivity list = openList("", false, X + SQ, "", "2" + X);
        list.findViewById(R.id.startXSet).performClick();
        type(list, "tagnumpadfrag", "dialognumpadminus", "dialognumpad2", "dialognumpadenter");
        list.findViewById(R.id.deltaXSet).performClick();
        type(list, "tagnumpadfrag", "dialognumpad0", "dialognumpaddp", "dialognumpad5", "dialognumpadenter");
        TableActivity screen = open(list, R.id.mgTable);
        Table table = screen.table;
        assertEquals(table.toText(-2), table.xValues[0]);
        assertEquals(table.toText(4), table.yAValues[0]);
        assertEquals(table.toText(-3), table.yCValues[1]);
        assertNull(table.yBValues[0]);
        // Dragging up brings later rows in; each is computed for its own x.
        drag(table, 100, 600, 100, 200);
        assertTrue(table.xNumbers[0] > -2);
        for (int i = 0; i < table.n; i++) {
            assertEquals(-2 + table.xMultiples[i] * 0.5, table.xNumbers[i], 1e-12);
            assertEquals(table.toText(table.xNumbers[i] * table.xNumbers[i]), table.yAValues[i]);
        }
    }

    @Test
    public void polarGraphTracesRAndTheta() throws Exception {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0).edit()
                .putInt("graphMode", MainGraphActivity.POLAR).commit();
        MainGraphActivity list = openList("pol", false, "2+\u03b8" + DIV + "90");
        PolarGraphActivity screen = open(list, R.id.mgGraph);
        assertNotNull(screen.graph.polarPointsa);
        // A tap right of the pole is at θ = 0, where r = 2.
        tap(screen.graph, 0.75, 0.5);
        assertEquals(0, number(screen, R.id.cursortheta), 1e-9);
        assertEquals(2, number(screen, R.id.cursorx), 1e-9);
        // θ typed in degrees: r(90) = 3, straight up.
        screen.findViewById(R.id.cursortheta).performLongClick();
        type(screen, "tagnumpad", "dialognumpad9", "dialognumpad0", "dialognumpadenter");
        assertEquals(3, number(screen, R.id.cursorr), 1e-9);
        assertEquals(0, number(screen, R.id.cursorx), 1e-9);
        assertEquals(3, number(screen, R.id.cursory), 1e-9);
    }

    @Test
    public void implicitContoursAndShadedInequality() throws Exception {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0).edit()
                .putInt("graphMode", MainGraphActivity.IMPLICIT).commit();
        MainGraphActivity list = openList("imp", false, X + SQ + "+" + Y + SQ + "=9", Y + "<" + X);
        ImplicitGraphActivity screen = open(list, R.id.mgGraph);
        screen.graphThread.join();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Graph graph = screen.graph;
        // Every contour segment end lies on the circle of radius 3.
        float[] a = graph.implicitPointsa;
        assertTrue(a.length > 40);
        for (int i = 0; i < a.length; i += 2) {
            double x = screen.x1 + a[i] / graph.width * (screen.x2 - screen.x1);
            double y = screen.y2 - a[i + 1] / graph.height * (screen.y2 - screen.y1);
            assertEquals(3, Math.hypot(x, y), 0.1);
        }
        // Each pixel column of y < x is shaded over one span, out from the line y = x.
        int column = graph.width / 4;
        float[] span = graph.inequalityB[column];
        double x = screen.x1 + (double) column / graph.width * (screen.x2 - screen.x1);
        double yEdge = span[0] == 0 ? span[1] : span[0];
        assertEquals(x, screen.y2 - yEdge / graph.height * (screen.y2 - screen.y1), 0.2);
        // Dragging moves the window.
        drag(graph, 100, 300, 300, 300);
        assertTrue(screen.x1 < -11);
    }
}
