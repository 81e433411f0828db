/*
 * Shows a full-screen plot of up to five equations, a to e, received as Intent extras in
 * pre-parsed sign and number arrays, and lets the user pan, fling, pinch-zoom and tap. The visible
 * plane is held as x1..x2 and y1..y2. Every gesture changes those limits and then calls setGraph,
 * which samples each equation through Functions and pushes axes, ticks, cursor and points to the
 * Graph view. onTouch refreshes xscale and yscale before the Mover detector sees the event, so
 * scrolls, flings and taps convert pixels with current values. Only equation a feeds the cursor
 * readout. Fling frames and toast cancellation run on Handlers that onPause clears.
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

/**
 * Serves as the graph view's touch listener, receives the number pad's typed x through
 * onDialogResult, and shows custom toasts on behalf of other components.
 */
public class GraphActivity extends AppCompatActivity implements View.OnTouchListener, DialogListener, View.OnLongClickListener, HelpDialogFragment.HelpListener, CustomToast {

    /**
     * Per equation, decides only whether its row stays in the on-screen key; it defaults to true
     * when the extra is absent.
     */
    boolean checkeda;
    boolean checkedb;
    boolean checkedc;
    boolean checkedd;
    boolean checkede;
    /**
     * Equation text for the key. A null value means the equation is shown as a syntax error and is
     * skipped by setGraph and the cursor code.
     */
    String calca;
    String calcb;
    String calcc;
    String calcd;
    String calce;
    /**
     * Angle mode from the settings, defaulting to CalculatorActivity.DEGREES, and passed to every
     * Functions evaluation.
     */
    int DRGState;
    double[] numbersa;
    double[] numbersb;
    double[] numbersc;
    double[] numbersd;
    double[] numberse;
    int[] signsa;
    int[] signsb;
    int[] signsc;
    int[] signsd;
    int[] signse;
    int AColor;
    int BColor;
    int CColor;
    int DColor;
    int EColor;

    /**
     * Latest sampled y values per equation. For b to e the array is handed to Graph outside the
     * try, so a failed sample leaves the previous array, or null before any success, to be drawn.
     */
    double[] yvalsa;
    double[] yvalsb;
    double[] yvalsc;
    double[] yvalsd;
    double[] yvalse;

    TextView keya;
    TextView keyb;
    TextView keyc;
    TextView keyd;
    TextView keye;

    Graph graph;
    ScaleGestureDetector scaler;
    GestureDetector mover;

    /**
     * Fractions of the view height and width at which y = 0 and x = 0 fall; values outside 0..1
     * put that axis off-screen.
     */
    double xAxis;
    double yAxis;

    TextView coordboxx;
    TextView coordboxy;

