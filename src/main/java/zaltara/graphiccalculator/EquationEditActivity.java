/*
 * Lets the user edit one of five equation strings with an on-screen keypad and a movable text
 * cursor, then hands the whole array back to the calling activity. Key clicks, long-press dialogs
 * and the extra-functions activity all end in pasteEquation or onDialogResult, which splice text
 * into calculation at cursorPosition. setScreen runs after edits and cursor moves: it re-inserts
 * digit-group spacers, swaps decimal markers and draws the text with a coloured cursor, while
 * MyRunnable redraws every 500 ms to blink that cursor. The current text is written back into
 * equation[eqnNumber] before switching equations or returning. Scroll adjustments run in one-shot
 * layout listeners because text widths only match the screen after the new text has been laid out.
 */
package zaltara.graphiccalculator;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import java.util.Locale;

/**
 * Implements DialogListener so dialog results arrive in onDialogResult, and CustomToast so
 * customToast can be called on this activity; layout and banner come from the AdActivity overrides
 * further down.
 */
public class EquationEditActivity extends AdActivity implements DialogListener, CustomToast {
    /**
     * Blinks the cursor by swapping cursorColor between screenColor, which matches the screen
     * background set in onCreate and so hides the cursor, and cursorColorOn. It then redraws and
     * reposts itself; onResume starts the loop and onPause removes it.
     */
    public class MyRunnable implements Runnable {
        @Override
        public void run() {

            if (cursorColor == screenColor) {
                cursorColor = cursorColorOn;
            } else {
                cursorColor = screenColor;
            }
            // Unlike setScreen, this skips setSpacer and the decimal-marker swap, so it relies on
            // calculation having been normalised by the last setScreen call; the span index equals
            // cursorPosition because the cursor character is inserted exactly there.
            SpannableString updatedDisplay = new SpannableString(calculation.substring(0, cursorPosition) + cursor + calculation.substring(cursorPosition, calculation.length()));
            ForegroundColorSpan spancursor = new ForegroundColorSpan(cursorColor);
            updatedDisplay.setSpan(spancursor, cursorPosition, cursorPosition + 1, 0);
            equationBox.setText(updatedDisplay);

            // Reposting through myHandler keeps a single pending callback, so the removeCallbacks
            // call in onPause stops the loop completely.
            myHandler.postDelayed(myRunnable, 500);
        }
    }
    /**
     * Shrinks the answer-box text so the label in display fits the box width, keeping the size
     * between minText times the default size and the default size itself.
     */
    public class MyTextWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The watcher unregisters itself on its first call, so each instance added in
            // lastequation, nextequation or onRestoreInstanceState resizes the text exactly once,
            // on the next text change.
            answerBox.removeTextChangedListener(MyTextWatcher.this);
            float maxLength = answerBox.getWidth() - answerBox.getPaddingLeft() - answerBox.getPaddingRight();
            Paint paint = new Paint();
            paint.set(answerBox.getPaint());
            // Labels of five characters or fewer are not measured: the starting value of 1000 is
            // always clamped down to the default size below.
            float textSize = 1000;
            if (display.length() > 5) {
                textSize = TextSize.textSizeForWidth(display, paint, maxLength);
            }
            // setTextSize(float) takes sp, so the pixel size is divided by scaledDensity before
            // clamping; for example, with a default of 40 sp and minText 0.6, a fitted 20 sp is
            // raised to the 24 sp floor.
            textSize = textSize / MainActivity.scaledDensity;
            if (textSize > CalculatorActivity.defaultAnswerBoxTextSize) {
                textSize = CalculatorActivity.defaultAnswerBoxTextSize;
            }
            if (textSize < CalculatorActivity.defaultAnswerBoxTextSize * minText) {
                textSize = CalculatorActivity.defaultAnswerBoxTextSize * minText;
            }
            answerBox.setTextSize(textSize);
        }
    }
    /**
     * Posted by customToast after its delay so a toast can be cut shorter than its normal
     * duration; it is also removed in onPause.
     */
    class ToastCancel implements Runnable {
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    /**
     * Moves the cursor to the character boundary nearest a short tap on the equation text. Presses
     * of 500 ms or longer only record their start time and never move the cursor.
     */
    public class EquationboxListener implements View.OnTouchListener {
        long clickstart;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickstart = SystemClock.uptimeMillis();
                    break;
                case MotionEvent.ACTION_UP: {
                    long clickduration = SystemClock.uptimeMillis() - clickstart;
                    // Only presses released in under 500 ms count as taps, so holding a finger on
                    // the text does not move the cursor.
                    if (clickduration < 500) {
                        float x = event.getX();
                        Layout layout = equationBox.getLayout();
                        if (layout != null) {
                            // Walks the boundary offsets until one lies right of the tap, then
                            // steps back one if the tap is in the left half of that gap; e.g. with
                            // boundaries at 0, 10 and 20 px, a tap at 12 px stops at offset 2,
                            // whose midpoint is 15, so the result is offset 1.
                            float pos = 0;
                            int j = 0;
                            while (j < calculation.length() + 1) {
                                float current = layout.getPrimaryHorizontal(j);
                                if (current > x) {
                                    float middle = pos + (current - pos) / 2;
                                    if (middle > x) {
                                        j = j - 1;
                                    }
                                    break;
                                }
                                pos = current;
                                j++;
                            }
                            // The laid-out text contains the cursor glyph at cursorPosition, so
                            // offsets past it are one higher than in calculation; e.g. "ab" with
                            // the cursor at 0 shows "|ab", and a tap after 'b' gives 3, which maps
                            // to position 2.
                            if(j>cursorPosition) {
                                cursorPosition = j-1;
                            } else {
                                cursorPosition = j;
                            }
                            if (cursorPosition > calculation.length()) {
                                cursorPosition = calculation.length();
                            }
                            if (cursorPosition < 0) {
                                cursorPosition = 0;
                            }
                            // When the character before the new position passes
                            // Validity.isFunction, the cursor steps one further, past the "(" that
                            // pasteEquation appends to such strings.
                            if (cursorPosition > 0 && cursorPosition < calculation.length()) {
                                if (Validity.isFunction(calculation.substring(cursorPosition - 1, cursorPosition))) {
                                    cursorPosition++;
                                }
                            }
                            // A cursor placed just before a character that passes
                            // Validity.isSpacer is moved past it, so it never lands directly in
                            // front of a digit-group spacer.
                            if (cursorPosition > 0 && cursorPosition < calculation.length()) {
                                if (Validity.isSpacer(calculation.substring(cursorPosition, cursorPosition + 1))) {
                                    cursorPosition++;
                                }
                            }
                            setScreen();
                        }

                    }
                    break;
                }
            }
            // Every event is consumed, including moves and cancels, so the text view gets no
            // default touch handling.
            return true;
        }
    }

    public class ToButtonPress implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            buttonpress(view);
        }
    }

    public class ToDMS implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dmsbuttonpress(view);
        }
    }

    /**
     * Opens a dialog chosen by the pressed button's current label. setInvButtons relabels the
     * trig, log and ln keys, so several labels lead to the same dialog family; any label not
     * listed reports the long press as unhandled.
     */
    public class ButtonListener implements View.OnLongClickListener {


        @Override
        public boolean onLongClick(View view) {
            FragmentManager fm = getSupportFragmentManager();
            String displayText = ((Button) view).getText().toString();
            // Matching on the label rather than on the view id means a relabelled key opens the
            // dialog for whatever it currently shows.
            switch (displayText) {
                case "\ue874":
                case "\ue875":
                case "\ue876":
                    TrigDialogFragment trigFragment = new TrigDialogFragment();
                    trigFragment.show(fm, "tagtrigfrag");
                    break;
                case "\ue877":
                case "\ue878":
                case "\ue879":
                    InverseTrigDialogFragment invTrigFragment = new InverseTrigDialogFragment();
                    invTrigFragment.show(fm, "taginvtrigfrag");
                    break;
                case "\ue87a":
                case "\ue87b":
                case "\ue87c":
                    HypDialogFragment hypFragment = new HypDialogFragment();
                    hypFragment.show(fm, "taghypfrag");
                    break;
                case "\ue87d":
                case "\ue87e":
                case "\ue87f":
                    InverseHypDialogFragment invHypFragment = new InverseHypDialogFragment();
                    invHypFragment.show(fm, "taginvhypfrag");
                    break;
                case "\u03c0":
                    ConstantDialogFragment constantdialog = new ConstantDialogFragment();
                    constantdialog.show(fm, "tagconstfrag");
                    break;
                case "!":
                    FactorialDialogFragment factDialog = new FactorialDialogFragment();
                    factDialog.show(fm, "tagfactfrag");
                    break;
                case "\u221a":
                case "x²":
                    PowersDialogFragment rootDialog = new PowersDialogFragment();
                    rootDialog.show(fm, "tagpowfrag");
                    break;
                case "\ue880":
                case "\ue881":
                    LogDialogFragment logDialogFragment = new LogDialogFragment();
                    logDialogFragment.show(fm, "taglogfrag");
                    break;
                case "\ue882":
                    AnsDialogFragment ansDialogFragment = new AnsDialogFragment();
                    ansDialogFragment.show(fm, "tagansfrag");
                    break;
                case "\ue865\ue866\ue867":
                    DmsDialogFragment dmsfragment = new DmsDialogFragment();
                    dmsfragment.show(fm, "tagdmsfrag");
                    break;
                case "\u1808":     //comma
                case "·":
                    ConversionDialogFragment convdialog = new ConversionDialogFragment();
                    convdialog.show(fm, "tagconvfrag");
                    break;
                case "\ue869":
                    // The dialog opened here exists only for implicit 3D equations; in other modes
                    // the long press is left unhandled.
                    if (isImplicit3d) {
                        HatDialogFragment hatfrag = new HatDialogFragment();
                        hatfrag.show(fm, "taghatfrag");
                    } else {
                        return false;
                    }
                    break;
                case "\ue86a":
                    FractionDialogFragment fraction = new FractionDialogFragment();
                    fraction.show(fm, "tagfractfrag");
                    break;
                case "↵":
                    if (isImplicit) {
                        InequalityDialogFragment ineqfrag = new InequalityDialogFragment();
                        ineqfrag.show(fm, "tagineqfrag");
                    } else {
                        return false;
                    }
                    break;
                case "\ue883":
                    if (is3d || isImplicit) {
                        AbsDialogFragment absfrag = new AbsDialogFragment();
                        absfrag.show(fm, "tagabsfrag");
                    } else {
                        return false;
                    }
                    break;
                // Returning false for unmatched labels marks the long press as not consumed by
                // this listener.
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * drgbuttonpress cycles these as DEGREES to RADIANS to GRADIANS to DEGREES, and onPause stores
     * the current value under "drg".
     */
    static final int DEGREES = 1;
    static final int GRADIANS = 2;
    static final int RADIANS = 0;
    Button COSButton;
    Button DPbutton;
    Button DIVIDEButton;
    Button DRGButton;
    Button SINButton;
    Button TANButton;
    Button LNButton;
    Button LOGButton;
    Button HypButton;
    TextView equationBox;
    TextView answerBox;
    HorizontalScrollView scroller;
    /**
     * Doubles as the cursor's "off" colour in the blink, since it matches the screen background
     * drawable.
     */
    int screenColor;
    int screenTextColor = 0xff474747;
    int backgroundColor;
    /**
     * Current cursor colour; it alternates between screenColor and cursorColorOn and is read by
     * both MyRunnable and setScreen.
     */
    int cursorColor;
    int cursorColorOn = 0xff888888;
    ToButtonPress toButtonPress = new ToButtonPress();
    ToDMS toDMS = new ToDMS();
    Toast toast;
    Handler toastHandler = new Handler();
    ToastCancel toastCancel = new ToastCancel();
    String calculation = "";  //the equation being edited
    String display = "";  //label shown in the answer box
    /**
     * Index into calculation in the range 0 to calculation.length(); the cursor character itself
     * is never stored in calculation.
     */
    int cursorPosition = 0;
    String cursor = "|";
    int DRGState = DEGREES; // 0 for Rad, 1 for Deg, 2 for Grad
    boolean invState = false; //for determining whether to display inverse trig etc
    boolean trigState = true; //for determining whether to display trig or triginverse etc
    /**
     * Replaced by the array from the intent; lastequation and nextequation wrap between indices 0
     * and 4, so the received array must hold five entries.
     */
    String[] equation = new String[5];
    int eqnNumber = 0;
    boolean is3d;
    boolean isImplicit;
    boolean isImplicit3d;
    boolean isPolar;
    boolean isSperical;
    /**
     * Lower bound for the answer-box text size, as a fraction of
     * CalculatorActivity.defaultAnswerBoxTextSize.
     */
    float minText = 0.6f;

    Handler myHandler = new Handler();
    MyRunnable myRunnable = new MyRunnable();
    ButtonListener buttonListener = new ButtonListener();
    EquationboxListener equationboxListener = new EquationboxListener();
    /**
     * When true, the return paths run autoCompleteBrackets on every equation before handing the
     * array back.
     */
    boolean autoCloseGraph = false;

    /**
     * Reads the edited equation and mode flags from the intent, applies stored colours and
     * settings, and removes the mode rows that the shared calculator layout contains but this
     * screen does not use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        equationBox = (TextView) findViewById(R.id.equationbox);
        answerBox = (TextView) findViewById(R.id.answerbox);
        answerBox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        scroller = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        //get background and screen color
        screenColor = ResourcesCompat.getColor(getResources(), R.color.backgroundYellow, null);
        backgroundColor = ResourcesCompat.getColor(getResources(), R.color.backgroundBlue, null);
        equationBox.setOnTouchListener(equationboxListener);

        //find buttons
        DRGButton = (Button) findViewById(R.id.drg);
        SINButton = (Button) findViewById(R.id.sin);
        COSButton = (Button) findViewById(R.id.cos);
        TANButton = (Button) findViewById(R.id.tan);
        LNButton = (Button) findViewById(R.id.ln);
        LOGButton = (Button) findViewById(R.id.log);
        HypButton = (Button) findViewById(R.id.hyp);
        DPbutton = (Button) findViewById(R.id.dot);
        DIVIDEButton = (Button) findViewById(R.id.div);

        //get intent info
        Intent intent = getIntent();
        // The "equations" extra is required: calculation is read from it directly by index.
        eqnNumber = intent.getIntExtra("eqnum", 0);
        equation = intent.getStringArrayExtra("equations");
        is3d = intent.getBooleanExtra("is3d", false);
        isImplicit = intent.getBooleanExtra("isImplicit", false);
        isImplicit3d = intent.getBooleanExtra("isImplicit3d", false);
        isPolar = intent.getBooleanExtra("isPolar", false);
        isSperical = intent.getBooleanExtra("isSpherical", false);

        calculation = equation[eqnNumber];

        //set initial values
        display = getString(R.string.equation) + " " + Integer.toString(eqnNumber + 1);
        // An equation that is exactly "=" puts the cursor before the sign, so typing fills the
        // left-hand side; otherwise the cursor starts at the end.
        if (calculation.equals("=")) {
            cursorPosition = 0;
        } else {
            cursorPosition = calculation.length();
        }

        //retrieve settings
        SharedPreferences prefs = this.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
        // Stored preferences override the resource colours read earlier; each resource value is
        // used only as the default when no preference exists.
        DRGState = prefs.getInt("drg", DEGREES);
        screenColor = prefs.getInt("screencolour", screenColor);
        screenTextColor = prefs.getInt("screenTextColor", screenTextColor);
        backgroundColor = prefs.getInt("backgroundcolour", backgroundColor);
        cursorColorOn = prefs.getInt("cursorColor", cursorColorOn);
        autoCloseGraph = prefs.getBoolean("autoCloseGraph", autoCloseGraph);
        DPbutton.setText(CalculatorActivity.decimalMarker);
        DIVIDEButton.setText(prefs.getString("dividesymbol", DIVIDEButton.getText().toString()));

        // The cursor starts in the off colour, so the first blink tick shows it.
        cursorColor = screenColor;

        //set screen colors
        GradientDrawable shape = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.screen_background);
        shape.setColor(screenColor);
        answerBox.setTextColor(screenTextColor);
        equationBox.setTextColor(screenTextColor);
        findViewById(R.id.screen).setBackground(shape);

        //delete unused views
        ((LinearLayout) findViewById(R.id.padder)).removeView(findViewById(R.id.real));
        ((LinearLayout) findViewById(R.id.padder)).removeView(findViewById(R.id.complex));
        ((LinearLayout) findViewById(R.id.padder)).removeView(findViewById(R.id.matrix));
        ((LinearLayout) findViewById(R.id.padder)).removeView(findViewById(R.id.logic));

        // EquationEditScreenSetUp receives this activity and runs as a global-layout listener on
        // the top-level view.
        findViewById(R.id.calculatortoplevel).getViewTreeObserver().addOnGlobalLayoutListener(new EquationEditScreenSetUp(this));
        findViewById(R.id.calculatortoplevel).setBackgroundColor(backgroundColor);

    }

    /**
     * Records the device language and, when MainActivity.forceEnglish is set and
     * Validity.isLanguage() returns true, wraps the context in an en-GB configuration before the
     * base context is attached.
     */
    @Override
    protected void attachBaseContext(Context context) {
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
        if(MainActivity.forceEnglish && Validity.isLanguage()) {
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            // API 17 and later build a new configuration context; older versions update the
            // existing resources in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
                context = context.createConfigurationContext(config);
            } else {
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }
        super.attachBaseContext(context);
    }

    /**
     * Saves the editing state, including the whole equation array, so unsaved edits to other slots
     * survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("display", display);
        outState.putString("calculation", calculation);
        outState.putBoolean("trigstate", trigState);
        outState.putBoolean("invstate", invState);
        outState.putInt("eqnnumber", eqnNumber);
        outState.putInt("cursorposition", cursorPosition);
        outState.putStringArray("equations", equation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        display = inState.getString("display", display);
        calculation = inState.getString("calculation", calculation);
        invState = inState.getBoolean("invstate", invState);
        trigState = inState.getBoolean("trigstate", trigState);
        eqnNumber = inState.getInt("eqnnumber", eqnNumber);
        cursorPosition = inState.getInt("cursorposition", cursorPosition);
        equation = inState.getStringArray("equations");
        // A fresh watcher is registered so the answer box is resized once setScreen in onResume
        // writes the restored label.
        answerBox.addTextChangedListener(new MyTextWatcher());
    }

    /**
     * Stops the blink loop and any pending or visible toast, then persists the angle unit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        myHandler.removeCallbacks(myRunnable);
        toastHandler.removeCallbacks(toastCancel);
        if(toast!=null){
            toast.cancel();
        }
        SharedPreferences.Editor editor = this.getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE).edit();
        editor.putInt("drg", DRGState);
        // commit() writes synchronously, so the unit is stored before the activity can be stopped.
        editor.commit();
    }

    /**
     * Restarts the blink that onPause removed and redraws the screen from the current state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        myHandler.postDelayed(myRunnable, 500);
        setScreen();
    }

    /**
     * ButtonClick is set in onStart and removed in onStop, so playSound calls happen between those
     * two points.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ButtonClick.remove();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ButtonClick.set(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_calculator;
    }
    @Override
    public String getBannerId() {
        return getString(R.string.banner_ad_unit_id_calculator);
    }
    @Override
    public void setRewardId(String rewardId) {
    }
    @Override
    public void loadRewardedAd() {
    }
    @Override
    public void showConsentSelect(){}
    @Override
    public void changeAddBanner(){}

    /**
     * Returns the edited array to the caller in the same way as eqbuttonpress.
     */
    @Override
    public void onBackPressed() {
        //save equation
        equation[eqnNumber] = calculation;
        Intent data = new Intent();
        // This runs after the current text is copied into the array, because autoCompleteBrackets
        // edits the array and not calculation.
        if(autoCloseGraph) {
            autoCompleteBrackets();
        }
        data.putExtra("equations", equation);
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }

    /**
     * Opens the extra-functions list with flags describing the equation type; the chosen item
     * comes back through onActivityResult with request code 0.
     */
    public void extraFunctionsPress(View view) {
        ButtonClick.playSound();
        //start intent
        Intent intent = new Intent(this, ExtraFunctionActivity.class);
        // 3D and implicit modes share one selection flag, with extra flags for implicit-3D and
        // implicit.
        if (is3d || isImplicit) {
            intent.putExtra("isEq3dSelect", true);
            if (isImplicit3d) {
                intent.putExtra("is3dimp", true);
            }
        } else {
            intent.putExtra("isEqSelect", true);
        }
        if (isImplicit) {
            intent.putExtra("isImplicit", true);
        }
        startActivityForResult(intent, 0);
    }
    /**
     * Maps the EXTRAFUNCTION key returned by the picker to the dialog that builds that input;
     * unknown keys do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && data != null) {
                String selection = data.getStringExtra("EXTRAFUNCTION");
                FragmentManager fm = getSupportFragmentManager();
                switch (selection) {
                    case "root":
                        PowersDialogFragment rootfrag = new PowersDialogFragment();
                        rootfrag.show(fm, "tagpowfrag");
                        break;
                    case "log":
                        LogDialogFragment logfrag = new LogDialogFragment();
                        logfrag.show(fm, "taglogfrag");
                        break;
                    case "dms":
                        DmsDialogFragment dmsfrag = new DmsDialogFragment();
                        dmsfrag.show(fm, "tagdmsfrag");
                        break;
                    case "fract":
                        FractionDialogFragment fractfrag = new FractionDialogFragment();
                        fractfrag.show(fm, "tagfractfrag");
                        break;
                    case "trig":
                        TrigDialogFragment trigfrag = new TrigDialogFragment();
                        trigfrag.show(fm, "tagtrigfrag");
                        break;
                    case "invtrig":
                        InverseTrigDialogFragment invtrigfrag = new InverseTrigDialogFragment();
                        invtrigfrag.show(fm, "taginvtrigfrag");
                        break;
                    case "hyp":
                        HypDialogFragment hypfrag = new HypDialogFragment();
                        hypfrag.show(fm, "taghypfrag");
                        break;
                    case "invhyp":
                        InverseHypDialogFragment invhypfrag = new InverseHypDialogFragment();
                        invhypfrag.show(fm, "taginvhypfrag");
                        break;
                    case "pi":
                        ConstantDialogFragment constfrag = new ConstantDialogFragment();
                        constfrag.show(fm, "tagconstfrag");
                        break;
                    case "fact":
                        FactorialDialogFragment factfrag = new FactorialDialogFragment();
                        factfrag.show(fm, "tagfactfrag");
                        break;
                    case "ANS":
                        AnsDialogFragment ansfrag = new AnsDialogFragment();
                        ansfrag.show(fm, "tagansfrag");
                        break;
                    case "conversions":
                        ConversionDialogFragment convfrag = new ConversionDialogFragment();
                        convfrag.show(fm, "tagconvfrag");
                        break;
                    case "fracperc":
                        AbsDialogFragment absfrag = new AbsDialogFragment();
                        absfrag.show(fm, "tagabsfrag");
                        break;
                    case "hat":
                        HatDialogFragment hatfrag = new HatDialogFragment();
                        hatfrag.show(fm, "taghatfrag");
                        break;
                    case "inequality":
                        InequalityDialogFragment ineqfrag = new InequalityDialogFragment();
                        ineqfrag.show(fm, "tagineqfrag");
                        break;

                }
            }
        }
    }

    /**
     * Moves the cursor one place left, then further left past a character that passes isFunction
     * and past a spacer, so it never rests between a function and its bracket.
     */
    public void cursorleft(View view){
        ButtonClick.playSound();
        if (cursorPosition > 0) {
            cursorPosition--;
        }
        // Example: in "F(" with the cursor at 2, the first step gives 1; if 'F' passes isFunction
        // the cursor goes on to 0, in front of the function.
        if (cursorPosition > 0) {
            if (Validity.isFunction(calculation.substring(cursorPosition - 1, cursorPosition))) {
                cursorPosition--;
            }
            if (Validity.isSpacer(calculation.substring(cursorPosition, cursorPosition + 1))) {
                cursorPosition--;
            }
        }
        setScreen();
        //scroll if cursor hidden
        Paint paint = new Paint();
        paint.set(equationBox.getPaint());
        int cursorPos = (int) paint.measureText(calculation, 0, cursorPosition);
        int cursorWidth = (int) paint.measureText("|", 0, 1);
        // Scrolls only when the cursor is off screen: to its left edge when it is left of the
        // view, or so it sits at the right edge, plus one cursor width, when it is past the right
        // side.
        if (scroller.getScrollX() > cursorPos) {
            scroller.smoothScrollTo(cursorPos, 0);
        }
        if (scroller.getScrollX() + scroller.getWidth() < cursorPos) {
            scroller.smoothScrollTo(cursorPos - scroller.getWidth() + cursorWidth, 0);
        }
    }
    /**
     * Mirror of cursorleft: it steps right, then over a bracket whose preceding character passes
     * isFunction, then over a spacer, never going past calculation.length().
     */
    public void cursorright(View view){
        ButtonClick.playSound();
        if (cursorPosition < calculation.length()) {
            cursorPosition++;
        }
        if (cursorPosition < calculation.length()) {
            // Example: in "F(x" with the cursor at 0, one step passes 'F' and this step passes
            // "(", leaving the cursor in front of 'x'.
            if (Validity.isFunction(calculation.substring(cursorPosition - 1, cursorPosition))) {
                cursorPosition++;
            }
        }
        if (cursorPosition < calculation.length()) {
            if (Validity.isSpacer(calculation.substring(cursorPosition, cursorPosition + 1))) {
                cursorPosition++;
            }
        }
        setScreen();
        //scroll if cursor hidden
        Paint paint = new Paint();
        paint.set(equationBox.getPaint());
        int cursorWidth = (int) paint.measureText("|", 0, 1);
        int cursorPos = (int) paint.measureText(calculation, 0, cursorPosition);
        if (scroller.getScrollX() + scroller.getWidth() < cursorPos) {
            scroller.smoothScrollTo(cursorPos - scroller.getWidth() + cursorWidth, 0);
        }
        if (scroller.getScrollX() > cursorPos) {
            scroller.smoothScrollTo(cursorPos, 0);
        }
    }
    /**
     * Saves the current text, switches to the previous slot, and resets the cursor and answer
     * label for it.
     */
    public void lastequation(View view){
        ButtonClick.playSound();
        equation[eqnNumber] = calculation;
        eqnNumber--;
        // Wraps from the first slot to the fifth.
        if (eqnNumber < 0) {
            eqnNumber = 4;
        }

        calculation = equation[eqnNumber];
        if (calculation.equals("=")) {
            cursorPosition = 0;
        } else {
            cursorPosition = calculation.length();
        }
        // The scroll waits for the next layout so the new text width is known; the listener
        // removes itself, so it fires once.
        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                scroller.scrollTo(v.getWidth(), 0); //makes sure it defaults to showing the equals sign
            }
        });

        display = getString(R.string.equation) + " " + Integer.toString(eqnNumber + 1);
        // A new one-shot watcher resizes the answer box for the new "equation N" label written by
        // setScreen.
        answerBox.addTextChangedListener(new MyTextWatcher());
        setScreen();
    }
    public void nextequation(View view){
        ButtonClick.playSound();
        equation[eqnNumber] = calculation;
        eqnNumber++;
        if (eqnNumber > 4) {
            eqnNumber = 0;
        }

        calculation = equation[eqnNumber];
        if (calculation.equals("=")) {
            cursorPosition = 0;
        } else {
            cursorPosition = calculation.length();
        }
        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                scroller.scrollTo(v.getWidth(), 0); //makes sure it defaults to showing the equals sign
            }
        });
        display = getString(R.string.equation) + " " + Integer.toString(eqnNumber + 1);
        answerBox.addTextChangedListener(new MyTextWatcher());
        setScreen();
    }
    /**
     * Flips between trig and hyperbolic labels; the inverse state is kept, so setInvButtons picks
     * from four label sets.
     */
    public void hypbuttonpress(View view){
        ButtonClick.playSound();
        trigState = !trigState;
        setHypButton();
        setInvButtons();
    }
    public void inversebuttonpress(View view){
        ButtonClick.playSound();
        invState = !invState;
        setInvButtons();
    }
    /**
     * Advances the unit cycle and shows its name in an 800 ms toast; the change is persisted in
     * onPause.
     */
    public void drgbuttonpress(View view){
        ButtonClick.playSound();
        String units;
        switch (DRGState) {
            case RADIANS:
                DRGState = GRADIANS;
                units = getString(R.string.gradians);
                break;
            case DEGREES:
                DRGState = RADIANS;
                units = getString(R.string.radians);
                break;
            default:
                DRGState = DEGREES;
                units = getString(R.string.degrees);
        }
        // Text size is half the default answer size; customToast raises anything below 14 up to
        // 14.
        customToast(Toast.LENGTH_SHORT, 800, units, CalculatorActivity.defaultAnswerBoxTextSize*0.5f, Gravity.TOP, 0, MainActivity.toastPos);
        setDRGButton();
    }
    public void dmsbuttonpress(View view){
        ButtonClick.playSound();
        pasteEquation("°");
    }
    /**
     * Inserts the pressed key's label. Three labels are first replaced by the strings the equation
     * actually uses, for example one glyph becomes "^".
     */
    public void buttonpress(View view){
        ButtonClick.playSound();
        String in = ((Button) view).getText().toString();
        if (in.equals("\u2044")) { // fraction slash
            in = "/";
        }
        if (in.equals("\ue869")) {
            in = "^";
        }
        if (in.equals("\ue86a")) {
            in = "\u231f";
        }
        pasteEquation(in);
    }
    /**
     * Inputs that pass isEqualPoint replace every such character already in calculation, so the
     * relation symbol is swapped in place without moving the cursor; all other inputs are inserted
     * at the cursor.
     */
    @Override
    public void onDialogResult (String in) { //does something with the returned value from the dialog boxes
        if (Validity.isEqualPoint(in)) {
            // Each replacement swaps one character for in and the index then moves on, so the scan
            // covers the whole string once.
            for (int i = 0; i < calculation.length(); ) {
                if (Validity.isEqualPoint(calculation.substring(i, i + 1))) {
                    calculation = calculation.substring(0, i) + in + calculation.substring(i + 1, calculation.length());
                }
                i++;
            }
            setScreen();
        } else {
            pasteEquation(in);
        }
    }

    /**
     * Normalises a key label or dialog result into equation text, inserts it at the cursor and
     * moves the cursor past it. An empty in would fail at charAt(0).
     */
    public void pasteEquation(String in) {
        // A leading 'x' on a label is dropped, so "x²" inserts only "²".
        if (in.charAt(0) == 'x') {
            in = in.substring(1);
        }
        switch (in) { //change string to correct display text
            case "·":
                in = ".";
                break;
            case "e\u02e3":
                in = "e^";
                break;
            case "10\u02e3":
                in = "10^";
                break;
            case "\u1808":
                in = ",";
                break;
        }
        if (Validity.isFunction(in)) {  //add extra bracket if necessary
            in = in + "(";
        }
        // The cursor advances by the full inserted length, including any "(" added above, so it
        // lands inside the new bracket.
        calculation = calculation.substring(0, cursorPosition) + in + calculation.substring(cursorPosition, calculation.length());
        cursorPosition = cursorPosition + in.length();

        //set up change listener
        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // At the end of the expression the view scrolls fully right. Otherwise, when the
            // cursor is beyond 90% of the visible width or left of the view, the scroll is
            // animated over 700 ms to put the cursor 10% in from the left edge.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                if (cursorPosition == calculation.length()) {  //move scroll to right if at end on expression
                    scroller.fullScroll(View.FOCUS_RIGHT);
                } else {   //scroll if cursor hidden
                    Paint paint = new Paint();
                    paint.set(equationBox.getPaint());
                    int cursorPos = (int) paint.measureText(calculation, 0, cursorPosition);
                    // Example: with a 1000 px view at scroll 0 and the cursor at 950 px, 950
                    // exceeds 900, so the view scrolls to 850.
                    if (scroller.getScrollX() + scroller.getWidth() * 0.9 < cursorPos) {
                        ObjectAnimator.ofInt(scroller, "scrollX", (int) (cursorPos - scroller.getWidth() * 0.1)).setDuration(700).start();
                    }
                    if (scroller.getScrollX() > cursorPos) {
                        ObjectAnimator.ofInt(scroller, "scrollX", (int) (cursorPos - scroller.getWidth() * 0.1)).setDuration(700).start();
                    }
                }
            }
        });

        // setDMS runs before setScreen so the degree, minute and second signs are renumbered
        // before drawing.
        setDMS();
        setScreen();
    }

    /**
     * Backspace: deletes the character before the cursor, together with any spacer in front of it
     * and any function character left before a deleted bracket. It never deletes a relation sign.
     */
    public void delbuttonpress(View view){
        ButtonClick.playSound();
        // A character passing isEqualPoint is stepped over instead of deleted, keeping the
        // equation's relation sign in place.
        if (cursorPosition > 0 && Validity.isEqualPoint(calculation.substring(cursorPosition - 1, cursorPosition))) {
            cursorPosition--;
        } else {
            // A spacer before the cursor is removed first, so the next step deletes the digit
            // behind it rather than just the invisible gap.
            if (cursorPosition > 0 && Validity.isSpacer(calculation.substring(cursorPosition - 1, cursorPosition))) { //delete spacer
                calculation = calculation.substring(0, cursorPosition - 1) + calculation.substring(cursorPosition, calculation.length());
                cursorPosition--;
            }
            if (cursorPosition > 0) { //delete the character before the cursor
                calculation = calculation.substring(0, cursorPosition - 1) + calculation.substring(cursorPosition, calculation.length());
                cursorPosition--;
            }
            // Example: in "F(" with the cursor at 2, the "(" is deleted first; if 'F' passes
            // isFunction it is deleted too, leaving an empty string.
            if (cursorPosition > 0 && Validity.isFunction(calculation.substring(cursorPosition - 1, cursorPosition))) { //if function delete bracket
                calculation = calculation.substring(0, cursorPosition - 1) + calculation.substring(cursorPosition, calculation.length());
                cursorPosition--;
            }
        }
        //set up change listener
        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // After layout, the view scrolls so the cursor sits about 90% of the way across when
            // it is within 10% of the left edge or already hidden; when it is past the right edge,
            // one cursor width is added to that target.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                //scroll if cursor hidden
                Paint paint = new Paint();
                paint.set(equationBox.getPaint());
                int cursorPos = (int) paint.measureText(calculation, 0, cursorPosition);
                int cursorWidth = (int) paint.measureText("|", 0, 1);
                if (scroller.getScrollX() > cursorPos - scroller.getWidth() * 0.1) {
                    ObjectAnimator.ofInt(scroller, "scrollX", (int) (cursorPos - scroller.getWidth() * 0.9)).setDuration(700).start();
                }
                if (scroller.getScrollX() + scroller.getWidth() < cursorPos) {
                    ObjectAnimator.ofInt(scroller, "scrollX", (int) (cursorPos - scroller.getWidth() * 0.9 + cursorWidth)).setDuration(700).start();
                }
            }
        });
        setDMS();
        setScreen();
    }
    /**
     * Clears the equation; implicit modes keep a lone "=" with the cursor before it, matching how
     * onCreate and lastequation place the cursor.
     */
    public void acbuttonpress(View view){
        ButtonClick.playSound();
        if (isImplicit || isImplicit3d) {
            calculation = "=";
        } else {
            calculation = "";
        }
        cursorPosition = 0;
        setScreen();
    }
    /**
     * Same return path as onBackPressed: writes the text into the array, optionally closes
     * brackets, and finishes with RESULT_OK.
     */
    public void eqbuttonpress(View view) {
        ButtonClick.playSound();
        equation[eqnNumber] = calculation;
        Intent data = new Intent();
        if(autoCloseGraph) {
            autoCompleteBrackets();
        }
        data.putExtra("equations", equation);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * Normalises calculation, then draws it with the cursor. Both steps may rewrite calculation,
     * so later reads see the spaced, marker-adjusted text.
     */
    public void setScreen() {
        //reinsert digit group spacers
        setSpacer();
        //change decimal markers to match the chosen one
        for (int i = 0; i < calculation.length(); i++) {
            // The swap keeps the string length, so cursorPosition stays valid; e.g. with the comma
            // marker chosen, "3.5" becomes "3,5".
            if (calculation.charAt(i) == '.' && CalculatorActivity.decimalMarker.equals("\u1808")) {
                calculation = calculation.substring(0, i) + "," + calculation.substring(i + 1, calculation.length());
            }
            if (calculation.charAt(i) == ',' && CalculatorActivity.decimalMarker.equals("·")) {
                calculation = calculation.substring(0, i) + "." + calculation.substring(i + 1, calculation.length());
            }
        }
        //update screen
        SpannableString updatedDisplay = new SpannableString(calculation.substring(0, cursorPosition) + cursor + calculation.substring(cursorPosition, calculation.length()));
        // The span covers only the inserted cursor character, colouring it with the current blink
        // colour.
        ForegroundColorSpan spancursor = new ForegroundColorSpan(cursorColor);
        updatedDisplay.setSpan(spancursor, cursorPosition, cursorPosition + 1, 0);
        equationBox.setText(updatedDisplay);
        // Setting the label also triggers any MyTextWatcher registered on the answer box.
        answerBox.setText(display);
    }
    /**
     * Removes all digit-group spacers, then, unless separatorType is 0, inserts one before every
     * third digit from the right in the whole-number part of each number. cursorPosition is
     * shifted with each removal and insertion so the cursor stays on the same character.
     */
    public void setSpacer(){
        //delete any spaces in current display
        for (int i = 0; i < calculation.length(); i++) {
            // A removal before the cursor pulls it back by one, keeping it beside the same
            // character.
            if (Validity.isSpacer(calculation.substring(i, i + 1))) {
                if (cursorPosition > i) {
                    cursorPosition--;
                }
                calculation = calculation.substring(0, i) + calculation.substring(i + 1, calculation.length());
            }
        }
        // Type 1 uses a thin space; any other non-zero type picks one of two glyphs according to
        // the decimal marker.
        if (CalculatorActivity.separatorType != 0) {
            int count = 0;
            String spacer;
            if (CalculatorActivity.separatorType == 1) {
                spacer = "\u2009";  //Thin space
            } else if (CalculatorActivity.decimalMarker.equals("·")) {
                spacer = "\ue921";
            } else {
                spacer = "\ue922";
            }
            // Scans right to left, counting consecutive digits; index 0 is never visited, so no
            // spacer goes before the first character. Example: "12345" counts three digits at
            // index 2 and becomes "12", spacer, "345".
            for (int i = (calculation.length() - 1); i > 0; i--) {
                if (calculation.charAt(i) == '0' || calculation.charAt(i) == '1' || calculation.charAt(i) == '2' || calculation.charAt(i) == '3' || calculation.charAt(i) == '4' || calculation.charAt(i) == '5' || calculation.charAt(i) == '6' || calculation.charAt(i) == '7' || calculation.charAt(i) == '8' || calculation.charAt(i) == '9') {
                    count++;
                } else {
                    count = 0;
                }
                // k is set only when the digit run is not preceded by '.' or ',', so fractional
                // digits such as those in "0.12345" are never grouped; a spacer also needs a digit
                // directly before it.
                if (count == 3) {  //if 3 digits follow more digits of a whole number part then insert a space
                    int j = i;
                    j--;
                    int k = 0;
                    while (j >= 0 && ((calculation.charAt(j) == '0' || calculation.charAt(j) == '1' || calculation.charAt(j) == '2' || calculation.charAt(j) == '3' || calculation.charAt(j) == '4' || calculation.charAt(j) == '5' || calculation.charAt(j) == '6' || calculation.charAt(j) == '7' || calculation.charAt(j) == '8' || calculation.charAt(j) == '9'))) {
                        j--;
                    }
                    if (j == -1 || !(calculation.charAt(j) == '.' || calculation.charAt(j) == ',')) {
                        k = 1;
                    }
                    if ((calculation.charAt(i - 1) == '0' || calculation.charAt(i - 1) == '1' || calculation.charAt(i - 1) == '2' || calculation.charAt(i - 1) == '3' || calculation.charAt(i - 1) == '4' || calculation.charAt(i - 1) == '5' || calculation.charAt(i - 1) == '6' || calculation.charAt(i - 1) == '7' || calculation.charAt(i - 1) == '8' || calculation.charAt(i - 1) == '9') && k == 1) {
                        calculation = calculation.substring(0, i) + spacer + calculation.substring(i, calculation.length());
                        // Insertions at or before the cursor push it right by one, so it keeps
                        // pointing at the same character.
                        if (cursorPosition >= i) {
                            cursorPosition++;
                        }
                        count = 0;
                    }
                }

            }
        }
    }
    /**
     * Colours the two letters of "DRG" that are not the active unit with MainActivity.DRGColor and
     * leaves the active letter plain; e.g. in RADIANS only 'D' and 'G' are coloured.
     */
    public void setDRGButton(){
        SpannableString DRGspanner = new SpannableString("DRG");
        int DRGColor = MainActivity.DRGColor;
        switch (DRGState) {
            case RADIANS:
                DRGspanner.setSpan(new ForegroundColorSpan(DRGColor), 0, 1, 0);
                DRGspanner.setSpan(new ForegroundColorSpan(DRGColor), 2, 3, 0);
                break;
            case DEGREES:
                DRGspanner.setSpan(new ForegroundColorSpan(DRGColor), 1, 3, 0);
                break;
            default:
                DRGspanner.setSpan(new ForegroundColorSpan(DRGColor), 0, 2, 0);
        }
        DRGButton.setText(DRGspanner);
    }

    /**
     * Shows "hyp" while the trig labels are active and "trig" while the hyperbolic labels are
     * active.
     */
    public void setHypButton(){
        if (trigState) {
            HypButton.setText("hyp");
        } else {
            HypButton.setText("trig");
        }
    }

    /**
     * Relabels the trig, log and ln keys from invState and trigState. A one-shot watcher on the
     * COS key runs trigButtonSet after its text changes, when the new label is in place.
     */
    public void setInvButtons(){
        COSButton.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                COSButton.removeTextChangedListener(this);
                trigButtonSet();
            }
        });

        // The four trig sets are combinations of inverse or not and trig or hyperbolic; the log
        // and ln keys depend only on invState.
        if (invState) {
            LOGButton.setText("10\u02e3");
            LNButton.setText("e\u02e3");
            if (trigState) {
                SINButton.setText("\uE877");
                COSButton.setText("\uE878");
                TANButton.setText("\uE879");
            } else {
                SINButton.setText("\uE87D");
                COSButton.setText("\uE87E");
                TANButton.setText("\uE87F");
            }
        } else {
            LOGButton.setText("\uE881");
            LNButton.setText("\uE880");
            if (trigState) {
                SINButton.setText("\uE874");
                COSButton.setText("\uE875");
                TANButton.setText("\uE876");
            } else {
                SINButton.setText("\uE87A");
                COSButton.setText("\uE87B");
                TANButton.setText("\uE87C");
            }
        }
    }

    /**
     * sets the font size for trig buttons
     */
    public void trigButtonSet() {
        // Fits the COS label into 95% of the key's inner width, capped at the default button size,
        // and applies that one size to all three trig keys so they match.
        float maxLength = 0.95f * (COSButton.getWidth() - COSButton.getPaddingLeft() - COSButton.getPaddingRight());
        Paint paint = new Paint();
        paint.set(COSButton.getPaint());
        float textSize = TextSize.textSizeForWidth(COSButton.getText().toString(), paint, maxLength);
        textSize = textSize / MainActivity.scaledDensity;
        if (textSize > CalculatorActivity.defaultButtonTextSize) {
            textSize = CalculatorActivity.defaultButtonTextSize;
        }
        COSButton.setTextSize(textSize);
        SINButton.setTextSize(textSize);
        TANButton.setTextSize(textSize);
    }

    /**
     * puts degree, minute and second signs in order: a sign following a valid number after a degree
     * sign becomes a minute sign, one following a valid number after that becomes a second sign,
     * all others become degree signs
     */
    public void setDMS() {
        // Example: "12°30°15°" becomes "12°30’15”": the text between the first two signs is a
        // plain number, so the second sign becomes a minute sign; the next stretch is valid too,
        // so the third becomes a seconds sign.
        for (int i = 0; i != calculation.length(); i++) {
            if (calculation.substring(i, i + 1).equals("°") || calculation.substring(i, i + 1).equals("’") || calculation.substring(i, i + 1).equals("”")) { //if a degree symbol is found
                int start = i;
                // A minute or seconds sign met here has no valid part before it, so it is turned
                // back into a degree sign and starts a new group.
                if (calculation.substring(i, i + 1).equals("’") || calculation.substring(i, i + 1).equals("”")) {  //if an invalid minutes or seconds sign found replace with deg
                    calculation = calculation.substring(0, i) + "°" + calculation.substring(i + 1, calculation.length());
                }
                int endOfDegrees;    //find next special character
                for (endOfDegrees = start + 1; endOfDegrees != calculation.length() && !(calculation.substring(endOfDegrees, endOfDegrees + 1).equals("°") || calculation.substring(endOfDegrees, endOfDegrees + 1).equals("’") || calculation.substring(endOfDegrees, endOfDegrees + 1).equals("”")); endOfDegrees++) {

                }
                // With no further sign in the string there is nothing left to renumber, so the
                // whole method returns.
                if (endOfDegrees == calculation.length()) {
                    return;
                }
                // The part between signs must pass isDouble and must not start with '+' or '-';
                // otherwise the next sign stays a degree sign.
                if (Validity.isDouble(calculation.substring(start + 1, endOfDegrees)) && calculation.charAt(start + 1) != '+' && calculation.charAt(start + 1) != '-') { //valid minutes found
                    calculation = calculation.substring(0, endOfDegrees) + "’" + calculation.substring(endOfDegrees + 1, calculation.length());
                    int startOfMins = endOfDegrees;
                    int endOfMins;    //find next special character
                    for (endOfMins = startOfMins + 1; endOfMins != calculation.length() && !(calculation.substring(endOfMins, endOfMins + 1).equals("°") || calculation.substring(endOfMins, endOfMins + 1).equals("’") || calculation.substring(endOfMins, endOfMins + 1).equals("”")); endOfMins++) {
                    }
                    if (endOfMins == calculation.length()) {
                        return;
                    }
                    if (Validity.isDouble(calculation.substring(startOfMins + 1, endOfMins)) && calculation.charAt(startOfMins + 1) != '+' && calculation.charAt(startOfMins + 1) != '-') { //valid seconds found
                        calculation = calculation.substring(0, endOfMins) + "”" + calculation.substring(endOfMins + 1, calculation.length());
                        i = endOfMins;
                        continue;
                    }
                    // When the seconds part is not valid, its sign becomes a degree sign and i is
                    // set just before it, so the next iteration starts a new group there.
                    calculation = calculation.substring(0, endOfMins) + "°" + calculation.substring(endOfMins + 1, calculation.length());
                    i = endOfMins - 1;
                } else {
                    calculation = calculation.substring(0, endOfDegrees) + "°" + calculation.substring(endOfDegrees + 1, calculation.length());
                    i = endOfDegrees - 1;
                }
            }
        }
    }

    /**
     * closes every equation by auto adding the required number of brackets
     */
    public void autoCompleteBrackets() {
        // For each equation, counts "(" minus ")" and appends that many ")" at the end; in
        // implicit modes each side of the relation sign is balanced on its own. A negative count
        // adds nothing.
        int endOfEquation = 0;
        for(int i=0; i<equation.length; i++) {
            if(isImplicit || isImplicit3d) { //if implicit find the equals sign
                for (int j = 0; j < equation[i].length();) {
                    // substring(j, ++j) reads one character and advances j, so the sign's own
                    // index is restored with --j before the loop is left.
                    if (Validity.isEqualPoint(equation[i].substring(j,++j))) {
                        endOfEquation=--j;
                        break;
                    }
                }
                int bracketCount = 0;
                for(int j=0; j<endOfEquation;) {
                    if(equation[i].substring(j,++j).equals("(")) {
                        bracketCount++;
                    }
                    if(equation[i].substring(j-1,j).equals(")")) {
                        bracketCount--;
                    }
                }
                // Brackets for the left side go in just before the sign, and endOfEquation follows
                // the sign as it moves right; e.g. "sin(x=(y" becomes "sin(x)=(y)" after the right
                // side is balanced too.
                for(int j=0; j<bracketCount;j++) {
                    equation[i] = equation[i].substring(0,endOfEquation) + ")" + equation[i].substring(endOfEquation,equation[i].length());
                    endOfEquation++;
                }
                //close the brackets on the other side of the equation
                bracketCount = 0;
                // The count restarts after the sign, so a bracket left open on the left side
                // cannot change the right side's total.
                for(int j=endOfEquation+1; j<equation[i].length();) {
                    if(equation[i].substring(j,++j).equals("(")) {
                        bracketCount++;
                    }
                    if(equation[i].substring(j-1,j).equals(")")) {
                        bracketCount--;
                    }
                }
                for(int j=0; j<bracketCount; j++) {
                    equation[i] = equation[i] +  ")";
                }
            } else {
                // Explicit equations are balanced as a whole by appending closing brackets at the
                // end.
                int bracketCount=0;
                for (int j = 0; j < equation[i].length(); ) {
                    if (equation[i].substring(j, ++j).equals("(")) {
                        bracketCount++;
                    }
                    if (equation[i].substring(j - 1, j).equals(")")) {
                        bracketCount--;
                    }
                }
                for (int j = 0; j < bracketCount; j++) {
                    equation[i] = equation[i] + ")";
                }
            }
        }
    }

    /**
     * Replaces any visible toast with one built from the custom layout. When timeDelayMillis is
     * positive, it is cancelled after that delay even if its normal duration is longer.
     */
    @Override
    public void customToast(int toastLength, long timeDelayMillis, String text, float size, int gravity, int xPos, int yPos) {
        toastHandler.removeCallbacks(toastCancel);
        if(toast != null) {
            toast.cancel();
        }
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.custom_toast_container));
        float textsize = size;
        // Sizes below 14 sp are raised to 14.
        if (textsize < 14) {
            textsize = 14;
        }
        TextView textView = (TextView) layout.findViewById(R.id.text);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
        textView.setText(text);
        textView.setTextSize(textsize);

        Paint paint = new Paint();
        paint.set(textView.getPaint());
        // Half of the font height plus a fixed 26 dp is subtracted from yPos, so yPos marks
        // roughly the toast's vertical middle rather than its top edge.
        float textHeight = (paint.getFontMetrics().descent-paint.getFontMetrics().ascent+(26*MainActivity.density));
        int heightDiff = (int) (0.5f*textHeight);



        toast = new Toast(this);
        toast.setGravity(gravity, xPos, yPos-heightDiff);
        toast.setDuration(toastLength);
        toast.setView(layout);
        toast.show();
        // A delay of zero or less posts no cancel, leaving the toast to its own duration.
        if(timeDelayMillis>0) {
            toastHandler.postDelayed(toastCancel, timeDelayMillis);
        }
    }
}
