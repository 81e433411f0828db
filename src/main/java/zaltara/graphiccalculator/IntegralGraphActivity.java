/*
 * Shows one equation's graph and finds the definite integral between a lower and an upper limit,
 * which the user sets by tapping the graph or typing a value into a number pad. The equation
 * tokens come from the launching intent and the colours and options from shared preferences, all
 * read in onCreate. Touches go through onTouch to a ScaleGestureDetector and a GestureDetector,
 * which move or resize the visible window x1..x2, y1..y2 and call setGraph to redraw. Taps and
 * number pad results go through limitSet, which stores the limit, computes the integral and then
 * redraws. The window fields and the pixel-to-graph scales are shared by every listener and by the
 * fling Runnable.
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

/*
Class to control the activity for calculating and displaying the definite integral between
two user-selected values.
 */
public class IntegralGraphActivity extends AppCompatActivity implements View.OnTouchListener, View.OnLongClickListener,
        DialogListener, HelpDialogFragment.HelpListener, CustomToast
    {
    /**
     * The view that draws the curve, axes, grid and limit markers; found in onCreate.
     */
    Graph graph;

    /**
     * Delay in milliseconds between fling animation steps.
     */
    long animRate = 1;
    /**
     * Uptime of the previous fling step, used to work out how much time has passed.
     */
    long timer;
    Flinger flinger = new Flinger();
    Handler handler = new Handler();
    GestureDetector mover;
    boolean isFling = false;
    ScaleGestureDetector scaler;
    /**
     * Fling speed in pixels per second; cos and sin hold the unit direction of the fling.
     */
    double speed = 0;
    double cos;
    double sin;
    /**
     * Visible window in graph coordinates; onCreate replaces these starting values.
     */
    double x1 = -11;
    double x2 = 11;
    double y1 = -11;
    double y2 = 11;
    /**
     * Window before the current pinch step, kept so Scaler can undo a zoom that goes out of range.
     */
    double oldX1;
    double oldX2;
    double oldY1;
    double oldY2;
    /**
     * Graph units per pixel, recomputed in onTouch before the mover sees the event, so Mover and
     * Flinger always use the current window.
     */
    double xscale;
    double yscale;
    /**
     * Screen positions of the axes as fractions of the view's height and width.
     */
    double xAxis;
    double yAxis;
    /**
     * Picks which limit the next value goes to; LimitListener keeps exactly one of the two true,
     * and lower is chosen at start.
     */
    boolean lowerSelect = true;
    boolean upperSelect = false;
    /**
     * Set by a tap so that onTouch skips its own redraw on the following ACTION_UP, because
     * limitSet has already redrawn.
     */
    boolean isTapped;
    TextView lowerLimitBox;
    TextView upperLimitBox;
    TextView integralBox;
    TextView keya;
    /**
     * Function values at the two limits, used to place the limit markers.
     */
    double upperLimitY;
    double lowerLimitY;
    /**
     * Equation data from the intent: calca is the text for the key, where null means there is no
     * usable equation; signsa and numbersa are the tokens given to Functions.
     */
    String calca;
    int DRGState;
    int AColor;
    double[] numbersa;
    int[] signsa;
    boolean checkeda;
    /**
     * NaN means the limit has not been set yet; no integral is computed until both are numbers.
     */
    double lowerLimit = Double.NaN;
    double upperLimit = Double.NaN;
    double integral;
    /**
     * True only while integral matches the current limits; setGraph draws the limit markers only
     * then.
     */
    boolean integralSet = false;
    LimitListener limitListener = new LimitListener();
    /**
     * Last computed curve values; if a recomputation throws, the previous array stays in place.
     */
    double [] yvalsa;
    Handler toastHandler = new Handler();
    ToastCancel toastCancel = new ToastCancel();
    Toast toast;
    //Graph colour defaults. Overridden by shared preferences when the activity is created.
    int backgroundColor = 0xfff3f3f3;
    int axesColor = 0xff000000;
    int linesColor = 0xff888888;
    boolean graphKey = false;

    /*
    Allows listeners to be set to the selectable limit boxes.
     */
    public class LimitListener implements View.OnTouchListener
        {
        @Override
        public boolean onTouch (View v, MotionEvent event)
            {
            // Reacts on ACTION_DOWN only. It highlights the chosen limit box and its label in
            // yellow and sets the other pair to white.
            if (event.getAction() == MotionEvent.ACTION_DOWN) //immediately
                {
                // Any view other than the two lower-limit views selects the upper limit.
                if (v.getId()==R.id.lowerlimit || v.getId()==R.id.lowerlimittext)
                    {
                    lowerSelect = true;
                    upperSelect = false;
                    lowerLimitBox.setBackgroundColor(Color.YELLOW);
                    findViewById(R.id.lowerlimittext).setBackgroundColor(Color.YELLOW);
                    upperLimitBox.setBackgroundColor(Color.WHITE);
                    findViewById(R.id.upperlimittext).setBackgroundColor(Color.WHITE);
                    }
                else
                    {
                    upperSelect = true;
                    lowerSelect = false;
                    upperLimitBox.setBackgroundColor(Color.YELLOW);
                    findViewById(R.id.upperlimittext).setBackgroundColor(Color.YELLOW);
                    lowerLimitBox.setBackgroundColor(Color.WHITE);
                    findViewById(R.id.lowerlimittext).setBackgroundColor(Color.WHITE);
                    }
                }
            // Not consuming the event lets the view's other listeners see it too.
            return false; //do not consume the event
            }
        }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //no status bar

        setContentView(R.layout.activity_integral_graph);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        Intent intent = getIntent(); //get the intent which called the activity
        calca = intent.getStringExtra("graphcalca");
        signsa = intent.getIntArrayExtra("signsa");
        numbersa = intent.getDoubleArrayExtra("numbersa");
        checkeda = intent.getBooleanExtra("checkeda",true);
        
        // Stored values override the field defaults; a missing key keeps the default.
        SharedPreferences settings = getSharedPreferences("graphcalcsettings",0);
        graphKey = settings.getBoolean("graphKey", graphKey);
        DRGState = settings.getInt("drg", CalculatorActivity.DEGREES);
        AColor = settings.getInt("AColor",0xff0000ff);
        boolean lines = settings.getBoolean("lines",true);
        int lineWidth = settings.getInt("lineWidth",2);
        int coordSize = settings.getInt("coordSize",3);
        backgroundColor = settings.getInt("graphBackgroundColor", backgroundColor);
        axesColor = settings.getInt("graphAxesColor", axesColor);
        linesColor = settings.getInt("graphLinesColor", linesColor);
        // Both detectors must exist before touches can reach onTouch.
        scaler = new ScaleGestureDetector(this,new Scaler()); //create scale gesture detector
        mover = new GestureDetector(this,new Mover()); //create move gesture detector
        // With long press turned off, a finger that is held down still reaches onScroll.
        mover.setIsLongpressEnabled(false);
        graph = (Graph) findViewById(R.id.integralgraphview);
        graph.setxHorizontal(settings.getBoolean("xHorizontal",true));
        graph.setAxisOnTop(settings.getBoolean("axisOnTop",false));
        lowerLimitBox = (TextView) findViewById(R.id.lowerlimit);
        upperLimitBox = (TextView) findViewById(R.id.upperlimit);
        integralBox = (TextView) findViewById(R.id.integralresult);
        keya = (TextView) findViewById(R.id.eqboxa);
        keya.setBackgroundColor(backgroundColor);
        keya.setTextColor(AColor);
        graph.setOnTouchListener(this);
        graph.setBackgroundColor(backgroundColor);
        graph.setAxesColor(axesColor);
        graph.setLinesColor(linesColor);
        graph.setEquationAColor(AColor);
        graph.setLines(lines);
        graph.setLineThickness(lineWidth);
        graph.setCursorSize(coordSize);

        Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        graph.setFont(type);
        lowerLimitBox.setTypeface(type);
        upperLimitBox.setTypeface(type);
        integralBox.setTypeface(type);
        keya.setTypeface(type);

        graph.setCursor(0.5,Double.NaN);
        // The starting window comes from MainGraphActivity's centre and size; e.g. centre 0 and
        // width 22 give x1 = -11 and x2 = 11. initialGraphCheck may then replace all four edges.
        x1 = MainGraphActivity.centreHorizontal-MainGraphActivity.width/2.0;
        x2 = MainGraphActivity.centreHorizontal+MainGraphActivity.width/2.0;
        y1 = MainGraphActivity.centreVertical-MainGraphActivity.height/2.0;
        y2 = MainGraphActivity.centreVertical+MainGraphActivity.height/2.0;
        double[] viewedge = Validity.initialGraphCheck(x1, x2, y1, y2);
        x1 = viewedge[0]; x2 = viewedge[1]; y1 = viewedge[2]; y2 = viewedge[3];
        // Setup that needs the laid-out view sizes runs once the view tree has been laid out.
        findViewById(R.id.integralgraphtoplevel).getViewTreeObserver().addOnGlobalLayoutListener(new IntegralGraphSetUp(this));
        // The help dialog appears until the user asks not to see it again, which onHelpClose saves
        // under the same key.
        if (getSharedPreferences("helpShow",0).getBoolean("IntegralGraphActivity", true))
            { //show help dialog
            HelpDialogFragment helpDialogFragment = new HelpDialogFragment();
            Bundle args = new Bundle();
            args.putString("helpText",getString(R.string.HelpIntegral));
            helpDialogFragment.setArguments(args);
            helpDialogFragment.show(getSupportFragmentManager(), "taghelpfrag");
            }
        // The key shows only for an enabled equation, and only when the preference is on or the
        // equation is missing, in which case it shows a syntax error message. Otherwise its scroll
        // view is removed from the key layout.
        if (checkeda && (graphKey || calca==null))
            { //only show graph key if set to do so or if no equation
            if (calca==null) keya.setText(getString(R.string.ssyntaxerror));
            else keya.setText(calca);
            }
        else ((LinearLayout) findViewById((R.id.graphkey))).removeView(findViewById(R.id.scrolleqa));
        }

    @Override
    protected void attachBaseContext(Context base) { //force English locale if set to do so
        // Records the device language before any override is applied.
        MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
        Context context;
        // The base context is kept unless forceEnglish is set and Validity.isLanguage also holds.
        if (!MainActivity.forceEnglish || !Validity.isLanguage()) context = base;
        else
            {
            Configuration config;
            Locale locale = new Locale("en", "GB"); //fix to English
            config = new Configuration(); //new configuration holding only the locale
            // From API 17 a new context is created with the locale; older versions change the base
            // resources in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                { //update using locale for later API
                config.setLocale(locale);
                context = base.createConfigurationContext(config); //apply to base context
                } //end if not too old to use Jelly Bean formatting
            else
                { //update using locale for earlier API
                config.locale = locale;
                base.getResources().updateConfiguration(config, base.getResources().getDisplayMetrics());
                context = base;
                }
            } //end if forcing English
        super.attachBaseContext(context);
        }

    @Override
    protected void onPause()
        {
        super.onPause();
        // Stops the fling loop and any pending toast cancel, so nothing keeps running while the
        // activity is paused.
        handler.removeCallbacks(flinger); //stop any fling from occurring
        toastHandler.removeCallbacks(toastCancel); //stop any toast
        if (toast!=null) toast.cancel();
        }

    @Override
    protected void onStop()
        {
        super.onStop();
        // Paired with ButtonClick.set in onStart.
        ButtonClick.remove();
        }

    @Override
    protected void onStart()
        {
        super.onStart();
        ButtonClick.set(this);
        }

    @Override
    public boolean onTouch(View v, MotionEvent event)
        {
        // A new touch stops any running fling.
        if (event.getAction()== MotionEvent.ACTION_DOWN)
            { //stop any current flinging
            handler.removeCallbacks(flinger);
            isFling = false;
            }
        scaler.onTouchEvent(event); //check event for scaling
        // Computed after the scaler, which may already have changed the window during this event.
        // E.g. a width of 22 over 1100 pixels gives 0.02 units per pixel.
        xscale = (x2-x1)/v.getWidth(); //screen coordinate to graph x coordinate
        yscale = (y2-y1)/v.getHeight(); //screen coordinate to graph y coordinate
        mover.onTouchEvent(event); //check event for movement
        // When the finger lifts after a drag or pinch, the graph is redrawn at detail 1001 one
        // millisecond later; gestures themselves draw at 201. A fling redraws when it stops, and a
        // tap redraws through limitSet.
        if (event.getAction()==MotionEvent.ACTION_UP && !isFling && !isTapped)
            {
            new Handler().postDelayed(new Runnable()
                {
                @Override
                public void run()
                    {
                    setGraph(1001);
                    }
                }, 1);  //redraw in full detail once the gesture has ended
            }
        // Cleared so each gesture starts without the flag.
        isTapped = false;
        return true;
        }

    /*
    Set graph tick mark data to specify density and locations of vertical grid lines.
    Automatically adapts to the horizontal and vertical spans of the view.
    */
    public void setTicks ()
        {
        // Step size is the power of ten at or below density*0.05*span. E.g. density 2 and span 22
        // give 2.2, whose log is 0.34, floor 0, so dx = 1. dy also uses the view's aspect ratio.
        double dx = Math.pow(10, Math.floor(Math.log10(MainActivity.density*0.05*(x2-x1))));
        double dy = Math.pow(10, Math.floor(Math.log10(MainActivity.density*0.05*(graph.width/(double) graph.height)*(y2-y1))));
        // Span divided by step, plus two, covers the partial steps at both ends.
        double[] x_temp = new double[(int) ((x2-x1)/dx+2)];
        double[] y_temp = new double[(int) ((y2-y1)/dy+2)];
        double[] xbig_temp = new double[(int) ((x2-x1)/(dx*10)+2)];
        double[] ybig_temp = new double[(int) ((y2-y1)/(dy*10)+2)];
        // Fractional part of the same logarithm. Java's % keeps the sign of the dividend, so a
        // negative result is moved into [0,1); e.g. -0.3 becomes 0.7.
        double x_offset = Math.log10(MainActivity.density*0.05*(x2-x1)) % 1;
        double y_offset = Math.log10(MainActivity.density*0.05*(double) graph.width/(double) graph.height
                                    *(y2-y1)) % 1;
        if (x_offset<0) x_offset++; if (y_offset<0) y_offset++;
        // Ticks start at the largest multiple of the step that is not above the left or bottom
        // edge.
        for (int i=0; i<x_temp.length; i++) x_temp[i] = i*dx + Math.floor(x1/dx)*dx;
        for (int i=0; i<y_temp.length; i++) y_temp[i] = i*dy + Math.floor(y1/dy)*dy;
        for (int i=0; i<xbig_temp.length; i++) xbig_temp[i] = i*(dx*10) + Math.floor(x1/(dx*10))*(dx*10);
        for (int i=0; i<ybig_temp.length; i++) ybig_temp[i] = i*(dy*10) + Math.floor(y1/(dy*10))*(dy*10);
        // Converted to fractions of the window, where 0 is the left or bottom edge and 1 the other
        // edge.
        for (int i=0; i<x_temp.length; i++) x_temp[i] = (x_temp[i]-x1)/(x2-x1);
        for (int i=0; i<y_temp.length; i++) y_temp[i] = (y_temp[i]-y1)/(y2-y1);
        for (int i=0; i<xbig_temp.length; i++) xbig_temp[i] = (xbig_temp[i]-x1)/(x2-x1);
        for (int i=0; i<ybig_temp.length; i++) ybig_temp[i] = (ybig_temp[i]-y1)/(y2-y1);

        //numbered grid lines
        double [] x_num_temp = new double[(int) ((x2-x1)/(dx*10)+10)];
        double [] y_num_temp = new double[(int) ((y2-y1)/(dy*10)+10)];
        double [] x_num_pos = new double[x_num_temp.length];
        double [] y_num_pos = new double[y_num_temp.length];
        for (int i=0; i<x_num_temp.length; i++)
            {
            x_num_temp[i] = Math.floor(x1/(dx*10))*(dx*10) -5*(dx*10) + i*(dx*10);
            x_num_pos[i] = (x_num_temp[i]-x1)/(x2-x1);
            }
        for (int i=0; i<y_num_temp.length; i++)
            {
            y_num_temp[i] = Math.floor(y1/(dy*10))*(dy*10) -(dy*10)*5 + i*(dy*10);
            y_num_pos[i] = (y_num_temp[i]-y1)/(y2-y1);
            }
        graph.setNumbers(x_num_temp,x_num_pos,y_num_temp,y_num_pos,
                         x_offset,y_offset,dx*10,dy*10); //numbered grid values
        graph.setTicks(x_temp,y_temp, x_offset,y_offset, xbig_temp,ybig_temp); //grid lines
        }

    /**
     * detail is passed on to Functions.graph; callers use 201 while a gesture is moving the view
     * and 1001 for a full redraw.
     */
    public void setGraph(int detail)
        {
        if (calca!=null)
            {
            // Exceptions are swallowed, so the curve and singularities from the previous draw stay
            // in place.
            try {
                yvalsa = Functions.graph(signsa, numbersa, DRGState, x1, y1, x2, y2, detail); //compute values required for graph
                graph.setSingularitiesA(Functions.graphAnalysis(x1, x2, y1, y2, yvalsa, signsa, numbersa, DRGState)); //singularity information about a
                } catch (Exception e) {}
            // Limits become fractions of the window; e.g. with x from -11 to 11, a lower limit of
            // 0 becomes 0.5.
            if (integralSet) graph.setLimits((lowerLimit - x1)/(x2 - x1), (upperLimit - x1)/(x2 - x1)
                                            , (lowerLimitY - y1)/(y2 - y1)
                                            , ( upperLimitY - y1)/(y2 - y1));
            else graph.limits = false;
            }
        // Fraction of the width where x = 0 lies, e.g. 0.5 for -11..11; the value falls outside
        // [0,1] when the axis is off screen.
        yAxis = -x1/(x2-x1);
        xAxis = -y1/(y2-y1);
        graph.setAxis(xAxis,yAxis); //reposition x and y axes
        setTicks(); //better tick mark locations
        graph.setY1Y2(y1,y2);
        // yvalsa stays null when there is no equation.
        graph.setPoints(yvalsa);
        }

    @Override
    public void onDialogResult(String result)
        {
        // The number pad's text is parsed and applied to whichever limit is selected.
        limitSet(Double.parseDouble(result));
        }

    /*
    Long-clicking opens a number pad dialog to enter a value for the selected limit.
     */
    @Override
    public boolean onLongClick(View v)
        {
        // Returning false leaves the long click unconsumed.
        NumberPadDialogFragment numberPadDialogFragment = new NumberPadDialogFragment(); //dialog box for inputting
        numberPadDialogFragment.show(getSupportFragmentManager(), "tagnumpad");
        return false;
        }

    /**
     * Stores the value as the selected limit. It integrates only when an equation exists, both
     * limits are set and upper is strictly greater than lower; e.g. lower 0 and upper 2 integrate,
     * but upper 0 and lower 2 clear the result box.
     */
    public void limitSet(double limit)
        {
        // Cleared first, so if the limits are invalid or integration throws, setGraph hides the
        // markers.
        integralSet = false; //don't allow integral values to refer to old settings
        if (lowerSelect)
            {
            lowerLimit = limit;
            // Shown rounded to 10 significant figures and formatted with CalculatorActivity's
            // helpers.
            lowerLimitBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(lowerLimit, 10)))));
            }
        if (upperSelect)
            {
            upperLimit = limit;
            upperLimitBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(upperLimit, 10)))));
            }
        if (calca!=null && !Double.isNaN(lowerLimit) && !Double.isNaN(upperLimit) && upperLimit>lowerLimit)
            {
            //y-values
            try {upperLimitY = Functions.graphCoord(signsa, numbersa, DRGState, upperLimit);}
            catch (Exception e) {upperLimitY = Double.NaN;}
            try {lowerLimitY = Functions.graphCoord(signsa, numbersa, DRGState, lowerLimit);}
            catch (Exception e) {lowerLimitY = Double.NaN;}
            try {
                integral = Functions.roundSF(Functions.integral(signsa, numbersa, lowerLimit, upperLimit, DRGState), 10); //integral within x-range
                integralBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(integral, 10)))));
                // Set only after the integral has been computed and shown.
                integralSet = true;
                }
            catch (Exception e){integralBox.setText("");} //integral could not be computed
            } //end if within bounds
        else integralBox.setText("");
        // Redraws at full detail in every case.
        setGraph(1001); //update the view
        }

    @Override
    public void onHelpClose(boolean doNotShow, int h)
        {
        // The preference is saved only when the user ticked the box.
        if (doNotShow) getSharedPreferences("helpShow",0).edit().putBoolean("IntegralGraphActivity", false).apply();
        }

    @Override
    public void customToast (int duration, long delay, String text, float textSize, int gravity, int offsetx, int offsety)
        {
        View layout;
        TextView textt;
        // Removes any pending cancel and the current toast, so only one toast shows at a time.
        toastHandler.removeCallbacks(toastCancel);
        if (toast!=null) toast.cancel(); //cancel previous toast
        LayoutInflater inflater = getLayoutInflater();
        layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        // Text size never goes below 14.
        float textSize2 = Math.max(textSize,14);
        textt = (TextView) layout.findViewById(R.id.text);
        Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        textt.setTypeface(type);
        textt.setText(text);
        textt.setTextSize(textSize2);
        Paint paintd = new Paint();
        paintd.set(textt.getPaint());
        // Half of the text height plus 26 density-scaled pixels; the toast's y offset is reduced
        // by this amount.
        int textheight = (int)(0.5f*(paintd.getFontMetrics().descent-paintd.getFontMetrics().ascent+13*2*MainActivity.density));
        toast = new Toast(this);
        toast.setGravity(gravity, offsetx, offsety-textheight);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
        // With no delay, the toast lasts only as long as its duration.
        if (delay>0) toastHandler.postDelayed(toastCancel,delay);
        }

