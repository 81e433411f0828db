package zaltara.graphiccalculator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaltara.graphiccalculator.CalcTestSupport.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The calculator's key dialogs, Settings' "Also available" rows, the intersection results and the
 * extra functions' symbols show their texts whole, on one line. Robolectric's default graphics
 * measure no text (a character is 1 px wide), so the widths come from the shipped font through
 * java.awt, at the sizes these screens have with real text metrics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextShowsWholeTest
{
    static double width(TextView t, float px) throws Exception
    {
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File("src/main/assets/Roboto-Regular.ttf")).deriveFont(px);
        return font.getStringBounds(t.getText().toString(), new FontRenderContext(null, true, true)).getWidth()
                + t.getTotalPaddingLeft() + t.getTotalPaddingRight();
    }

    static void fits(TextView t, float px) throws Exception
    {
        assertTrue(t.getText().toString(), width(t, px) <= t.getWidth());
    }

    static List<View> all(View v, List<View> found)
    {
        found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    @Test
    public void cutOffTextsShowWhole() throws Exception
    {
        ActivityController<CalculatorActivity> c = open();
        // The symbol column of the extra functions in real mode, 18 sp.
        click(c.get(), R.id.menureturn);
        ExtraFunctionActivity extra = Robolectric.buildActivity(ExtraFunctionActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        for (View entry : all(extra.findViewById(R.id.extraFunctionsTop), new ArrayList<>()))
            if (entry.getTag() != null && entry.isShown())
                fits((TextView) ((ViewGroup) entry).getChildAt(0), 36);

        // The keys of the small dialogs take the calculator's key size, 25 sp on this screen.
        Object[][] dialogs = {{0, R.id.fact, "tagfactfrag"}, {0, R.id.cos, "tagtrigfrag"}, {0, R.id.dms, "tagdmsfrag"},
                {R.id.hyp, R.id.cos, "taghypfrag"}, {R.id.matrix, R.id.abs, "tagabsfrag"}, {0, R.id.fract, "tagmatfrag"},
                {0, R.id.bo, "tagbrackfrag"}, {R.id.logic, R.id.minus, "tagunminfrag"}};
        for (Object[] d : dialogs)
        {
            if ((int) d[0] != 0) click(c.get(), (int) d[0]);
            CalculatorActivity.defaultButtonTextSize = 25;
            DialogFragment dialog = longPress(c.get(), (int) d[1], (String) d[2]);
            for (View key : all(dialog.getView(), new ArrayList<>()))
                if (key instanceof Button)
                {
                    fits((Button) key, 50);
                    assertTrue(d[2] + " key is too small to tap", key.getWidth() >= 96);
                }
            dialog.dismiss();
            idle();
        }

        // Settings sizes the link titles to 27 sp on this screen, and the lines below them to 80 % of it.
        SettingsActivity settings = SettingsTest.openSettings().get();
        fits(settings.findViewById(R.id.linktext2), 43.2f);
        fits(settings.findViewById(R.id.linktext4), 43.2f);

        // A = x² − 2 meets B = 3 − x at x = −2.791287847 between −4 and 0.
        String X = Graph2dTestSupport.X, MINUS = Graph2dTestSupport.MINUS;
        MainGraphActivity list = Graph2dTestSupport.openList("", false, X + Graph2dTestSupport.SQ + MINUS + "2", "3" + MINUS + X);
        IntersectionGraphActivity screen = Graph2dTestSupport.open(list, R.id.mgIntersection);
        screen.findViewById(R.id.lowerbound).performLongClick();
        Graph2dTestSupport.type(screen, "tagnumpad", "dialognumpadminus", "dialognumpad4", "dialognumpadenter");
        Graph2dTestSupport.touch(screen.findViewById(R.id.upperbound), android.view.MotionEvent.ACTION_DOWN, 1, 1);
        screen.findViewById(R.id.upperbound).performLongClick();
        Graph2dTestSupport.type(screen, "tagnumpad", "dialognumpad0", "dialognumpadenter");
        ViewGroup row = (ViewGroup) screen.findViewById(R.id.intersectionxresult).getParent();
        float used = 0;
        for (int i = 0; i < row.getChildCount(); i++) used += width((TextView) row.getChildAt(i), 32);
        assertTrue(used + " px for the results", used <= row.getWidth());
        assertTrue(((TextView) screen.findViewById(R.id.intersectionxresult)).getText().toString().startsWith("-2.791287847"));

    }
}
