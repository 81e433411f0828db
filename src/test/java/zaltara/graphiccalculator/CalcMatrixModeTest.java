/*
 * Robolectric tests of matrix mode. One checks the results of inverse, product, determinant, and
 * the error texts for incompatible, singular and unsupported input. The other checks that, in
 * gradians, minute and second parts typed with the dms key are converted.
 */
package zaltara.graphiccalculator;

import static org.junit.Assert.assertEquals;
import static zaltara.graphiccalculator.CalcTestSupport.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalcMatrixModeTest
{
    /** In matrix mode the bracket keys give [ and ], the percent key ; and the fraction key x⁻¹. */
    @Test
    public void matrixKeysGiveMatrixResultsAndErrors()
    {
        ActivityController<CalculatorActivity> c = open();
        click(c.get(), R.id.matrix);
        CalculatorActivity a = c.get();
        type(a, "((1%2)(3%4))f=");
        // The inverse of [[1;2][3;4]] is 1/(−2) × [[4;−2][−3;1]] = [[−2;1][1.5;−0.5]].
        assertEquals("[[-2;1][1.5;-0.5]]", answer(a));
        click(a, R.id.ac);
        type(a, "((1%2))*((3)(4))=");
        // The row [1 2] times the column [3;4] is 3 + 8 = 11.
        assertEquals("11", answer(a));
        click(a, R.id.ac);
        type(a, "((1%2))+((3))=");
        // A 1×2 matrix plus a 1×1 matrix gives the incompatible-matrices text as the answer.
        assertEquals("Incompatible matrices", answer(a));
        click(a, R.id.ac);
        type(a, "((1%2)(2%4))f=");
        // [[1;2][2;4]] has determinant 1·4 − 2·2 = 0, so it cannot be inverted.
        assertEquals("Singular matrix", answer(a));
        click(a, R.id.ac);
        tap(longPress(a, R.id.fract, "tagmatfrag"), R.id.dialogdet);
        type(a, "((1%2)(3%4))=");
        // det [[1;2][3;4]] = 4 − 6 = −2.
        assertEquals("-2", answer(a));
        click(a, R.id.ac);
        type(a, "((1%2))");
        click(a, R.id.dms);
        type(a, "=");
        // The dms key applied to a matrix gives the math-error text.
        assertEquals("Math error", answer(a));
    }

    @Test
    public void minutesAndSecondsAreConvertedToGradians()
    {
        ActivityController<CalculatorActivity> c = open();
        click(c.get(), R.id.matrix);
        CalculatorActivity a = c.get();
        click(a, R.id.drg);
        // Two presses of the drg key reach gradians.
        click(a, R.id.drg);
        assertEquals("Gradians", toast());
        type(a, "0");
        click(a, R.id.dms);
        type(a, "30");
        click(a, R.id.dms);
        type(a, "=");
        // 0°30′ is 0.5°, and 0.5 × 400/360 ≈ 0.5556 gradians.
        assertEquals("0.555555555555556", answer(a));
        click(a, R.id.ac);
        type(a, "0");
        click(a, R.id.dms);
        type(a, "0");
        click(a, R.id.dms);
        type(a, "36");
        click(a, R.id.dms);
        type(a, "=");
        // 0°0′36″ is 0.01°, and 0.01 × 400/360 ≈ 0.01111 gradians.
        assertEquals("0.0111111111111111", answer(a));
    }
}