    /**
     * Last toast shown, kept so a newer toast or onPause can cancel it.
     */
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_graph);
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Intent ingraph = getIntent();
        calca = ingraph.getStringExtra("graphcalca");
        signsa = ingraph.getIntArrayExtra("signsa");
        numbersa = ingraph.getDoubleArrayExtra("numbersa");
        checkeda = ingraph.getBooleanExtra("checkeda", true);
        calcb = ingraph.getStringExtra("graphcalcb");
        signsb = ingraph.getIntArrayExtra("signsb");
        numbersb = ingraph.getDoubleArrayExtra("numbersb");
        checkedb = ingraph.getBooleanExtra("checkedb", true);
        calcc = ingraph.getStringExtra("graphcalcc");
        signsc = ingraph.getIntArrayExtra("signsc");
        numbersc = ingraph.getDoubleArrayExtra("numbersc");
        checkedc = ingraph.getBooleanExtra("checkedc", true);
        calcd = ingraph.getStringExtra("graphcalcd");
        signsd = ingraph.getIntArrayExtra("signsd");
        numbersd = ingraph.getDoubleArrayExtra("numbersd");
        checkedd = ingraph.getBooleanExtra("checkedd", true);
        calce = ingraph.getStringExtra("graphcalce");
        signse= ingraph.getIntArrayExtra("signse");
        numberse = ingraph.getDoubleArrayExtra("numberse");
        checkede = ingraph.getBooleanExtra("checkede", true);

        // graphKey and the three colour fields are instance fields set at construction, so their
        // initial values act as defaults when a setting is absent.
        SharedPreferences settings = getSharedPreferences("graphcalcsettings", 0);
        graphKey = settings.getBoolean("graphKey", graphKey);
        DRGState = settings.getInt("drg", CalculatorActivity.DEGREES);
        AColor = settings.getInt("AColor", Color.BLUE);
        BColor = settings.getInt("BColor", Color.RED);
        CColor = settings.getInt("CColor", Color.GREEN);
        DColor = settings.getInt("DColor", Color.MAGENTA);
        EColor = settings.getInt("EColor", Color.YELLOW);
        int lineWidth = settings.getInt("lineWidth", 2);
        int coordSize = settings.getInt("coordSize", 3);
        boolean lines = settings.getBoolean("lines", true);
        backgroundColor = settings.getInt("graphBackgroundColor", backgroundColor);
        axesColor = settings.getInt("graphAxesColor", axesColor);
        linesColor = settings.getInt("graphLinesColor", linesColor);

        scaler = new ScaleGestureDetector(GraphActivity.this, new Scaler());
        mover = new GestureDetector(GraphActivity.this, new Mover());
        // Long presses are switched off in this detector, so a held finger is not reported as a
        // long press by it.
        mover.setIsLongpressEnabled(false);

        graph = (Graph)findViewById(R.id.graphview);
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

        Typeface rob1 = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        graph.setFont(rob1);

        coordboxx = (TextView)findViewById(R.id.cursorx);
        coordboxx.setTypeface(rob1);
        coordboxy = (TextView)findViewById(R.id.cursory);
        coordboxy.setTypeface(rob1);

        keya = (TextView)findViewById(R.id.eqboxa);
        keya.setBackgroundColor(backgroundColor);
        keya.setTextColor(AColor);
        keya.setTypeface(rob1);
        keyb = (TextView)findViewById(R.id.eqboxb);
        keyb.setBackgroundColor(backgroundColor);
        keyb.setTextColor(BColor);
        keyb.setTypeface(rob1);
        keyc = (TextView)findViewById(R.id.eqboxc);
        keyc.setBackgroundColor(backgroundColor);
        keyc.setTextColor(CColor);
        keyc.setTypeface(rob1);
        keyd = (TextView)findViewById(R.id.eqboxd);
        keyd.setBackgroundColor(backgroundColor);
        keyd.setTextColor(DColor);
        keyd.setTypeface(rob1);
        keye = (TextView)findViewById(R.id.eqboxe);
        keye.setBackgroundColor(backgroundColor);
        keye.setTextColor(EColor);
        keye.setTypeface(rob1);

