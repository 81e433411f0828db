/*
 * Stores a value in one memory of each calculator mode through the long-press Ans dialog, restarts
 * the app, and checks that each memory still holds its value. store and recall both work through
 * CalcTestSupport's key and dialog helpers. Each mode's memory dialog is found by its own fragment
 * tag, so the tag must match the mode that is open when Ans is long-pressed.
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
public class CalcMemoryTest
{
    /** Stores the result with the "to" button of a mode's memory dialog, opened by a long press on Ans. */
    static void store(CalculatorActivity a, String result, String tag, int toId)
    {
        type(a, result);
        tap(longPress(a, R.id.ans, tag), toId);
    }

    /** Inserts the memory, shows it with a long press, and evaluates it. */
    static void recall(CalculatorActivity a, String tag, int id, String shown)
    {
        DialogFragment memories = longPress(a, R.id.ans, tag);
        // A long press on a memory button shows its value as a toast without inserting it, so the
        // toast is checked before the tap that inserts.
        memories.getDialog().findViewById(id).performLongClick();
        assertEquals(shown, toast());
        tap(memories, id);
        type(a, "=");
        assertEquals(shown, answer(a));
    }

    @Test
    public void eachModesMemoriesSurviveARestart()
    {
        ActivityController<CalculatorActivity> c = open();
        store(c.get(), "7*3=", "tagansfrag", R.id.dialogtoM2);
        click(c.get(), R.id.complex);
        store(c.get(), "1+%=", "tagcompfrag", R.id.dialogtoz3);
        click(c.get(), R.id.matrix);
        store(c.get(), "((1%2))=", "tagmatmemfrag", R.id.dialogtoB);
        click(c.get(), R.id.logic);
        // HDOB is a static field, so it is set directly before the value is typed in logic mode.
        CalculatorActivity.HDOB = CalculatorActivity.DEC;
        store(c.get(), "9=", "taglogmemfrag", R.id.dialogtoL5);
        // The activity is fully torn down, so the recalls below see only what restartApp reloads
        // from storage.
        c.pause().stop().destroy();

        restartApp();
        CalculatorActivity a = open().get();
        // The new calculator opens in logic mode, the last one chosen. Each earlier mode is then
        // picked and the calculator reopened, in the reverse of the order in which the values were
        // stored.
        recall(a, "taglogmemfrag", R.id.dialogL5, "9");
        click(a, R.id.matrix);
        a = open().get();
        recall(a, "tagmatmemfrag", R.id.dialogB, "[[1;2]]");
        click(a, R.id.complex);
        a = open().get();
        recall(a, "tagcompfrag", R.id.dialogz3, "1+\ue8a7");
        click(a, R.id.real);
        a = open().get();
        recall(a, "tagansfrag", R.id.dialogM2, "21");
    }
}
