/*
 * A four-mode calculator screen (real, complex, matrix and logic) that builds an expression string
 * one key at a time and evaluates it with the calculation algorithm of the current mode. Key,
 * dialog and paste input all reach pasteEquation, which inserts text at cursorPosition; setScreen
 * then strips and regroups digit separators and draws the expression with a cursor glyph that
 * MyRunnable blinks every 500 ms. eqbuttonpress evaluates, formats the result into display and
 * shifts both eleven-slot history arrays, and each answer-box update adds a one-shot MyTextWatcher
 * that shrinks the text to fit. A non-null lastEquation marks that a result is showing, so the
 * next edit starts a fresh expression. Mode, history, last answers and display settings live in
 * SharedPreferences keyed per mode: onCreate loads them, onPause writes them under the mode loaded
 * at start, and setCalc stores a new mode and recreates the activity.
 */
package zaltara.graphiccalculator;

import android.animation.ObjectAnimator;
import android.app.Activity;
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import static zaltara.graphiccalculator.Validity.isComplex;
import static zaltara.graphiccalculator.Validity.isDouble;
import static zaltara.graphiccalculator.Validity.isFunction;
import static zaltara.graphiccalculator.Validity.isLanguage;
import static zaltara.graphiccalculator.Validity.isNumber;
import static zaltara.graphiccalculator.Validity.isOperator;
import static zaltara.graphiccalculator.Validity.isOperatorFunction;
import static zaltara.graphiccalculator.Validity.isSpacer;

/**
 * The overridden onDialogResult receives text chosen in dialog fragments and inserts it like a key
 * press, onHelpClose handles the help and reward dialogs closing, and customToast is the shared
 * toast helper used by every announcement on this screen.
 */
public class CalculatorActivity extends AdActivity implements DialogListener, HelpDialogFragment.HelpListener, CustomToast
{
    /**
     * The expression appears in equationBox inside scroller, which the cursor, insert and delete
     * code scroll to keep the cursor in view; results go to answerBox.
     */
    TextView equationBox;
    TextView answerBox;
    HorizontalScrollView scroller;
    /**
     * screenColor doubles as the cursor's off colour: cursorColor alternates between it and
     * cursorColorOn, so an off cursor blends into the screen.
     */
    int screenColor;
    int screenTextColor = 0xff474747;
    int backgroundColor;
    int cursorColorOn = 0xff888888;
    int cursorColor;
    /**
     * mode holds one of REAL, COMPLEX, MATRIX or LOGIC; oldMode keeps the mode whose history was
     * loaded in onCreate so onPause saves the arrays under the same preference keys.
     */
    int mode;
    int oldMode;
    Button DRGButton;
    Button SINButton;
    Button COSButton;
    Button TANButton;
    Button LNButton;
    Button LOGButton;
    Button HypButton;
    Button DPbutton;
    /**
     * Number of significant digits that doubleResult rounds to before formatting.
     */
    public static int precision=15;
    /**
     * The expression text; besides what the user typed it carries separator characters inserted by
     * setSpacer, which are removed and inserted again on every setScreen.
     */
    String calculation="";
    /**
     * Non-null only while a result is showing, holding the evaluated expression; insertion, the
     * cursor keys and DEL clear it, and the blink runnable keeps the cursor hidden while it is
     * set.
     */
    String lastEquation=null;
    String display="";
    /**
     * Index into calculation where the next insertion goes, kept within 0..calculation.length();
     * setScreen draws the cursor glyph at this index.
     */
    int cursorPosition=0;
    /**
     * invState together with trigState picks one of four label sets for the SIN, COS, TAN, LN and
     * LOG keys in setInvButtons.
     */
    boolean invState=false;
    /**
     * Per-result signed/unsigned choice for decimal logic output, reset from twosComplement on
     * each equals and toggled by its key; static because the static logicOutput reads it.
     */
    static boolean tempTwosComplement;
    /**
     * Number base for logic results: one of HEX, DEC, OCT or BIN.
     */
    static int HDOB=CalculatorActivity.DEC;
    /**
     * True once the expression has been edited since history was last browsed; the history keys
     * then save it into slot 0 before moving so it can be reached again.
     */
    boolean newCurrentFlag=true;
    /**
     * Slot 0 holds the working expression and its result; slots 1 to 10 hold past calculations
     * newest first, each equals pushing everything down one and dropping slot 10.
     */
    String[] previousCalculations = new String[11];
    String[] previousResults = new String[11];
    /**
     * Character drawn at cursorPosition in the equation box; inserting it shifts every later
     * character of the drawn text by one.
     */
    static String cursor="|";
    int DRGState=DEGREES;
    boolean trigState=true;
    /**
     * History slot being viewed; 0 is the working expression.
     */
    int eqnNumber=0;
    /**
     * Smallest answer text size as a fraction of defaultAnswerBoxTextSize.
     */
    float minText=(float)0.6;
    /**
     * Previous answer of the complex, matrix and logic modes as text, passed to that mode's
     * algorithm on the next evaluation and persisted in onPause; the real answer lives in
     * Constants.answer.
     */
    String complexAnswer = new Complex(0.0).toString();
    String matrixAnswer = "0";
    String logicAnswer = "0";
    /**
     * Handler that runs myRunnable every 500 ms while the activity is resumed.
     */
    Handler myHandler = new Handler();
    MyRunnable myRunnable = new MyRunnable();
    /**
     * Only one toast is kept; toastCancel is posted on toastHandler to end it after the delay
     * given to customToast.
     */
    Toast toast;
    Handler toastHandler = new Handler();
    ToastCancel toastCancel = new ToastCancel();
    ButtonListener buttonListener=new ButtonListener();
    EquationboxListener equationboxListener = new EquationboxListener();
    public static float defaultButtonTextSize;
    static float defaultAnswerBoxTextSize;
    /**
     * fractionDisplay and DMSdisplay choose how a real answer is presented; surdOutput is the
     * stored default that each equals copies into fractionDisplay.
     */
    boolean fractionDisplay=false;
    boolean DMSdisplay=false;
    boolean surdOutput=false;
    public static int dialogHeight;
    /**
     * complexOutput and polarAngle are the stored defaults; tempComplexOutput and tempPolarAngle
     * are working copies for the current result, reset on each equals and cycled by the DRG and
     * DMS keys.
     */
    static int complexOutput;
    static int polarAngle;
    int tempComplexOutput;
    int tempPolarAngle;
    static String decimalMarker;
    /**
     * 0 means no digit grouping, 1 groups with a thin space, and any other value groups with one
     * of two comma glyphs chosen by decimalMarker.
     */
    static int separatorType;
    /**
     * Format chosen in doubleResult: 0 plain with a fall back to scientific for long numbers, 1
     * engineering notation (the "##0." DecimalFormat pattern keeps the exponent a multiple of
     * three), 2 scientific.
     */
    public static int outputMode;
    /**
     * Set by the launching intent when this screen must hand one real result back; the mode
     * buttons are then removed and a finite answer finishes the activity.
     */
    boolean sendResult=false;
    boolean twosComplement = true;
    /**
     * Static so it survives recreate(): set by setCalc, it suppresses the help dialog and skips
     * ButtonClick release and setup across the mode-change restart, and onStart clears it.
     */
    static boolean modeChange=false;
    static String undefined;
    final static int REAL=0;
    final static int COMPLEX=1;
    final static int MATRIX=2;
    final static int LOGIC=3;
    /**
     * The angle constants also serve as values of tempPolarAngle, whose cycle runs RADIANS 0,
     * DEGREES 1, GRADIANS 2.
     */
    final static int DEGREES=1;
    final static int RADIANS=0;
    final static int GRADIANS=2;
    final static int POLAR=1;
    final static int COMPONENT=0;
    final static int HEX=0;
    final static int DEC=1;
    final static int OCT=2;
    final static int BIN=3;
    /**
     * Listener objects created once and reused; ToButtonPress and Todrgbuttonpress forward clicks
     * to buttonpress and drgbuttonpress.
     */
    ToButtonPress toButtonPress =new ToButtonPress();
    Todrgbuttonpress todrgbuttonpress =new Todrgbuttonpress();
    BitsDown bitsDown=new BitsDown();
    BitsUp bitsUp=new BitsUp();
    /**
     * When true, eqbuttonpress appends a closing bracket for each unmatched opening one.
     */
    boolean autoClose=true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Full-screen window, and the hardware volume keys adjust STREAM_MUSIC while this activity
        // is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Intent intent=this.getIntent();
        // The intent's mode is kept only when sendResult is set; otherwise the saved calcMode
        // replaces it below.
        mode=intent.getIntExtra("mode",REAL);
        sendResult=intent.getBooleanExtra("sendResult",false);

        equationBox=(TextView)findViewById(R.id.equationbox);
        answerBox=(TextView)findViewById(R.id.answerbox);
        scroller = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
        screenColor=ResourcesCompat.getColor(getResources(), R.color.backgroundYellow, null);
        backgroundColor=ResourcesCompat.getColor(getResources(), R.color.backgroundBlue, null);
        equationBox.setOnTouchListener(equationboxListener);

        DRGButton=(Button)findViewById(R.id.drg);
        SINButton=(Button)findViewById(R.id.sin);
        COSButton=(Button)findViewById(R.id.cos);
        TANButton=(Button)findViewById(R.id.tan);
        LNButton=(Button)findViewById(R.id.ln);
        LOGButton=(Button)findViewById(R.id.log);
        HypButton=(Button)findViewById(R.id.hyp);
        DPbutton=(Button)findViewById(R.id.dot);
        DIVIDEButton=(Button)findViewById(R.id.div);

