/*
 * Drives the key-colour path end to end: Settings starts the key grid, a tap on a key there starts
 * the chooser with the key's tag as the "buttonTag" extra, and touches on the chooser's hue,
 * colour and depth views set that key's gradient. Saving finishes the chooser with RESULT_OK and
 * writes five entries, named after the key, to the "buttonColors" preferences. The test hands that
 * result back to the grid by hand, then checks that the grid, the calculator and the graph
 * editor's keypads draw the saved colours. A cancelled edit of another key must leave those five
 * entries as the only ones.
 */
package zaltara.graphiccalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsButtonColorTest
{
    /** Touches a chooser at these fractions of its width and height. */
    static void touch(View view, float x, float y)
    {
        // Down time and event time are both now. Only an ACTION_DOWN is sent, so these tests rely
        // on the choosers acting on the down alone.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * view.getWidth(), y * view.getHeight(), 0));
    }

    /** The top colour of a key's unpressed gradient. */
    static int topColor(View key)
    {
        // getCurrent picks the layer for the key's present state, which is the unpressed one for
        // an untouched key. Index 0 of a GradientDrawable's colours is its start colour.
        return ((GradientDrawable) key.getBackground().getCurrent()).getColors()[0];
    }

    @Test
    public void aKeysColoursChosenFromSettingsAreSavedAndShownOnTheKeypads() throws Exception
    {
        // The ad screens then start with the consent question already answered.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        SettingsActivity settings = SettingsTest.openSettings().get();
        SettingsTest.tap(settings, R.string.settings_change);
        // Robolectric records started activities instead of launching them, so each screen is
        // built here from the recorded intent.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ButtonColorSelectActivity select = Robolectric.buildActivity(ButtonColorSelectActivity.class, intent).setup().get();
        // Runs posted main-looper work so that layout and posted updates are done before the
        // checks.
        SettingsTest.idle();
        assertEquals(settings.backgroundColor, ((ColorDrawable) select.findViewById(R.id.calculatortoplevel).getBackground()).getColor());
        assertEquals(settings.screenColor, ((ColorDrawable) select.textView.getBackground()).getColor());
        Button sin = select.findViewById(R.id.sin);
        // The default for sin is HSV 159°, 0.59, 1.
        assertEquals(Color.HSVToColor(new float[]{159f, .59f, 1f}), topColor(sin));

        sin.performClick();
        Intent chooserIntent = shadowOf(select).getNextStartedActivity();
        assertEquals("sin", chooserIntent.getStringExtra("buttonTag"));
        ButtonColorChooserActivity chooser = Robolectric.buildActivity(ButtonColorChooserActivity.class, chooserIntent).setup().get();
        SettingsTest.idle();
        assertEquals("sin", chooser.button.getText().toString());
        // A tapped display key becomes the key being edited.
        TextView displayAc = chooser.getWindow().getDecorView().findViewWithTag("ac");
        displayAc.performClick();
        assertEquals("AC", chooser.button.getText().toString());
        // The chooser now edits AC and shows AC's hue of 228, not sin's 159.
        assertEquals(228f, chooser.hue, 0f);
        chooser.getWindow().getDecorView().findViewWithTag("sin").performClick();

        touch(chooser.hueChooser, 0.5f, 0.5f);
        touch(chooser.colorChooser, 0.05f + 0.9f * 0.25f, 0.05f + 0.9f * 0.4f);
        touch(chooser.buttonDepthChooser, 0.05f + 0.9f * 0.5f, 0.5f);
        int top = Color.HSVToColor(new float[]{180f, .25f, .6f});
        assertEquals(top, topColor(chooser.button));
        // Opens the dialog from the row labelled with the text-colour string and returns the
        // colour it picked.
        int text = SettingsTest.pickColor(chooser, SettingsTest.withText(chooser.getWindow().getDecorView(), chooser.getString(R.string.button_color_text_colour)), true);
        assertEquals(text, chooser.button.getCurrentTextColor());
        SettingsTest.tap(chooser, R.string.button_color_save);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        SharedPreferences colors = chooser.getSharedPreferences("buttonColors", Context.MODE_PRIVATE);
        // Each entry's key is the key's tag followed by the field name.
        assertEquals(180f, colors.getFloat("sinhue", 0), 0.5f);
        assertEquals(.25f, colors.getFloat("sinsaturation", 0), 0.01f);
        assertEquals(.6f, colors.getFloat("sinvalue", 0), 0.01f);
        assertEquals(.5f, colors.getFloat("sindepth", 0), 0.01f);
        assertEquals(text, colors.getInt("sintextColor", 0));
        // Delivers the chooser's result to the grid, which then redraws sin from the saved values.
        shadowOf(select).receiveResult(chooserIntent, Activity.RESULT_OK, null);
        assertEquals(top, topColor(sin));
        assertEquals(text, sin.getCurrentTextColor());

        // Cancel keeps what was saved.
        select.findViewById(R.id.cos).performClick();
        chooserIntent = shadowOf(select).getNextStartedActivity();
        chooser = Robolectric.buildActivity(ButtonColorChooserActivity.class, chooserIntent).setup().get();
        SettingsTest.idle();
        touch(chooser.hueChooser, 0.9f, 0.5f);
        SettingsTest.tap(chooser, R.string.button_color_cancel);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        // Still five entries, so the cancelled cos edit wrote nothing.
        assertEquals(5, colors.getAll().size());

        // The calculator's and the graph editor's keypads show the saved colours.
        CalculatorActivity calculator = CalcTestSupport.open().get();
        assertEquals(top, topColor(calculator.findViewById(R.id.sin)));
        assertEquals(text, ((TextView) calculator.findViewById(R.id.sin)).getCurrentTextColor());
        // Opens the editor for one equation row of an empty, freshly opened list.
        EquationEditActivity editor = Graph2dTestSupport.open(Graph2dTestSupport.openList("", false), R.id.graphEquationb);
        assertEquals(top, topColor(editor.findViewById(R.id.sin)));
    }
}
