/*
 * Sizes and labels the equation editor's keypad once its views have real pixel sizes, then stores
 * some of those measurements in static fields that other screens read. It runs as a global layout
 * listener and unregisters itself on the first call, so the work is done only once. Text sizes are
 * measured in pixels from one reference button per group and converted to sp. The results go
 * through the font and newTextSize fields, which buttonSetup applies to each button. Buttons are
 * relabelled according to the activity's 3D, implicit, polar and spherical flags. The last steps
 * apply colours from the "buttonColors" preferences and call back into the activity to set its
 * inv, DRG and hyp buttons.
 */
package zaltara.graphiccalculator;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

public class EquationEditScreenSetUp implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Owning screen; all views are looked up through it, and its mode flags choose the button
     * labels.
     */
    EquationEditActivity activity;
    /**
     * Holds the regular face only long enough to style the two text boxes, then the medium face
     * that buttonSetup applies to every keypad button.
     */
    Typeface font;
    /**
     * Text size in sp that buttonSetup applies. It is computed first from the DRG button and later
     * recomputed from the cursor-right button, so buttons configured after that point get the
     * second size.
     */
    float newTextSize;
    SharedPreferences settings;

    public EquationEditScreenSetUp(EquationEditActivity a) {
        activity = a;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        View v = activity.findViewById(R.id.calculatortoplevel);
        ViewTreeObserver obs1 = v.getViewTreeObserver();
        // Global layout fires on every layout pass; without removing the listener this whole setup
        // would rerun and reset sizes, labels and listeners each time.
        obs1.removeOnGlobalLayoutListener(this);

        settings = activity.getSharedPreferences("buttonColors", 0);

        font = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
        activity.equationBox.setTypeface(font);
        activity.answerBox.setTypeface(font);

        Button utility;

        font = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");


        View bigButtonRow = activity.findViewById(R.id.bigbuttonrow);
        // The factorial and fraction dialogs read this height for their buttons, so it must be set
        // before either dialog is shown.
        CalculatorActivity.dialogHeight = bigButtonRow.getHeight();


        float scale = MainActivity.scaledDensity;
        Button sizeButton = (Button) activity.findViewById(R.id.drg);
        sizeButton.setTypeface(font);


        Paint textPaint = new Paint();
        textPaint.set(sizeButton.getPaint());
        // Usable box is 70% of the inner height and 90% of the inner width; e.g. a 100 px tall
        // button with 10 px top and bottom padding allows 80 * 0.7 = 56 px.
        float heightMax = (float) (sizeButton.getHeight() - sizeButton.getPaddingTop() - sizeButton.getPaddingBottom()) * 0.7f;
        float widthMax = (float) (sizeButton.getWidth() - sizeButton.getPaddingLeft() - sizeButton.getPaddingRight()) * 0.9f;

        float heightTest = TextSize.textSizeForHeight("DR)", textPaint, heightMax);
        newTextSize = TextSize.textSizeForWidth("DRG", textPaint, widthMax);
        // Keeps the smaller of the height-fit and width-fit sizes so the label fits both bounds.
        if (newTextSize > heightTest) {
            newTextSize = heightTest;
        }
        //convert to sizing units
        newTextSize = newTextSize / scale;


        // The dialog fragments use this size for their buttons so they match the keypad.
        CalculatorActivity.defaultButtonTextSize = newTextSize;

        buttonSetup(sizeButton);

        // Both boxes are sized from the equation box's height at 75%; e.g. 120 px at scale 2 gives
        // 60 * 0.75 = 45 sp.
        activity.equationBox.setTextSize(((float) activity.equationBox.getHeight() / scale) * 0.75f);
        activity.answerBox.setTextSize(((float) activity.equationBox.getHeight() / scale) * 0.75f);
        CalculatorActivity.defaultAnswerBoxTextSize = ((float) activity.equationBox.getHeight() / scale) * 0.75f;


        // In 3D or implicit mode the dms button gets a different label and ordinary button-press
        // handling, and the DMS action with its label moves to another button.
        if (activity.is3d || activity.isImplicit) {
            if (activity.isSperical) {
                Button d = (Button) activity.findViewById(R.id.dms);
                d.setText("\u03C6");
            } else {
                Button d = (Button) activity.findViewById(R.id.dms);
                d.setText("\ue900");
            }


            // For implicit 3D the DMS label and toDMS listener go to abs, and fract gets a new
            // glyph; otherwise fract takes the DMS label and listener.
            if (activity.isImplicit3d) {
                Button d = (Button) activity.findViewById(R.id.fract);
                d.setText("\ue8fa");

                activity.findViewById(R.id.dms).setOnClickListener(activity.toButtonPress);

                Button a = (Button) activity.findViewById(R.id.abs);
                a.setText(activity.getString(R.string.dms));
                activity.findViewById(R.id.abs).setOnClickListener(activity.toDMS);
            } else {

                Button a = (Button) activity.findViewById(R.id.fract);
                a.setText(activity.getString(R.string.dms));

                activity.findViewById(R.id.dms).setOnClickListener(activity.toButtonPress);

                activity.findViewById(R.id.fract).setOnClickListener(activity.toDMS);

            }

        }


        Button d = (Button) activity.findViewById(R.id.eq);
        d.setText("\u21B5");


        // Every keypad button below receives the medium face, the DRG-derived size and the
        // activity's long-click listener.
        utility = activity.findViewById(R.id.ac);
        buttonSetup(utility);


        utility = activity.findViewById(R.id.add);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.b0);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.b1);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.b2);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.b3);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.b4);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.b5);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.b6);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.b7);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.b8);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.b0);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.b9);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.bc);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.bo);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.del);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.div);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.dot);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.eq);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.minus);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.mult);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.pi);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.pow);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.root);
        buttonSetup(utility);


        utility = activity.findViewById(R.id.E);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.sin);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.cos);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.inv);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.tan);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.hyp);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.sqr);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.ans);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.fact);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.log);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.ln);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.abs);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.fract);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.percent);
        buttonSetup(utility);
        // The percent label is set after buttonSetup; buttonSetup changes only typeface, size and
        // the long-click listener, so the text stays as set here.
        if (activity.isPolar || activity.isSperical) {
            d = (Button) activity.findViewById(R.id.percent);
            d.setText("\u03B8");
        } else {
            d = (Button) activity.findViewById(R.id.percent);
            d.setText("\uE8E7");
        }
        utility = activity.findViewById(R.id.dms);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.unmin);
        buttonSetup(utility);

        // The navigation row is sized separately, with 80% of the inner height instead of 70%, and
        // that overwrites newTextSize for the buttonSetup calls that follow.
        final Button cursorRight = activity.findViewById(R.id.cursorright);
        cursorRight.setTypeface(font);


        textPaint.set(cursorRight.getPaint());
        heightMax = (float) (cursorRight.getHeight() - cursorRight.getPaddingTop() - cursorRight.getPaddingBottom()) * 0.8f;
        widthMax = (float) (cursorRight.getWidth() - cursorRight.getPaddingLeft() - cursorRight.getPaddingRight()) * 0.9f;

        heightTest = TextSize.textSizeForHeight("(", textPaint, heightMax);
        newTextSize = TextSize.textSizeForWidth("P", textPaint, widthMax);
        if (newTextSize > heightTest) {
            newTextSize = heightTest;
        }
        //convert to sizing units
        newTextSize = newTextSize / scale;

        buttonSetup(cursorRight);
        utility = activity.findViewById(R.id.menureturn);
        buttonSetup(utility);

        utility = activity.findViewById(R.id.nextequation);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.lastequation);
        buttonSetup(utility);
        utility = activity.findViewById(R.id.cursorleft);
        buttonSetup(utility);

        // Colours are applied after every button has been configured.
        ButtonColorSet.setButtonColors(activity, settings);

        final LinearLayout screen = (LinearLayout) activity.findViewById(R.id.screen);

        int buttonPos[] = new int[2];
        screen.getLocationOnScreen(buttonPos);

        // Toast anchor is the vertical centre of the screen area, less the status bar height; e.g.
        // top 300, height 400 and a 60 px bar give 300 + 200 - 60 = 440.
        float toastPosDevice = buttonPos[1] + ((float) screen.getHeight() / 2);
        MainActivity.toastPos = (int) (toastPosDevice - (float) MainActivity.statusBarHeight);

        // These mode-dependent updates run last, after fonts and sizes are in place.
        activity.setInvButtons();
        activity.setDRGButton();
        activity.setHypButton();
    }


    /**
     * Applies the current font and newTextSize fields and attaches the shared long-click listener,
     * so callers must set those fields first.
     */
    public void buttonSetup(final Button button) {
        button.setTypeface(font);
        button.setTextSize(newTextSize);

        button.setOnLongClickListener(activity.buttonListener);

    }
}
