/*
 * Sizes the text of the color-selection screen's display and buttons once layout has given them
 * real sizes, then wires each button's click listener and applies saved colors. It runs as a
 * global layout listener that unregisters itself on its first callback, so all the work happens
 * once. The fields font and newTextSize are shared state: onGlobalLayout sets them and buttonSetup
 * reads them, so each group of buttons (main keys, then cursor keys) needs newTextSize computed
 * before its buttonSetup calls. Colors are applied last, from the buttonColors preferences through
 * ButtonColorSet.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ViewTreeObserver;
import android.widget.Button;

public class ButtonScreenSetup implements ViewTreeObserver.OnGlobalLayoutListener {
    ButtonColorSelectActivity activity;
    float newTextSize;
    Typeface font;

    public ButtonScreenSetup(ButtonColorSelectActivity a) {
        activity = a;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first keeps later layout passes from measuring and resizing
        // everything again.
        activity.findViewById(R.id.calculatortoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this);

        float height, width;
        Paint paint = new Paint();

        //text box initialized once here

        width = activity.textView.getWidth();
        height = activity.textView.getHeight();
        paint.set(activity.textView.getPaint());
        // The fitted size is divided by scaledDensity because setTextSize(float) takes sp units.
        // The 0.98 factor leaves a small margin inside the box.
        newTextSize = 0.98f * TextSize.textSizeForRect(activity.textView.getText().toString(), paint, width, height) / MainActivity.scaledDensity;
        activity.textView.setTextSize(newTextSize);
        font = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");

        //initial calculations and settings for buttons

        float newSize, scaledSize;
        float buttonPadding, vertical, horizontal;
        Button button;
        scaledSize = MainActivity.scaledDensity;
        // The drg button is the measuring sample for all main keys, so they all share one text
        // size.
        button = activity.findViewById(R.id.drg);
        button.setTypeface(font);

        paint.set(button.getPaint());
        buttonPadding = button.getPaddingTop() + button.getPaddingBottom();
        // Only 70% of the padded inner height and 90% of the inner width are used, which leaves
        // space around the label.
        height = button.getHeight() - buttonPadding;
        height = 0.7f * height;
        buttonPadding = button.getPaddingLeft() + button.getPaddingRight();
        width = button.getWidth() - buttonPadding;
        width = 0.9f * width;
        vertical = TextSize.textSizeForHeight("DR)", paint, height);
        horizontal = TextSize.textSizeForWidth("DRG", paint, width);
        // Keeping the smaller of the height-based and width-based sizes makes the text fit both
        // ways. For example, 40 px by height and 30 px by width gives 30 px, which is 15 sp at
        // scaledDensity 2.
        if (horizontal > vertical)
            horizontal = vertical;
        newSize = horizontal / scaledSize;
        // buttonSetup reads this field, so it must be set before the calls below.
        newTextSize = newSize;

        // Each call sets the shared font and size and attaches the activity's buttonlistener, so a
        // button left out here gets no click handling.
        buttonSetup((Button) activity.findViewById(R.id.drg), activity);
        buttonSetup((Button) activity.findViewById(R.id.ac), activity);
        buttonSetup((Button) activity.findViewById(R.id.add), activity);
        buttonSetup((Button) activity.findViewById(R.id.b0), activity);
        buttonSetup((Button) activity.findViewById(R.id.b1), activity);
        buttonSetup((Button) activity.findViewById(R.id.b2), activity);
        buttonSetup((Button) activity.findViewById(R.id.b3), activity);
        buttonSetup((Button) activity.findViewById(R.id.b4), activity);
        buttonSetup((Button) activity.findViewById(R.id.b5), activity);
        buttonSetup((Button) activity.findViewById(R.id.b6), activity);
        buttonSetup((Button) activity.findViewById(R.id.b7), activity);
        buttonSetup((Button) activity.findViewById(R.id.b8), activity);
        buttonSetup((Button) activity.findViewById(R.id.b0), activity);
        buttonSetup((Button) activity.findViewById(R.id.b9), activity);
        buttonSetup((Button) activity.findViewById(R.id.bc), activity);
        buttonSetup((Button) activity.findViewById(R.id.bo), activity);
        buttonSetup((Button) activity.findViewById(R.id.del), activity);
        buttonSetup((Button) activity.findViewById(R.id.div), activity);
        buttonSetup((Button) activity.findViewById(R.id.dot), activity);
        buttonSetup((Button) activity.findViewById(R.id.eq), activity);
        buttonSetup((Button) activity.findViewById(R.id.minus), activity);
        buttonSetup((Button) activity.findViewById(R.id.mult), activity);
        buttonSetup((Button) activity.findViewById(R.id.pi), activity);
        buttonSetup((Button) activity.findViewById(R.id.pow), activity);
        buttonSetup((Button) activity.findViewById(R.id.root), activity);
        buttonSetup((Button) activity.findViewById(R.id.E), activity);
        buttonSetup((Button) activity.findViewById(R.id.sin), activity);
        buttonSetup((Button) activity.findViewById(R.id.cos), activity);
        buttonSetup((Button) activity.findViewById(R.id.inv), activity);
        buttonSetup((Button) activity.findViewById(R.id.tan), activity);
        buttonSetup((Button) activity.findViewById(R.id.hyp), activity);
        buttonSetup((Button) activity.findViewById(R.id.sqr), activity);
        buttonSetup((Button) activity.findViewById(R.id.ans), activity);
        buttonSetup((Button) activity.findViewById(R.id.fact), activity);
        buttonSetup((Button) activity.findViewById(R.id.log), activity);
        buttonSetup((Button) activity.findViewById(R.id.ln), activity);
        buttonSetup((Button) activity.findViewById(R.id.abs), activity);
        buttonSetup((Button) activity.findViewById(R.id.fract), activity);
        buttonSetup((Button) activity.findViewById(R.id.dms), activity);
        buttonSetup((Button) activity.findViewById(R.id.unmin), activity);
        buttonSetup((Button) activity.findViewById(R.id.percent), activity);

        //setup cursor buttons with extra text scaling
        button = (Button) activity.findViewById(R.id.cursorright);
        button.setTypeface(font);

        paint.set(button.getPaint());
        buttonPadding = button.getPaddingTop() + button.getPaddingBottom();
        height = button.getHeight() - buttonPadding;
        // The cursor keys are measured from cursorright with an 80% height factor and
        // single-character samples, so they get their own size.
        height *= 0.8f;  //second text size uses a different height factor
        buttonPadding = button.getPaddingLeft() + button.getPaddingRight();
        width = button.getWidth() - buttonPadding;
        width = 0.9f * width;
        vertical = TextSize.textSizeForHeight("(", paint, height);
        horizontal = TextSize.textSizeForWidth("P", paint, width);
        if (horizontal > vertical)
            horizontal = vertical;
        newSize = horizontal / scaledSize;

        // Overwriting the shared size means only the buttonSetup calls after this line use the
        // cursor-key size.
        newTextSize = newSize;

        buttonSetup((Button) activity.findViewById(R.id.menureturn), activity);
        buttonSetup((Button) activity.findViewById(R.id.cursorright), activity);
        buttonSetup((Button) activity.findViewById(R.id.nextequation), activity);
        buttonSetup((Button) activity.findViewById(R.id.lastequation), activity);
        buttonSetup((Button) activity.findViewById(R.id.cursorleft), activity);


        // Colors are applied after the sizing and listener setup, reading the private buttonColors
        // preference file.
        SharedPreferences buttonColors = activity.getSharedPreferences("buttonColors", Context.MODE_PRIVATE);
        ButtonColorSet.setButtonColors(activity, buttonColors);
    }

    /**
     * This uses the current values of font and newTextSize, so it only gives correct results after
     * onGlobalLayout has computed them.
     */
    public void buttonSetup(Button b, ButtonColorSelectActivity a) {
        b.setTypeface(font);
        b.setTextSize(newTextSize);
        b.setOnClickListener(a.buttonlistener);
    }
}
