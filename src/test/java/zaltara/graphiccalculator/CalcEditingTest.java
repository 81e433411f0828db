/*
 * Robolectric tests of editing and history. The first test moves the cursor, deletes, and places
 * the cursor by touch. It checks that an operator continues from Ans and that pressing = repeats
 * the last step. It steps through the history, which is kept across restarts. The second test
 * checks that the mode is stored in settings and that each mode keeps its own history.
 */
package zaltara.graphiccalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static zaltara.graphiccalculator.CalcTestSupport.*;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalcEditingTest
{
    @Test
    public void cursorDeleteHistoryAndAns()
    {
        ActivityController<CalculatorActivity> c = open();
        CalculatorActivity a = c.get();
        type(a, "12+3");
        click(a, R.id.cursorleft);
        click(a, R.id.cursorleft);
        // In "12+3" the cursor starts at 4. Two moves left put it at 2, and delete removes the
        // "2", leaving "1+3" with the cursor at 1.
        click(a, R.id.del);
        type(a, "5");
        // After that, typing 5 gives "15+3".
        assertEquals("15+3", equation(a));
        click(a, R.id.cursorright);
        click(a, R.id.sin);
        click(a, R.id.cursorleft);
        // The cursor passes over the inserted function as a unit. It lands back at 3 going left
        // and at 5 going right.
        assertEquals(3, a.cursorPosition);
        click(a, R.id.cursorright);
        assertEquals(5, a.cursorPosition);
        click(a, R.id.del);
        // Deleting at 5 removes the whole function and restores "15+3".
        assertEquals("15+3", equation(a));
        // a tap in the equation box places the cursor
        long t = SystemClock.uptimeMillis();
        // A down and an up at x = 0 count as a tap at the left edge, which puts the cursor at 0.
        a.findViewById(R.id.equationbox).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
        a.findViewById(R.id.equationbox).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 5, 0));
        assertEquals(0, a.cursorPosition);
        type(a, "=");
        // 15+3 = 18.
        assertEquals("18", answer(a));
        // an operator continues from Ans, and = again repeats with the new Ans
        type(a, "*2=");
        // The equation starts with the Ans token, so 18 × 2 = 36. Pressing = again uses the new
        // Ans: 36 × 2 = 72.
        assertEquals("\ue882\u00d72", equation(a));
        assertEquals("36", answer(a));
        type(a, "=");
        assertEquals("72", answer(a));
        type(a, "7=");
        click(a, R.id.lastequation);
        // The last entry, "7", is previous calculation 1. One more step back gives the Ans×2 entry
        // with its answer 72.
        assertEquals("Previous calculation 1", toast());
        assertEquals("7", equation(a));
        click(a, R.id.lastequation);
        assertEquals("\ue882\u00d72", equation(a));
        assertEquals("72", answer(a));
        click(a, R.id.nextequation);
        click(a, R.id.nextequation);
        // Two steps forward return to the current calculation.
        assertEquals("Current calculation", toast());
        // the history is kept for the next start
        c.pause().stop().destroy();
        a = open().get();
        click(a, R.id.lastequation);
        assertEquals("7", equation(a));
        click(a, R.id.ac);
        assertEquals("", equation(a));
        assertEquals("", answer(a));
    }

    @Test
    public void eachModeKeepsItsOwnHistoryAndTheModeIsKept()
    {
        ActivityController<CalculatorActivity> c = open();
        type(c.get(), "1+1=");
        click(c.get(), R.id.matrix);
        // Changing the mode writes it at once to the calcMode setting.
        assertEquals(CalculatorActivity.MATRIX, settings().getInt("calcMode", -1));
        type(c.get(), "2*2=");
        c.pause().stop().destroy();
        CalculatorActivity a = open().get();
        assertEquals(CalculatorActivity.MATRIX, a.mode);
        // The key of the active mode is not clickable.
        assertFalse(a.findViewById(R.id.matrix).isClickable());
        click(a, R.id.lastequation);
        assertEquals("2\u00d72", equation(a));
        click(a, R.id.real);
        a = open().get();
        click(a, R.id.lastequation);
        // Back in real mode, the history is the real one, so the matrix entry does not appear.
        assertEquals("1+1", equation(a));
    }
}
