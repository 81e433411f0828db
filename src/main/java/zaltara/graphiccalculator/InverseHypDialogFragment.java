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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Shows three inverse hyperbolic function buttons across the full screen width, styled with the
 * Roboto typeface and the calculator's shared button text size and height. The window uses top
 * gravity, with its y set to the activity's cos button top minus 1.6 button heights. A tap plays a
 * click sound, passes the tapped button's own label to the host activity through DialogListener,
 * then closes. An instance recreated from saved state dismisses at once.
 */
public class InverseHypDialogFragment extends DialogFragment implements View.OnClickListener {
    public InverseHypDialogFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){

        View v = inflater.inflate(R.layout.dialog_inversehyp, container, false);
        //This code selects the Roboto typeface:
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        //Add listeners to all the buttons:
        v.findViewById(R.id.dialogarccosech).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarccosech)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogarccosech)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogarccosech)).setHeight(CalculatorActivity.dialogHeight);
        // Each button needs the same four calls; leaving out the listener makes it ignore taps,
        // and leaving out the others makes it look different from its neighbours.
        v.findViewById(R.id.dialogarcsech).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarcsech)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogarcsech)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogarcsech)).setHeight(CalculatorActivity.dialogHeight);
        v.findViewById(R.id.dialogarccoth).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarccoth)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogarccoth)).setTextSize(CalculatorActivity.defaultButtonTextSize);
        ((TextView) v.findViewById(R.id.dialogarccoth)).setHeight(CalculatorActivity.dialogHeight);

        LinearLayout topLevel = v.findViewById(R.id.invhyptop);
        //Save screen width and height to a point variable:
        Point point = new Point();
        //Set layout for calculator-size keyboard:
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // The width is the full screen width in pixels, and the height follows the content.
        topLevel.setLayoutParams(new LinearLayout.LayoutParams(point.x, LinearLayout.LayoutParams.WRAP_CONTENT));

        //Define size and location of the dialog window:
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        //Cos button is used as a reference:
        Button cosButton = getActivity().findViewById(R.id.cos);
        // The cos button is looked up in the activity's view, so the host layout must contain
        // R.id.cos.
        window.setGravity(Gravity.TOP);
        //Find absolute position of the chosen button to use as the anchor:
        int[] positionOfButton = new int[2];
        cosButton.getLocationOnScreen(positionOfButton);
        // Example: a cos button with its top at y=900 and a height of 100 gives y = 900 - 160 =
        // 740.
        windowParams.y = (int) (positionOfButton[1]-1.6*cosButton.getHeight());
        window.setAttributes(windowParams);

        // A non-null saved state means the fragment was recreated, so it closes instead of
        // appearing again.
        if (savedInstance != null)
            dismissAllowingStateLoss();

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstance){
        // When no dialog exists, showsDialog is turned off before the base call so the view isn't
        // handed to a dialog.
        if (this.getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstance);
    }

    @Override
    public void onClick(View v){
        ButtonClick.playSound();
        // The host activity must implement DialogListener or the cast throws. The button's label
        // text is the result string.
        DialogListener callingActivity = (DialogListener) getActivity();
        if(callingActivity!=null)callingActivity.onDialogResult(((TextView) v).getText().toString());
        dismiss();
    }
}
