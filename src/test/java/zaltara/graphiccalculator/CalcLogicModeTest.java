/*
 * A Robolectric test of logic mode in decimal. It covers the bitwise operators that replace the
 * usual keys and hex digit entry. It also checks NOT with two's complement, the unsigned toggle,
 * hex and binary display, and the keys that change the bit count, which report it in a toast.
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
public class CalcLogicModeTest
{
    @Test
    public void logicKeysBasesBitsAndTwosComplement()
    {
        // HDOB is a static field, so decimal must be set before the activity opens.
        CalculatorActivity.HDOB = CalculatorActivity.DEC;
        ActivityController<CalculatorActivity> c = open();
        click(c.get(), R.id.logic);
        CalculatorActivity a = c.get();
        // sqr is AND, pow OR, ln XOR, percent NAND, dms NOR, fract XNOR, inv NOT
        type(a, "12");
        click(a, R.id.sqr);
        type(a, "10=");
        // 12 AND 10: 1100 & 1010 = 1000 = 8.
        assertEquals("8", answer(a));
        type(a, "12");
        click(a, R.id.ln);
        type(a, "10=");
        // 12 XOR 10: 1100 ^ 1010 = 0110 = 6.
        assertEquals("6", answer(a));
        // hex digits A to F are on unmin, pi, fact, drg, hyp and sin; bc marks a hex number
        click(a, R.id.unmin);
        click(a, R.id.sin);
        click(a, R.id.bc);
        click(a, R.id.pow);
        type(a, "1=");
        // Hex AF is 175. OR with 1 leaves it at 175, since 175 is already odd.
        assertEquals("175", answer(a));
        click(a, R.id.inv);
        type(a, "0=");
        // In two's complement, NOT 0 is −1.
        assertEquals("-1", answer(a));
        click(a, R.id.bo);
        // Shown as unsigned, −1 in 16 bits is 65535.
        assertEquals("65535", answer(a));
        assertEquals("Unsigned", toast());
        click(a, R.id.root);
        assertEquals("Hexadecimal", toast());
        // Next the root key shows it in hexadecimal as FFFF, then in binary as sixteen ones.
        assertEquals("FFFF", answer(a));
        click(a, R.id.root);
        assertEquals("1111111111111111", answer(a));
        click(a, R.id.abs);
        // The abs key lowers the bit count from 16 to 15.
        assertEquals("Number of bits: 15", toast());
        // logicBits is a static field in MainActivity. From 60, the log key reports 1 bit.
        MainActivity.logicBits = 60;
        click(a, R.id.log);
        assertEquals("Number of bits: 1", toast());
    }
}
