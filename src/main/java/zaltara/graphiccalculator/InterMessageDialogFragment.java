/*
 * Shows a message dialog that can't be cancelled. Its text comes from the "messageText" argument,
 * and its panel is sized to 80% by 30% of the screen and placed 10% in from the left and 25% down
 * from the top. The single close button plays a click sound, notifies the listener given to
 * setListener if there is one, then dismisses. An instance rebuilt from saved state closes itself
 * instead of showing again.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class InterMessageDialogFragment extends DialogFragment implements View.OnClickListener{

    public InterMessageDialogFragment(){
    }

    public interface InterMessageListener {
        void onInterMessageClose();
    }

    InterMessageDialogFragment.InterMessageListener sendback;
    String helpText;

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
        // Arguments must be set before the fragment is created. Without a "messageText" key,
        // helpText stays null and the layout's own text is kept.
        helpText = getArguments().getString("messageText");
        // Back presses and outside touches won't close it, so onClick is the only way out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){

        View v = inflater.inflate(R.layout.dialog_inter_message, container, false);
        Typeface robotoTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        LinearLayout topLevel = v.findViewById(R.id.dialogtopintermessage);
        //Save screen width and height to a point variable:
        Point point = new Point();
        //Set layout for the inter-message:
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // Example: on a 1080 by 1920 screen the panel is 864 by 576 pixels.
        topLevel.setLayoutParams(new LinearLayout.LayoutParams((int) (0.8*point.x), (int) (0.3*point.y)));
        //Set button to respond to touches:
        v.findViewById(R.id.closeHelp).setOnClickListener(this);
        //Define size and location of the dialog window:
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner. For 1080 by 1920
        // that gives x=108 and y=480, which centres the 80%-wide panel horizontally.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        windowParams.x = (int) (0.1*point.x);
        windowParams.y = (int) (0.25*point.y);
        window.setAttributes(windowParams);
        //Set the typeface and text of the new message:
        ((TextView) v.findViewById(R.id.helpText)).setTypeface(robotoTypeFace);
        if(helpText!=null) ((TextView) v.findViewById(R.id.helpText)).setText(helpText);
        //Dismiss when recreated from a saved state:
        if (savedInstance != null)
            dismissAllowingStateLoss();

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstance){
        // Without a dialog, showsDialog is switched off before the base call, so the view is
        // treated as ordinary content rather than being put into a dialog.
        if (this.getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstance);
    }

    @Override
    public void onClick(View v){
        ButtonClick.playSound();
        // The listener is optional; with none set, a click only closes the dialog.
        if(sendback!=null)sendback.onInterMessageClose();
        dismiss();
    }

    /**
     * The listener lives only in this field and is not saved with the fragment's state.
     */
    public void setListener(InterMessageDialogFragment.InterMessageListener g){
        sendback = g;
    }

}