//get initial size. Have to wait for activity to load. See onGlobalLayoutListener

        x1 = MainGraphActivity.centreHorizontal - MainGraphActivity.width / 2.0;
        // Starts from the window kept in MainGraphActivity's static fields; for example, centre 0
        // and width 22 give x1 = -11 and x2 = 11.
        x2 = MainGraphActivity.centreHorizontal + MainGraphActivity.width / 2.0;
        y1 = MainGraphActivity.centreVertical - MainGraphActivity.height / 2.0;
        y2 = MainGraphActivity.centreVertical + MainGraphActivity.height / 2.0;

        // Validity returns the checked limits in the order x1, x2, y1, y2.
        double[] x1x2y1y2 = Validity.initialGraphCheck(x1, x2, y1, y2);
        x1 = x1x2y1y2[0];
        x2 = x1x2y1y2[1];
        y1 = x1x2y1y2[2];
        y2 = x1x2y1y2[3];

        // The cursor starts mid-width, and its y comes from equation a alone. It is NaN when a is
        // missing or evaluation throws.
        cursorx = (x1 + x2) / 2.0;

        if (calca != null) {
            try {
               cursory = Functions.graphCoord(signsa, numbersa, DRGState, cursorx);
            }
            catch (Exception e) {
                cursory = Double.NaN;
            }
        }
        else {
            cursory = Double.NaN;
        }
        // Coordinates are rounded to 10 significant figures, then formatted by the calculator's
        // display helpers.
        coordboxx.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorx, 10)))));
        coordboxy.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursory, 10)))));

        View graphtoplevel = findViewById(R.id.graphtoplevel);
        // Limits and ticks depend on the view's pixel size, which is known only after layout, so
        // GraphSetup is attached to the layout pass.
        graphtoplevel.getViewTreeObserver().addOnGlobalLayoutListener(new GraphSetup(this));

        SharedPreferences help = getSharedPreferences("helpShow", 0);
        boolean doHelp = help.getBoolean("GraphActivity", true);
        // The help dialog appears until onHelpClose stores false under this key.
        if (doHelp) {
            HelpDialogFragment helpFrag = new HelpDialogFragment();
            Bundle args = new Bundle();
            args.putString("helpText", getString(R.string.HelpGraph));
            helpFrag.setArguments(args);
            helpFrag.show(getSupportFragmentManager(), "taghelpfrag");
        }

        //put equations on screen

        if (checkeda && (graphKey || calca == null)) {
            if (calca == null) {
                keya.setText(getString(R.string.ssyntaxerror));
            } else {
                keya.setText(calca);
            }
        }
        else {
            LinearLayout key = (LinearLayout)findViewById(R.id.graphkey);
            key.removeView(findViewById(R.id.scrolleqa));
        }
        if (checkedb && (graphKey || calcb == null)) {
            if (calcb == null) {
                keyb.setText(getString(R.string.ssyntaxerror));
            } else {
                keyb.setText(calcb);
            }
        }
        else {
            LinearLayout key = (LinearLayout)findViewById(R.id.graphkey);
            key.removeView(findViewById(R.id.scrolleqb));
        }
        if (checkedc && (graphKey || calcc == null)) {
            if (calcc == null) {
                keyc.setText(getString(R.string.ssyntaxerror));
            } else {
                keyc.setText(calcc);
            }
        }
        else {
            LinearLayout key = (LinearLayout)findViewById(R.id.graphkey);
            key.removeView(findViewById(R.id.scrolleqc));
        }
        if (checkedd && (graphKey || calcd == null)) {
            if (calcd == null) {
                keyd.setText(getString(R.string.ssyntaxerror));
            } else {
                keyd.setText(calcd);
            }
        }
        else {
            LinearLayout key = (LinearLayout)findViewById(R.id.graphkey);
            key.removeView(findViewById(R.id.scrolleqd));
        }
        if (checkede && (graphKey || calce == null)) {
            if (calce == null) {
                keye.setText(getString(R.string.ssyntaxerror));
            } else {
                keye.setText(calce);
            }
        }
        else {
            LinearLayout key = (LinearLayout)findViewById(R.id.graphkey);
            key.removeView(findViewById(R.id.scrolleqe));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Records the device language. When English is forced and Validity agrees, it wraps the
        // context in an en-GB configuration: API 17+ builds a new configuration context, and older
        // releases update the existing resources in place.
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
        if (MainActivity.forceEnglish && Validity.isLanguage()) {
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            if (Build.VERSION.SDK_INT >= 17) {
                config.setLocale(locale);
                base = base.createConfigurationContext(config);
            }
            else {
                config.locale = locale;
                base.getResources().updateConfiguration(config, base.getResources().getDisplayMetrics());
            }
        }
        super.attachBaseContext(base);
    }

    /**
     * Fling state: cos and sin form the direction unit vector, speed is in pixels per second, and
     * timer holds the uptime of the previous frame.
     */
    double cos;
    double sin;
    long timer;
    double speed = 0.0;
    boolean isFling = false;
    boolean isCursor = false;
    Handler handler = new Handler();
    Flinger flinger = new Flinger();
    /**
     * Delay in milliseconds between fling frames.
     */
    long animRate = 1;
    Handler toastHandler = new Handler();
    ToastCancel toastCancel = new ToastCancel();

    /**
     * Defaults only; onCreate replaces them before anything is drawn.
     */
    double x1 = -11.0, x2 = 11.0, y1 = -11.0, y2 = 11.0; //limits to our plane
    /**
     * Snapshot taken before each zoom step so that a step past the size bounds can be undone.
     */
    double oldX1, oldX2, oldY1, oldY2;
    /**
     * Plane units per pixel, recomputed on every touch event from the current limits.
     */
    double xscale, yscale; //conversions from pixels to x and y values
    double cursorx, cursory;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running fling and a pending toast cancel so neither fires while the screen is
        // paused.
        handler.removeCallbacks(flinger);
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with ButtonClick.set in onStart, so the reference is held only while the activity
        // is visible.
        ButtonClick.remove();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ButtonClick.set(this);
    }

    public class Flinger implements Runnable {
        @Override
        public void run() {

            // Uses real elapsed time, so motion speed does not depend on how often frames actually
            // run.
            long interval = SystemClock.uptimeMillis() - timer;
            timer = SystemClock.uptimeMillis();

            // Speed drops by one pixel per second for every elapsed millisecond; 1500 after a 16
            // ms frame becomes 1484.
            speed -= (double) interval;
            if (speed < 0.0) {
                speed = 0.0;
            }

            // Pixel displacement for this frame, negated because the window moves opposite to the
            // content. For speed 1000, cos 1 and 10 ms, dx is -10 px; with xscale 0.05, x1 and x2
            // fall by 0.5.
            double dx = -speed * cos * ((double) interval) / 1000.0;
            double dy = -speed * sin * ((double) interval) / 1000.0;

            x1 += xscale * dx;
            x2 += xscale * dx;
            // Screen y grows downward, so the y limits move opposite in sign to x.
            y1 -= yscale * dy;
            y2 -= yscale * dy;

            // 201 is passed while moving and 1001 once motion stops; setGraph hands the value
            // straight to Functions.graph.
            setGraph(201);

            if (speed != 0.0) {
                handler.postDelayed(flinger, animRate);
            }
            else {
                isFling = false;
                setGraph(1001);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // A new touch stops any fling in progress.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(flinger);
            isFling = false;
        }

        scaler.onTouchEvent(event);

        // Computed after the scale detector but before the move detector, so onScroll, onFling and
        // onSingleTapUp use the limits as they are after any zoom.
        xscale = (x2 - x1) / (double) view.getWidth();
        yscale = (y2 - y1) / (double) view.getHeight();

        mover.onTouchEvent(event);

        // After a plain drag or pinch, one final redraw with 1001 is posted 1 ms later so it runs
        // after this event finishes. Taps set isCursor during mover.onTouchEvent, and flings
        // redraw on their own when they stop.
        if ((event.getAction() == MotionEvent.ACTION_UP) && !isFling && !isCursor) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    setGraph(1001);
                }
            }, 1);
        }
        isCursor = false;
        return true;
    }

    /**
     * Zooms about the centre of the visible window rather than the pinch point, one axis at a
     * time.
     */
    class Scaler implements ScaleGestureDetector.OnScaleGestureListener {

        double fx;
        double fy;
        double min;
        double sfx;
        double sfy;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

            oldY1 = y1;
            oldY2 = y2;
            oldX1 = x1;
            oldX2 = x2;

            // Minimum finger span of 20 density-scaled pixels. An axis whose span is below it in
            // either sample keeps its limits, so a vertical pinch does not wildly zoom x.
            min = MainActivity.density * 20.0f;

            // Previous span divided by current span. Spreading from 100 to 200 px gives 0.5, and x
            // from -10..10 about centre 0 becomes -5..5, a zoom in.
            sfx = scaleGestureDetector.getPreviousSpanX() / scaleGestureDetector.getCurrentSpanX();
            sfy = scaleGestureDetector.getPreviousSpanY() / scaleGestureDetector.getCurrentSpanY();

            fx = (x1 + x2) / 2.0;
            fy = (y1 + y2) / 2.0;

            if (((double) scaleGestureDetector.getPreviousSpanX() > min) && ((double) scaleGestureDetector.getCurrentSpanX() > min)) {
                x1 = fx - (fx - x1) * sfx;
                x2 = fx + (x2 - fx) * sfx;
            }

            if (((double) scaleGestureDetector.getPreviousSpanY() > min) && ((double) scaleGestureDetector.getCurrentSpanY() > min)) {
                y1 = fy - (fy - y1) * sfy;
                y2 = fy + (y2 - fy) * sfy;
            }

            // A zoom-in step is undone when the width drops below 1e-10 of the size of x1 or x2,
            // or below 1e-200, and a zoom-out step is undone past 1e210. For example, x1 = 1e6
            // with width 1e-5 is under 1e-4, so a further shrink is rejected.
            if (((x2 - x1) < oldX2 - oldX1) && ((x2 - x1 < Math.abs(x2 / 10000000000.0)) || (x2 - x1 < Math.abs(x1 / 10000000000.0)) || (x2 - x1 < 1.0e-200))
            || ((x2 - x1) > oldX2 - oldX1) && ((x2 - x1 > 1.0e210))) {
                x1 = oldX1;
                x2 = oldX2;
            }
            if ((y2 - y1 < oldY2 - oldY1) && ((y2 - y1 < Math.abs(y2 / 10000000000.0)) || (y2 - y1 < Math.abs(y1 / 10000000000.0)) || (y2 - y1 < 1.0e-200))
            || ((y2 - y1) > oldY2 - oldY1) && ((y2 - y1 > 1.0e210))) {
                y1 = oldY1;
                y2 = oldY2;
            }
            setGraph(201);

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        }
    }

    class Mover extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // distanceX is the previous minus the current finger x, so dragging right gives a
            // negative value and shifts the window left, making the content follow the finger.
            x1 += xscale * distanceX;
            x2 += xscale * distanceX;
            y1 -= yscale * distanceY;
            y2 -= yscale * distanceY;
            setGraph(201);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            isFling = true;
            // Splits the fling velocity into magnitude and unit direction, then halves the
            // starting speed. Velocity (3000, 4000) gives cos 0.6, sin 0.8 and a start speed of
            // 2500.
            speed = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
            sin = velocityY / speed;
            cos = velocityX / speed;
            speed /= 2.0;
            timer = SystemClock.uptimeMillis();
            handler.postDelayed(flinger, animRate);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            isCursor = true;
            // Only the tap's x is used; the cursor's y is equation a's value at that x.
            cursorx = x1 + xscale * e.getX();
            if (calca != null) {
                try {
                    cursory = Functions.graphCoord(signsa, numbersa, DRGState, cursorx);
                }
                catch (Exception except) {
                    cursory = Double.NaN;
                }
            }
            else {
                cursory = Double.NaN;
            }
            setCursor();
            graph.invalidate();
            coordboxx.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorx, 10)))));
            coordboxy.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursory, 10)))));
            return true;
        }
    }

    public void setTicks() {

        double dx;
        double dy;
        // Minor tick spacing is the power of ten at or below 0.05 * density * width. With density
        // 2 and width 22, 2.2 rounds down to spacing 1, so minor ticks fall every 1 and major
        // ticks every 10; y also scales by the view's width/height ratio.
        double xtickscale = Math.pow(10.0, Math.floor(Math.log10(.05 * (double) MainActivity.density * (x2 - x1))));
        double ytickscale = Math.pow(10.0, Math.floor(Math.log10(.05 * (double) MainActivity.density * ((double) graph.width / (double) graph.height) * (y2 - y1))));

        // Two extra slots cover the tick at or before x1 and the one past x2; a width of 22 with
        // spacing 1 needs 24.
        double[] xtickmini = new double[(int)((x2 - x1) / xtickscale + 2.0)];
        double[] ytickmini = new double[(int)((y2 - y1) / ytickscale + 2.0)];
        double[] xtickmajor = new double[(int)((x2 - x1) / (xtickscale * 10.0) + 2.0)];
        double[] ytickmajor = new double[(int)((y2 - y1) / (ytickscale * 10.0) + 2.0)];

        // Fractional part of the same logarithm, 0.342 in the example above, shifted into [0, 1)
        // because Java's % keeps the sign of a negative log.
        double xfraction = (Math.log10(.05 * (double) MainActivity.density * (x2 - x1))) % 1.0;
        double yfraction = (Math.log10(.05 * (double) MainActivity.density * (double) graph.width / (double) graph.height * (y2 - y1))) % 1.0;

        if (xfraction < 0.0) {
            xfraction += 1.0;
        }

        if (yfraction < 0.0) {
            yfraction += 1.0;
        }

        // The largest multiple of the spacing at or below the lower limit; x1 = -10.5 with spacing
        // 1 starts at -11.
        double ystart = (Math.floor(y1 / ytickscale) * ytickscale);
        double xstart = (Math.floor(x1 / xtickscale) * xtickscale);

        for (int i = 0; i < xtickmini.length; i++) {
            dx = ((double)i) * xtickscale + xstart - x1;
            // Stored as a fraction of the window, 0 at x1 and 1 at x2; entries outside 0..1 lie
            // off-screen.
            xtickmini[i] = dx / (x2 - x1);
        }

        for (int j = 0; j < ytickmini.length; j++) {
            dy = (double)j * ytickscale + ystart - y1;
            ytickmini[j] = dy / (y2 - y1);
        }

        double ystart10 = (Math.floor(y1 / (ytickscale * 10.0)) * (ytickscale * 10.0));
        double xstart10 = (Math.floor(x1 / (xtickscale * 10.0)) * (xtickscale * 10.0));

        for (int i = 0; i < xtickmajor.length; i++) {
            dx = (double)i * (xtickscale * 10.0) + xstart10 - x1;
            xtickmajor[i] = dx / (x2 - x1);
        }
        for (int j = 0; j < ytickmajor.length; j++) {
            dy = (double)j * (ytickscale * 10.0) + ystart10 - y1;
            ytickmajor[j] = dy / (y2 - y1);
        }

        //numbers are big as well

        double[] xnumber = new double[(int)((x2 - x1) / (xtickscale * 10.0) + 10.0)];
        double[] ynumber = new double[(int)((y2 - y1) / (ytickscale * 10.0) + 10.0)];
        double[] xnumberdis = new double[xnumber.length];
        double[] ynumberdis = new double[ynumber.length];

        for (int i = 0; i < xnumber.length; i++) {
            xnumber[i] = xstart10 - 5.0 * (xtickscale * 10.0) + (double)i * (xtickscale * 10.0);
            xnumberdis[i] = (xnumber[i] - x1) / (x2 - x1);
        }
        for (int i = 0; i < ynumber.length; i++) {
            ynumber[i] = ystart10 - (ytickscale * 10.0) * 5.0 + (double)i * (ytickscale * 10.0);
            ynumberdis[i] = (ynumber[i] - y1) / (y2 - y1);
        }

        graph.setNumbers(xnumber, xnumberdis, ynumber, ynumberdis, xfraction, yfraction, xtickscale * 10.0, ytickscale * 10.0);

        graph.setTicks(xtickmini, ytickmini, xfraction, yfraction, xtickmajor, ytickmajor);

        // Tick and cursor positions are both window fractions, so the cursor must be re-placed
        // whenever the limits change.
        setCursor();
    }

    public void setCursor() {

        // A NaN cursory gives a NaN vertical fraction; it is passed to Graph as is.
        graph.setCursor((cursorx - x1) / (x2 - x1), (cursory - y1) / (y2 - y1));
    }

    public void setGraph(int keep) {

        // Equation a is sampled before the axes and ticks, but its points go to Graph last, after
        // setY1Y2. Failures are swallowed, so yvalsa keeps its previous array.
        if (calca != null) {
            try {
                yvalsa = Functions.graph(signsa, numbersa, DRGState, x1, y1, x2, y2, keep);
                graph.setSingularitiesA(Functions.graphAnalysis(x1, x2, y1, y2, yvalsa, signsa, numbersa, DRGState));
            } catch (Exception e) {
            }
        }

        // For x1 = -11 and x2 = 11, x = 0 sits at 0.5 of the width.
        yAxis = -x1 / (x2 - x1);
        xAxis = -y1 / (y2 - y1);
        graph.setAxis(xAxis, yAxis);
        setTicks();

        if (calcb != null) {
            try {
                yvalsb = Functions.graph(signsb, numbersb, DRGState, x1, y1, x2, y2, keep);
                graph.setSingularitiesB(Functions.graphAnalysis(x1, x2, y1, y2, yvalsb, signsb, numbersb, DRGState));
            } catch (Exception e) {
            }
            graph.setPointsb(yvalsb);
        }
        if (calcc != null) {
            try {
                yvalsc = Functions.graph(signsc, numbersc, DRGState, x1, y1, x2, y2, keep);
                graph.setSingularitiesC(Functions.graphAnalysis(x1, x2, y1, y2, yvalsc, signsc, numbersc, DRGState));
            } catch (Exception e) {
            }
            graph.setPointsc(yvalsc);
        }
        if (calcd != null) {
            try {
                yvalsd = Functions.graph(signsd, numbersd, DRGState, x1, y1, x2, y2, keep);
                graph.setSingularitiesD(Functions.graphAnalysis(x1, x2, y1, y2, yvalsd, signsd, numbersd, DRGState));
            } catch (Exception e) {
            }
            graph.setPointsd(yvalsd);
        }
        if (calce != null) {
            try {
                yvalse = Functions.graph(signse, numberse, DRGState, x1, y1, x2, y2, keep);
                graph.setSingularitiesE(Functions.graphAnalysis(x1, x2, y1, y2, yvalse, signse, numberse, DRGState));
            } catch (Exception e) {
            }
            graph.setPointse(yvalse);
        }
        graph.setY1Y2(y1, y2);
        graph.setPoints(yvalsa);

    }

    @Override
    public void onDialogResult(String result) {

        // result must parse with Double.parseDouble, and otherwise NumberFormatException
        // propagates; the cursor then moves to that x without changing the window.
        cursorx = Double.parseDouble(result);
        if (calca != null) {
            try {
                cursory = Functions.graphCoord(signsa, numbersa, DRGState, cursorx);
            }
            catch (Exception e) {
                cursory = Double.NaN;
            }
        }
        else {
            cursory = Double.NaN;
        }
        setCursor();
        graph.invalidate();
        coordboxx.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorx, 10)))));
        coordboxy.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursory, 10)))));
    }

    @Override
    public boolean onLongClick(View view) {

        // The number pad's entry comes back through onDialogResult. Returning false leaves the
        // long click reported as not consumed.
        NumberPadDialogFragment numPad = new NumberPadDialogFragment();
        numPad.show(getSupportFragmentManager(), "tagnumpad");
        return false;
    }

    /**
     * Chooses whether rows of valid equations appear in the key; setting graphKey to true from the
     * settings shows them.
     */
    boolean graphKey = false;
    /**
     * Opaque light grey.
     */
    int backgroundColor = 0xFFF3F3F3;
    int axesColor = Color.BLACK;
    int linesColor = Color.GRAY;

    @Override
    public void onHelpClose(boolean viewAgain, int helpID) {

        // When viewAgain is true, the flag is stored as false, so onCreate skips the help dialog
        // from then on; helpID is not used.
        if (viewAgain) {
            getSharedPreferences("helpShow", 0).edit().putBoolean("GraphActivity", false).apply();
        }
    }

    @Override
    public void customToast(int type, long duration, String message, float textSize, int gravity, int x, int y) {

        // Cancels the earlier toast and its pending timed cancel, so only one custom toast is ever
        // scheduled at a time.
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null) {
            toast.cancel();
        }
        View custom_view = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));

        // Text size has a floor of 14.
        textSize = Math.max(textSize, 14f);

        TextView text = (TextView) custom_view.findViewById(R.id.text);
        Typeface rob = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        text.setTypeface(rob);
        text.setText(message);
        text.setTextSize(textSize);

        Paint textpaint = new Paint();
        textpaint.set(text.getPaint());
        // Line height plus 26 density-scaled pixels. Ascent -20, descent 5 and density 2 give 77,
        // so y moves up by 38, placing the toast's middle near the requested y.
        float textHeight = textpaint.getFontMetrics().descent - textpaint.getFontMetrics().ascent + MainActivity.density * 26.0f;
        y -= (int) (textHeight * .5f);

        toast = new Toast(this);
        toast.setGravity(gravity, x, y);
        // type is a Toast length constant. A positive duration additionally cancels the toast
        // early through toastCancel.
        toast.setDuration(type);
        toast.setView(custom_view);
        toast.show();
        if (duration > 0) {
            toastHandler.postDelayed(toastCancel, duration);
        }
    }

    class ToastCancel implements Runnable {
        public ToastCancel() {
        }
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
            }
        }
    }
}
