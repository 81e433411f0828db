/*
 * Shows the complex-number help layout as a dialog sized to 90% of the screen width and 83% of its
 * height. The window is offset 5% from the top-left corner, which centres it horizontally. Its
 * contents are filled by SetDialogFragment.setComplexHelpDialogFragment. A dialog restored from
 * saved state is dismissed immediately.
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

public class ComplexHelpDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_complexhelp, container, false);
        // Size the dialog layout relative to the screen
        LinearLayout dialoglayout = (LinearLayout)view.findViewById(R.id.dialogtop);
        Point deviceSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(deviceSize);
        // On a 1080×1920 display the layout is 972×1593.
        dialoglayout.setLayoutParams(new LinearLayout.LayoutParams((int)(deviceSize.x*0.90), (int)(deviceSize.y*0.83)));
        SetDialogFragment.setComplexHelpDialogFragment(view, this);
        // Set dialog position
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        // A left offset of 5% plus 90% width leaves 5% on the right; on 1080×1920 the offsets are
        // x = 54 and y = 96.
        attributes.x = (int) (deviceSize.x*0.05);
        attributes.y = (int) (deviceSize.y*0.05);
        window.setAttributes(attributes);
        if (savedInstanceState != null) {dismissAllowingStateLoss();}
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turning off showsDialog when there is no dialog stops super from attaching the view to a
        // missing dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);

    }
}
