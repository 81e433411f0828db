/*
 * Shows the logical operation help as a dialog sized to 90% of the display width and 83% of its
 * height, placed near the top left corner, with its contents handed to SetDialogFragment along
 * with this fragment; the dialog style is set in onCreate before any view exists.
 */
package zaltara.graphiccalculator;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

// Logical operation manual
public class LogicHelpDialogFragment extends DialogFragment
{
    /**
     * With no dialog, showsDialog is turned off before the superclass runs, so the fragment is
     * handled as a plain view instead of a dialog.
     */
    @Override
    public void onActivityCreated(Bundle bundle)
    {if (getDialog() == null) setShowsDialog(false); super.onActivityCreated(bundle);}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {super.onCreate(savedInstanceState); setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);}

    // Creates the dialog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle bundle)
    {
        View v = inflater.inflate(R.layout.dialog_logichelp, vg, false);

        LinearLayout l = (LinearLayout)v.findViewById(R.id.dialogtop);
        Point p = new Point(); getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        l.setLayoutParams(new LinearLayout.LayoutParams((int)(0.9 * p.x), (int)(0.83 * p.y)));

        SetDialogFragment.setLogicHelpDialogFragment(v, this);

        // Sets position in top left with small offset
        Window w = getDialog().getWindow(); WindowManager.LayoutParams wl = w.getAttributes();
        // On a 1080 by 1920 display the box is 972 by 1593 pixels, placed at x 54, y 96.
        w.setGravity(Gravity.TOP|Gravity.LEFT); wl.x = (int)(0.05*p.x); wl.y = (int)(0.05*p.y);
        w.setAttributes(wl);

        // When restored from saved state, the dialog is dismissed rather than shown again.
        if (bundle != null) dismissAllowingStateLoss();
        return v;
    }
}
