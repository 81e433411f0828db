/*
 * Lets the user pick a probability distribution, edit its parameters, and hand the choice back to
 * the caller. onCreate loads ten saved parameters from shared preferences. It then overlays the
 * parameters of the caller's current distribution from StatisticsActivity's static fields, and
 * registers a one-shot layout listener that fills the boxes. Tapping a label records the edited
 * field in dataField and opens a number pad, whose answer returns through onDialogResult. A
 * distribution button writes its parameters into StatisticsActivity's statics and finishes with
 * the chosen code, and onPause saves all ten values.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Implements DialogListener so the number pad's answer reaches onDialogResult, and CustomToast so
 * positioned toasts can be requested from this screen.
 */
public class DistributionSelectActivity extends AdActivity  implements DialogListener, CustomToast {

    // Data field codes for the number pad entries
    static final  int    NORMAL_MEAN          =   0;
    static final  int    NORMAL_STANDEV       =   1;
    static final  int    BINOM_N              =   2;
    static final  int    BINOM_P              =   3;
    static final  int    POISSOIN_RATE        =   4;
    static final  int    EXP_RATE             =   5;
    static final  int    UNIFORM_LOWER        =   6;
    static final  int    UNIFORM_UPPER        =   7;
    static final  int    UNIFORMINT_LOWER     =   8;
    static final  int    UNIFORMINT_UPPER     =   9;

    /**
     * Holds which parameter the open number pad is editing. setData sets it before the pad is
     * shown and onDialogResult reads it, so the two must stay in step.
     */
    int                  dataField;

    /**
     * Display boxes for the ten parameters, found in onCreate; DistributionSelectActivitySetUp
     * styles and fills them by reading these fields directly.
     */
    TextView             dnMeanBox;
    TextView             dnSDBox;
    TextView             dbProbBox;
    TextView             dbTrialsBox;
    TextView             dpRateBox;
    TextView             deRateBox;
    TextView             duLowerBox;
    TextView             duUpperBox;
    TextView             duintLowerBox;
    TextView             duintUpperBox;

    /**
     * Last toast shown by customToast, kept so a newer toast, the delayed cancel or onPause can
     * cancel it; null until the first toast.
     */
    Toast                toast;
    /**
     * Runs toastCancel after the delay passed to customToast, on the thread that created the
     * activity.
     */
    Handler toastHandler = new Handler();
    ToastCancel        toastCancel = new ToastCancel();

    /**
     * These initializers are only the defaults used when preferences hold no saved value; onCreate
     * overwrites them before the boxes are filled.
     */
    double                dnMean              = 0;
    double                dnSD                = 1;
    double                deRate              = 10;
    double                dbTrials            = 10;
    double                dbProb              = 0.5;
    double                dpRate              = 10;
    double                duLower             = 0;
    double                duUpper             = 1;
    double                duintLower          = 1;
    double                duintUpper          = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The view lookups below need the content view in place once this returns, or findViewById
        // yields null.
        super.onCreate(savedInstanceState);

        // Volume keys adjust the media volume
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        dnMeanBox = findViewById(R.id.dnmean);
        dnSDBox = findViewById(R.id.dnsd);
        dbProbBox = findViewById(R.id.dbprob);
        dbTrialsBox = findViewById(R.id.dbtrials);
        dpRateBox = findViewById(R.id.dprate);
        deRateBox = findViewById(R.id.derate);
        duLowerBox = findViewById(R.id.dulower);
        duUpperBox = findViewById(R.id.duupper);
        duintLowerBox = findViewById(R.id.duintlower);
        duintUpperBox = findViewById(R.id.duintupper);

        // SharedPreferences has no double type, so each value is stored as its raw IEEE 754 bits
        // in a long, which round-trips exactly. The default passed in is the field's initial value
        // encoded the same way, and the keys must match those written in onPause.
        SharedPreferences settings = getSharedPreferences("graphcalcsettings", 0);
        dnMean         = Double.longBitsToDouble(settings.getLong("dnMean",        Double.doubleToRawLongBits(dnMean)));
        dnSD           = Double.longBitsToDouble(settings.getLong("dnSD",          Double.doubleToRawLongBits(dnSD)));
        dbProb         = Double.longBitsToDouble(settings.getLong("dbProb",        Double.doubleToRawLongBits(dbProb)));
        dbTrials       = Double.longBitsToDouble(settings.getLong("dbTrials",      Double.doubleToRawLongBits(dbTrials)));
        dpRate         = Double.longBitsToDouble(settings.getLong("dpRate",        Double.doubleToRawLongBits(dpRate)));
        deRate         = Double.longBitsToDouble(settings.getLong("deRate",        Double.doubleToRawLongBits(deRate)));
        duLower        = Double.longBitsToDouble(settings.getLong("duLower",       Double.doubleToRawLongBits(duLower)));
        duUpper        = Double.longBitsToDouble(settings.getLong("duUpper",       Double.doubleToRawLongBits(duUpper)));
        duintLower     = Double.longBitsToDouble(settings.getLong("duintLower",    Double.doubleToRawLongBits(duintLower)));
        duintUpper     = Double.longBitsToDouble(settings.getLong("duintUpper",    Double.doubleToRawLongBits(duintUpper)));

