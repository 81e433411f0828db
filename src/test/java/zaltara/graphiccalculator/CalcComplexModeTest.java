/*
 * A Robolectric test of complex mode. It switches the mode, types through CalcTestSupport, and
 * checks the answer text as component form, as polar form in radians and degrees, and through the
 * conjugate dialog reached by long-pressing the fraction key.
 */
package zaltara.graphiccalculator;

import static org.junit.Assert.assertEquals;
import static zaltara.graphiccalculator.CalcTestSupport.*;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalcComplexModeTest
{
    @Test
    public void complexKeysGiveComponentAndPolarForms()
    {
        ActivityController<CalculatorActivity> c = open();
        click(c.get(), R.id.complex);
        // The activity is fetched again after the mode switch, since the controller may hold a new
        // instance.
        CalculatorActivity a = c.get();
        // i is on the percent key, ∠ on the DRG key and arg on the fraction key
        type(a, "(1+2%)*(3-%)=");
        // (1+2i)(3−i) = 3 − i + 6i − 2i² = 5+5i.
        assertEquals("5+5\ue8a7", answer(a));
        click(a, R.id.drg);
        // In polar form the modulus is √50 ≈ 7.0710678 and the angle is π/4 ≈ 0.7853982 in
        // radians.
        assertEquals("7.07106781186548\u22200.785398163397448\ue8e1", answer(a));
        click(a, R.id.dms);
        // The dms key shows the same angle as 45 degrees.
        assertEquals("7.07106781186548\u222045\u00b0", answer(a));
        click(a, R.id.drg);
        assertEquals("5+5\ue8a7", answer(a));
        // Typing 2, the angle sign and 0 gives 2∠0, which evaluates to 2.
        type(a, "2");
        click(a, R.id.drg);
        type(a, "0=");
        assertEquals("2", answer(a));
        type(a, "f%=");
        // The arg of i is π/2 ≈ 1.5707963.
        assertEquals("1.5707963267949", answer(a));
        DialogFragment conj = longPress(a, R.id.fract, "tagconjfrag");
        tap(conj, R.id.dialogconjugate);
        // The conjugate of 1+2i is 1−2i, written with a true minus sign.
        type(a, "1+2%=");
        assertEquals("1\u22122\ue8a7", answer(a));
        tap(longPress(a, R.id.fract, "tagconjfrag"), R.id.dialogIm);
        type(a, "1+2%=");
        // The Im entry of the same dialog gives 2, the imaginary part of 1+2i.
        assertEquals("2", answer(a));
    }
}
