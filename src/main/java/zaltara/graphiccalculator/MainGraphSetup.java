/*
 * Finishes styling the 2D graph screen once its first layout has measured the views. After
 * detaching itself, it applies the Roboto fonts, gives the implicit, function and polar buttons
 * one fitted text size, colours the five equation swatches from the activity's own colour fields,
 * and fills the four view range boxes from MainGraphActivity's static values. A check for each
 * mode (FUNCTION, IMPLICIT, POLAR) then marks that mode's button pressed and sets the medium font
 * on that mode's headings; FUNCTION also fills the startX and deltaX boxes. Views are read from
 * activity fields, so they must be bound before the first layout pass.
 */
package zaltara.graphiccalculator;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

// Initial GUI setup in one place
public class MainGraphSetup implements ViewTreeObserver.OnGlobalLayoutListener
{
    MainGraphActivity activity;
    public MainGraphSetup(MainGraphActivity activity){this.activity=activity;}

    @Override
    public void onGlobalLayout()
    {
        // The listener is detached before any change, so the relayout caused by the new text sizes
        // does not run the setup again.
        View l = activity.findViewById(R.id.maingraphtoplevel); l.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        Paint paint = new Paint();
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");     // font
        Typeface tfm = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");

        TextView mg3 = (TextView)activity.findViewById(R.id.implicit); mg3.setTypeface(tf);
        // Unlike the 3D screen, the size here comes only from the reference string FUNCTIONAA
        // fitted to 90% of the width and 70% of the height, so it does not depend on the implicit
        // label's own text; on a 200 by 80 pixel button that area is 180 by 56.
        paint.set(mg3.getPaint()); float textsize = TextSize.textSizeForRect("FUNCTIONAA", paint, mg3.getWidth() * 0.9F, mg3.getHeight() * 0.7F)/MainActivity.scaledDensity;
        mg3.setTextSize(textsize);
        TextView mg4 = (TextView)activity.findViewById(R.id.function); mg4.setTypeface(tf); mg4.setTextSize(textsize);
        TextView mg5 = (TextView)activity.findViewById(R.id.polar); mg5.setTypeface(tf); mg5.setTextSize(textsize);

        activity.equationaBox.setTypeface(tf); activity.equationbBox.setTypeface(tf); activity.equationcBox.setTypeface(tf);
        activity.equationdBox.setTypeface(tf); activity.equationeBox.setTypeface(tf);

        // Colours here are read from the activity instance, while the range values below come from
        // static fields of MainGraphActivity.
        activity.AColorBox.setBackgroundColor(activity.AColor); activity.BColorBox.setBackgroundColor(activity.BColor);
        activity.CColorBox.setBackgroundColor(activity.CColor); activity.DColorBox.setBackgroundColor(activity.DColor);
        activity.EColorBox.setBackgroundColor(activity.EColor);

        activity.leftBox.setTypeface(tf); activity.lowerBox.setTypeface(tf); activity.widthBox.setTypeface(tf);
        activity.heightBox.setTypeface(tf);

        // leftBox is filled from centreHorizontal and lowerBox from centreVertical, each passed
        // through Double.toString, doubleResult and setAnswerSpacer.
        activity.leftBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(MainGraphActivity.centreHorizontal))));
        activity.lowerBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(MainGraphActivity.centreVertical))));
        activity.widthBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(MainGraphActivity.width))));
        activity.heightBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(MainGraphActivity.height))));

        // The three checks are separate ifs rather than else-ifs; a mode matching none of the
        // constants leaves every button clickable and every heading in its layout font.
        if (activity.mode == MainGraphActivity.FUNCTION)
        {
            activity.findViewById(R.id.function).setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_pressed));
            activity.findViewById(R.id.function).setClickable(false);

            activity.startXBox.setTypeface(tf); activity.deltaXBox.setTypeface(tf);
            // startX and deltaX are instance fields of the activity, formatted the same way as the
            // range values.
            activity.startXBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.startX))));
            activity.deltaXBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(activity.deltaX))));

            // The startX and deltaX labels take the regular font, unlike the medium weight
            // headings that follow.
            TextView temp = (TextView)activity.findViewById(R.id.startX); temp.setTypeface(tf);
            temp = (TextView)activity.findViewById(R.id.deltaX); temp.setTypeface(tf);

            temp = (TextView)activity.findViewById(R.id.mgEquations); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgGraph); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgIntegral); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgGradient); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgRoot); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgIntersection); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgTurnpoint); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgTable); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgTabset); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgBoundbox); temp.setTypeface(tfm);
        }
        // Implicit mode styles four headings, including a resolution heading that neither of the
        // other modes touches.
        if (activity.mode == MainGraphActivity.IMPLICIT)
        {
            activity.findViewById(R.id.implicit).setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_pressed));
            activity.findViewById(R.id.implicit).setClickable(false);

            TextView temp = (TextView)activity.findViewById(R.id.mgEquations); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgGraph); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgResolution); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgBoundbox); temp.setTypeface(tfm);
        }
        // Polar mode styles only the equations, graph and bounding box headings.
        if (activity.mode == MainGraphActivity.POLAR)
        {
            activity.findViewById(R.id.polar).setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_pressed));
            activity.findViewById(R.id.polar).setClickable(false);

            TextView temp = (TextView)activity.findViewById(R.id.mgEquations); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgGraph); temp.setTypeface(tfm);
            temp = (TextView)activity.findViewById(R.id.mgBoundbox); temp.setTypeface(tfm);
        }
    }
}
