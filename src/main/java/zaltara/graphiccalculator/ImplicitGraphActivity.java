/*
 * Plots up to five implicit equations or inequalities (a to e) on a graph view that can be panned,
 * flung and pinch-zoomed. onCreate reads each equation's string, sign array and number array from
 * the Intent, reads styling from preferences, takes its starting bounds from MainGraphActivity's
 * static centre and size, and builds the on-screen key. While a drag, pinch or fling is in
 * progress, setGraph recomputes every curve on the UI thread at the `points` sample count. When
 * the finger lifts without a fling, or a fling stops, setThread starts a GraphThread that
 * recomputes at `resolution` samples and posts the results back to the UI thread. The bounds x1,
 * x2, y1, y2 are shared by all these paths, and the static stop flag tells a running GraphThread
 * to abandon its work once a new touch arrives or the activity pauses.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * The graph view sends its touch events here through OnTouchListener, and the help dialog reports
 * its close through HelpListener.
 */
public class ImplicitGraphActivity extends AppCompatActivity implements View.OnTouchListener, HelpDialogFragment.HelpListener {
    /**
     * Preferences and Intent extras must be read before the view setters and key labels below,
     * which use the colours and flags they produce.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // Full screen

        setContentView(R.layout.activity_implicit_graph);

        setVolumeControlStream(AudioManager.STREAM_MUSIC); // To control media volume with buttons

        Intent intent = getIntent();

        // If the extra is absent, the field default of 100 is kept; this is the sample count
        // handed to each GraphThread.
        resolution = intent.getIntExtra("resolution", resolution);
        // A null string is shown in the key as a syntax error, and setGraph and GraphThread then
        // skip that equation; a missing checked flag counts as true and a missing ineq flag keeps
        // the default false.
        calca = intent.getStringExtra("graphcalca");
        signsa = intent.getIntArrayExtra("signsa");
        numbersa = intent.getDoubleArrayExtra("numbersa");
        checkeda = intent.getBooleanExtra("checkeda", true);
        ineqA = intent.getBooleanExtra("ineqA", ineqA);
        ineqB = intent.getBooleanExtra("ineqB", ineqB);
        ineqC = intent.getBooleanExtra("ineqC", ineqC);
        ineqD = intent.getBooleanExtra("ineqD", ineqD);
        ineqE = intent.getBooleanExtra("ineqE", ineqE);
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

        SharedPreferences preferences = getSharedPreferences("graphcalcsettings", Context.MODE_PRIVATE);

        graphKey = preferences.getBoolean("graphKey", graphKey);
        DRGState = preferences.getInt("drg", CalculatorActivity.DEGREES);
        AColor = preferences.getInt("AColor", Color.BLUE);
        BColor = preferences.getInt("BColor", Color.RED);
        CColor = preferences.getInt("CColor", Color.GREEN);
        DColor = preferences.getInt("DColor", Color.MAGENTA);
        EColor = preferences.getInt("EColor", Color.YELLOW);
        int lineWidth = preferences.getInt("lineWidth", 2);
        int coordSize = preferences.getInt("coordSize", 3);
        boolean lines = preferences.getBoolean("lines", true);
        backgroundColor = preferences.getInt("graphBackgroundColor", backgroundColor);
        axesColor = preferences.getInt("graphAxesColor", axesColor);
        linesColor = preferences.getInt("graphLinesColor", linesColor);


        // Long press is turned off because GestureDetector stops reporting scrolls after a long
        // press, and a drag that starts with a held finger would otherwise not pan.
        scaler = new ScaleGestureDetector(this, new Scaler());
        mover = new GestureDetector(this, new Mover());
        mover.setIsLongpressEnabled(false);

        graph = findViewById(R.id.impgraphview);
        graph.setxHorizontal(preferences.getBoolean("xHorizontal", true));
        graph.setAxisOnTop(preferences.getBoolean("axisOnTop", false));

        graph.setOnTouchListener(this);

        graph.setBackgroundColor(backgroundColor);
        graph.setAxesColor(axesColor);
        graph.setLinesColor(linesColor);
        graph.setEquationColors(AColor, BColor, CColor, DColor, EColor);
        graph.setLines(lines);
        graph.setLineThickness(lineWidth);
        graph.setCursorSize(coordSize);

        Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        graph.setFont(tf);

        keya = findViewById(R.id.eqboxa);
        keya.setBackgroundColor(backgroundColor);
        keya.setTextColor(AColor);
        keya.setTypeface( tf );

        keyb = findViewById(R.id.eqboxb);
        keyb.setBackgroundColor(backgroundColor);
        keyb.setTextColor(BColor);
        keyb.setTypeface( tf );

        keyc = findViewById(R.id.eqboxc);
        keyc.setBackgroundColor(backgroundColor);
        keyc.setTextColor(CColor);
        keyc.setTypeface( tf );

        keyd = findViewById(R.id.eqboxd);
        keyd.setBackgroundColor(backgroundColor);
        keyd.setTextColor(DColor);
        keyd.setTypeface( tf );

        keye = findViewById(R.id.eqboxe);
        keye.setBackgroundColor(backgroundColor);
        keye.setTextColor(EColor);
        keye.setTypeface( tf );

        // The view is centred on MainGraphActivity's centre with its width and height; for
        // example, a centre of 0 and a width of 22 give x1 = -11 and x2 = 11, which match the
        // field defaults. The array returned below is read in the order x1, x2, y1, y2.
        x1 = MainGraphActivity.centreHorizontal - MainGraphActivity.width / 2.0;
        x2 = MainGraphActivity.centreHorizontal + MainGraphActivity.width / 2.0;
        y1 = MainGraphActivity.centreVertical - MainGraphActivity.height / 2.0;
        y2 = MainGraphActivity.centreVertical + MainGraphActivity.height / 2.0;

        double[] bounds = Validity.initialGraphCheck(x1, x2, y1, y2);

        x1 = bounds[0];
        x2 = bounds[1];
        y1 = bounds[2];
        y2 = bounds[3];

        // ImplicitGraphSetUp is registered with this activity as a global-layout listener, so it
        // runs once the view tree has been measured and laid out.
        final View content = findViewById(R.id.impgraphtoplevel);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ImplicitGraphSetUp(this));

        SharedPreferences helpPreferences = getSharedPreferences("helpShow", Context.MODE_PRIVATE);

        // The help dialog keeps appearing until onHelpClose writes false under this same key.
        if (helpPreferences.getBoolean("ImplicitGraphActivity", true)) {
            HelpDialogFragment helpDialogFragment = new HelpDialogFragment();
            Bundle args = new Bundle();
            args.putString("helpText", getString(R.string.HelpImplicitGraph));
            helpDialogFragment.setArguments(args);
            helpDialogFragment.show(getSupportFragmentManager(), "taghelpfrag");
        }

        // A key row is kept only when its equation is checked and either the key preference is on
        // or the string is null, so a checked equation with a syntax error is always listed; any
        // other row's scroll container is removed from the key layout. Example: checked, graphKey
        // false and a valid calca remove the row.
        if (checkeda && (graphKey || calca == null)) {
            if (calca == null) keya.setText(getString(R.string.ssyntaxerror));
            else keya.setText(calca);
        } else ((LinearLayout) findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqa));
        if (checkedb && (graphKey || calcb == null)) {
            if (calcb == null) keyb.setText(getString(R.string.ssyntaxerror));
            else keyb.setText(calcb);
        } else ((LinearLayout) findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqb));
        if (checkedc && (graphKey || calcc == null)) {
            if (calcc == null) keyc.setText(getString(R.string.ssyntaxerror));
            else keyc.setText(calcc);
        } else ((LinearLayout) findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqc));
        if (checkedd && (graphKey || calcd == null)) {
            if (calcd == null) keyd.setText(getString(R.string.ssyntaxerror));
            else keyd.setText(calcd);
        } else ((LinearLayout) findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqd));
        if (checkede && (graphKey || calce == null)) {
            if (calce == null) keye.setText(getString(R.string.ssyntaxerror));
            else keye.setText(calce);
        } else ((LinearLayout) findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqe));


    }

    /**
     * Runs before onCreate. It records the device language, then wraps the context in an en-GB
     * locale when forceEnglish and Validity.isLanguage() are both true. API 17 and above use
     * createConfigurationContext; older versions update the existing resources in place.
     */
    protected void attachBaseContext(Context newBase){ // Sets the language to English if the app is not in English but forceEnglish is true
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();

        if(MainActivity.forceEnglish && Validity.isLanguage()){
            Locale locale = new Locale("en", "GB");

            Configuration config = new Configuration();

            if(Build.VERSION.SDK_INT >= 17) {
                config.setLocale(locale);
                Context context = newBase.createConfigurationContext(config);
                super.attachBaseContext(context);
            } else {
                config.locale = locale;
                newBase.getResources().updateConfiguration(config, newBase.getResources().getDisplayMetrics());
                super.attachBaseContext(newBase);
            }
        } else {
            super.attachBaseContext(newBase);
        }
    }

