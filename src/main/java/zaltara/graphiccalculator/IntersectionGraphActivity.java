/*
 * Displays one or two parsed expressions over a pannable, zoomable viewport, and finds a special x
 * between a user-chosen lower and upper bound: an intersection, a root or a turning point. The
 * viewport fields x1, x2, y1 and y2 are shared state; the scale, scroll and fling handlers change
 * them and then call setGraph. setGraph resamples the curves, with quality 201 while a gesture
 * runs and 1001 once it settles. Taps and number-pad results go through setBounds, which writes
 * the selected bound, computes the result once both bounds are valid, and places the graph cursor
 * on it.
 */
package zaltara.graphiccalculator;

import android.app.Activity;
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

import java.util.Locale;

import static java.lang.Math.floor;
import static java.lang.Math.log10;
import static java.lang.Math.pow;

public class IntersectionGraphActivity extends AppCompatActivity implements View.OnTouchListener,View.OnLongClickListener,
DialogListener,HelpDialogFragment.HelpListener,CustomToast {
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Records the device's ISO 639-2 language code in the shared static before any locale
        // override is applied.
        MainActivity.phoneLanguage=Locale.getDefault().getISO3Language();

        // When English is forced and Validity.isLanguage() agrees, the base context is replaced by
        // an en-GB one: through createConfigurationContext on API 17 and later, otherwise by
        // updating the existing resources' configuration in place.
        if(MainActivity.forceEnglish&&Validity.isLanguage())
        {
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                config.setLocale(locale);
                newBase = newBase.createConfigurationContext(config);

            }
            else
            {
                config.locale = locale;
                newBase.getResources().updateConfiguration(config, newBase.getResources().getDisplayMetrics());
            }


        }

        // Must receive the possibly replaced context so that every resource lookup in this
        // activity resolves with the chosen locale.
        super.attachBaseContext(newBase);
    }
    /**
     * The most recent custom toast, kept so it can be cancelled before a new one is shown and when
     * the activity pauses.
     */
    Toast toast;

    ScaleGestureDetector scaler;
    GestureDetector mover;
    Handler toastHandler=new Handler();
    ToastCancel toastCancel=new ToastCancel();

    /**
     * Viewport in graph units; onCreate overwrites these defaults from MainGraphActivity's centre
     * and size.
     */
    double x1=-11.0,x2=11.0,y1=-11.0,y2=11.0;
    Flinger flinger=new Flinger();

    Handler handler=new Handler();
    /**
     * Fling speed, set to half the fling velocity magnitude in pixels per second; Flinger
     * subtracts the elapsed milliseconds from it on each frame.
     */
    double speed = 0;
    boolean isFling=false;

    long timer;
    /**
     * Unit direction of the fling velocity, so speed can decay without changing direction.
     */
    double cos,sin;
    /**
     * Graph units per pixel, recomputed on every touch event between the scale and move detectors.
     */
    double xscale,yscale;
    /**
     * isTapped stops onTouch from queuing a redraw after a tap; lowerSelect and upperSelect decide
     * which bound setBounds writes.
     */
    boolean isTapped,lowerSelect=true,upperSelect=false;
    long animRate=1;
    TextView lowerBoundBox, upperBoundBox;
    TextView intersectionxBox, intersectionyBox;
    /**
     * NaN means no value; a NaN bound blocks the computation in setBounds.
     */
    double lowerBound=Double.NaN,upperBound=Double.NaN,rootx=Double.NaN,rooty=Double.NaN;
    BoundListener boundListener=new BoundListener();
    /**
     * Either flag switches to single-curve mode, where the result is a turning point or a root of
     * expression A instead of an intersection.
     */
    boolean minMax=false,root=false;
    Graph graph;
    TextView keya, keyb;
    int DRGState,AColor,BColor;
    double[] yvalsa,yvalsb,numbersa,numbersb,numbersTemp;
    int[] signsa,signsb,signsTemp;
    String calca,calcb,calcTemp[];
    int backgroundColor=0xFFF3F3F3;
    int axesColor=0xFF000000;
    int linesColor=0xFF888888;
    boolean graphKey=false,checkeda,checkedb;
    /**
     * old* hold the viewport from before a scale step so an out-of-range zoom can be undone; xAxis
     * and yAxis are normalised axis positions.
     */
    double oldX1,oldX2,oldY1,oldY2,xAxis,yAxis;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intersection_graph);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        boolean showLines, xHorizontal, axisOnTop;
        int lineWidth, coordSize;

        // Each expression arrives in three forms: display text, sign codes and numbers. The Temp
        // set is the one solved for an intersection.
        Intent i=getIntent();
        calca=i.getStringExtra("graphcalca");
        signsa=i.getIntArrayExtra("signsa");
        numbersa=i.getDoubleArrayExtra("numbersa");
        checkeda=i.getBooleanExtra("checkeda",true);
        calcb=i.getStringExtra("graphcalcb");
        signsb=i.getIntArrayExtra("signsb");
        numbersb=i.getDoubleArrayExtra("numbersb");
        checkedb=i.getBooleanExtra("checkedb",true);
        calcTemp=i.getStringArrayExtra("calcTemp");
        signsTemp=i.getIntArrayExtra("signsTemp");
        numbersTemp=i.getDoubleArrayExtra("numbersTemp");
        minMax=i.getBooleanExtra("minMax",false);
        root=i.getBooleanExtra("root",false);


        // Drawing settings come from the "graphcalcsettings" preferences, and the current field
        // values act as defaults.
        SharedPreferences sharedPreferences=getSharedPreferences("graphcalcsettings",Activity.MODE_PRIVATE);
        graphKey=sharedPreferences.getBoolean("graphKey",graphKey);
        DRGState=sharedPreferences.getInt("drg", CalculatorActivity.DEGREES);
        AColor=sharedPreferences.getInt("AColor",0xff0000ff);
        BColor=sharedPreferences.getInt("BColor",0xffff0000);
        showLines=sharedPreferences.getBoolean("lines",true);
        lineWidth=sharedPreferences.getInt("lineWidth",2);
        coordSize=sharedPreferences.getInt("coordSize",3);
        backgroundColor=sharedPreferences.getInt("graphBackgroundColor",backgroundColor);
        axesColor=sharedPreferences.getInt("graphAxesColor",axesColor);
        linesColor=sharedPreferences.getInt("graphLinesColor",linesColor);

        scaler=new ScaleGestureDetector(this,new Scaler());
        mover=new GestureDetector(this, new Mover());
        // With long press off, a finger held still and then moved still produces scroll events, so
        // holding does not stop panning.
        mover.setIsLongpressEnabled(false);

        graph=findViewById(R.id.intersectiongraphview);
        xHorizontal=sharedPreferences.getBoolean("xHorizontal",true);
        axisOnTop=sharedPreferences.getBoolean("axisOnTop",false);
        graph.setxHorizontal(xHorizontal);
        graph.setAxisOnTop(axisOnTop);
        graph.setEquationColors(AColor,BColor,-1,-1,-1);
        graph.setLines(showLines);
        graph.setBackgroundColor(backgroundColor);
        graph.setAxesColor(axesColor);
        graph.setLinesColor(linesColor);
        graph.setLineThickness(lineWidth);
        graph.setCursorSize(coordSize);

        lowerBoundBox=findViewById(R.id.lowerbound);
        upperBoundBox=findViewById(R.id.upperbound);
        intersectionxBox=findViewById(R.id.intersectionxresult);
        intersectionyBox=findViewById(R.id.intersectionyresult);

        graph.setOnTouchListener(this);

        Typeface typeFace=Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");

        graph.setFont(typeFace);
        keya=  findViewById(R.id.eqboxa);
        keya.setBackgroundColor(backgroundColor);
        keya.setTextColor(AColor);
        keya.setTypeface(typeFace);

        keyb= findViewById(R.id.eqboxb);
        keyb.setBackgroundColor(backgroundColor);
        keyb.setTextColor(BColor);
        keyb.setTypeface(typeFace);

        lowerBoundBox.setTypeface(typeFace);
        upperBoundBox.setTypeface(typeFace);
        intersectionxBox.setTypeface(typeFace);
        intersectionyBox.setTypeface(typeFace);

        // Nulling calcb here keeps setGraph and the key from ever using expression B in
        // turning-point mode.
        if(minMax)
        {
            TextView intersectionText=findViewById(R.id.intersectionresulttext);
            intersectionText.setText(getString(R.string.Turningpoint));
            calcb=null;
        }

        if(root)
        {
            TextView intersectionText=findViewById(R.id.intersectionresulttext);
            intersectionText.setText(getString(R.string.Root));
            calcb=null;
        }

        // Initial cursor sits at the horizontal middle with no vertical position.
        graph.setCursor(0.5,Double.NaN);

        // Viewport is centred on MainGraphActivity's centre, e.g. centreHorizontal 0 and width 22
        // give x from -11 to 11.
        x1=MainGraphActivity.centreHorizontal-MainGraphActivity.width/2.0;
        x2=MainGraphActivity.centreHorizontal+MainGraphActivity.width/2.0;
        y1=MainGraphActivity.centreVertical-MainGraphActivity.height/2.0;
        y2=MainGraphActivity.centreVertical+MainGraphActivity.height/2.0;

        // initialGraphCheck returns the adjusted limits in the order x1, x2, y1, y2.
        double[] temp=Validity.initialGraphCheck(x1,x2,y1,y2);
        x1=temp[0];
        x2=temp[1];
        y1=temp[2];
        y2=temp[3];

        View rootLayout=findViewById(R.id.intersectiongraphtoplevel);
        ViewTreeObserver vto = rootLayout.getViewTreeObserver();
        // The setup object gets this activity once the root layout has been laid out and view
        // sizes are known; setTicks divides by graph.height.
        vto.addOnGlobalLayoutListener(new IntersectionGraphSetUp(this));

        SharedPreferences sharedPreferences1=getSharedPreferences("helpShow",Activity.MODE_PRIVATE);
        // Help appears on every launch until the user ticks the box, which onHelpClose stores
        // under this activity's key.
        boolean helpShow=sharedPreferences1.getBoolean("IntersectionGraphActivity",true);

        if(helpShow) {
            HelpDialogFragment help=new HelpDialogFragment();
            Bundle bundle=new Bundle();
            bundle.putString("helpText",this.getString(R.string.HelpIntersection));
            help.setArguments(bundle);
            help.show(this.getSupportFragmentManager(),"taghelpfrag");
        }

        // Key A is kept when its curve is checked and either the key setting is on or the
        // expression failed to parse, which shows a syntax-error text; otherwise its row is
        // removed.
        if(checkeda&&(graphKey||calca==null))
        {
            if(calca == null)
                keya.setText(getString(R.string.ssyntaxerror));
            else
                keya.setText(calca);
        }
        else
            ((LinearLayout)findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqa));

        // Single-curve modes always drop key B's row.
        if(minMax||root)
            ((LinearLayout)findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqb));
        else
        {
            if(checkedb&&(graphKey||calcb==null))
            {
                if(calcb == null)
                    keyb.setText(getString(R.string.ssyntaxerror));
                else
                    keyb.setText(calcb);
            }
            else
                ((LinearLayout)findViewById(R.id.graphkey)).removeView(findViewById(R.id.scrolleqb));
        }


    }


    @Override
    protected void onPause(){
        super.onPause();

        // Stops a running fling and any pending toast cancellation so no callbacks fire while
        // paused, and hides the current toast.
        handler.removeCallbacks(flinger);
        toastHandler.removeCallbacks(toastCancel);
        if(toast!=null) {
            toast.cancel();
        }

    }

    @Override
    protected void onStop(){
        super.onStop();

        // Paired with ButtonClick.set in onStart.
        ButtonClick.remove();

    }

    @Override
    protected void onStart(){
        super.onStart();

        ButtonClick.set(this);


    }

    @Override
    public boolean onTouch(View v, MotionEvent me)
    {
        // A new touch halts any fling immediately.
        if(me.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(flinger);
            isFling=false;
        }
        // The scaler runs first so xscale and yscale reflect any zoom it just applied before the
        // move detector converts pixels to graph units.
        scaler.onTouchEvent(me);
        xscale=(x2-x1)/v.getWidth();
        yscale=(y2-y1)/v.getHeight();
        mover.onTouchEvent(me);


        // After a drag or pinch ends (not a fling, not a tap), a full-quality redraw is posted 1
        // ms later. A fling does its own final redraw, and a tap is handled by setBounds.
        if(me.getAction() == MotionEvent.ACTION_UP) {
            if(!isFling&&!isTapped){
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        setGraph(1001);}},1 );
            }
        }
        // onSingleTapUp sets isTapped during mover.onTouchEvent on the same up event, so it is
        // read above and then cleared for the next event.
        isTapped=false;
        return true;
    }

    /**
     * Zooms each axis about the viewport's centre rather than the pinch focus.
     */
    class Scaler implements ScaleGestureDetector.OnScaleGestureListener
    {
        double min;
        double sfx, sfy;
        double fx,fy;

        public boolean onScale(ScaleGestureDetector s)
        {
            oldY1=y1;
            oldY2=y2;
            oldX1=x1;
            oldX2=x2;

            // Spans under 20 dp are ignored per axis, so a mostly horizontal pinch scales only x.
            // E.g. a span shrinking from 200 to 100 px gives sfx 2, and a width of 22 becomes 44
            // around the same centre.
            min=20 * MainActivity.density;
            sfx=s.getPreviousSpanX() / s.getCurrentSpanX();
            sfy=s.getPreviousSpanY() / s.getCurrentSpanY();
            fx=(x1 + x2) / 2;
            fy=(y1 + y2) / 2;


            if(s.getPreviousSpanX()>min && s.getCurrentSpanX()>min)
            {
                x1=fx - (fx - x1) * sfx;
                x2=fx + (x2 - fx) * sfx;

            }
            if(s.getPreviousSpanY()>min && s.getCurrentSpanY()>min)
            {
                y1=fy - (fy - y1) * sfy;
                y2=fy + (y2 - fy) * sfy;
            }
            // Undoes the x zoom if zooming in makes the width smaller than 1e-10 of either limit's
            // magnitude or below 1e-200, or if zooming out makes it larger than 1e210; y follows
            // the same rule.
            if((x2-x1<oldX2-oldX1)&&((x2-x1<Math.abs(x2/1E10))||(x2-x1<Math.abs(x1/1E10))||(x2-x1<1E-200))||
                    ((x2-x1>oldX2-oldX1)&&(x2-x1>1E210)))
            {
                x1=oldX1;
                x2=oldX2;
            }
            if((y2-y1<oldY2-oldY1)&&((y2-y1<Math.abs(y2/1E10))||(y2-y1<Math.abs(y1/1E10))||(y2-y1<1E-200))||
                    ((y2-y1>oldY2-oldY1)&&(y2-y1>1E210)))
            {
                y1=oldY1;
                y2=oldY2;
            }

            // Quality 201 keeps redraws cheap while the pinch is still moving.
            setGraph(201);
            return true;
        }

        public boolean onScaleBegin(ScaleGestureDetector s)
        {
            return true;
        }
        public void onScaleEnd(ScaleGestureDetector s)
        {
        }

    }

    class Mover extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent me)
        {
            isTapped=true;
            // Converts the tap's pixel x to graph x, e.g. x1 -11 with xscale 0.022 (22 units over
            // 1000 px) and a tap at 500 px gives 0.
            double xpos=x1+xscale*me.getX();
            setBounds(xpos);
            return true;
        }
        @Override
        public boolean onFling(MotionEvent me1,MotionEvent me2,float velocityX,float velocityY)
        {
            isFling=true;

            // Splits the velocity into magnitude and unit direction; halving the magnitude
            // shortens the glide.
            speed=Math.sqrt(velocityX*velocityX+velocityY*velocityY);
            sin=velocityY/speed;
            cos=velocityX/speed;
            speed/=2;
            timer=SystemClock.uptimeMillis();
            handler.postDelayed(flinger,animRate);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            x1+=xscale*distanceX;
            x2+=xscale*distanceX;
            y1-=yscale*distanceY;
            y2-=yscale*distanceY;
            setGraph(201);
            return true;
        }

    }

    public class Flinger implements Runnable
    {
        public void run() {
            // step is the milliseconds since the last frame, and speed drops by that much, so the
            // glide ends after speed milliseconds. E.g. a 2000 px/s fling starts at 1000 and stops
            // after about one second.
            double dx, dy, step=SystemClock.uptimeMillis() - timer;
            timer=SystemClock.uptimeMillis();
            speed-=step;
            if(speed < 0)
                speed=0;
            // Negated so the viewport moves the same way scroll does, since scroll distances are
            // previous minus current position. y is subtracted because screen y grows downward.
            dx=-speed * cos * step / 1000.0;
            dy=-speed * sin * step / 1000.0;
            x1+=xscale * dx;
            x2+=xscale * dx;
            y1-=yscale * dy;
            y2-=yscale * dy;
            setGraph(201);
            // When speed reaches zero the loop stops and the graph gets one full-quality redraw.
            if(speed != 0)
                handler.postDelayed(this,animRate);
            else
            {
                isFling=false;
                setGraph(1001);
            }

        }
    }

    public void setTicks() {

        // Tick spacing is the power of ten at or below 0.05 × density × range. E.g. density 2 and
        // width 22 give 2.2, floor(log10) 0, so the spacing is 1. The y term is scaled by the
        // view's aspect ratio.
        double xDensity=pow(10, floor(log10(0.05 * MainActivity.density * (x2-x1))));
        double yDensity=pow(10, floor(log10(0.05 * MainActivity.density * ((double) graph.width / graph.height) * (y2-y1))));

        // Two extra slots cover the partial intervals at both edges; big ticks are ten times the
        // small spacing.
        double[] ticksX=new double[(int)(((x2-x1) / xDensity) + 2)];
        double[] ticksY=new double[(int)(((y2-y1) / yDensity) + 2)];
        double[] bigticksX=new double[(int)(((x2-x1) / (xDensity * 10)) + 2)];
        double[] bigticksY=new double[(int)(((y2-y1) / (yDensity * 10)) + 2)];

        // Fractional part of the same logarithm, passed to the graph. Java's % keeps the sign, so
        // e.g. -0.3 becomes 0.7 by adding 1.
        double xOffset=(log10(0.05 * MainActivity.density * (x2-x1))) % 1,yOffset=(log10(0.05 * MainActivity.density * graph.width / graph.height * (y2-y1))) % 1;

        double xstart,ystart, bigxstart, bigystart;
        if(xOffset < 0)
            xOffset++;
        if(yOffset < 0)
            yOffset++;

        // First tick is the multiple of the spacing at or below x1; positions are stored as
        // fractions of the viewport, so the first can be negative.
        xstart=floor(x1/xDensity) * xDensity;
        ystart=floor(y1/yDensity) * yDensity;

        int i;
        for(i=0; i < ticksX.length; i++)
            ticksX[i]=(i * xDensity + xstart - x1) / (x2-x1);
        for(i=0; i < ticksY.length; i++)
            ticksY[i]=(i * yDensity + ystart - y1) / (y2-y1);

        bigxstart=floor(x1/(xDensity * 10)) * (xDensity * 10);
        bigystart=floor(y1/(yDensity * 10)) * (yDensity * 10);
        for(i=0; i < bigticksX.length; i++)
            bigticksX[i]=(i * xDensity * 10 + bigxstart - x1) / (x2-x1);
        for(i=0; i < bigticksY.length; i++)
            bigticksY[i]=(i * yDensity * 10 + bigystart - y1) / (y2-y1);

        // Labels start five big-tick steps below the first big tick, and the array has ten extra
        // slots, so labels also exist past both edges during panning.
        double[] numbersBoxX=new double[(int)(((x2-x1) / (xDensity*10)) + 10)];
        double[] numbersBoxY=new double[(int)(((y2-y1) / (yDensity*10)) + 10)];
        double[] numbersBoxXcoords=new double[numbersBoxX.length];
        double[] numbersBoxYcoords=new double[numbersBoxY.length];

        for(i=0;i<numbersBoxX.length;i++) {
            numbersBoxX[i]=bigxstart-5 * xDensity * 10 +i * xDensity * 10;
            numbersBoxXcoords[i]=(numbersBoxX[i] - x1)/(x2 - x1);
        }
        for(i=0;i<numbersBoxY.length;i++) {
            numbersBoxY[i]=bigystart-yDensity * 10 * 5 + i * yDensity * 10;
            numbersBoxYcoords[i]=(numbersBoxY[i] - y1)/(y2 - y1);
        }

        graph.setNumbers(numbersBoxX,numbersBoxXcoords,numbersBoxY,numbersBoxYcoords,xOffset,yOffset,xDensity*10,yDensity*10);
        graph.setTicks(ticksX,ticksY,xOffset,yOffset,bigticksX,bigticksY);
    }

    public void setGraph(int quality) {

        // A failed evaluation is swallowed and the previous yvalsa is kept and redrawn.
        if(calca != null)
            try
            {
                yvalsa=Functions.graph(signsa,numbersa,DRGState,x1,y1,x2,y2,quality);
                graph.setSingularitiesA(Functions.graphAnalysis(x1,x2,y1,y2,yvalsa,signsa,numbersa,DRGState));
            }
            catch(Exception e)
            {
            }
        // The result cursor is re-normalised because the viewport may have moved since setBounds
        // placed it.
        graph.setCursor((rootx-x1)/(x2-x1),(rooty-y1)/(y2-y1));
        // Fraction of the width where x = 0 lies, e.g. -11 to 11 gives 0.5; xAxis does the same
        // for y = 0.
        yAxis=(-x1)/(x2-x1);
        xAxis=(-y1)/(y2-y1);
        graph.setAxis(xAxis,yAxis);
        setTicks();

        if(calcb != null&&!minMax&&!root)
        {
            try{
                yvalsb=Functions.graph(signsb,numbersb,DRGState,x1,y1,x2,y2,quality);
                graph.setSingularitiesB(Functions.graphAnalysis(x1,x2,y1,y2,yvalsb,signsb,numbersb,DRGState));
            }
            catch(Exception e){}
            // Sent even when evaluation failed, which redraws the previous samples of B.
            graph.setPointsb(yvalsb);
        }
        graph.setY1Y2(y1,y2);
        graph.setPoints(yvalsa);
    }

    @Override
    public void onDialogResult(String ans)
    {
        double answer;
        // Number-pad result, applied like a tap to whichever bound is selected.
        answer=Double.parseDouble(ans);

        setBounds(answer);
    }

    @Override
    public boolean onLongClick(View v)
    {
        // The typed value comes back through onDialogResult; returning false leaves the long click
        // unconsumed.
        NumberPadDialogFragment numberPadDialog=new NumberPadDialogFragment();
        numberPadDialog.show(getSupportFragmentManager(),"tagnumpad");
        return false;
    }

    public void setBounds(double d)
    {
        // Shows the chosen bound rounded to 10 significant figures.
        if(lowerSelect)
        {
            lowerBound=d;
            lowerBoundBox.setText(CalculatorActivity.setAnswerSpacer
                    (CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(lowerBound,10)))));
        }
        if(upperSelect)
        {
            upperBound=d;
            upperBoundBox.setText(CalculatorActivity.setAnswerSpacer
                    (CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(upperBound,10)))));
        }
        try{
            // The thrown exception sends unset or reversed bounds to the clearing path, which also
            // catches any failure from the solvers below.
            if(Double.isNaN(lowerBound)||Double.isNaN(upperBound)||upperBound<=lowerBound)
                throw new Exception();

            // Turning-point mode searches expression A, root mode finds A's zero, and otherwise
            // the root of the Temp expression between the bounds is the intersection's x.
            if(minMax)
                rootx=Functions.roundSF(Functions.minMaxFinder(signsa,numbersa,lowerBound,upperBound,DRGState),10);
            if(root)
                rootx=Functions.roundSF(Functions.root(signsa,numbersa,lowerBound,upperBound,DRGState),10);
            if(!root&&!minMax)
                rootx=Functions.roundSF(Functions.root(signsTemp,numbersTemp,lowerBound,upperBound,DRGState),10);

            // A root has y 0 by definition; otherwise y is expression A evaluated at rootx, as the
            // point lies on curve A.
            if(root)
                rooty=0;
            else
                rooty=Functions.graphCoord(signsa,numbersa,DRGState,rootx);

            intersectionxBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(rootx,10)))));
            intersectionyBox.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(rooty,10)))));

        }
        catch(Exception e){
            intersectionxBox.setText("");
            intersectionyBox.setText("");
            rootx = Double.NaN;
            rooty = Double.NaN;
        }

        // invalidate only repaints; the curves are not resampled.
        graph.setCursor((rootx-x1)/(x2-x1),(rooty-y1)/(y2-y1));


        graph.invalidate();
    }

    /**
     * Selects which bound later taps and number-pad entries set, highlighting the chosen box and
     * label in yellow and the other in white. Returning false lets the touch continue to other
     * handlers.
     */
    public class BoundListener implements View.OnTouchListener
    {
        public boolean onTouch(View v,MotionEvent me)
        {

            if(me.getAction() == MotionEvent.ACTION_DOWN)
            {
                if(v.getId() == R.id.lowerbound||v.getId() == R.id.lowerboundtext)
                {
                    lowerSelect=true;
                    upperSelect=false;
                    lowerBoundBox.setBackgroundColor(0xFFFFFF00);
                    findViewById(R.id.lowerboundtext).setBackgroundColor(0xFFFFFF00);
                    upperBoundBox.setBackgroundColor(0xFFFFFFFF);
                    findViewById(R.id.upperboundtext).setBackgroundColor(0xFFFFFFFF);
                }
                else
                {
                    upperSelect=true;
                    lowerSelect=false;
                    upperBoundBox.setBackgroundColor(0xFFFFFF00);
                    findViewById(R.id.upperboundtext).setBackgroundColor(0xFFFFFF00);
                    lowerBoundBox.setBackgroundColor(0xFFFFFFFF);
                    findViewById(R.id.lowerboundtext).setBackgroundColor(0xFFFFFFFF);
                }
            }

            return false;
        }
    }

    /**
     * Posted by customToast to close a toast sooner than its standard duration.
     */
    class ToastCancel implements Runnable
    {
        public void run()
        {
            if(toast!=null)
                toast.cancel();
        }
    }

    @Override
    public void onHelpClose(boolean checkIsChecked,int savedHelpVersion)
    {
        // Only a ticked box stops the help from appearing on later launches.
        if(checkIsChecked)
        {
            SharedPreferences topicHelpShow=getSharedPreferences("helpShow", Activity.MODE_PRIVATE);
            topicHelpShow.edit().putBoolean("IntersectionGraphActivity",false).apply();
        }
    }

    @Override
    public void customToast(int duration,long millis,String text,float textSize,int gravity,int x,int y)
    {
        // Any earlier toast and its pending cancellation are cleared so only one custom toast
        // shows at a time.
        toastHandler.removeCallbacks(toastCancel);
        if(toast!=null) {
            toast.cancel();
        }

        LayoutInflater inflater=getLayoutInflater();
        View layout=inflater.inflate(R.layout.custom_toast,(ViewGroup)findViewById(R.id.custom_toast_container));
        // Text size never goes below 14.
        textSize=Math.max(textSize,14);
        TextView textBox=layout.findViewById(R.id.text);
        Typeface mainFont=Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
        textBox.setTypeface(mainFont);
        textBox.setText(text);
        textBox.setTextSize(textSize);

        int textBoxHeight;

        Paint textPaint=new Paint();
        textPaint.set(textBox.getPaint());

        // Half of the line height plus 26 dp. Subtracting it from y shifts the toast up by that
        // amount, e.g. 13 dp plus half the line.
        textBoxHeight=(int)((textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent + 26 * MainActivity.density)*0.5f);


        toast=new Toast(this);
        toast.setGravity(gravity,x,y-textBoxHeight);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();

        // A positive millis cancels the toast after that many milliseconds; zero or less leaves it
        // to its normal duration.
        if(millis>0)
            toastHandler.postDelayed(toastCancel,millis);
    }
}
