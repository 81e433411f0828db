/*
 * Holds the parameters for eight probability distributions, lets the user edit each one through a
 * number-pad dialog, and opens a continuous or discrete distribution screen with the chosen
 * values. onCreate loads the parameters from shared preferences over built-in defaults, and
 * onPause writes them back, so the same file name and keys must be used in both. On the first
 * layout pass, DistributionActivitySetUp fills the text boxes. setData records in dataField which
 * parameter is being edited before showing the dialog, and the DialogListener callback
 * onDialogResult reads dataField to choose which value and box to update, so these calls must come
 * in that order. customToast shows a toast and, if asked, cancels it after a delay through
 * toastHandler and ToastCancel.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class DistributionActivity extends AdActivity implements DialogListener,
   CustomToast
    {
    /**
     * Display boxes, one per parameter. They are bound in onCreate, given fonts and initial text
     * by DistributionActivitySetUp, and rewritten by onDialogResult.
     */
    TextView nMeanBox;
    TextView nSDBox;
    TextView bProbBox;
    TextView bTrialsBox;
    TextView pRateBox;
    TextView tDFBox;
    TextView fDF1Box;
    TextView fDF2Box;
    TextView xDFBox;
    TextView eRateBox;
    TextView gProbBox;

    /**
     * Distribution codes sent as the "distributiontype" extra. NORMAL, T, F, X2 and E go to
     * ContinuousDistributionActivity, and BINOMIAL, POISSON and GEOMETRIC go to
     * DiscreteDistributionActivity.
     */
    static final int NORMAL = 0;
    static final int T = 1;
    static final int F = 2;
    static final int X2 = 3;
    static final int E = 4;
    static final int BINOMIAL = 5;
    static final int POISSON = 6;
    static final int GEOMETRIC = 7;

    /**
     * The toast most recently shown, kept so that a later customToast call, onPause or ToastCancel
     * can cancel it. toastCancel is one shared instance, so removeCallbacks can remove a pending
     * cancel before a new one is posted.
     */
    Toast toast;
    Handler toastHandler = new Handler();
    ToastCancel toastCancel = new ToastCancel();

    /**
     * Parameter codes, numbered apart from the distribution codes. setData stores one of them in
     * dataField, and onDialogResult switches on the same value.
     */
    static final int NORMAL_MEAN = 0;
    static final int NORMAL_STANDEV = 1;
    static final int BINOM_N = 2;
    static final int BINOM_P = 3;
    static final int POISSOIN_RATE = 4;
    static final int T_DF = 5;
    static final int F_DF1 = 6;
    static final int F_DF2 = 7;
    static final int X2_DF = 8;
    static final int EXP_RATE = 9;
    static final int GEO_PROB = 10;
    /**
     * Until setData first runs this holds 0, which equals NORMAL_MEAN.
     */
    int dataField;

    /**
     * Every parameter is held as a double, counts such as trials included, so all of them share
     * one storage format and one dialog path.
     */
    double nMean;
    double nSD;
    double tDF;
    double fDF1;
    double fDF2;
    double xDF;
    double eRate;
    double bTrials;
    double bProb;
    double pRate;
    double gProb;

    @Override
    protected void onCreate(Bundle savedInstanceState)
       {
       super.onCreate(savedInstanceState);

       // volume control affects music stream, not ringer
       setVolumeControlStream(AudioManager.STREAM_MUSIC);

       nMeanBox = findViewById(R.id.nmean);
       nSDBox = findViewById(R.id.nsd);
       bProbBox = findViewById(R.id.bprob);
       bTrialsBox = findViewById(R.id.btrials);
       pRateBox = findViewById(R.id.prate);
       tDFBox = findViewById(R.id.tdf);
       fDF1Box = findViewById(R.id.fdf1);
       fDF2Box = findViewById(R.id.fdf2);
       xDFBox = findViewById(R.id.xdf);
       eRateBox = findViewById(R.id.erate);
       gProbBox = findViewById(R.id.gprob);

       // Defaults, then restore preferences
       nMean = 0.0;
       nSD = 1.0;
       tDF = 10.0;
       fDF1 = 5.0;
       fDF2 = 2.0;
       xDF = 4.0;
       eRate = 10.0;
       bTrials = 10.0;
       bProb = 0.5;
       pRate = 10.0;
       gProb = 0.5;

       // SharedPreferences has no double type, so each value is stored as its raw long bits.
       // doubleToRawLongBits followed by longBitsToDouble returns exactly the same double, so 0.5
       // comes back as exactly 0.5. Mode 0 is MODE_PRIVATE.
       SharedPreferences prefs = getSharedPreferences("graphcalcsettings", 0);
       nMean = Double.longBitsToDouble(prefs.getLong("nMean",
          Double.doubleToRawLongBits(nMean)));
       nSD = Double.longBitsToDouble(prefs.getLong("nSD",
          Double.doubleToRawLongBits(nSD)));
       bProb = Double.longBitsToDouble(prefs.getLong("bProb",
          Double.doubleToRawLongBits(bProb)));
       bTrials = Double.longBitsToDouble(prefs.getLong("bTrials",
          Double.doubleToRawLongBits(bTrials)));
       pRate = Double.longBitsToDouble(prefs.getLong("pRate",
          Double.doubleToRawLongBits(pRate)));
       tDF = Double.longBitsToDouble(prefs.getLong("tDF",
          Double.doubleToRawLongBits(tDF)));
       fDF1 = Double.longBitsToDouble(prefs.getLong("fDF1",
          Double.doubleToRawLongBits(fDF1)));
       fDF2 = Double.longBitsToDouble(prefs.getLong("fDF2",
          Double.doubleToRawLongBits(fDF2)));
       xDF = Double.longBitsToDouble(prefs.getLong("xDF",
          Double.doubleToRawLongBits(xDF)));
       eRate = Double.longBitsToDouble(prefs.getLong("eRate",
          Double.doubleToRawLongBits(eRate)));
       gProb = Double.longBitsToDouble(prefs.getLong("gProb",
          Double.doubleToRawLongBits(gProb)));

       // The boxes are filled only after the first global layout, by a listener that removes
       // itself after it runs.
       findViewById(R.id.distributiontoplevel).getViewTreeObserver()
          .addOnGlobalLayoutListener(new DistributionActivitySetUp(this));
       }

    @Override
    protected void attachBaseContext(Context context)
       {
       Context localizedContext = context;
       // Records the phone's ISO 639-2 language code before any override, so phoneLanguage
       // reflects the device and not the forced locale.
       MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
       // Switches to en-GB only when both forceEnglish and Validity.isLanguage() are true;
       // otherwise the context is passed through unchanged.
       if (MainActivity.forceEnglish && Validity.isLanguage())
          {
          Locale locale = new Locale("en", "GB");
          // On API 17 and later, a new context is built from a configuration that sets only the
          // locale. Older versions change the shared resources' configuration in place and keep
          // the original context.
          Configuration config = new Configuration();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
             {
             config.setLocale(locale);
             localizedContext = context.createConfigurationContext(config);
             }
          else
             {
             config.locale = locale;
             context.getResources().updateConfiguration(config,context.getResources().getDisplayMetrics());
             }
          }
       super.attachBaseContext(localizedContext);
       }

    @Override
    protected int getLayoutID()
       {
       return R.layout.activity_distribution;
       }

    @Override
    public String getBannerId()
       {
       return getString(R.string.banner_ad_unit_id_distributions);
       }

    @Override
    protected void onPause()
       {
       super.onPause();
       // Removes any pending delayed cancel and hides the current toast, so that neither one acts
       // after the screen is left.
       toastHandler.removeCallbacks(toastCancel);
       if (toast != null) toast.cancel();

       // Save the distribution parameters to preferences
       SharedPreferences settings = getSharedPreferences("graphcalcsettings", 0);
       SharedPreferences.Editor editor = settings.edit();
       editor.putLong("nMean",
          Double.doubleToRawLongBits(nMean));
       editor.putLong("nSD",
          Double.doubleToRawLongBits(nSD));
       editor.putLong("bProb",
          Double.doubleToRawLongBits(bProb));
       editor.putLong("bTrials",
          Double.doubleToRawLongBits(bTrials));
       editor.putLong("pRate",
          Double.doubleToRawLongBits(pRate));
       editor.putLong("tDF",
          Double.doubleToRawLongBits(tDF));
       editor.putLong("fDF1",
          Double.doubleToRawLongBits(fDF1));
       editor.putLong("fDF2",
          Double.doubleToRawLongBits(fDF2));
       editor.putLong("xDF",
          Double.doubleToRawLongBits(xDF));
       editor.putLong("eRate",
          Double.doubleToRawLongBits(eRate));
       editor.putLong("gProb",
          Double.doubleToRawLongBits(gProb));
       editor.commit();
       }

    @Override
    protected void onStop()
       {
       super.onStop();
       // Paired with ButtonClick.set(this) in onStart.
       ButtonClick.remove();
       }

    @Override
    protected void onStart()
       {
       super.onStart();
       ButtonClick.set(this);
       }

    public void changeAddBanner()
       {

       }

    public void setRewardId(String id)
       {

       }

    public void loadRewardedAd()
       {

       }

    public void showConsentSelect()
       {

       }

    /**
     * Maps the tapped label to a parameter code and puts the number-pad flags into the dialog's
     * arguments. Per the inline notes, "positive" means at least 0 and "moreThanZero" means above
     * 0. Trials use positive with integer, and chi-square degrees of freedom use moreThanZero with
     * integer. The mean sends no flags. An id that matches no case leaves dataField unchanged and
     * sends an empty bundle.
     */
    public void setData(View view)
       {
       ButtonClick.playSound();
       Bundle bundle = new Bundle();

       switch (view.getId())
          {

          case R.id.nmeantext: // no check
             {
             dataField = NORMAL_MEAN;
             break;
             }

          case R.id.nsdtext:
             {
             dataField = NORMAL_STANDEV;
             bundle.putBoolean("moreThanZero", true);
             break;
             }

          case R.id.bprobtext:
             {
             dataField = BINOM_P;
             bundle.putBoolean("probability", true); // 0 <= p <= 1
             break;
             }

          case R.id.btrialstext:
             {
             dataField = BINOM_N;
             bundle.putBoolean("positive", true); // >= 0
             bundle.putBoolean("integer", true);
             break;
             }

          case R.id.pratetext:
             {
             dataField = POISSOIN_RATE;
             bundle.putBoolean("positive", true); // >= 0
             break;
             }

          case R.id.tdftext:
             {
             dataField = T_DF;
             bundle.putBoolean("moreThanZero", true);
             break;
             }

          case R.id.fdf1text:
             {
             dataField = F_DF1;
             bundle.putBoolean("moreThanZero", true);
             break;
             }

          case R.id.fdf2text:
             {
             dataField = F_DF2;
             bundle.putBoolean("moreThanZero", true);
             break;
             }

          case R.id.xdftext:
             {
             dataField = X2_DF;
             bundle.putBoolean("moreThanZero", true);
             bundle.putBoolean("integer", true);
             break;
             }

          case R.id.eratetext:
             {
             dataField = EXP_RATE;
             bundle.putBoolean("moreThanZero", true);
             break;
             }

          case R.id.gprobtext:
             {
             dataField = GEO_PROB;
             bundle.putBoolean("probability", true); // 0 <= p <= 1
             break;
             }
          }

       // The dialog's answer comes back through onDialogResult, which uses the dataField set
       // above.
       NumberPadDialogFragment numFrag = new NumberPadDialogFragment();
       numFrag.setArguments(bundle);
       numFrag.show(getSupportFragmentManager(), "tagnumpad");
       }

    /**
     * Each distribution has one handler shared by two buttons, and pdfFlag is true only when the
     * PDF button called it. Every launch uses request code 27, and onActivityResult does not check
     * it.
     */
    public void normalSet(View view)
       {
       ButtonClick.playSound();
       Intent intent = new Intent(DistributionActivity.this, ContinuousDistributionActivity.class);
       intent.putExtra("distributiontype", NORMAL);
       intent.putExtra("mean", nMean);
       intent.putExtra("standDev", nSD);

       if (view.getId() == R.id.normalPDFButton) intent.putExtra("pdfFlag", true);
       else intent.putExtra("pdfFlag", false);

       startActivityForResult(intent, 27);
       }

    public void binomSet(View view)
       {
       ButtonClick.playSound();
       // The discrete screen receives the binomial parameters under the keys "trials" and
       // "probability"; each launcher uses its own extra keys.
       Intent intent = new Intent(DistributionActivity.this, DiscreteDistributionActivity.class);
       intent.putExtra("distributiontype", BINOMIAL);
       intent.putExtra("trials", bTrials);
       intent.putExtra("probability", bProb);

       if (view.getId() == R.id.binomPDFButton) intent.putExtra("pdfFlag", true);
       else intent.putExtra("pdfFlag", false);

       startActivityForResult(intent, 27);
       }

    public void poissonSet(View view)
       {
       ButtonClick.playSound();
       // The Poisson rate is sent under "pRate", while the exponential rate in ESet uses "rate".
       Intent intent = new Intent(DistributionActivity.this, DiscreteDistributionActivity.class);
       intent.putExtra("distributiontype", POISSON);
       intent.putExtra("pRate", pRate);

       if (view.getId() == R.id.poissonPDFButton) intent.putExtra("pdfFlag", true);
       else intent.putExtra("pdfFlag", false);

       startActivityForResult(intent, 27);
       }

    public void tSet(View view)
       {
       ButtonClick.playSound();
       Intent intent = new Intent(DistributionActivity.this, ContinuousDistributionActivity.class);
       intent.putExtra("distributiontype", T);
       intent.putExtra("tdf", tDF);

       if (view.getId() == R.id.tPDFButton) intent.putExtra("pdfFlag", true);
       else intent.putExtra("pdfFlag", false);

       startActivityForResult(intent, 27);
       }

    public void FSet(View view)
       {
       ButtonClick.playSound();
       // The F distribution sends both degrees of freedom, under "Fdf1" and "Fdf2".
       Intent intent = new Intent(DistributionActivity.this, ContinuousDistributionActivity.class);
       intent.putExtra("distributiontype", F);
       intent.putExtra("Fdf1", fDF1);
       intent.putExtra("Fdf2", fDF2);

       if (view.getId() == R.id.FPDFButton) intent.putExtra("pdfFlag", true);
       else intent.putExtra("pdfFlag", false);

       startActivityForResult(intent, 27);
       }

    public void X2Set(View view)
       {
       ButtonClick.playSound();
       Intent intent = new Intent(DistributionActivity.this, ContinuousDistributionActivity.class);
       intent.putExtra("distributiontype", X2);
       intent.putExtra("xdf", xDF);

       if (view.getId() == R.id.X2PDFButton) intent.putExtra("pdfFlag", true);
       else intent.putExtra("pdfFlag", false);

       startActivityForResult(intent, 27);
       }

    public void ESet(View view)
       {
       ButtonClick.playSound();
       Intent intent = new Intent(DistributionActivity.this, ContinuousDistributionActivity.class);
       intent.putExtra("distributiontype", E);
       intent.putExtra("rate", eRate);

       if (view.getId() == R.id.EPDFButton) intent.putExtra("pdfFlag", true);
       else intent.putExtra("pdfFlag", false);

       startActivityForResult(intent, 27);
       }

    public void geometricSet(View view)
       {
       ButtonClick.playSound();
       Intent intent = new Intent(DistributionActivity.this, DiscreteDistributionActivity.class);
       intent.putExtra("distributiontype", GEOMETRIC);
       // The geometric probability is sent under the key "gp".
       intent.putExtra("gp",gProb);

       if (view.getId() == R.id.geometricPDFButton) intent.putExtra("pdfFlag",true);
       else intent.putExtra("pdfFlag", false);

       startActivityForResult(intent, 27);
       }

    /**
     * Shows an interstitial after any return from a distribution screen, whatever the request or
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
       {
       super.onActivityResult(requestCode, resultCode, data);
       showInterstitial();
       }

    /**
     * Parses the dialog string into the field chosen by setData and shows the same string,
     * formatted through doubleResult and setAnswerSpacer. The input must be text that
     * Double.parseDouble accepts.
     */
    public void onDialogResult(String input)
       {
       switch (dataField)
          {

          case NORMAL_MEAN: // mean
             {
             nMean = Double.parseDouble(input);
             nMeanBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(input)));
             break;
             }

          case NORMAL_STANDEV: // standard deviation
             {
             nSD = Double.parseDouble(input);
             nSDBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(input)));
             break;
             }

          case BINOM_N: // trials
             {
             bTrials = Double.parseDouble(input);
             bTrialsBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(input)));
             break;
             }

          case BINOM_P: // probability
             {
             bProb = Double.parseDouble(input);
             bProbBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(input)));
             break;
             }

          case POISSOIN_RATE: // rate
             {
             pRate = Double.parseDouble(input);
             pRateBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(input)));
             break;
             }

          case T_DF: // degrees of freedom
             {
             tDF = Double.parseDouble(input);
             tDFBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(input)));
             break;
             }

          case F_DF1: // degrees of freedom 1
             {
             fDF1 = Double.parseDouble(input);
             fDF1Box.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(input)));
             break;
             }

          case F_DF2: // degrees of freedom 2
             {
             fDF2 = Double.parseDouble(input);
             fDF2Box.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(input)));
             break;
             }

          case X2_DF: // degrees of freedom
             {
             xDF = Double.parseDouble(input);
             // Chi-square degrees of freedom are capped at 2,000,000. An input of 5000000 is
             // stored and shown as 2000000.0, so this case formats the capped value rather than
             // the raw input.
             xDF = Math.min(xDF,2000000.0);
             xDFBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(xDF))));
             break;
             }

          case EXP_RATE: // rate
             {
             eRate = Double.parseDouble(input);
             eRateBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(input)));
             break;
             }

          case GEO_PROB: // probability of success
             {
             gProb = Double.parseDouble(input);
             gProbBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(input)));
             break;
             }
          }
       }

    // Cancel any previous Toast, then show a custom Toast
    // xOff yOff are offsets from the gravity location
    public void customToast(
            int duration     // Toast.LENGTH_SHORT or Toast.LENGTH_LONG
            , long timeToCancel // if > 0, cancel the Toast after this many milliseconds
            , String text    // of the Toast
            , float textSize // of the Toast
            , int location   // gravity of the Toast
            , int xOff       // X offset (pixels) of Toast from location
            , int yOff       // Y offset (pixels) of Toast from location
    )
       {
       // removeCallbacks removes all scheduled Runnables with this class as parameter
       toastHandler.removeCallbacks(toastCancel);
       if (toast != null) toast.cancel();

       LayoutInflater inflater = getLayoutInflater();
       View layout = inflater.inflate(R.layout.custom_toast,
               (ViewGroup) findViewById(R.id.custom_toast_container));
       float minSize = 14f;
       // Text size has a floor of 14: a request for 10 becomes 14, while 18 stays 18.
       textSize = Math.max(textSize, minSize);
       TextView txtBanner = layout.findViewById(R.id.text);
       Typeface tfTitle = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
       txtBanner.setTypeface(tfTitle);
       txtBanner.setText(text);
       txtBanner.setTextSize(textSize);
       Paint paint = new Paint();
       // Copies the text view's paint after its typeface and size are set, so the font metrics
       // below match the text that is displayed.
       paint.set(txtBanner.getPaint());

       // half the toast height, so the toast is centred on yOff
       float yPadding = 26f;
       // Worked example: with ascent -30, descent 8 and density 2, yHeight is (38 + 26 × 2) × 0.5
       // = 45, so the gravity offset becomes yOff - 45.
       int yHeight = (int) ((paint.getFontMetrics().descent
               - paint.getFontMetrics().ascent
               + yPadding * MainActivity.density) * 0.5f);

       // A new Toast is built on every call; the previous one was cancelled above.
       toast = new Toast(DistributionActivity.this);
       toast.setGravity(location, xOff, yOff - yHeight);
       toast.setDuration(duration);
       toast.setView(layout);
       toast.show();

       // A timeToCancel of zero or less leaves the toast to run for its normal duration.
       if (timeToCancel > 0)
          {
          toastHandler.postDelayed(toastCancel, timeToCancel);
          }
       } // end customToast

    /**
     * Cancels whichever toast the field holds when it runs, which is the latest one because each
     * call replaces the field.
     */
    class ToastCancel implements Runnable
       {
       @Override
       public void run()
          {
          if (toast != null) toast.cancel();
          }
       }

    } // end class DistributionActivity
