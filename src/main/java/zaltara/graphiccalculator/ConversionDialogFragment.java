/*
 * Shows a dialog of conversion choices sized to 90% of the screen and placed 5% in from the
 * top-left corner. onClick plays a sound, reports the tapped view's tag to the hosting activity
 * through DialogListener and then closes the dialog. An instance restored from saved state closes
 * itself at once.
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

public class ConversionDialogFragment extends DialogFragment implements View.OnClickListener{



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog theme must be applied here, before the dialog is built, because setStyle has
        // no effect once onCreateDialog has run.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_conversions, container, false);

        // Size the dialog to 90% of the screen
        LinearLayout dialog = (LinearLayout) v.findViewById(R.id.dialogtop2);
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        dialog.setLayoutParams(new LinearLayout.LayoutParams((int)(size.x*0.9),(int)(size.y*0.9)));

        // Passes the inflated view, and this fragment as its View.OnClickListener, to
        // SetDialogFragment.setConvDialogFragment.
        SetDialogFragment.setConvDialogFragment(v, this);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // With TOP|LEFT gravity, wlp.x and wlp.y are offsets from the top-left corner. On a 1000 x
        // 2000 px display the dialog is 900 x 1800 px at (50, 100), which leaves a 5% margin on
        // every side.
        window.setGravity(Gravity.TOP|Gravity.LEFT);


        // Set Dialog position 5% in from the left
        wlp.x = (int) (0.05*size.x);

        // and 5% down from the top
        wlp.y = (int) (0.05*size.y);
        window.setAttributes(wlp);


        // A non-null savedInstanceState means the fragment is being recreated. The restored dialog
        // closes itself instead of reappearing, using the state-loss variant because this runs
        // during restoration.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }

        return v;


    }


    @Override
    public void onActivityCreated(Bundle arg0) {

        // Without a dialog, show as a plain fragment
        if (getDialog() == null) {
            setShowsDialog(false);
        }

        super.onActivityCreated(arg0);

    }




    @Override
    public void onClick(View v) {

        ButtonClick.playSound();

        // The cast throws ClassCastException if the host does not implement DialogListener. Every
        // clickable view needs a tag, or getTag().toString() throws NullPointerException.
        DialogListener activity = (DialogListener) getActivity();
        if (activity != null) {
            activity.onDialogResult(v.getTag().toString());
            }
        dismiss();


    }


}