    GestureDetector mover;
    ScaleGestureDetector scaler;
    /**
     * Bounds from before the current pinch step, so Scaler can restore them when a zoom goes past
     * its limits.
     */
    double oldX1, oldX2, oldY1, oldY2;
    Graph graph;
    /**
     * There is a single Flinger instance so that handler.removeCallbacks can cancel any pending
     * frame.
     */
    Flinger flinger = new Flinger();
    Handler handler = new Handler();
    /**
     * cos and sin hold the fling's unit direction, speed is its current speed in pixels per
     * second, and xscale and yscale convert pixels to graph units; onTouch updates the scales on
     * every event.
     */
    double cos, sin, speed = 0, xscale ,yscale;
    boolean isFling = false;
    /**
     * animRate is the delay in milliseconds between fling frames, and timer is the uptime of the
     * previous frame.
     */
    long animRate = 1, timer;
    int backgroundColor = 0xFFF3F3F3;
    int axesColor = 0xFF000000;
    int linesColor = 0xFF888888;
    int resolution = 100;
    double[] numbersa, numbersb , numbersc, numbersd, numberse;
    int[] signsa, signsb, signsc, signsd, signse;
    /**
     * Sample count passed to setGraph for the quick redraws during gestures and flings.
     */
    int points;
    TextView keya, keyb, keyc, keyd, keye;
    int AColor, BColor, CColor, DColor, EColor;
    boolean graphKey = false;
    String calca, calcb, calcc, calcd, calce;
    int DRGState;
    /**
     * For each equation, the flag chooses between the inequality marching-squares path (a
     * float[][] result) and the curve path (a float[] result).
     */
    boolean ineqA = false, ineqB = false, ineqC = false, ineqD = false, ineqE = false;
    float[][] inequalityA, inequalityB ,inequalityC , inequalityD , inequalityE;
    /**
     * The thread-prefixed arrays are written only by GraphThread, and the plain ones only by
     * setGraph, so the two paths never share a buffer.
     */
    float[][] threadinequalityA, threadinequalityB ,threadinequalityC , threadinequalityD , threadinequalityE;
    float[] yvalsa, yvalsb, yvalsc, yvalsd, yvalse;
    float[] threadyvalsa, threadyvalsb, threadyvalsc, threadyvalsd, threadyvalse;
    boolean checkeda, checkedb, checkedc, checkedd, checkede;
    /**
     * xAxis and yAxis give the position of y = 0 and x = 0 as a fraction of the view's height and
     * width.
     */
    double y1 =  -11, y2 = 11, x1 = -11, x2 = 11, xAxis, yAxis;
    GraphThread graphThread;
    /**
     * When true, any GraphThread that is running returns at its next check and does not publish;
     * it starts out true.
     */
    public static boolean stop = true;