        //restore preferences
        final SharedPreferences sharedPreferences = getSharedPreferences("graphcalcsettings", MODE_PRIVATE);
        if(sendResult==false) {
            mode=(sharedPreferences.getInt("calcMode", REAL));
        }
        oldMode=mode;
        // Complex mode always starts in radians; the other modes restore the stored angle unit.
        if(mode==REAL||mode==MATRIX||mode==LOGIC) {DRGState = sharedPreferences.getInt("drg", DEGREES);}else{DRGState=RADIANS;}
        complexAnswer = sharedPreferences.getString("complexAnswer", complexAnswer);
        matrixAnswer = sharedPreferences.getString("matrixAnswer", matrixAnswer);
        logicAnswer = sharedPreferences.getString("logicAnswer", logicAnswer);
        twosComplement = sharedPreferences.getBoolean("twosComplement", true);
        autoClose = sharedPreferences.getBoolean("autoClose", autoClose);
        screenColor = sharedPreferences.getInt("screencolour", screenColor);
        screenTextColor = sharedPreferences.getInt("screenTextColor",screenTextColor);
        backgroundColor = sharedPreferences.getInt("backgroundcolour", backgroundColor);
        cursorColorOn = sharedPreferences.getInt("cursorColor", cursorColorOn);
        // The decimal key shows the static decimalMarker, and the divide key shows a stored
        // symbol, keeping its layout text when none was stored.
        DPbutton.setText(decimalMarker);
        DIVIDEButton.setText(sharedPreferences.getString("dividesymbol", DIVIDEButton.getText().toString()));
        surdOutput = sharedPreferences.getBoolean("surdOutput", surdOutput);
        complexOutput = sharedPreferences.getInt("complexOutput", complexOutput);
        polarAngle = sharedPreferences.getInt("polarAngle", polarAngle);
        answerBox.setTextColor(screenTextColor);
        equationBox.setTextColor(screenTextColor);
        // History keys end in the slot number, with a mode suffix for complex, matrix and logic;
        // each loop reads all eleven slots, leaving null where nothing was stored.
        if (mode == REAL)
            for (int i = 0; i < 11; i++) {
                previousCalculations[i] = sharedPreferences.getString("previouscalculation" + Integer.toString(i), null);
                previousResults[i] = sharedPreferences.getString("previousresult" + Integer.toString(i), null);
            }
        if (mode == COMPLEX)
            for (int i = 0; i < 11; i++) {
                previousCalculations[i] = sharedPreferences.getString("previouscalculationcomplex" + Integer.toString(i), null);
                previousResults[i] = sharedPreferences.getString("previousresultcomplex" + Integer.toString(i), null);
            }
        if (mode == MATRIX)
            for (int i = 0; i < 11; i++) {
                previousCalculations[i] = sharedPreferences.getString("previouscalculationmatrix" + Integer.toString(i), null);
                previousResults[i] = sharedPreferences.getString("previousresultmatrix" + Integer.toString(i), null);
            }
        if (mode == LOGIC)
            for (int i = 0; i < 11; i++) {
                previousCalculations[i] = sharedPreferences.getString("previouscalculationlogic" + Integer.toString(i), null);
                previousResults[i] = sharedPreferences.getString("previousresultlogic" + Integer.toString(i), null);
            }
        // The cursor starts in the screen colour, so the first blink makes it visible.
        cursorColor=screenColor;
        GradientDrawable drawableScreen = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.screen_background);
        drawableScreen.setColor(screenColor);
        findViewById(R.id.screen).setBackground(drawableScreen);

        // When returning a result to a caller the four mode-switch buttons are taken out of the
        // padder layout, so the mode can't be changed.
        if(sendResult==true){
            ((LinearLayout)findViewById(R.id.padder)).removeView(findViewById(R.id.real));
            ((LinearLayout)findViewById(R.id.padder)).removeView(findViewById(R.id.complex));
            ((LinearLayout)findViewById(R.id.padder)).removeView(findViewById(R.id.matrix));
            ((LinearLayout)findViewById(R.id.padder)).removeView(findViewById(R.id.logic));
        }

        RewardMessage.show(this);

        // Setup that needs measured view sizes is handed to ScreenSetUp, registered to run on the
        // global layout pass.
        findViewById(R.id.calculatortoplevel).getViewTreeObserver().addOnGlobalLayoutListener(new ScreenSetUp(this));

        findViewById(R.id.calculatortoplevel).setBackgroundColor(backgroundColor);

        SharedPreferences helpSharedPreferences = getSharedPreferences("helpShow", 0);
        boolean showHelp = helpSharedPreferences.getBoolean("CalculatorActivity", true);
        // The help dialog appears until onHelpClose records that it should stop, and never on the
        // restart caused by a mode change.
        if(showHelp && !modeChange) {
            HelpDialogFragment dialog = new HelpDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("helpText", getString(R.string.helpdialogtext));
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "taghelpfrag");
        }

        // Long-pressing the answer offers a copy except when returning a result; long-pressing the
        // expression always offers paste.
        if(sendResult==false) {answerBox.setOnLongClickListener(new MyCopy());}
        equationBox.setOnLongClickListener(new MyPaste());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Records the device language, then, when English is forced and isLanguage() holds, wraps
        // the base context in an en-GB configuration before the activity uses it; API 17 and later
        // use createConfigurationContext, older versions update the resources in place.
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
        if(MainActivity.forceEnglish&&isLanguage()) {
            Locale locale = new Locale("en", "GB");
            Configuration configuration = new Configuration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
                newBase = newBase.createConfigurationContext(configuration);
            } else {
                configuration.locale=locale;
                newBase.getResources().updateConfiguration(configuration, newBase.getResources().getDisplayMetrics());
            }
        }
        super.attachBaseContext(newBase);
    }

    /**
     * Saves only the in-progress expression and per-result display toggles; mode, history and
     * answers come back from SharedPreferences instead.
     */
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putString("display",display);
        savedInstanceState.putString("calculation",calculation);
        savedInstanceState.putString("lastequation", lastEquation);
        savedInstanceState.putBoolean("trigstate",trigState);
        savedInstanceState.putBoolean("invstate", invState);
        savedInstanceState.putInt("eqnnumber",eqnNumber);
        savedInstanceState.putBoolean("tempTwosComplement",tempTwosComplement);
        savedInstanceState.putBoolean("newcurrentflag",newCurrentFlag);
        savedInstanceState.putInt("cursorposition",cursorPosition);
        savedInstanceState.putBoolean("DMSdisplay",DMSdisplay);
        savedInstanceState.putBoolean("fractionDisplay",fractionDisplay);
        savedInstanceState.putBoolean("tempTwosComplement",tempTwosComplement);
        savedInstanceState.putInt("tempComplexOutput", tempComplexOutput);
        savedInstanceState.putInt("tempPolarAngle", tempPolarAngle);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Reads back the same keys, each falling back to the current field value when a key is
     * missing.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        display=savedInstanceState.getString("display",display);
        calculation=savedInstanceState.getString("calculation",calculation);
        lastEquation=savedInstanceState.getString("lastequation",lastEquation);
        invState=savedInstanceState.getBoolean("invstate",invState);
        trigState=savedInstanceState.getBoolean("trigstate",trigState);
        eqnNumber=savedInstanceState.getInt("eqnnumber",eqnNumber);
        tempTwosComplement=savedInstanceState.getBoolean("tempTwosComplement",tempTwosComplement);
        newCurrentFlag=savedInstanceState.getBoolean("newcurrentflag",newCurrentFlag);
        cursorPosition=savedInstanceState.getInt("cursorposition",cursorPosition);
        DMSdisplay=savedInstanceState.getBoolean("DMSdisplay",DMSdisplay);
        fractionDisplay=savedInstanceState.getBoolean("fractionDisplay",fractionDisplay);
        tempTwosComplement=savedInstanceState.getBoolean("tempTwosComplement",tempTwosComplement);
        tempComplexOutput = savedInstanceState.getInt("tempComplexOutput", tempComplexOutput);
        tempPolarAngle = savedInstanceState.getInt("tempPolarAngle", tempPolarAngle);
    }

    /**
     * Cancels the current toast, if any; customToast posts it after its delay.
     */
    class ToastCancel implements Runnable{ @Override public void run(){if(toast!=null)toast.cancel(); }}

    /**
     * Blinks the cursor: each run flips cursorColor, rebuilds the expression with the cursor glyph
     * in that colour and posts itself again 500 ms later, giving a one-second on/off cycle.
     * onResume starts the chain and onPause removes it, so exactly one chain runs while the
     * activity is resumed.
     */
    public class MyRunnable implements Runnable
    {
        public void run()
        {
            // The cursor turns on only when no result is showing; with lastEquation set it goes
            // to, and stays at, the screen colour.
            if (cursorColor==screenColor&&lastEquation==null) {cursorColor=cursorColorOn;} else {cursorColor=screenColor;}
            SpannableString ss1 =  new SpannableString(calculation.substring(0,cursorPosition)+cursor+calculation.substring(cursorPosition,calculation.length()));
            ForegroundColorSpan fcs = new ForegroundColorSpan(cursorColor);
            ss1.setSpan(fcs, cursorPosition, cursorPosition+1, 0);
            equationBox.setText(ss1);
            myHandler.postDelayed(myRunnable,500);
        }
    }

    @Override
    protected void onPause()
    {
        // Stops blinking and any toast, then writes the answers, the logic bit count and the
        // loaded mode's history; the angle unit is saved for every mode except complex, which
        // always starts in radians.
        super.onPause();
        myHandler.removeCallbacks(myRunnable);
        toastHandler.removeCallbacks(toastCancel);
        if(toast!=null)toast.cancel();

        SharedPreferences sharedPreferences=getSharedPreferences("graphcalcsettings",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putString("answer",Constants.answer);
        editor.putString("complexAnswer",complexAnswer);
        editor.putString("matrixAnswer", matrixAnswer);
        editor.putString("logicAnswer", logicAnswer);
        editor.putInt("logicBits",MainActivity.logicBits);
        if(oldMode==REAL){
            editor.putInt("drg",DRGState);
            for(int i=0;i<11;i++){
                editor.putString("previouscalculation"+Integer.toString(i),previousCalculations[i]);
                editor.putString("previousresult"+Integer.toString(i),previousResults[i]);}
        }
        if(oldMode==COMPLEX){
            for(int i=0;i<11;i++){
                editor.putString("previouscalculationcomplex"+Integer.toString(i),previousCalculations[i]);
                editor.putString("previousresultcomplex"+Integer.toString(i),previousResults[i]);}
        }
        if(oldMode==MATRIX){
            editor.putInt("drg",DRGState);
            for(int i=0;i<11;i++){
                editor.putString("previouscalculationmatrix"+Integer.toString(i),previousCalculations[i]);
                editor.putString("previousresultmatrix"+Integer.toString(i),previousResults[i]);}
        }
        if(oldMode==LOGIC){
            editor.putInt("drg",DRGState);
            for(int i=0;i<11;i++){
                editor.putString("previouscalculationlogic"+Integer.toString(i),previousCalculations[i]);
                editor.putString("previousresultlogic"+Integer.toString(i),previousResults[i]);}
        }
        // commit() writes synchronously, so the values are stored before the method returns.
        editor.commit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Restarts the blink chain and redraws both boxes.
        myHandler.postDelayed(myRunnable,500);
        setScreen();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // ButtonClick is released on stop and set up on start except across a mode-change
        // recreate, where modeChange skips both; onStart then clears the flag so later stops
        // release again.
        if(modeChange==false){ButtonClick.remove();}
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(modeChange==false){ButtonClick.set(this);}
        modeChange=false;
    }

    public void changeAddBanner(){
        // Runs the ScreenSetUp layout work again on the next layout pass.
        findViewById(R.id.calculatortoplevel).getViewTreeObserver().addOnGlobalLayoutListener(new ScreenSetUp(this));
    }

    public String getBannerId(){return getString(R.string.banner_ad_unit_id_calculator);}

    protected int getLayoutID(){return R.layout.activity_calculator;}

    public void loadRewardedAd(){}

    public void setRewardId(String s){}

    public void showConsentSelect(){}

    /**
     * Shows the current angle unit in a toast, except in logic mode.
     */
    public void intitialDRGToast(){
        String text="";
        if(mode!=LOGIC){switch(DRGState){
            case RADIANS: text = getString(R.string.radians); break;
            case DEGREES: text = getString(R.string.degrees); break;
            default: text = getString(R.string.gradians); break;  }

            customToast(0,800,text,defaultAnswerBoxTextSize*(float).5,Gravity.TOP,0,MainActivity.toastPos);}
    }

    /**
     * Opens the extra function list with request code 0; its choice comes back in
     * onActivityResult.
     */
    public void extraFunctionsPress(View view){
        ButtonClick.playSound();
        Intent extraFunctionIntent = new Intent(this, ExtraFunctionActivity.class);
        extraFunctionIntent.putExtra("calcMode", mode);
        extraFunctionIntent.putExtra("isCalculator", true);
        startActivityForResult(extraFunctionIntent,0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        showInterstitial();

        DialogFragment dialog;
        // Only a RESULT_OK reply with data is acted on; each name it carries opens the matching
        // dialog, "help" picks the help dialog for the current mode, and an unlisted name opens
        // nothing.
        if(requestCode==0){  if(resultCode==Activity.RESULT_OK){
            if(data!=null){
                String dialogString = data.getStringExtra("EXTRAFUNCTION");
                FragmentManager fm=getSupportFragmentManager();
                switch (dialogString) {
                    case "root":
                        dialog=new PowersDialogFragment();
                        dialog.show(fm, "tagpowfrag");
                        break;
                    case "log":
                        dialog=new LogDialogFragment();
                        dialog.show(fm, "taglogfrag");
                        break;
                    case "logmem":
                        dialog=new ListDialogFragment();
                        dialog.show(fm, "taglogmem");
                        break;
                    case "dms":
                        dialog=new DmsDialogFragment();dialog.show(fm, "tagdmsfrag");
                        break;
                    case "fract":
                        dialog=new FractionDialogFragment();
                        dialog.show(fm, "tagfractfrag");
                        break;
                    case "matmem":
                        dialog=new MatrixMemoryDialogFragment();
                        dialog.show(fm, "tagmatmemfrag");
                        break;
                    case "trig":
                        dialog=new TrigDialogFragment();
                        dialog.show(fm, "tagtrigfrag");
                        break;
                    case "fracperc":
                        dialog=new AbsDialogFragment();
                        dialog.show(fm, "tagabsfrag");
                        break;
                    case "compmem":
                        dialog=new ComplexDialogFragment();
                        dialog.show(fm, "tagcompfrag");
                        break;
                    case "unarymin":
                        dialog=new UnaryMinusDialogFragment();
                        dialog.show(fm, "tagunminfrag");
                        break;
                    case "invtrig":
                        dialog=new InverseTrigDialogFragment();
                        dialog.show(fm, "taginvtrigfrag");
                        break;
                    case "brack":
                        dialog=new BracketDialogFragment();
                        dialog.show(fm, "tagbrackfrag");
                        break;
                    case "hyp":
                        dialog=new HypDialogFragment();
                        dialog.show(fm, "taghypfrag");
                        break;
                    case "matrixops":
                        dialog=new MatrixDialogFragment();
                        dialog.show(fm, "tagmatfrag");
                        break;
                    case "invhyp":
                        dialog=new InverseHypDialogFragment();
                        dialog.show(fm, "taginvhypfrag");
                        break;
                    case "conj":
                        dialog=new ConjDialogFragment();
                        dialog.show(fm, "tagconjfrag");
                        break;
                    case "pi":
                        dialog=new ConstantDialogFragment();
                        dialog.show(fm, "tagconstfrag");
                        break;
                    case "conversions":
                        dialog=new ConversionDialogFragment();
                        dialog.show(fm, "tagconvfrag");
                        break;
                    case "fact":
                        dialog=new FactorialDialogFragment();
                        dialog.show(fm, "tagfactfrag");
                        break;
                    case "ANS":
                        dialog=new AnsDialogFragment();
                        dialog.show(fm, "tagansfrag");
                        break;
                    case "help":
                        switch(mode){
                            case REAL: dialog=new CalcHelpDialogFragment();
                                dialog.show(fm, "tagcalchelpfrag");
                                break;
                            case COMPLEX: dialog=new ComplexHelpDialogFragment();
                                dialog.show(fm, "tagcomplexhelpfrag");
                                break;
                            case MATRIX: dialog=new MatrixHelpDialogFragment();
                                dialog.show(fm, "tagmatrixhelpfrag");
                                break;
                            case LOGIC: dialog=new LogicHelpDialogFragment();
                                dialog.show(fm, "taglogichelpfrag");
                                break;
                        } break;
                }
            }
        }}
    }

    /**
     * Moves the cursor one character left, then one more when that lands just after a function
     * character, and one more when the character right after it is a separator, so the cursor
     * never stops between a function and its bracket or beside a grouping mark.
     */
    public void cursorleft(View v){
        ButtonClick.playSound();
        if(lastEquation!=null)showInterstitial();
        lastEquation=null;
        if(cursorPosition>0){cursorPosition--;}
        if(cursorPosition>0){if((isFunction(calculation.substring(cursorPosition-1,cursorPosition)))){cursorPosition--;}
            if((isSpacer(calculation.substring(cursorPosition,cursorPosition+1)))){cursorPosition--;}}
        lastEquation=null;
        display="";
        setScreen();

        // Keeps the cursor visible: if its x offset is left of the scrolled view, scroll to it; if
        // it is past the right edge, scroll so it sits at the right edge plus one cursor width.
        Paint mTxtPaint=new Paint();
        mTxtPaint.set(equationBox.getPaint());
        int equationWidth = (int) mTxtPaint.measureText(calculation, 0, cursorPosition);
        int borderTextWidth = (int) mTxtPaint.measureText("|",0,1);
        if (scroller.getScrollX() > equationWidth) scroller.smoothScrollTo(equationWidth,0);
        if ((scroller.getScrollX() + scroller.getWidth())  < equationWidth) scroller.smoothScrollTo((equationWidth-scroller.getWidth() + borderTextWidth),0);
    }

    /**
     * Mirror of cursorleft: one step right, then past a function character's bracket and past a
     * separator.
     */
    public void cursorright(View v){
        ButtonClick.playSound();
        if(lastEquation!=null)showInterstitial();
        lastEquation=null;
        if(cursorPosition<calculation.length()){cursorPosition++;}
        if(cursorPosition<calculation.length()){if((isFunction(calculation.substring(cursorPosition-1,cursorPosition)))){cursorPosition++;}}
        if(cursorPosition<calculation.length()){if((isSpacer(calculation.substring(cursorPosition,cursorPosition+1)))){cursorPosition++;}}
        lastEquation=null;
        display="";
        setScreen();

        Paint mTxtPaint=new Paint();
        mTxtPaint.set(equationBox.getPaint());
        int borderTextWidth = (int) mTxtPaint.measureText("|",0,1);
        int equationWidth = (int) mTxtPaint.measureText(calculation, 0, cursorPosition);
        if ((scroller.getScrollX() + scroller.getWidth())  < equationWidth) scroller.smoothScrollTo((equationWidth-scroller.getWidth() + borderTextWidth),0);
        if (scroller.getScrollX() > equationWidth) scroller.smoothScrollTo(equationWidth,0);
    }

    /**
     * Steps to an older history slot: the working expression is first saved in slot 0 if edited,
     * and the index wraps from 10 back to 0 and jumps to 0 at the first empty slot. For example
     * with slots 1 to 3 filled, pressing from slot 3 shows the working expression again.
     */
    public void lastequation(View v)
    {
        ButtonClick.playSound();
        if(lastEquation!=null)showInterstitial();
        lastEquation=null;
        if(newCurrentFlag)
        {previousCalculations[0]=calculation;
         previousResults[0]="";}
        eqnNumber++;
        if(eqnNumber>10)eqnNumber=0;
        if(previousCalculations[eqnNumber]==null)eqnNumber=0;
        calculation=previousCalculations[eqnNumber];
        cursorPosition=calculation.length();
        // One-shot layout listener scrolls to the end once the recalled expression has been laid
        // out, since its width is unknown before then.
        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom){v.removeOnLayoutChangeListener(this);scroller.scrollTo(v.getWidth(),0);}});
        display = previousResults[eqnNumber];
        // Each answer update adds a fresh MyTextWatcher before setScreen sets the text; the
        // watcher removes itself after one resize.
        answerBox.addTextChangedListener(new MyTextWatcher());
        setScreen();
        newCurrentFlag=false;
        // The toast names the slot: the current-calculation label for 0, otherwise the
        // previous-calculation label with its number.
        customToast(0,800,(eqnNumber==0? getString(R.string.currcalc) : getString(R.string.prevcalc) + " " + Integer.toString(eqnNumber)),defaultAnswerBoxTextSize*(float).5,Gravity.TOP,0,MainActivity.toastPos);
    }

    /**
     * Steps to a newer slot: from 0 it wraps to 10 and then moves down past empty slots to the
     * newest filled one, so the two history keys walk the same ring in opposite directions.
     */
    public void nextequation(View v)
    {
        ButtonClick.playSound();
        if(lastEquation!=null)showInterstitial();
        lastEquation=null;
        if(newCurrentFlag) {
            previousCalculations[0] = calculation;
            previousResults[0] = "";
        }
        eqnNumber--;
        if(eqnNumber<0)eqnNumber=10;
        while(previousCalculations[eqnNumber]==null)
        {eqnNumber--;}
        calculation=previousCalculations[eqnNumber];
        cursorPosition=calculation.length();
        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom){v.removeOnLayoutChangeListener(this);scroller.scrollTo(v.getWidth(),0);}});
        display = previousResults[eqnNumber];
        answerBox.addTextChangedListener(new MyTextWatcher());
        setScreen();
        newCurrentFlag=false;
        customToast(0, 800, (eqnNumber == 0 ? getString(R.string.currcalc) : getString(R.string.prevcalc) + " " + Integer.toString(eqnNumber)), defaultAnswerBoxTextSize*(float).5,Gravity.TOP,0,MainActivity.toastPos);
    }

    /**
     * Switches between trigonometric and hyperbolic labels, then relabels and resizes the keys.
     */
    public void hypbuttonpress(View v)
    {
        ButtonClick.playSound();
        if(trigState==true)
            trigState=false;
        else
            trigState=true;
        setHypButton();
        setInvButtons();
    }

    /**
     * Switches between normal and inverse labels.
     */
    public void inversebuttonpress(View v)
    {
        ButtonClick.playSound();
        if(invState==false)
            invState=true;
        else
            invState=false;
        setInvButtons();
    }

    public void drgbuttonpress (View v)
    {
        ButtonClick.playSound();
        if(mode==REAL||mode==MATRIX)
        {
            String text="";
            switch(DRGState)
            {
                case RADIANS: DRGState=GRADIANS;text=getString(R.string.gradians);break;
                case DEGREES: DRGState=RADIANS;text=getString(R.string.radians);break;
                default: DRGState=DEGREES;text=getString(R.string.degrees);break;
            }
            setDRGButton();
            customToast(0,800,text,defaultAnswerBoxTextSize*(float).5,Gravity.TOP,0,MainActivity.toastPos);
        }else{if(mode==COMPLEX){
            // Typing an angle sign counts as an edit of the working expression.
            if(lastEquation==null){newCurrentFlag=true;pasteEquation("\u2220");}else
                if(isComplex(complexAnswer)) {
                    tempComplexOutput++;
                    if (tempComplexOutput > POLAR) tempComplexOutput = COMPONENT;
                    if (isComplex(complexAnswer))
                        display = complexOutput(Complex.parseComplex(complexAnswer));
                    else
                        display = complexOutput(new Complex(Double.parseDouble(complexAnswer)));
                    answerBox.addTextChangedListener(new MyTextWatcher());
                    setScreen();}}
            else{
                HDOB--;
                if(HDOB<0)HDOB=BIN;
                setHDOB();
                String hdob="";
                switch (HDOB){
                    case DEC: hdob=getString(R.string.decimal);break;
                    case HEX: hdob=getString(R.string.hexadecimal);break;
                    case OCT: hdob=getString(R.string.octal);break;
                    case BIN: hdob=getString(R.string.binary);break;
                }
                customToast(0,800,hdob,defaultAnswerBoxTextSize*(float).5,Gravity.TOP,0,MainActivity.toastPos);
                // A shown result is rewritten in the new base only when display is non-empty and
                // passes isNumber.
                if(!display.equals("")){if(isNumber(display)){display=logicOutput(logicAnswer);answerBox.addTextChangedListener(new MyTextWatcher());}}
                setScreen();
            }
        }
    }

    /**
     * With no result showing it inserts a degree sign; with one showing it toggles a real answer
     * between decimal and degrees-minutes-seconds, or cycles a complex result's polar angle unit.
     */
    public void dmsbuttonpress(View v) {

        ButtonClick.playSound();
        if(lastEquation==null){newCurrentFlag=true;pasteEquation("\u00b0");} else {

            if (mode == REAL) {
                // DMS conversion is offered only for real answers strictly between -1e9 and 1e9,
                // which keeps the whole degrees within an int.
                if (isDouble(Constants.answer) && Double.parseDouble(Constants.answer) < 1000000000 && Double.parseDouble(Constants.answer) > -1000000000) {
                    if (DMSdisplay == false) {
                        DMSdisplay = true;
                        fractionDisplay = false;
                        double value = Double.parseDouble(Constants.answer);
                        // Whole degrees come from truncation before the sign is removed, so they
                        // keep the sign; minutes and seconds come from the absolute value.
                        // Example: 12.5125 gives 12, then 0.5125·60 = 30.75 so 30 minutes, then
                        // 0.75·60 = 45 seconds, shown as 12°30’45”.
                        int degrees = (int) value;
                        int minutes;
                        double seconds;
                        String secondsString;
                        boolean negative = false;
                        if (value < 0) {
                            negative = true;
                            value = -value;
                        }

                        value = value % 1 * 60;
                        minutes = (int) value;

                        // Seconds are rounded to five significant digits; a value that rounds to
                        // 60 carries into minutes, and 60 minutes carries one degree away from
                        // zero.
                        seconds = new BigDecimal((value % 1 * 60), new MathContext(5)).setScale(5, RoundingMode.HALF_UP).stripTrailingZeros().doubleValue();

                        secondsString = new BigDecimal(seconds, new MathContext(5)).stripTrailingZeros().toPlainString();

                        if (secondsString.equals("60")) {
                            minutes++;
                            secondsString = "0";
                        }
                        if (minutes == 60) {
                            if (negative == true)
                                degrees--;
                            else
                                degrees++;
                            minutes = 0;
                        }

                        display = (Integer.toString(degrees)) + '\u00b0' + (Integer.toString(minutes)) + '\u2019' + secondsString + '\u201d';
                        // Answers between -1 and 0 have 0 whole degrees, which lose the minus
                        // sign, so it is added back; -0.5 shows as -0°30’0”.
                        if (negative == true && degrees == 0) display = "-" + display;
                    } else {
                        DMSdisplay = false;
                        display = doubleOutput(Constants.answer);
                    }

                    answerBox.addTextChangedListener(new MyTextWatcher());
                    setScreen();
                }
            } else {
                if (mode == COMPLEX) {
                    if (isComplex(complexAnswer)) {
                        // Cycles RADIANS → DEGREES → GRADIANS → RADIANS.
                        tempPolarAngle++;
                        if (tempPolarAngle > GRADIANS) tempPolarAngle = RADIANS;
                        display = complexOutput(Complex.parseComplex(complexAnswer));
                        answerBox.addTextChangedListener(new MyTextWatcher());
                        setScreen();
                    }
                }
            }
        }
    }

    /**
     * Two keys act on a shown result instead of inserting: one toggles fraction display of the
     * real answer, the other toggles signed/unsigned decimal logic output. Any other key marks an
     * edit and has its label mapped to the character the parsers read before pasteEquation inserts
     * it.
     */
    public void buttonpress(View v){
        ButtonClick.playSound();
        Button b = (Button) v;
        // With a real result showing, this key clears DMS and toggles fraction display; otherwise
        // it falls through and inserts its mapped character.
        if(b.getText().toString().equals("\ue86a")&&isDouble(Constants.answer)&&lastEquation!=null)
        {
            DMSdisplay=false;
            if(fractionDisplay==true){fractionDisplay=false;}else{fractionDisplay=true;}
            display=doubleOutput(Constants.answer);
            answerBox.addTextChangedListener(new MyTextWatcher());
            setScreen();
            return;
        }
        // Applies only in logic mode, in decimal base and with a logic result showing.
        if(b.getText().toString().equals("x\ue8e3")&&isDouble(logicAnswer)&&lastEquation!=null&&mode==LOGIC&&HDOB==DEC)
        {
            tempTwosComplement=!tempTwosComplement;
            display=logicOutput(logicAnswer);
            answerBox.addTextChangedListener(new MyTextWatcher());
            setScreen();
            customToast(0,800,tempTwosComplement?getString(R.string.twoscomplement):getString(R.string.unsigned),defaultAnswerBoxTextSize*(float).5,Gravity.TOP,0,MainActivity.toastPos);
            return;
        }
        newCurrentFlag=true;
        String in=b.getText().toString();
        if(in.equals("\u2044")){in="/";}
        if(in.equals("\ue868")){in=";";}
        if(in.equals("\ue869")){in="^";}
        if(in.equals("\ue86a")){in="\u231f";}
        pasteEquation(in);
    }

    /**
     * Long presses open the dialog offering variants of the pressed key; the label alone selects
     * the dialog, and for the answer key and "=" the mode does too. Returning false for unhandled
     * labels leaves the event unconsumed, so the ordinary click still happens.
     */
    public class ButtonListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            DialogFragment dialog;
            FragmentManager fm;
            fm=getSupportFragmentManager();
            switch (((Button)v).getText().toString())
            {
                case "\ue874":
                case "\ue875":
                case "\ue876":
                    dialog=new TrigDialogFragment();
                    dialog.show(fm, "tagtrigfrag");
                    break;
                case "\ue877":
                case "\ue878":
                case "\ue879":
                    dialog=new InverseTrigDialogFragment();
                    dialog.show(fm, "taginvtrigfrag");
                    break;
                case "\ue87a":
                case "\ue87b":
                case "\ue87c":
                    dialog=new HypDialogFragment();
                    dialog.show(fm, "taghypfrag");
                    break;
                case "\ue87d":
                case "\ue87e":
                case "\ue87f":
                    dialog=new InverseHypDialogFragment();
                    dialog.show(fm, "taginvhypfrag");
                    break;
                case "\u03c0":
                    dialog=new ConstantDialogFragment();
                    dialog.show(fm, "tagconstfrag");
                    break;
                case "!":
                    dialog=new FactorialDialogFragment();
                    dialog.show(fm, "tagfactfrag");
                    break;
                case "\u221a":case "x\u00b2":
                    dialog=new PowersDialogFragment();
                    dialog.show(fm, "tagpowfrag");
                    break;
                case "\ue880":case "\ue881":
                    dialog=new LogDialogFragment();
                    dialog.show(fm, "taglogfrag");
                    break;
                case "\ue882":
                    if(mode==REAL){dialog=new AnsDialogFragment();dialog.show(fm, "tagansfrag");}if(mode==COMPLEX){dialog=new ComplexDialogFragment();dialog.show(fm, "tagcompfrag");}if(mode==MATRIX){dialog=new MatrixMemoryDialogFragment();dialog.show(fm, "tagmatmemfrag");}if(mode==LOGIC){dialog=new ListDialogFragment();dialog.show(fm, "taglogmemfrag");}
                    break;
                case "\ue865\ue866\ue867":
                    dialog=new DmsDialogFragment();
                    dialog.show(fm, "tagdmsfrag");
                    break;
                case "\u1808":case "\u00b7":
                    dialog=new ConversionDialogFragment();
                    dialog.show(fm, "tagconvfrag");
                    break;
                case "\ue8a5":
                    dialog=new ConjDialogFragment();
                    dialog.show(fm, "tagconjfrag");
                    break;
                case "x\ue8aa":
                    dialog=new MatrixDialogFragment();
                    dialog.show(fm, "tagmatfrag");
                    break;
                case "\ue883":
                    // The key with this label has a dialog only in matrix mode, just as the minus
                    // key has one only in logic mode.
                    if(mode==MATRIX) {dialog=new AbsDialogFragment();dialog.show(fm, "tagabsfrag");}else{return false;}
                    break;
                case "[":case"]":
                    dialog=new BracketDialogFragment();
                    dialog.show(fm, "tagbrackfrag");
                    break;
                case "\u2212":
                    if(mode==LOGIC) {dialog=new UnaryMinusDialogFragment();dialog.show(fm, "tagunminfrag");}else{return false;}
                    break;
                case "=":
                    switch(mode) {
                        case REAL:
                            dialog=new CalcHelpDialogFragment();
                            dialog.show(fm, "tagcalchelpfrag");
                            break;
                        case COMPLEX:
                            dialog=new ComplexHelpDialogFragment();
                            dialog.show(fm, "tagcomplexhelpfrag");
                            break;
                        case MATRIX:
                            dialog=new MatrixHelpDialogFragment();
                            dialog.show(fm, "tagmatrixhelpfrag");
                            break;
                        case LOGIC:
                            dialog=new LogicHelpDialogFragment();
                            dialog.show(fm, "taglogichelpfrag");
                            break;
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
}

    /**
     * Text chosen in a dialog is inserted as if typed, and counts as an edit.
     */
    @Override
    public void onDialogResult(String string)
    {
        newCurrentFlag=true;
        pasteEquation(string);
    }

    /**
     * Inserts text at the cursor. When a result is showing the expression is replaced first: an
     * operator continues from the glyph that ButtonListener treats as the answer key, anything
     * else starts empty. For example with calculation "2+3", cursor 1 and input "5", the result is
     * "25+3" with cursor 2.
     */
    public void pasteEquation(String in)
    {
        // Labels that begin with "x" insert only what follows it, so a key showing "x²" inserts
        // "²".
        if(in.charAt(0)=='x'){in=in.substring(1);}
        if(lastEquation!=null)
        {
            showInterstitial();
            if(isOperator(in)||isOperatorFunction(in)) {
                calculation="\ue882";
                cursorPosition=1;
            }else{
                calculation="";
                cursorPosition=0;
            }
        }
        lastEquation=null;
        display="";
        eqnNumber=0;
        // Key labels that differ from parser text are translated; the two separator labels become
        // "," and ".", which setScreen later swaps according to decimalMarker.
        switch (in)
        {
            case "10\u02e3":
                in="10^";
                break;
            case "e\u02e3":
                in="e^";
                break;
            case "\u1808":
                in=",";
                break;
            case "\u00b7":
                in=".";
                break;
        }
        // Function names get their opening bracket, and the cursor moves past it too.
        if(isFunction(in)){in+="(";}
        calculation=calculation.substring(0,cursorPosition)+in+calculation.substring(cursorPosition,calculation.length());
        cursorPosition=cursorPosition+in.length();
        // After the new text is laid out: at the end of the expression scroll fully right;
        // otherwise animate for 700 ms so the cursor sits about a tenth of the width from the left
        // edge, when it has moved past 90% of the visible width or left of the visible start.
        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom){v.removeOnLayoutChangeListener(this);
            if(cursorPosition==calculation.length()){scroller.fullScroll(View.FOCUS_RIGHT);}else{
                Paint mTxtPaint=new Paint();
                mTxtPaint.set(equationBox.getPaint());
                int equationWidth = (int) mTxtPaint.measureText(calculation, 0, cursorPosition);
                if((scroller.getScrollX()+scroller.getWidth()*.9)<equationWidth)ObjectAnimator.ofInt(scroller,"scrollX",(int)(equationWidth-scroller.getWidth()*.1)).setDuration(700).start();
                if(scroller.getScrollX()>equationWidth)ObjectAnimator.ofInt(scroller,"scrollX",(int)(equationWidth-scroller.getWidth()*.1)).setDuration(700).start();
            }}});
        // setDMS runs before setScreen so the degree, minute and second marks are settled before
        // separators and the cursor are drawn.
        setDMS();
        setScreen();
    }

    /**
     * Deletes the character before the cursor, first removing a separator that sits there and
     * afterwards a function character left just before the cursor, so deleting a function's
     * opening bracket also removes the function: a function glyph followed by "(" with the cursor
     * after both leaves nothing.
     */
    public void delbuttonpress(View v) {
        newCurrentFlag=true;

        ButtonClick.playSound();
        if(lastEquation!=null)showInterstitial();
        lastEquation=null;
        display="";
        eqnNumber=0;
        if(cursorPosition>0) {
            if(isSpacer(calculation.substring(cursorPosition-1,cursorPosition))){
                calculation=calculation.substring(0,cursorPosition-1)+calculation.substring(cursorPosition,calculation.length());
                cursorPosition--;
            }
        }
        if (cursorPosition>0){
            calculation=calculation.substring(0,cursorPosition-1)+calculation.substring(cursorPosition,calculation.length());
            cursorPosition--;
        }
        if (cursorPosition>0)
            if(isFunction(calculation.substring(cursorPosition-1,cursorPosition)))
            {
                calculation=calculation.substring(0,cursorPosition-1)+calculation.substring(cursorPosition,calculation.length());
                cursorPosition--;
            }
        // After layout, animates the scroll so the cursor stays in view about 90% across the
        // visible width, adding one cursor width when it had gone past the right edge.
        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom){
            v.removeOnLayoutChangeListener(this);
            Paint mTxtPaint=new Paint();
            mTxtPaint.set(equationBox.getPaint());
            int equationWidth = (int) mTxtPaint.measureText(calculation, 0, cursorPosition);
            int borderTextWidth = (int) mTxtPaint.measureText("|",0,1);
            if(scroller.getScrollX()>equationWidth-scroller.getWidth()*.1)ObjectAnimator.ofInt(scroller,"scrollX",(int)(equationWidth-scroller.getWidth()*.9)).setDuration(700).start();
            if ((scroller.getScrollX() + scroller.getWidth())  < equationWidth) ObjectAnimator.ofInt(scroller,"scrollX",(int)(equationWidth-scroller.getWidth()*.9+borderTextWidth)).setDuration(700).start();
            }});
        setDMS();
        setScreen();
    }

    /**
     * Clears the expression, the result and the history position in one step.
     */
    public void acbuttonpress(View v)
    {
        newCurrentFlag=true;
        eqnNumber=0;
        ButtonClick.playSound();
        lastEquation=null;
        calculation="";
        display="";
        cursorPosition=0;
        setScreen();
        showInterstitial();
    }

    /**
     * Evaluates the expression in the current mode. It resets the per-result display toggles from
     * the stored defaults, closes brackets if autoClose is on, pushes the expression into history,
     * then calls the mode's algorithm with the previous answer and formats the result into
     * display. Errors become a message, and a numeric error text moves the cursor to that
     * position.
     */
    public void eqbuttonpress(View v) {
        DMSdisplay = false;
        tempComplexOutput=complexOutput;
        tempPolarAngle = polarAngle;
        tempTwosComplement=twosComplement;
        if(surdOutput) fractionDisplay=true; else fractionDisplay=false;
        ButtonClick.playSound();
        newCurrentFlag = true;
        if (autoClose == true){
            // Counts '(' minus ')' and appends that many ')': "(2+(3" has a count of 2 and becomes
            // "(2+(3))"; a negative count appends nothing.
            int openBracketCount = 0;
            int i = 0;
            while (i < calculation.length()) {
                if (calculation.substring(i, i + 1).equals("(")) openBracketCount++;
                if (calculation.substring(i, i + 1).equals(")")) openBracketCount--;
                i++;
            }
            for (i = 0; i < openBracketCount; i++) {
                calculation += ")";
            }
        }
        eqnNumber=0;
        // With a result already showing, equals evaluates the same expression again, now with the
        // new previous answer.
        if(lastEquation!=null)calculation=lastEquation;
        // Slot 0 receives the expression and the loop copies 9→10 down to 0→1, so slot 1 holds
        // this calculation and the former slot 10 is lost.
        previousCalculations[0]=calculation;
        int i=10;
        while(i>0){previousCalculations[i]=previousCalculations[i-1];i--;}
        lastEquation=calculation;
        cursorPosition=lastEquation.length();
        // stays true until the calculation itself has returned; errors after that are not shown as syntax errors
        boolean inCalculation = true;
        String answer;
        Matrix m;
        String matrixString="";
        try {
            if (mode == REAL) {
                answer = CalculationAlgorithm.calculateString(calculation, Constants.answer, DRGState);
                inCalculation = false;
                display=doubleOutput(answer);
                Constants.answer=answer;
                // A finite real result is returned to the caller as a double and the activity
                // finishes; NaN or infinite results stay on screen.
                if(sendResult==true) {
                    double result = Double.parseDouble(answer);
                    if(!(Double.isNaN(result)||Double.isInfinite(result))) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("calcresult", result);
                        setResult(Activity.RESULT_OK, returnIntent);
                        this.finish();
                    }
                }
            }
            if (mode == COMPLEX) {
                Complex complexAnswer = ComplexCalculationAlgorithm.calculateString(calculation, this.complexAnswer);
                inCalculation = false;
                display=complexOutput(complexAnswer);
                this.complexAnswer=complexAnswer.toString();
            }
            if (mode == MATRIX) {
                matrixString = MatrixCalculationAlgorithm.calculateString(calculation, matrixAnswer, DRGState);
                inCalculation = false;
                // A scalar matrix result is formatted as a number; otherwise each row is written
                // in brackets with elements separated by ";", so a 2×2 matrix of 1, 2, 3, 4 shows
                // as [[1;2][3;4]].
                if(isDouble(matrixString))
                    display = doubleOutput(matrixString);
                else {
                    m = Matrix.parseMatrix(matrixString);
                    display = "[";
                    for (int count1 = 0; count1 < m.element.length; count1++) {
                        display += "[";
                        for (int count2 = 0; count2 < m.element[0].length - 1; count2++) {
                            display += doubleOutput(Double.toString(m.element[count1][count2]));
                            display += ";";
                        }
                        display += doubleOutput(Double.toString(m.element[count1][m.element[0].length - 1]));
                        display += "]";
                    }
                    display += "]";
                }
                matrixAnswer=matrixString;
            }
            if (mode == LOGIC){
                String logicString = LogicCalculationAlgorithm.calculateString(calculation, logicAnswer);
                inCalculation = false;
                display=logicOutput(logicString);
                logicAnswer=logicString;
            }
        }catch (Exception e){
            // The known error texts below override the syntax-error message; for errors raised
            // after the algorithm returned, display keeps what it held unless one of them matches.
            if(inCalculation) {
                display=getString(R.string.syntaxerror);
                lastEquation=null;
            }
            if(e.getMessage()!=null) {
                if(e.getMessage().equals("matherror"))
                    display = "Math error";
                if (e.getMessage().equals("unopenedbracket"))
                    display = getString(R.string.openbracketerror);
                if (e.getMessage().equals("unclosedbracket"))
                    display = getString(R.string.closebracketerror);
                 if (e.getMessage().equals("argumenttypeerror"))
                    display = getString(R.string.argumenttypeerror);
                if (e.getMessage().equals("incompatiblematrices"))
                    display = getString(R.string.incompatiblematrices);
                if (e.getMessage().equals("singularmatrix"))
                    display = getString(R.string.singularmatrix);
                if (e.getMessage().equals("matrixtobig"))
                    display = getString(R.string.matrixtobig);
                if (e.getMessage().equals("invalidmatrix"))
                    display = getString(R.string.invalidmatrix);
                // A numeric message is read as an error position and becomes the cursor; when it
                // lands just after a function character the cursor steps past its bracket.
                if (Validity.isDouble(e.getMessage()))
                    cursorPosition = Integer.parseInt(e.getMessage());
                if(cursorPosition>0)
                    if (Validity.isFunction(calculation.substring(cursorPosition-1,cursorPosition)))
                        cursorPosition=cursorPosition+1;
                // An error clears lastEquation so the next key edits the expression instead of
                // replacing it.
                lastEquation=null;
            }
            if(display.equals("Math error"))
                lastEquation=null;
        }
        // The error position may fall outside the expression, so the cursor is clamped to
        // 0..length.
        if(cursorPosition>calculation.length())cursorPosition=calculation.length();
        if(cursorPosition<0)cursorPosition=0;
        answerBox.addTextChangedListener(new MyTextWatcher());
        setScreen();
        // The result history shifts the same way as the expression history, keeping the slot pairs
        // aligned.
        previousResults[0]=display;
        i=10;
        while(i>0){previousResults[i]=previousResults[i-1];i--;}
        // Centres the cursor when it was moved to an error position; otherwise scrolls to the end.
        if(cursorPosition==calculation.length()){scroller.fullScroll(View.FOCUS_RIGHT);}else{
            Paint mTxtPaint=new Paint();
            mTxtPaint.set(equationBox.getPaint());
            int equationWidth = (int) mTxtPaint.measureText(calculation, 0, cursorPosition);
            scroller.smoothScrollTo(equationWidth-scroller.getWidth()/2,0);}
    }

    /**
     * Colours the letters of "DRG" that are not the active unit with MainActivity.DRGColor,
     * leaving the active one in the default colour: degrees colours "RG", radians "D" and "G",
     * gradians "DR". Complex and logic mode leave the label unchanged.
     */
    public void setDRGButton()
    {
        if(mode==REAL||mode==MATRIX) {
            SpannableString spanString = new SpannableString("DRG");
            int color=MainActivity.DRGColor;
            switch (DRGState) {
                case DEGREES: spanString.setSpan(new ForegroundColorSpan(color), 1, 3, 0);
                    break;
                case RADIANS: spanString.setSpan(new ForegroundColorSpan(color), 0, 1, 0);
                    spanString.setSpan(new ForegroundColorSpan(color), 2, 3, 0);
                    break;
                default: spanString.setSpan(new ForegroundColorSpan(color), 0, 2, 0);
                    break;
            }
            DRGButton.setText(spanString);
        }
    }

    /**
     * While trigonometric labels are shown the key reads "hyp", and while hyperbolic ones are
     * shown it reads "trig".
     */
    public void setHypButton()
    {
        if(trigState==true)
            HypButton.setText("hyp");
        else
            HypButton.setText("trig");
    }

    /**
     * Registers a one-shot watcher on the COS key so that, once its label changes, trigButtonSet
     * resizes all three trig keys for the new text; it is added before the labels are set so it
     * sees that change.
     */
    public void setInvButtons()
    {
        COSButton.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                COSButton.removeTextChangedListener(this);
                trigButtonSet();

            }
        });
        if(invState==true)
        {
            LOGButton.setText("10\u02e3");
            LNButton.setText("e\u02e3");
            if(trigState==true)
            {
                SINButton.setText("\ue877");
                COSButton.setText("\ue878");
                TANButton.setText("\ue879");
            }
            else
            {
                SINButton.setText("\ue87d");
                COSButton.setText("\ue87e");
                TANButton.setText("\ue87f");
            }
        }
        else
        {
            LOGButton.setText("\ue881");
            LNButton.setText("\ue880");
            if(trigState==true)
            {
                SINButton.setText("\ue874");
                COSButton.setText("\ue875");
                TANButton.setText("\ue876");
            }
            else
            {
                SINButton.setText("\ue87a");
                COSButton.setText("\ue87b");
                TANButton.setText("\ue87c");
            }
        }
    }

    /**
     * Fits the COS label into 95% of the key's inner width, converts the size from pixels by
     * dividing by scaledDensity, caps it at defaultButtonTextSize and applies it to SIN, COS and
     * TAN together so the three match.
     */
    public void trigButtonSet()
    {
        float maxWidth = (float) (((float) (COSButton.getWidth() - COSButton.getPaddingLeft() - COSButton.getPaddingRight())) * 0.95);
        Paint tp = new Paint();
        tp.set(COSButton.getPaint());
        float textSize = TextSize.textSizeForWidth(COSButton.getText().toString(), tp, maxWidth)/MainActivity.scaledDensity;
        textSize=textSize>defaultButtonTextSize?defaultButtonTextSize:textSize;
        COSButton.setTextSize(textSize);
        SINButton.setTextSize(textSize);
        TANButton.setTextSize(textSize);
    }

    /**
     * Divide key, whose label is restored from preferences in onCreate.
     */
    Button DIVIDEButton;
    /**
     * Normalises degree, minute and second marks: in each run of marks the first becomes a degree
     * sign, a following one becomes a minute mark if the text between is an unsigned number, and
     * the next becomes a seconds mark under the same test. A mark that fails becomes a degree sign
     * and starts a new run. Example: "12°30°45°" becomes "12°30’45”", while "1°+2°" keeps both
     * degree signs because "+2" is signed. It returns as soon as a mark has no later mark.
     */
    public void setDMS() {
        int count;
        for(count=0;count!=calculation.length();count++){
            if(calculation.substring(count,count+1).equals("\u00b0")||calculation.substring(count,count+1).equals("\u2019")||calculation.substring(count,count+1).equals("\u201d")) {
                int dPosition = 0, mPosition = 0,sPosition;
                if(calculation.substring(count,count+1).equals("\u2019")||calculation.substring(count,count+1).equals("\u201d")){
                    calculation=calculation.substring(0,count)+"\u00b0"+calculation.substring(count+1,calculation.length());
                }
                dPosition = count;
                count++;
                while (count!=calculation.length()) {
                    if(calculation.substring(count,count+1).equals("\u00b0")||calculation.substring(count,count+1).equals("\u2019")||calculation.substring(count,count+1).equals("\u201d"))
                    {break;}else {
                        count++;
                    }
                }
                if(count==calculation.length()) return;
                mPosition=count;
                if(isDouble(calculation.substring(dPosition+1,mPosition)) && (calculation.charAt(dPosition+1)!='+') && (calculation.charAt(dPosition+1)!='-')){
                    calculation=calculation.substring(0,mPosition)+"\u2019"+calculation.substring(mPosition+1,calculation.length());
                }else{
                    calculation=calculation.substring(0,mPosition)+"\u00b0"+calculation.substring(mPosition+1,calculation.length());
                    // Stepping back lets the loop's increment land on this mark again, which is
                    // then handled as the degree mark of a new run.
                    count--;
                    continue;
                }
                count++;
                while (count!=calculation.length()) {
                    if(calculation.substring(count,count+1).equals("\u00b0")||calculation.substring(count,count+1).equals("\u2019")||calculation.substring(count,count+1).equals("\u201d")){
                        break;
                    }
                    else{
                        count++;
                    }
                }
                if(count==calculation.length()) return;
                sPosition=count;
                if(isDouble(calculation.substring(mPosition+1,sPosition)) && (calculation.charAt(mPosition+1)!='+') && (calculation.charAt(mPosition+1)!='-')){
                    calculation=calculation.substring(0,sPosition)+"\u201d"+calculation.substring(sPosition+1,calculation.length());
                    // The run is complete; the loop's increment moves past the seconds mark.
                    continue;
                }else{
                    calculation=calculation.substring(0,sPosition)+"\u00b0"+calculation.substring(sPosition+1,calculation.length());
                }
                count--;
            }
        }

    }


    /**
     * Rebuilds both boxes from calculation and display: separators are regrouped, points and
     * commas are converted to the marker in use, and the cursor glyph is drawn at cursorPosition
     * in cursorColor. Because calculation itself is rewritten, setSpacer shifts cursorPosition
     * along with it.
     */
    public void setScreen() {

        setSpacer();
        for (int i = 0; i<calculation.length(); i++){
            if(calculation.charAt(i)=='.'&&decimalMarker.equals("\u1808"))
                calculation=calculation.substring(0,i)+','+calculation.substring(i+1,calculation.length());
            if(calculation.charAt(i)==','&&decimalMarker.equals("\u00b7"))
                calculation=calculation.substring(0,i)+'.'+calculation.substring(i+1,calculation.length());
        }

        SpannableString ss1 =  new SpannableString(calculation.substring(0,cursorPosition)+cursor+calculation.substring(cursorPosition,calculation.length()));
        ForegroundColorSpan fcs = new ForegroundColorSpan(cursorColor);
        ss1.setSpan(fcs, cursorPosition, cursorPosition+1, 0);
        equationBox.setText(ss1);
        // Digit grouping of the answer is skipped for logic results shown in hex, octal or binary.
        if(mode!=LOGIC||HDOB==DEC)display=setAnswerSpacer(display);
        for(int i=0; i<display.length(); i++){
            if(display.charAt(i)=='.'&&decimalMarker.equals("\u1808"))
                display=display.substring(0,i)+','+display.substring(i+1,display.length());
            if(display.charAt(i)==','&&decimalMarker.equals("\u00b7"))
                display=display.substring(0,i)+'.'+display.substring(i+1,display.length());
        }
        answerBox.setText(display);
    }

    /**
     * Resizes the answer after its text changes and removes itself after one use. Texts of five
     * characters or fewer skip measuring and take 1000, which the cap then turns into the default
     * size. The size is clamped to between minText and 1 times defaultAnswerBoxTextSize; with a
     * default of 40 a fitted 18 becomes 24. A one-shot layout listener then scrolls the answer to
     * its right end.
     */
    public class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            answerBox.removeTextChangedListener(this);
            float availableWidth = findViewById(R.id.horizontalScrollyView2).getWidth();
            Paint tp = new Paint();
            tp.set(answerBox.getPaint());
            float fontSize = display.length() > 5 ? TextSize.textSizeForWidth(display, tp, availableWidth) : 1000;
            fontSize = fontSize / MainActivity.scaledDensity;
            fontSize = fontSize > defaultAnswerBoxTextSize ? defaultAnswerBoxTextSize : fontSize;
            fontSize = fontSize < defaultAnswerBoxTextSize* minText ? defaultAnswerBoxTextSize* minText : fontSize;
            answerBox.addOnLayoutChangeListener(new MyOnlayoutChangelistener());
            answerBox.setTextSize(fontSize);
        }
    }

    /**
     * Removes every separator from calculation, moving the cursor left for each one removed before
     * it, then, outside logic mode, inserts a separator before every third digit counted from the
     * right of each run of integer digits. Example: "1234567" becomes "1 234 567", and "1234.5678"
     * becomes "1 234.5678" because fractional digits are not grouped.
     */
    public void setSpacer(){
        int count;
        for(count=0;count<calculation.length();count++){
            if(isSpacer(calculation.substring(count,count+1))){
                if(cursorPosition>count)cursorPosition--;
                calculation=calculation.substring(0,count)+calculation.substring(count+1,calculation.length());
            }
        }
        if(mode!=LOGIC) {
            if (separatorType != 0) {
                String thin = "\u2009";
                String comma;
                if (decimalMarker.equals("\u00b7")) comma = "\ue921"; else comma = "\ue922";
                String separator = separatorType == 1 ? thin : comma;
                int count0 = 0;
                int dPos = calculation.length() - 1;
                while (dPos > 0) {
                    if (calculation.charAt(dPos) == '0' || calculation.charAt(dPos) == '1' || calculation.charAt(dPos) == '2' || calculation.charAt(dPos) == '3' || calculation.charAt(dPos) == '4'
                            || calculation.charAt(dPos) == '5' || calculation.charAt(dPos) == '6' || calculation.charAt(dPos) == '7' || calculation.charAt(dPos) == '8' || calculation.charAt(dPos) == '9') count0++; else count0 = 0;
                    // At each third digit, look left through the digits; finding a point or comma
                    // means these are fractional digits and stay ungrouped, and count0 then keeps
                    // growing past 3 so the rest of that run is skipped too.
                    if (count0 == 3) {
                        boolean decimalPlace = true;
                        int count2 = dPos - 1;
                        while (count2 >= 0) {
                            if (calculation.charAt(count2) == '.' || calculation.charAt(count2) == ',') decimalPlace = false; else if (!(calculation.charAt(count2) == '0' || calculation.charAt(count2) == '1' || calculation.charAt(count2) == '2' || calculation.charAt(count2) == '3' || calculation.charAt(count2) == '4' || calculation.charAt(count2) == '5' || calculation.charAt(count2) == '6' || calculation.charAt(count2) == '7' || calculation.charAt(count2) == '8' || calculation.charAt(count2) == '9'))
                                break;
                            count2--;
                        }
                        // Insert only when another digit sits to the left; a cursor at or after
                        // the insertion point moves right with its character.
                        if ((calculation.charAt(dPos - 1) == '0' || calculation.charAt(dPos - 1) == '1' || calculation.charAt(dPos - 1) == '2' || calculation.charAt(dPos - 1) == '3' || calculation.charAt(dPos - 1) == '4' || calculation.charAt(dPos - 1) == '5' || calculation.charAt(dPos - 1) == '6' || calculation.charAt(dPos - 1) == '7' || calculation.charAt(dPos - 1) == '8' || calculation.charAt(dPos - 1) == '9') && decimalPlace) {
                            calculation = calculation.substring(0, dPos) + separator + calculation.substring(dPos, calculation.length());
                            if(cursorPosition>=dPos)cursorPosition++;
                            count0 = 0;
                        }
                    }
                    dPos--;
                }
            }
        }
    }

    /**
     * Applies the same grouping as setSpacer to an answer string without touching any cursor;
     * static so the static formatters' callers can use it, and null is returned unchanged.
     */
    public static String setAnswerSpacer(String in){
        String in2;
        if(in!=null) {
            int count;
            in2=in;
            for (count = 0; count < in2.length(); count++) {
                if (isSpacer(in2.substring(count, count + 1))) {
                    in2 = in2.substring(0, count) + in2.substring(count + 1, in2.length());
                }
            }
            if (separatorType != 0) {
                String thin = "\u2009";
                String comma;
                if (decimalMarker.equals("\u00b7")) comma = "\ue921"; else comma = "\ue922";
                String separator = separatorType == 1 ? thin : comma;
                int count0 = 0;
                int dPos = in2.length() - 1;
                while (dPos > 0) {
                    if (in2.charAt(dPos) == '0' || in2.charAt(dPos) == '1' || in2.charAt(dPos) == '2' || in2.charAt(dPos) == '3' || in2.charAt(dPos) == '4'
                            || in2.charAt(dPos) == '5' || in2.charAt(dPos) == '6' || in2.charAt(dPos) == '7' || in2.charAt(dPos) == '8' || in2.charAt(dPos) == '9') {
                        count0++;
                    } else {
                        count0 = 0;
                    }
                    if (count0 == 3) {
                        boolean decimalPlace = true;
                        int count2 = dPos - 1;
                        while (count2 >= 0) {
                            if (in2.charAt(count2) == '.' || in2.charAt(count2) == ',') {
                                decimalPlace = false;
                            } else if (!(in2.charAt(count2) == '0' || in2.charAt(count2) == '1' || in2.charAt(count2) == '2' || in2.charAt(count2) == '3' || in2.charAt(count2) == '4' || in2.charAt(count2) == '5' || in2.charAt(count2) == '6' || in2.charAt(count2) == '7' || in2.charAt(count2) == '8' || in2.charAt(count2) == '9')) {
                                break;
                            }
                            count2--;
                        }
                        if ((in2.charAt(dPos - 1) == '0' || in2.charAt(dPos - 1) == '1' || in2.charAt(dPos - 1) == '2' || in2.charAt(dPos - 1) == '3' || in2.charAt(dPos - 1) == '4' || in2.charAt(dPos - 1) == '5' || in2.charAt(dPos - 1) == '6' || in2.charAt(dPos - 1) == '7' || in2.charAt(dPos - 1) == '8' || in2.charAt(dPos - 1) == '9') && decimalPlace) {
                            in2 = in2.substring(0, dPos) + separator + in2.substring(dPos, in2.length());
                            count0 = 0;
                        }
                    }
                    dPos--;
                }
            }
        }else{in2=in;}
        return in2;
    }

    /**
     * Shows a real answer in exact form when fraction display is on, trying in turn a plain
     * fraction, a fraction of π and a surd, and otherwise falling back to doubleResult. Each test
     * accepts a number when its ratio to the nearest whole number differs from 1 by less than
     * about 5e-16; a value of 0 yields NaN ratios, so it always falls back.
     */
    public String doubleOutput(String value) {
        if(mode==REAL&&fractionDisplay) {
            // Only magnitudes below 1e6 are tried, which keeps value·j below 1e10.
            if(Double.parseDouble(value)<1000000&&Double.parseDouble(value)>-1000000){
            // Near-integers are shown as plain numbers.
            if((1 - Double.parseDouble(value)/Math.round(Double.parseDouble(value))<0.0000000000000005&&(1 - Double.parseDouble(value)/Math.round(Double.parseDouble(value))>-0.0000000000000005))) {
                return doubleResult(value);
            }
            boolean negative = false;
            boolean decimal = false;
            double valueFinal = 0;
            int factor = 10000;
            double tempValue = Double.parseDouble(value);
            if (tempValue < 0) {
                negative = true;
                tempValue = -tempValue;
            }
            String sign = "";
            if (negative == true) sign = "-";
            int j;
            double number = 0;
            // plain fraction
            for (j = 2; j < 10001; j++) {
                number = tempValue * j;
                if (1 - number / Math.round(number) < 0.0000000000000005 && (1 - number / Math.round(number) > -0.0000000000000005)) {
                    factor = j;
                    break;
                }
                if (j == 10000) {
                    factor = 0;
                    break;
                }
            }
            decimal = factor != 0;
            double numerator;
            double denominator;
            double factorA;
            if (decimal == true) {
                numerator = Math.round(number);
                denominator = factor;
                factorA = 1;
                try {
                    factorA = Functions.gcd(denominator, numerator);
                } catch (Exception e) {
                }
                factor /= (int) factorA;
                valueFinal = Math.round(numerator / factorA);
                return sign + Long.toString((long) valueFinal) + "/" + Integer.toString(factor);
            }
            // fraction of pi
            double pi = Math.PI;
            // The same search on the value divided by π, omitting a numerator or denominator of 1:
            // π/2 succeeds at j = 2 and shows as π/2.
            for (j = 1; j < 10001; j++) {
                number = tempValue / pi * j;
                if (1 - number / Math.round(number) < 0.0000000000000005 && (1 - number / Math.round(number) > -0.0000000000000005)) {
                    factor = j;
                    break;
                }
                if (j == 10000) {
                    factor = 0;
                    break;
                }
            }
            decimal = factor != 0;
            if (decimal == true) {
                numerator = Math.round(number);
                denominator = factor;
                factorA = 1;
                try {
                    factorA = Functions.gcd(denominator, numerator);
                } catch (Exception e) {
                }
                factor /= (int) factorA;
                valueFinal = Math.round(numerator / factorA);
                String n = "";
                String d = "";
                if (valueFinal != 1) n = Long.toString((long) valueFinal);
                if (factor != 1) d = "/" + Integer.toString(factor);
                return sign + n + "\u03c0" + d;
            }
            // surd
            if(tempValue>10000){return doubleResult(value);}
            double tempValue2 = tempValue * tempValue;
            for (j = 1; j < 101; j++) {
                number = tempValue2 * j * j;
                if ((1 - number / Math.round(number) <= 0.0000000000000005 && (1 - number / Math.round(number) >= -0.0000000000000005))) {
                    factor = j;
                    break;
                }
                if (j == 100) {
                    factor = 0;
                    break;
                }
            }
            decimal = factor != 0;
            if (decimal == true) {
                numerator = Math.round(number);
                int radicand = 0;
                double sqrt = 0;
                for (j = 2; j < 102; j++) {
                    sqrt = Math.sqrt(numerator / j);
                    if (1 - sqrt / Math.round(sqrt) < 0.0000000000000005 && (1 - sqrt / Math.round(sqrt) > -0.0000000000000005)) {
                        radicand = j;
                        break;
                    }
                }
                numerator = Math.round(sqrt);
                denominator = factor;
                factorA = 1;
                try {
                    factorA = Functions.gcd(denominator, numerator);
                } catch (Exception e) {
                }
                factor /= (int) factorA;
                valueFinal = Math.round(numerator / factorA);
                // No radicand found means no surd, so it falls through to doubleResult.
                if (radicand != 0) {
                    String d = factor != 1 ? "/" + Integer.toString(factor) : "";
                    String n = "";
                    if (valueFinal != 1) {
                        n = Integer.toString((int) valueFinal);
                    }
                    return sign + n + "\u221a" + Integer.toString(radicand) + d;
                }
            }
            return doubleResult(value);
        }else{
                return doubleResult(value);
            }
        }else{
            return doubleResult(value);
        }
    }

    /**
     * Formats a numeric string: infinities become "∞" or "-∞", NaN becomes the undefined text, and
     * other values are rounded to precision significant digits with trailing zeros removed before
     * the outputMode format applies. DecimalFormat always uses English symbols here, so the point
     * is swapped for a comma afterwards when decimalMarker asks for it.
     */
    public static String doubleResult(String value){
        String output = "";
        if((Double.parseDouble(value))==Double.POSITIVE_INFINITY){
            return "\u221e";
        }
        if((Double.parseDouble(value))==Double.NEGATIVE_INFINITY){
            return "-\u221e";
        }
        if((Double.isNaN(Double.parseDouble(value)))){
            return undefined;
        }
        BigDecimal bd=new BigDecimal(Double.parseDouble(value), new MathContext(precision)).stripTrailingZeros();
        switch(outputMode) {
            case 0:
                output = bd.toPlainString();
                // Counts the digits of the plain text, leaving out a leading minus and the point.
                // More than 17 digits, or more than 15 when the magnitude exceeds 1, switches to
                // scientific: 1e20 has 21 digits and shows as 1E20, and 0.000000000000001234 has
                // 19 and shows as 1.234E-15.
                int digitCount = 0;
                int length = output.length();
                if (output.charAt(0) == '-')
                    digitCount = 1;
                int count = 0;
                while (count < length) {
                    if (!(output.charAt(count) == '.'))
                        count++;
                    else {
                        count = length;
                        digitCount++;
                    }
                }
                digitCount = length - digitCount;
                double d=Double.parseDouble(value);
                if(digitCount>17||(((d<-1)||(d>1))&&digitCount>15)) {
                    DecimalFormat df = new DecimalFormat("0.####################E0", new DecimalFormatSymbols(Locale.ENGLISH));
                    df.setRoundingMode(RoundingMode.HALF_UP);
                    output = df.format(bd);
                }
                break;
            case 1:{
                DecimalFormat df = new DecimalFormat("##0.##################E0", new DecimalFormatSymbols(Locale.ENGLISH));
                df.setRoundingMode(RoundingMode.HALF_UP);
                output = df.format(bd);break;}
            case 2: {
            DecimalFormat df = new DecimalFormat("0.####################E0", new DecimalFormatSymbols(Locale.ENGLISH));
            df.setRoundingMode(RoundingMode.HALF_UP);
            output = df.format(bd);
            break;
        }

        }
        int count=0;
        int length = output.length();
        while(count<length){
            if(output.charAt(count)=='.'&& decimalMarker.equals("\u1808"))output=output.substring(0,count)+","+output.substring(count+1,length);
            count++;
        }
        return output;
    }

    public String complexOutput(Complex result)
    {
        String output;
        if((Double.isNaN(result.real)||Double.isNaN(result.imaginary))) {
            return getString(R.string.undefined);
        }
        if((Double.isInfinite(result.real)||Double.isInfinite(result.imaginary))) {
            return "\u221e";
        }
        if(tempComplexOutput==COMPONENT) {
            if ((result.imaginary == 0)) {
                output = doubleResult(Double.toString(result.real));
                return output;
            }
            if ((result.real == 0) && (result.imaginary != 0)) {
                if (result.imaginary == 1)
                    output="\ue8a7";
                else{
                    if(result.imaginary == -1)
                        output="-\ue8a7";
                    else
                        output = doubleResult(Double.toString(result.imaginary))+"\ue8a7";
                }
                return output;
            }
            if (result.imaginary < 0 && (result.real != 0)) {
                if(result.imaginary == -1)
                    output = doubleResult(Double.toString(result.real))+"\u2212\ue8a7";
                else
                    output = doubleResult(Double.toString(result.real))+"\u2212" + doubleResult(Double.toString(result.imaginary * (-1)))+"\ue8a7";
                return output;
            }
            if (result.imaginary > 0 && (result.real != 0)){
                if(result.imaginary == 1)
                    output = doubleResult(Double.toString(result.real))+"+\ue8a7";
                else
                    output = doubleResult(Double.toString(result.real))+"+" + doubleResult(Double.toString(result.imaginary))+"\ue8a7";
                return output;
            }
        }else{
            // Assigning 0 over a negative zero makes it positive before atan and the comparisons
            // below; this changes the passed Complex.
            if (result.real==0) result.real=0;
            if (result.imaginary==0) result.imaginary=0;
            // The argument comes from atan(b/a), adding π when the real part is negative and
            // bringing results above π back by 2π: −1+i gives −π/4 + π = 3π/4, and −1−i gives π/4
            // + π = 5π/4, reduced to −3π/4. For 0+0i the 0/0 gives NaN, which is replaced by 0.
            double modulus = Math.sqrt(result.real * result.real + result.imaginary * result.imaginary);
            double argument;
            if(result.real>=0) argument=Math.atan(result.imaginary/result.real);else argument=Math.atan(result.imaginary/result.real) + Math.PI;
            if(argument>Math.PI) argument+=-2*Math.PI;
            if(Double.isNaN(argument)) argument=0.0;
            double angle_value = argument;
            String angle = "";
            switch (tempPolarAngle){
                case RADIANS:
                    angle="\ue8e1";
                    break;
                case DEGREES:
                    angle="\u00b0";
                    angle_value=angle_value*(180 / Math.PI);
                    break;
                case GRADIANS:
                    angle="\ue8e0";
                    angle_value=angle_value*(200 / Math.PI);
                    break;
            }
            return doubleResult(Double.toString(modulus)) + "\u2220" + doubleResult(Double.toString(angle_value)) + angle;
        }
        return undefined;
    }

    /**
     * Static matrix formatter for toasts, calling doubleResult directly so fraction display never
     * applies.
     */
    public static String matrixToastOutput(String matrixString){
        String output;
        Matrix m;
        if(isDouble(matrixString))
            output = doubleResult(matrixString);
        else {
            m = Matrix.parseMatrix(matrixString);
            output = "[";
            for (int count1 = 0; count1 < m.element.length; count1++) {
                output += "[";
                for (int count2 = 0; count2 < m.element[0].length - 1; count2++) {
                    output += doubleResult(Double.toString(m.element[count1][count2]));
                    output += ";";
                }
                output += doubleResult(Double.toString(m.element[count1][m.element[0].length - 1]));
                output += "]";
            }
            output += "]";
        }
        return output;
    }

    /**
     * Static component-only version of complexOutput for toasts; the polar settings are ignored.
     */
    public static String complexToastOutput(Complex result)
    {
        String output = "";
        if((Double.isNaN(result.real)||Double.isNaN(result.imaginary))) {
            return undefined;
        }
        if((Double.isInfinite(result.real)||Double.isInfinite(result.imaginary))) {
            return "\u221e";
        }
        if ((result.imaginary == 0)) {
            output = doubleResult(Double.toString(result.real));
        }
        if ((result.real == 0) && (result.imaginary != 0)) {
            if (result.imaginary == 1)
                output="\ue8a7";
            else{
                if(result.imaginary == -1)
                    output="-\ue8a7";
                else
                    output = doubleResult(Double.toString(result.imaginary))+"\ue8a7";
            }
        }
        if (result.imaginary < 0 && (result.real != 0)) {
            if(result.imaginary == -1)
                output = doubleResult(Double.toString(result.real))+"\u2212\ue8a7";
            else
                output = doubleResult(Double.toString(result.real))+"\u2212" + doubleResult(Double.toString(result.imaginary * (-1)))+"\ue8a7";
        }
        if (result.imaginary > 0 && (result.real != 0)){
            if(result.imaginary == 1)
                output = doubleResult(Double.toString(result.real))+"+\ue8a7";
            else
                output = doubleResult(Double.toString(result.real))+"+" + doubleResult(Double.toString(result.imaginary))+"\ue8a7";
        }
        return output;
    }

    @Override
    public void onHelpClose(boolean showState, int helpID) {
        // Help id 0 closed with showState set stops the automatic help dialog; closing the reward
        // message stores when it was shown and, with showState set, stops it appearing again.
        if(helpID == 0 && showState==true){
            SharedPreferences sharedPreferences = getSharedPreferences("helpShow", 0);
            sharedPreferences.edit().putBoolean("CalculatorActivity",false).apply();
        }
        // reward message dialog closed
        if(helpID == 253571) {
            SharedPreferences sharedPreferences = getSharedPreferences("reward_message",0);
            sharedPreferences.edit().putLong("lastRewardShow",System.currentTimeMillis()).commit();
            if(showState) getSharedPreferences("reward_message",0).edit().putBoolean("rewardShow",false).commit();
        }
    }

    /**
     * One-shot: scrolls the answer's scroll view to the right edge after the resized text is laid
     * out.
     */
    public class MyOnlayoutChangelistener implements View.OnLayoutChangeListener{

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            v.removeOnLayoutChangeListener(this);
            HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollyView2);
            hsv.smoothScrollTo(right, top);
        }
    }

    public class ToButtonPress implements View.OnClickListener{public void onClick(View v){buttonpress(v);}}
    public class Todrgbuttonpress implements View.OnClickListener{public void onClick(View v){drgbuttonpress(v);}}
    /**
     * Long-pressing the expression opens the paste dialog; returning false leaves the event
     * unconsumed.
     */
    class MyPaste implements View.OnLongClickListener{@Override public boolean onLongClick(View v){new PasteDialogFragment().show(getSupportFragmentManager(), "tagpastefrag");return false;}}
    /**
     * Builds plain text from the answer for the copy dialog: the glyph complexOutput puts after
     * imaginary parts becomes "i", its radian and gradian glyphs become "r" and "g", and
     * separators are dropped, stepping back so the character that moved into their place is
     * checked too.
     */
    class MyCopy implements View.OnLongClickListener{@Override public boolean onLongClick(View v){String copyString=display;
        for (int count = 0; count < copyString.length(); count++) {
            if(copyString.substring(count,count+1).equals("\ue8a7"))copyString=copyString.substring(0,count)+"i"+copyString.substring(count+1,copyString.length());
            if(copyString.substring(count,count+1).equals("\ue8e1"))copyString=copyString.substring(0,count)+"r"+copyString.substring(count+1,copyString.length());
            if(copyString.substring(count,count+1).equals("\ue8e0"))copyString=copyString.substring(0,count)+"g"+copyString.substring(count+1,copyString.length());
            if (isSpacer(copyString.substring(count, count + 1))) {
                copyString = copyString.substring(0, count) + copyString.substring(count + 1, copyString.length());
                count--;
            }
        }
        DialogFragment dialog =new CopyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("copyString",copyString);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "tagcopyfrag");
        return false;}}

    /**
     * The bit-count keys change MainActivity.logicBits within 1..60, wrapping at both ends (1 down
     * gives 60, 60 up gives 1), then announce the count and clear any shown result.
     */
    public class BitsDown implements View.OnClickListener{public void onClick(View v){ButtonClick.playSound();MainActivity.logicBits--;if(MainActivity.logicBits<1)MainActivity.logicBits=60;String text=getString(R.string.numberofbits) + " " + Integer.toString(MainActivity.logicBits);customToast(0,800,text,defaultAnswerBoxTextSize*(float).5,Gravity.TOP,0,MainActivity.toastPos);setDRGButton();lastEquation=null;display="";setScreen();}}
    public class BitsUp implements View.OnClickListener{public void onClick(View v){ButtonClick.playSound();MainActivity.logicBits++;if(MainActivity.logicBits>60)MainActivity.logicBits=1;String text=getString(R.string.numberofbits) + " " + Integer.toString(MainActivity.logicBits);customToast(0,800,text,defaultAnswerBoxTextSize*(float).5,Gravity.TOP,0,MainActivity.toastPos);setDRGButton();lastEquation=null;display="";setScreen();}}

    /**
     * Taps shorter than 500 ms place the cursor at the touched character; returning false lets the
     * long-press paste listener still see the events.
     */
    public class EquationboxListener implements View.OnTouchListener{
        long clickstart;
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                clickstart=SystemClock.uptimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    if(SystemClock.uptimeMillis()-clickstart<500) {
                        if (lastEquation != null) showInterstitial();
                        lastEquation = null;
                        display = "";
                        int count=0;
                        float xValue=event.getX(),xValueLast = 0,xPlace=0;
                        Layout layout = equationBox.getLayout();
                        if (layout != null) {
                            // Walks character offsets until one lies right of the touch, stepping
                            // back one when the touch is nearer the previous offset.
                            for (count = 0; count < calculation.length()+1; count++) {
                                xPlace = layout.getPrimaryHorizontal(count);
                                if (xPlace > xValue) {
                                    if(xValueLast+(xPlace-xValueLast)/2>xValue)count--;
                                    break;
                                }
                                xValueLast = xPlace;
                            }
                            // The drawn text contains the cursor glyph, so offsets after the
                            // current cursor are one too far and are reduced by one.
                            if (count > cursorPosition) cursorPosition = count-1; else cursorPosition = count;
                            if (cursorPosition>calculation.length())cursorPosition=calculation.length();
                            if (cursorPosition<0) cursorPosition=0;
                            // As with the arrow keys, the cursor is moved past a function's
                            // bracket and past a separator.
                            if (cursorPosition>0 && cursorPosition < calculation.length()) if ((isFunction(calculation.substring(cursorPosition - 1, cursorPosition))))
                                cursorPosition++;
                            if (cursorPosition>0 && cursorPosition < calculation.length()) if ((isSpacer(calculation.substring(cursorPosition, cursorPosition + 1))))
                                cursorPosition++;
                            setScreen();
                        }
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Switches mode: records it for onCreate to read, clears the expression and restarts the
     * activity with modeChange set. onPause still saves the history under oldMode, and the
     * restarted onCreate loads the new mode's history.
     */
    public void setCalc(View view){
        ButtonClick.playSound();
        modeChange=true;
        switch (view.getId())
        {
            case R.id.real: mode=REAL;break;
            case R.id.complex: mode=COMPLEX;break;
            case R.id.matrix: mode=MATRIX;break;
            case R.id.logic: mode=LOGIC;break;
        }
        SharedPreferences sharedPreferences=getSharedPreferences("graphcalcsettings",MODE_PRIVATE);
        sharedPreferences.edit().putInt("calcMode",mode).commit();
        newCurrentFlag = true;
        eqnNumber = 0;
        lastEquation=null;
        calculation="";
        display="";
        cursorPosition=0;
        setScreen();
        recreate();
    }

    /**
     * Formats a logic result, held as a decimal long string, in the current base. Hex and octal
     * are zero-padded to the digit count logicBits needs, rounded up: with 10 bits hex needs 3, so
     * 5 shows as 005. Binary is padded to logicBits digits. Decimal shows a negative value,
     * computed with Functions.not, when the top bit of the logicBits-wide value is set and
     * tempTwosComplement is on.
     */
    public static String logicOutput(String x) {
        String y="";
        switch(HDOB)
        {
            case HEX:
                x=Long.toHexString(Long.parseLong(x)).toUpperCase();
                int count=0;
                int l;
                if(MainActivity.logicBits%4==0){l=MainActivity.logicBits/4;}else{l=MainActivity.logicBits/4+1;}
                int l2=x.length();
                int l3=l-l2;
                while(count<l3){x="0"+x;count++;}
                y=x;
                break;
            case OCT:
                x=Long.toOctalString(Long.parseLong(x));
                count=0;
                if(MainActivity.logicBits%3==0){l=MainActivity.logicBits/3;}else{l=MainActivity.logicBits/3+1;}
                l2=x.length();
                l3=l-l2;
                while(count<l3){x="0"+x;count++;}
                y=x;
                break;
            case DEC:
                if(((Long.parseLong(x)&(1L<<MainActivity.logicBits-1))!=0)&&tempTwosComplement==true)
                    x=Long.toString(-1*(Functions.not(Long.parseLong(x))+1));
                y=x;
                break;
            case BIN:
                x=Long.toBinaryString(Long.parseLong(x));
                count=0;
                l2=x.length();
                l3=MainActivity.logicBits-l2;
                while(count<l3){x="0"+x;count++;}
                y=x;
                break;
        }
        return y;
    }

    /**
     * Works like setDRGButton for the "BODH" label of the root key: hex colours "BOD", decimal
     * "BO" and "H", octal "B" and "DH", binary "ODH", leaving the active base's letter in the
     * default colour.
     */
    public void setHDOB()
    {
        SpannableString spanString1 = new SpannableString("BODH");
        int color=MainActivity.HDOBColor;
        switch (HDOB) {
            case HEX:
                spanString1.setSpan(new ForegroundColorSpan(color), 0, 3, 0);
                break;
            case DEC:
                spanString1.setSpan(new ForegroundColorSpan(color), 0, 2, 0);
                spanString1.setSpan(new ForegroundColorSpan(color), 3, 4, 0);
                break;
            case OCT:
                spanString1.setSpan(new ForegroundColorSpan(color), 0, 1, 0);
                spanString1.setSpan(new ForegroundColorSpan(color), 2, 4, 0);
                break;
            case BIN:
                spanString1.setSpan(new ForegroundColorSpan(color), 1, 4, 0);
                break;
        }
        Button b;
        b = (Button) findViewById(R.id.root);
        b.setText(spanString1);
    }

    /**
     * Applies the same sizing as MyTextWatcher directly rather than from a text watcher, then
     * scrolls the answer to its right end after layout.
     */
    void initialAnswerBoxTextSize(){
        float availableWidth = findViewById(R.id.horizontalScrollyView2).getWidth();
        Paint tp = new Paint();
        tp.set(answerBox.getPaint());
        Float newTextSize = display.length()>5?TextSize.textSizeForWidth(display, tp, availableWidth) :1000;
        newTextSize = newTextSize/MainActivity.scaledDensity;
        newTextSize = newTextSize>defaultAnswerBoxTextSize?defaultAnswerBoxTextSize:newTextSize;
        newTextSize = newTextSize<defaultAnswerBoxTextSize*minText?defaultAnswerBoxTextSize*minText:newTextSize;
        answerBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom){v.removeOnLayoutChangeListener(this);HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.horizontalScrollyView2);hsv.smoothScrollTo(right,top);}});
        answerBox.setTextSize(newTextSize);
    }

    /**
     * Shows one toast at a time: any pending cancel and any showing toast are removed first. Text
     * size is at least 14, and y is reduced by half the toast height (text height plus 26 dp) so
     * the toast's middle sits at y; for 30 px of text at density 2 that is (30 + 52) / 2 = 41. A
     * positive handlerDelay cancels the toast after that many milliseconds, 800 in this class's
     * calls.
     */
    @Override
    public void customToast(final int duration, long handlerDelay, String toastText, float textSize, int gravity, final int x, final int y){
        toastHandler.removeCallbacks(toastCancel);
        if(toast!=null) toast.cancel();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_container));

        textSize=textSize<14?14:textSize;
        TextView text = (TextView) layout.findViewById(R.id.text);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        text.setTypeface(typeFace);
        text.setText(toastText);
        text.setTextSize(textSize);
        Paint paint = new Paint();
        paint.set(text.getPaint());
        float toastHeight=paint.getFontMetrics().descent-paint.getFontMetrics().ascent+MainActivity.density*26;
        int yAdjust=(int)(toastHeight*.5f);

        toast = new Toast(this);
        toast.setGravity(gravity,x,y-yAdjust);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
        if(handlerDelay>0)toastHandler.postDelayed(toastCancel,handlerDelay);
    }

}
