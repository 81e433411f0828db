/*
 * Shows one function's graph with a tangent line at a chosen x, and reports that x, the function's
 * value there and its gradient. The expression tokens come from the launching Intent, colours and
 * display options from shared preferences, and the starting window from MainGraphActivity's static
 * centre and size. Each touch goes first to a pinch scaler and then to a gesture detector.
 * Pinching, dragging and flinging move the window bounds x1, x2, y1 and y2 and redraw with scan
 * 201, and a settled view redraws with scan 1001. A tap or a number-pad entry passes an x to
 * gradientSet, which evaluates the derivative and the y value, stores them and redraws the
 * tangent.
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class DerivitiveGraphActivity extends AppCompatActivity implements View.OnTouchListener, View.OnLongClickListener, DialogListener, HelpDialogFragment.HelpListener, CustomToast {

    /**
     * Visible window in graph units. These defaults are replaced in onCreate by
     * MainGraphActivity's window after Validity has checked it.
     */
    double x1 = -11;
    double x2 = 11;
    double y1 = -11;
    double y2 = 11;
    /**
     * Expression token arrays that are passed unchanged to every Functions call.
     */
    double[] numbersa;
    int[] signsa;
    /**
     * Graph units per pixel on each axis. onTouch recomputes them on every event, after scaling
     * and before scroll or tap handling, so pixel distances convert using the current window.
     */
    double xscale;
    double yscale;
    /**
     * Window saved by Scaler before each zoom step, so it can be restored if the new size is out
     * of range.
     */
    double oldX1, oldX2, oldY1, oldY2;
    /**
     * Fling speed in pixels per second (halved from the detector's velocity) and its unit
     * direction; timer is the uptime of the last fling frame.
     */
    double speed, cos, sin;
    long timer;
    boolean isFling;
    Graph graph;
    /**
     * Last sampled curve. It is only replaced after a successful Functions.graph call, so a
     * failing redraw keeps the previous curve.
     */
    double[] yvalsa;
    String calca;
    boolean checkeda;
    Handler handler = new Handler();
    Handler toastHandler = new Handler();
    ToastCancel toastCancel = new ToastCancel();
    Flinger flinger = new Flinger();
    TextView xValueBox, yValueBox, gradientResultBox;
    TextView keya;
    double xAxis, yAxis;
    ScaleGestureDetector scaler;
    GestureDetector mover;
    int DRGState, AColor, BColor;
    /**
     * Tangent point and slope. xValueSet turns true after the first successful evaluation and is
     * never cleared, so the tangent then follows every later pan and zoom.
     */
    double xValue, yValue, gradient;
    boolean xValueSet = false;
    boolean isTapped;
    /**
     * Delay in milliseconds between fling animation frames.
     */
    long animRate = 1;
    int backgroundColor = 0xFFF3F3F3; //graph
    int axesColor = 0xFF000000; //graph
    int linesColor = 0xFF888888; //graph
    Toast toast;
    boolean graphKey = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_derivitive_graph);
        setVolumeControlStream(AudioManager.STREAM_MUSIC); //set output as music so when you press the volume up button it controls music
        Intent intent = getIntent();
        calca = intent.getStringExtra("graphcalca");
        signsa = intent.getIntArrayExtra("signsa");
        numbersa = intent.getDoubleArrayExtra("numbersa");
        checkeda = intent.getBooleanExtra("checkeda", true);
        SharedPreferences settings = getSharedPreferences("graphcalcsettings", 0);
        graphKey = settings.getBoolean("graphKey", graphKey);
        DRGState = settings.getInt("drg", CalculatorActivity.DEGREES);
        AColor = settings.getInt("AColor", 0xFF0000FF);
        BColor = settings.getInt("BColor", 0xFFFF0000);
        boolean lines = settings.getBoolean("lines", true);
        int lineThickness = settings.getInt("lineWidth", 2);
        int coordSize = settings.getInt("coordSize", 3);
        backgroundColor = settings.getInt("graphBackgroundColor", backgroundColor); //graph
        axesColor = settings.getInt("graphAxesColor", axesColor); //graph
        linesColor = settings.getInt("graphLinesColor", linesColor); //graph
        scaler = new ScaleGestureDetector(this, new Scaler());
        mover = new GestureDetector(this, new Mover());
        mover.setIsLongpressEnabled(false);
        graph = findViewById(R.id.gradientgraphview);
        graph.setxHorizontal(settings.getBoolean("xHorizontal", true));
        graph.setAxisOnTop(settings.getBoolean("axisOnTop", false));
        xValueBox = findViewById(R.id.xvalue);
        yValueBox = findViewById(R.id.yvalue);
        keya = findViewById(R.id.eqboxa);
        keya.setBackgroundColor(backgroundColor);
        keya.setTextColor(AColor);
        gradientResultBox = findViewById(R.id.gradientresult);
        graph.setOnTouchListener(this);
        graph.setBackgroundColor(backgroundColor);
        graph.setAxesColor(axesColor);
        graph.setLinesColor(linesColor);
        graph.setEquationColors(AColor, BColor, Color.WHITE, Color.WHITE, Color.WHITE);
        graph.setLines(lines);
        graph.setLineThickness(lineThickness);
        graph.setCursorSize(coordSize);
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        graph.setFont(font);
        xValueBox.setTypeface(font);
        yValueBox.setTypeface(font);
        gradientResultBox.setTypeface(font);
        keya.setTypeface(font);
        // Places the cursor at mid-width with a NaN y before any point has been chosen.
        graph.setCursor(0.5, Double.NaN);
        x1 = MainGraphActivity.centreHorizontal - MainGraphActivity.width/2;
        x2 = MainGraphActivity.centreHorizontal + MainGraphActivity.width/2;
        y1 = MainGraphActivity.centreVertical - MainGraphActivity.height/2;
        y2 = MainGraphActivity.centreVertical + MainGraphActivity.height/2;
        // initialGraphCheck returns the corrected bounds in the order x1, x2, y1, y2.
        double temp[] = Validity.initialGraphCheck(x1, x2, y1, y2);
        x1 = temp[0];
        x2 = temp[1];
        y1 = temp[2];
        y2 = temp[3];
        ViewTreeObserver vto = this.findViewById(R.id.derivitivegraphtoplevel).getViewTreeObserver();
        // The listener runs once layout has given the views their sizes; setTicks divides by
        // graph.height.
        vto.addOnGlobalLayoutListener(new DerivitiveGraphSetUp(this));
        SharedPreferences prefs = getSharedPreferences("helpShow", Context.MODE_PRIVATE);
        boolean show = prefs.getBoolean("DerivitiveGraphActivity", true);
        // The help stays on until it is closed with "don't show again" (see onHelpClose).
        if (show) {
            HelpDialogFragment dialog = new HelpDialogFragment();
            Bundle args = new Bundle();
            args.putString("helpText", getString(R.string.HelpGradient));
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "taghelpfrag");
        }
        // The key shows only when the equation is enabled and either the key setting is on or the
        // expression failed to parse; a null calca shows the syntax-error text. In every other
        // case the key row is removed from the layout.
        if (checkeda && (graphKey || calca == null)) {
            if (calca == null) {
                keya.setText(getString(R.string.ssyntaxerror));
            } else {
                keya.setText(calca);
            }
        } else {
            View oldView = findViewById(R.id.scrolleqa);
            LinearLayout ll = findViewById(R.id.graphkey);
            ll.removeView(oldView);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The device language is recorded before any override, so it reflects the real locale.
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
        // When English is forced, the context is swapped for an en-GB one. API 17 and later build
        // a new configuration context; older versions update the existing resources in place.
        if (MainActivity.forceEnglish && Validity.isLanguage()) {
            Locale local = new Locale("en", "GB");
            Context context = newBase;
            Configuration config = new Configuration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(local);
                context = context.createConfigurationContext(config);
            } else {
                config.locale = local;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the fling loop and any pending toast cancel, so neither runnable keeps moving the
        // graph or touching the toast after the activity pauses.
        handler.removeCallbacks(flinger);
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with ButtonClick.set in onStart, so the helper is held only while the activity is
        // visible.
        ButtonClick.remove();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ButtonClick.set(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A new finger down stops any fling in progress.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(flinger);
            isFling = false;
        }
        scaler.onTouchEvent(event);
        // Computed after the scaler has run, so scroll and tap conversions below use the window as
        // it stands after any zoom.
        xscale = (x2-x1)/(double)v.getWidth();
        yscale = (y2-y1)/(double)v.getHeight();
        mover.onTouchEvent(event);
        // Once the finger lifts after a drag or pinch, a fine redraw (scan 1001) is queued for 1
        // ms later. A fling instead gets its fine redraw from Flinger when it stops, and a tap
        // gets it from gradientSet.
        if (event.getAction() == MotionEvent.ACTION_UP && !isFling && !isTapped) {
            Handler y = new Handler();
            y.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            setGraph(1001);
                        }
                    }, 1);
        }
        // onSingleTapUp sets isTapped during the same mover call for the UP event, so the flag is
        // cleared after each event.
        isTapped = false;
        return true;
    }

    //scaling code
    class Scaler implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * fx and fy are the window centre, which stays fixed while zooming; sfx and sfy are
         * previous span divided by current span. Spreading the fingers from 200 to 400 pixels
         * gives 0.5, so a window of -11..11 becomes -5.5..5.5.
         */
        double fx, fy, sfx, sfy;
        double min;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            oldY1 = y1;
            oldY2 = y2;
            oldX1 = x1;
            oldX2 = x2;
            // The minimum span is 20 density-scaled pixels. An axis whose finger span is smaller
            // is not scaled, which avoids huge ratios from dividing by a near-zero span on a
            // mostly one-directional pinch.
            min = MainActivity.density * 20;
            sfx = detector.getPreviousSpanX()/detector.getCurrentSpanX();
            sfy = detector.getPreviousSpanY()/detector.getCurrentSpanY();
            fx = (x1 + x2)/2.0;
            fy = (y1 + y2)/2.0;
            if (detector.getPreviousSpanX() > min && detector.getCurrentSpanX() > min) {
                x1 = fx-(fx-x1)*sfx;
                x2 = fx+(x2-fx)*sfx;
            }
            if (detector.getPreviousSpanY() > min && detector.getCurrentSpanY() > min) {
                y1 = fy-(fy-y1)*sfy;
                y2 = fy+(y2-fy)*sfy;
            }
            // The step is undone if a shrinking width falls below 1e-10 of |x1| or |x2|, or below
            // 1e-200, or if a growing width passes 1e210. For example, at x2 = 1e6 the width
            // cannot drop below 1e-4.
            if (((x2-x1<oldX2-oldX1 && (x2-x1<Math.abs(x2/1e10) || x2-x1<Math.abs(x1/1e10) || x2-x1<1e-200)) || (x2-x1>oldX2-oldX1 && x2-x1>1e210))) {
                x1 = oldX1;
                x2 = oldX2;
            }
            if (((y2-y1<oldY2-oldY1 && (y2-y1<Math.abs(y2/1e10) || y2-y1<Math.abs(y1/1e10) || y2-y1<1e-200)) || (y2-y1>oldY2-oldY1 && y2-y1>1e210))) {
                y1 = oldY1;
                y2 = oldY2;
            }
            // Scan 201 is the value used during gestures; 1001 is used once the view settles.
            setGraph(201);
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

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            isTapped = true;
            // Only the tap's horizontal pixel is used: x1 + xscale*px. The tangent's y comes from
            // the function.
            gradientSet(x1+xscale*(double)e.getX());
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            isFling = true;
            // Magnitude of the velocity in pixels per second; sin and cos keep its direction.
            speed = Math.sqrt((double) (velocityX * velocityX + velocityY * velocityY));
            sin = velocityY / speed;
            cos = velocityX / speed;
            speed /= 2;
            timer = SystemClock.uptimeMillis();
            handler.postDelayed(flinger, animRate);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous position minus the current one. Adding it moves the window
            // opposite to the finger, so the curve follows the finger. The y terms are subtracted
            // because screen y grows downward and graph y grows upward.
            x1 += xscale*(double)distanceX;
            x2 += xscale*(double)distanceX;
            y1 -= yscale*(double)distanceY;
            y2 -= yscale*(double)distanceY;
            setGraph(201);
            return true;
        }
    }

    //flings graph when user screen flicks
    public class Flinger implements Runnable {
        @Override
        public void run() {
            double xmove, ymove, deltaT;
            // Milliseconds since the previous frame, or since the fling started for the first
            // frame.
            deltaT =  (double) (SystemClock.uptimeMillis() - timer);
            timer = SystemClock.uptimeMillis();
            // Speed falls by 1 pixel per second for each elapsed millisecond. A 3000 px/s fling
            // starts at 1500 and stops after about 1.5 s.
            speed -= deltaT;
            if (speed < 0) {
            speed = 0;
            }
            // Pixels moved this frame. The sign is negated because fling velocity points along the
            // finger's motion, while the shift below follows onScroll's opposite sign.
            xmove = -speed*cos*deltaT/1000;
            ymove = -speed*sin*deltaT/1000;
            x1 += xscale*xmove;
            x2 += xscale*xmove;
            y1 -= yscale*ymove;
            y2 -= yscale*ymove;
            setGraph(201);
            // Frames repost until speed reaches zero, then a final fine redraw runs.
            if (speed != 0) {
            handler.postDelayed(flinger, animRate);
            } else {
            isFling = false;
            setGraph(1001);
            }
        }
    }

    //get tick and numbers values ready to pass to graph
    public void setTicks() {
        double mainticks;
        // Minor tick spacing is the largest power of ten not above density*0.05*width. With
        // density 2 and width 22, that is 2.2, log10 is 0.34, the floor is 0, and the spacing is
        // 1. Major ticks are ten times this. The y span is scaled by the view's width/height
        // ratio.
        mainticks = Math.pow(10, Math.floor(Math.log10(MainActivity.density * 0.05 * (x2-x1))));
        double otherticks;
        otherticks = Math.pow(10, Math.floor(Math.log10(MainActivity.density * 0.05 * ((double) graph.width / (double) graph.height) * (y2-y1))));
        // Counts cover the span with two spare entries, so ticks reach past both edges.
        double[] mainxticks = new double[(int)((x2-x1)/mainticks+2)];
        double[] mainyticks = new double[(int)((y2-y1)/otherticks+2)];
        double[] otherxticks = new double[(int)((x2-x1)/(10*mainticks)+2)];
        double[] otheryticks = new double[(int)((y2-y1)/(10*otherticks)+2)];
        // The fractional part of the same logarithm, moved into [0,1) below because Java's % keeps
        // the sign. For example, -0.3 becomes 0.7.
        double xadjust = ((Math.log10(MainActivity.density * 0.05*(x2-x1))%1));
        double yadjust = ((Math.log10(MainActivity.density * 0.05 * (double) graph.width / (double) graph.height * (y2-y1))%1));
        if (xadjust < 0) {
        xadjust++;
        }
        if (yadjust < 0) {
        yadjust++;
        }
        // First tick at or below x1, found with floor.
        double xticks = Math.floor(x1/mainticks)*mainticks;
        double yticks = Math.floor(y1/otherticks)*otherticks;
        for (int ii = 0; ii < mainxticks.length; ii++) {
        // Tick positions are stored as fractions of the window, where 0 is x1 and 1 is x2.
        mainxticks[ii] = (xticks+mainticks*(double)ii-x1)/(x2-x1);
        }
        for (int ii = 0; ii < mainyticks.length; ii++) {
        mainyticks[ii] = (yticks+otherticks*(double)ii-y1)/(y2-y1);
        }
        // From here on, xticks and yticks hold the first major tick at or below the window edge.
        xticks = Math.floor(x1/(10*mainticks))*(10*mainticks);
        yticks = Math.floor(y1/(10*otherticks))*(10*otherticks);
        for (int ii = 0; ii < otherxticks.length; ii++) {
        otherxticks[ii] = (xticks+10*mainticks*(double)ii-x1)/(x2-x1);
        }
        for (int ii = 0; ii < otheryticks.length; ii++) {
        otheryticks[ii] = (yticks+10*otherticks*(double)ii-y1)/(y2-y1);
        }
        // Labels use the major spacing and start five majors below the first major tick. Ten extra
        // entries extend them beyond both edges.
        double[] xnumbers = new double[(int)((x2-x1)/(10*mainticks)+10)];
        double[] ynumbers = new double[(int)((y2-y1)/(10*otherticks)+10)];
        double[] xnumbercoords = new double[xnumbers.length];
        double[] ynumbercoords = new double[ynumbers.length];
        for (int ii = 0; ii<xnumbers.length; ii++) {
        xnumbers[ii] = xticks-5*10*mainticks+ii*10*mainticks;
        xnumbercoords[ii] = (xnumbers[ii]-x1)/(x2-x1);
        }
        for (int ii = 0; ii<ynumbers.length; ii++) {
        ynumbers[ii] = yticks-5*10*otherticks+ii*10*otherticks;
        ynumbercoords[ii] = (ynumbers[ii]-y1)/(y2-y1);
        }
        graph.setNumbers(xnumbers, xnumbercoords, ynumbers, ynumbercoords, xadjust, yadjust, 10*mainticks, 10*otherticks);
        graph.setTicks(mainxticks, mainyticks, xadjust, yadjust, otherxticks, otheryticks);
    }

    //pass parameters to graph
    public void setGraph(int scan) {
        // With no parsed expression nothing is sampled. Any exception leaves yvalsa and the
        // singularity data from the last good run.
        if (calca != null) {
            try {
                yvalsa = Functions.graph(signsa ,numbersa , DRGState, x1, y1, x2, y2, scan);
                graph.setSingularitiesA(Functions.graphAnalysis(x1, x2, y1, y2, yvalsa, signsa, numbersa, DRGState));
            } catch (Exception ignored) {
            }

        }
        if (xValueSet) {
            // Tangent endpoints at the left edge (fraction 0) and the right edge (fraction 1) are
            // yValue - (xValue-x1)*gradient and yValue + (x2-xValue)*gradient. For x=2, y=4,
            // gradient 4 on -11..11, the left end is -48, which gives fraction -1.68, below the
            // view.
            graph.setGradient((xValue-x1)/(x2-x1), (yValue-y1)/(y2-y1), 0, (yValue-(xValue-x1)*gradient-y1)/(y2-y1), 1, (yValue+(x2-xValue)*gradient-y1)/(y2-y1));
            graph.setCursor((xValue-x1)/(x2-x1), (yValue-y1)/(y2-y1));
        }
        // yAxis is the horizontal fraction where x=0 lies, and xAxis is the vertical fraction of
        // y=0. With -11..11 both are 0.5.
        yAxis = -x1/(x2-x1);
        xAxis = -y1/(y2-y1);
        graph.setAxis(xAxis, yAxis);
        setTicks();
        graph.setY1Y2(y1, y2);
        graph.setPoints(yvalsa);
    }

    //get input from number pad
    @Override
    public void onDialogResult(String result) {
        // The number pad's text is used as the tangent's x coordinate.
        gradientSet(Double.parseDouble(result));
    }

    @Override
    public boolean onLongClick(View v) {
        // Opens the number pad, whose entry returns through onDialogResult. Returning false leaves
        // the long click unconsumed.
        NumberPadDialogFragment dialog = new NumberPadDialogFragment();
        dialog.show(getSupportFragmentManager(), "tagnumpad");
        return false;
    }

    //calculate gradient
    public void gradientSet(double x) {
        xValue = x;
        // Shown rounded to 10 significant figures, with CalculatorActivity's formatting.
        xValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(xValue, 10)))));
        try {
            // If the derivative or value throws, the gradient and y boxes are cleared and
            // xValueSet is unchanged. The x box is already updated.
            gradient = Functions.derivative(signsa, numbersa, xValue, DRGState);
            gradientResultBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(gradient, 10)))));
            yValue = Functions.graphCoord(signsa, numbersa, DRGState, xValue);
            yValueBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(yValue, 10)))));
            xValueSet = true;
        } catch (Exception ignored) {
            gradientResultBox.setText("");
            yValueBox.setText("");
        }
        // The redraw runs even when evaluation failed; any earlier tangent is then drawn from the
        // last good values.
        setGraph(1001);
    }

    @Override
    public void onHelpClose(boolean dontShowAgain, int WhichDialog) {
        // Only a true choice is stored, so otherwise the help reappears on the next launch.
        if (dontShowAgain) {
            SharedPreferences prefs = getSharedPreferences("helpShow", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("DerivitiveGraphActivity", false).apply();
        }
    }

    @Override
    public void customToast(int length, long slow, String message, float messageSize, int xy, int x, int y) {
        // Any earlier toast and its pending cancel are dropped, so one toast shows at a time.
        toastHandler.removeCallbacks(toastCancel);
        if (toast != null) {
            toast.cancel();
        }
        float textSize = 14;
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_container));
        // Message size is raised to at least 14.
        textSize = Math.max(messageSize, textSize);
        TextView text = layout.findViewById(R.id.text);
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        text.setTypeface(font);
        text.setText(message);
        text.setTextSize(textSize);
        Paint paint = new Paint();
        paint.set(text.getPaint());
        // y is raised by half of the text line height plus 26 density-scaled pixels.
        y -= (int)((paint.getFontMetrics().descent-paint.getFontMetrics().ascent+26*MainActivity.density)*0.5f);
        toast = new Toast(this);
        toast.setGravity(xy, x, y);
        toast.setDuration(length);
        toast.setView(layout);
        toast.show();
        // A positive slow ends the toast after that many milliseconds through toastCancel,
        // independent of the length passed to setDuration.
        if (slow > 0) {
            toastHandler.postDelayed(toastCancel, slow);
        }
    }

    /**
     * A single shared instance, so removeCallbacks in onPause and customToast can find the pending
     * post.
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
