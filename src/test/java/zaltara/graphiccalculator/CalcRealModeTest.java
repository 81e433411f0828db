/*
 * Drives the real-mode calculator through its keys and checks the text of the answer box. The
 * checks cover formatting by precision, output mode and digit grouping, error messages, the
 * bracket auto-close setting, the DRG angle cycle, and the fraction and DMS keys. Settings are
 * written to the shared preferences and then the app or the calculator is started again so they
 * are read. Their static copies outlast a test, so they are reset after each test.
 */
package zaltara.graphiccalculator;

import static org.junit.Assert.assertEquals;
import static zaltara.graphiccalculator.CalcTestSupport.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalcRealModeTest
{
    /** The settings live in statics that outlast a test. */
    @After
    public void defaultSettings()
    {
        // Without this reset, the precision 5 and scientific output written in the first test
        // would change the results of tests that run after it.
        CalculatorActivity.precision = 15;
        CalculatorActivity.outputMode = 0;
        CalculatorActivity.separatorType = 0;
    }

    @Test
    public void keysGiveResultsFormattedByTheSettings()
    {
        CalculatorActivity a = open().get();
        type(a, "2*3+4=");
        assertEquals("10", answer(a));
        click(a, R.id.ac);
        type(a, "1/3=");
        // At the default precision of 15, one third shows 15 digits after the point.
        assertEquals("0.333333333333333", answer(a));
        // as the settings screen stores precision, scientific output and thin-space grouping
        settings().edit().putInt("precision", 5).putInt("outputMode", 2).commit();
        // restartApp makes the app read the new precision and output mode from storage before the
        // calculator opens.
        restartApp();
        a = open().get();
        type(a, "1/3=");
        // Precision 5 with output mode 2 gives five significant digits and an exponent, so 1/3
        // becomes 3.3333 times ten to the minus 1.
        assertEquals("3.3333E-1", answer(a));
        settings().edit().putInt("outputMode", 0).putInt("separatorType", 1).commit();
        restartApp();
        a = open().get();
        type(a, "1234*1000=");
        // 1234*1000 = 1234000, grouped in threes from the right with a thin space between groups.
        assertEquals("1\u2009234\u2009000", answer(a));
    }

    @Test
    public void errorsAreShownAndASyntaxErrorMovesTheCursor()
    {
        CalculatorActivity a = open().get();
        type(a, "3+*2=");
        assertEquals("Syntax error", answer(a));
        // The cursor moves to index 2 of "3+*2", the position of the "*" that cannot follow "+".
        assertEquals(2, a.cursorPosition);
        click(a, R.id.ac);
        type(a, "0^0=");
        assertEquals("undefined", answer(a));
        click(a, R.id.ac);
        type(a, "2+3)=");
        assertEquals("Missing opening bracket", answer(a));
        // automatic closing of brackets is a setting
        click(a, R.id.ac);
        type(a, "(2+3=");
        assertEquals("5", answer(a));
        settings().edit().putBoolean("autoClose", false).commit();
        // A newly opened calculator, without restartApp, already follows the autoClose setting.
        a = open().get();
        type(a, "(2+3=");
        assertEquals("Missing closing bracket", answer(a));
    }

    @Test
    public void drgCyclesTheAngleUnitWithAToastAndKeepsIt()
    {
        ActivityController<CalculatorActivity> c = open();
        CalculatorActivity a = c.get();
        click(a, R.id.sin);
        type(a, "30=");
        assertEquals("0.5", answer(a));
        click(a, R.id.drg);
        assertEquals("Radians", toast());
        type(a, "=");
        // "=" evaluates the same sin 30 again, now in radians.
        assertEquals("-0.988031624092862", answer(a));
        click(a, R.id.drg);
        assertEquals("Gradians", toast());
        c.pause();
        // Pausing the calculator is enough to store the current angle unit under "drg" in the
        // settings.
        assertEquals(CalculatorActivity.GRADIANS, settings().getInt("drg", -1));
        a = open().get();
        click(a, R.id.sin);
        type(a, "100=");
        // sin 100 gradians is sin 90 degrees, which is 1, so the new calculator has picked up
        // gradians.
        assertEquals("1", answer(a));
        click(a, R.id.drg);
        // The cycle runs degrees, radians, gradians and then back to degrees.
        assertEquals("Degrees", toast());
    }

    @Test
    public void theFractionAndDmsKeysShowOtherFormsOfAResult()
    {
        CalculatorActivity a = open().get();
        type(a, "3/4=");
        click(a, R.id.fract);
        assertEquals("3/4", answer(a));
        click(a, R.id.fract);
        assertEquals("0.75", answer(a));
        click(a, R.id.pi);
        type(a, "/2=");
        click(a, R.id.fract);
        assertEquals("\u03c0/2", answer(a));
        click(a, R.id.root);
        type(a, "2)/2=");
        click(a, R.id.fract);
        assertEquals("\u221a2/2", answer(a));
        type(a, "214748.3649=");
        click(a, R.id.fract);
        // 214748.3649 = 2147483649/10000, and the numerator is above the largest int (2147483647);
        // the key still gives the fraction exactly.
        assertEquals("2147483649/10000", answer(a));
        type(a, "12.5125=");
        click(a, R.id.dms);
        // For 12.5125 degrees, 0.5125 × 60 = 30.75 minutes, and 0.75 × 60 = 45 seconds.
        assertEquals("12\u00b030\u201945\u201d", answer(a));
        click(a, R.id.dms);
        assertEquals("12.5125", answer(a));
        // while editing the same key enters the marks, which become degrees, minutes and seconds
        click(a, R.id.ac);
        for (String part : new String[]{"30", "15", "36"})
        {
            type(a, part);
            click(a, R.id.dms);
        }
        assertEquals("30\u00b015\u201936\u201d", equation(a));
        type(a, "=");
        // 30 + 15/60 + 36/3600 = 30 + 0.25 + 0.01 = 30.26.
        assertEquals("30.26", answer(a));
    }
}