    @Override
    protected void onPause(){
        super.onPause();
        handler.removeCallbacks(flinger);
        stop = true;
    }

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

    /**
     * Returns true for every event so that the view keeps delivering the gesture up to ACTION_UP.
     */
    public boolean onTouch(View view, MotionEvent event){

        // A new touch halts the background plot and any fling, so the finger takes control at
        // once.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(graphThread != null) stop = true;
            handler.removeCallbacks(flinger);
            isFling = false;
        }

        scaler.onTouchEvent(event);

        // The scales are computed after the scaler may have changed the bounds and before the
        // mover uses them. Example: a 22-unit range across 1100 px gives 0.02 units per pixel, so
        // a 50 px drag pans by 1 unit.
        xscale = (x2 - x1) / view.getWidth();
        yscale = (y2 - y1) / view.getHeight();

        mover.onTouchEvent(event);

        // A fling starts its own thread when it stops, so only a plain release starts the
        // higher-resolution plot here.
        if(event.getAction() == MotionEvent.ACTION_UP && !isFling) setThread();

        return true;
    }

    public void setThread(){ // Wait for thread to finish
        // Spins until the previous thread exits; that thread returns soon because stop was raised
        // on ACTION_DOWN. Lowering stop afterwards lets the new thread publish its results.
        while (graphThread != null && graphThread.isAlive()){}
        stop = false;
        graphThread = new GraphThread(resolution);
        graphThread.start();
    }

    public void setTicks(){ // Set the numbers on the x and y axes
        // The tick step is the power of ten at or below density * 0.05 * range. Example: density 2
        // and a width of 22 give 2.2, floor(log10) = 0, so the step is 1 and the array holds 24
        // minor ticks. The y value is also multiplied by width/height.
        double xTickSep = Math.pow(10,Math.floor(Math.log10(MainActivity.density * 0.05 * (x2 - x1)))); // 0.05 is the minimum separation to separate ticks in dp for x axis
        double yTickSep = Math.pow(10,Math.floor(Math.log10(MainActivity.density * 0.05 * (graph.width / (double) graph.height) * (y2 - y1))));
        // 0.05 * width / height is minimum separation to separate ticks in dp for y axis

        double[] xTicks = new double[(int) ((x2 - x1) / xTickSep + 2)];
        double[] yTicks = new double[(int) ((y2 - y1)/ yTickSep + 2)];
        double[] xMajorTicks = new double[(int)((x2 - x1) / (xTickSep * 10) + 2)];
        double[] yMajorTicks = new double[(int)((y2 - y1) / (yTickSep * 10) + 2)];

        // The fractional part of the same logarithm is passed on for choosing decimal places.
        // Java's % keeps the sign, so a result such as -0.3 is shifted to 0.7.
        double fmodx = Math.log10(MainActivity.density * 0.05 * (x2 - x1)) % 1; // These are to set the decimal places
        double fmody = Math.log10(MainActivity.density * 0.05 * (double) graph.width / (double) graph.height * (y2 - y1)) % 1;

        if(fmodx < 0) fmodx++;
        if(fmody < 0) fmody++;

        // The first tick is snapped to the multiple of the step at or below x1, so ticks line up
        // with 0. Positions are stored as fractions of the range: x1 = -11.3, x2 = 11 and step 1
        // give -12, at (-12 + 11.3) / 22.3 ≈ -0.03, just off the left edge.
        double firstxTick = Math.floor(x1 / xTickSep) * xTickSep; // To make sure that the first tick is the correct distance from 0
        double firstyTick = Math.floor(y1 / yTickSep) * yTickSep;

        for(int i = 0; i < xTicks.length; i++) xTicks[i] = (firstxTick + i * xTickSep - x1) / (x2 - x1);
        for(int i = 0; i < yTicks.length; i++) yTicks[i] = (firstyTick + i * yTickSep - y1) / (y2 - y1);

        // Major ticks repeat the same snapping with a step ten times larger.
        firstxTick = Math.floor(x1 / (xTickSep * 10)) * (xTickSep * 10);
        firstyTick = Math.floor(y1 / (yTickSep * 10)) * (yTickSep * 10);

        for(int i = 0; i < xMajorTicks.length; i++) xMajorTicks[i] = (firstxTick + i * (xTickSep * 10) - x1) / (x2 - x1);
        for(int i = 0; i < yMajorTicks.length; i++) yMajorTicks[i] = (firstyTick + i * (yTickSep * 10) - y1) /(y2 - y1);

        // Labels start five major steps before the first major tick and add ten extra entries, so
        // the visible range is covered even when part of it is off screen; xNumbersd holds each
        // label's fractional position.
        double[] xNumbers = new double[(int)((x2 - x1) / (xTickSep * 10) + 10)];
        double[] yNumbers = new double[(int)((y2 - y1) / (yTickSep * 10) + 10)];
        double[] xNumbersd = new double[xNumbers.length];
        double[] yNumbersd = new double[yNumbers.length];

        for(int i = 0; i < xNumbers.length; i++){
            xNumbers[i] = firstxTick - 5 * (xTickSep * 10) + i * (xTickSep * 10);
            xNumbersd[i] = (xNumbers[i] - x1) / (x2 - x1);
        }
        for(int i = 0; i < yNumbers.length; i++){
            yNumbers[i] = firstyTick - 5 * (yTickSep * 10) + i * (yTickSep * 10);
            yNumbersd[i] = (yNumbers[i] - y1) / (y2 - y1);
        }

        graph.setNumbers(xNumbers, xNumbersd, yNumbers, yNumbersd, fmodx, fmody, xTickSep*10, yTickSep*10);
        graph.setTicks(xTicks, yTicks, fmodx, fmody, xMajorTicks, yMajorTicks);
    }

    /**
     * points2 scales the row count by height/width so the grid cells stay square; for example, 50
     * points on a 1000×2000 view give 100 rows. Any exception from the solver leaves null results,
     * which are then handed to the graph.
     */
    public void setGraph(int points){ // Computes and draws the graph points on the calling thread

        int points2 = points * graph.height / graph.width; // Keeps display square

        if(calca != null) try {
            // Equation A is computed before the axes and ticks are set, but it is handed to the
            // view last, after B to E.
            if(ineqA) inequalityA = MarchingSquaresInequality.drawCoords(signsa, numbersa, DRGState, x1, y1, x2, y2, points, points2, graph.width, graph.height);
            else yvalsa = MarchingSquares.drawCoords(signsa, numbersa, DRGState, x1, y1, x2, y2, points, points2, graph.width, graph.height);
        } catch (Exception ignored){yvalsa = null; inequalityA = null;}

        // With x1 = -11 and x2 = 11, the y axis sits at 0.5 of the width; values outside 0 to 1
        // mean that axis is off screen.
        yAxis = -x1 / (x2 - x1);
        xAxis =  -y1 / (y2 - y1);
        graph.setAxis(xAxis, yAxis);
        setTicks();

        if(calcb != null) {
            try {
                if(ineqB) inequalityB = MarchingSquaresInequality.drawCoords(signsb, numbersb, DRGState, x1, y1, x2, y2, points, points2, graph.width, graph.height);
                else yvalsb = MarchingSquares.drawCoords(signsb, numbersb, DRGState, x1, y1, x2, y2, points, points2, graph.width, graph.height);
            } catch (Exception ignored){yvalsb = null; inequalityB = null;}

            if(ineqB) graph.setInequalityB(inequalityB);
            else graph.setImplicitPointsb(yvalsb);
        }

        if(calcc != null) {
            try {
                if(ineqC) inequalityC = MarchingSquaresInequality.drawCoords(signsc, numbersc, DRGState, x1, y1, x2, y2, points, points2, graph.width, graph.height);
                else yvalsc = MarchingSquares.drawCoords(signsc, numbersc, DRGState, x1, y1, x2, y2, points, points2, graph.width, graph.height);
            } catch (Exception ignored){yvalsc = null; inequalityC = null;}
            if(ineqC) graph.setInequalityC(inequalityC);
            else graph.setImplicitPointsc(yvalsc);
        }

        if(calcd != null) {
            try {
                if(ineqD) inequalityD = MarchingSquaresInequality.drawCoords(signsd, numbersd, DRGState, x1, y1, x2, y2, points, points2, graph.width, graph.height);
                else yvalsd = MarchingSquares.drawCoords(signsd, numbersd, DRGState, x1, y1, x2, y2, points, points2, graph.width, graph.height);
            } catch (Exception ignored){yvalsd = null; inequalityD = null;}
            if(ineqD) graph.setInequalityD(inequalityD);
            else graph.setImplicitPointsd(yvalsd);
        }

        if(calce != null) {
            try {
                if(ineqE) inequalityE = MarchingSquaresInequality.drawCoords(signse, numberse, DRGState, x1, y1, x2, y2, points, points2, graph.width, graph.height);
                else yvalse = MarchingSquares.drawCoords(signse, numberse, DRGState, x1, y1, x2, y2, points, points2, graph.width, graph.height);
            } catch (Exception ignored){yvalse = null; inequalityE = null;}
            if(ineqE) graph.setInequalityE(inequalityE);
            else graph.setImplicitPointse(yvalse);
        }

        // A is always handed over, even when calca is null, in which case the arrays nulled at the
        // end of the previous call are passed.
        if(ineqA) graph.setInequalityA(inequalityA);
        else graph.setImplicitPointsa(yvalsa);

        // Every result is dropped once the view has it, so a later call that skips an equation
        // does not pick up an earlier array.
        inequalityA = inequalityB = inequalityC = inequalityD = inequalityE = null;
        yvalsa = yvalsb = yvalsc = yvalsd = yvalse = null;
    }

    /**
     * Each frame subtracts the elapsed milliseconds from speed, so the fling slows by 1000 px/s
     * every second. Example: at 1500 px/s, a 16 ms frame leaves 1484 and moves 1484 × 0.016 ≈ 23.7
     * px along the direction, which is converted with xscale and yscale. The sign makes the
     * content follow the finger, and y is subtracted because screen y grows downward.
     */
    public class Flinger implements Runnable{
        public void run(){
            double interval = SystemClock.uptimeMillis() - timer;
            timer = SystemClock.uptimeMillis();
            speed -= interval;

            if(speed < 0) speed = 0;

            double xd = -speed * cos * interval / 1000;
            double yd = -speed * sin * interval / 1000;

            x1 += (xscale) * xd;
            x2 += (xscale) * xd;
            y1 -= (yscale) * yd;
            y2 -= (yscale) * yd;

            setGraph(points);

            // When speed reaches 0, isFling is cleared and setThread runs the full-resolution
            // plot.
            if(speed != 0) handler.postDelayed(flinger , animRate);
            else {
                isFling = false;
                setThread();
            }
        }
    }

    /**
     * onScroll's distances are the previous minus the current pixel positions, so dragging right
     * shifts both x bounds down and the content follows the finger.
     */
    class Mover extends GestureDetector.SimpleOnGestureListener{
        public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
            x1 += xscale * distanceX;
            x2 += xscale * distanceX;
            y1 -= yscale * distanceY;
            y2 -= yscale * distanceY;

            setGraph(points);

            return true;
        }

        /**
         * Splits the velocity into a unit direction and a magnitude, then halves it. Example:
         * velocities of 3000 and 4000 give a speed of 5000, cos 0.6 and sin 0.8, and a starting
         * speed of 2500. Setting isFling keeps onTouch from starting a thread on release.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
            isFling = true;
            speed = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
            sin = velocityY / speed;
            cos = velocityX / speed;
            speed /= 2;
            timer = SystemClock.uptimeMillis();
            handler.postDelayed(flinger, animRate);

            return true;
        }
    }


    /**
     * Zooms about the centre of the current bounds, not the pinch focus. Each axis scales by
     * previous span / current span, so spreading from 200 to 250 px gives 0.8 and turns a width of
     * 22 into 17.6. An axis is scaled only when both of its spans exceed 20 dp in pixels, which
     * avoids dividing by a near-zero span.
     */
    class Scaler implements ScaleGestureDetector.OnScaleGestureListener{
        double min, sfx, sfy, fx, fy;

        public void onScaleEnd(ScaleGestureDetector detector){

        }
        public boolean onScale(ScaleGestureDetector detector){
            oldY1 = y1;
            oldY2 = y2;
            oldX1 = x1;
            oldX2 = x2;

            min = 20 * MainActivity.density;
            sfx = detector.getPreviousSpanX() / detector.getCurrentSpanX();
            sfy = detector.getPreviousSpanY() / detector.getCurrentSpanY();
            fx = (x1 + x2) / 2;
            fy = (y1 + y2) / 2;

            if(detector.getPreviousSpanX() > min && detector.getCurrentSpanX() > min){
                x1 = fx - (fx - x1) * sfx;
                x2 = fx + (x2 - fx) * sfx;
            }

            if(detector.getPreviousSpanY() > min && detector.getCurrentSpanY() > min){
                y1 = fy - (fy - y1) * sfy;
                y2 = fy + (y2 - fy) * sfy;
            }

            // For these limits, it moves from the previous bounds, rather than just setting a limit because
            // this way you can still move away from the limits using a pinch

            if ((x2 - x1 < oldX2 - oldX1 && (x2 - x1 < Math.abs(x2 / 10000000000.0) ||  x2 - x1 < Math.abs(x1 / 10000000000.0) ||  x2 - x1 < 1E-200)) ||
                    (x2 - x1 > oldX2 - oldX1 && x2 - x1 > 1E210)) { // Goes too small or large
                // A shrinking range is rejected once it falls below 1e-10 of either bound's
                // magnitude or below 1e-200; for example, near x = 1,000,000 the width cannot drop
                // under 0.0001. A growing range is rejected above 1e210.
                x1 = oldX1;
                x2 = oldX2;
            }
            if ((y2 - y1 < oldY2 - oldY1 && (y2 - y1 < Math.abs(y2 / 10000000000.0) ||  y2 - y1 < Math.abs(y1 / 10000000000.0) ||  y2 - y1 < 1E-200)) ||
                    (y2 - y1 > oldY2 - oldY1 && y2 - y1 > 1E210)) { // Goes too small or large
                y1 = oldY1;
                y2 = oldY2;
            }

            // Every pinch step redraws at the quick sample count.
            setGraph(points);

            return true;
        }
        public boolean onScaleBegin(ScaleGestureDetector detector){


            return true;
        }

    }

    /**
     * Runs the same computation as setGraph with the thread-only buffers, reading the shared
     * bounds directly. It checks stop between equations so that a new touch ends it early.
     */
    class GraphThread extends Thread{ // Plots the graph in a separate thread
        int nPoints;

        public GraphThread(int nPoints){
            this.nPoints = nPoints;
        }

        public void run(){

            int nPoints2 = nPoints * graph.height / graph.width;

            if(calca != null) try {
                if(ineqA) threadinequalityA = MarchingSquaresInequality.drawThreadCoords(signsa, numbersa, DRGState, x1, y1, x2, y2, nPoints, nPoints2, graph.width, graph.height);
                else threadyvalsa = MarchingSquares.drawThreadCoords(signsa, numbersa, DRGState, x1, y1, x2, y2, nPoints, nPoints2, graph.width, graph.height);
            } catch (Exception ignored){threadyvalsa = null; threadinequalityA = null;}
            else {threadyvalsa = null; threadinequalityA = null;}

            if(stop) return;

            if(calcb != null) try {
                if(ineqB) threadinequalityB = MarchingSquaresInequality.drawThreadCoords(signsb, numbersb, DRGState, x1, y1, x2, y2, nPoints, nPoints2, graph.width, graph.height);
                else threadyvalsb = MarchingSquares.drawThreadCoords(signsb, numbersb, DRGState, x1, y1, x2, y2, nPoints, nPoints2, graph.width, graph.height);
            } catch (Exception ignored){threadyvalsb = null; threadinequalityB = null;}
            else{threadyvalsb = null; threadinequalityB = null;}

            if(stop) return;

            if(calcc != null) try {
                if(ineqC) threadinequalityC = MarchingSquaresInequality.drawThreadCoords(signsc, numbersc, DRGState, x1, y1, x2, y2, nPoints, nPoints2, graph.width, graph.height);
                else threadyvalsc = MarchingSquares.drawThreadCoords(signsc, numbersc, DRGState, x1, y1, x2, y2, nPoints, nPoints2, graph.width, graph.height);
            } catch (Exception ignored){threadyvalsc = null; threadinequalityC = null;}
            else{threadyvalsc = null; threadinequalityC = null;}

            if(stop) return;

            if(calcd != null) try {
                if(ineqD) threadinequalityD = MarchingSquaresInequality.drawThreadCoords(signsd, numbersd, DRGState, x1, y1, x2, y2, nPoints, nPoints2, graph.width, graph.height);
                else threadyvalsd = MarchingSquares.drawThreadCoords(signsd, numbersd, DRGState, x1, y1, x2, y2, nPoints, nPoints2, graph.width, graph.height);
            } catch (Exception ignored){threadyvalsd = null; threadinequalityD = null;}
            else{threadyvalsd = null; threadinequalityD = null;}

            if(stop) return;

            if(calce != null) try {
                if(ineqE) threadinequalityE = MarchingSquaresInequality.drawThreadCoords(signse, numberse, DRGState, x1, y1, x2, y2, nPoints, nPoints2, graph.width, graph.height);
                else threadyvalse = MarchingSquares.drawThreadCoords(signse, numberse, DRGState, x1, y1, x2, y2, nPoints, nPoints2, graph.width, graph.height);
            } catch (Exception ignored){threadyvalse = null; threadinequalityE = null;}
            else{threadyvalse = null; threadinequalityE = null;}

            if(stop) return;

            // The graph setters and setTicks change the view, so they run on the UI thread.
            runOnUiThread(new Runnable(){
                public void run(){
                    // stop is checked again because a touch may arrive between posting this
                    // Runnable and running it. The order applying A last matches setGraph.
                    if(stop) return;

                    yAxis = -x1 / (x2 - x1);
                    xAxis =  -y1 / (y2 - y1);
                    graph.setAxis(xAxis, yAxis);
                    setTicks();

                    if(ineqB) graph.setInequalityB(threadinequalityB);
                    else graph.setImplicitPointsb(threadyvalsb);
                    if(ineqC) graph.setInequalityC(threadinequalityC);
                    else graph.setImplicitPointsc(threadyvalsc);
                    if(ineqD) graph.setInequalityD(threadinequalityD);
                    else graph.setImplicitPointsd(threadyvalsd);
                    if(ineqE) graph.setInequalityE(threadinequalityE);
                    else graph.setImplicitPointse(threadyvalse);
                    if(ineqA) graph.setInequalityA(threadinequalityA);
                    else graph.setImplicitPointsa(threadyvalsa);
                }
            });
        }
    }

    @Override
    public void onHelpClose(boolean dontShow, int id){
        if(dontShow) getSharedPreferences("helpShow", Context.MODE_PRIVATE).edit().putBoolean("ImplicitGraphActivity", false).apply();
    }
}
