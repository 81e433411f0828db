/*
 * Fits fonts to the calculator's measured views and restyles keys for the current mode, running
 * once after the first layout pass. It sizes the mode labels (unless sendResult is set) and
 * derives one button text size from the drg key. It applies that size to the keypad through
 * buttonSetup, then a second size to the cursor and navigation keys. Next it relabels and rewires
 * keys for MATRIX, COMPLEX, REAL or LOGIC, applies saved colours and computes the toast position.
 * buttonSetup reads the fields font and newTextSize, so each must hold the intended value before
 * the calls that use it; static sizes are also written into CalculatorActivity and MainActivity.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ScreenSetUp implements ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * Text size in scaled units that buttonSetup applies. It is reassigned between button groups.
     */
    float newTextSize;
    CalculatorActivity activity;
    /**
     * Typeface applied by buttonSetup. It is switched from Regular to Medium before any button is
     * set up.
     */
    Typeface font;
    SharedPreferences settings;

    public ScreenSetUp(CalculatorActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes the work run once; the size and text changes below
        // would otherwise trigger it again.
        activity.findViewById(R.id.calculatortoplevel).
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

        font = Typeface.createFromAsset(activity.getAssets(),"Roboto-Regular.ttf");
        activity.equationBox.setTypeface(font);
        activity.answerBox.setTypeface(font);

        Paint paint = new Paint();
        if (!activity.sendResult) {
            TextView complex = (TextView) activity.findViewById(R.id.complex);
            complex.setTypeface(font);
            paint.set(complex.getPaint());
            // Fitted to the complex label within 90% of its width and 70% of its height. The same
            // size goes to all four labels so they match.
            newTextSize = TextSize.textSizeForRect(complex.getText().toString(),paint,
                    0.9f * complex.getWidth(), 0.7f * complex.getHeight());
            // setTextSize(float) takes sp, so pixels are divided by scaledDensity; e.g. 42 px at
            // 3.0 becomes 14.
            newTextSize = newTextSize / MainActivity.scaledDensity;
            complex.setTextSize(newTextSize);
            TextView real = (TextView) activity.findViewById(R.id.real);
            real.setTypeface(font);
            real.setTextSize(newTextSize);
            TextView matrix = (TextView) activity.findViewById(R.id.matrix);
            matrix.setTypeface(font);
            matrix.setTextSize(newTextSize);
            TextView logic = (TextView) activity.findViewById(R.id.logic);
            logic.setTypeface(font);
            logic.setTextSize(newTextSize);
        }

        font = Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf");
        // The height of the big button row is stored statically for later dialogs.
        CalculatorActivity.dialogHeight = activity.findViewById(R.id.bigbuttonrow).getHeight();
        float scale = MainActivity.scaledDensity;
        Button drg = (Button) activity.findViewById(R.id.drg);
        drg.setTypeface(font);
        paint = new Paint();
        paint.set(drg.getPaint());
        // The available area is the content box after padding: 70% of its height and 90% of its
        // width.
        float height = 0.7f*(drg.getHeight() - drg.getPaddingTop() - drg.getPaddingBottom());
        float width = 0.9f*(drg.getWidth() - drg.getPaddingLeft() -drg.getPaddingRight());
        float textSizeDRGHeight = TextSize.textSizeForHeight("DR)",paint,height);
        newTextSize = TextSize.textSizeForWidth("DRG",paint,width);
        // The smaller of the height fit and width fit wins, so the text fits both; e.g. 60 px by
        // width and 48 px by height gives 48, which becomes 16 at scale 3.0.
        if(newTextSize>textSizeDRGHeight)
            newTextSize = textSizeDRGHeight;

        newTextSize = newTextSize/scale;
        // Stored as the default so the LOGIC branch below can cap its sizes.
        CalculatorActivity.defaultButtonTextSize = newTextSize;
        buttonSetup(drg);
        // Display text is 75% of equationBox's height in scaled units; answerBox uses the same
        // height, e.g. 150 px at 3.0 gives 37.5.
        activity.equationBox.setTextSize(activity.equationBox.getHeight()/scale*0.75f);
        activity.answerBox.setTextSize(activity.equationBox.getHeight() / scale * 0.75f);
        CalculatorActivity.defaultAnswerBoxTextSize = activity.equationBox.getHeight() / scale * 0.75f;
        buttonSetup((Button) activity.findViewById(R.id.ac));
        buttonSetup((Button) activity.findViewById(R.id.add));
        buttonSetup((Button) activity.findViewById(R.id.b0));
        buttonSetup((Button) activity.findViewById(R.id.b1));
        buttonSetup((Button) activity.findViewById(R.id.b2));
        buttonSetup((Button) activity.findViewById(R.id.b3));
        buttonSetup((Button) activity.findViewById(R.id.b4));
        buttonSetup((Button) activity.findViewById(R.id.b5));
        buttonSetup((Button) activity.findViewById(R.id.b6));
        buttonSetup((Button) activity.findViewById(R.id.b7));
        buttonSetup((Button) activity.findViewById(R.id.b8));
        buttonSetup((Button) activity.findViewById(R.id.b0));
        buttonSetup((Button) activity.findViewById(R.id.b9));
        buttonSetup((Button) activity.findViewById(R.id.bc));
        buttonSetup((Button) activity.findViewById(R.id.bo));
        buttonSetup((Button) activity.findViewById(R.id.del));
        buttonSetup((Button) activity.findViewById(R.id.div));
        buttonSetup((Button) activity.findViewById(R.id.dot));
        buttonSetup((Button) activity.findViewById(R.id.eq));
        buttonSetup((Button) activity.findViewById(R.id.minus));
        buttonSetup((Button) activity.findViewById(R.id.mult));
        buttonSetup((Button) activity.findViewById(R.id.pi));
        buttonSetup((Button) activity.findViewById(R.id.pow));
        buttonSetup((Button) activity.findViewById(R.id.root));
        buttonSetup((Button) activity.findViewById(R.id.E));
        buttonSetup((Button) activity.findViewById(R.id.sin));
        buttonSetup((Button) activity.findViewById(R.id.cos));
        buttonSetup((Button) activity.findViewById(R.id.inv));
        buttonSetup((Button) activity.findViewById(R.id.tan));
        buttonSetup((Button) activity.findViewById(R.id.hyp));
        buttonSetup((Button) activity.findViewById(R.id.sqr));
        buttonSetup((Button) activity.findViewById(R.id.ans));
        buttonSetup((Button) activity.findViewById(R.id.fact));
        buttonSetup((Button) activity.findViewById(R.id.log));
        buttonSetup((Button) activity.findViewById(R.id.ln));
        buttonSetup((Button) activity.findViewById(R.id.abs));
        buttonSetup((Button) activity.findViewById(R.id.fract));
        buttonSetup((Button) activity.findViewById(R.id.percent));
        buttonSetup((Button) activity.findViewById(R.id.dms));
        buttonSetup((Button) activity.findViewById(R.id.unmin));
        Button cur = (Button) activity.findViewById(R.id.cursorright);
        cur.setTypeface(font);
        paint.set(cur.getPaint());
        // Cursor and navigation keys get their own size from 80% of the height. newTextSize is
        // replaced before buttonSetup(cur) and the four calls after it.
        height = 0.8f*(cur.getHeight() - cur.getPaddingTop() - cur.getPaddingBottom());
        width = 0.9f*(cur.getWidth() - cur.getPaddingLeft() - cur.getPaddingRight());
        textSizeDRGHeight = TextSize.textSizeForHeight("(",paint,height);
        newTextSize = TextSize.textSizeForWidth("P",paint,width);
        if(newTextSize>textSizeDRGHeight)
            newTextSize = textSizeDRGHeight;
        newTextSize = newTextSize/scale;
        buttonSetup(cur);
        buttonSetup((Button) activity.findViewById(R.id.menureturn));
        buttonSetup((Button) activity.findViewById(R.id.nextequation));
        buttonSetup((Button) activity.findViewById(R.id.lastequation));
        buttonSetup((Button) activity.findViewById(R.id.cursorleft));

        // Mode-specific restyling is skipped when sendResult is set, because the mode labels are
        // not sized then either.
        if(!activity.sendResult) {
            if(activity.mode==CalculatorActivity.MATRIX) {
                // The active mode's label gets the pressed background and stops taking clicks, so
                // selecting it again does nothing.
                activity.findViewById(R.id.matrix).setBackground(ContextCompat.getDrawable(activity,R.drawable.dialog_pressed));
                activity.findViewById(R.id.matrix).setClickable(false);
                ((Button) activity.findViewById(R.id.percent)).setText("\ue868");
                ((Button) activity.findViewById(R.id.fract)).setText("x\ue8aa");
                ((Button) activity.findViewById(R.id.bo)).setText("[");
                ((Button) activity.findViewById(R.id.bc)).setText("]");
            }
            if(activity.mode==CalculatorActivity.COMPLEX){
                activity.findViewById(R.id.complex).setBackground(ContextCompat.getDrawable(activity,R.drawable.dialog_pressed));
                activity.findViewById(R.id.complex).setClickable(false);
                ((Button) activity.findViewById(R.id.drg)).setText("\u2220");
                ((Button) activity.findViewById(R.id.percent)).setText("\ue8a7");
                ((Button) activity.findViewById(R.id.fract)).setText("\ue8a5");
            }
            if(activity.mode==CalculatorActivity.REAL){
                activity.findViewById(R.id.real).setBackground(ContextCompat.getDrawable(activity,R.drawable.dialog_pressed));
                activity.findViewById(R.id.real).setClickable(false);
            }
            if(activity.mode==CalculatorActivity.LOGIC){
                activity.findViewById(R.id.logic).setBackground(ContextCompat.getDrawable(activity,R.drawable.dialog_pressed));
                activity.findViewById(R.id.logic).setClickable(false);
                // In LOGIC mode these keys get the activity's other listeners instead of their
                // usual ones.
                activity.DRGButton.setOnClickListener(activity.toButtonPress);
                activity.findViewById(R.id.dms).setOnClickListener(activity.toButtonPress);
                activity.HypButton.setOnClickListener(activity.toButtonPress);
                activity.findViewById(R.id.inv).setOnClickListener(activity.toButtonPress);
                activity.findViewById(R.id.root).setOnClickListener(activity.todrgbuttonpress);
                paint = new Paint();
                paint.set(((Button) activity.findViewById(R.id.root)).getPaint());
                // Fits "BODH" in 90% of the root key's width, capped at the default button size.
                // The same size is reused for the bits+ and bits- labels.
                float textSizePix = TextSize.textSizeForWidth("BODH",paint,activity.findViewById(R.id.root).getWidth() * 0.9f) / scale;
                if(textSizePix>CalculatorActivity.defaultButtonTextSize)
                    textSizePix = CalculatorActivity.defaultButtonTextSize;
                ((Button) activity.findViewById(R.id.root)).setTextSize(textSizePix);
                ((Button) activity.findViewById(R.id.sqr)).setText("\ue89a");
                ((Button) activity.findViewById(R.id.pow)).setText("\ue89b");
                ((Button) activity.findViewById(R.id.ln)).setText("\ue89c");
                ((Button) activity.findViewById(R.id.log)).setText("bits+");
                ((Button) activity.findViewById(R.id.log)).setTextSize(textSizePix);
                // log and abs become bits+ and bits- keys, wired to bitsUp and bitsDown.
                activity.findViewById(R.id.log).setOnClickListener(activity.bitsUp);
                ((Button) activity.findViewById(R.id.abs)).setText("bits-");
                ((Button) activity.findViewById(R.id.abs)).setTextSize(textSizePix);
                activity.findViewById(R.id.abs).setOnClickListener(activity.bitsDown);
                ((Button) activity.findViewById(R.id.percent)).setText("\ue89d");
                ((Button) activity.findViewById(R.id.dms)).setText("\ue89e");
                ((Button) activity.findViewById(R.id.fract)).setText("\ue89f");
                ((Button) activity.findViewById(R.id.hyp)).setText("E");
                ((Button) activity.findViewById(R.id.sin)).setText("F");
                ((Button) activity.findViewById(R.id.sin)).setTextSize(CalculatorActivity.defaultButtonTextSize);
                ((Button) activity.findViewById(R.id.cos)).setText("x\ue8e2");
                ((Button) activity.findViewById(R.id.cos)).setTextSize(CalculatorActivity.defaultButtonTextSize);
                ((Button) activity.findViewById(R.id.tan)).setText("x\ue8e5");
                ((Button) activity.findViewById(R.id.tan)).setTextSize(CalculatorActivity.defaultButtonTextSize);
                ((Button) activity.findViewById(R.id.drg)).setText("D");
                ((Button) activity.findViewById(R.id.unmin)).setText("A");
                ((Button) activity.findViewById(R.id.pi)).setText("B");
                ((Button) activity.findViewById(R.id.fact)).setText("C");
                ((Button) activity.findViewById(R.id.bo)).setText("x\ue8e3");
                ((Button) activity.findViewById(R.id.bc)).setText("x\ue8e4");
                ((Button) activity.findViewById(R.id.dot)).setText("(");
                ((Button) activity.findViewById(R.id.E)).setText(")");
                ((Button) activity.findViewById(R.id.inv)).setText("\ue8a0");
            }
        }
        // Colours are applied after all the text changes, from the "buttonColors" preferences.
        settings = activity.getSharedPreferences("buttonColors", Context.MODE_PRIVATE);
        ButtonColorSet.setButtonColors(activity, settings);
        LinearLayout screen = (LinearLayout) activity.findViewById(R.id.screen);
        int[] screenLocation = new int[2];
        screen.getLocationOnScreen(screenLocation);
        // Vertical middle of the screen area in window coordinates; e.g. top 200, height 400 and a
        // 60 px bar give 340.
        MainActivity.toastPos = (int) (screenLocation[1] + screen.getHeight()/2.0f - MainActivity.statusBarHeight);
        // Non-logic modes refresh the inv, drg and hyp key states; LOGIC uses setHDOB instead.
        if(activity.mode!=CalculatorActivity.LOGIC) {
            activity.setInvButtons();
            activity.setDRGButton();
            activity.setHypButton();
        }
        else
            activity.setHDOB();
        // Runs last, once every size above has been set.
        activity.initialAnswerBoxTextSize();
        activity.intitialDRGToast();
    }

    /**
     * Applies whatever font and newTextSize hold at call time and attaches the activity's
     * long-click listener.
     */
    public void buttonSetup(Button button){
        button.setTypeface(font);
        button.setTextSize(newTextSize);
        button.setOnLongClickListener(activity.buttonListener);
    }
}
