/*
 * Robolectric tests of the 3D graph: Main3DGraphActivity opened from MainActivity's menu, the
 * Graph3dActivity its Draw button starts, and the mesh builders in Functions and MarchingCubes
 * called directly. The bounds and options are static fields of Main3DGraphActivity that are reset
 * before each test. Drawing leaves its vertex and normal buffers in static fields of
 * Graph3dActivity, which the tests read after draw returns. The controllers screen and graphScreen
 * hold the list and graph activities, so open, draw and back can pause, stop and resume them in
 * the order a device would. Equations arrive as a faked EquationEditActivity result, numbers
 * through the number pad's keys, and the renderer is run by calling its GL callbacks on the test
 * thread.
 */
package zaltara.graphiccalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 3D graph from the main menu: modes, equations, bounds, drawing and the graph view, and the
 * mesh rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Graph3dTest {

    /**
     * Equation symbols for x, y and z as the editor keys write them; the tests build equation text
     * from these.
     */
    static final String X = "\ue8e7", Y = "\ue900", Z = "\ue8fa";

    @Before
    public void reset() {
        // The bounds and options are statics that outlive an activity, as in the app.
        Main3DGraphActivity.centerX = Main3DGraphActivity.centerY = Main3DGraphActivity.centerZ = 0;
        // Width, height and depth 2 about centre 0 give the box −1..1 on each axis, which later
        // tests expect after a reset.
        Main3DGraphActivity.width = Main3DGraphActivity.height = Main3DGraphActivity.depth = 2;
        Main3DGraphActivity.invertXY = true;
        Main3DGraphActivity.show3DCoord = false;
        // A stop flag left set by an earlier test is cleared here.
        Main3DGraphActivity.stop = false;
        // The consent was given on an earlier start.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
    }

    /**
     * Runs every task due on the main looper, such as posted clicks and fragment transactions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list screen's controller, null until open runs, kept so that a later open, draw or back
     * can move its lifecycle.
     */
    ActivityController<Main3DGraphActivity> screen;
    /**
     * The graph screen's controller, set by draw and paused and stopped by back.
     */
    ActivityController<Graph3dActivity> graphScreen;

    /** Opens the 3D graph screen from the main menu, leaving the one open before. */
    Main3DGraphActivity open() {
        // The earlier list is paused and stopped before a new one is built, so only one is resumed
        // at a time.
        if (screen != null) screen.pause().stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_3d_graph).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Main3DGraphActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible.
        screen = Robolectric.buildActivity(Main3DGraphActivity.class, intent).setup();
        idle();
        return screen.get();
    }

    /**
     * Idles first so that a dialog just shown is committed, then returns the first attached
     * fragment of the given class, or null if there is none.
     */
    static <T extends Fragment> T fragment(Main3DGraphActivity activity, Class<T> cls) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given text and
     * clicks it; performClick returns true when a click listener ran, and the search stops at the
     * first such view.
     */
    static boolean tap(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.performClick();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps a box and types the value on the number pad it opens. */
    static void pad(Main3DGraphActivity activity, int box, String value) {
        activity.findViewById(box).performClick();
        NumberPadDialogFragment pad = fragment(activity, NumberPadDialogFragment.class);
        // Each character is a key found by its label; '-' is mapped to the pad's minus sign
        // U+2212, so "-1" is typed as minus, then 1. A character with no key fails the assertion.
        for (char c : value.toCharArray()) assertTrue(tap(pad.getView(), c == '-' ? "\u2212" : String.valueOf(c)));
        // Enter is pressed by its id and commits the value; idle then lets the dialog close.
        pad.getView().findViewById(R.id.dialognumpadenter).performClick();
        idle();
    }

    /** Sets the five equations as EquationEditActivity returns them to the equation box tap. */
    static Intent edit(Main3DGraphActivity activity, int box, String... equations) {
        // Clicking the box starts EquationEditActivity, whose reply is faked with all five
        // equations in the "equations" extra. The start intent is returned so that a test can read
        // extras such as "eqnum" and "is3d".
        activity.findViewById(box).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EquationEditActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("equations", equations));
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps Draw, waits for the background work and builds the graph screen it starts. */
    Graph3dActivity draw(Main3DGraphActivity activity) throws Exception {
        activity.findViewById(R.id.mg3Graph).performClick();
        // Commits the wait dialog's transaction now, so it can be found while the launch thread
        // runs.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("taggraphwaitfrag"));
        // Waits for the background work to end; idle then runs what it posted, which closes the
        // wait dialog and starts Graph3dActivity.
        activity.launchThread.join();
        idle();
        assertNull(fragment(activity, GraphWaitDialogFragment.class));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Graph3dActivity.class.getName(), intent.getComponent().getClassName());
        // The list is paused before the graph screen is built, as on a device when one activity
        // starts another; back resumes it.
        screen.pause();
        graphScreen = Robolectric.buildActivity(Graph3dActivity.class, intent).setup();
        return graphScreen.get();
    }

    /** Goes back from the graph screen. */
    void back() {
        graphScreen.pause().stop();
        screen.resume();
        idle();
    }

    static GraphGLSurfaceView surface(Graph3dActivity graph) {
        // The GL view is the first child of the graph3dview container.
        return (GraphGLSurfaceView) ((ViewGroup) graph.findViewById(R.id.graph3dview)).getChildAt(0);
    }

    /** The renderer of the graph screen, run as the GL thread runs it on a device. */
    static GraphGLRenderer render(Graph3dActivity graph) throws Exception {
        // mRenderer is private, so it is read by reflection. The three Renderer callbacks are
        // called in the order the GL thread uses, with null GL objects: surface created, surface
        // changed to 720 by 1100, then one frame. After this the mesh fields are set.
        GraphGLRenderer renderer = (GraphGLRenderer) field(GraphGLSurfaceView.class, "mRenderer").get(surface(graph));
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1100);
        renderer.onDrawFrame(null);
        return renderer;
    }

    static Field field(Class<?> cls, String name) throws Exception {
        // getDeclaredField finds only fields declared on cls itself, not inherited ones, and
        // setAccessible opens private fields.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void eachModeKeepsItsEquationsAndResolution() {
        Main3DGraphActivity activity = open();
        // A first opening with no saved mode is in function mode.
        assertEquals(Main3DGraphActivity.FUNCTION, activity.mode);
        Intent intent = edit(activity, R.id.graphEquationb, "", X + "+" + Y, "", "", "");
        // Box b is sent as eqnum 1, so the number counts from 0.
        assertEquals(1, intent.getIntExtra("eqnum", 0));
        assertTrue(intent.getBooleanExtra("is3d", false));
        assertFalse(intent.getBooleanExtra("isSpherical", false) || intent.getBooleanExtra("isImplicit3d", false));
        // Function equations are shown with the "z = " prefix.
        assertEquals(Z + " = " + X + "+" + Y, text(activity, R.id.graphEquationb));
        assertTrue(text(activity, R.id.resolutiontext).endsWith("(max 300)"));

        activity.findViewById(R.id.implicit).performClick();
        idle();
        // The activity is read again from the controller after the mode change.
        activity = screen.get();
        assertEquals(Main3DGraphActivity.IMPLICIT, activity.mode);
        // In implicit mode an empty equation reads "=", and the resolution defaults to 50 with a
        // maximum of 150; function mode's maximum is 300.
        assertEquals("=", text(activity, R.id.graphEquationb));
        assertEquals("50", text(activity, R.id.resolution));
        assertTrue(text(activity, R.id.resolutiontext).endsWith("(max 150)"));
        assertTrue(edit(activity, R.id.graphEquationa, X + "=1", "=", "=", "=", "=").getBooleanExtra("isImplicit3d", false));

        activity.findViewById(R.id.spherical).performClick();
        idle();
        activity = screen.get();
        // Spherical mode shows an empty equation as "r = ".
        assertEquals("r = ", text(activity, R.id.graphEquationb));
        assertTrue(edit(activity, R.id.graphEquatione, "", "", "", "", "2").getBooleanExtra("isSpherical", false));
        assertEquals("r = 2", text(activity, R.id.graphEquatione));

        // The mode lasts: the screen opens again in it.
        activity = open();
        // The reopened list keeps spherical mode, and that mode's button takes no clicks.
        assertEquals(Main3DGraphActivity.SPHERICAL, activity.mode);
        assertFalse(activity.findViewById(R.id.spherical).isClickable());
        activity.findViewById(R.id.function).performClick();
        idle();
        activity = screen.get();
        assertEquals(Z + " = " + X + "+" + Y, text(activity, R.id.graphEquationb));
        // Function mode still has its own equation and a resolution of 100, apart from implicit
        // mode's 50.
        assertEquals("100", text(activity, R.id.resolution));
    }

    @Test
    public void drawsEachModeIntoMeshesForTheGraphScreen() throws Exception {
        Main3DGraphActivity activity = open();
        pad(activity, R.id.resolution, "10");
        edit(activity, R.id.graphEquationa, X + "\u00d7" + Y, "", "", "", "");
        // Drawing with only equation a fills the static a buffers and leaves vertexB null; 10·10
        // cells × 2 triangles × 3 corners × 3 floats gives 1800.
        Graph3dActivity graph = draw(activity);
        // 10 x 10 cells of two triangles
        assertEquals(1800, Graph3dActivity.vertexALength);
        assertNull(Graph3dActivity.vertexB);
        // The renderer builds a mesh only for an equation that has vertices.
        GraphGLRenderer renderer = render(graph);
        assertNotNull(renderer.meshA);
        assertNull(renderer.meshB);

        back();
        activity.findViewById(R.id.spherical).performClick();
        idle();
        activity = screen.get();
        pad(activity, R.id.resolution, "12");
        // In spherical mode, b is the constant radius 1 and e is 1 + θ/180, with a, c and d empty;
        // at resolution 12, b has 12·12·18 = 2592 floats.
        edit(activity, R.id.graphEquationa, "", "1", "", "", "1+\u03b8\u00f7180");
        draw(activity);
        assertEquals(12 * 12 * 18, Graph3dActivity.vertexBLength);
        assertNull(Graph3dActivity.vertexA);
        // b's first vertex lies at distance 1 from the origin, as r = 1 requires.
        assertEquals(1, length(Graph3dActivity.vertexB, 0), 1e-4);
        // r grows with the angle from the z axis, in degrees: to 2 at the bottom
        float bottom = 0;
        // Scans the z component, the third float of each vertex, for the lowest point: at the
        // bottom θ = 180, so r = 1 + 180/180 = 2 and z = −2.
        for (int vertex = 0; vertex < Graph3dActivity.vertexELength / 3; vertex++) bottom = Math.min(bottom, Graph3dActivity.vertexE.get(3 * vertex + 2));
        assertEquals(-2, bottom, 1e-4);

        back();
        activity.findViewById(R.id.implicit).performClick();
        idle();
        activity = screen.get();
        pad(activity, R.id.resolution, "10");
        // In implicit mode, c is the sphere x² + y² + z² = 1/2 and d is the plane z = x/2; "="
        // marks the empty a, b and e.
        edit(activity, R.id.graphEquationa, "=", "=", X + "\u00b2+" + Y + "\u00b2+" + Z + "\u00b2=1\u00f72", Z + "=" + X + "\u00f72", "=");
        graph = draw(activity);
        assertTrue(Graph3dActivity.vertexCLength > 0);
        assertTrue(Graph3dActivity.vertexDLength > 0);
        // Every vertex of d satisfies z = x/2 within 1e-5.
        for (int vertex = 0; vertex < Graph3dActivity.vertexDLength / 3; vertex++) assertEquals(Graph3dActivity.vertexD.get(3 * vertex) / 2, Graph3dActivity.vertexD.get(3 * vertex + 2), 1e-5);
        // normalC holds as many floats as vertexC: one normal per vertex.
        assertEquals(Graph3dActivity.vertexCLength, Graph3dActivity.normalC.capacity());
        // c's first vertex lies near radius √0.5 ≈ 0.707, the square root of the sphere's 1/2.
        assertEquals(Math.sqrt(0.5), length(Graph3dActivity.vertexC, 0), 0.05);
        assertNotNull(render(graph).meshC);
    }

    /**
     * Euclidean length of the vertex-th x, y, z triple; absolute get reads without moving the
     * buffer's position.
     */
    static double length(java.nio.FloatBuffer buffer, int vertex) {
        return Math.sqrt(buffer.get(vertex * 3) * buffer.get(vertex * 3) + buffer.get(vertex * 3 + 1) * buffer.get(vertex * 3 + 1) + buffer.get(vertex * 3 + 2) * buffer.get(vertex * 3 + 2));
    }

    @Test
    public void eachEquationTakesItsColourAndCheckBox() throws Exception {
        Main3DGraphActivity activity = open();
        edit(activity, R.id.graphEquationa, X, Y, "", "", "");
        activity.findViewById(R.id.BColorClick).performClick();
        ColorSelectorDialogFragment colours = fragment(activity, ColorSelectorDialogFragment.class);
        // The hue is chosen by calling onHueChoose directly; 120 degrees is green, which OK stores
        // in the static BColor.
        colours.onHueChoose(120);
        colours.getView().findViewById(R.id.colordialogok).performClick();
        idle();
        int green = Main3DGraphActivity.BColor;
        assertEquals(120, hue(green), 1);
        assertEquals(green, ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.equationBColor).getBackground()).getColor());
        ((android.widget.CheckBox) activity.findViewById(R.id.equationASelect)).performClick();
        // With "graphKey" on, the key lists the ticked equations: unticked A gets no scrolleqa
        // row, and B's key text takes B's colour.
        RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0).edit().putBoolean("graphKey", true).commit();
        Graph3dActivity graph = draw(activity);
        assertNull(graph.findViewById(R.id.scrolleqa));
        assertEquals(green, ((TextView) graph.findViewById(R.id.eqboxb)).getCurrentTextColor());
        GraphGLRenderer renderer = render(graph);
        assertNull(renderer.meshA);
        // The mesh colour holds floats from 0 to 1. They are scaled back to 0..255, with the cast
        // dropping fractions, and their hue is compared within 1 degree.
        assertEquals(120, hue(android.graphics.Color.argb(255, (int) (renderer.meshB.meshColor[0] * 255), (int) (renderer.meshB.meshColor[1] * 255), (int) (renderer.meshB.meshColor[2] * 255))), 1);
        // kept on the next opening
        activity = open();
        // The reopened list keeps A unticked and B's colour.
        assertFalse(((android.widget.CheckBox) activity.findViewById(R.id.equationASelect)).isChecked());
        assertEquals(green, Main3DGraphActivity.BColor);
    }

    static float hue(int colour) {
        // colorToHSV fills in hue in degrees, then saturation and value.
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(colour, hsv);
        return hsv[0];
    }

    @Test
    public void boundsResolutionAndLightComeFromTheNumberPad() throws Exception {
        Main3DGraphActivity activity = open();
        // Centre x 1 with width 4 gives x1 = 1 − 2 = −1 and x2 = 1 + 2 = 3.
        pad(activity, R.id.centerXset, "1");
        pad(activity, R.id.widthSet, "4");
        pad(activity, R.id.depthSet, "0");
        // 400 is over function mode's maximum, so it is shown as 300.
        pad(activity, R.id.resolution, "400");
        // Ambient 50 is shown as "50%" and reaches the graph screen as 0.5.
        pad(activity, R.id.ambient, "50");
        assertEquals("4", text(activity, R.id.widthSet));
        assertEquals(-1, activity.x1, 0);
        assertEquals(3, activity.x2, 0);
        // an extent of 0 is refused and the pad stays open
        assertEquals(2, Main3DGraphActivity.depth, 0);
        // Closes the pad that the refused depth left open.
        fragment(activity, NumberPadDialogFragment.class).dismiss();
        assertEquals("300", text(activity, R.id.resolution));
        assertEquals("50%", text(activity, R.id.ambient));
        edit(activity, R.id.graphEquationa, X, "", "", "", "");
        GraphGLRenderer renderer = render(draw(activity));
        assertEquals(-1, renderer.x1, 0);
        assertEquals(3, renderer.x2, 0);
        assertEquals(0.5f, Graph3dActivity.ambientLight, 0);
        // Resolution 300 gives 300·300·18 = 1,620,000 floats for a.
        assertEquals(300 * 300 * 18, Graph3dActivity.vertexALength);
        // z = x reaches 3 at the right of the box: 3 in the cube, whose top is z = 1
        float top = -100;
        for (int index = 2; index < Graph3dActivity.vertexALength; index += 3) top = Math.max(top, Graph3dActivity.vertexA.get(index));
        assertEquals(3, top, 1e-5);

        activity = open();
        assertEquals("4", text(activity, R.id.widthSet));
        assertEquals("300", text(activity, R.id.resolution));
        // The reset button is found by its label under the top-level view. It restores width 2 and
        // centre 0, so x runs −1..1 again.
        tap(activity.findViewById(R.id.maingraphtoplevel), activity.getString(R.string.graph3dResetBounds));
        assertEquals("2", text(activity, R.id.widthSet));
        assertEquals(-1, activity.x1, 0);
        assertEquals(1, activity.x2, 0);
    }

    @Test
    public void cancellingTheWaitDialogStopsTheWork() throws Exception {
        Main3DGraphActivity activity = open();
        activity.findViewById(R.id.implicit).performClick();
        idle();
        activity = screen.get();
        // 400 is over implicit mode's maximum, so it is shown as 150.
        pad(activity, R.id.resolution, "400");
        assertEquals("150", text(activity, R.id.resolution));
        pad(activity, R.id.resolution, "100");
        edit(activity, R.id.graphEquationa, X + "\u00b2+" + Y + "\u00b2=" + Z, "=", "=", "=", "=");
        activity.findViewById(R.id.mg3Graph).performClick();
        // Cancel is pressed on the wait dialog before the launch thread is joined.
        fragment(activity, GraphWaitDialogFragment.class).getView().findViewById(R.id.cancelGraph).performClick();
        activity.launchThread.join();
        idle();
        // After the thread ends, no Graph3dActivity has been started and no a mesh is kept.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Graph3dActivity.vertexA);
    }

    @Test
    public void syntaxErrorsShowInTheKey() throws Exception {
        Main3DGraphActivity activity = open();
        // A trailing × leaves the product without a right operand. This shows as a syntax error in
        // a's key box and builds no mesh.
        edit(activity, R.id.graphEquationa, X + "\u00d7", Y, "", "", "");
        Graph3dActivity graph = draw(activity);
        assertEquals(activity.getString(R.string.ssyntaxerror), text(graph, R.id.eqboxa));
        assertNull(Graph3dActivity.vertexA);
        // without the key setting only the error shows
        assertNull(graph.findViewById(R.id.scrolleqb));
        // With "graphKey" on, a redraw lists b with its "z = " prefix, while empty c still gets no
        // row.
        RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0).edit().putBoolean("graphKey", true).commit();
        back();
        graph = draw(activity);
        assertEquals(Z + " = " + Y, text(graph, R.id.eqboxb));
        assertNull(graph.findViewById(R.id.scrolleqc));
    }

    /**
     * Builds a MotionEvent with one finger for each x, y pair in xy, with pointer ids 0, 1 and so
     * on; down is the gesture's start time and time is this event's time.
     */
    static MotionEvent touch(long down, long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int index = 0; index < count; index++) {
            properties[index] = new MotionEvent.PointerProperties();
            properties[index].id = index;
            properties[index].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[index] = new MotionEvent.PointerCoords();
            coords[index].x = xy[2 * index];
            coords[index].y = xy[2 * index + 1];
        }
        // The remaining arguments set metaState 0, buttonState 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theGraphTurnsFlingsAndZoomsByTouch() throws Exception {
        Main3DGraphActivity activity = open();
        edit(activity, R.id.graphEquationa, X, "", "", "", "");
        Graph3dActivity graph = draw(activity);
        GraphGLSurfaceView view = surface(graph);
        GraphGLRenderer renderer = render(graph);
        // Angles before the drag, compared with those after it.
        float angle = renderer.getAngle(), zAngle = renderer.getzAngle();
        long down = SystemClock.uptimeMillis();
        // A drag right and up raises both angle and zAngle.
        view.onTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, 300, 500));
        view.onTouchEvent(touch(down, down + 20, MotionEvent.ACTION_MOVE, 400, 450));
        view.onTouchEvent(touch(down, down + 40, MotionEvent.ACTION_MOVE, 500, 400));
        assertTrue(renderer.getAngle() > angle);
        assertTrue(renderer.getzAngle() > zAngle);
        angle = renderer.getAngle();
        // The finger lifts while still moving; 100 ms later the angle has grown further, so the
        // turn keeps going after release.
        view.onTouchEvent(touch(down, down + 50, MotionEvent.ACTION_UP, 550, 375));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(renderer.getAngle() > angle);

        // a pinch that spreads the fingers brings the camera closer and draws again
        Object thread = field(android.opengl.GLSurfaceView.class, "mGLThread").get(view);
        Field requested = field(thread.getClass(), "mRequestRender");
        requested.setBoolean(thread, false);
        down = SystemClock.uptimeMillis();
        view.onTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, 160, 500));
        view.onTouchEvent(touch(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 500, 560, 500));
        // The fingers move from 400 px apart to 720 px apart by step 4 (160 − 160 = 0 and 560 +
        // 160 = 720); the spread is expected to bring r below 6.
        for (int step = 1; step <= 4; step++) view.onTouchEvent(touch(down, down + 10 + 20 * step, MotionEvent.ACTION_MOVE, 160 - 40 * step, 500, 560 + 40 * step, 500));
        assertTrue(renderer.r < 6);
        assertTrue(requested.getBoolean(thread));
    }

    @Test
    public void coordinateCursorAndInvertedAxesAreOptions() throws Exception {
        Main3DGraphActivity activity = open();
        // Ticks the coordinate cursor and unticks inverted axes, which the reset left on.
        activity.findViewById(R.id.coord3Dcheck).performClick();
        activity.findViewById(R.id.xyInvertcheck).performClick();
        assertFalse(Main3DGraphActivity.invertXY);
        Graph3dActivity graph = draw(activity);
        android.content.SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0);
        // Drawing saves both choices in "graphcalcsettings".
        assertFalse(settings.getBoolean("invertXY", true));
        assertTrue(settings.getBoolean("show3DCoord", false));
        GraphGLRenderer renderer = render(graph);
        assertNotNull(renderer.coord3D);
        // With invertXY off, the renderer starts at angle 3.8245475; with it on, the angle is that
        // value minus π, as the end of this test checks.
        assertEquals(3.8245475f, renderer.getAngle(), 0);

        long down = SystemClock.uptimeMillis();
        View right = graph.findViewById(R.id.xRight);
        // onTouch is called directly with the xRight button, and a press moves xCoord by one step
        // of 0.01.
        graph.onTouch(right, touch(down, down, MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(0.01, graph.xCoord, 1e-12);
        // held, it repeats after half a second until it is let go
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        graph.onTouch(right, touch(down, down + 600, MotionEvent.ACTION_UP, 10, 10));
        // xMult counts the repeated steps: more than 5 in 600 ms, and none after the release.
        int steps = Graph3dActivity.xMult;
        assertTrue(steps > 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(steps, Graph3dActivity.xMult);
        // A press on zLeft moves zCoord down one step, to −0.01.
        graph.onTouch(graph.findViewById(R.id.zLeft), touch(down, down + 800, MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(-0.01, graph.zCoord, 1e-12);
        // a cancelled touch ends the hold as a release does
        graph.onTouch(graph.findViewById(R.id.zLeft), touch(down, down + 900, MotionEvent.ACTION_CANCEL, 10, 10));
        // After the cancel, 600 ms of waiting adds no step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(-0.01, graph.zCoord, 1e-12);

        // the choice lasts to the next start of the app
        back();
        // The list is stopped and dropped, so open builds a fresh one without pausing this one
        // again.
        screen.pause().stop();
        screen = null;
        // invertXY is set back to true, so reading false after open shows that it was loaded from
        // the settings.
        Main3DGraphActivity.invertXY = true;
        activity = open();
        assertFalse(Main3DGraphActivity.invertXY);
        assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.xyInvertcheck)).isChecked());
        // Unticks the cursor and ticks inverted axes: there are no cursor views and no coord3D,
        // and the angle becomes 3.8245475 − π.
        activity.findViewById(R.id.coord3Dcheck).performClick();
        activity.findViewById(R.id.xyInvertcheck).performClick();
        graph = draw(activity);
        assertNull(graph.findViewById(R.id.cursorTopl));
        renderer = render(graph);
        assertNull(renderer.coord3D);
        assertEquals(3.8245475f - Math.PI, renderer.getAngle(), 1e-6);
    }

    @Test
    public void meshPositionsAndNormals() throws Exception {
        // z = x y on a 2 x 2 grid over the box -1..1
        float[] positions = Functions.calculateMeshPos(EquationCalculationAlgorithm.equationToStack(X + "\u00d7" + Y), 1, -1, -1, -1, 1, 1, 1, 2);
        assertEquals(72, positions.length);
        // The test reads one normal per triangle, at the triangle's first float index.
        float[] normals = Functions.calculateMeshNormals(positions);
        double area = 0;
        for (int index = 0; index < positions.length; index += 9) {
            for (int corner = index; corner < index + 9; corner += 3) {
                assertEquals(positions[corner] * positions[corner + 1], positions[corner + 2], 1e-6);
                // a flat normal at right angles to the triangle's sides
                assertEquals(0, normals[index] * (positions[corner] - positions[index]) + normals[index + 1] * (positions[corner + 1] - positions[index + 1]) + normals[index + 2] * (positions[corner + 2] - positions[index + 2]), 1e-6);
            }
            // |n_z|/2 is taken as the triangle's area on the xy plane, which holds when the normal
            // is the cross product of two sides; the 2 by 2 square gives 4.
            area += Math.abs(normals[index + 2]) / 2;
        }
        // the triangles cover the square once
        assertEquals(4, area, 1e-6);
    }

    @Test
    public void sphericalMeshOfConstantRadiusIsASphere() throws Exception {
        float[] positions = Functions.calculateSphericalMeshPos(EquationCalculationAlgorithm.equationToStack("1"), 1, -1, -1, -1, 1, 1, 1, 8);
        // Resolution 8 gives 8·8·18 = 1152 floats. Each vertex lies at distance 1 from the origin,
        // and z reaches 1 at the top and −1 at the bottom.
        assertEquals(8 * 8 * 18, positions.length);
        float top = 0, bottom = 0;
        for (int index = 0; index < positions.length; index += 3) {
            assertEquals(1, Math.sqrt(positions[index] * positions[index] + positions[index + 1] * positions[index + 1] + positions[index + 2] * positions[index + 2]), 1e-5);
            top = Math.max(top, positions[index + 2]);
            bottom = Math.min(bottom, positions[index + 2]);
        }
        assertEquals(1, top, 1e-5);
        assertEquals(-1, bottom, 1e-5);
    }

    @Test
    public void marchingCubesMakeAClosedConsistentlyWoundSphere() throws Exception {
        // The function is zero on the sphere of radius √0.5 and positive outside it.
        String[] postfix = EquationCalculationAlgorithm.equationToStack("(" + X + "\u00b2+" + Y + "\u00b2+" + Z + "\u00b2)\u2212(1\u00f72)");
        float[] triangles = MarchingCubes.drawCoords(postfix, 1, -1, -1, -1, 1, 1, 1, 14);
        // At resolution 14, more than 100 triangles are expected.
        assertTrue(triangles.length > 9 * 100);
        Map<String, Integer> edges = new HashMap<>();
        for (int index = 0; index < triangles.length; index += 9) {
            for (int corner = 0; corner < 3; corner++) {
                int from = index + 3 * corner, to = index + 3 * ((corner + 1) % 3);
                assertEquals(Math.sqrt(0.5), Math.sqrt(triangles[from] * triangles[from] + triangles[from + 1] * triangles[from + 1] + triangles[from + 2] * triangles[from + 2]), 0.02);
                // Each side is counted by direction under a key made from the exact float text of
                // its two ends, so matching needs shared corners to be bit-for-bit equal.
                edges.merge(triangles[from] + "," + triangles[from + 1] + "," + triangles[from + 2] + ">" + triangles[to] + "," + triangles[to + 1] + "," + triangles[to + 2], 1, Integer::sum);
            }
            // wound so that the normal points out, to where the function is above zero
            float[] normal = Functions.calculateMeshNormals(java.util.Arrays.copyOfRange(triangles, index, index + 9));
            // For a sphere about the origin, the position is the outward direction, so a positive
            // dot product means the normal points out.
            assertTrue(normal[0] * triangles[index] + normal[1] * triangles[index + 1] + normal[2] * triangles[index + 2] > 0);
        }
        // every side is used once each way: by exactly two triangles, wound alike
        for (Map.Entry<String, Integer> edge : edges.entrySet()) {
            String[] ends = edge.getKey().split(">");
            assertEquals(1, (int) edge.getValue());
            // The reverse side must also occur once, so the surface is closed and neighbouring
            // triangles wind alike; the key is used as the failure message.
            assertEquals(edge.getKey(), 1, (int) edges.getOrDefault(ends[1] + ">" + ends[0], 0));
        }
    }
}
