/*
 * Robolectric tests that drive the 2D equation list, MainGraphActivity, only through clicks,
 * touches and number-pad keys, using the shared helpers openList, open, type, dialog, text and
 * touch. Equations are stored in the "equations" preferences under a mode prefix before openList
 * opens the list from the main menu: "" for functions, "pol" and "imp". A mode switch is checked
 * by building a fresh MainGraphActivity afterwards and reading what it shows. The view window is
 * read from static fields of MainGraphActivity and from the GraphActivity that the Graph button
 * starts.
 */
package zaltara.graphiccalculator;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaltara.graphiccalculator.Graph2dTestSupport.*;

/**
 * The equation list: its modes, check boxes and colours, the view window set on the number pad,
 * and the polar and implicit graphs it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Graph2dListTest {

    @Test
    public void modesKeepTheirOwnEquationsCheckBoxesAndColours() throws Exception {
        // The polar and implicit A equations are stored under the keys openList writes for the
        // "pol" and "imp" prefixes, so each mode has its own text to show after the switch.
        getPrefs().edit().putString("polequationa", "2").putString("impequationa", X + "=1").commit();
        MainGraphActivity list = openList("", false, X + "+1");
        assertEquals(Y + " = " + X + "+1", text(list, R.id.graphEquationa));
        // The button of the mode already shown does not take clicks.
        assertFalse(list.findViewById(R.id.function).isClickable());
        // Untick B; pick a colour for A on the hue strip and confirm it.
        list.findViewById(R.id.equationBSelect).performClick();
        list.findViewById(R.id.AColorClick).performClick();
        View dialog = dialog(list, "tagcolselect").getView();
        View hue = dialog.findViewById(R.id.huechooser);
        // A touch at half the strip's width is expected to pick the middle hue, 180 of 360
        // degrees, within the 2-degree tolerance checked below.
        touch(hue, MotionEvent.ACTION_DOWN, hue.getWidth() / 2f, 1);
        dialog.findViewById(R.id.colordialogok).performClick();
        float[] hsv = new float[3];
        Color.colorToHSV(list.AColor, hsv);
        assertEquals(180, hsv[0], 2);
        assertEquals(list.AColor, ((ColorDrawable) list.AColorBox.getBackground()).getColor());
        // Polar mode is kept, and the list comes back with the polar equations.
        list.findViewById(R.id.polar).performClick();
        // Runs the work the mode click posted, so the list built next reads the saved mode.
        ShadowLooper.idleMainLooper();
        MainGraphActivity polar = Robolectric.buildActivity(MainGraphActivity.class).setup().get();
        assertEquals(MainGraphActivity.POLAR, polar.mode);
        assertEquals("r = 2", text(polar, R.id.graphEquationa));
        // B's untick and A's colour from function mode still hold in polar mode.
        assertFalse(polar.BSelect.isChecked());
        assertEquals(list.AColor, polar.AColor);
        polar.findViewById(R.id.implicit).performClick();
        MainGraphActivity implicit = Robolectric.buildActivity(MainGraphActivity.class).setup().get();
        assertEquals(X + "=1", text(implicit, R.id.graphEquationa));
        implicit.findViewById(R.id.function).performClick();
        MainGraphActivity function = Robolectric.buildActivity(MainGraphActivity.class).setup().get();
        assertEquals(Y + " = " + X + "+1", text(function, R.id.graphEquationa));
    }

    static android.content.SharedPreferences getPrefs() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("equations", 0);
    }

    @Test
    public void viewWindowOnTheNumberPad() throws Exception {
        MainGraphActivity list = openList("", false, X);
        // Width must be above 0: "0" is refused and the pad stays open.
        list.findViewById(R.id.widthSet).performClick();
        // After the refused 0 the "tagnumpadfrag" dialog is still found, and width keeps its
        // default of 22.
        type(list, "tagnumpadfrag", "dialognumpad0", "dialognumpadenter");
        assertNotNull(dialog(list, "tagnumpadfrag"));
        assertEquals(22, MainGraphActivity.width, 0);
        // AC clears the refused entry, so the pad holds just 8; the accepted value closes the
        // dialog and shows on the width button.
        type(list, "tagnumpadfrag", "dialognumpadac", "dialognumpad8", "dialognumpadenter");
        assertNull(dialog(list, "tagnumpadfrag"));
        assertEquals(8, MainGraphActivity.width, 0);
        assertEquals("8", text(list, R.id.widthSet));
        list.findViewById(R.id.leftSet).performClick();
        // On this button −2 acts as the window's centre: with width 8 it gives −2 − 4 = −6 and −2
        // + 4 = 2, which the graph's x1 and x2 confirm.
        type(list, "tagnumpadfrag", "dialognumpadminus", "dialognumpad2", "dialognumpadenter");
        // The graph opens on the window -6..2.
        GraphActivity graph = open(list, R.id.mgGraph);
        assertEquals(-6, graph.x1, 1e-9);
        assertEquals(2, graph.x2, 1e-9);
        list.findViewById(R.id.heightSet).performClick();
        // A negative height is refused as 0 was, so height stays 22.
        type(list, "tagnumpadfrag", "dialognumpadminus", "dialognumpad1", "dialognumpadenter");
        assertEquals(22, MainGraphActivity.height, 0);
        list.findViewById(R.id.heightSet).performClick();
        type(list, "tagnumpadfrag", "dialognumpadac", "dialognumpad5", "dialognumpadenter");
        // The reset button has no id, so it is found by its label; reset brings back centre 0, the
        // 22 by 22 window and the height button's text.
        withText(list, R.string.g2d_reset).performClick();
        assertEquals(0, MainGraphActivity.centreHorizontal, 0);
        assertEquals(22, MainGraphActivity.width, 0);
        assertEquals(22, MainGraphActivity.height, 0);
        assertEquals("22", text(list, R.id.heightSet));
    }

    @Test
    public void numberPadCalcKeyBringsTheCalculatorResult() throws Exception {
        MainGraphActivity list = openList("", false, X);
        list.findViewById(R.id.deltaXSet).performClick();
        // The calc key starts CalculatorActivity for a result, with the "sendResult" extra set to
        // true.
        type(list, "tagnumpadfrag", "dialognumpadcalc");
        ShadowActivity.IntentForResult calc = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CalculatorActivity.class.getName(), calc.intent.getComponent().getClassName());
        assertTrue(calc.intent.getBooleanExtra("sendResult", false));
        // 5 ÷ 2 = on the calculator closes it and brings 2.5 back to the pad.
        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class, calc.intent).setup().get();
        ShadowLooper.idleMainLooper();
        for (int key : new int[]{R.id.b5, R.id.div, R.id.b2, R.id.eq})
            calculator.findViewById(key).performClick();
        assertTrue(calculator.isFinishing());
        // Hands the calculator's result back to the list under the original request; the value
        // lands on the still-open pad, and only Enter commits 5 ÷ 2 = 2.5 to deltaX.
        shadowOf(list).receiveResult(calc.intent, Activity.RESULT_OK, shadowOf(calculator).getResultIntent());
        type(list, "tagnumpadfrag", "dialognumpadenter");
        assertEquals(2.5, list.deltaX, 0);
    }

    @Test
    public void implicitResolutionIsKeptWithin2To400() throws Exception {
        // Implicit mode is chosen through the saved "graphMode" setting, so the list opens
        // straight in that mode with the "imp" equations.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("graphcalcsettings", 0).edit()
                .putInt("graphMode", MainGraphActivity.IMPLICIT).commit();
        MainGraphActivity list = openList("imp", false);
        list.findViewById(R.id.resolution).performClick();
        // In implicit mode the pad has the tag "tagnumpad"; the typed 450 is brought down to the
        // upper limit 400.
        type(list, "tagnumpad", "dialognumpad4", "dialognumpad5", "dialognumpad0", "dialognumpadenter");
        assertEquals(400, list.impRes);
        list.findViewById(R.id.resolution).performClick();
        // 1 is below the lower limit and is raised to 2.
        type(list, "tagnumpad", "dialognumpad1", "dialognumpadenter");
        assertEquals("2", text(list, R.id.resolution));
        // A fraction is refused.
        list.findViewById(R.id.resolution).performClick();
        // 2.5 is refused, so impRes keeps the 2 set before.
        type(list, "tagnumpad", "dialognumpad2", "dialognumpaddp", "dialognumpad5", "dialognumpadenter");
        assertEquals(2, list.impRes);
    }
}
