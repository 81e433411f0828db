/*
 * A Robolectric test of the extra-functions list. The calculator's menu key starts
 * ExtraFunctionActivity. The helper runs that activity from the same intent, clicks an entry by
 * its view tag, and hands the result back to the calculator. The calculator then opens the dialog
 * for that entry. The test checks that which entries exist depends on the calculator's mode.
 */
package zaltara.graphiccalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zaltara.graphiccalculator.CalcTestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalcExtraFunctionsTest
{
    /** Opens the extra functions from the menu key, taps the entry with tag and hands the choice back. */
    static DialogFragment choose(CalculatorActivity a, String tag, String dialogTag)
    {
        click(a, R.id.menureturn);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The menu key must start ExtraFunctionActivity with an intent. The same intent is used
        // both to build that activity and to deliver its result.
        assertEquals(ExtraFunctionActivity.class.getName(), intent.getComponent().getClassName());
        ExtraFunctionActivity extra = Robolectric.buildActivity(ExtraFunctionActivity.class, intent).setup().get();
        View entry = extra.findViewById(R.id.extraFunctionsTop).findViewWithTag(tag);
        // A missing tag means the list for this mode has no such entry, and the caller sees null.
        if (entry == null)
            return null;
        entry.performClick();
        ShadowActivity shadow = shadowOf(extra);
        // Clicking an entry must finish with RESULT_OK. Its result intent is then passed to the
        // calculator as if returned by the system.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(a).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        // The calculator shows the dialog through a fragment transaction, so the looper runs first
        // before the tag lookup.
        idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(dialogTag);
    }

    @Test
    public void theChosenExtraFunctionOpensItsDialogInTheCalculator()
    {
        ActivityController<CalculatorActivity> c = open();
        CalculatorActivity a = c.get();
        tap(choose(a, "hyp", "taghypfrag"), R.id.dialogsech);
        type(a, "0=");
        // sech(0) = 1.
        assertEquals("1", answer(a));
        assertNotNull(choose(a, "help", "tagcalchelpfrag"));
        // the list follows the mode: no matrix entries in real mode, the logic list in logic mode
        assertNull(choose(a, "matrixops", "tagmatfrag"));
        click(a, R.id.matrix);
        a = c.get();
        assertNotNull(choose(a, "matrixops", "tagmatfrag"));
        assertNull(choose(a, "conj", "tagconjfrag"));
        assertNull(choose(a, "fracperc", "tagabsfrag"));
        // HDOB is static, so the decimal base set here stays in effect for the rest of this test
        // run.
        CalculatorActivity.HDOB = CalculatorActivity.DEC;
        click(a, R.id.logic);
        a = c.get();
        assertNull(choose(a, "root", "tagpowfrag"));
        assertNotNull(choose(a, "logmem", "taglogmem"));
        // The unary minus entry and then 5 give −5.
        tap(choose(a, "unarymin", "tagunminfrag"), R.id.dialogunaryminus);
        type(a, "5=");
        assertEquals("-5", answer(a));
    }
}
