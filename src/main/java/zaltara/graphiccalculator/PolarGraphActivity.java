/*
 * Plots up to five polar equations r(θ) handed over in the launching Intent on a Graph view, lets
 * the user pan, fling and pinch-zoom the view, and shows the cursor's x, y, θ and r for the first
 * equation. The fields x1, x2, y1 and y2 are the visible rectangle in graph units, and every
 * gesture handler shares and changes them. After each change, setGraph works out which angle
 * ranges can reach that rectangle, samples each equation over those ranges, and passes the point
 * arrays, axis positions and ticks to the Graph. The cursor angle comes from a tap or a typed
 * value and is always stored in the user's angle unit. angleMultiplier converts it to radians.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

/**
 * Acts as its own touch listener, dialog-result receiver, long-click listener, help-close receiver
 * and toast provider, so every callback reads and writes the same viewport and cursor fields.
 */
public class PolarGraphActivity extends AppCompatActivity implements View.OnTouchListener, DialogListener, View.OnLongClickListener, HelpDialogFragment.HelpListener, CustomToast {

    Graph graph;
    TextView coordboxx, coordboxy, coordboxtheta, coordboxr, keya, keyb, keyc, keyd, keye;
    ScaleGestureDetector scaler;
    GestureDetector mover;
    /**
     * Text of each equation. A null value marks an equation that cannot be plotted: setGraph skips
     * it and the key shows a syntax-error message for it.
     */
    String calca, calcb, calcc, calcd, calce;
    /**
     * Parsed form of each equation, passed unchanged to Functions.graphCoord and
     * Functions.polarGraph together with the matching numbers array.
     */
    int[] signsa, signsb, signsc, signsd, signse;
    /**
     * DRGState is the angle mode read from the settings and selects angleMultiplier. The colour
     * fields are ARGB values shared by the Graph and the key text.
     */
    int DRGState, AColor, BColor, CColor, DColor, EColor;
    boolean checkeda, checkedb, checkedc, checkedd, checkede;
    /**
     * angleMultiplier converts an angle in the user's unit into radians. theta1 to theta4 are the
     * sweep ends found by setGraph, in the user's unit.
     */
    double angleMultiplier, theta1, theta2, theta3, theta4;
    /**
     * Up to three sampled segments per equation: the main sweep, the sweep half a turn away, and
     * the wrapped tail of a sweep that crosses zero. Any segment that is not needed is set to
     * null.
     */
    float[] valsa, valsb, valsc, valsd, valse, valsa2, valsb2, valsc2, valsd2, valse2, valsa3, valsb3, valsc3, valsd3, valse3;
    double[] numbersa, numbersb, numbersc, numbersd, numberse;

    Handler toastHandler = new Handler();
    ToastCancel toastCancel = new ToastCancel();
    Toast toast;

    /**
     * View bounds in graph units, with y1 at the bottom. xscale and yscale are graph units per
     * pixel and are refreshed on every touch. xAxis and yAxis are fractional axis positions. The
     * old* fields hold the bounds from before a zoom step so that step can be undone.
     */
    double x1 = -11, x2 = 11, y1 = -11, y2 = 11, cursorx = 0, cursory = 0, cursortheta = 0, cursorr = 0, xscale, yscale, yAxis, xAxis, oldX1, oldX2, oldY1, oldY2;
    /**
     * Unit direction and speed of the current fling, with speed in pixels per second.
     */
    double sin, cos, speed = 0.0;
    /**
     * Uptime in milliseconds of the last fling frame, used to measure the time between frames.
     */
    long timer;
    Flinger flinger = new Flinger();
    Handler handler = new Handler();
    /**
     * isFling and isCursor tell onTouch that the gesture ending now has already redrawn (fling) or
     * was a tap, so it skips the fine redraw on ACTION_UP.
     */
    boolean isFling = false, isCursor = false;
    /**
     * Delay in milliseconds between fling animation frames.
     */
    long animRate = 1;
    int backgroundColor = 0xfff3f3f3, axesColor = 0xff000000, linesColor = 0xff888888;
    /**
     * When true, the key lists every checked equation. When false, the key only shows entries
     * whose equation failed to parse.
     */
    boolean graphKey = false;


