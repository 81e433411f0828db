/*
 * Shows one continuous probability distribution (normal, t, F, chi-squared or exponential, chosen
 * by an intent extra) as a curve the user can pan, fling and pinch-zoom, and lets taps or typed
 * numbers set limits, read a density or invert a probability. onCreate reads the parameters,
 * derives a starting window x1..x2, y1..y2 and styles the Graph view from saved preferences. Every
 * touch passes through onTouch, which feeds the scale and gesture detectors and refreshes the
 * units-per-pixel values they rely on. Each change of window or limits ends in setGraph, which
 * resamples the curve and converts limits, cursor, axes and ticks to fractions of the window
 * before handing them to Graph. Number-pad results reach inverseSet, pdfSet or limitSet according
 * to inverseFlag and pdfFlag.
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
import android.os.SystemClock;
import android.view.GestureDetector;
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
import androidx.fragment.app.FragmentManager;

import java.util.Locale;

/**
 * Receives touches on the graph, long clicks that open the number pad, number-pad results,
 * help-dialog closes and toast requests; all of them act on the shared window and limit fields
 * below.
 */
public class ContinuousDistributionActivity extends AppCompatActivity implements View.OnTouchListener, View.OnLongClickListener, DialogListener, HelpDialogFragment.HelpListener, CustomToast {

    /**
     * Everything passed to this view about positions is a fraction of the visible window, 0 at x1
     * or y1 and 1 at x2 or y2.
     */
    Graph graph;

    int distributionType;
    TextView distributionBox, lowerValueBox, upperValueBox, probabilityBox;
    TextView distdata1, distdata2;
    Toast toast;
    Handler toastHandler = new Handler();
    ToastCancel toastCancel = new ToastCancel();

    /**
     * Sampled curve values, replaced on every setGraph call.
     */
    double[] yvalsa;

    /**
     * Window bounds saved at the start of each scale step so that a zoom going out of range can be
     * undone.
     */
    double oldY1, oldY2, oldX1, oldX2;

    /**
     * Visible window in graph units; onCreate replaces these defaults according to the
     * distribution, and every gesture moves them.
     */
    double x1 = -10, x2 = 10, y1 = -10, y2 = 10;
    double p, gp;
    /**
     * Graph units per pixel, recomputed on each touch; for a window 20 wide in a 1000 px view,
     * xscale is 0.02.
     */
    double xscale, yscale;

    /**
     * Only the parameters of the current distribution are set; mean and standDev also size the
     * starting window for the non-normal types.
     */
    double mean, standDev;
    double rate;
    double tdf;

    /**
     * Density at x = 0, or just above it for F and chi-squared; used for the zero marker and as
     * the lower-limit height when the lower limit is 0.
     */
    double xdf, zeroY;

    double Fdf1, Fdf2;
    /**
     * Unit direction of the last fling, split from its velocity in onFling.
     */
    double cos, sin;

    Flinger flinger = new Flinger();
    Handler handler = new Handler();
    /**
     * Uptime in ms of the last fling frame, so each frame moves by the time that has really
     * passed.
     */
    long timer;
    double speed = 0, xAxis, yAxis;
    /**
     * Set during a fling or a tap so that lifting the finger does not also post the fine redraw
     * from onTouch.
     */
    boolean isFling = false, isTapped;
    GestureDetector mover;
    ScaleGestureDetector scaler;

    /**
     * Which value box a tap on the graph writes into; LimitListener switches these, and both false
     * means the probability box is selected.
     */
    boolean lowerSelect = true, upperSelect = false;

    /**
     * Delay in ms between fling frames.
     */
    long animRate = 1;

    /**
     * NaN marks an unset limit; limitSet computes a probability only once both limits are numbers.
     */
    double lowerLimit = Double.NaN, upperLimit = Double.NaN, lowerLimitY = Double.NaN,
            upperLimitY = Double.NaN, probability;

    boolean integralSet = false, pdfFlag = false, pdfIsSet = false, inverseFlag = false;
    LimitListener limitListener = new LimitListener();

