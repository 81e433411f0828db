/*
 * Robolectric tests of the clipboard dialogs and the help dialogs. Long-pressing the answer box
 * copies the result. Long-pressing the equation box pastes a number, and text that is not a number
 * is refused with a toast. A second test checks that first-run help returns on every start until
 * "don't show again" is ticked. It also checks that long-pressing the equals key opens a different
 * help dialog for each mode, found by its tag.
 */
package zaltara.graphiccalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zaltara.graphiccalculator.CalcTestSupport.*;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalcCopyPasteHelpTest
{
    @Test
    public void theResultIsCopiedAndANumberPasted()
    {
        ActivityController<CalculatorActivity> c = open();
        CalculatorActivity a = c.get();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        click(a, R.id.complex);
        a = c.get();
        // 1/4 − 2i gives 0.25 − 2i.
        type(a, "1/4-2%=");
        tap(longPress(a, R.id.answerbox, "tagcopyfrag"), R.id.dialogcopyanswer);
        // The copied text uses a plain "i" and a true minus sign.
        assertEquals("0.25\u22122i", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // "1,5e3" is pasted as 1500, since the comma is read as a decimal point, so adding 1 gives
        // 1501.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "1,5e3"));
        tap(longPress(a, R.id.equationbox, "tagpastefrag"), R.id.dialogpaste);
        type(a, "+1=");
        assertEquals("1501", answer(a));
        // A string with trailing letters is refused, and the toast text is checked.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "12abc"));
        tap(longPress(a, R.id.equationbox, "tagpastefrag"), R.id.dialogpaste);
        assertEquals("Not a valid number", toast());
    }

    @Test
    public void firstRunHelpUntilDismissedForGoodAndEachModesHelp()
    {
        CalculatorActivity a = open().get();
        DialogFragment help = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("taghelpfrag");
        assertEquals(a.getString(R.string.helpdialogtext), ((TextView) help.getDialog().findViewById(R.id.helpText)).getText().toString());
        tap(help, R.id.closeHelp);
        // Closing without the checkbox ticked lets the help appear again on the next start.
        a = open().get();
        help = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("taghelpfrag");
        ((CheckBox) help.getDialog().findViewById(R.id.dontShowHelp)).setChecked(true);
        tap(help, R.id.closeHelp);
        a = open().get();
        // Once "don't show again" was ticked, no first-run help appears.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("taghelpfrag"));
        assertTrue(longPress(a, R.id.eq, "tagcalchelpfrag").isAdded());
        int[] modes = {R.id.complex, R.id.matrix, R.id.logic};
        String[] tags = {"tagcomplexhelpfrag", "tagmatrixhelpfrag", "taglogichelpfrag"};
        for (int i = 0; i < modes.length; i++)
        {
            click(a, modes[i]);
            // The chosen mode is stored, so the newly opened calculator starts in it, and the
            // equals key opens that mode's help.
            a = open().get();
            assertNotNull(tags[i], longPress(a, R.id.eq, tags[i]));
        }
    }
}
