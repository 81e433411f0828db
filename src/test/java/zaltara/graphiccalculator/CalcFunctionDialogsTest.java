/*
 * Robolectric tests of the function dialogs opened by long-pressing calculator keys. A helper
 * clears the calculator, types a prefix, opens the dialog by tag, taps one button, types the rest,
 * and returns the answer. The first test checks one known result per dialog across the inverse and
 * hyperbolic toggles and matrix mode. The second checks that every constant and every conversion
 * gives a value different from all the others.
 */
package zaltara.graphiccalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static zaltara.graphiccalculator.CalcTestSupport.*;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalcFunctionDialogsTest
{
    /** Clears, types before, long-presses key, taps button in its dialog, types after and returns the result. */
    static String use(CalculatorActivity a, String before, int key, String tag, int button, String after)
    {
        click(a, R.id.ac);
        type(a, before);
        tap(longPress(a, key, tag), button);
        type(a, after);
        return answer(a);
    }

    @Test
    public void longPressedKeysOpenTheirFunctionDialogs()
    {
        ActivityController<CalculatorActivity> c = open();
        CalculatorActivity a = c.get();
        // Angles are in degrees here, so sec 60° = 1/cos 60° = 2.
        assertEquals("2", use(a, "", R.id.cos, "tagtrigfrag", R.id.dialogsec, "60="));
        assertEquals("3", use(a, "", R.id.root, "tagpowfrag", R.id.dialogroot3, "27="));
        assertEquals("8", use(a, "2", R.id.sqr, "tagpowfrag", R.id.dialogpow3, "="));
        // 4 raised to −1 is 0.25.
        assertEquals("0.25", use(a, "4", R.id.root, "tagpowfrag", R.id.dialogpowminus1, "="));
        assertEquals("3", use(a, "", R.id.log, "taglogfrag", R.id.dialoglog2, "8="));
        // With n = 5 and r = 2: 5C2 = 10 and 5P2 = 20. Gamma(5) = 4! = 24.
        assertEquals("10", use(a, "5", R.id.fact, "tagfactfrag", R.id.dialogC, "2="));
        assertEquals("20", use(a, "5", R.id.fact, "tagfactfrag", R.id.dialogP, "2="));
        assertEquals("24", use(a, "", R.id.fact, "tagfactfrag", R.id.dialogGamma, "5="));
        assertEquals("9.80665", use(a, "", R.id.pi, "tagconstfrag", R.id.constantline21, "="));
        assertEquals("0.0254", use(a, "1", R.id.dot, "tagconvfrag", R.id.cv1, "="));
        // 100 gradians is 90 degrees.
        assertEquals("90", use(a, "100", R.id.dms, "tagdmsfrag", R.id.dialoggradian, "="));
        click(a, R.id.inv);
        // The inverse toggle changes which dialog the cos key opens. arcsec 2 = 60°.
        assertEquals("60", use(a, "", R.id.cos, "taginvtrigfrag", R.id.dialogarcsec, "2="));
        click(a, R.id.hyp);
        // With both toggles on, arccosech 1 = asinh 1 ≈ 0.881373587.
        assertEquals("0.881373587019543", use(a, "", R.id.cos, "taginvhypfrag", R.id.dialogarccosech, "1="));
        click(a, R.id.inv);
        // Turning the inverse toggle off again leaves only the hyperbolic one, so sech 0 = 1.
        assertEquals("1", use(a, "", R.id.cos, "taghypfrag", R.id.dialogsech, "0="));
        click(a, R.id.matrix);
        a = c.get();
        // In matrix mode the abs key's dialog holds the fraction, so 1 over 4 gives 0.25.
        assertEquals("0.25", use(a, "1", R.id.abs, "tagabsfrag", R.id.dialogfract, "4="));
        // An identity of size 2 gives the 2×2 identity matrix.
        assertEquals("[[1;0][0;1]]", use(a, "", R.id.fract, "tagmatfrag", R.id.dialogident, "2="));
        // Transposing [[1;2][3;4]] gives [[1;3][2;4]].
        assertEquals("[[1;3][2;4]]", use(a, "((1%2)(3%4))", R.id.fract, "tagmatfrag", R.id.dialogtranspose, "="));
        // The bracket dialogs give round brackets, so (1+1) is the scalar 2. Times [[1;2]] it
        // gives [[2;4]].
        use(a, "", R.id.bo, "tagbrackfrag", R.id.dialogbracketopen, "1+1");
        tap(longPress(a, R.id.bc, "tagbrackfrag"), R.id.dialogbracketclose);
        type(a, "*((1%2))=");
        assertEquals("[[2;4]]", answer(a));
    }

    @Test
    public void everyConstantAndConversionGivesItsOwnValue()
    {
        CalculatorActivity a = open().get();
        Set<String> values = new HashSet<>();
        for (int i = 1; i <= 26; i++)
        {
            DialogFragment constants = longPress(a, R.id.pi, "tagconstfrag");
            // The button ids are looked up by name at run time, so constantline1 to constantline26
            // must all exist.
            tap(constants, constants.getResources().getIdentifier("constantline" + i, "id", a.getPackageName()));
            type(a, "=");
            values.add(answer(a));
        }
        // Each of the 26 constants must give a different answer.
        assertEquals(26, values.size());
        values.clear();
        for (int i = 1; i <= 46; i++)
        {
            // Each conversion is applied to 2. None may show an error, and all 46 answers must
            // differ.
            type(a, "2");
            DialogFragment conversions = longPress(a, R.id.dot, "tagconvfrag");
            tap(conversions, conversions.getResources().getIdentifier("cv" + i, "id", a.getPackageName()));
            type(a, "=");
            assertFalse(answer(a), answer(a).contains("error"));
            values.add(answer(a));
        }
        assertEquals(46, values.size());
    }
}
