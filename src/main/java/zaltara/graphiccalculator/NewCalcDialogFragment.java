/*
 * A dialog showing a link and a "don't show again" checkbox. Clicking the link plays a click
 * sound, sets showNew and dismisses the dialog. Every dismissal reports the checkbox state and
 * showNew to the host activity through NewCalcListener. The content is 80% of the display wide and
 * placed at fixed fractions of the screen. Once the link has its first layout, its height and text
 * sizes are derived from its width.
 */
package zaltara.graphiccalculator;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewCalcDialogFragment extends DialogFragment implements View.OnClickListener
{
    public interface NewCalcListener
    {
        void onNewCalcClose(boolean dontShowAgain, boolean newCalcClicked);
    }

    CheckBox checkBox;
    /**
     * Only the link's onClick sets this to true, so any other dismissal reports false.
     */
    boolean showNew = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_new_calc, container, false);

        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        LinearLayout calcTopLayout = (LinearLayout)v.findViewById(R.id.dialogtopnewcalc);

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        Point displaySize = new Point();
        display.getSize(displaySize);

        // With x at 10% of the width (set below), an 80% width centres the dialog. For a
        // 1080-pixel screen it is 864 wide, starting at 108.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams((int)(displaySize.x * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        calcTopLayout.setLayoutParams(params);

        View newCalcLabel = v.findViewById(R.id.linkNewCalc);
        newCalcLabel.setOnClickListener(this);

        // Touches outside the dialog no longer dismiss it.
        getDialog().setCanceledOnTouchOutside(false);

        checkBox = (CheckBox)v.findViewById(R.id.dontShowRate);

        Window window = getDialog().getWindow();

        CheckBoxClick checkClick = new CheckBoxClick();

        // The same view as checkBox; the CheckBox still toggles on its own, and this listener only
        // adds the click sound.
        View checkBoxLabel = v.findViewById(R.id.dontShowRate);
        checkBoxLabel.setOnClickListener(checkClick);

        WindowManager.LayoutParams wmlp = window.getAttributes();

        // With LEFT|TOP gravity, wmlp.x and wmlp.y are offsets from the screen's top-left corner.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        wmlp.x = (int)(displaySize.x * 0.1);
        wmlp.y = (int)(displaySize.y * 0.25);

        window.setAttributes(wmlp);

        TextView rateText = (TextView)v.findViewById(R.id.rateText);
        rateText.setTypeface(roboto);

        calcTopLayout.findViewById(R.id.linkNewCalc).addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    // Removed first so the requestLayout below does not trigger another resize.
                    v.removeOnLayoutChangeListener(this);

                    LinearLayout l = (LinearLayout)v;

                    int width = l.getWidth();

                    Paint testPaint = new Paint();

                    ViewGroup.LayoutParams params = l.getLayoutParams();
                    // The link's height is a quarter of its width, and its first line is fitted
                    // into 98% of its own width and width/16.5 of height. For a width of 864 that
                    // is 216 tall and about 52 for the text.
                    params.height = width / 4;
                    l.setLayoutParams(params);

                    TextView text1 = (TextView)l.findViewById(R.id.newText1);

                    testPaint.set(text1.getPaint());

                    String title = text1.getText().toString();
                    float textSize = TextSize.textSizeForRect(title, testPaint, text1.getWidth() * 0.98f, width / 16.5f);

                    textSize /= MainActivity.scaledDensity;

                    text1.setTextSize(textSize);

                    TextView text2 = (TextView)l.findViewById(R.id.newText2);

                    // The second line is kept at 80% of the first line's size.
                    text2.setTextSize(textSize * 0.8f);

                    v.requestLayout();
                }
            });

        if( savedInstanceState != null )
        {
            // a dialog restored from saved state is closed
            dismissAllowingStateLoss();
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Clearing showsDialog before super keeps DialogFragment from trying to attach content to
        // a dialog that doesn't exist.
        if( getDialog() == null )
        {
            setShowsDialog(false);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The host activity must implement NewCalcListener or this cast throws; the null check
        // covers a fragment that is no longer attached.
        NewCalcListener activity = (NewCalcListener)getActivity();
        if( activity != null )
        {
            activity.onNewCalcClose(checkBox.isChecked(), showNew);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v)
    {
        ButtonClick.playSound();

        showNew = true;

        dismiss();
    }

    public class CheckBoxClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            ButtonClick.playSound();
        }
    }
}
