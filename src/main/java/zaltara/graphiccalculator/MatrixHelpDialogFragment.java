/*
 * Help pop-up for matrix input: its root layout is sized to 90% of the display width and 83% of
 * its height, the view and fragment are passed to SetDialogFragment.setMatrixHelpDialogFragment,
 * and the window is pinned near the top-left corner.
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

public class MatrixHelpDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_matrixhelp, container, false);

        LinearLayout topLevel = (LinearLayout) view.findViewById(R.id.dialogtop);
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        topLevel.setLayoutParams(new LinearLayout.LayoutParams((int) (0.9d * size.x), (int)(0.83 * size.y)));

        SetDialogFragment.setMatrixHelpDialogFragment (view, this) ;

        // setting dialog position on screen
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        final int gravity = Gravity.TOP | Gravity.LEFT;
        window.setGravity(gravity);

        // A 5% left offset plus 90% width leaves 5% on the right, so the panel is centred across;
        // e.g. width 1080 gives x=54 and a 972-pixel panel.
        params.x = (int)(0.05d * size.x);
        params.y = (int)(0.05d * size.y);

        window.setAttributes(params);

        // Close the dialog when it is being restored from saved state
        if(savedInstanceState != null) {
            dismissAllowingStateLoss();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if(getDialog() == null) {
            // Must come before super.onActivityCreated, which reads this flag.
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

}