        // Set previous variables of the current distribution
        Intent distselectIntent = getIntent();

        // The caller's current distribution overrides the saved values, but only for that one
        // distribution; a missing extra counts as NORMAL. Poisson and exponential both read
        // distLamda, and both uniform kinds read distLower and distUpper.
        switch (distselectIntent.getIntExtra("tempDist", StatisticsActivity.NORMAL)) {
            case StatisticsActivity.NORMAL:
                dnMean = StatisticsActivity.distMu;
                dnSD = StatisticsActivity.distSigma;
                break;
            case StatisticsActivity.BINOMIAL:
                dbTrials = StatisticsActivity.distN;
                dbProb = StatisticsActivity.distP;
                break;
            case StatisticsActivity.POISSON:
                dpRate = StatisticsActivity.distLamda;
                break;
            case StatisticsActivity.EXPONENTIAL:
                deRate = StatisticsActivity.distLamda;
                break;
            case StatisticsActivity.UNIFORM:
                duLower = StatisticsActivity.distLower;
                duUpper = StatisticsActivity.distUpper;
                break;
            case StatisticsActivity.UNIFORMINT:
                duintLower = StatisticsActivity.distLower;
                duintUpper = StatisticsActivity.distUpper;
                break;
        }

        // Filling the boxes waits for the first layout pass, by which time the fields above hold
        // their final values.
        final View distselectLayout = findViewById(R.id.distributionselecttoplevel);
        ViewTreeObserver vto = distselectLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new DistributionSelectActivitySetUp(this));

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The device language is recorded before any override, so it reflects the system locale
        // rather than the forced one.
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
        if (MainActivity.forceEnglish && Validity.isLanguage()) {
            Context override;
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            // From API 17 a new context is built with the English configuration. Older versions
            // lack that call, so the base context's resources are updated in place instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
                override = newBase.createConfigurationContext(config);
            } else {
                config.locale = locale;
                newBase.getResources().updateConfiguration(config, newBase.getResources().getDisplayMetrics());
                override = newBase;
            }
            super.attachBaseContext(override);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Pending toast work is dropped so nothing fires after the activity leaves the foreground.
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null) {
            toast.cancel();
        }

        SharedPreferences settings = getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("dnMean",            Double.doubleToRawLongBits(dnMean));
        editor.putLong("dnSD",              Double.doubleToRawLongBits(dnSD));
        editor.putLong("dbProb",            Double.doubleToRawLongBits(dbProb));
        editor.putLong("dbTrials",          Double.doubleToRawLongBits(dbTrials));
        editor.putLong("dpRate",            Double.doubleToRawLongBits(dpRate));
        editor.putLong("deRate",            Double.doubleToRawLongBits(deRate));
        editor.putLong("duLower",           Double.doubleToRawLongBits(duLower));
        editor.putLong("duUpper",           Double.doubleToRawLongBits(duUpper));
        editor.putLong("duintLower",        Double.doubleToRawLongBits(duintLower));
        editor.putLong("duintUpper",        Double.doubleToRawLongBits(duintUpper));
        // commit writes synchronously and returns only after the ten values are stored.
        editor.commit();

    }

    @Override
    public String getBannerId() {
        return getString(R.string.banner_ad_unit_id_distributionselect);
    }

    @Override
    protected int  getLayoutID() {
        return R.layout.activity_distribution_select;
    }

    @Override
    public void showConsentSelect() {}

    @Override
    public void changeAddBanner() {}

    @Override
    public void setRewardId(String id) {}

    @Override
    public void loadRewardedAd() {}

    @Override
    protected void onStop() {
        super.onStop();
        // ButtonClick is set in onStart and removed in onStop, bracketing the playSound calls made
        // while the screen is visible.
        ButtonClick.remove();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ButtonClick.set(this);
    }

    /**
     * Called from a parameter label's click; chooses the data field code and the input flags for
     * the number pad from the tapped view's id. For example, tapping the binomial trials label
     * sets dataField to BINOM_N with both positive and integer flags. An id not listed leaves
     * dataField at its previous value and sends no flags.
     */
    public void setData(View view){
        ButtonClick.playSound();
        Bundle args = new Bundle();
        switch (view.getId()) {
            case R.id.dnmeantext:
                dataField = NORMAL_MEAN;
                break;
            case R.id.dnsdtext:
                dataField = NORMAL_STANDEV;
                args.putBoolean("moreThanZero",true);
                break;
            case R.id.dbprobtext:
                dataField = BINOM_P;
                args.putBoolean("probability",true);
                break;
            case R.id.dbtrialstext:
                dataField = BINOM_N;
                args.putBoolean("positive",true);
                args.putBoolean("integer",true);
                break;
            case R.id.dpratetext:
                dataField = POISSOIN_RATE;
                args.putBoolean("positive",true);
                break;
            case R.id.deratetext:
                dataField = EXP_RATE;
                args.putBoolean("moreThanZero",true);
                break;
            case R.id.dulowertext:
                dataField = UNIFORM_LOWER;
                break;
            case R.id.duuppertext:
                dataField = UNIFORM_UPPER;
                break;
            case R.id.duintlowertext:
                dataField = UNIFORMINT_LOWER;
                args.putBoolean("integer",true);
                break;
            case R.id.duintuppertext:
                dataField = UNIFORMINT_UPPER;
                args.putBoolean("integer",true);
                break;
        }
        // Create an instance of the dialog fragment and show it
        NumberPadDialogFragment numpad = new NumberPadDialogFragment();
        numpad.setArguments(args);
        // The pad's answer arrives later through onDialogResult, which uses whatever dataField
        // holds at that moment.
        numpad.show(getSupportFragmentManager(), "tagnumpad");
    }

    /**
     * Called from a distribution button; copies that distribution's current parameters into
     * StatisticsActivity's static fields and returns its code in the distSelectResult extra. If
     * the id matches no case, the statics stay untouched but NORMAL is still returned.
     */
    public void sendResult(View view){
        ButtonClick.playSound();
        int distCode = StatisticsActivity.NORMAL;
        switch (view.getId()) {
            case R.id.normal:
                StatisticsActivity.distMu                     = dnMean;
                StatisticsActivity.distSigma                  = dnSD;
                distCode                                      = StatisticsActivity.NORMAL;
                break;
            case R.id.binomial:
                StatisticsActivity.distN                      = dbTrials;
                StatisticsActivity.distP                      = dbProb;
                distCode                                      = StatisticsActivity.BINOMIAL;
                break;
            case R.id.poisson:
                // Poisson and exponential share distLamda, so choosing either one replaces the
                // rate held there.
                StatisticsActivity.distLamda                  = dpRate;
                distCode                                      = StatisticsActivity.POISSON;
                break;
            case R.id.exponential:
                StatisticsActivity.distLamda                  = deRate;
                distCode                                      = StatisticsActivity.EXPONENTIAL;
                break;
            case R.id.uniform:
                StatisticsActivity.distLower                  = duLower;
                StatisticsActivity.distUpper                  = duUpper;
                distCode                                      = StatisticsActivity.UNIFORM;
                break;
            case R.id.uniformint:
                StatisticsActivity.distLower                  = duintLower;
                StatisticsActivity.distUpper                  = duintUpper;
                distCode                                      = StatisticsActivity.UNIFORMINT;
                break;
        }
        Intent distselectIntent = new Intent();
        distselectIntent.putExtra("distSelectResult",distCode);
        // The result must be set before finish for the caller to receive it.
        setResult(RESULT_OK, distselectIntent);
        finish();
    }

    /**
     * Receives the number pad's text, parses it into the field chosen by dataField, and shows it
     * in that field's box through CalculatorActivity's formatting helpers. Text that is not a
     * number makes Double.parseDouble throw NumberFormatException.
     */
    @Override
    public void onDialogResult(String result) {
        switch (dataField) {
            case NORMAL_MEAN:
                // The stored double comes from the raw text; the reformatted string is used only
                // for display.
                dnMean                     = Double.parseDouble(result);
                result = CalculatorActivity.doubleResult(result);
                dnMeanBox.setText(CalculatorActivity.setAnswerSpacer(result));
                break;
            case NORMAL_STANDEV:
                dnSD                       = Double.parseDouble(result);
                result = CalculatorActivity.doubleResult(result);
                dnSDBox.setText(CalculatorActivity.setAnswerSpacer(result));
                break;
            case BINOM_P:
                dbProb                     = Double.parseDouble(result);
                result = CalculatorActivity.doubleResult(result);
                dbProbBox.setText(CalculatorActivity.setAnswerSpacer(result));
                break;
            case BINOM_N:
                dbTrials                   = Double.parseDouble(result);
                result = CalculatorActivity.doubleResult(result);
                dbTrialsBox.setText(CalculatorActivity.setAnswerSpacer(result));
                break;
            case POISSOIN_RATE:
                dpRate                     = Double.parseDouble(result);
                result = CalculatorActivity.doubleResult(result);
                dpRateBox.setText(CalculatorActivity.setAnswerSpacer(result));
                break;
            case EXP_RATE:
                deRate                     = Double.parseDouble(result);
                result = CalculatorActivity.doubleResult(result);
                deRateBox.setText(CalculatorActivity.setAnswerSpacer(result));
                break;
            case UNIFORM_LOWER:
                duLower                    = Double.parseDouble(result);
                result = CalculatorActivity.doubleResult(result);
                duLowerBox.setText(CalculatorActivity.setAnswerSpacer(result));
                break;
            case UNIFORM_UPPER:
                duUpper                    = Double.parseDouble(result);
                result = CalculatorActivity.doubleResult(result);
                duUpperBox.setText(CalculatorActivity.setAnswerSpacer(result));
                break;
            case UNIFORMINT_LOWER:
                duintLower                 = Double.parseDouble(result);
                // Only the integer uniform bounds are clamped, to plus or minus
                // 9.99999999999999E14. When a value is clamped, the display text is rebuilt from
                // the clamped value, so an entry of 2E15 stores and shows 9.99999999999999E14
                // instead of the typed number.
                if (duintLower > (9.99999999999999E14)) {
                    duintLower = 9.99999999999999E14;
                    result = Double.toString(duintLower);
                }
                if (duintLower < (-9.99999999999999E14)) {
                    duintLower = -9.99999999999999E14;
                    result = Double.toString(duintLower);
                }
                duintLowerBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(result)));
                break;
            case UNIFORMINT_UPPER:
                duintUpper                 = Double.parseDouble(result);
                // Same clamp and display rebuild as for the lower bound.
                if (duintUpper > (9.99999999999999E14)) {
                    duintUpper = 9.99999999999999E14;
                    result = Double.toString(duintUpper);
                }
                if (duintUpper < (-9.99999999999999E14)) {
                    duintUpper = -9.99999999999999E14;
                    result = Double.toString(duintUpper);
                }
                duintUpperBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(result)));
                break;
        }
    }

    /**
     * Replaces any toast already showing with one built from the custom_toast layout, in the
     * Roboto face, with text no smaller than 14sp.
     */
    @Override
    public void customToast(final int duration, final long cancelTime, final String text, final float textSize, final int gravity, int xpos, int ypos) {

        // The old pending cancel must go first: ToastCancel cancels whatever the toast field holds
        // when it runs, so it would cut the new toast short.
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null) {
            toast.cancel();
        }

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_container));

        float toastSize = textSize;
        toastSize = Math.max(toastSize,14f);

        TextView tv = layout.findViewById(R.id.text);
        tv.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf"));
        tv.setText(text);
        tv.setTextSize(toastSize);

        Paint textPaint = new Paint();
        textPaint.set(tv.getPaint());
        float height = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        // ypos is reduced by half of the line height plus 13 density-scaled units on each side.
        // For example, a 40 px line at density 2 gives (40 + 52) × 0.5 = 46, so the toast sits at
        // ypos − 46.
        int adjust = (int) ((height + 13 * 2 * MainActivity.density) * 0.5f);
        toast = new Toast(this);
        toast.setGravity(gravity, xpos, ypos-adjust);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();

        // A cancelTime of zero or less leaves the toast to its own duration.
        if (cancelTime>0) toastHandler.postDelayed(toastCancel,cancelTime);

    }

    /**
     * Looks up the toast field only when it runs, not when it is posted.
     */
    class ToastCancel implements Runnable {
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
            }
        }
    }

}
