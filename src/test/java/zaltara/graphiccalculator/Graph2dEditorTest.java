/*
 * Drives EquationEditActivity as MainGraphActivity's list starts it for a result, then hands the
 * editor's result back to the list with receiveResult. It also checks the help dialogs of the
 * graph screens. edit() taps an equation, records the request and builds the editor from its
 * intent. It keeps the editor's controller in a static field so that a test can destroy the
 * editor. Settings such as the graph mode are written to the shared preferences before the list
 * opens, and the help flags are read back from the helpShow store.
 */
package zaltara.graphiccalculator;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaltara.graphiccalculator.Graph2dTestSupport.*;

/**
 * The equation editor opened from the list, and the first-run help of the graph screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Graph2dEditorTest {

    /**
     * The controller of the editor most recently built by edit(). A test pauses, stops and
     * destroys it before checking what was stored.
     */
    static org.robolectric.android.controller.ActivityController<EquationEditActivity> controller;

    /** Taps an equation of the list and starts the editor it asks for. */
    static EquationEditActivity edit(MainGraphActivity list, int equation, ShadowActivity.IntentForResult[] request) {
        list.findViewById(equation).performClick();
        // The one-element array carries the request out to the caller, which needs its intent to
        // hand the result back with receiveResult.
        request[0] = shadowOf(list).getNextStartedActivityForResult();
        controller = Robolectric.buildActivity(EquationEditActivity.class, request[0].intent).setup();
        // Running the main looper lets any work posted during setup finish before the editor is
        // used.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void editedEquationsReturnToTheListAndAreKept() throws Exception {
        MainGraphActivity list = openList("", false, "1", X);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        EquationEditActivity editor = edit(list, R.id.graphEquationb, request);
        // The list asks with request code 111 and passes a zero-based index, so the second
        // equation is 1 and its title ends in " 2".
        assertEquals(111, request[0].requestCode);
        assertEquals(1, request[0].intent.getIntExtra("eqnum", -1));
        assertEquals(list.getString(R.string.equation) + " 2", text(editor, R.id.answerbox));
        // The x key, DEL, AC, the cursor keys and the keys that insert.
        editor.findViewById(R.id.ac).performClick();
        editor.findViewById(R.id.b2).performClick();
        editor.findViewById(R.id.percent).performClick();
        editor.findViewById(R.id.sqr).performClick();
        editor.findViewById(R.id.del).performClick();
        editor.findViewById(R.id.cursorleft).performClick();
        editor.findViewById(R.id.b3).performClick();
        // After AC, 2, percent and sqr, DEL drops the sqr insertion. The cursor then moves left
        // over the percent key's insertion, so the 3 lands between them.
        assertEquals("23" + X, editor.calculation);
        editor.findViewById(R.id.cursorright).performClick();
        editor.findViewById(R.id.sqr).performClick();
        // Next equation, then back: each keeps its own text.
        editor.findViewById(R.id.nextequation).performClick();
        editor.findViewById(R.id.b4).performClick();
        editor.findViewById(R.id.lastequation).performClick();
        // Moving to the third equation and back leaves the second equation's text as it was, while
        // the 4 typed there stays in the third.
        assertEquals("23" + X + SQ, editor.calculation);
        editor.findViewById(R.id.eq).performClick();
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        // The result holds all five equations in order: the first untouched, the edited second,
        // the 4 from the third, and two empty ones.
        assertArrayEquals(new String[]{"1", "23" + X + SQ, "4", "", ""}, result.getStringArrayExtra("equations"));
        shadowOf(list).receiveResult(request[0].intent, Activity.RESULT_OK, result);
        assertEquals(Y + " = 23" + X + SQ, text(list, R.id.graphEquationb));
        // The list also writes each equation to the equations store, the third under the key
        // equationc.
        assertEquals("4", RuntimeEnvironment.getApplication().getSharedPreferences("equations", 0).getString("equationc", null));
        // The graph of the edited equations: B = 23x² at x = 0 is 0, C = 4.
        GraphActivity graph = open(list, R.id.mgGraph);
        // The middle sample of C's values is the constant 4.
        assertEquals(4, graph.yvalsc[graph.yvalsc.length / 2], 1e-9);
        // Back also returns the equations.
        editor = edit(list, R.id.graphEquationa, request);
        editor.findViewById(R.id.b7).performClick();
        // Back sets a result as ↵ does, and the 7 typed after "1" comes back as 17.
        editor.onBackPressed();
        shadowOf(list).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(Y + " = 17", text(list, R.id.graphEquationa));
    }

    @Test
    public void editorAngleUnitFunctionDialogsAndInequalitySign() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0).edit()
                .putInt("graphMode", MainGraphActivity.IMPLICIT).commit();
        MainGraphActivity list = openList("imp", false, Y + "=" + X);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        EquationEditActivity editor = edit(list, R.id.graphEquationa, request);
        // Implicit mode reaches the editor through the isImplicit extra.
        assertTrue(request[0].intent.getBooleanExtra("isImplicit", false));
        // The dms key writes y in implicit mode.
        assertEquals(Y, ((TextView) editor.findViewById(R.id.dms)).getText().toString());
        // DRG steps from degrees to radians and is kept for the graphs.
        editor.findViewById(R.id.drg).performClick();
        assertEquals(EquationEditActivity.RADIANS, editor.DRGState);
        // inv turns the trig keys into their inverses; hyp into hyperbolic ones.
        editor.findViewById(R.id.inv).performClick();
        assertEquals("\ue877", ((TextView) editor.findViewById(R.id.sin)).getText().toString());
        // A second press on inv turns it off again, so hyp alone changes the sin key.
        editor.findViewById(R.id.inv).performClick();
        editor.findViewById(R.id.hyp).performClick();
        assertEquals("\ue87a", ((TextView) editor.findViewById(R.id.sin)).getText().toString());
        editor.findViewById(R.id.hyp).performClick();
        // A long press on cos opens the trig dialog under its own tag.
        editor.findViewById(R.id.cos).performLongClick();
        assertNotNull(dialog(editor, "tagtrigfrag"));
        dialog(editor, "tagtrigfrag").dismiss();
        // A long press on ↵ offers =, < and >; the choice replaces the sign.
        editor.findViewById(R.id.eq).performLongClick();
        dialog(editor, "tagineqfrag").getView().findViewById(R.id.dialogless).performClick();
        assertEquals(Y + "<" + X, editor.calculation);
        // The extra-functions list: its inequality entry opens the same choice.
        editor.findViewById(R.id.menureturn).performClick();
        // The editor starts the extra-functions list for a result. The row tagged "inequality" is
        // clicked there and its result handed back, which brings up the same sign dialog.
        ShadowActivity.IntentForResult extra = shadowOf(editor).getNextStartedActivityForResult();
        ExtraFunctionActivity functions = Robolectric.buildActivity(ExtraFunctionActivity.class, extra.intent).setup().get();
        functions.getWindow().getDecorView().findViewWithTag("inequality").performClick();
        shadowOf(editor).receiveResult(extra.intent, Activity.RESULT_OK, shadowOf(functions).getResultIntent());
        dialog(editor, "tagineqfrag").getView().findViewById(R.id.dialoggreater).performClick();
        assertEquals(Y + ">" + X, editor.calculation);
        editor.findViewById(R.id.eq).performClick();
        // The editor is taken through pause, stop and destroy before the settings are read. After
        // the single DRG press, the stored drg value is 0.
        controller.pause().stop().destroy();
        shadowOf(list).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(Y + ">" + X, text(list, R.id.graphEquationa));
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0).getInt("drg", -1));
    }

    @Test
    public void eachGraphScreenShowsItsHelpUntilToldNotTo() throws Exception {
        // Polar mode is set in the settings before the list opens, so the first graph shows the
        // polar help.
        RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0).edit()
                .putInt("graphMode", MainGraphActivity.POLAR).commit();
        MainGraphActivity list = openList("pol", true, "1");
        assertEquals(list.getString(R.string.HelpPolorGraph), help(open(list, R.id.mgGraph)).getText().toString());
        // A new list is built after each mode button, and its graph then shows that mode's help.
        list.findViewById(R.id.implicit).performClick();
        list = Robolectric.buildActivity(MainGraphActivity.class).setup().get();
        assertEquals(list.getString(R.string.HelpImplicitGraph), help(open(list, R.id.mgGraph)).getText().toString());
        list.findViewById(R.id.function).performClick();
        list = Robolectric.buildActivity(MainGraphActivity.class).setup().get();
        // Each function-mode screen is paired with its list button and the help text it must show.
        int[][] screens = {{R.id.mgGraph, R.string.HelpGraph}, {R.id.mgGradient, R.string.HelpGradient},
                {R.id.mgIntegral, R.string.HelpIntegral}, {R.id.mgRoot, R.string.HelpIntersection}, {R.id.mgTable, R.string.HelpTable}};
        for (int[] screen : screens) {
            androidx.fragment.app.FragmentActivity shown = open(list, screen[0]);
            TextView text = help(shown);
            assertEquals(list.getString(screen[1]), text.getText().toString());
            // "Don't show again", then close: the next visit has no help.
            text.getRootView().findViewById(R.id.dontShowHelp).performClick();
            text.getRootView().findViewById(R.id.closeHelp).performClick();
            assertNull(dialog(open(list, screen[0]), "taghelpfrag"));
        }
        // The table screen, the last in the loop, has its flag stored as false once its help is
        // turned off.
        assertFalse(list.getSharedPreferences("helpShow", 0).getBoolean("TableActivity", true));
    }

    @Test
    public void polarHelpIsNotHiddenByTheFunctionGraphs() throws Exception {
        MainGraphActivity list = openList("", true, X);
        TextView text = help(open(list, R.id.mgGraph));
        text.getRootView().findViewById(R.id.dontShowHelp).performClick();
        text.getRootView().findViewById(R.id.closeHelp).performClick();
        list.findViewById(R.id.polar).performClick();
        list = Robolectric.buildActivity(MainGraphActivity.class).setup().get();
        // The polar graph still shows its help, so turning off the function graph's help left the
        // polar flag alone.
        assertNotNull(dialog(open(list, R.id.mgGraph), "taghelpfrag"));
    }

    /**
     * Callers use this only where a help dialog must be showing; checks that expect no help call
     * dialog() directly.
     */
    static TextView help(androidx.fragment.app.FragmentActivity screen) {
        return (TextView) dialog(screen, "taghelpfrag").getView().findViewById(R.id.helpText);
    }
}
