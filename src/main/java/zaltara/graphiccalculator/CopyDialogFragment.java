/*
 * Offers one button that copies a result string to the clipboard as plain text and then closes.
 * The string is passed in the fragment arguments under the key copyString. The dialog is anchored
 * to the top of the window and moved vertically relative to the on-screen position of
 * CalculatorActivity's COSButton. Because of that cast, it can only be hosted by
 * CalculatorActivity.
 */
package zaltara.graphiccalculator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class CopyDialogFragment extends DialogFragment implements View.OnClickListener {

    String copyString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);

        // The creator must set arguments before the fragment starts. Without any arguments this
        // line throws NullPointerException, and a missing key leaves copyString null.
        copyString = getArguments().getString("copyString");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_copy, container, false);

        // Font
        Typeface RobotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        v.findViewById(R.id.dialogcopyanswer).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogcopyanswer)).setTypeface(RobotoRegular);

        ((TextView) v.findViewById(R.id.dialogcopyanswer)).setTextSize(CalculatorActivity.defaultButtonTextSize);

        ((TextView) v.findViewById(R.id.dialogcopyanswer)).setHeight(CalculatorActivity.dialogHeight);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        Button comparisonButton = ((CalculatorActivity)getActivity()).COSButton;
        int[] buttonLoc = new int[2];
        // With TOP gravity, wlp.y is an offset from the top, set to 3.7 button heights above the
        // button's top edge. Example: a button at y = 1200 with height 100 puts the dialog at 1200
        // - 370 = 830.
        window.setGravity(Gravity.TOP);
        comparisonButton.getLocationOnScreen(buttonLoc);
        wlp.y = (int)(buttonLoc[1] - comparisonButton.getHeight()*3.7);
        window.setAttributes(wlp);

        // A recreated fragment closes itself instead of showing again after a configuration
        // change.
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

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Copy to clipboard
            ClipboardManager clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The first argument is only the clip's label; the copied text is copyString.
            // getSystemService may return null, so the clip is set only when a ClipboardManager
            // was returned.
            ClipData copiedData = ClipData.newPlainText("calculator result",copyString);
            if (clipBoard != null) {
                clipBoard.setPrimaryClip(copiedData);
            }
        }
        // The dialog is dismissed whether or not an activity was attached and the copy took place.
        dismiss();





    }


}
