/*
 * Tests the settings screen, reached through the main menu as a user reaches it. Rows are driven
 * by tapping a value box or the button beside it, and views without ids are found by a depth-first
 * search for their text. After Save, each test reads the "graphcalcsettings" preferences and the
 * static fields that other activities read. Other tests cover the colour dialog, forcing English
 * on a French phone, the warning on Back, Cancel, the resets and the outgoing links. The helpers
 * here (idle, openSettings, withText, tap, pickColor) are also used by the key-colour test.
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
import android.view.ViewGroup;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest
{
    /**
     * Runs every task queued on the main looper, so posted UI work and fragment transactions are
     * done before the next step.
     */
    static void idle() {shadowOf(Looper.getMainLooper()).idle();}

    /** Opens Settings from the menu, as the user does. */
    static ActivityController<SettingsActivity> openSettings()
    {
        // setup runs the menu through create, start and resume. The settings button's started
        // intent is then replayed to build Settings.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.menu_settings).performClick();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        idle();
        return settings;
    }

    /** The first view under root that shows this text (the rows' buttons have no ids). */
    static View withText(View root, String text)
    {
        // contentEquals compares against the CharSequence itself, so styled text also matches.
        // When no view matches, null comes back, and tap then fails with a NullPointerException.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                // Children are searched in order and depth first, so the first match in layout
                // order wins.
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void tap(Activity activity, int stringId)
    {
        // performClick returns true only when a click listener ran, so this also checks that the
        // view is wired.
        assertTrue(withText(activity.getWindow().getDecorView(), activity.getString(stringId)).performClick());
        idle();
    }

    /** Taps a row's value box, or with step -1/+1 the button left/right of it. */
    static String tap(Activity activity, int id, int step)
    {
        View box = activity.findViewById(id);
        ViewGroup row = (ViewGroup) box.getParent();
        // The step indexes the box's siblings: 0 is the box itself, −1 the view before it and +1
        // the view after it. So the box and its two buttons must sit side by side in one
        // ViewGroup.
        assertTrue(row.getChildAt(row.indexOfChild(box) + step).performClick());
        // The text is read after the click, so it is the value the tap produced.
        return ((TextView) box).getText().toString();
    }

    @Before
    public void consentGiven()
    {
        // The consent question has its own test; here the ad screens start with it answered.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
    }

    @Test
    public void eachSettingChangesItsBoxAndSaveHandsItToItsReaders()
    {
        // Kept so that the one-step decrease can be checked against whatever volume the test
        // started from.
        int volume = MainActivity.volume;
        MainActivity.vibLength = 0;
        SettingsActivity settings = openSettings().get();
        // The language rows are only for phones in one of the translated languages.
        assertNull(settings.findViewById(R.id.lanRemove1));
        assertEquals("14", tap(settings, R.id.precisiontext, -1));
        assertEquals(settings.getString(R.string.engineering), tap(settings, R.id.outputmodebox, 0));
        assertEquals(settings.getString(R.string.surd), tap(settings, R.id.surdoutputbox, 0));
        assertEquals("r\u2220\u03b8", tap(settings, R.id.complexoutputbox, 0));
        assertEquals(settings.getString(R.string.gradians), tap(settings, R.id.polaranglebox, 0));
        assertEquals(settings.getString(R.string.comma), tap(settings, R.id.decimalMarkBox, 0));
        assertEquals("\u2044", tap(settings, R.id.divideSymbolBox, 0));
        assertEquals(settings.getString(R.string.space), tap(settings, R.id.thouSepBox, 0));
        // The third separator is the mark the decimal mark is not.
        assertEquals(settings.getString(R.string.point), tap(settings, R.id.thouSepBox, 0));
        assertEquals(settings.getString(R.string.like_cas), tap(settings, R.id.impMultBox, 0));
        assertEquals(settings.getString(R.string.off), tap(settings, R.id.autoCloseBox, 0));
        assertEquals(settings.getString(R.string.on), tap(settings, R.id.autoCloseGraphBox, 0));
        // Logic bits wrap round at 1 and 60.
        for (int i = 0; i < 15; i++) tap(settings, R.id.bitstext, -1);
        assertEquals("60", tap(settings, R.id.bitstext, -1));
        assertEquals("1", tap(settings, R.id.bitstext, 1));
        assertEquals(settings.getString(R.string.positive), tap(settings, R.id.twosComplementBox, 0));
        assertEquals(settings.getString(R.string.off), tap(settings, R.id.gridLineBox, 0));
        assertEquals(settings.getString(R.string.on), tap(settings, R.id.graphKeyBox, 0));
        assertEquals(settings.getString(R.string.infront), tap(settings, R.id.axisOnTopBox, 0));
        assertEquals(settings.getString(R.string.vertical), tap(settings, R.id.xHorizontalBox, 0));
        assertEquals(settings.getString(R.string.shadein), tap(settings, R.id.inequalityBox, 0));
        assertEquals("3", tap(settings, R.id.linewidth, 1));
        assertEquals("2", tap(settings, R.id.coordtext, -1));
        tap(settings, R.id.volumetext, -1);
        assertEquals(volume - 1, MainActivity.volume);
        assertEquals("1", tap(settings, R.id.haptictext, 1));
        // The key click vibrates at once for the new length.
        assertEquals(10, shadowOf((android.os.Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        tap(settings, R.string.settings_save);
        assertTrue(settings.isFinishing());

        SharedPreferences prefs = settings.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
        // Choices are stored as indices. For example, engineering is outputMode 1, gradians is
        // polarAngle 2, and the two separator taps give separatorType 2.
        assertEquals(14, prefs.getInt("precision", 0));
        assertEquals(1, prefs.getInt("outputMode", 0));
        assertTrue(prefs.getBoolean("surdOutput", false));
        assertEquals(1, prefs.getInt("complexOutput", 0));
        assertEquals(2, prefs.getInt("polarAngle", 0));
        // The decimal marker is stored as the character itself, not as the label shown in the box.
        assertEquals("\u1808", prefs.getString("decimalmarker", ""));
        assertEquals("\u2044", prefs.getString("dividesymbol", ""));
        assertEquals(2, prefs.getInt("separatorType", 0));
        assertTrue(prefs.getBoolean("impMult", false));
        assertFalse(prefs.getBoolean("autoClose", true));
        assertTrue(prefs.getBoolean("autoCloseGraph", false));
        assertEquals(1, prefs.getInt("logicBits", 0));
        assertFalse(prefs.getBoolean("twosComplement", true));
        assertFalse(prefs.getBoolean("lines", true));
        assertTrue(prefs.getBoolean("graphKey", false));
        assertTrue(prefs.getBoolean("axisOnTop", false));
        assertFalse(prefs.getBoolean("xHorizontal", true));
        assertFalse(prefs.getBoolean("shadeOut", true));
        assertEquals(3, prefs.getInt("lineWidth", 0));
        assertEquals(2, prefs.getInt("coordSize", 0));
        assertEquals(volume - 1, prefs.getInt("volume", 0));
        assertEquals(10, prefs.getLong("vibLength", 0));
        // The statics the calculator reads without a Context.
        assertEquals(14, CalculatorActivity.precision);
        assertEquals(1, CalculatorActivity.outputMode);
        assertEquals(2, CalculatorActivity.separatorType);
        assertEquals("\u1808", CalculatorActivity.decimalMarker);
        assertEquals(1, MainActivity.logicBits);
        assertTrue(MainActivity.impMult);

        // The next visit shows what was saved.
        settings = openSettings().get();
        assertEquals("14", ((TextView) settings.findViewById(R.id.precisiontext)).getText().toString());
        assertEquals(settings.getString(R.string.point), ((TextView) settings.findViewById(R.id.thouSepBox)).getText().toString());
        assertEquals(settings.getString(R.string.vertical), ((TextView) settings.findViewById(R.id.xHorizontalBox)).getText().toString());
    }

    /** Picks a colour in the colour dialog that the swatch opens; returns the dialog's colour. */
    static int pickColor(androidx.appcompat.app.AppCompatActivity activity, View swatch, boolean ok)
    {
        // The swatch shows a ColorSelectorDialogFragment under the tag "tagcolorselect". Idling
        // commits that transaction so the lookup finds it.
        assertTrue(swatch.performClick());
        idle();
        ColorSelectorDialogFragment dialog = (ColorSelectorDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tagcolorselect");
        // Touches at fixed fractions pick the same colour on every call. The dialog's colour is
        // returned even on cancel, so callers check the activity's field rather than the return
        // value.
        SettingsButtonColorTest.touch(dialog.hueChooser, 0.3f, 0.5f);
        SettingsButtonColorTest.touch(dialog.colorChooser, 0.7f, 0.2f);
        dialog.getDialog().findViewById(ok ? R.id.colordialogok : R.id.colordialogcancel).performClick();
        idle();
        return dialog.color;
    }

    @Test
    public void coloursPickedInTheColourDialogAreSavedAndTheCalculatorShowsThem()
    {
        SettingsActivity settings = openSettings().get();
        int before = settings.screenColor, backgroundBefore = settings.backgroundColor;
        pickColor(settings, settings.findViewById(R.id.screencolor), false);
        assertEquals(before, settings.screenColor);
        int background = pickColor(settings, settings.findViewById(R.id.backgroundcolor), true);
        int graph = pickColor(settings, settings.findViewById(R.id.graphbackgroundcolor), true);
        // The pick must differ from the old background, or the checks below could pass without any
        // change.
        assertTrue(background != backgroundBefore);
        assertEquals(background, ((android.graphics.drawable.ColorDrawable) settings.findViewById(R.id.backgroundcolor).getBackground()).getColor());
        tap(settings, R.string.settings_save);
        SharedPreferences prefs = settings.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
        assertEquals(background, prefs.getInt("backgroundcolour", 0));
        assertEquals(graph, prefs.getInt("graphBackgroundColor", 0));
        // The cancelled pick leaves the saved screen colour at its earlier value.
        assertEquals(before, prefs.getInt("screencolour", 0));

        CalculatorActivity calculator = CalcTestSupport.open().get();
        assertEquals(background, ((android.graphics.drawable.ColorDrawable) calculator.findViewById(R.id.calculatortoplevel).getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "fr-w360dp-h640dp-xhdpi")
    public void englishCanBeForcedOnAPhoneInAnotherLanguage()
    {
        SettingsActivity settings = openSettings().get();
        assertEquals(settings.getString(R.string.auto), ((TextView) settings.findViewById(R.id.languageBox)).getText().toString());
        assertEquals(settings.getString(R.string.english), tap(settings, R.id.languageBox, 0));
        tap(settings, R.string.settings_save);
        assertTrue(settings.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE).getBoolean("forceEnglish", false));
        assertTrue(MainActivity.forceEnglish);
        // The next Settings gets an English configuration although the device is French.
        assertEquals("en", openSettings().get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // forceEnglish is a static field, so it is put back for the tests that follow.
        MainActivity.forceEnglish = false;
    }

    @Test
    public void cancelAndBackDiscardChangesAndBackAsksFirst()
    {
        int volume = MainActivity.volume;
        long vibLength = MainActivity.vibLength;
        SettingsActivity settings = openSettings().get();
        // Back with nothing changed finishes at once, with no warning.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        settings = openSettings().get();
        tap(settings, R.id.volumetext, 1);
        tap(settings, R.id.precisiontext, -1);
        // With changes made, Back shows the warning dialog under "tagsetwarnfrag". Its "no" keeps
        // Settings open and its "yes" discards the changes.
        settings.onBackPressed();
        idle();
        SettingWarningDialogFragment warning = (SettingWarningDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("tagsetwarnfrag");
        warning.getDialog().findViewById(R.id.settingcloseno).performClick();
        idle();
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        idle();
        warning = (SettingWarningDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("tagsetwarnfrag");
        warning.getDialog().findViewById(R.id.settingcloseyes).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(volume, MainActivity.volume);

        settings = openSettings().get();
        tap(settings, R.id.haptictext, 1);
        tap(settings, R.id.gridLineBox, 0);
        tap(settings, R.string.settings_cancel);
        assertTrue(settings.isFinishing());
        assertEquals(vibLength, MainActivity.vibLength);
        // Nothing was saved in this test, so Cancel leaves the settings file empty.
        assertTrue(settings.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void resetsClearButtonColoursCalculatorColoursSettingsAndHelpMessages()
    {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
        SharedPreferences buttons = context.getSharedPreferences("buttonColors", Context.MODE_PRIVATE);
        SharedPreferences help = context.getSharedPreferences("helpShow", Context.MODE_PRIVATE);
        // Seeds two colour entries and two other settings, to show which reset clears which.
        prefs.edit().putInt("screencolour", 0xff112233).putInt("cursorColor", 0xff445566).putInt("precision", 5).putBoolean("lines", false).commit();
        buttons.edit().putFloat("sinhue", 10f).commit();
        help.edit().putBoolean("CalculatorActivity", false).commit();

        // A second tap takes a reset back.
        SettingsActivity settings = openSettings().get();
        // The reset button toggles. After one tap the same spot reads cancelreset, and tapping it
        // takes the reset back.
        tap(settings, R.string.settingreset);
        tap(settings, R.string.cancelreset);
        tap(settings, R.string.settings_save);
        assertEquals(0xff112233, prefs.getInt("screencolour", 0));
        assertEquals(1, buttons.getAll().size());

        settings = openSettings().get();
        tap(settings, R.string.settingreset);
        tap(settings, R.string.reset);
        tap(settings, R.string.settings_save);
        // The colour reset takes effect on Save. It empties the key colours and the help flags and
        // removes the colour entries, but keeps other settings such as precision.
        assertTrue(buttons.getAll().isEmpty());
        assertFalse(prefs.contains("screencolour"));
        assertFalse(prefs.contains("cursorColor"));
        assertEquals(5, prefs.getInt("precision", 0));
        assertTrue(help.getAll().isEmpty());

        // The global reset keeps only the calculator colours and puts the statics back.
        settings = openSettings().get();
        // Gives the decimal marker a non-default value, so the global reset has a static to
        // restore.
        tap(settings, R.id.decimalMarkBox, 0);
        tap(settings, R.string.settings_save);
        // Re-seeds a calculator colour to show that the global reset keeps it.
        prefs.edit().putInt("screencolour", 0xff112233).commit();
        settings = openSettings().get();
        tap(settings, R.string.globalreset);
        tap(settings, R.string.settings_save);
        assertEquals(0xff112233, prefs.getInt("screencolour", 0));
        assertFalse(prefs.contains("precision"));
        assertFalse(prefs.contains("lines"));
        // The defaults restored: precision 15, 16 logic bits, volume 10 and the resource decimal
        // point.
        assertEquals(15, CalculatorActivity.precision);
        assertEquals(16, MainActivity.logicBits);
        assertEquals(10, MainActivity.volume);
        assertEquals(context.getString(R.string.decimalpoint), CalculatorActivity.decimalMarker);
    }

    @Test
    public void storeLinksAndPrivacyPolicyOpen()
    {
        SettingsActivity settings = openSettings().get();
        settings.findViewById(R.id.link).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        // The first link is sent to a fixed package, with the listing address as its data.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=zaltara.graphiccalculatoradfree", store.getDataString());
        settings.findViewById(R.id.link2).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=zaltara.scientificcalculatorprof", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.privacyPolicyShow).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The privacy policy opens as a plain ACTION_VIEW of the address held in resources.
        assertEquals(settings.getString(R.string.privacy_statement), policy.getDataString());
    }
}