/*
    Used to cancel a custom toast after a variable delay after it is set to appear.
     */
    class ToastCancel implements Runnable
        {
        public void run()
            {
            // Closes whichever toast is current when the delay runs out.
            if (toast!=null) toast.cancel();
            }
        }

/*
    Listener to detect single-finger swipe gestures on the screen.
     */
    class Mover extends GestureDetector.SimpleOnGestureListener
        {
        //react to a tap
        public boolean onSingleTapUp (MotionEvent event)
            {
            // Tells onTouch to skip its redraw on the ACTION_UP that follows.
            isTapped = true;
            // Pixel x becomes graph x; e.g. x1 = -11 and xscale 0.02 turn a tap at 550 px into 0.
            limitSet(x1+xscale*event.getX());
            return true;
            }
        //react to a swipe
        public boolean onFling (MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) 
            {
            isFling = true;
            // Speed is the length of the velocity vector; sin and cos are its unit direction; the
            // speed is then halved.
            speed = Math.sqrt(velocityX*velocityX+velocityY*velocityY);
            sin = velocityY/speed;
            cos = velocityX/speed;
            speed /= 2;
            // Starting the timer now makes the first step's dt roughly the posting delay.
            timer = SystemClock.uptimeMillis(); //get current time
            handler.postDelayed(flinger, animRate);
            return true;
            }
        //react to scrolling
        public boolean onScroll (MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
            {
            // Scroll distances are the old position minus the new one, so the window moves against
            // the finger; y is subtracted because screen y grows downward.
            x1 += xscale*distanceX;
            x2 += xscale*distanceX;
            y1 -= yscale*distanceY;
            y2 -= yscale*distanceY;
            setGraph(201);
            return true;
            }
        }

/*
    Listener to detect when the view is rescaled by a two-finger pinch.
     */
    class Scaler implements ScaleGestureDetector.OnScaleGestureListener
        {
        /**
         * Scale factors, window midpoint and minimum finger span for the current pinch step.
         */
        double sfx, sfy, fx, fy, min;

        public Scaler()
            {
            }

        public boolean onScale (ScaleGestureDetector detector)
            {
            oldY1 = y1;
            oldY2 = y2;
            oldX1 = x1;
            oldX2 = x2;
            min = MainActivity.density*20; //minimum span is proportional to screen density
            // Previous span over current span. Spreading the fingers from 200 to 400 px gives 0.5,
            // shrinking -11..11 to -5.5..5.5 about the midpoint, which zooms in.
            sfx = detector.getPreviousSpanX() / detector.getCurrentSpanX();
            sfy = detector.getPreviousSpanY() / detector.getCurrentSpanY();
            fx = (x1 + x2) / 2; //mid-point in x-scale
            fy = (y1 + y2) / 2; //mid-point in y-scale
                // An axis is scaled only when both spans are over min pixels, so a nearly vertical
                // pinch does not produce a huge horizontal ratio.
                if (detector.getPreviousSpanX()>min && detector.getCurrentSpanX()>min)
                    {
                    x1 = fx - (fx - x1) * sfx;
                    x2 = fx + (x2 - fx) * sfx;
                    }
                if (detector.getPreviousSpanY()>min && detector.getCurrentSpanY()>min)
                    {
                    y1 = fy - (fy - y1) * sfy;
                    y2 = fy + (y2 - fy) * sfy;
                    }
            // The step is undone if shrinking makes the span smaller than 1e-10 of either edge's
            // size or smaller than 1e-200, or if growing makes it larger than 1e210.
            if (x2 - x1 < oldX2 - oldX1 && (x2 - x1 < Math.abs(x2 / 1e10) || x2 - x1 < Math.abs(x1 / 1e10) || x2 - x1 < 1e-200) //restrict scaling
                    || x2 - x1 > oldX2 - oldX1 && x2 - x1 > 1e210)
                {
                x1 = oldX1;
                x2 = oldX2;
                }
            if (y2 - y1 < oldY2 - oldY1 && (y2 - y1 < Math.abs(y2 / 1e10) || y2 - y1 < Math.abs(y1 / 1e10) || y2 - y1 < 1e-200) //restrict scaling
                    || y2 - y1 > oldY2 - oldY1 && y2 - y1 > 1e210)
                {
                y1 = oldY1;
                y2 = oldY2;
                }
            setGraph(201);
            return true;
            }

        /**
         * Returning true lets the detector carry on with the pinch.
         */
        public boolean onScaleBegin (ScaleGestureDetector detector) { return true; }
        public void onScaleEnd (ScaleGestureDetector detector) {}
        }

/*
    Moves the view step by step after a fling, slowing down until it stops.
     */
    public class Flinger implements Runnable
        {
        public void run()
            {
            // Milliseconds since the previous step.
            double dt = SystemClock.uptimeMillis()-timer;
            timer = SystemClock.uptimeMillis();
            // Speed falls by one per elapsed millisecond, so a 3000 px/s fling, halved to 1500,
            // stops after about 1.5 s.
            speed -= dt;
            if (speed < 0)
                {
                speed = 0;
                }
            // Distance moved is speed*dt/1000 pixels, turned into graph units by the scale; it is
            // negated so the window moves against the fling direction.
            x1 += xscale*((-speed*cos)*dt/1000);
            x2 += ((-speed*cos)*dt/1000)*xscale;
            y1 -= yscale*((-speed*sin)*dt/1000);
            y2 -= ((-speed*sin)*dt/1000)*yscale;
            setGraph(201);
            // Reschedules itself until the speed reaches zero, then clears isFling and redraws at
            // full detail.
            if (speed != 0) handler.postDelayed(flinger, animRate);
            else
                {
                isFling = false;
                setGraph(1001);
                }
            }
        }
    }
