/*
 * Finishes styling the 3D graph screen once its first layout has given the views real sizes. It
 * detaches itself at once, loads the two Roboto fonts from assets, fits one text size to the mode
 * buttons and shares it among all three, colours the five equation swatches from
 * Main3DGraphActivity's static colours, fills the six bounding box fields from its static centre
 * and size values, and marks the current mode's button as pressed. It reads view fields of the
 * activity directly, so those views must be bound before the first layout pass.
 */
package zaltara.graphiccalculator;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Main3dGraphSetUp implements ViewTreeObserver.OnGlobalLayoutListener
{
    Main3DGraphActivity activity;
    public Main3dGraphSetUp(Main3DGraphActivity activity){this.activity=activity;}

    @Override
    public void onGlobalLayout()
    {
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");     // font
        Typeface tfm = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");

        // Removing the listener first keeps this a one-shot setup; the text size changes below
        // cause new layout passes that would otherwise call it again.
        View l = activity.findViewById(R.id.maingraphtoplevel); l.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Automatically sets text size to fit box
        Paint paint = new Paint();
        TextView mg3 = (TextView)activity.findViewById(R.id.spherical); mg3.setTypeface(tf);
        paint.set(mg3.getPaint());
        // The size is the smaller of what fits the label's own text and what fits the reference
        // string FUNCTIONAA inside 90% of the width and 70% of the height (180 by 56 on a 200 by
        // 80 pixel button), so a short label is capped at the reference size; dividing by
        // scaledDensity turns the pixel result into the sp units setTextSize(float) takes.
        float textsize = Math.min(TextSize.textSizeForRect(mg3.getText().toString(), paint, mg3.getWidth() * 0.9F, mg3.getHeight() * 0.7F), TextSize.textSizeForRect("FUNCTIONAA", paint, mg3.getWidth() * 0.9F, mg3.getHeight() * 0.7F))/MainActivity.scaledDensity;
        mg3.setTextSize(textsize);
        // The function and implicit buttons reuse the spherical button's size so all three match.
        TextView mg4 = (TextView)activity.findViewById(R.id.function); mg4.setTypeface(tf); mg4.setTextSize(textsize);
        TextView mg5 = (TextView)activity.findViewById(R.id.implicit); mg5.setTypeface(tf); mg5.setTextSize(textsize);

        activity.equationaBox.setTypeface(tf); activity.equationbBox.setTypeface(tf); activity.equationcBox.setTypeface(tf);
        activity.equationdBox.setTypeface(tf); activity.equationeBox.setTypeface(tf);

        activity.AColorBox.setBackgroundColor(Main3DGraphActivity.AColor); activity.BColorBox.setBackgroundColor(Main3DGraphActivity.BColor);
        activity.CColorBox.setBackgroundColor(Main3DGraphActivity.CColor); activity.DColorBox.setBackgroundColor(Main3DGraphActivity.DColor);
        activity.EColorBox.setBackgroundColor(Main3DGraphActivity.EColor);

        activity.centerXBox.setTypeface(tf); activity.centerYBox.setTypeface(tf); activity.centerZBox.setTypeface(tf);
        activity.widthBox.setTypeface(tf); activity.heightBox.setTypeface(tf); activity.depthBox.setTypeface(tf);

        // Sets bounding box values
        activity.centerXBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Main3DGraphActivity.centerX))));
        // Each value goes through Double.toString, then CalculatorActivity.doubleResult and
        // setAnswerSpacer, the same chain used for all six boxes.
        activity.centerYBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Main3DGraphActivity.centerY))));
        activity.centerZBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Main3DGraphActivity.centerZ))));
        activity.widthBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Main3DGraphActivity.width))));
        activity.heightBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Main3DGraphActivity.height))));
        activity.depthBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Main3DGraphActivity.depth))));

        // Section headings get the medium weight font, setting them apart from the regular weight
        // fields.
        TextView temp = (TextView)activity.findViewById(R.id.mg3Equations); temp.setTypeface(tfm);
        temp = (TextView)activity.findViewById(R.id.mg3Graph); temp.setTypeface(tfm);
        temp = (TextView)activity.findViewById(R.id.mg3Resolution); temp.setTypeface(tfm);
        temp = (TextView)activity.findViewById(R.id.mg3Ambient); temp.setTypeface(tfm);
        temp = (TextView)activity.findViewById(R.id.mg3Boundbox); temp.setTypeface(tfm);

        // The active mode's button is drawn pressed and made unclickable so it cannot be selected
        // again. Any other mode value marks no button.
        if (activity.mode == Main3DGraphActivity.FUNCTION) {activity.findViewById(R.id.function).setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_pressed));
            activity.findViewById(R.id.function).setClickable(false);}
        if (activity.mode == Main3DGraphActivity.SPHERICAL) {activity.findViewById(R.id.spherical).setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_pressed));
            activity.findViewById(R.id.spherical).setClickable(false);}
        if (activity.mode == Main3DGraphActivity.IMPLICIT) {activity.findViewById(R.id.implicit).setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_pressed));
            activity.findViewById(R.id.implicit).setClickable(false);}
    }
}