    int backgroundColor = 0xfff3f3f3;
    int axesColor = 0xff000000;
    int linesColor = 0xff888888;
    int DRGState, AColor;
    boolean graphKey = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_continuous_distribution);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Intent intent = getIntent();
        // Falls back to the normal distribution when no type extra is present.
        distributionType = intent.getIntExtra("distributiontype", DistributionActivity.NORMAL);
        pdfFlag = intent.getBooleanExtra("pdfFlag", false);

        // The window spans the mean ±4 standard deviations, and y runs from minus the peak height
        // to 2.5 times it, so the zero line sits 1/3.5 of the way up; for mean 0 and σ 1 the x
        // range is -4..4.
        if(distributionType == DistributionActivity.NORMAL) {//Normal

            mean = intent.getDoubleExtra("mean", 0);
            standDev = intent.getDoubleExtra("standDev", 1);

            x1 = mean - 4 * standDev;
            x2 = mean + 4 * standDev;

            y1 = -Functions.normalPdf(mean, standDev, mean);
            y2 = 2.5 * Functions.normalPdf(mean, standDev, mean);

        }

        if(distributionType == DistributionActivity.T) {//t-distribution

            tdf = intent.getDoubleExtra("tdf", 1);
            // For tdf below 3 a fixed width of 2.5 is used instead of the variance formula, which
            // divides by zero at tdf = 2.
            if(tdf < 3) standDev = 2.5;
            else standDev = Math.sqrt(tdf / (tdf - 2));

            x1 = -4 * standDev;
            x2 = 4 * standDev;

            y1 = -Functions.tPDF(0, tdf);
            y2 = 2.5 * Functions.tPDF(0, tdf);

        }

        if(distributionType == DistributionActivity.F) {//F-distribution

            Fdf1 = intent.getDoubleExtra("Fdf1", 1);
            Fdf2 = intent.getDoubleExtra("Fdf2", 2);

            // For Fdf1 above 2 this is the standard formula for the F mode, so the window centres
            // on the peak; otherwise a tiny positive x is used in place of 0.
            if(Fdf1 > 2) mean = (Fdf2 / (Fdf2 + 2)) * ((Fdf1 - 2) / Fdf1);
            else mean = 2e-200;

            // Standard F variance, defined only for Fdf2 above 4; below that a width of 1 is used.
            if(Fdf2 > 4) standDev = Math.sqrt((2 * Fdf2 * Fdf2 * (Fdf1 + Fdf2 - 2)) / (Fdf1 * (Fdf2 - 2) * (Fdf2 - 2) * (Fdf2 - 4)));
            else standDev = 1;

            // The F support starts at 0, so the left edge is held at -1 at most; y is clamped to
            // -0.5..2 because the density near 0 can be very large for small degrees of freedom.
            x1 = Math.max(-1, mean - 4 * standDev);
            x2 = mean + 4 * standDev;

            y1 = Math.max(-0.5, -Functions.Fpdf(Fdf1, Fdf2, mean));
            y2 = Math.min(2, 2.5 * Functions.Fpdf(Fdf1, Fdf2, mean));

        }

        if(distributionType == DistributionActivity.X2) {//Chi-squared distribution

            xdf = intent.getDoubleExtra("xdf", 1);

            // For xdf above 2, xdf − 2 is the chi-squared mode; the width uses the standard
            // variance 2·xdf.
            if(xdf > 2) mean = xdf - 2;
            else mean = 2e-200;
            standDev = Math.sqrt(2 * xdf);

            x1 = Math.max(-1, mean - 4 * standDev);
            x2 = mean + 4 * standDev;

            y1 = Math.max(-0.5, -Functions.x2pdf(xdf, mean));
            y2 = Math.min(2, 2.5 * Functions.x2pdf(xdf, mean));

        }

        if(distributionType == DistributionActivity.E) {//Exponential distribution

            rate = intent.getDoubleExtra("rate", 1);

            // Equals 1/|rate|; for rate 2 the width is 0.5, giving a window of -0.5..2.5.
            standDev = Math.sqrt(1 / (rate * rate));

            x1 = -standDev;
            x2 = 5 * standDev;

            // The exponential peak is at x = 0, so its height there scales y from -0.5 to 2.5
            // times the peak.
            y1 = -0.5 * Functions.exponentialDistributionPdf(rate, 0);
            y2 = 2.5 * Functions.exponentialDistributionPdf(rate, 0);

        }

        // The starting bounds are run through Validity.initialGraphCheck, and the four results
        // replace x1, x2, y1, y2 in that order.
        double[] graphArray = Validity.initialGraphCheck(x1, x2, y1, y2);
        x1 = graphArray[0];
        x2 = graphArray[1];
        y1 = graphArray[2];
        y2 = graphArray[3];

        // Styling comes from the "graphcalcsettings" preferences, each falling back to the field's
        // current value.
        SharedPreferences prefs = getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);
        graphKey = prefs.getBoolean("graphKey", graphKey);
        DRGState = prefs.getInt("drg", CalculatorActivity.DEGREES);
        AColor = prefs.getInt("AColor", 0xff0000ff);
        boolean lines = prefs.getBoolean("lines", true);
        int lineWidth = prefs.getInt("lineWidth", 2);
        int coordinateSize = prefs.getInt("coordSize", 3);
        backgroundColor = prefs.getInt("graphBackgroundColor", backgroundColor);
        axesColor = prefs.getInt("graphAxesColor", axesColor);
        linesColor = prefs.getInt("graphLinesColor", linesColor);

        scaler = new ScaleGestureDetector(this, new Scaler());
        mover = new GestureDetector(this, new Mover());
        // Long press is turned off on the gesture detector, so holding a finger still produces no
        // long-press event from it.
        mover.setIsLongpressEnabled(false);

        graph = (Graph) findViewById(R.id.distributionview);
        graph.setxHorizontal(prefs.getBoolean("xHorizontal", true));
        graph.setAxisOnTop(prefs.getBoolean("axisOnTop", false));
        graph.setEquationAColor(AColor);
        graph.setLines(lines);
        graph.setBackgroundColor(backgroundColor);
        graph.setAxesColor(axesColor);
        graph.setLinesColor(linesColor);
        graph.setLineThickness(lineWidth);
        graph.setCursorSize(coordinateSize);

        lowerValueBox = (TextView) findViewById(R.id.lowervalue);
        upperValueBox = (TextView) findViewById(R.id.uppervalue);
        probabilityBox = (TextView) findViewById(R.id.distributionresult);

        graph.setOnTouchListener(this);

        // One asset font is shared by the graph and every text box.
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        graph.setFont(font);

        distributionBox = (TextView) findViewById(R.id.distribution);
        distributionBox.setBackgroundColor(backgroundColor);
        distributionBox.setTextColor(AColor);
        distributionBox.setTypeface(font);

        distdata1 = (TextView) findViewById(R.id.distdata1);
        distdata1.setBackgroundColor(backgroundColor);
        distdata1.setTextColor(AColor);
        distdata1.setTypeface(font);

        distdata2 = (TextView) findViewById(R.id.distdata2);
        distdata2.setBackgroundColor(backgroundColor);
        distdata2.setTextColor(AColor);
        distdata2.setTypeface(font);

        lowerValueBox.setTypeface(font);
        upperValueBox.setTypeface(font);
        probabilityBox.setTypeface(font);

        // Computed after the parameters are read; F and chi-squared are evaluated at 1e-200 rather
        // than exactly 0.
        if(distributionType == DistributionActivity.NORMAL)
            zeroY = Functions.normalPdf(mean, standDev, 0);

        if(distributionType == DistributionActivity.T)
            zeroY = Functions.tPDF(0, tdf);

        if(distributionType == DistributionActivity.F)
            zeroY = Functions.Fpdf(Fdf1, Fdf2, 1e-200);

        if(distributionType == DistributionActivity.X2)
            zeroY = Functions.x2pdf(xdf, 1e-200);

        if(distributionType == DistributionActivity.E)
            zeroY = Functions.exponentialDistributionPdf(rate, 0);

        // Further setup is left to ContinuousDistributionSetUp, run by the layout listener once
        // view sizes are known; setTicks and onTouch both divide by view sizes.
        findViewById(R.id.contindisttoplevel).getViewTreeObserver().addOnGlobalLayoutListener(new ContinuousDistributionSetUp(this));
        // Each mode has its own "helpShow" key, which onHelpClose clears when the user ticks the
        // box.
        if(pdfFlag) {
            if(getSharedPreferences("helpShow", Context.MODE_PRIVATE).getBoolean("PdfGraphActivity", true)) {
                FragmentManager fm = getSupportFragmentManager();
                HelpDialogFragment helpDialogFragment = new HelpDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("helpText", getString(R.string.HelpPdf));
                helpDialogFragment.setArguments(bundle);
                helpDialogFragment.show(fm, "taghelpfrag");
            }
        } else {
            if(getSharedPreferences("helpShow", MODE_PRIVATE).getBoolean("DistributionGraphActivity", true)) {
                FragmentManager fm = getSupportFragmentManager();
                HelpDialogFragment helpDialogFragment = new HelpDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("helpText", getString(R.string.HelpDistributions));
                helpDialogFragment.setArguments(bundle);
                helpDialogFragment.show(fm, "taghelpfrag");
            }
        }
        // With the key on, the name and parameters are shown; otherwise the key panel is emptied.
        if(graphKey) {
            switch(distributionType) {
                case DistributionActivity.NORMAL:
                    distributionBox.setText(getString(R.string.normaldistribution));
                    // Numbers are formatted through doubleResult and then setAnswerSpacer, the
                    // same path used for every value box here.
                    distdata1.setText("\u03bc = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(mean))));
                    distdata2.setText("\u03c3 = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(standDev))));
                    break;

                case DistributionActivity.T:
                    distributionBox.setText(getString(R.string.tdistribution));
                    distdata1.setText("\ue918 = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(tdf))));
                    break;

                case DistributionActivity.F:
                    distributionBox.setText(getString(R.string.fdistribution));
                    distdata1.setText("\ue919 = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Fdf1))));
                    distdata2.setText("\ue91a = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Fdf2))));
                    break;

                case DistributionActivity.X2:
                    distributionBox.setText(getString(R.string.chisquareddistribution));
                    distdata1.setText("\ue918 = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(xdf))));
                    break;

                case DistributionActivity.E:
                    distributionBox.setText(getString(R.string.exponentialdistribution));
                    distdata1.setText("\u03bb = " + CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(rate))));
                    break;
            }
        } else {
            ((LinearLayout) findViewById(R.id.graphkey)).removeAllViews();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The device language is recorded before any override; when forceEnglish applies, the
        // context is rebuilt with an en-GB locale.
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
        if(MainActivity.forceEnglish && Validity.isLanguage()) {
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            // From SDK 17 a new configured context is created; older versions update the existing
            // resources in place.
            if (Build.VERSION.SDK_INT >= 17) {
                config.setLocale(locale);
                newBase = newBase.createConfigurationContext(config);
            } else {
                config.locale = locale;
                newBase.getResources().updateConfiguration(config, newBase.getResources().getDisplayMetrics());
            }
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the fling loop and any pending toast cancel so no callback runs while paused, then
        // hides a visible toast.
        handler.removeCallbacks(flinger);
        toastHandler.removeCallbacks(toastCancel);
        if(toast != null) toast.cancel();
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
    public boolean onTouch(View view, MotionEvent event) {
        // A new finger down stops a running fling at once.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(flinger);
            isFling = false;
        }
        // The scaler runs first and may change the window, so xscale and yscale are computed after
        // it and before the gesture detector uses them for scrolls and taps.
        scaler.onTouchEvent(event);
        xscale = (x2 - x1) / view.getWidth();
        yscale = (y2 - y1) / view.getHeight();

        mover.onTouchEvent(event);

        // After a drag or pinch, the curve is redrawn at the finer 1001 sampling shortly
        // afterwards; flings do this themselves when they stop, and taps are handled by limitSet
        // or pdfSet.
        if(event.getAction() == MotionEvent.ACTION_UP)
            if(!isFling && !isTapped) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setGraph(1001);
                    }
                }, 1);
            }
        // Cleared on every event, so it only blocks the redraw for the event in which a tap was
        // detected.
        isTapped = false;
        return true;
    }

    /**
     * Minor tick spacing is the power of ten at or below density·0.05·window width; with density 2
     * and width 20 that is 2, log10 0.301, floor 0, so the gap is 1 and major ticks fall every 10.
     * The y spacing is also scaled by the view's width/height ratio.
     */
    public void setTicks() {
        double xgap = Math.pow(10, Math.floor(Math.log10(MainActivity.density * 0.05 * (x2 - x1))));
        double ygap = Math.pow(10, Math.floor(Math.log10(MainActivity.density * 0.05 * ((double) graph.width / (double) graph.height) * (y2 - y1))));

        // Each array holds the ticks that fit across the window plus two more to cover partial
        // steps at both ends.
        double[] xtics1 = new double[(int) ((x2 - x1) / xgap + 2)];
        double[] ytics1 = new double[(int) ((y2 - y1) / ygap + 2)];

        double[] xtics2 = new double[(int) ((x2 - x1) / (10 * xgap) + 2)];
        double[] ytics2 = new double[(int) ((y2 - y1) / (10 * ygap) + 2)];

        // Fractional part of the same logarithm; Java's % keeps the sign, so a negative result is
        // lifted by 1, e.g. -0.3 becomes 0.7, keeping it in [0, 1).
        double xdisplacement = (Math.log10(MainActivity.density * 0.05 * (x2 - x1)) % 1);
        double ydisplacement = (Math.log10(MainActivity.density * 0.05 * (double) graph.width / (double) graph.height * (y2 - y1)) % 1);

        if(xdisplacement < 0) xdisplacement++;
        if(ydisplacement < 0) ydisplacement++;

        // The first tick is the multiple of the gap at or below the left edge, and each tick
        // becomes a fraction of the window; for x1 = -4.5, x2 = 15.5 and gap 1, the first tick is
        // -5 at fraction -0.025.
        double xtics1val = Math.floor(x1 / xgap) * xgap;
        double ytics1val = Math.floor(y1 / ygap) * ygap;

        for(int i = 0; i < xtics1.length; i++) xtics1[i] = (xtics1val + i * xgap - x1) / (x2 - x1);
        for(int i = 0; i < ytics1.length; i++) ytics1[i] = (ytics1val + i * ygap - y1) / (y2 - y1);

        double xtics2val = Math.floor(x1 / (10 * xgap)) * 10 * xgap;
        double ytics2val = Math.floor(y1 / (10 * ygap)) * 10 * ygap;

        for(int i = 0; i < xtics2.length; i++) xtics2[i] = (xtics2val + i * 10 * xgap - x1) / (x2 - x1);
        for(int i = 0; i < ytics2.length; i++) ytics2[i] = (ytics2val + i * 10 * ygap - y1) / (y2 - y1);

        // Labels sit at the major spacing, starting five major steps before the first major tick,
        // with ten extra slots so labels exist beyond both edges.
        double[] xnumbers = new double[(int) ((x2 - x1) / (10 * xgap) + 10)];
        double[] ynumbers = new double[(int) ((y2 - y1) / (10 * ygap) + 10)];

        double[] xnumberfrac = new double[xnumbers.length];
        double[] ynumberfrac = new double[ynumbers.length];

        for(int i = 0; i < xnumbers.length; i++) {
            xnumbers[i] = xtics2val - 5 * (10 * xgap) + i * 10 * xgap;
            xnumberfrac[i] = (xnumbers[i] - x1) / (x2 - x1);
        }

        for(int i = 0; i < ynumbers.length; i++) {
            ynumbers[i] = ytics2val - 5 * (10 * ygap) + i * 10 * ygap;
            ynumberfrac[i] = (ynumbers[i] - y1) / (y2 - y1);
        }

        graph.setNumbers(xnumbers, xnumberfrac, ynumbers, ynumberfrac, xdisplacement, ydisplacement, 10 * xgap, 10 * ygap);

        graph.setTicks(xtics1, ytics1, xdisplacement, ydisplacement, xtics2, ytics2);
    }

    /**
     * gran is the sample count passed to the curve helpers: 501 while the window is moving, 1001
     * once it settles.
     */
    public void setGraph(int gran) {

        if(distributionType == DistributionActivity.NORMAL) {
            yvalsa = Functions.normalGraph(mean, standDev, x1, y1, x2, y2, gran);
        }

        if(distributionType == DistributionActivity.T) {
            yvalsa = Functions.tGraph(tdf, x1, y1, x2, y2, gran);
        }

        if(distributionType == DistributionActivity.F) {
            yvalsa = Functions.FGraph(Fdf1, Fdf2, x1, y1, x2, y2, gran);
        }

        if(distributionType == DistributionActivity.X2) {
            yvalsa = Functions.x2Graph(xdf, x1, y1, x2, y2, gran);
        }

        if(distributionType == DistributionActivity.E) {
            yvalsa = Functions.EGraph(rate, x1, y1, x2, y2, gran);
        }

        // Limits and their heights are mapped into window fractions; when no integral is set, the
        // graph's limits flag is cleared instead.
        if(integralSet) graph.setLimits((lowerLimit - x1) / (x2 - x1), (upperLimit - x1) / (x2 - x1), (lowerLimitY - y1) / (y2 - y1), (upperLimitY - y1) / (y2 - y1));
        else graph.limits = false;

        if(pdfIsSet) setCursor();
        else graph.showCursor = false;

        // Axis positions as fractions; with x1 = -4 and x2 = 4 the y axis lands at 0.5.
        yAxis = -x1 / (x2 - x1);
        xAxis = -y1 / (y2 - y1);
        graph.setAxis(xAxis, yAxis);

        setTicks();

        // Marks the point x = 0 at height zeroY.
        graph.setZeroValue((0 - x1) / (x2 - x1), (zeroY - y1) / (y2 - y1));

        graph.setY1Y2(y1, y2);
        // Points are handed over last, after every other piece of graph state has been updated.
        graph.setPoints(yvalsa);

    }

    @Override
    public void onDialogResult(String result) {
        // inverseFlag is checked first, so a long press on the probability box takes priority over
        // density mode.
        if(inverseFlag) inverseSet(Double.parseDouble(result));
        else if(pdfFlag) pdfSet(Double.parseDouble(result));
        else limitSet(Double.parseDouble(result));
    }

    @Override
    public boolean onLongClick(View view) {
        NumberPadDialogFragment numberPadDialogFragment = new NumberPadDialogFragment();
        Bundle bundle = new Bundle();
        // Options for the number pad; only a long press on the probability box or its label adds
        // "probability" and routes the result to inverseSet.
        bundle.putBoolean("putInfinity", true);
        inverseFlag = false;
        if(view.getId() == R.id.distributionresult || view.getId() == R.id.distributionresulttext) {
            bundle.putBoolean("probability", true);
            inverseFlag = true;
        }
        numberPadDialogFragment.setArguments(bundle);
        numberPadDialogFragment.show(getSupportFragmentManager(), "tagnumpad");
        // Returns false, so the long click is not reported as consumed.
        return false;
    }

    class Mover extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {

            isTapped = true;

            // Tap pixel to graph x: with x1 = -10 and xscale 0.02, a tap at 250 px gives -5.
            if(pdfFlag) pdfSet(x1 + xscale * event.getX());
            else limitSet(x1 + xscale * event.getX());

            return true;
        }


        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            isFling = true;

            // Splits the velocity into speed and a unit direction, then halves the speed that
            // starts the fling.
            speed = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
            sin = velocityY / speed;
            cos = velocityX / speed;
            speed = speed / 2;


            timer = SystemClock.uptimeMillis();

            handler.postDelayed(flinger, animRate);

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            // The window moves by the scrolled pixels times units per pixel; y is subtracted
            // because screen y grows downward.
            x1 = x1 + distanceX * xscale;
            x2 = x2 + distanceX * xscale;
            y1 = y1 - distanceY * yscale;
            y2 = y2 - distanceY * yscale;

            setGraph(501);

            return true;
        }
    }

    public class Flinger implements Runnable {
        @Override
        public void run() {

            // dt is the real time since the previous frame, and speed drops by dt each frame, a
            // loss of 1000 px/s every second, clamped at 0.
            double dt = SystemClock.uptimeMillis() - timer;
            timer = SystemClock.uptimeMillis();

            speed = speed - dt;
            if (speed < 0) speed = 0;

            // Pixels moved this frame, negated so the content follows the finger; at speed 1500
            // px/s and dt 16 ms that is about 24 px along the fling direction.
            double dx = -speed * cos * dt / 1000;
            double dy = -speed * sin * dt / 1000;

            x1 = x1 + dx * xscale;
            x2 = x2 + dx * xscale;
            y1 = y1 - dy * yscale;
            y2 = y2 - dy * yscale;

            setGraph(501);

            // The loop reposts itself until speed reaches 0, then clears isFling and redraws at
            // the finer sampling.
            if (speed != 0) {
                handler.postDelayed(flinger, animRate);
            } else {
                isFling = false;
                setGraph(1001);
            }

        }

    }

    class Scaler implements ScaleGestureDetector.OnScaleGestureListener {

        double min, fx, fy, sfx, sfy;

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Saves the bounds so an out-of-range zoom can be reverted below.
            oldY1 = y1;
            oldY2 = y2;
            oldX1 = x1;
            oldX2 = x2;

            // Minimum finger span, 20 density-scaled pixels, below which an axis is left unscaled
            // because the span ratio would jump wildly.
            min = 20.0f * MainActivity.density;
            // Previous over current span: spreading fingers from 200 to 250 px gives 0.8,
            // shrinking a 20-unit window to 16 about its centre, which zooms in; each axis scales
            // independently.
            sfx = scaleGestureDetector.getPreviousSpanX() / scaleGestureDetector.getCurrentSpanX();
            sfy = scaleGestureDetector.getPreviousSpanY() / scaleGestureDetector.getCurrentSpanY();
            fx = (x1 + x2) / 2;
            fy = (y1 + y2) / 2;

            if(scaleGestureDetector.getPreviousSpanX() > min && scaleGestureDetector.getCurrentSpanX() > min) {
                x1 = fx - (fx - x1) * sfx;
                x2 = fx + (x2 - fx) * sfx;
            }

            if(scaleGestureDetector.getPreviousSpanY() > min && scaleGestureDetector.getCurrentSpanY() > min) {
                y1 = fy - (fy - y1) * sfy;
                y2 = fy + (y2 - fy) * sfy;
            }

            // The step is undone when zooming in makes the width smaller than 1e-10 of an
            // endpoint's size or 1e-200, or when zooming out makes it larger than 1e210.
            if((x2 - x1 < oldX2 - oldX1 && (x2 - x1 < Math.abs(x2 / 10000000000d) || x2 - x1 < Math.abs(x1 / 10000000000d) || x2 - x1 < 1e-200)) || (x2 - x1 > oldX2 - oldX1 && x2 - x1 > 1e210)) {
                x1 = oldX1;
                x2 = oldX2;
            }

            if((y2 - y1 < oldY2 - oldY1 && (y2 - y1 < Math.abs(y2 / 10000000000d) || y2 - y1 < Math.abs(y1 / 10000000000d) || y2 - y1 < 1e-200)) || (y2 - y1 > oldY2 - oldY1 && y2 - y1 > 1e210)) {
                y1 = oldY1;
                y2 = oldY2;
            }

            setGraph(501);

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Returning true makes the detector go on delivering onScale calls for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

        }
    }

    public void limitSet(double graphX) {
        // Cleared first so that a failed or incomplete computation leaves no old integral drawn.
        integralSet = false;
        if(lowerSelect) {
            lowerLimit = graphX;
            lowerValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(lowerLimit, 10)))));
        }
        if(upperSelect) {
            upperLimit = graphX;
            upperValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(upperLimit, 10)))));
        }

        // Needs both limits set and upper strictly above lower; equal or reversed limits just
        // clear the probability text.
        if(!Double.isNaN(lowerLimit) && !Double.isNaN(upperLimit) && upperLimit > lowerLimit) {
            try {
                if(distributionType == DistributionActivity.NORMAL) {
                    // The normal helpers take the variance here, hence standDev squared, while
                    // normalPdf takes the standard deviation.
                    probability = Functions.normal(mean, standDev * standDev, lowerLimit, upperLimit);
                    lowerLimitY = Functions.normalPdf(mean, standDev, lowerLimit);
                    upperLimitY = Functions.normalPdf(mean, standDev, upperLimit);
                }

                if(distributionType == DistributionActivity.T) {
                    probability = Functions.tDistribution(tdf, lowerLimit, upperLimit);
                    lowerLimitY = Functions.tPDF(lowerLimit, tdf);
                    upperLimitY = Functions.tPDF(upperLimit, tdf);
                }

                if(distributionType == DistributionActivity.F) {
                    // F, chi-squared and exponential start at 0, so a negative lower limit is
                    // raised to 0 before computing.
                    if(lowerLimit < 0) lowerLimit = 0;
                    probability = Functions.Fdistribution(Fdf1, Fdf2, lowerLimit, upperLimit);
                    lowerLimitY = Functions.Fpdf(Fdf1, Fdf2, lowerLimit);
                    upperLimitY = Functions.Fpdf(Fdf1, Fdf2, upperLimit);
                }

                if(distributionType == DistributionActivity.X2) {
                    if(lowerLimit < 0) lowerLimit = 0;
                    probability = Functions.x2Distribution(xdf, lowerLimit, upperLimit);
                    lowerLimitY = Functions.x2pdf(xdf, lowerLimit);
                    upperLimitY = Functions.x2pdf(xdf, upperLimit);
                }

                if(distributionType == DistributionActivity.E) {
                    if(lowerLimit < 0) lowerLimit = 0;
                    probability = Functions.exponentialDistribution(rate, lowerLimit, upperLimit);
                    lowerLimitY = Functions.exponentialDistributionPdf(rate, lowerLimit);
                    upperLimitY = Functions.exponentialDistributionPdf(rate, upperLimit);
                }

                // At exactly 0 the stored zeroY is used as the lower height.
                if(lowerLimit == 0) lowerLimitY = zeroY;

                probabilityBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(probability, 10)))));
                integralSet = true;
            } catch(Exception e) {
                probabilityBox.setText("");
                lowerLimitY = Double.NaN;
                upperLimitY = Double.NaN;
            }
        } else {
            probabilityBox.setText("");
        }
        // Redraws whether or not a probability was found.
        setGraph(1001);
    }

    /**
     * The parameter shadows the field, hence this.lowerLimit; in this mode the upper box shows the
     * density height at the point instead of an upper limit.
     */
    public void pdfSet(double lowerLimit) {
        pdfIsSet = false;
        this.lowerLimit = lowerLimit;
        try {
            if (distributionType == DistributionActivity.NORMAL) lowerLimitY = Functions.normalPdf(mean, standDev, this.lowerLimit);

            if (distributionType == DistributionActivity.T) lowerLimitY = Functions.tPDF(this.lowerLimit, tdf);

            if (distributionType == DistributionActivity.F) {
                // A negative x has no height for these three distributions, so the cursor is not
                // drawn.
                if (this.lowerLimit < 0) lowerLimitY = Double.NaN;
                else lowerLimitY = Functions.Fpdf(Fdf1, Fdf2, this.lowerLimit);
            }

            if (distributionType == DistributionActivity.X2) {
                if (this.lowerLimit < 0) lowerLimitY = Double.NaN;
                else lowerLimitY = Functions.x2pdf(xdf, this.lowerLimit);
            }

            if (distributionType == DistributionActivity.E) {
                if (this.lowerLimit < 0) lowerLimitY = Double.NaN;
                else lowerLimitY = Functions.exponentialDistributionPdf(rate, this.lowerLimit);
            }

            pdfIsSet = true;
        } catch(Exception e) {
            lowerLimitY = Double.NaN;
        }

        if(pdfIsSet) setCursor();
        else graph.showCursor = false;

        lowerValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(this.lowerLimit, 10)))));
        upperValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(lowerLimitY, 10)))));

        // Only invalidates; setGraph later recomputes the cursor from pdfIsSet whenever the window
        // changes.
        graph.invalidate();
    }

    public void setCursor() {
        // For lowerLimit 0 in a window -4..4, the cursor's x fraction is 0.5.
        graph.setCursor((lowerLimit - x1) / (x2 - x1), (lowerLimitY - y1) / (y2 - y1));
    }

    public void inverseSet(Double probabilityValue) {
        inverseFlag = false;
        integralSet = false;
        // For normal and t the lower limit stays at -∞, so the typed probability is a left tail
        // ending at the returned upper limit.
        lowerLimit = Double.NEGATIVE_INFINITY;
        try {
            if (distributionType == DistributionActivity.NORMAL) {
                upperLimit = Functions.inverseNormal(mean, standDev * standDev, probabilityValue);
                lowerLimitY = Functions.normalPdf(mean, standDev, lowerLimit);
                upperLimitY = Functions.normalPdf(mean, standDev, upperLimit);
            }
            if (distributionType == DistributionActivity.T) {
                upperLimit = Functions.inverseTDistribution(probabilityValue, tdf);
                lowerLimitY = Functions.tPDF(lowerLimit, tdf);
                upperLimitY = Functions.tPDF(upperLimit, tdf);
            }
            if (distributionType == DistributionActivity.F) {
                // These distributions start at 0, so the tail begins there and uses the stored
                // zeroY height.
                lowerLimit = 0;
                upperLimit = Functions.inverseFDistribution(probabilityValue, Fdf1, Fdf2);
                lowerLimitY = zeroY;
                upperLimitY = Functions.Fpdf(Fdf1, Fdf2, upperLimit);
            }
            if (distributionType == DistributionActivity.X2) {
                lowerLimit = 0;
                upperLimit = Functions.inverseX2Distribution(probabilityValue, xdf);
                lowerLimitY = zeroY;
                upperLimitY = Functions.x2pdf(xdf, upperLimit);
            }
            if (distributionType == DistributionActivity.E) {
                lowerLimit = 0;
                upperLimit = Functions.inverseExpDistribution(probabilityValue, rate);
                lowerLimitY = zeroY;
                upperLimitY = Functions.exponentialDistributionPdf(rate, upperLimit);
            }
            // Limits are displayed unrounded here, unlike limitSet, which rounds to 10 significant
            // figures.
            probabilityBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(probabilityValue.doubleValue()))));
            lowerValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(lowerLimit))));
            upperValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(upperLimit))));
            integralSet = true;
        } catch(Exception e) {
            lowerLimitY = Double.NaN;
            upperLimitY = Double.NaN;
            probabilityBox.setText("");
            lowerValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(lowerLimit))));
            upperValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(upperLimit))));
        }

        setGraph(1001);

    }

    @Override
    public void onHelpClose(boolean checked, int index) {
        // A ticked box stores false under the current mode's key, so the help dialog is not shown
        // again.
        if(checked) {
            if(pdfFlag) getSharedPreferences("helpShow", MODE_PRIVATE).edit().putBoolean("PdfGraphActivity", false).apply();
            else getSharedPreferences("helpShow", MODE_PRIVATE).edit().putBoolean("DistributionGraphActivity", false).apply();
        }
    }

    @Override
    public void customToast(int length, long aliveTime, String words, float textSize, int shift, int widthOff, int heightOff) {

        // Any pending timed cancel and current toast are dropped so only one toast shows at a
        // time.
        toastHandler.removeCallbacks(toastCancel);

        if(toast != null) toast.cancel();

        View kidView = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));

        textSize = Math.max(textSize, 14);

        TextView textView = (TextView) kidView.findViewById(R.id.text);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
        textView.setText(words);
        textView.setTextSize(textSize);

        Paint paint = new Paint();
        paint.set(textView.getPaint());
        // Half of the text line height plus 26 density-scaled pixels, subtracted from the
        // requested vertical offset.
        int oppOff = (int) ((0.5f) * (paint.getFontMetrics().descent - paint.getFontMetrics().ascent + 26 * MainActivity.density));

        toast = new Toast(this);
        toast.setGravity(shift, widthOff, heightOff - oppOff);
        toast.setDuration(length);
        toast.setView(kidView);
        toast.show();

        // With a positive aliveTime the toast is cancelled after that many ms; otherwise only its
        // duration applies.
        if(aliveTime > 0) toastHandler.postDelayed(toastCancel, aliveTime);

    }

    class ToastCancel implements Runnable {
        @Override
        public void run() {
            if(toast != null) toast.cancel();
        }
    }

    public class LimitListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Reacts only on ACTION_DOWN: highlights the chosen box and its label, resets the
            // other two to 0xffffffff and sets which limit later taps will write.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                if(view.getId() == R.id.distributionresulttext || view.getId() == R.id.distributionresult) {
                    // Selecting the probability box clears both flags, so graph taps only
                    // recompute without changing a limit.
                    lowerSelect = false;
                    upperSelect = false;
                    probabilityBox.setBackgroundColor(0xffffff00);
                    findViewById(R.id.distributionresulttext).setBackgroundColor(0xffffff00);
                    upperValueBox.setBackgroundColor(0xffffffff);
                    findViewById(R.id.uppervaluetext).setBackgroundColor(0xffffffff);
                    lowerValueBox.setBackgroundColor(0xffffffff);
                    findViewById(R.id.lowervaluetext).setBackgroundColor(0xffffffff);
                } else if(view.getId() == R.id.lowervalue || view.getId() == R.id.lowervaluetext) {
                    lowerSelect = true;
                    upperSelect = false;
                    lowerValueBox.setBackgroundColor(0xffffff00);
                    findViewById(R.id.lowervaluetext).setBackgroundColor(0xffffff00);
                    upperValueBox.setBackgroundColor(0xffffffff);
                    findViewById(R.id.uppervaluetext).setBackgroundColor(0xffffffff);
                    probabilityBox.setBackgroundColor(0xffffffff);
                    findViewById(R.id.distributionresulttext).setBackgroundColor(0xffffffff);
                } else {
                    lowerSelect = false;
                    upperSelect = true;
                    upperValueBox.setBackgroundColor(0xffffff00);
                    findViewById(R.id.uppervaluetext).setBackgroundColor(0xffffff00);
                    lowerValueBox.setBackgroundColor(0xffffffff);
                    findViewById(R.id.lowervaluetext).setBackgroundColor(0xffffffff);
                    probabilityBox.setBackgroundColor(0xffffffff);
                    findViewById(R.id.distributionresulttext).setBackgroundColor(0xffffffff);
                }
            }

            // Returns false so the view's own handling of the event, such as a long click, still
            // runs.
            return false;
        }
    }

}
