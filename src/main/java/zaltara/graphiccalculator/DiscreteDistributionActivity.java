/*
 * Draws a binomial, Poisson or geometric distribution on a Graph view. The graph can be panned,
 * flung and pinch-zoomed, and the screen shows either the probability between two integer limits
 * or the probability at a single point. onCreate reads the distribution parameters from the
 * launching Intent, derives a starting visible range from them and applies saved display settings.
 * Every later change goes through setGraph, which rebuilds the points, the shaded limits, the axes
 * and the ticks from the shared fields x1, x2, y1 and y2. Touches reach the Scaler and Mover
 * helpers, and taps or number-pad entries go to limitSet, or to pdfSet when pdfFlag is set.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class DiscreteDistributionActivity extends AppCompatActivity implements View.OnTouchListener, View.OnLongClickListener, DialogListener, HelpDialogFragment.HelpListener, CustomToast {
    /**
     * xscale and yscale are graph units per screen pixel and are recomputed on every touch. The
     * old* fields hold a snapshot that lets Scaler undo a zoom step. xAxis and yAxis are axis
     * positions given as fractions of the view.
     */
    double x1 = -10, x2 = 10, y1 = -10, y2 = 10, xscale, yscale, oldX1, oldX2, oldY1, oldY2, xAxis, yAxis;  // x1, x2, y1, y2 are the visible graph range
    /**
     * speed, sin and cos hold the fling state. t and p are the binomial trials and success
     * probability, pRate is the Poisson rate and gp is the geometric probability. probability
     * holds the last computed result.
     */
    double speed, sin, cos, t, p, pRate, gp, probability;
    long timer;
    double[] yvalsa;
    /**
     * lowerSelect and upperSelect choose which limit the next value fills. integralSet becomes
     * true only after a successful computation and controls whether limits are drawn.
     */
    boolean isFling, isTapped, lowerSelect, upperSelect, integralSet, pdfFlag;
    /**
     * Delay in milliseconds between fling animation frames.
     */
    long animRate = 1;
    /**
     * NaN means a limit has not been chosen yet. limitSet shows no probability while either limit
     * is NaN.
     */
    double lowerLimit = Double.NaN, upperLimit = Double.NaN, lowerLimitY = Double.NaN, upperLimitY = Double.NaN;

    int distributionType, AColor, DRGState;
    Graph graph;
    TextView lowerValueBox, upperValueBox, distributionBox, probabilityBox, distdata1, distdata2;
    GestureDetector mover;
    ScaleGestureDetector scaler;
    Handler handler, toastHandler = new Handler();
    LimitListener limitListener;
    Flinger flinger;
    int backgroundColor = -789517, axesColor = Color.BLACK, linesColor = Color.GRAY;
    boolean graphKey;
    Toast toast;
    ToastCancel toastCancel = new ToastCancel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_discrete_distribution);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        limitListener = new LimitListener();
        flinger = new Flinger();
        handler = new Handler();
        lowerSelect = true;
        upperSelect = false;
        boolean isLines;
        isFling = false;
        speed = 0f;
        int lineWidth, coordSize;
        integralSet = false;
        pdfFlag = false;

        Intent intent = getIntent();
        // The default type matches none of the branches below, so the range then stays at -10 to
        // 10.
        distributionType = intent.getIntExtra("distributiontype", DistributionActivity.NORMAL);
        pdfFlag = intent.getBooleanExtra("pdfFlag", false);
        if (distributionType == DistributionActivity.BINOMIAL) {
            t = intent.getDoubleExtra("trials", 10);
            p = intent.getDoubleExtra("probability", 0.5);
            double binomialMean = t * p;
            double binomialSd = Math.sqrt(t * p * (1d - p));
            // With more than 5 trials the view spans the mean plus or minus 4 standard deviations.
            // For t=10 and p=0.5 the mean is 5 and the sd is about 1.58, which gives about -1.32
            // to 11.32. Fewer trials show -1 to t+1, so every outcome from 0 to t is visible.
            if (t > 5) {
                x1 = binomialMean - binomialSd * 4d;
                x2 = binomialMean + binomialSd * 4d;
            } else {
                x1 = -1;
                x2 = t + 1;
            }
            // The y range runs from minus the peak mass up to 2.5 times it, leaving room above the
            // bars and showing the axis below them.
            y1 = -Functions.binomialPDF(t, p, binomialMean);
            y2 = Functions.binomialPDF(t, p, binomialMean) * 2.5;
        }
        if (distributionType == DistributionActivity.POISSON) {
            pRate = intent.getDoubleExtra("pRate", 10);
            // Using max(1, sqrt(rate)) keeps the half-width at least 4. For pRate=10 the range is
            // about -2.65 to 22.65. For pRate=0.25 it is -3.75 to 4.25.
            x1 = pRate - Math.max(1, Math.sqrt(pRate)) * 4d;
            x2 = pRate + Math.max(1, Math.sqrt(pRate)) * 4d;
            y1 = -0.5 * Functions.poissonPDF(pRate, pRate);
            y2 = 2.5 * Functions.poissonPDF(pRate, pRate);
        }
        if (distributionType == DistributionActivity.GEOMETRIC) {
            gp = intent.getDoubleExtra("gp", 0.5);
            // The square root is the standard deviation of the geometric distribution. For gp=0.5
            // it is about 1.414, so x runs from about -1.41 to 7.07, and the y range is scaled
            // from the mass at 1.
            x1 = -Math.max(1, Math.sqrt((1 - gp) / (gp * gp)));
            x2 = 5 * Math.max(1, Math.sqrt((1 - gp) / (gp * gp)));
            y1 = -0.5 * Functions.geometricPDF(gp, 1.0);
            y2 = 2.5 * Functions.geometricPDF(gp, 1.0);
        }
        // The check returns a four-element corrected range in the order x1, x2, y1, y2.
        double[] initialGraphOutput = Validity.initialGraphCheck(x1, x2, y1, y2);
        x1 = initialGraphOutput[0];
        x2 = initialGraphOutput[1];
        y1 = initialGraphOutput[2];
        y2 = initialGraphOutput[3];
        SharedPreferences settings = getSharedPreferences("graphcalcsettings", 0);
        // When no setting is stored, the field's current value is used, and that is false for an
        // unassigned boolean.
        graphKey = settings.getBoolean("graphKey", graphKey);
        DRGState = settings.getInt("drg", CalculatorActivity.DEGREES);
        AColor = settings.getInt("AColor", Color.BLUE);
        isLines = settings.getBoolean("lines", true);
        lineWidth = settings.getInt("lineWidth", 2);
        coordSize = settings.getInt("coordSize", 3);
        backgroundColor = settings.getInt("graphBackgroundColor", backgroundColor);
        axesColor = settings.getInt("graphAxesColor", axesColor);
        linesColor = settings.getInt("graphLinesColor", linesColor);
        scaler = new ScaleGestureDetector(this, new Scaler());
        mover = new GestureDetector(this, new Mover());
        // Long-press detection is turned off here because long clicks are handled by onLongClick,
        // not by the gesture detector.
        mover.setIsLongpressEnabled(false);
        graph = findViewById(R.id.discdistributionview);
        graph.setxHorizontal(settings.getBoolean("xHorizontal", true));
        graph.setAxisOnTop(settings.getBoolean("axisOnTop", false));
        graph.setEquationAColor(AColor);
        graph.setLines(isLines);
        graph.setBackgroundColor(backgroundColor);
        graph.setAxesColor(axesColor);
        graph.setLinesColor(linesColor);
        graph.setLineThickness(lineWidth);
        graph.setCursorSize(coordSize);
        lowerValueBox = (TextView) findViewById(R.id.disclowervalue);
        upperValueBox = (TextView) findViewById(R.id.discuppervalue);
        probabilityBox = (TextView) findViewById(R.id.discdistributionresult);
        graph.setOnTouchListener(this);
        Typeface monofont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        graph.setFont(monofont);
        distributionBox = findViewById(R.id.distribution);
        distributionBox.setBackgroundColor(backgroundColor);
        distributionBox.setTextColor(AColor);
        distributionBox.setTypeface(monofont);
        distdata1 = findViewById(R.id.distdata1);
        distdata1.setBackgroundColor(backgroundColor);
        distdata1.setTextColor(AColor);
        distdata1.setTypeface(monofont);
        distdata2 = findViewById(R.id.distdata2);
        distdata2.setBackgroundColor(backgroundColor);
        distdata2.setTextColor(AColor);
        distdata2.setTypeface(monofont);
        lowerValueBox.setTypeface(monofont);
        upperValueBox.setTypeface(monofont);
        probabilityBox.setTypeface(monofont);

        // Any x works here because the NaN y keeps the cursor hidden.
        graph.setCursor(0.5, Double.NaN);  // NaN y-value so cursor does not show at start

        graph.discreteDistribution = true;

        // Layout and graph dimensions not ready at first so need to draw graph later
        View topLevelLayout = findViewById(R.id.discdisttoplevel);
        // The listener gets this activity so it can reach the graph once sizes are known, since
        // setTicks depends on graph.width and graph.height.
        topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new DiscreteDistributionSetUp(this));

        // Each help dialog keeps appearing until onHelpClose stores the checked box under the same
        // key read here.
        if (pdfFlag) {   // Help message for pdf graph
            SharedPreferences helpshow = getSharedPreferences("helpShow", 0);
            if (helpshow.getBoolean("PdfGraphActivity", true)) {
                HelpDialogFragment helpdialog = new HelpDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putString("helpText", getString(R.string.HelpPdf));
                helpdialog.setArguments(arguments);
                helpdialog.show(getSupportFragmentManager(), "taghelpfrag");
            }
        } else {  // Help message for distribution graph
            SharedPreferences helpshow = getSharedPreferences("helpShow", 0);
            if (helpshow.getBoolean("DistributionGraphActivity", true)) {
                HelpDialogFragment helpdialog = new HelpDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putString("helpText", getString(R.string.HelpDistributions));
                helpdialog.setArguments(arguments);
                helpdialog.show(getSupportFragmentManager(), "taghelpfrag");
            }
        }

        // With the key enabled, the parameters are written into the key rows. Poisson and
        // geometric fill only distdata1. Without the key, the key layout is emptied.
        if (graphKey) {
            switch (distributionType) {
                case DistributionActivity.BINOMIAL:
                    distributionBox.setText(getString(R.string.binomialdistribution));
                    distdata1.setText("n = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(t))));
                    distdata2.setText("p = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(p))));
                    break;
                case DistributionActivity.POISSON:
                    distributionBox.setText(getString(R.string.poissondistribution));
                    distdata1.setText("λ = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(pRate))));
                    break;
                case DistributionActivity.GEOMETRIC:
                    distributionBox.setText(getString(R.string.geometricdistribution));
                    distdata1.setText("p = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(gp))));
                    break;
            }
        } else {
            LinearLayout graphkey = findViewById(R.id.graphkey);
            graphkey.removeAllViews();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The device language is recorded before any override. The override builds a new
        // configuration context on API 17 and later, and updates the resources in place on older
        // versions.
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
        if (MainActivity.forceEnglish && Validity.isLanguage()) {
            // Change language setting
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            if (Build.VERSION.SDK_INT >= 17) {
                config.setLocale(locale);
                newBase = newBase.createConfigurationContext(config);
            } else {
                config.locale = locale;
                newBase.getResources().updateConfiguration(config, newBase.getResources().getDisplayMetrics());
            }
        }

        // This must get the context that may have been replaced so the forced locale takes effect.
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running fling and a pending toast cancel, so that neither touches the activity
        // while it is paused.
        handler.removeCallbacks(flinger);
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null) toast.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with ButtonClick.set in onStart.
        ButtonClick.remove();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ButtonClick.set(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {  // deal with screen touching

        // A new finger-down stops any fling at once, so touching the screen catches a moving
        // graph.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(flinger);
            isFling = false;
        }
        // The scale detector runs first. The units-per-pixel values are then taken from the range
        // after any zoom, so scroll and tap use the current scale. For example, a range of 20 over
        // a 1000 px view gives 0.02 per pixel.
        scaler.onTouchEvent(event);
        xscale = (x2 - x1) / view.getWidth();
        yscale = (y2 - y1) / view.getHeight();
        mover.onTouchEvent(event);
        // Reset after every event. It is true only while onSingleTapUp runs.
        isTapped = false;
        return true;
    }

    public void setTicks() {

        // Minor tick spacing is the power of ten from floor(log10(0.05·density·range)). With
        // density 2 and a range of 20, the log of 2 is 0.30 and its floor is 0, so the spacing is
        // 1. Major ticks fall every 10 minor ticks. The y calculation scales by the view's aspect
        // ratio.
        double log10rangex = Math.floor(Math.log10(0.05 * MainActivity.density * (x2 - x1)));
        double xticksd = Math.pow(10, log10rangex);
        double log10rangey = Math.floor(Math.log10(0.05 * MainActivity.density * graph.width / graph.height * (y2 - y1)));
        double yticksd = Math.pow(10, log10rangey);
        // Two extra slots cover the partial ticks at both edges of the view.
        double[] xticks = new double[(int) ((x2 - x1) / xticksd + 2)];
        double[] yticks = new double[(int) ((y2 - y1) / yticksd + 2)];
        double[] xticksMajor = new double[(int) ((x2 - x1) / (10 * xticksd) + 2)];   // Ticks with numbers attached
        double[] yticksMajor = new double[(int) ((y2 - y1) / (10 * yticksd) + 2)];
        // The fractional part of the log is passed to the graph. Java's % keeps the sign of the
        // dividend, so the lines below move -0.3 to 0.7 to keep it in [0, 1).
        double xOffset = Math.log10(0.05 * MainActivity.density * (x2 - x1)) % 1;
        double yOffset = Math.log10(0.05 * MainActivity.density * graph.width / graph.height * (y2 - y1)) % 1;
        if (xOffset < 0) xOffset += 1;
        if (yOffset < 0) yOffset += 1;
        // The first tick is the multiple of the spacing at or below x1. Positions are fractions of
        // the visible width, so the first one can be slightly negative.
        double xfirst = Math.floor(x1 / xticksd) * xticksd;
        double yfirst = Math.floor(y1 / yticksd) * yticksd;
        for (int i = 0; i < xticks.length; i++) xticks[i] = (i * xticksd + xfirst - x1) / (x2 - x1);
        for (int i = 0; i < yticks.length; i++) yticks[i] = (i * yticksd + yfirst - y1) / (y2 - y1);
        double xfirstMajor = Math.floor(x1 / (xticksd * 10)) * xticksd * 10;
        double yfirstMajor = Math.floor(y1 / (yticksd * 10)) * yticksd * 10;
        for (int i = 0; i < xticksMajor.length; i++)
            xticksMajor[i] = (i * xticksd * 10 + xfirstMajor - x1) / (x2 - x1);
        for (int i = 0; i < yticksMajor.length; i++)
            yticksMajor[i] = (i * yticksd * 10 + yfirstMajor - y1) / (y2 - y1);
        // Number labels start five major steps before the first major tick and add ten spare
        // entries, so labels still cover the view once it moves.
        double[] xvalues = new double[(int) ((x2 - x1) / (xticksd * 10) + 10)];
        double[] yvalues = new double[(int) ((y2 - y1) / (yticksd * 10) + 10)];
        int i;
        double[] xfracvalues = new double[xvalues.length];
        double[] yfracvalues = new double[yvalues.length];
        for (i = 0; i < xvalues.length; i++) {
            xvalues[i] = (xfirstMajor - 5 * xticksd * 10) + i * xticksd * 10;
            xfracvalues[i] = (xvalues[i] - x1) / (x2 - x1);
        }
        for (i = 0; i < yvalues.length; i++) {
            yvalues[i] = (yfirstMajor - 5 * yticksd * 10) + i * yticksd * 10;
            yfracvalues[i] = (yvalues[i] - y1) / (y2 - y1);
        }
        graph.setNumbers(xvalues, xfracvalues, yvalues, yfracvalues, xOffset, yOffset, xticksd * 10, yticksd * 10);
        graph.setTicks(xticks, yticks, xOffset, yOffset, xticksMajor, yticksMajor);
    }

    /**
     * The central redraw, which every pan, zoom and limit change calls, always with 1001 points.
     */
    public void setGraph(int numberOfPoints) {

        if (distributionType == DistributionActivity.BINOMIAL) {
            yvalsa = Functions.binomGraph(t, p, x1, y1, x2, y2, numberOfPoints);
        }
        if (distributionType == DistributionActivity.POISSON) {
            yvalsa = Functions.poissonGraph(pRate, x1, y1, x2, y2, numberOfPoints);
        }
        if (distributionType == DistributionActivity.GEOMETRIC) {
            yvalsa = Functions.geometricGraph(gp, x1, y1, x2, y2, numberOfPoints);
        }
        // Limits become view fractions. The lower one is shifted by -0.5 and the upper by +0.5, so
        // the shading covers whole bars centred on integers. For x1=0, x2=10 and limits 2 and 4,
        // the fractions are 0.15 and 0.45. Without a valid result, limit drawing is turned off.
        if (integralSet)
            graph.setLimits((lowerLimit - 0.5 - x1) / (x2 - x1), (upperLimit + 1 - 0.5 - x1) / (x2 - x1),
                    (lowerLimitY - y1) / (y2 - y1), (upperLimitY - y1) / (y2 - y1));
        else graph.limits = false;
        // These are the fractions where x=0 and y=0 fall. For x1=-10 and x2=10, yAxis is 0.5.
        yAxis = -x1 / (x2 - x1);
        xAxis = -y1 / (y2 - y1);
        graph.setAxis(xAxis, yAxis);
        // setTicks reads the current range, so it must run after that range is final.
        setTicks();
        graph.setY1Y2(y1, y2);
        graph.setPoints(yvalsa);
    }

    @Override
    public void onDialogResult(String string) {

        // Parses the entered text as a double. In pdf mode the value is one point rather than a
        // limit.
        if (pdfFlag) pdfSet(Double.parseDouble(string));
        else limitSet(Double.parseDouble(string));
    }

    @Override
    public boolean onLongClick(View view) {

        // Opens the number pad with infinity entry allowed. The result comes back through
        // onDialogResult. Returning false leaves the long click unconsumed.
        NumberPadDialogFragment numberpad = new NumberPadDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("putInfinity", true);
        numberpad.setArguments(arguments);
        numberpad.show(getSupportFragmentManager(), "tagnumpad");
        return false;
    }

    /**
     * A touch on the lower box or its label selects the lower limit, and a touch on any other view
     * selects the upper. The selected pair is highlighted yellow and the other pair is set to
     * white.
     */
    public class LimitListener implements View.OnTouchListener { // Sets which limit is selected

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (view.getId() == R.id.disclowervalue || view.getId() == R.id.disclowervaluetext) {
                    lowerSelect = true;
                    upperSelect = false;
                    lowerValueBox.setBackgroundColor(Color.YELLOW);
                    findViewById(R.id.disclowervaluetext).setBackgroundColor(Color.YELLOW);
                    upperValueBox.setBackgroundColor(Color.WHITE);
                    findViewById(R.id.discuppervaluetext).setBackgroundColor(Color.WHITE);
                } else {
                    upperSelect = true;
                    lowerSelect = false;
                    upperValueBox.setBackgroundColor(Color.YELLOW);
                    findViewById(R.id.discuppervaluetext).setBackgroundColor(Color.YELLOW);
                    lowerValueBox.setBackgroundColor(Color.WHITE);
                    findViewById(R.id.disclowervaluetext).setBackgroundColor(Color.WHITE);
                }

            }
            // Returning false lets the touched view keep its own handling, such as the long click
            // that opens the number pad.
            return false;
        }
    }

    @Override
    public void onHelpClose(boolean checkBox, int functionCode) {
        // The key written depends on the mode, matching the key onCreate checks before showing
        // that mode's help.
        if (checkBox) {
            if (pdfFlag)
                getSharedPreferences("helpShow", 0).edit().putBoolean("PdfGraphActivity", false).apply();
            else
                getSharedPreferences("helpShow", 0).edit().putBoolean("DistributionGraphActivity", false).apply();
        }
    }

    @Override
    public void customToast(int length, long time, String text, float size, int gravity, int tx, int ty) {
        // Cancels the previous toast and its pending cancel, so only one custom toast shows at a
        // time.
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null) toast.cancel();
        LayoutInflater layoutInflater = getLayoutInflater();
        final View toastLayout = layoutInflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        // The text size is never below 14.
        size = Math.max(size, 14f);
        final TextView tv1 = (TextView) toastLayout.findViewById(R.id.text);
        final Typeface mfont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        tv1.setTypeface(mfont);
        tv1.setText(text);
        tv1.setTextSize(size);

        Paint p = new Paint();
        p.set(tv1.getPaint());
        // Half of the text line height plus 26 dp. It is subtracted from ty below, which moves the
        // toast up by about half its own height.
        int yOff = (int) ((p.getFontMetrics().descent - p.getFontMetrics().ascent + 26f * MainActivity.density) * 0.5f);

        toast = new Toast(this);
        toast.setGravity(gravity, tx, ty - yOff);
        toast.setDuration(length);
        toast.setView(toastLayout);
        toast.show();
        // A positive time cuts the toast short after that many milliseconds. Otherwise the toast
        // lasts its normal duration.
        if (time > 0) toastHandler.postDelayed(toastCancel, time);
    }

    class ToastCancel implements Runnable {
        @Override
        public void run() {
            if (toast != null) toast.cancel();
        }
    }

    /**
     * Stores the value into the selected limit, recomputes the probability between the two limits
     * inclusive, and redraws.
     */
    public void limitSet(double value) {

        // Cleared first, so no limits are drawn unless this call succeeds.
        integralSet = false;
        if (lowerSelect) {
            lowerLimit = value;
            // Rounded because the outcomes are integers, so 3.6 becomes 4 and 2.5 becomes 3. NaN
            // fails the test and stays NaN, and positive infinity is kept as it is.
            if (lowerLimit < Long.MAX_VALUE) lowerLimit = Math.round(lowerLimit);
            lowerValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(lowerLimit, 10)))));
        }
        if (upperSelect) {
            upperLimit = value;
            if (upperLimit < Long.MAX_VALUE) upperLimit = Math.round(upperLimit);
            upperValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(upperLimit, 10)))));
        }
        if (Double.isNaN(lowerLimit) || Double.isNaN(upperLimit)) probabilityBox.setText("");
        else {
            // Reversed limits empty the result box and leave integralSet false.
            if (upperLimit >= lowerLimit) {
                try {
                    if (distributionType == DistributionActivity.BINOMIAL) {
                        probability = Functions.binomial(t, p, lowerLimit, upperLimit);
                        // The masses at each limit give the heights of the shaded edges passed to
                        // setLimits.
                        lowerLimitY = Functions.binomialPDF(t, p, lowerLimit);
                        upperLimitY = Functions.binomialPDF(t, p, upperLimit);
                    }
                    if (distributionType == DistributionActivity.POISSON) {
                        probability = Functions.poisson(pRate, lowerLimit, upperLimit);
                        lowerLimitY = Functions.poissonPDF(pRate, lowerLimit);
                        upperLimitY = Functions.poissonPDF(pRate, upperLimit);
                    }
                    if (distributionType == DistributionActivity.GEOMETRIC) {
                        probability = Functions.geometricDistribution(gp, lowerLimit, upperLimit);
                        lowerLimitY = Functions.geometricPDF(gp, lowerLimit);
                        upperLimitY = Functions.geometricPDF(gp, upperLimit);
                    }
                    probabilityBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(probability, 10)))));
                    integralSet = true;
                } catch (Exception e) {
                    probabilityBox.setText("");
                    lowerLimitY = Double.NaN;
                    upperLimitY = Double.NaN;
                }
            } else {
                probabilityBox.setText("");
            }
        }
        // The graph is redrawn every time, so earlier shading disappears when the computation
        // fails.
        setGraph(1001);
    }

    /**
     * Sets both limits to the same rounded point and shows that point's probability mass in the
     * upper box, so the shading covers a single bar.
     */
    public void pdfSet(double value) {

        integralSet = false;
        lowerLimit = value;
        if (lowerLimit < Long.MAX_VALUE) lowerLimit = Math.round(lowerLimit);
        lowerValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(lowerLimit, 10)))));
        upperLimit = value;
        if (upperLimit < Long.MAX_VALUE) upperLimit = Math.round(upperLimit);
        if (!Double.isNaN(lowerLimit) && !Double.isNaN(upperLimit)) {
            try {
                if (distributionType == DistributionActivity.BINOMIAL) {
                    lowerLimitY = Functions.binomialPDF(t, p, lowerLimit);
                }
                if (distributionType == DistributionActivity.POISSON) {
                    lowerLimitY = Functions.poissonPDF(pRate, lowerLimit);
                }
                if (distributionType == DistributionActivity.GEOMETRIC) {
                    lowerLimitY = Functions.geometricPDF(gp, lowerLimit);
                }

                upperLimitY = lowerLimitY;
                integralSet = true;
            } catch (Exception e) {
                // On failure the upper box shows 0 and nothing is shaded, because integralSet
                // stays false.
                lowerLimitY = 0;
                upperLimitY = Double.NaN;
            }
        }
        upperValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(lowerLimitY, 10)))));
        setGraph(1001);
    }

    /**
     * Each frame lowers the speed by the milliseconds elapsed, so pixels per second fall by 1000
     * each second. It then moves the view by speed·dt/1000 pixels along the fling direction. At
     * 2000 px/s and a 16 ms frame, speed becomes 1984 and the move is about 31.7 px.
     */
    public class Flinger implements Runnable {  // runs if finger swiped quickly

        @Override
        public void run() {

            long nowtimer = SystemClock.uptimeMillis();
            long deltatimer = nowtimer - timer;
            // Reset after each frame so the next frame measures only its own interval.
            timer = SystemClock.uptimeMillis();
            speed -= deltatimer;
            if (speed < 0) speed = 0;
            double moveX = -speed * cos * deltatimer / 1000;
            double moveY = -speed * sin * deltatimer / 1000;
            x1 += moveX * xscale;
            x2 += moveX * xscale;
            // Screen y grows downward while graph y grows upward, so the y shift is subtracted.
            y1 -= moveY * yscale;
            y2 -= moveY * yscale;
            setGraph(1001);
            // The runnable posts itself again until the speed reaches zero.
            if (speed == 0) {
                isFling = false;
            } else {
                handler.postDelayed(flinger, animRate);
            }
        }
    }

    /**
     * Zooms each axis about the centre of the visible range, not about the pinch point.
     */
    class Scaler implements ScaleGestureDetector.OnScaleGestureListener {    // deals with scaling the graph on zoom gesture

        double min, sfx, sfy, fx, fy;

        @Override
        public boolean onScale(ScaleGestureDetector scaler) {

            oldX1 = x1;
            oldX2 = x2;
            oldY1 = y1;
            oldY2 = y2;
            // Spans at or below 20 dp are ignored on that axis, so a pinch mostly along one
            // direction zooms only that axis.
            min = 20f * MainActivity.density;
            // The ratio is previous over current span, so spreading the fingers shrinks the range.
            // A span going from 100 to 200 gives 0.5, which turns -10 to 10 into -5 to 5.
            sfx = scaler.getPreviousSpanX() / scaler.getCurrentSpanX();
            sfy = scaler.getPreviousSpanY() / scaler.getCurrentSpanY();
            fx = (x1 + x2) / 2;
            fy = (y1 + y2) / 2;

            if (scaler.getPreviousSpanX() > min && scaler.getCurrentSpanX() > min) {
                x1 = fx - sfx * (fx - x1);
                x2 = fx + sfx * (x2 - fx);
            }
            if (scaler.getPreviousSpanY() > min && scaler.getCurrentSpanY() > min) {
                y1 = fy - sfy * (fy - y1);
                y2 = fy + sfy * (y2 - fy);
            }

            // The step is undone when it shrinks the range below a 1e-10 fraction of either
            // endpoint's size or below 1e-200, or grows it past 1e210.
            if (x2 - x1 < oldX2 - oldX1 && (x2 - x1 < Math.abs(x2 / 1e10) || x2 - x1 < Math.abs(x1 / 1e10) || x2 - x1 < 1E-200) || x2 - x1 > oldX2 - oldX1 && x2 - x1 > 1E210) {
                x1 = oldX1;
                x2 = oldX2;
            }
            if (y2 - y1 < oldY2 - oldY1 && (y2 - y1 < Math.abs(y2 / 1e10) || y2 - y1 < Math.abs(y1 / 1e10) || y2 - y1 < 1E-200) || y2 - y1 > oldY2 - oldY1 && y2 - y1 > 1E210) {
                y1 = oldY1;
                y2 = oldY2;
            }

            setGraph(1001);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    class Mover extends GestureDetector.SimpleOnGestureListener {

        /**
         * Converts the tap's pixel x into a graph value. For x1=-10 and 0.02 units per pixel, a
         * tap at 250 px gives -5.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {

            isTapped = true;
            if (pdfFlag) pdfSet(x1 + xscale * event.getX());
            else limitSet(x1 + xscale * event.getX());
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float vx, float vy) {

            isFling = true;
            // The speed is the velocity's length and sin and cos form its unit direction. The
            // speed is halved before the animation starts.
            speed = Math.sqrt(vx * vx + vy * vy);
            sin = vy / speed;
            cos = vx / speed;
            speed = speed / 2;
            timer = SystemClock.uptimeMillis();
            handler.postDelayed(flinger, animRate);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // distanceX is the previous position minus the current one, so adding it moves the
            // range against the finger and the graph follows the finger.
            x1 += distanceX * xscale;
            x2 += distanceX * xscale;
            y1 -= distanceY * yscale;
            y2 -= distanceY * yscale;
            setGraph(1001);
            return true;
        }

    }
}
