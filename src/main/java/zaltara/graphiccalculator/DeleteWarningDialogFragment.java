/*
 * Asks the user to confirm a deletion with yes and no buttons, placed near the top of the screen
 * below the status bar. The tapped button's tag is passed to a listener that the caller supplies.
 * setDialogListener must be called before a click for the result to be delivered; without it the
 * dialog just closes.
 */
package zaltara.graphiccalculator;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class DeleteWarningDialogFragment extends DialogFragment implements View.OnClickListener {


    boolean listenerSet = false;
    zaltara.graphiccalculator.DialogListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_delete_warning, container, false);

        // Font
        Typeface RobotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        v.findViewById(R.id.deleteno).setOnClickListener(this);
        v.findViewById(R.id.deleteyes).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.deletewarningtext)).setTypeface(RobotoRegular);


        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        // status_bar_height is looked up by name in the platform resources. If it is not found the
        // identifier is 0, and the offset stays 0.
        int statusBarHeight = 0;
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getActivity().getResources().getDimensionPixelSize(resourceId);
        }

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // Example: a 2000 px display with a 60 px status bar puts the dialog's top at 0.10 * 2000
        // + 60 = 260 px.
        wlp.y = (int) (.10*size.y + statusBarHeight);
        window.setAttributes(wlp);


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

        // listenerSet keeps a click from reaching a listener that was never assigned. The result
        // is the tag of the tapped button, deleteno or deleteyes, as a string.
        if(listenerSet) {
            listener.onDialogResult(v.getTag().toString());
        }
        dismiss();

    }

    /**
     * Stores the listener in a plain field and marks it as set. The listener is not part of the
     * fragment's saved state.
     */
    public void setDialogListener(zaltara.graphiccalculator.DialogListener listener){

        this.listener = listener;
        listenerSet = true;

    }


}