    /**
     * Reads the equations from the Intent and the display settings from preferences, sets up the
     * gesture detectors, the Graph and the text boxes, restores the shared viewport, places the
     * initial cursor, and builds the equation key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polar_graph);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //Get extras from intent
        Intent intent = getIntent();
        // A missing string extra comes back as null, which makes the equation unplottable. A
        // missing checked flag defaults to true.
        calca = intent.getStringExtra("graphcalca");
        signsa = intent.getIntArrayExtra("signsa");
        numbersa = intent.getDoubleArrayExtra("numbersa");
        checkeda = intent.getBooleanExtra("checkeda", true);
        calcb = intent.getStringExtra("graphcalcb");
        signsb = intent.getIntArrayExtra("signsb");
        numbersb = intent.getDoubleArrayExtra("numbersb");
        checkedb = intent.getBooleanExtra("checkedb", true);
        calcc = intent.getStringExtra("graphcalcc");
        signsc = intent.getIntArrayExtra("signsc");
        numbersc = intent.getDoubleArrayExtra("numbersc");
        checkedc = intent.getBooleanExtra("checkedc", true);
        calcd = intent.getStringExtra("graphcalcd");
        signsd = intent.getIntArrayExtra("signsd");
        numbersd = intent.getDoubleArrayExtra("numbersd");
        checkedd = intent.getBooleanExtra("checkedd", true);
        calce = intent.getStringExtra("graphcalce");
        signse = intent.getIntArrayExtra("signse");
        numberse = intent.getDoubleArrayExtra("numberse");
        checkede = intent.getBooleanExtra("checkede", true);

        //Get settings from preferences
        SharedPreferences settings = getSharedPreferences("graphcalcsettings", 0);
        graphKey = settings.getBoolean("graphKey", graphKey);
        // Degrees is the default mode when no angle setting has been saved.
        DRGState = settings.getInt("drg", CalculatorActivity.DEGREES);
        AColor = settings.getInt("AColor", 0xff0000ff);
        BColor = settings.getInt("BColor", 0xffff0000);
        CColor = settings.getInt("CColor", 0xff00ff00);
        DColor = settings.getInt("DColor", 0xffff00ff);
        EColor = settings.getInt("EColor", 0xffffff00);
        int lineWidth = settings.getInt("lineWidth", 2);
        int coordSize = settings.getInt("coordSize", 3);
        boolean lines = settings.getBoolean("lines", true);
        backgroundColor = settings.getInt("graphBackgroundColor", backgroundColor);
        axesColor = settings.getInt("graphAxesColor", axesColor);
        linesColor = settings.getInt("graphLinesColor", linesColor);

        //Set scaling and moving
        scaler = new ScaleGestureDetector(this, new Scaler());
        mover = new GestureDetector(this, new Mover());
        // With long press off, a finger held still and then moved keeps producing scroll events
        // instead of ending the gesture as a long press.
        mover.setIsLongpressEnabled(false);

        //Set multiplier for angle (0 = radians, 1 = degrees, 2 = gradians)
        switch (DRGState) {
            // For example, in degrees mode 180 × π/180 = π radians. In gradians mode 200 × π/200 =
            // π radians.
            case CalculatorActivity.RADIANS:
                angleMultiplier = 1;
                break;
            case CalculatorActivity.DEGREES:
                angleMultiplier = Math.PI / 180.0;
                break;
            case CalculatorActivity.GRADIANS:
                angleMultiplier = Math.PI / 200;
                break;
        }

        //Find views
        graph = (Graph) findViewById(R.id.graphview);
        graph.setxHorizontal(settings.getBoolean("xHorizontal", true));
        graph.setAxisOnTop(settings.getBoolean("axisOnTop", false));
        graph.setOnTouchListener(this);
        graph.setBackgroundColor(backgroundColor);
        graph.setAxesColor(axesColor);
        graph.setLinesColor(linesColor);
        graph.setEquationColors(AColor, BColor, CColor, DColor, EColor);
        graph.setLines(lines);
        graph.setLineThickness(lineWidth);
        graph.setCursorSize(coordSize);

        // The font is loaded once and shared by the Graph and all the text boxes.
        Typeface roboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        graph.setFont(roboto);
        coordboxx = (TextView) findViewById(R.id.cursorx);
        coordboxx.setTypeface(roboto);
        coordboxy = (TextView) findViewById(R.id.cursory);
        coordboxy.setTypeface(roboto);
        coordboxtheta = (TextView) findViewById(R.id.cursortheta);
        coordboxtheta.setTypeface(roboto);
        coordboxr = (TextView) findViewById(R.id.cursorr);
        coordboxr.setTypeface(roboto);
        keya = (TextView) findViewById(R.id.eqboxa);
        keya.setBackgroundColor(backgroundColor);
        keya.setTextColor(AColor);
        keya.setTypeface(roboto);
        keyb = (TextView) findViewById(R.id.eqboxb);
        keyb.setBackgroundColor(backgroundColor);
        keyb.setTextColor(BColor);
        keyb.setTypeface(roboto);
        keyc = (TextView) findViewById(R.id.eqboxc);
        keyc.setBackgroundColor(backgroundColor);
        keyc.setTextColor(CColor);
        keyc.setTypeface(roboto);
        keyd = (TextView) findViewById(R.id.eqboxd);
        keyd.setBackgroundColor(backgroundColor);
        keyd.setTextColor(DColor);
        keyd.setTypeface(roboto);
        keye = (TextView) findViewById(R.id.eqboxe);
        keye.setBackgroundColor(backgroundColor);
        keye.setTextColor(EColor);
        keye.setTypeface(roboto);

        //Restore graph settings and set initial theta value
        x1 = MainGraphActivity.centreHorizontal - MainGraphActivity.width / 2.0;
        // With the line above, this spans the stored width around the stored centre. A centre of 2
        // and a width of 22 give x1 = -9 and x2 = 13.
        x2 = MainGraphActivity.centreHorizontal + MainGraphActivity.width / 2.0;
        y1 = MainGraphActivity.centreVertical - MainGraphActivity.height / 2.0;
        y2 = MainGraphActivity.centreVertical + MainGraphActivity.height / 2.0;

        // initialGraphCheck returns the bounds in the order x1, x2, y1, y2, and they replace the
        // restored values.
        double[] validGraph = Validity.initialGraphCheck(x1, x2, y1, y2);
        x1 = validGraph[0];
        x2 = validGraph[1];
        y1 = validGraph[2];
        y2 = validGraph[3];

        // The cursor starts at the angle of the view centre. A centre of (0, 5) gives 90 in
        // degrees mode, and a centre at the origin gives 0.
        cursortheta = calculateAngle((x1 + x2) / 2.0, (y1 + y2) / 2.0);

        //Put all values in cursor boxes
        if (calca != null) {
            // The cursor always follows equation a. r is evaluated at θ, then x = r·cos and y =
            // r·sin after θ is converted to radians. Any exception, or a missing equation, shows
            // NaN in all three boxes.
            try {
                cursorr = Functions.graphCoord(signsa, numbersa, DRGState, cursortheta);
                cursorx = cursorr * Math.cos(cursortheta * angleMultiplier);
                cursory = cursorr * Math.sin(cursortheta * angleMultiplier);
            } catch (Exception ret) {
                cursorx = cursory = cursorr = Double.NaN;
            }
        } else {
            cursorx = cursory = cursorr = Double.NaN;
        }

        // Each value is rounded to 10 significant figures before it is formatted for display.
        coordboxx.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorx, 10)))));
        coordboxy.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursory, 10)))));
        coordboxtheta.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursortheta, 10)))));
        coordboxr.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorr, 10)))));

        //Set layout listener
        View rootView = findViewById(R.id.polargraphtoplevel);

        // The listener is given this activity and runs on global layout, when the views have their
        // sizes.
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new PolarGraphSetUp(this));

        //Display help dialog
        SharedPreferences rp = getSharedPreferences("helpShow", 0);
        // Help is shown until onHelpClose stores false under this activity's key.
        boolean showHelp = rp.getBoolean("PolarGraphActivity", true);
        if (showHelp) {
            HelpDialogFragment dialog = new HelpDialogFragment();
            Bundle args = new Bundle();
            args.putString("helpText", getString(R.string.HelpPolorGraph));
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "taghelpfrag");
        }

        //Show graph key entries for checked equations, or remove them
        if (checkeda && (graphKey || calca == null)) {
            if (calca == null) {
                keya.setText(getString(R.string.ssyntaxerror));
            } else {
                keya.setText(calca);
            }
        } else {
            ((LinearLayout) findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqa));
        }
        if (checkedb && (graphKey || calcb == null)) {
            if (calcb == null) {
                keyb.setText(getString(R.string.ssyntaxerror));
            } else {
                keyb.setText(calcb);
            }
        } else {
            ((LinearLayout) findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqb));
        }
        if (checkedc && (graphKey || calcc == null)) {
            if (calcc == null) {
                keyc.setText(getString(R.string.ssyntaxerror));
            } else {
                keyc.setText(calcc);
            }
        } else {
            ((LinearLayout) findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqc));
        }
        if (checkedd && (graphKey || calcd == null)) {
            if (calcd == null) {
                keyd.setText(getString(R.string.ssyntaxerror));
            } else {
                keyd.setText(calcd);
            }
        } else {
            ((LinearLayout) findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqd));
        }
        if (checkede && (graphKey || calce == null)) {
            if (calce == null) {
                keye.setText(getString(R.string.ssyntaxerror));
            } else {
                keye.setText(calce);
            }
        } else {
            ((LinearLayout) findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqe));
        }

    }

    /**
     * Records the device language, then, if English is forced and Validity.isLanguage() allows it,
     * swaps in an en-GB configuration before the context is attached.
     */
    @Override
    protected void attachBaseContext(Context context) {
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();

        if (MainActivity.forceEnglish && Validity.isLanguage()) {
            String language = "en";
            String country = "GB";
            Locale locale = new Locale(language, country);

            Configuration configuration = new Configuration();
            // From API 17 a new configured context is created. Older versions change the existing
            // resources in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
                context = context.createConfigurationContext(configuration);
            } else {
                configuration.locale = locale;
                context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            }
        }
        // The possibly replaced context has to be the one passed up, or the locale override has no
        // effect.
        super.attachBaseContext(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes pending fling frames and the pending toast cancel so they do not run while
        // paused, then hides any toast that is showing.
        handler.removeCallbacks(flinger);
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart: ButtonClick is given this activity only while it is visible.
        ButtonClick.remove();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ButtonClick.set(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A new touch stops any running fling at once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(flinger);
            isFling = false;
        }

        // The scaler runs first, so it can change the bounds before xscale and yscale are
        // recomputed. Scroll and tap handling in mover then use the current units per pixel. For
        // example, a width of 22 over 1100 px gives 0.02 per pixel.
        scaler.onTouchEvent(event);
        xscale = (x2 - x1) / v.getWidth();
        yscale = (y2 - y1) / v.getHeight();
        mover.onTouchEvent(event);

        // When the finger lifts after a pan or zoom, the view is redrawn once with 500 samples,
        // finer than the 100 used while moving. The 1 ms post lets the current event finish first.
        if (event.getAction() == MotionEvent.ACTION_UP && !isFling && !isCursor) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    setGraph(500);
                }
            }, 1);
        }
        isCursor = false;

        // Returning true consumes every event, so the detectors receive the whole gesture.
        return true;
    }

    /**
     * Builds minor ticks at a power-of-ten spacing, major ticks and labels at ten times that
     * spacing, and passes them to the Graph as fractions of the view. For example, density 2 and x
     * range -11..11 give mark·range = 2.2 and Power = 1: 24 minor ticks from position 0, major
     * ticks from -20, and 12 labels from -70 to 40.
     */
    public void setTicks() {
        double mark = 0.05 * MainActivity.density;
        double Power = Math.pow(10.0, Math.floor(Math.log10(mark * (x2 - x1))));
        // The y range is scaled by the width-to-height ratio, so both axes pick their spacing
        // against the same on-screen length.
        double PowerY = Math.pow(10.0, Math.floor(Math.log10(mark * (graph.width / (double) graph.height) * (y2 - y1))));

        double[] ticksx = new double[(int) ((x2 - x1) / Power + 2.0)];
        double[] ticksy = new double[(int) ((y2 - y1) / PowerY + 2.0)];

        double[] bigTicksx = new double[(int) ((x2 - x1) / (Power * 10.0) + 2.0)];
        double[] bigTicksy = new double[(int) ((y2 - y1) / (PowerY * 10.0) + 2.0)];

        double offsetX = Math.log10(mark * (x2 - x1)) % 1.0;
        double offsetY = Math.log10(mark * graph.width / (double) graph.height * (y2 - y1)) % 1.0;
        // The fractional part of the log is wrapped into [0, 1). An offset of -0.3 becomes 0.7.
        offsetX = offsetX < 0.0 ? offsetX + 1.0 : offsetX;
        offsetY = offsetY < 0.0 ? offsetY + 1.0 : offsetY;

        double start = Math.floor(x1 / Power) * Power;
        double startY = Math.floor(y1 / PowerY) * PowerY;
        for (int i = 0; i < ticksx.length; i++) {
            ticksx[i] = ((start + (double) i * Power) - x1) / (x2 - x1);
        }
        for (int i = 0; i < ticksy.length; i++) {
            ticksy[i] = ((startY + (double) i * PowerY) - y1) / (y2 - y1);
        }

        // start and startY are reset here to the major-tick origin. The label loops below depend
        // on that value.
        start = Math.floor(x1 / (10.0 * Power)) * (10.0 * Power);
        startY = Math.floor(y1 / (10.0 * PowerY)) * (10.0 * PowerY);
        for (int i = 0; i < bigTicksx.length; i++) {
            bigTicksx[i] = ((start + (double) i * (10.0 * Power)) - x1) / (x2 - x1);
        }
        for (int i = 0; i < bigTicksy.length; i++) {
            bigTicksy[i] = ((startY + (double) i * (10.0 * PowerY)) - y1) / (y2 - y1);
        }

        double[] numbersx = new double[(int) ((x2 - x1) / (10.0 * Power) + 10.0)];
        double[] numbersy = new double[(int) ((y2 - y1) / (10.0 * PowerY) + 10.0)];
        double[] numbersxpos = new double[numbersx.length];
        double[] numbersypos = new double[numbersy.length];

        for (int i = 0; i < numbersx.length; i++) {
            // Labels begin five major steps before the first major tick, so some positions fall
            // off-screen on purpose to keep labels available while panning.
            numbersx[i] = start - 5.0 * (10.0 * Power) + (double) i * (10.0 * Power);
            numbersxpos[i] = (numbersx[i] - x1) / (x2 - x1);
        }
        for (int i = 0; i < numbersy.length; i++) {
            numbersy[i] = startY - 5.0 * (10.0 * PowerY) + (double) i * (10.0 * PowerY);
            numbersypos[i] = (numbersy[i] - y1) / (y2 - y1);
        }

        graph.setNumbers(numbersx, numbersxpos, numbersy, numbersypos, offsetX, offsetY, 10.0 * Power, 10.0 * PowerY);
        graph.setTicks(ticksx, ticksy, offsetX, offsetY, bigTicksx, bigTicksy);
        // The cursor position is stored as a fraction of the view, so it has to be recomputed
        // after the bounds change.
        setCursor();
    }

    /**
     * Converts the cursor to fractions of the view, with y measured up from y1. For example,
     * cursorx 0 in -11..11 gives 0.5. NaN coordinates pass through as NaN.
     */
    public void setCursor() {
        graph.setCursor((cursorx - x1) / (x2 - x1), (cursory - y1) / (y2 - y1));
    }

    /**
     * step is the number of samples per sweep. Computes the angle ranges whose rays can reach the
     * visible rectangle, samples every plottable equation over them, updates the axes and ticks,
     * and hands all arrays to the Graph.
     */
    public void setGraph(int step) {
        int iterations = step, whichLoop = 0;

        //Bit flags for which view edges lie at negative coordinates
        int ax1 = x1 < 0 ? 1 : 0;
        int ax2 = x2 < 0 ? 2 : 0;
        int ay1 = y1 < 0 ? 4 : 0;
        int ay2 = y2 < 0 ? 8 : 0;

        boolean full = false;
        int drawFirst = 0, drawLast = 0;

        // The flags sum to 0 when x1 ≥ 0, 1 when the view straddles x = 0, and 3 when both x edges
        // are negative. The y edges add 0, 4 or 12 in the same way. The sum therefore shows where
        // the view lies relative to the origin, and 5 falls to default.
        switch (ax1 + ax2 + ay1 + ay2) {
            // Whole view in the first quadrant, for example x 1..3, y 1..3: theta1 = 18.43 and
            // theta2 = 71.57 in degrees. Adding half a turn gives 198.43..251.57, the angles at
            // which negative r values land in the view.
            case 0:
                theta1 = calculateAngle(x2, y1);
                theta2 = calculateAngle(x1, y2);
                theta3 = theta1 + Math.PI / angleMultiplier;
                theta4 = theta2 + Math.PI / angleMultiplier;
                break;
            // View above the x-axis and straddling x = 0, for example x -1..1, y 1..3: the lower
            // corners give 45..135.
            case 1:
                theta1 = calculateAngle(x2, y1);
                theta2 = calculateAngle(x1, y1);
                theta3 = theta1 + Math.PI / angleMultiplier;
                theta4 = theta2 + Math.PI / angleMultiplier;
                break;
            // Second quadrant, for example x -3..-1, y 1..3: corners (-1, 3) and (-3, 1) give
            // 108.43..161.57.
            case 3:
                theta1 = calculateAngle(x2, y2);
                theta2 = calculateAngle(x1, y1);
                theta3 = theta1 + Math.PI / angleMultiplier;
                theta4 = theta2 + Math.PI / angleMultiplier;
                break;
            // View right of the origin and straddling y = 0, so its sweep crosses the zero angle.
            // For example, x 1..3, y -1..1 gives theta1 = 315 and theta2 = 45. drawFirst =
            // 500·45/90 = 250 samples go to 315..360 and 250 to 0..45. The opposite sweep,
            // 135..225, is continuous.
            case 4:
                theta1 = calculateAngle(x1, y1);
                theta2 = calculateAngle(x1, y2);
                theta3 = theta1 - Math.PI / angleMultiplier;
                theta4 = theta2 + Math.PI / angleMultiplier;
                full = true;
                drawFirst = (int) (step * (2.0 * Math.PI / angleMultiplier - theta1) / (2.0 * Math.PI / angleMultiplier - theta1 + theta2));
                drawLast = step - drawFirst;
                break;
            // View left of the origin and straddling y = 0. For example, x -3..-1, y -1..1 gives a
            // direct sweep of 135..225. The opposite sweep, 315..360 then 0..45, wraps and is
            // split like case 4.
            case 7:
                theta3 = calculateAngle(x2, y2);
                theta4 = calculateAngle(x2, y1);
                theta1 = theta3 + Math.PI / angleMultiplier;
                theta2 = theta4 - Math.PI / angleMultiplier;
                full = true;
                drawFirst = (int) (step * (2.0 * Math.PI / angleMultiplier - theta1) / (2.0 * Math.PI / angleMultiplier - theta1 + theta2));
                drawLast = step - drawFirst;
                break;
            // Fourth quadrant, for example x 1..3, y -3..-1: corners (1, -3) and (3, -1) give
            // 288.43..341.57, and the opposite sweep is half a turn lower.
            case 12:
                theta1 = calculateAngle(x1, y1);
                theta2 = calculateAngle(x2, y2);
                theta3 = theta1 - Math.PI / angleMultiplier;
                theta4 = theta2 - Math.PI / angleMultiplier;
                break;
            // View below the x-axis and straddling x = 0, for example x -1..1, y -3..-1: the upper
            // corners give 225..315.
            case 13:
                theta1 = calculateAngle(x1, y2);
                theta2 = calculateAngle(x2, y2);
                theta3 = theta1 - Math.PI / angleMultiplier;
                theta4 = theta2 - Math.PI / angleMultiplier;
                break;
            // Third quadrant, for example x -3..-1, y -3..-1: corners (-3, -1) and (-1, -3) give
            // 198.43..251.57.
            case 15:
                theta1 = calculateAngle(x1, y2);
                theta2 = calculateAngle(x2, y1);
                theta3 = theta1 - Math.PI / angleMultiplier;
                theta4 = theta2 - Math.PI / angleMultiplier;
                break;
            default:
                //Origin is in view, so draw the full turn
                theta1 = 0;
                theta2 = 2.0 * Math.PI / angleMultiplier;
                // One sweep covers the whole turn, so it gets twice the samples, and whichLoop
                // marks that the second and third segments are unused.
                iterations = step * 2;
                whichLoop = 1;
                break;
        }

        // If polarGraph throws partway, the arrays already assigned in this call stay, and the
        // others keep values from an earlier call (null at first). Those are what the Graph
        // receives. Equation a's arrays are handed over last, after all the other updates.
        if (calca != null) {
            try {
                if (full) {
                    // In the split case, valsa covers theta1 up to a full turn with drawFirst
                    // samples, valsa3 covers 0 to theta2 with drawLast samples, and valsa2 is the
                    // unsplit opposite sweep.
                    valsa = Functions.polarGraph(signsa, numbersa, DRGState, angleMultiplier, theta1, 2.0 * Math.PI / angleMultiplier, x1, y1, x2, y2, drawFirst);
                    valsa2 = Functions.polarGraph(signsa, numbersa, DRGState, angleMultiplier, theta3, theta4, x1, y1, x2, y2, iterations);
                    valsa3 = Functions.polarGraph(signsa, numbersa, DRGState, angleMultiplier, 0, theta2, x1, y1, x2, y2, drawLast);
                } else if (whichLoop == 1) {
                    valsa = Functions.polarGraph(signsa, numbersa, DRGState, angleMultiplier, theta1, theta2, x1, y1, x2, y2, iterations);
                    valsa2 = null;
                    valsa3 = null;
                } else {
                    valsa = Functions.polarGraph(signsa, numbersa, DRGState, angleMultiplier, theta1, theta2, x1, y1, x2, y2, iterations);
                    valsa2 = Functions.polarGraph(signsa, numbersa, DRGState, angleMultiplier, theta3, theta4, x1, y1, x2, y2, iterations);
                    valsa3 = null;
                }
            } catch (Exception ret) {
            }
        }

        // Fractional position of the axes. x range -11..11 puts the y-axis at 0.5. x range 1..3
        // gives -0.5, which is off-screen to the left.
        yAxis = -x1 / (x2 - x1);
        xAxis = -y1 / (y2 - y1);

        graph.setAxis(xAxis, yAxis);
        // setTicks also moves the cursor to match the new bounds.
        setTicks();

        if (calcb != null) {
            try {
                if (full) {
                    valsb = Functions.polarGraph(signsb, numbersb, DRGState, angleMultiplier, theta1, 2.0 * Math.PI / angleMultiplier, x1, y1, x2, y2, drawFirst);
                    valsb2 = Functions.polarGraph(signsb, numbersb, DRGState, angleMultiplier, theta3, theta4, x1, y1, x2, y2, iterations);
                    valsb3 = Functions.polarGraph(signsb, numbersb, DRGState, angleMultiplier, 0, theta2, x1, y1, x2, y2, drawLast);
                } else if (whichLoop == 1) {
                    valsb = Functions.polarGraph(signsb, numbersb, DRGState, angleMultiplier, theta1, theta2, x1, y1, x2, y2, iterations);
                    valsb2 = null;
                    valsb3 = null;
                } else {
                    valsb = Functions.polarGraph(signsb, numbersb, DRGState, angleMultiplier, theta1, theta2, x1, y1, x2, y2, iterations);
                    valsb2 = Functions.polarGraph(signsb, numbersb, DRGState, angleMultiplier, theta3, theta4, x1, y1, x2, y2, iterations);
                    valsb3 = null;
                }
            } catch (Exception ret) {
            }

            // Only equations with text reach the Graph. A null equation leaves whatever the Graph
            // already holds for it.
            graph.setPolarPointsb(valsb);
            graph.setPolarPointsb2(valsb2);
            graph.setPolarPointsb3(valsb3);
        }

        if (calcc != null) {
            try {
                if (full) {
                    valsc = Functions.polarGraph(signsc, numbersc, DRGState, angleMultiplier, theta1, 2.0 * Math.PI / angleMultiplier, x1, y1, x2, y2, drawFirst);
                    valsc2 = Functions.polarGraph(signsc, numbersc, DRGState, angleMultiplier, theta3, theta4, x1, y1, x2, y2, iterations);
                    valsc3 = Functions.polarGraph(signsc, numbersc, DRGState, angleMultiplier, 0, theta2, x1, y1, x2, y2, drawLast);
                } else if (whichLoop == 1) {
                    valsc = Functions.polarGraph(signsc, numbersc, DRGState, angleMultiplier, theta1, theta2, x1, y1, x2, y2, iterations);
                    valsc2 = null;
                    valsc3 = null;
                } else {
                    valsc = Functions.polarGraph(signsc, numbersc, DRGState, angleMultiplier, theta1, theta2, x1, y1, x2, y2, iterations);
                    valsc2 = Functions.polarGraph(signsc, numbersc, DRGState, angleMultiplier, theta3, theta4, x1, y1, x2, y2, iterations);
                    valsc3 = null;
                }
            } catch (Exception ret) {
            }

            graph.setPolarPointsc(valsc);
            graph.setPolarPointsc2(valsc2);
            graph.setPolarPointsc3(valsc3);
        }

        if (calcd != null) {
            try {
                if (full) {
                    valsd = Functions.polarGraph(signsd, numbersd, DRGState, angleMultiplier, theta1, 2.0 * Math.PI / angleMultiplier, x1, y1, x2, y2, drawFirst);
                    valsd2 = Functions.polarGraph(signsd, numbersd, DRGState, angleMultiplier, theta3, theta4, x1, y1, x2, y2, iterations);
                    valsd3 = Functions.polarGraph(signsd, numbersd, DRGState, angleMultiplier, 0, theta2, x1, y1, x2, y2, drawLast);
                } else if (whichLoop == 1) {
                    valsd = Functions.polarGraph(signsd, numbersd, DRGState, angleMultiplier, theta1, theta2, x1, y1, x2, y2, iterations);
                    valsd2 = null;
                    valsd3 = null;
                } else {
                    valsd = Functions.polarGraph(signsd, numbersd, DRGState, angleMultiplier, theta1, theta2, x1, y1, x2, y2, iterations);
                    valsd2 = Functions.polarGraph(signsd, numbersd, DRGState, angleMultiplier, theta3, theta4, x1, y1, x2, y2, iterations);
                    valsd3 = null;
                }
            } catch (Exception ret) {
            }

            graph.setPolarPointsd(valsd);
            graph.setPolarPointsd2(valsd2);
            graph.setPolarPointsd3(valsd3);
        }
        if (calce != null) {
            try {
                if (full) {
                    valse = Functions.polarGraph(signse, numberse, DRGState, angleMultiplier, theta1, 2.0 * Math.PI / angleMultiplier, x1, y1, x2, y2, drawFirst);
                    valse2 = Functions.polarGraph(signse, numberse, DRGState, angleMultiplier, theta3, theta4, x1, y1, x2, y2, iterations);
                    valse3 = Functions.polarGraph(signse, numberse, DRGState, angleMultiplier, 0, theta2, x1, y1, x2, y2, drawLast);
                } else if (whichLoop == 1) {
                    valse = Functions.polarGraph(signse, numberse, DRGState, angleMultiplier, theta1, theta2, x1, y1, x2, y2, iterations);
                    valse2 = null;
                    valse3 = null;
                } else {
                    valse = Functions.polarGraph(signse, numberse, DRGState, angleMultiplier, theta1, theta2, x1, y1, x2, y2, iterations);
                    valse2 = Functions.polarGraph(signse, numberse, DRGState, angleMultiplier, theta3, theta4, x1, y1, x2, y2, iterations);
                    valse3 = null;
                }
            } catch (Exception ret) {
            }
            graph.setPolarPointse(valse);
            graph.setPolarPointse2(valse2);
            graph.setPolarPointse3(valse3);
        }

        graph.setPolarPointsa2(valsa2);
        graph.setPolarPointsa3(valsa3);
        graph.setPolarPointsa(valsa);
    }

    /**
     * Turns taps, flings and drags into cursor placement or viewport movement, working in pixels
     * converted with xscale and yscale.
     */
    class Mover extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent E) {
            // Tells onTouch that this gesture was a tap, so it skips the redraw on lift.
            isCursor = true;
            // Pixel x counts from the left edge and pixel y from the top, so y is measured down
            // from y2. Tapping pixel (550, 0) in a 1100 px view of -11..11 gives x = 0 and y = y2.
            double xval = x1 + xscale * (double) E.getX();
            double yval = y2 - yscale * (double) E.getY();
            // Only the direction of the tap is used. The cursor then sits on curve a at that
            // angle, which with a negative r lies on the opposite side of the origin.
            cursortheta = calculateAngle(xval, yval);

            if (calca != null) {
                try {
                    cursorr = Functions.graphCoord(signsa, numbersa, DRGState, cursortheta);
                    cursorx = cursorr * Math.cos(cursortheta * angleMultiplier);
                    cursory = cursorr * Math.sin(cursortheta * angleMultiplier);
                } catch (Exception e) {
                    cursorx = cursory = cursorr = Double.NaN;
                }
            } else {
                cursorx = cursory = cursorr = Double.NaN;
            }
            setCursor();
            graph.invalidate();

            coordboxx.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorx, 10)))));
            coordboxy.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursory, 10)))));
            coordboxtheta.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursortheta, 10)))));
            coordboxr.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorr, 10)))));
            setCursor();
            graph.invalidate();

            return true;
        }
        @Override
        public boolean onFling(MotionEvent E1, MotionEvent E2, float velocityX, float velocityY) {
            // Stops onTouch from scheduling its own redraw on lift while the fling animates.
            isFling = true;
            // Splits the velocity into a unit direction and half its magnitude. A velocity of
            // (300, 400) px/s gives cos 0.6, sin 0.8 and speed 250.
            speed = Math.sqrt((double) (velocityX * velocityX + velocityY * velocityY));
            sin = velocityY / speed;
            cos = velocityX / speed;
            speed /= 2.0;
            timer = SystemClock.uptimeMillis();
            handler.postDelayed(flinger, animRate);
            return true;
        }
        @Override
        public boolean onScroll(MotionEvent E1, MotionEvent E2, float distanceX, float distanceY) {
            // distanceX is the previous minus the current finger position, so dragging right by 10
            // px moves both x bounds down by 10·xscale and the content follows the finger. The y
            // sign is reversed because screen y grows downward.
            x1 += xscale * (double) distanceX;
            x2 += xscale * (double) distanceX;
            y1 -= yscale * (double) distanceY;
            y2 -= yscale * (double) distanceY;
            // A coarse 100-sample redraw keeps dragging responsive. onTouch follows with a
            // 500-sample redraw on lift.
            setGraph(100);
            return true;
        }
    }

    /**
     * One animation frame per run: speed drops by 1 px/s for every elapsed millisecond, so a speed
     * of 250 stops after about 250 ms. The view moves by the distance travelled in that time.
     */
    public class Flinger implements Runnable {
        @Override
        public void run() {
            double dt = (double) (SystemClock.uptimeMillis() - timer);
            timer = SystemClock.uptimeMillis();
            speed -= dt;
            if (speed < 0) {
                speed = 0;
            }

            // Negated for the same reason as the scroll distances, so the view moves in the
            // direction of the fling.
            double dx = -speed * cos * dt / 1000.0;
            double dy = -speed * sin * dt / 1000.0;
            x1 += xscale * dx;
            x2 += xscale * dx;
            y1 -= yscale * dy;
            y2 -= yscale * dy;

            setGraph(100);
            // The frame reposts itself until speed reaches zero, then clears isFling and draws the
            // final view with 500 samples.
            if (speed != 0) {
                handler.postDelayed(flinger, animRate);
            } else {
                isFling = false;
                setGraph(500);
            }
        }
    }
    /**
     * Zooms each axis about the centre of the view by the ratio of finger spans. fx and fy are
     * that centre, sfx and sfy the ratios, and min the smallest span in pixels that is accepted.
     */
    class Scaler implements ScaleGestureDetector.OnScaleGestureListener {
        double fx, fy, sfx, sfy, min;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Saved so a zoom step that goes beyond the precision or size limits below can be
            // undone.
            oldY1 = y1;
            oldY2 = y2;
            oldX1 = x1;
            oldX2 = x2;
            min = 20.0f * MainActivity.density;
            // The previous span divided by the current span. Spreading the fingers from 100 to 200
            // px gives 0.5, which shrinks -11..11 to -5.5..5.5 and zooms in.
            sfx = (double) detector.getPreviousSpanX() / (double) detector.getCurrentSpanX();
            sfy = (double) detector.getPreviousSpanY() / (double) detector.getCurrentSpanY();
            fx = (x1 + x2) / 2.0;
            fy = (y1 + y2) / 2.0;
            // Each axis only scales when both spans exceed about 20 dp. A span near zero would
            // make the ratio very large, for example during a mostly vertical pinch.
            if (detector.getPreviousSpanX() > min && detector.getCurrentSpanX() > min) {
                x1 = fx - (fx - x1) * sfx;
                x2 = fx + (x2 - fx) * sfx;
            }
            if (detector.getPreviousSpanY() > min && detector.getCurrentSpanY() > min) {
                y1 = fy - (fy - y1) * sfy;
                y2 = fy + (y2 - fy) * sfy;
            }

            // A shrink is undone when the width falls below 1e-200 or below a ten-billionth of an
            // edge's magnitude. For example, with x1 = 1e6 the limit is 1e-4. A growth is undone
            // past 1e210.
            if (x2 - x1 < oldX2 - oldX1 && (x2 - x1 < Math.abs(x2 / 1e10) || x2 - x1 < Math.abs(x1 / 1e10) || x2 - x1 < 1e-200) || x2 - x1 > oldX2 - oldX1 && x2 - x1 > 1e210) {
                x1 = oldX1;
                x2 = oldX2;
            }
            if (y2 - y1 < oldY2 - oldY1 && (y2 - y1 < Math.abs(y2 / 1e10) || y2 - y1 < Math.abs(y1 / 1e10) || y2 - y1 < 1e-200) || y2 - y1 > oldY2 - oldY1 && y2 - y1 > 1e210) {
                y1 = oldY1;
                y2 = oldY2;
            }

            setGraph(100);
            return true;
        }
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to deliver onScale events.
            return true;
        }
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * Parses the typed angle, reduces it into one turn of the current unit, and places the cursor
     * on equation a there. In degrees, -30 gives -30 % 360 = -30 and becomes 330, and 450 becomes
     * 90.
     */
    @Override
    public void onDialogResult(String value) {
        switch (DRGState) {
            case CalculatorActivity.RADIANS:
                cursortheta = Double.parseDouble(value) % (2.0 * Math.PI);
                if (cursortheta < 0) {
                    cursortheta = cursortheta + 2.0 * Math.PI;
                }
                break;
            case CalculatorActivity.DEGREES:
                cursortheta = Double.parseDouble(value) % 360;
                if (cursortheta < 0) {
                    cursortheta = cursortheta + 360;
                }
                break;
            case CalculatorActivity.GRADIANS:
                cursortheta = Double.parseDouble(value) % 400.0;
                if (cursortheta < 0) {
                    cursortheta = cursortheta + 400.0;
                }
                break;
        }

        if (calca != null) {
            try {
                cursorr = Functions.graphCoord(signsa, numbersa, DRGState, cursortheta);
                cursorx = cursorr * Math.cos(cursortheta * angleMultiplier);
                cursory = cursorr * Math.sin(cursortheta * angleMultiplier);
            } catch (Exception e) {
                cursorx = cursory = cursorr = Double.NaN;
            }
        } else {
            cursorx = cursory = cursorr = Double.NaN;
        }

        setCursor();
        graph.invalidate();

        coordboxx.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorx, 10)))));
        coordboxy.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursory, 10)))));
        coordboxtheta.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursortheta, 10)))));
        coordboxr.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorr, 10)))));

    }

    @Override
    public boolean onLongClick(View v) {
        DialogFragment dialogFragment = new NumberPadDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "tagnumpad");
        // Returning false reports the long click as not consumed.
        return false;
    }

    @Override
    public void onHelpClose(boolean checked, int which_help) {
        // which_help is not used here. Ticking the box stores the flag that onCreate reads, so
        // help is not shown again.
        if (checked) {
            SharedPreferences rp = getSharedPreferences("helpShow", 0);
            rp.edit().putBoolean("PolarGraphActivity", false).apply();
        }
    }
    /**
     * Returns the polar angle of (x, y) in [0, one full turn) of the current unit. The origin maps
     * to 0.
     */
    double calculateAngle(double x, double y) {
        if (x == 0 && y == 0) {
            return 0.0;
        }
        // -0.0 == 0 is true, so negative zero becomes +0.0 here. Without this, x = -0.0 and y = 1
        // would give y/x = -Infinity and an angle of 270 degrees instead of 90.
        x = x == 0 ? 0.0 : x;
        y = y == 0 ? 0.0 : y;
        // The left half-plane adds half a turn. (-1, -1) gives π + π/4, which is 225 degrees.
        double t = x >= 0 ? Math.atan(y / x) : Math.PI + Math.atan(y / x);
        // Negative results are wrapped. (1, -1) gives -π/4, which becomes 7π/4, or 315 in degrees.
        t = t < 0 ? t + 2.0 * Math.PI : t;
        return t / angleMultiplier;
    }

    @Override
    public void customToast(int custom_toast_duration, long duration, String text, float TextSize, int gravi, int x, int y) {

        // Removes any pending cancel and hides the previous toast, so only one custom toast is
        // visible at a time.
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null) {
            toast.cancel();
        }

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));

        // Text smaller than 14 is raised to 14.
        float s = Math.max(TextSize, 14f);
        TextView t = (TextView) layout.findViewById(R.id.text);
        t.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
        t.setText(text);
        t.setTextSize(s);

        // offset y to account for text being rendered from the top, but being treated from the bottom
        Paint paint = new Paint();
        paint.set(t.getPaint());
        // Half of the text height plus 26 dp of padding. For example, ascent -20, descent 5 and
        // density 2 give 0.5·(25 + 52) = 38 px, which is taken off y.
        int verticalOffset = (int) (0.5f * (paint.getFontMetrics().descent - paint.getFontMetrics().ascent + 26f* MainActivity.density));

        toast = new Toast(this);
        toast.setGravity(gravi, x, y-verticalOffset);
        toast.setDuration(custom_toast_duration);
        toast.setView(layout);
        toast.show();

        // A positive duration cuts the toast short after that many milliseconds. Otherwise it
        // lasts for its normal Toast duration.
        if (duration > 0) {
            toastHandler.postDelayed(toastCancel, duration);
        }
    }

    /**
     * Posted by customToast and removed in onPause. Hides whichever toast is current when it runs.
     */
    class ToastCancel implements Runnable {
        public void run()
        {
            if (toast != null) {
                toast.cancel();
            }
        }
    }
}
