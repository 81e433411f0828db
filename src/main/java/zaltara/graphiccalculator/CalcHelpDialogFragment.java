/*
 * Shows the calculator help layout as a dialog that is 90% of the screen width and 83% of its
 * height, offset 5% from the top-left corner. The content setup is handed to
 * SetDialogFragment.setCalcHelpDialogFragment.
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

public class CalcHelpDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, so a title area is kept, with the look coming from Dialogtheme.
        setStyle(0, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_calchelp, container, false);
        LinearLayout wrapper;
        Point point;
        wrapper = view.findViewById(R.id.dialogtop);
        point = new Point();

        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        //size the help dialog relative to the screen
        wrapper.setLayoutParams(new LinearLayout.LayoutParams((int) (0.9 * point.x), (int) (0.83 * point.y)));
        SetDialogFragment.setCalcHelpDialogFragment(view, this);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        params.x = (int) (0.05 * point.x);
        params.y = (int) (0.05 * point.y);
        window.setAttributes(params);
        // A dialog rebuilt from saved state is dismissed at once rather than shown again.
        if (savedInstanceState != null)
            dismissAllowingStateLoss();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //no dialog exists, so do not try to show one
        if (getDialog() == null) {
            // This has to be set before the super call so the base class does not try to attach
            // the view to a dialog that does not exist.
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
