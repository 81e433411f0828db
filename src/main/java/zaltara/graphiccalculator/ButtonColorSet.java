/*
 * Builds calculator button backgrounds from per-button colors saved in SharedPreferences, falling
 * back on defaults shared by each group of button tags. setButtonColors walks the main keypad's
 * view ids and setDisplayButtons walks the preview TextViews of ButtonColorChooserActivity. Each
 * view goes to setButtonColor or setDisplayButton, which both call fetchButtonColor with the
 * view's tag and build the same pressed/unpressed StateListDrawable of rounded rectangles.
 * Preference keys are the tag followed by "hue", "saturation", "value", "depth" or "textColor".
 * setButtonColors also writes two translucent colors into static fields of MainActivity, taken
 * from the text colors of the drg and root buttons.
 */
package zaltara.graphiccalculator;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.Button;
import android.widget.TextView;

//object containing static class used by multiple classes relating to button color
public class ButtonColorSet {

    //color sets all buttons in order activity treat it
    public static void setButtonColors(Activity activity, SharedPreferences sharedPreferences) {
        // Each id must exist in the activity's current layout, and its view must carry a tag, or
        // setButtonColor throws on getTag().toString(). The tag, not the id, picks the color group
        // in fetchButtonColor. A tag that matches no case label there gets the all-zero default: a
        // black background and fully transparent text.
        setButtonColor(activity, activity.findViewById(R.id.ac), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.del), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.E), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.ans), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.mult), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.div), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.add), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.minus), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.eq), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.dot), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.b0), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.b1), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.b2), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.b3), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.b4), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.b5), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.b6), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.b7), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.b8), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.b9), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.root), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.sqr), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.pow), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.ln), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.log), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.inv), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.percent), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.dms), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.fract), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.abs), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.drg), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.hyp), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.sin), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.cos), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.tan), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.unmin), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.pi), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.fact), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.bo), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.bc), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.cursorleft), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.lastequation), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.menureturn), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.nextequation), sharedPreferences);
        setButtonColor(activity, activity.findViewById(R.id.cursorright), sharedPreferences);
        // Reads the drg button's text color under the same key pattern fetchButtonColor uses, with
        // the same fallback, so the result always matches the text color that button is drawn
        // with.
        int drgColor = sharedPreferences.getInt(activity.findViewById(R.id.drg).getTag().toString() + "textColor", ORIGINAL_TEXT_COLOR);
        // Keeps the RGB channels and replaces alpha with 100 out of 255, about 39% opacity. With
        // the default color 0xff474747 this gives 0x64474747.
        MainActivity.DRGColor = Color.argb(100, Color.red(drgColor), Color.green(drgColor), Color.blue(drgColor));
        // Same derivation as for DRGColor, but from the text color saved under the root button's
        // tag.
        int hdobColor = sharedPreferences.getInt(activity.findViewById(R.id.root).getTag().toString() + "textColor", ORIGINAL_TEXT_COLOR);
        MainActivity.HDOBColor = Color.argb(100, Color.red(hdobColor), Color.green(hdobColor), Color.blue(hdobColor));
    }

    //colors and displays a button using saved or default colors and shape
    public static void setButtonColor(Activity activity, Button button, SharedPreferences sharedPreferences) {
        // The array holds, in order, hue, saturation, brightness value, depth and the packed ARGB
        // text color. A double holds every 32-bit int exactly, so casting values[4] back to int
        // restores the same color, even a negative one such as 0xff474747.
        double[] values = fetchButtonColor(sharedPreferences, button.getTag().toString());
        float hue = (float) values[0];
        float saturation = (float) values[1];
        float perColorValue = (float) values[2];
        float depthValue = (float) values[3];
        int textColor = (int) values[4];

        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setCornerRadius(activity.getResources().getDimension(R.dimen.radius));
        // The pressed fill is a solid color at brightness value times depth, which is the same
        // color as the bottom of the unpressed gradient. With the "ac" defaults this is HSV (228,
        // 0.39, 1 * 0.7 = 0.7).
        pressedDrawable.setColor(Color.HSVToColor(new float[]{hue, saturation, perColorValue * depthValue}));
        // The stroke is transparent, so it draws no visible border. Only the pressed drawable has
        // it.
        pressedDrawable.setStroke((int) (activity.getResources().getDimension(R.dimen.stroke)), Color.TRANSPARENT);
        // StateListDrawable uses the first entry whose state spec matches, in the order entries
        // were added. The pressed entry must therefore be added before the catch-all entry, or it
        // would never be chosen.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        GradientDrawable unpressedDrawable = new GradientDrawable();
        unpressedDrawable.setShape(GradientDrawable.RECTANGLE);
        unpressedDrawable.setCornerRadius(activity.getResources().getDimension(R.dimen.radius));
        // The gradient runs from the top of the button to the bottom.
        unpressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        unpressedDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // The top color is at full saved brightness and the bottom is scaled by depth. With the
        // digit defaults this runs from HSV (283, 0.53, 1.0) down to (283, 0.53, 0.7). A depth of
        // 1 gives a flat color, and a depth of 0 fades to black.
        unpressedDrawable.setColors(new int[]{Color.HSVToColor(new float[]{hue, saturation, perColorValue}), Color.HSVToColor(new float[]{hue, saturation, depthValue * perColorValue})});
        // Added last, this entry acts as the fallback for every state the pressed entry does not
        // match.
        stateListDrawable.addState(StateSet.NOTHING, unpressedDrawable);
        button.setTextColor(textColor);
        button.setBackground(stateListDrawable);
    }


    //returns array of color values for each button color type
    public static double[] fetchButtonColor(SharedPreferences sharedPreferences, String buttonTag) {
        // The locals are left unassigned. Every switch branch, including default, assigns all
        // five, which is what lets the return compile.
        float hue;
        float perColorValue;
        float saturation;
        int textColor;
        float depthValue;
        // buttonTag must not be null, because a switch on a null String throws. Tags in the same
        // group share only their defaults. Keys are built from the tag, so a color saved for one
        // button never changes another button in the same group.
        switch (buttonTag) {
            // Group defaults: hue 228, saturation 0.39, full brightness.
            case "ac":
            case "del":
                // If no value was ever saved under this key, getFloat returns the literal given
                // here.
                hue = sharedPreferences.getFloat(buttonTag + "hue", 228f);
                saturation = sharedPreferences.getFloat(buttonTag + "saturation", .39f);
                perColorValue = sharedPreferences.getFloat(buttonTag + "value", 1f);
                // Depth defaults to 0.7 in every group. The unpressed gradient therefore ends at
                // 70% of the top brightness unless the user has changed it.
                depthValue = sharedPreferences.getFloat(buttonTag + "depth", 0.7f);
                textColor = sharedPreferences.getInt(buttonTag + "textColor", ORIGINAL_TEXT_COLOR);
                break;
            // "index" shares the "ans" defaults: hue 33, with a low saturation of 0.17, so a pale
            // tint.
            case "index":
            case "ans":
                hue = sharedPreferences.getFloat(buttonTag + "hue", 33f);
                saturation = sharedPreferences.getFloat(buttonTag + "saturation", .17f);
                perColorValue = sharedPreferences.getFloat(buttonTag + "value", 1f);
                depthValue = sharedPreferences.getFloat(buttonTag + "depth", 0.7f);
                textColor = sharedPreferences.getInt(buttonTag + "textColor", ORIGINAL_TEXT_COLOR);
                break;
            // The decimal point shares defaults with the ten digit tags.
            case "dot":
            case "zero":
            case "one":
            case "two":
            case "three":
            case "four":
            case "five":
            case "six":
            case "seven":
            case "eight":
            case "nine":
                hue = sharedPreferences.getFloat(buttonTag + "hue", 283f);
                saturation = sharedPreferences.getFloat(buttonTag + "saturation", .53f);
                perColorValue = sharedPreferences.getFloat(buttonTag + "value", 1f);
                depthValue = sharedPreferences.getFloat(buttonTag + "depth", 0.7f);
                textColor = sharedPreferences.getInt(buttonTag + "textColor", ORIGINAL_TEXT_COLOR);
                break;
            // Operator tags are the one group whose default brightness is below 1 (0.73), combined
            // with a near-full saturation of 0.98.
            case "multiply":
            case "divide":
            case "add":
            case "minus":
            case "equals":
                hue = sharedPreferences.getFloat(buttonTag + "hue", 117f);
                saturation = sharedPreferences.getFloat(buttonTag + "saturation", .98f);
                perColorValue = sharedPreferences.getFloat(buttonTag + "value", .73f);
                depthValue = sharedPreferences.getFloat(buttonTag + "depth", 0.7f);
                textColor = sharedPreferences.getInt(buttonTag + "textColor", ORIGINAL_TEXT_COLOR);
                break;
            // The largest group, covering function, trigonometry and bracket tags, all defaulting
            // to hue 159.
            case "sqrt":
            case "square":
            case "power":
            case "ln":
            case "log":
            case "inv":
            case "percent":
            case "dms":
            case "fraction":
            case "abs":
            case "drg":
            case "hyp":
            case "sin":
            case "cos":
            case "tan":
            case "unmin":
            case "pi":
            case "factorial":
            case "brackopen":
            case "brackclose":
                hue = sharedPreferences.getFloat(buttonTag + "hue", 159f);
                saturation = sharedPreferences.getFloat(buttonTag + "saturation", .59f);
                perColorValue = sharedPreferences.getFloat(buttonTag + "value", 1f);
                depthValue = sharedPreferences.getFloat(buttonTag + "depth", 0.7f);
                textColor = sharedPreferences.getInt(buttonTag + "textColor", ORIGINAL_TEXT_COLOR);
                break;

            // Cursor and navigation tags default to hue 2 with saturation 0.76.
            case "left":
            case "last":
            case "menureturn":
            case "next":
            case "right":
                hue = sharedPreferences.getFloat(buttonTag + "hue", 2f);
                saturation = sharedPreferences.getFloat(buttonTag + "saturation", .76f);
                perColorValue = sharedPreferences.getFloat(buttonTag + "value", 1f);
                depthValue = sharedPreferences.getFloat(buttonTag + "depth", 0.7f);
                textColor = sharedPreferences.getInt(buttonTag + "textColor", ORIGINAL_TEXT_COLOR);
                break;
            // An unknown tag reads no preferences at all. Every field becomes 0, which renders as
            // a black background (HSV brightness 0) with text color 0, fully transparent text.
            default:
                hue = 0;
                saturation = 0;
                perColorValue = 0;
                depthValue = 0;
                textColor = 0;
        }
        // setButtonColor and setDisplayButton read this array by index, so its order is part of
        // the contract. The floats widen to double without loss.
        return new double[]{hue, saturation, perColorValue, depthValue, textColor};
    }


    //sets display button activity
    public static void setDisplayButtons(ButtonColorChooserActivity activity, SharedPreferences sharedPreferences) {
        // The font is loaded from the app's assets on each call. If the file is not in assets,
        // createFromAsset throws.
        Typeface robotoMedium = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");
        Paint paint = new Paint();
        TextView displayButton1 = activity.findViewById(R.id.displayButtons1);
        // The measuring paint is a copy, so sizing the text below leaves the first preview view's
        // own paint unchanged.
        paint.set(displayButton1.getPaint());
        // The size is fitted for the string "DRG" in a box 70% of colorsetbuttonwidth wide and 80%
        // of colorsetbuttonheight high. Dividing by MainActivity.scaledDensity turns a pixel size
        // into the scaled units that setTextSize(float) takes. Every preview view then gets this
        // one size, so the labels stay uniform.
        float textSize = TextSize.textSizeForRect("DRG", paint, activity.getResources().getDimension(R.dimen.colorsetbuttonwidth) * 0.7f, activity.getResources().getDimension(R.dimen.colorsetbuttonheight) * 0.80f) / MainActivity.scaledDensity;
        // The chooser activity's own button gets the same size and font as the preview views.
        activity.button.setTextSize(textSize);
        activity.button.setTypeface(robotoMedium);

        // displayButton1 was already looked up for measuring, so it is reused. The other 44 views
        // are found by id and cast to TextView. Each one needs a tag that fetchButtonColor
        // recognises, or it is drawn with the all-zero default.
        setDisplayButton(displayButton1, sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons2), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons3), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons4), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons5), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons6), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons7), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons8), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons9), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons10), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons11), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons12), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons13), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons14), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons15), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons16), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons17), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons18), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons19), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons20), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons21), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons22), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons23), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons24), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons25), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons26), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons27), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons28), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons29), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons30), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons31), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons32), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons33), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons34), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons35), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons36), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons37), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons38), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons39), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons40), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons41), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons42), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons43), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons44), sharedPreferences, textSize, robotoMedium, activity);
        setDisplayButton((TextView) activity.findViewById(R.id.displayButtons45), sharedPreferences, textSize, robotoMedium, activity);
    }

    //colors button
    public static void setDisplayButton(TextView textView, SharedPreferences sharedPreferences, float textSize, Typeface robotoMedium, ButtonColorChooserActivity activity) {
        // Applies the shared size and font before coloring. Unlike setButtonColor, this also sets
        // text size and typeface.
        textView.setTextSize(textSize);
        textView.setTypeface(robotoMedium);
        // From here on this repeats setButtonColor's drawable construction for a TextView. The
        // preview only shows what the keypad will look like if both methods are changed together.
        double[] values = fetchButtonColor(sharedPreferences, textView.getTag().toString());
        float hue = (float) values[0];
        float saturation = (float) values[1];
        float perColorValue = (float) values[2];
        float depthValue = (float) values[3];
        int textColor = (int) values[4];

        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setCornerRadius(activity.getResources().getDimension(R.dimen.radius));
        // The pressed fill uses brightness value times depth, matching the bottom of the unpressed
        // gradient, just as in setButtonColor.
        pressedDrawable.setColor(Color.HSVToColor(new float[]{hue, saturation, perColorValue * depthValue}));
        pressedDrawable.setStroke((int) (activity.getResources().getDimension(R.dimen.stroke)), Color.TRANSPARENT);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        GradientDrawable unpressedDrawable = new GradientDrawable();
        unpressedDrawable.setShape(GradientDrawable.RECTANGLE);
        unpressedDrawable.setCornerRadius(activity.getResources().getDimension(R.dimen.radius));
        unpressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        unpressedDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Same top-to-bottom gradient, from full saved brightness down to value times depth.
        unpressedDrawable.setColors(new int[]{Color.HSVToColor(new float[]{hue, saturation, perColorValue}), Color.HSVToColor(new float[]{hue, saturation, depthValue * perColorValue})});
        stateListDrawable.addState(StateSet.NOTHING, unpressedDrawable);
        // The text color comes from the saved key or the group default. Only the default branch
        // yields 0, which is transparent.
        textView.setTextColor(textColor);
        textView.setBackground(stateListDrawable);
    }

    /**
     * An opaque ARGB color, alpha 0xff, with each RGB channel 0x47, i.e. a dark grey. It is the
     * text color fallback for every known tag and the source of the two MainActivity colors when
     * no text color has been saved.
     */
    public static final int ORIGINAL_TEXT_COLOR = 0xff474747;
}
