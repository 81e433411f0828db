/*
 * Plots data points received through the launching Intent together with a curve computed from the
 * supplied sign and number arrays. The user can pan, pinch-zoom, fling, and tap to place a cursor.
 * The visible window is held in x1, x2, y1 and y2 in data units. Every gesture edits those four
 * fields and then calls setGraph, which converts the points, axes and curve into 0..1 fractions of
 * the window and passes them to the Graph view. setGraph then calls setTicks, which ends by
 * calling setCursor. onCreate sizes the first window from the data range, reads display
 * preferences, shows the R² value, and leaves the first drawing to a global layout listener.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

//*************************************************
//Activity for displaying graph of regression equation.
//*************************************************
public class RegressionGraphActivity extends AppCompatActivity implements View.OnTouchListener,DialogListener,View.OnLongClickListener,HelpDialogFragment.HelpListener,CustomToast
{
  Graph graph;
  TextView regressionBox,coordboxx,coordboxy,intext;
  ScaleGestureDetector scaler;
  GestureDetector mover;
  String[] calca;
  /**
   * DRGState is read from preferences and passed to every evaluation of the curve; AColor also
   * colours the regression and R² text.
   */
  int DRGState,AColor,BColor;
  int[] signsa;
  double[] numbersa;
  double[] xcoords;  //Original x-coordinates of data points
  double[] ycoords;  //Original y-coordinates of data points
  /**
   * Data points as fractions of the current window, refilled by setGraph; each array has the same
   * length as its source array.
   */
  double[] scaledxCoords;
  double[] scaledyCoords;
  double[] yvalsa;  //Coordinates for graphing.
  /**
   * xMin and xMax keep the data range for the interpolation test; xscale and yscale are data units
   * per pixel; sin and cos hold the fling direction; zeroY is the curve's value just off x = 0.
   */
  double xMin,xMax,x1,x2,y1,y2,oldX1,oldX2,oldY1,oldY2,xscale,yscale,xAxis,yAxis,cursorx,cursory,zeroY,sin,cos,meany;
  Handler handler;
  double speed;
  /**
   * isFling and isCursor let onTouch skip its redraw on release while a fling runs or after a tap
   * moved the cursor.
   */
  boolean isFling,isCursor;
  /**
   * timer is the uptime in ms of the last fling frame; animRate is the delay in ms before the next
   * frame is posted.
   */
  long timer,animRate;
  Flinger flinger;
  int backgroundColor;
  int axesColor;
  int linesColor;
  Toast toast;
  Handler toastHandler = new Handler();
  ToastCancel toastCancel = new ToastCancel();


  /**
   * The window bounds set here are replaced in onCreate by the data range.
   */
  public RegressionGraphActivity()
  {
    x1 = -10;
    x2 = 10;
    y1 = -10;
    y2 = 10;
    flinger = new Flinger();
    handler = new Handler();
    speed = 0;
    isFling = false;
    animRate = 1;
    backgroundColor = 0xfff3f3f3;
    axesColor = 0xff000000;
    linesColor = 0xff888888;
    isCursor = false;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_regression_graph);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    Intent intent = getIntent();
    calca = intent.getStringArrayExtra("graphcalca");
    signsa = intent.getIntArrayExtra("signsa");
    numbersa = intent.getDoubleArrayExtra("numbersa");
    String str = intent.getStringExtra("graphcalcastring");
    xcoords = intent.getDoubleArrayExtra("values1");
    ycoords = intent.getDoubleArrayExtra("values2");
    // meany falls back to 1 when the extra is absent; it is the mean used for the total sum of
    // squares.
    meany = intent.getDoubleExtra("meany",1);
    scaledxCoords = new double[xcoords.length];
    scaledyCoords = new double[ycoords.length];
    xMin = Functions.min(xcoords);
    xMax = Functions.max(xcoords);
    x1 = xMin;
    x2 = xMax;
    y1 = Functions.min(ycoords);
    y2 = Functions.max(ycoords);
    // The returned array is read back in the order x1, x2, y1, y2.
    double[] coordsa = Validity.initialGraphCheck(x1,x2,y1,y2);
    x1 = coordsa[0];
    x2 = coordsa[1];
    y1 = coordsa[2];
    y2 = coordsa[3];
    // Each side is widened by a tenth of the span so edge points are not on the border; for
    // example, x from 0 to 10 becomes -1 to 11.
    double width = x2 - x1;
    double height = y2 - y1;
    x1 -= width/10;
    x2 += width/10;
    y1 -= height/10;
    y2 += height/10;
    SharedPreferences prefs = getSharedPreferences("graphcalcsettings",Context.MODE_PRIVATE);
    DRGState = prefs.getInt("drg", CalculatorActivity.DEGREES);
    AColor = prefs.getInt("AColor",0xff0000ff);
    BColor = prefs.getInt("BColor",0xffff0000);
    boolean showLines = prefs.getBoolean("lines",true);
    int lineWidth = prefs.getInt("lineWidth",2);
    int cursorSize = prefs.getInt("coordSize",3);
    backgroundColor = prefs.getInt("graphBackgroundColor",backgroundColor);
    axesColor = prefs.getInt("graphAxesColor",axesColor);
    linesColor = prefs.getInt("graphLinesColor",linesColor);
    scaler = new ScaleGestureDetector(this,new Scaler());
    mover = new GestureDetector(this,new Mover());
    // Long presses are not reported to Mover, so only taps, scrolls and flings reach it.
    mover.setIsLongpressEnabled(false);

    graph = (Graph)findViewById(R.id.regressiongraphview);
    graph.setxHorizontal(prefs.getBoolean("xHorizontal",true));
    graph.setAxisOnTop(prefs.getBoolean("axisOnTop",false));
    graph.setEquationColors(AColor,BColor,-1,-1,-1);
    graph.setLines(showLines);
    graph.setBackgroundColor(backgroundColor);
    graph.setAxesColor(axesColor);
    graph.setLinesColor(linesColor);
    graph.setLineThickness(lineWidth);
    graph.setCursorSize(cursorSize);
    regressionBox = (TextView)findViewById(R.id.regressionresult);
    coordboxx = (TextView)findViewById(R.id.regcursorx);
    coordboxy = (TextView)findViewById(R.id.regcursory);
    intext = (TextView)findViewById(R.id.intext);
    regressionBox.setText(str);
    graph.setOnTouchListener(this);
    Typeface font = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
    graph.setFont(font);
    regressionBox.setTypeface(font);
    regressionBox.setBackgroundColor(backgroundColor);
    regressionBox.setTextColor(AColor);
    coordboxx.setTypeface(font);
    coordboxy.setTypeface(font);

    //Attempts to calculate y-coordinate of initial cursor position; on error the y-coordinate is NaN.
    cursorx = (x1 + x2)/2;
    // When calca is null, cursory keeps its default value of 0 here, unlike the NaN used by the
    // tap and dialog paths.
    if (calca != null)
    {
      try
      {
        cursory = Functions.graphCoord(signsa,numbersa,DRGState,cursorx);
      }
      catch (Exception e)
      {
        cursory = Double.NaN;
      }
    }

    // Values are rounded to 10 significant figures before formatting.
    coordboxx.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorx,10)))));
    coordboxy.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursory,10)))));

    //The next four lines register a global layout listener that finishes setting up the graph once the layout is done.
    RegressionGraphSetUp graphSetUp = new RegressionGraphSetUp(this);
    View rootView = findViewById(R.id.regressiongraphtoplevel);
    final ViewTreeObserver observer = rootView.getViewTreeObserver();
    observer.addOnGlobalLayoutListener(graphSetUp);

    SharedPreferences helpPrefs = getSharedPreferences("helpShow",MODE_PRIVATE);
    // The help dialog keeps appearing until onHelpClose stores false under this key.
    if (helpPrefs.getBoolean("RegressionGraphActivity",true))
    {
      HelpDialogFragment help = new HelpDialogFragment();
      Bundle args = new Bundle();
      args.putString("helpText",getString(R.string.HelpRegression));
      help.setArguments(args);
      help.show(getSupportFragmentManager(),"taghelpfrag");
    }

    // Must run after the coordinates, meany, backgroundColor and AColor have been set, because
    // calculateRSquared reads all of them.
    calculateRSquared();

    try
    {
      //Value of the graphed expression just off x = 0 (close to zero but not zero); errors are ignored.
      zeroY = Functions.graphCoord(signsa,numbersa,DRGState,1e-200);
    }
    catch (Exception e)
    {

    }
  }


  //*************************************************
  //Attaches the activity to a context using the English (GB) locale if English is forced.
  //*************************************************
  @Override
  protected void attachBaseContext(Context context)
  {
    // The device language is recorded before any forced locale replaces the context.
    MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();
    if (MainActivity.forceEnglish && Validity.isLanguage())
    {
      Locale newLocale = new Locale("en","GB");
      Configuration configuration = new Configuration();
      // API 17 and above wrap the context in a configuration context; older versions update the
      // existing resources in place.
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
      {
        configuration.setLocale(newLocale);
        context = context.createConfigurationContext(configuration);
      }
      else
      {
        configuration.locale = newLocale;
        context.getResources().updateConfiguration(configuration,context.getResources().getDisplayMetrics());
      }
    }
    super.attachBaseContext(context);
  }


  @Override
  protected void onPause()
  {
    super.onPause();

    // Pending fling frames and toast cancellations are dropped so they do not run while the
    // activity is paused.
    handler.removeCallbacks(flinger);
    toastHandler.removeCallbacks(toastCancel);
    if (toast != null)
    {
      toast.cancel();
    }
  }


  //Following two lifecycle methods register and unregister this activity with ButtonClick.
  @Override
  protected void onStop()
  {
    super.onStop();

    ButtonClick.remove();
  }
  @Override
  protected void onStart()
  {
    super.onStart();

    ButtonClick.set(this);
  }


  //********************************************************
  //Method for screen touch listener calls scaler and mover code to scale and move screen.
  //********************************************************
  public boolean onTouch(View v,MotionEvent event)
  {
    //This part removes the flinger if the screen is touched while the flinger is executing.
    int action = event.getAction();
    // A new touch stops any running fling at once.
    if (action == MotionEvent.ACTION_DOWN)
    {
      handler.removeCallbacks(flinger);
      isFling = false;
    }
    // The scaler runs first so any zoom from this event is applied before xscale and yscale are
    // computed for the mover. For example, a 20-unit window on a 1000 px view gives xscale 0.02.
    scaler.onTouchEvent(event);
    xscale = (x2 - x1)/(double)v.getWidth();
    yscale = (y2 - y1)/(double)v.getHeight();
    mover.onTouchEvent(event);
    // Gesture frames are drawn at resolution 201; on release, one redraw at 1001 is done unless a
    // fling continues or a tap just placed the cursor.
    if (action == MotionEvent.ACTION_UP && !isFling)
    {
      if (!isCursor)  //Do not change window if cursor moved.
      {
        setGraph(1001);
      }
    }
    // Cleared on every event so that only the release following a tap skips the redraw.
    isCursor = false;
    return true;
  }


  //****************************************************
  //Method to work out where to put ticks on axes and offset of numbers from ticks.
  //****************************************************
  public void setTicks()
  {
    double[] xticka,yticka,xnuma,ynuma,xmajorticka,ymajorticka;
    int j;

    // Minor tick spacing is the power of ten at or below density × 0.05 × width. For example,
    // density 2 and width 20 give 2, which becomes 10^floor(log10 2) = 1.
    double xtickDistance = MainActivity.density*0.05*(x2 - x1);
    xtickDistance = Math.pow(10,Math.floor(Math.log10(xtickDistance)));

    // The y spacing is scaled by the view's aspect ratio so ticks on both axes have similar pixel
    // density.
    double ytickDistance = MainActivity.density*0.05*((double)graph.width/graph.height)*(y2 - y1);
    ytickDistance = Math.pow(10,Math.floor(Math.log10(ytickDistance)));
    // Two extra slots cover the partly visible ticks at both ends of the window.
    xticka = new double[(int)((x2 - x1)/xtickDistance + 2)];
    yticka = new double[(int)((y2 - y1)/ytickDistance + 2)];
    // Every tenth minor tick is a major tick.
    double xmajortickDistance = 10*xtickDistance;
    double ymajortickDistance = 10*ytickDistance;
    xmajorticka = new double[(int)((x2 - x1)/xmajortickDistance + 2)];
    ymajorticka = new double[(int)((y2 - y1)/ymajortickDistance + 2)];
    double xoffset = 0.05*MainActivity.density*(x2 - x1);
    // The fractional part of log10, made non-negative below. For example, 2 gives 0.301, while 0.5
    // gives -0.301, which becomes 0.699.
    xoffset = Math.log10(xoffset)%1;
    double yoffset = 0.05*MainActivity.density*graph.width/graph.height*(y2 - y1);
    yoffset = Math.log10(yoffset)%1;
    if (xoffset < 0)
    {
      xoffset++;
    }
    if (yoffset < 0)
    {
      yoffset++;
    }
    // The first tick is the multiple of the spacing at or below the window's left edge.
    double xstart = Math.floor(x1/xtickDistance)*xtickDistance;
    double ystart = Math.floor(y1/ytickDistance)*ytickDistance;
    for (j = 0;j < xticka.length;j++)
    {
      // Positions are stored as fractions of the window, so values below 0 or above 1 fall outside
      // the view.
      xticka[j] = (xstart + j*xtickDistance - x1)/(x2 - x1);
    }
    for (j = 0;j < yticka.length;j++)
    {
      yticka[j] = (ystart + j*ytickDistance - y1)/(y2 - y1);
    }
    double xmajortickStart = Math.floor(x1/xmajortickDistance)*xmajortickDistance;
    double ymajortickStart = Math.floor(y1/ymajortickDistance)*ymajortickDistance;
    for (j = 0;j < xmajorticka.length;j++)
    {
      xmajorticka[j] = (xmajortickStart + j*xmajortickDistance - x1)/(x2 - x1);
    }
    for (j = 0;j < ymajorticka.length;j++)
    {
      ymajorticka[j] = (ymajortickStart + j*ymajortickDistance - y1)/(y2 - y1);
    }

    // Number labels run from five major intervals before the first major tick, with ten spare
    // slots, so labels exist beyond both edges.
    double[] numa = new double[(int)((x2 - x1)/xmajortickDistance + 10)];
    double[] scaledNuma = new double[numa.length];
    double[] numb = new double[(int)((y2 - y1)/ymajortickDistance + 10)];
    double[] scaledNumb = new double[numb.length];
    for (j = 0;j < numa.length;j++)
    {
      numa[j] = xmajortickStart - 5*xmajortickDistance + j*xmajortickDistance;
      scaledNuma[j] = (numa[j] - x1)/(x2 - x1);
    }
    for (j = 0;j < numb.length;j++)
    {
      numb[j] = ymajortickStart - 5*ymajortickDistance + j*ymajortickDistance;
      scaledNumb[j] = (numb[j] - y1)/(y2 - y1);
    }
    graph.setNumbers(numa,scaledNuma,numb,scaledNumb,xoffset,yoffset,xmajortickDistance,ymajortickDistance);
    graph.setTicks(xticka,yticka,xoffset,yoffset,xmajorticka,ymajorticka);
    setCursor();
  }


  //****************************************************
  //Method to put cursor in right place in graph and show whether it is interpolating or extrapolating.
  //****************************************************
  public void setCursor()
  {
    // The cursor is given as fractions of the window; a NaN cursory propagates into the y
    // fraction.
    graph.setCursor((cursorx - x1)/(x2 - x1),(cursory - y1)/(y2 - y1));
    // The interval is inclusive, so a cursor exactly on the first or last data x counts as
    // interpolation.
    if (cursorx >= xMin && cursorx <= xMax)
    {
      intext.setText(getString(R.string.interpolation));
    }
    else
    {
      intext.setText(getString(R.string.extrapolation));
    }
  }


  //*************************************************************************
  //Method that works out graph coordinates from string and sets them.
  //*************************************************************************
  public void setGraph(int resolution)  //resolution is passed on to the graphing function.
  {
    if (calca != null)
    {
      // If evaluation throws, yvalsa keeps its previous array, which is null before the first
      // success.
      try
      {
        yvalsa = Functions.graph(signsa,numbersa,DRGState,x1,y1,x2,y2,resolution);
      }
      catch (Exception e)
      {

      }
    }
    // The x axis is drawn at the height fraction where y = 0. For example, y from -10 to 10 gives
    // 0.5; values outside 0..1 mean the axis is off screen.
    xAxis = -y1/(y2 - y1);
    yAxis = -x1/(x2 - x1);

    for (int j = 0;j < xcoords.length;j++)
    {
      scaledxCoords[j] = (xcoords[j] - x1)/(x2 - x1);
      scaledyCoords[j] = (ycoords[j] - y1)/(y2 - y1);
    }
    graph.setCoords(scaledxCoords,scaledyCoords);
    graph.setAxis(xAxis,yAxis);
    // Runs after the axes and points are set; setTicks also repositions the cursor.
    setTicks();
    graph.setZeroValue((0 - x1)/(x2 - x1),(zeroY - y1)/(y2 - y1));
    graph.setY1Y2(y1,y2);
    graph.setPoints(yvalsa);
  }


  public void onDialogResult(String cursorxstr)
  {
    // cursorxstr must parse as a double, or Double.parseDouble throws NumberFormatException.
    cursorx = Double.parseDouble(cursorxstr);
    if (calca != null)
    {
      try
      {
        cursory = Functions.graphCoord(signsa,numbersa,DRGState,cursorx);
      }
      catch (Exception e)
      {
        cursory = Double.NaN;
      }
    }
    else
    {
      cursory = Double.NaN;
    }
    setCursor();
    graph.invalidate();
    coordboxx.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorx,10)))));
    coordboxy.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursory,10)))));
  }


  //***************************************************
  //Long-click listener shows number pad popup.
  //***************************************************
  @Override
  public boolean onLongClick(View v)
  {
    new NumberPadDialogFragment().show(getSupportFragmentManager(),"tagnumpad");

    // Returning false leaves the long click unconsumed.
    return false;
  }


  @Override
  public void onHelpClose(boolean noMoreHelp,int updateResult)
  {
    if (noMoreHelp)
    {
      getSharedPreferences("helpShow",MODE_PRIVATE).edit().putBoolean("RegressionGraphActivity",false).apply();
    }
  }


  class Scaler implements ScaleGestureDetector.OnScaleGestureListener
  {
    /**
     * min is the smallest usable finger span in pixels; sfx and sfy are span ratios; fx and fy are
     * the window centre.
     */
    double min,sfx,sfy,fx,fy;

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
      // The current window is saved so a zoom beyond the limits below can be undone.
      oldY1 = y1;
      oldY2 = y2;
      oldX1 = x1;
      oldX2 = x2;
      // Spans at or below 20 × density pixels leave that axis unscaled, which avoids large jumps
      // when the fingers are nearly aligned on one axis.
      min = 20*MainActivity.density;
      // The ratio is previous span over current span. For example, fingers spreading from 100 to
      // 200 px give 0.5, which halves the window around its centre rather than around the fingers.
      sfx = detector.getPreviousSpanX()/detector.getCurrentSpanX();
      sfy = detector.getPreviousSpanY()/detector.getCurrentSpanY();
      fx = (x1 + x2)/2;
      fy = (y1 + y2)/2;
      if (detector.getPreviousSpanX() > min && detector.getCurrentSpanX() > min)
      {
        x1 = fx - (fx - x1)*sfx;
        x2 = fx + (x2 - fx)*sfx;
      }
      if (detector.getPreviousSpanY() > min && detector.getCurrentSpanY() > min)
      {
        y1 = fy - (fy - y1)*sfy;
        y2 = fy + (y2 - fy)*sfy;
      }
      // A zoom-in is undone when the width falls below 1e-10 of either bound's magnitude or below
      // 1e-200. A zoom-out is undone when the width exceeds 1e210.
      if ((x2 - x1 < oldX2 - oldX1) && (x2 - x1 < Math.abs(x2/1e10) || x2 - x1 < Math.abs(x1/1e10) || x2 - x1 < 1e-200))
      {
        x1 = oldX1;
        x2 = oldX2;
      }
      else if (x2 - x1 > oldX2 - oldX1 && x2 - x1 > 1e210)
      {
        x1 = oldX1;
        x2 = oldX2;
      }
      if ((y2 - y1 < oldY2 - oldY1) && (y2 - y1 < Math.abs(y2/1e10) || y2 - y1 < Math.abs(y1/1e10) || y2 - y1 < 1e-200))
      {
        y1 = oldY1;
        y2 = oldY2;
      }
      else if (y2 - y1 > oldY2 - oldY1 && y2 - y1 > 1e210)
      {
        y1 = oldY1;
        y2 = oldY2;
      }
      // The lower resolution keeps redraws quick while the gesture is still in progress.
      setGraph(201);
      return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
      // Returning true lets the detector go on to deliver onScale events.
      return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {

    }
  }


  class Mover extends GestureDetector.SimpleOnGestureListener
  {
    public boolean onSingleTapUp(MotionEvent event)
    {
      // Setting isCursor here works because onTouch passes the event to the mover before it checks
      // ACTION_UP.
      isCursor = true;
      // The tap's pixel x is converted with the xscale computed in onTouch for this same event.
      cursorx = x1 + xscale*event.getX();
      if (calca != null)
      {
        try
        {
          cursory = Functions.graphCoord(signsa,numbersa,DRGState,cursorx);
        }
        catch (Exception e)
        {
          cursory = Double.NaN;
        }
      }
      else
      {
        cursory = Double.NaN;
      }
      setCursor();
      graph.invalidate();
      coordboxx.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursorx,10)))));
      coordboxy.setText(CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(Functions.roundSF(cursory,10)))));
      return true;
    }

    public boolean onFling(MotionEvent eventStart,MotionEvent eventEnd,float vx,float vy)
    {
      isFling = true;
      // Velocity is split into a unit direction and a halved speed. For example, vx 300 and vy 400
      // give speed 500, cos 0.6, sin 0.8, and a starting speed of 250 px/s.
      speed = Math.sqrt(vx*vx + vy*vy);
      sin = vy/speed;
      cos = vx/speed;
      speed /= 2;
      timer = SystemClock.uptimeMillis();
      // The first frame is posted; each Flinger run posts the next frame until speed reaches zero.
      handler.postDelayed(flinger,animRate);
      return true;
    }

    public boolean onScroll(MotionEvent eventStart,MotionEvent eventEnd,float x,float y)
    {
      // Scroll distances are previous position minus current position, so adding them moves the
      // window against the finger. The y distance is subtracted because screen y grows downward
      // while data y grows upward.
      x1 += xscale*x;
      x2 += xscale*x;
      y1 -= yscale*y;
      y2 -= yscale*y;
      setGraph(201);
      return true;
    }
  }


  public class Flinger implements Runnable
  {
    public void run()
    {
      // Elapsed ms since the last frame; speed drops by one per ms, so a start of 250 px/s stops
      // after about 250 ms.
      double time = SystemClock.uptimeMillis() - timer;
      timer = SystemClock.uptimeMillis();
      speed -= time;
      if (speed < 0)
      {
        speed = 0;
      }
      // The negative sign moves the window opposite to the finger's direction, matching onScroll.
      double dx = -speed*cos*time/1000;
      double dy = -speed*sin*time/1000;
      x1 += xscale*dx;
      x2 += xscale*dx;
      y1 -= yscale*dy;
      y2 -= yscale*dy;
      setGraph(201);
      // A final frame at resolution 1001 replaces the low-resolution frames once the fling stops.
      if (speed != 0)
      {
        handler.postDelayed(flinger,animRate);
      }
      else
      {
        isFling = false;
        setGraph(1001);
      }
    }
  }


  //************************************************************
  //Following method calculates coefficient of determination (r-squared) for graph and displays it.
  //************************************************************
  public void calculateRSquared()
  {
    double totalss,errorss;
    double[] fitta;

    int length = xcoords.length;
    fitta = new double[length];
    // Entries whose evaluation throws stay at 0.
    for (int j = 0;j < fitta.length;j++)
    {
      try
      {
        fitta[j] = Functions.graphCoord(signsa,numbersa,DRGState,xcoords[j]);
      }
      catch (Exception e)
      {

      }
    }
    totalss = 0;
    errorss = 0;
    for (int j = 0;j < length;j++)
    {
      errorss += (ycoords[j] - fitta[j])*(ycoords[j] - fitta[j]);
      totalss += (ycoords[j] - meany)*(ycoords[j] - meany);
    }
    // R² is 1 − SSE/SST. For example, SSE 2 and SST 10 give 0.8; the result is then rounded to 10
    // decimal places.
    double rsquared = 1 - errorss/totalss;
    rsquared = Functions.roundDP(rsquared,10);
    TextView rsquaredtextview = (TextView)findViewById(R.id.rsquaredbox);
    rsquaredtextview.setText("R\u00b2 = " + CalculatorActivity.doubleResult(Double.toString(rsquared)));
    rsquaredtextview.setBackgroundColor(backgroundColor);
    rsquaredtextview.setTextColor(AColor);
  }


  //********************************************************
  //Shows a custom toast with the given text, size and position.
  //********************************************************
  @Override
  public void customToast(int toastDuration,long displayMillis,String toastText,float suppliedFontSize,int toastGravity,int toastX,int toastY)
  {
    //The following removes any pending callback of the previous toast.
    toastHandler.removeCallbacks(toastCancel);
    if (toast != null)
    {
      toast.cancel();
    }
    LayoutInflater inflater = getLayoutInflater();
    View customToastView = inflater.inflate(R.layout.custom_toast,(ViewGroup)findViewById(R.id.custom_toast_container));
    // Font sizes below 14 are raised to 14.
    float fontSize = Math.max(suppliedFontSize,14);
    TextView tv = (TextView)customToastView.findViewById(R.id.text);
    Typeface font = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
    tv.setTypeface(font);
    tv.setText(toastText);
    tv.setTextSize(fontSize);
    Paint paint = new Paint();
    paint.set(tv.getPaint());
    // Half of the line height plus 26 × density pixels is subtracted from toastY, shifting the
    // toast upward.
    int textHeight = (int)((paint.getFontMetrics().descent - paint.getFontMetrics().ascent + MainActivity.density*26)*0.5f);
    toast = new Toast(this);
    toast.setGravity(toastGravity,toastX,toastY - textHeight);
    toast.setDuration(toastDuration);
    toast.setView(customToastView);
    toast.show();

    // With displayMillis at zero or below, the toast lasts for toastDuration only.
    if (displayMillis > 0)
    {
      toastHandler.postDelayed(toastCancel,displayMillis);
    }
  }


  /**
   * Shared by customToast and onPause, and cancels whichever toast was shown last.
   */
  class ToastCancel implements Runnable
  {
    public void run()
    {
      if (toast != null)
      {
        toast.cancel();
      }
    }
  }
}
