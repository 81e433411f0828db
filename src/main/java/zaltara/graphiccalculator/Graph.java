/*
 * Draws a graph view: up to five curves from evenly spaced samples, plus polar, implicit and
 * inequality data for the same five colour slots, a shaded integral, two gradient segments, marked
 * points and a cursor, over axes with ticks, grid lines and number labels. Callers push data
 * through setters that store arrays and flags in fields, and onDraw reads them all on the next
 * redraw. Only setLineThickness, setPoints, setPolarPointsa, setImplicitPointsa and the
 * setInequality methods call invalidate, so the other setters should run before one of those. Most
 * positions are fractions of the view, with x scaled by width and y drawn at height*(1-y) so 1 is
 * the top edge. Sampled curve values are in graph units and need setY1Y2 and a laid-out size
 * before they can be drawn.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * All plotting state lives in mutable fields shared by the setters, onDraw, fillStrip and
 * drawAxis. Arrays are stored by plain assignment, so onDraw draws their contents as they are at
 * draw time.
 */
public class Graph extends View {
    /**
     * Each equation slot a to e has a curve paint and a translucent shading paint. The tick and
     * line paints take alpha fades from setTicks, and the number paints take fades from
     * setNumbers.
     */
    private Paint graphPaint, cursorPaint, tickxPaint, tickxLinePaint, tickyPaint, tickyLinePaint, linePaint,
            equationPaint, inequalityAPaint, integralPaint, equationbPaint, inequalityBPaint, equationcPaint, inequalityCPaint, equationdPaint, inequalityDPaint, equationePaint, inequalityEPaint, numberXPaint, numberYPaint, numberBoldPaint;
    /**
     * limits turns on integral shading, coords turns on point markers, and gradientSet turns on
     * the two segments that meet at (gradx, grady).
     */
    public boolean limits = false, coords = false, gradientSet = false;
    /**
     * xAxis is the height fraction of the horizontal axis and yAxis is the width fraction of the
     * vertical axis, both clamped to 0..1 by setAxis. The integral limits and the cursor position
     * are also fractions.
     */
    private double xAxis, yAxis, lowerLimit, upperLimit, cursorx, cursory;
    /**
     * y1 and y2 are the graph-unit values at the bottom and top edges, and yHeight is their
     * difference. The other values here are height or width fractions drawn with the same
     * height*(1-v) mapping.
     */
    double integralStartY, integralFinishY, y1, y2, yHeight,
            lowerGradx, lowerGrady, gradx, grady, upperGradx, upperGrady;
    /**
     * The five sample arrays hold graph-unit values spread evenly across the full width. The tick
     * and number-position arrays hold fractions, and xNumbers and yNumbers hold the values shown
     * as labels.
     */
    private double[] points, pointsb, pointsc, pointsd, pointse, xNumbers, yNumbers, xNumbersPos, yNumbersPos, xticks, yticks, bigxticks, bigyticks, xcoords, ycoords;
    /**
     * Each array is a flat list of triples: an x fraction, the value drawn just before that x, and
     * the value drawn just after it.
     */
    double[] singularitiesA, singularitiesB, singularitiesC, singularitiesD, singularitiesE;
    /**
     * Polar arrays hold interleaved x,y fractions that are joined point to point. Implicit arrays
     * hold pixel coordinates in groups of four, and each group is an independent segment.
     */
    float[] polarPointsa, polarPointsb, polarPointsc, polarPointsd, polarPointse, polarPointsa2, polarPointsb2, polarPointsc2, polarPointsd2, polarPointse2, polarPointsa3, polarPointsb3, polarPointsc3, polarPointsd3, polarPointse3, implicitPointsa, implicitPointsb, implicitPointsc, implicitPointsd, implicitPointse;
    /**
     * The outer index is the pixel column. Each inner array holds pairs of pixel y values, and a
     * vertical run is shaded between each pair.
     */
    float[][] inequalityA, inequalityB, inequalityC, inequalityD, inequalityE;
    public int width, height;
    /**
     * These are scratch corners for fillStrip. point1 and point4 sit on the axis baseline on the
     * left and right, and point2 and point3 are the curve heights above them.
     */
    Point point1 = new Point(), point2 = new Point(), point3 = new Point(), point4 = new Point();
    /**
     * These are loop state for fillStrip. They are kept in fields, and the locals named step in
     * onDraw shadow the field.
     */
    int pointx, step, stop;
    double pointy, multiplier;
    /**
     * These track the integral shading: first means no interior strip has been drawn yet, and last
     * means the closing edge strip is still pending. onDraw resets both on every pass.
     */
    boolean first = true, last = false;
    /**
     * The zero point is in view fractions. It is read only after setZeroValue has set
     * zeroValueSet.
     */
    float zeroValueX = -1, zeroValueY = Float.NaN;
    boolean zeroValueSet = false;
    public boolean discreteDistribution = false;
    Rect numberRect = new Rect();
    boolean showNumbers = false, showCursor = false, ticks = false, lines = false, axisOnTop = false;
    /**
     * lineThickness is scaled by MainActivity.density when it is applied to the paints. cursorSize
     * is stored already scaled, and it is the marker radius in pixels.
     */
    float rotX, rotY, lineThickness = 0.5f, cursorSize = 2.5f;
    /**
     * tickLength is the pixel distance a tick reaches on each side of its axis. tickLengthX and
     * tickLengthY hold ten times the label steps passed to setNumbers.
     */
    private double tickLength, tickLengthX, tickLengthY;
    BigDecimal temp;
    String number, display;
    /**
     * This is the alpha, out of 255, given to every inequality shading paint.
     */
    int opacity = 100;
    /**
     * When true, x labels are drawn upright. When false, they are rotated a quarter turn.
     */
    boolean xHorizontal = true;

    /**
     * Builds every paint once. Curve widths are multiplied by MainActivity.density, and the
     * shading and integral paints use stroke width 0 without anti-aliasing, so each vertical line
     * they draw stays a single sharp pixel column.
     */
    public Graph(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xfff3f3f3);
        graphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        graphPaint.setColor(Color.BLACK);
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(Color.BLACK);
        cursorPaint.setStyle(Paint.Style.FILL);
        tickxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickxPaint.setColor(Color.BLACK);
        tickxLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickxLinePaint.setColor(Color.LTGRAY);
        tickyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickyPaint.setColor(Color.BLACK);
        tickyLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickyLinePaint.setColor(Color.LTGRAY);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.LTGRAY);
        equationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        equationPaint.setColor(0xff0000ff);
        equationPaint.setStrokeWidth(lineThickness * MainActivity.density);
        inequalityAPaint = new Paint();
        // The shading keeps the curve's RGB but replaces its alpha with opacity, so a region
        // matches its curve yet lets lower layers show through.
        inequalityAPaint.setColor(Color.argb(opacity, Color.red(0xff0000ff), Color.green(0xff0000ff), Color.blue(0xff0000ff)));
        inequalityAPaint.setAntiAlias(false);
        inequalityAPaint.setStrokeWidth(0);
        integralPaint = new Paint();
        integralPaint.setColor(0xff0000ff);
        integralPaint.setAntiAlias(false);
        integralPaint.setStrokeWidth(0);
        equationbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        equationbPaint.setColor(0xffff0000);
        equationbPaint.setStrokeWidth(lineThickness * MainActivity.density);
        inequalityBPaint = new Paint();
        inequalityBPaint.setColor(Color.argb(opacity, Color.red(0xffff0000), Color.green(0xffff0000), Color.blue(0xffff0000)));
        inequalityBPaint.setAntiAlias(false);
        inequalityBPaint.setStrokeWidth(0);
        equationcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        equationcPaint.setColor(0xff00ff00);
        equationcPaint.setStrokeWidth(lineThickness * MainActivity.density);
        inequalityCPaint = new Paint();
        inequalityCPaint.setColor(Color.argb(opacity, Color.red(0xff00ff00), Color.green(0xff00ff00), Color.blue(0xff00ff00)));
        inequalityCPaint.setAntiAlias(false);
        inequalityCPaint.setStrokeWidth(0);
        equationdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        equationdPaint.setColor(0xffff00ff);
        equationdPaint.setStrokeWidth(lineThickness * MainActivity.density);
        inequalityDPaint = new Paint();
        inequalityDPaint.setColor(Color.argb(opacity, Color.red(0xffff00ff), Color.green(0xffff00ff), Color.blue(0xffff00ff)));
        inequalityDPaint.setAntiAlias(false);
        inequalityDPaint.setStrokeWidth(0);
        equationePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        equationePaint.setColor(0xffffff00);
        equationePaint.setStrokeWidth(lineThickness * MainActivity.density);
        inequalityEPaint = new Paint();
        inequalityEPaint.setColor(Color.argb(opacity, Color.red(0xffffff00), Color.green(0xffffff00), Color.blue(0xffffff00)));
        inequalityEPaint.setAntiAlias(false);
        inequalityEPaint.setStrokeWidth(0);
        numberXPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberXPaint.setColor(Color.BLACK);
        numberXPaint.setTextSize(MainActivity.density * 12);
        numberYPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberYPaint.setColor(Color.BLACK);
        numberYPaint.setTextSize(MainActivity.density * 12);
        numberBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberBoldPaint.setColor(Color.BLACK);
        numberBoldPaint.setTextSize(MainActivity.density * 12);
        // Ticks reach 5 density-scaled pixels on each side of an axis.
        tickLength = 5 * MainActivity.density;
    }

    public void setxHorizontal(boolean horizontal) {
        xHorizontal = horizontal;
    }

    public void setFont(Typeface font) {
        numberXPaint.setTypeface(font);
        numberYPaint.setTypeface(font);
        numberBoldPaint.setTypeface(font);
    }

    public void setAxesColor(int axesColour) {
        graphPaint.setColor(axesColour);
        cursorPaint.setColor(axesColour);
        tickxPaint.setColor(axesColour);
        tickyPaint.setColor(axesColour);
        numberBoldPaint.setColor(axesColour);
        numberYPaint.setColor(axesColour);
        numberXPaint.setColor(axesColour);
    }

    public void setLinesColor(int linesColour) {
        tickxLinePaint.setColor(linesColour);
        tickyLinePaint.setColor(linesColour);
        linePaint.setColor(linesColour);
    }

    //Changing the line thicknesses of plots
    public void setLineThickness(int lineThicknessa) {
        // The value is halved and then scaled by density. For example, 3 becomes 1.5, which gives
        // 3 pixels when the density is 2. invalidate repaints at once.
        lineThickness = lineThicknessa / 2f;
        equationPaint.setStrokeWidth(lineThickness * MainActivity.density);
        equationbPaint.setStrokeWidth(lineThickness * MainActivity.density);
        equationcPaint.setStrokeWidth(lineThickness * MainActivity.density);
        equationdPaint.setStrokeWidth(lineThickness * MainActivity.density);
        equationePaint.setStrokeWidth(lineThickness * MainActivity.density);
        invalidate();
    }

    public void setCursorSize(int cursorSizea) {
        // This is scaled here, unlike lineThickness, which is scaled when it is applied to a
        // paint.
        cursorSize = cursorSizea * MainActivity.density;
    }

    //For grid lines at the ticks
    public void setLines(boolean lines1) {
        lines = lines1;
    }

    /**
     * Colour 1 also drives the integral shading. Each inequality paint takes the new RGB with the
     * fixed opacity alpha. No redraw is requested here.
     */
    public void setEquationColors(int color1, int color2, int color3, int color4, int color5) {
        equationPaint.setColor(color1);
        inequalityAPaint.setColor(Color.argb(opacity, Color.red(color1), Color.green(color1), Color.blue(color1)));
        integralPaint.setColor(color1);
        equationbPaint.setColor(color2);
        inequalityBPaint.setColor(Color.argb(opacity, Color.red(color2), Color.green(color2), Color.blue(color2)));
        equationcPaint.setColor(color3);
        inequalityCPaint.setColor(Color.argb(opacity, Color.red(color3), Color.green(color3), Color.blue(color3)));
        equationdPaint.setColor(color4);
        inequalityDPaint.setColor(Color.argb(opacity, Color.red(color4), Color.green(color4), Color.blue(color4)));
        equationePaint.setColor(color5);
        inequalityEPaint.setColor(Color.argb(opacity, Color.red(color5), Color.green(color5), Color.blue(color5)));
    }

    //Changing the line colour of equation a
    public void setEquationAColor(int color1) {
        equationPaint.setColor(color1);
        inequalityAPaint.setColor(Color.argb(opacity, Color.red(color1), Color.green(color1), Color.blue(color1)));
        integralPaint.setColor(color1);
    }

    /**
     * Once shown, the cursor is hidden only by passing a NaN y, which onDraw skips.
     */
    public void setCursor(double x, double y) {
        cursorx = x;
        cursory = y;
        showCursor = true;
    }

    /**
     * Both values are view fractions. Because onDraw tests zeroValueSet before singularitiesA,
     * equation a is then routed through this point and its singularity triples are no longer used.
     */
    public void setZeroValue(double x, double y) {
        zeroValueX = (float) x;
        zeroValueY = (float) y;
        zeroValueSet = true;
    }

    /**
     * A fade f gives alpha 255*(1-f): for example, 0.25 gives 191 and 1 gives 0, which is
     * invisible. The RGB is read back from each paint, so a later setAxesColor or setLinesColor
     * call replaces the faded alpha with whatever alpha its colour carries.
     */
    public void setTicks(double[] xticks1, double[] yticks1, double xTickFade, double yTickFade, double[] bigxticks1, double[] bigyticks1) {
        xticks = xticks1;
        yticks = yticks1;
        bigxticks = bigxticks1;
        bigyticks = bigyticks1;
        tickxPaint.setColor(Color.argb((int) (255 * (1 - xTickFade)), Color.red(tickxPaint.getColor()), Color.green(tickxPaint.getColor()), Color.blue(tickxPaint.getColor())));
        tickyPaint.setColor(Color.argb((int) (255 * (1 - yTickFade)), Color.red(tickyPaint.getColor()), Color.green(tickyPaint.getColor()), Color.blue(tickyPaint.getColor())));
        tickxLinePaint.setColor(Color.argb((int) (255 * (1 - xTickFade)), Color.red(tickxLinePaint.getColor()), Color.green(tickxLinePaint.getColor()), Color.blue(tickxLinePaint.getColor())));
        tickyLinePaint.setColor(Color.argb((int) (255 * (1 - yTickFade)), Color.red(tickyLinePaint.getColor()), Color.green(tickyLinePaint.getColor()), Color.blue(tickyLinePaint.getColor())));
        ticks = true;
    }

    //For the axes to be drawn on top of the graph lines
    public void setAxisOnTop(boolean axisOnTop1) {
        axisOnTop = axisOnTop1;
    }

    /**
     * The tick lengths are stored times ten. drawAxis divides by 10 to recover the label step and
     * uses the stored value as the spacing of bold labels. For example, 0.5 is stored as 5.
     */
    public void setNumbers(double[] xNumbers1, double[] xNumbersPos1, double[] yNumbers1, double[] yNumbersPos1, double xNumberFade, double yNumberFade, double xTickLength, double yTickLength) {
        xNumbers = xNumbers1;
        yNumbers = yNumbers1;
        xNumbersPos = xNumbersPos1;
        yNumbersPos = yNumbersPos1;
        numberXPaint.setColor(Color.argb((int) (255 * (1 - xNumberFade)), Color.red(numberXPaint.getColor()), Color.green(numberXPaint.getColor()), Color.blue(numberXPaint.getColor())));
        numberYPaint.setColor(Color.argb((int) (255 * (1 - yNumberFade)), Color.red(numberYPaint.getColor()), Color.green(numberYPaint.getColor()), Color.blue(numberYPaint.getColor())));
        tickLengthX = xTickLength * 10;
        tickLengthY = yTickLength * 10;
        showNumbers = true;
    }

    /**
     * Clamping keeps both axis lines on screen. For example, x = -0.3 becomes 0, which pins the
     * horizontal axis to the bottom edge at pixel y = height.
     */
    public void setAxis(double x, double y) {
        if (x < 0) {
            x = 0;
        }
        if (x > 1) {
            x = 1;
        }
        if (y < 0) {
            y = 0;
        }
        if (y > 1) {
            y = 1;
        }
        xAxis = x;
        yAxis = y;
    }

    /**
     * This is the only curve-sample setter that repaints, so set the b to e samples before it to
     * have them appear in the same redraw.
     */
    public void setPoints(double[] points1) {
        points = points1;
        invalidate();
    }

    public void setPointsb(double[] pointsb1) {
        pointsb = pointsb1;
    }

    public void setPointsc(double[] pointsc1) {
        pointsc = pointsc1;
    }

    public void setPointsd(double[] pointsd1) {
        pointsd = pointsd1;
    }

    public void setPointse(double[] pointse1) {
        pointse = pointse1;
    }

    public void setSingularitiesA(double[] singularitiesA1) {
        singularitiesA = singularitiesA1;
    }

    public void setSingularitiesB(double[] singularitiesB1) {
        singularitiesB = singularitiesB1;
    }

    public void setSingularitiesC(double[] singularitiesC1) {
        singularitiesC = singularitiesC1;
    }

    public void setSingularitiesD(double[] singularitiesD1) {
        singularitiesD = singularitiesD1;
    }

    public void setSingularitiesE(double[] singularitiesE1) {
        singularitiesE = singularitiesE1;
    }

    /**
     * yHeight is the divisor for heightDivide in onDraw. Equal values make it zero, and the scale
     * becomes infinite.
     */
    public void setY1Y2(double y01, double y02) {
        y1 = y01;
        y2 = y02;
        yHeight = y2 - y1;
    }

    /**
     * Of the fifteen polar setters, only this one repaints.
     */
    public void setPolarPointsa(float[] polarPointsa1) {
        polarPointsa = polarPointsa1;
        invalidate();
    }

    public void setPolarPointsb(float[] polarPointsb1) {
        polarPointsb = polarPointsb1;
    }

    public void setPolarPointsc(float[] polarPointsc1) {
        polarPointsc = polarPointsc1;
    }

    public void setPolarPointsd(float[] polarPointsd1) {
        polarPointsd = polarPointsd1;
    }

    public void setPolarPointse(float[] polarPointse1) {
        polarPointse = polarPointse1;
    }

    public void setPolarPointsa2(float[] polarPointsa21) {
        polarPointsa2 = polarPointsa21;
    }

    public void setPolarPointsb2(float[] polarPointsb21) {
        polarPointsb2 = polarPointsb21;
    }

    public void setPolarPointsc2(float[] polarPointsc21) {
        polarPointsc2 = polarPointsc21;
    }

    public void setPolarPointsd2(float[] polarPointsd21) {
        polarPointsd2 = polarPointsd21;
    }

    public void setPolarPointse2(float[] polarPointse21) {
        polarPointse2 = polarPointse21;
    }

    public void setPolarPointsa3(float[] polarPointsa31) {
        polarPointsa3 = polarPointsa31;
    }

    public void setPolarPointsb3(float[] polarPointsb31) {
        polarPointsb3 = polarPointsb31;
    }

    public void setPolarPointsc3(float[] polarPointsc31) {
        polarPointsc3 = polarPointsc31;
    }

    public void setPolarPointsd3(float[] polarPointsd31) {
        polarPointsd3 = polarPointsd31;
    }

    public void setPolarPointse3(float[] polarPointse31) {
        polarPointse3 = polarPointse31;
    }

    /**
     * Each inequality setter repaints at once.
     */
    public void setInequalityA(float[][] inequalityA1) {
        inequalityA = inequalityA1;
        invalidate();
    }

    public void setInequalityB(float[][] inequalityB1) {
        inequalityB = inequalityB1;
        invalidate();
    }

    public void setInequalityC(float[][] inequalityC1) {
        inequalityC = inequalityC1;
        invalidate();
    }

    public void setInequalityD(float[][] inequalityD1) {
        inequalityD = inequalityD1;
        invalidate();
    }

    public void setInequalityE(float[][] inequalityE1) {
        inequalityE = inequalityE1;
        invalidate();
    }

    /**
     * A null argument leaves the previous segments in place rather than clearing them. Only this
     * implicit setter repaints.
     */
    public void setImplicitPointsa(float[] implicitPointsa1) {
        if (implicitPointsa1 != null) {
            implicitPointsa = implicitPointsa1;
        }
        invalidate();
    }

    public void setImplicitPointsb(float[] implicitPointsb1) {
        if (implicitPointsb1 != null) {
            implicitPointsb = implicitPointsb1;
        }
    }

    public void setImplicitPointsc(float[] implicitPointsc1) {
        if (implicitPointsc1 != null) {
            implicitPointsc = implicitPointsc1;
        }
    }

    public void setImplicitPointsd(float[] implicitPointsd1) {
        if (implicitPointsd1 != null) {
            implicitPointsd = implicitPointsd1;
        }
    }

    public void setImplicitPointse(float[] implicitPointse1) {
        if (implicitPointse1 != null) {
            implicitPointse = implicitPointse1;
        }
    }

    /**
     * The x limits are width fractions. The two y values are height fractions for the curve at
     * each exact limit, and a NaN y skips that edge's partial strip.
     */
    public void setLimits(double limitLower, double limitUpper, double limitYLower, double limitYUpper) {
        lowerLimit = limitLower;
        upperLimit = limitUpper;
        integralStartY = limitYLower;
        integralFinishY = limitYUpper;
        limits = true;
    }

    /**
     * The markers are drawn only when both arrays have the same length, and each marker sits at a
     * width and height fraction.
     */
    public void setCoords(double[] xcoords1, double[] ycoords1) {
        xcoords = xcoords1;
        ycoords = ycoords1;
        coords = true;
    }

    /**
     * Only the three y values are checked for NaN. A NaN in any of them disables the segments
     * until a later call passes real numbers.
     */
    public void setGradient(double x, double y, double lowerGradx1, double lowerGrady1, double upperGradx1, double upperGrady1) {
        gradx = x;
        grady = y;
        lowerGradx = lowerGradx1;
        lowerGrady = lowerGrady1;
        upperGradx = upperGradx1;
        upperGrady = upperGrady1;
        if (!Double.isNaN(grady) && !Double.isNaN(lowerGrady) && !Double.isNaN(upperGrady)) {
            gradientSet = true;
        } else {
            gradientSet = false;
        }
    }

    /**
     * width and height stay 0 until the first layout, so nothing drawn before then has any extent.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * Layers are drawn in a fixed order: axes (unless axisOnTop), curves a to e with the integral
     * and gradient, inequality shading, implicit segments, polar segments, axes again if
     * axisOnTop, and then markers and the cursor. Later layers cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is pixels per graph unit, and a value v lands at heightDivide*(y2 - v). For
        // example, with y1 = -5, y2 = 5 and height 1000, the scale is 100, and v = 2 lands at 300
        // pixels from the top.
        double heightDivide = height / yHeight;
        if (!axisOnTop) {
            drawAxis(canvas);
        }
        //For equation a
        if (points != null) {
            int n = points.length;
            // n samples leave n-1 gaps across the width. For example, width 1000 with 501 samples
            // gives 2 pixels per step. The array must be non-empty because points[0] is read
            // unconditionally, and with one sample the loops never run.
            double intervals = (double) width / (n - 1);
            double y = heightDivide * (y2 - points[0]);
            // The clamp to plus or minus 1000 view heights keeps huge or infinite values finite
            // before the float casts. NaN passes both clamps unchanged.
            y = Math.max(y, -1000.0 * height);
            y = Math.min(y, 1000.0 * height);
            double x = 0.0;
            int step = 1;
            // Exactly one of three loops runs: routing through the zero point, breaking at
            // singularities, or plain joining.
            if (zeroValueSet) {
                for (; step < n; step++) {
                    double x1 = intervals * step;
                    double y1 = heightDivide * (y2 - points[step]);
                    y1 = Math.max(y1, -1000.0 * height);
                    y1 = Math.min(y1, 1000.0 * height);
                    //Passes through the zero value point when it lies within this segment
                    if (width * zeroValueX > x && width * zeroValueX < x1) {
                        // The tests are strict, so a zero point that lands exactly on a sample x
                        // falls through to the ordinary segment. The zero y is a height fraction,
                        // not a graph-unit value.
                        canvas.drawLine((float) x, (float) y, width * zeroValueX, height * (1 - zeroValueY), equationPaint);
                        canvas.drawLine(width * zeroValueX, height * (1 - zeroValueY), (float) x1, (float) y1, equationPaint);
                    } else {
                        canvas.drawLine((float) x, (float) y, (float) x1, (float) y1, equationPaint);
                    }
                    x = x1;
                    y = y1;
                }
            } else if (singularitiesA != null) {
                // q indexes the current triple, and single stays true until every triple is used.
                // Only the current triple is tested, so triples must be in increasing x order. The
                // array must hold at least one triple, because index 0 is read on the first
                // straddle test.
                boolean single = true;
                int q = 0;
                for (; step < n; step++) {
                    double x1 = intervals * step;
                    double y1 = heightDivide * (y2 - points[step]);
                    y1 = Math.max(y1, -1000.0 * height);
                    y1 = Math.min(y1, 1000.0 * height);
                    // This applies when a segment strictly straddles the break x. For example,
                    // with a break at 0.5 and width 1000, the segment from 498 to 502 becomes
                    // 498→500 at the before-value and 500→502 starting from the after-value. This
                    // leaves no line joining the two sides.
                    if (single && x < singularitiesA[q] * width && x1 > singularitiesA[q] * width) {
                        double y2a = heightDivide * (y2 - singularitiesA[q + 1]);
                        y2a = Math.max(y2a, -1000.0 * height);
                        y2a = Math.min(y2a, 1000.0 * height);
                        double y3a = heightDivide * (y2 - singularitiesA[q + 2]);
                        y3a = Math.max(y3a, -1000.0 * height);
                        y3a = Math.min(y3a, 1000.0 * height);
                        canvas.drawLine((float) x, (float) y, (float) singularitiesA[q] * width, (float) y2a, equationPaint);
                        canvas.drawLine((float) singularitiesA[q] * width, (float) y3a, (float) x1, (float) y1, equationPaint);
                        // Move to the next triple. After the last one, single turns off the
                        // straddle test.
                        q+=3;
                        if(q>=singularitiesA.length) {
                            single = false;
                        }
                    } else {
                        canvas.drawLine((float) x, (float) y, (float) x1, (float) y1, equationPaint);
                    }
                    x = x1;
                    y = y1;
                }
            } else {
                // Without a zero point or singularities, each pair of neighbouring samples is
                // joined by one straight segment.
                for (; step < n; step++) {
                    double x1 = intervals * step;
                    double y1 = heightDivide * (y2 - points[step]);
                    y1 = Math.max(y1, -1000.0 * height);
                    y1 = Math.min(y1, 1000.0 * height);
                    canvas.drawLine((float) x, (float) y, (float) x1, (float) y1, equationPaint);
                    x = x1;
                    y = y1;
                }
            }
        }
        if (points != null) {
            if (limits) {
                // The flags must be reset here, or the edge strips from the previous draw would
                // leak into this one.
                first = true;
                last = false;
                int n1 = points.length;
                double intervals1 = width / (float) (n1 - 1);
                double y4 = heightDivide * (y2 - points[0]);
                double x2 = 0.0;
                for (int step = 1; step < n1; step++) {
                    double x3 = intervals1 * step;
                    double y5 = heightDivide * (y2 - points[step]);
                    // Segments touching a NaN sample add no shading, but x2 and y4 still advance
                    // below. A gap in the curve therefore leaves a gap in the fill.
                    if (!Double.isNaN(points[step - 1]) && !Double.isNaN(points[step])) {
                        // Whole strips are drawn only for segments strictly inside the limits.
                        // Other segments fall to the else branch, where only a pending closing
                        // strip is drawn.
                        if (x2 > lowerLimit * width && x3 < upperLimit * width) {
                            if (first) {
                                if (!Double.isNaN(integralStartY)) {
                                    // The leading partial strip runs from lowerLimit to the first
                                    // interior sample. It is skipped when that first interior
                                    // segment is the very first sample segment, because there is
                                    // no gap on its left.
                                    if (step > 1) {
                                        point1.x = (int) (lowerLimit * width);
                                        point1.y = (int) (height * (1 - xAxis));
                                        point2.x = (int) (lowerLimit * width);
                                        point2.y = (int) (height * (1 - integralStartY));
                                        point3.x = (int) x2;
                                        point3.y = (int) y4;
                                        point4.x = (int) x2;
                                        point4.y = (int) (height * (1 - xAxis));
                                        fillStrip(canvas);
                                    }
                                }
                                first = false;
                                last = true;
                            }
                            // Each strip is a quadrilateral from the axis baseline at
                            // height*(1-xAxis) up to the straight line joining the two samples.
                            point1.x = (int) x2;
                            point1.y = (int) (height * (1 - xAxis));
                            point2.x = (int) x2;
                            point2.y = (int) y4;
                            point3.x = (int) x3;
                            point3.y = (int) y5;
                            point4.x = (int) x3;
                            point4.y = (int) (height * (1 - xAxis));
                            fillStrip(canvas);
                        } else {
                            // On the first segment past the interior, the remaining gap up to
                            // upperLimit is closed using integralFinishY. This is skipped when
                            // that segment is the last one. Segments before the interior also
                            // reach here, but last is still false for them.
                            if (last) {
                                if (!Double.isNaN(integralFinishY)) {
                                    if (step < points.length - 1) {
                                        point1.x = (int) x2;
                                        point1.y = (int) (height * (1 - xAxis));
                                        point2.x = (int) x2;
                                        point2.y = (int) y4;
                                        point3.x = (int) (upperLimit * width);
                                        point3.y = (int) (height * (1 - integralFinishY));
                                        point4.x = (int) (upperLimit * width);
                                        point4.y = (int) (height * (1 - xAxis));
                                        fillStrip(canvas);
                                    }
                                }
                                last = false;
                            }
                        }
                    }
                    x2 = x3;
                    y4 = y5;
                }
            }
        }
        // Both segments meet at (gradx, grady), one from the lower point and one from the upper
        // point. They are drawn in equation b's paint, and all coordinates are view fractions.
        if (gradientSet) {
            canvas.drawLine((float) (lowerGradx * width), (float) (height * (1 - lowerGrady)), (float) (gradx * width), (float) (height * (1 - grady)), equationbPaint);
            canvas.drawLine((float) (upperGradx * width), (float) (height * (1 - upperGrady)), (float) (gradx * width), (float) (height * (1 - grady)), equationbPaint);
        }
        //For equation b
        if (pointsb != null) {
            // Equation b, and c to e below, repeat equation a's sampling, clamping and singularity
            // breaking, but have no zero-point branch.
            int n = pointsb.length;
            double intervals = (double) width / (n - 1);
            double y = heightDivide * (y2 - pointsb[0]);
            y = Math.max(y, -1000.0 * height);
            y = Math.min(y, 1000.0 * height);
            double x = 0.0;
            int step = 1;
            if (singularitiesB != null) {
                boolean single = true;
                int q = 0;
                for (; step < n; step++) {
                    double x1 = intervals * step;
                    double y1 = heightDivide * (y2 - pointsb[step]);
                    y1 = Math.max(y1, -1000.0 * height);
                    y1 = Math.min(y1, 1000.0 * height);
                    // The break is placed the same way as for equation a. Triples must be in
                    // increasing x order, and the array must be non-empty.
                    if (single && x < singularitiesB[q] * width && x1 > singularitiesB[q] * width) {
                        double y2b = heightDivide * (y2 - singularitiesB[q + 1]);
                        y2b = Math.max(y2b, -1000.0 * height);
                        y2b = Math.min(y2b, 1000.0 * height);
                        double y3b = heightDivide * (y2 - singularitiesB[q + 2]);
                        y3b = Math.max(y3b, -1000.0 * height);
                        y3b = Math.min(y3b, 1000.0 * height);
                        canvas.drawLine((float) x, (float) y, (float) singularitiesB[q] * width, (float) y2b, equationbPaint);
                        canvas.drawLine((float) singularitiesB[q] * width, (float) y3b, (float) x1, (float) y1, equationbPaint);
                        q+=3;
                        if(q>=singularitiesB.length) {
                            single = false;
                        }
                    } else {
                        canvas.drawLine((float) x, (float) y, (float) x1, (float) y1, equationbPaint);
                    }
                    x = x1;
                    y = y1;
                }
            } else {
                for (; step < n; step++) {
                    double x1 = intervals * step;
                    double y1 = heightDivide * (y2 - pointsb[step]);
                    y1 = Math.max(y1, -1000.0 * height);
                    y1 = Math.min(y1, 1000.0 * height);
                    canvas.drawLine((float) x, (float) y, (float) x1, (float) y1, equationbPaint);
                    x = x1;
                    y = y1;
                }
            }
        }
        //For equation c
        if (pointsc != null) {
            // The same as equation b, using singularitiesC and equationcPaint.
            int n = pointsc.length;
            double intervals = (float) width / (n - 1);
            double y = heightDivide * (y2 - pointsc[0]);
            y = Math.max(y, -1000.0 * height);
            y = Math.min(y, 1000.0 * height);
            double x = 0.0;
            int step = 1;
            if (singularitiesC != null) {
                boolean single = true;
                int q = 0;
                for (; step < n; step++) {
                    double x1 = intervals * step;
                    double y1 = heightDivide * (y2 - pointsc[step]);
                    y1 = Math.max(y1, -1000.0 * height);
                    y1 = Math.min(y1, 1000.0 * height);
                    // The segment crossing the current break x is split into two pieces that do
                    // not meet.
                    if (single && x < singularitiesC[q] * width && x1 > singularitiesC[q] * width) {
                        double y2c = heightDivide * (y2 - singularitiesC[q + 1]);
                        y2c = Math.max(y2c, -1000.0 * height);
                        y2c = Math.min(y2c, 1000.0 * height);
                        double y3c = heightDivide * (y2 - singularitiesC[q + 2]);
                        y3c = Math.max(y3c, -1000.0 * height);
                        y3c = Math.min(y3c, 1000.0 * height);
                        canvas.drawLine((float) x, (float) y, (float) singularitiesC[q] * width, (float) y2c, equationcPaint);
                        canvas.drawLine((float) singularitiesC[q] * width, (float) y3c, (float) x1, (float) y1, equationcPaint);
                        q+=3;
                        if(q>=singularitiesC.length) {
                            single = false;
                        }
                    } else {
                        canvas.drawLine((float) x, (float) y, (float) x1, (float) y1, equationcPaint);
                    }
                    x = x1;
                    y = y1;
                }
            } else {
                for (; step < n; step++) {
                    double x1 = intervals * step;
                    double y1 = heightDivide * (y2 - pointsc[step]);
                    y1 = Math.max(y1, -1000.0 * height);
                    y1 = Math.min(y1, 1000.0 * height);
                    canvas.drawLine((float) x, (float) y, (float) x1, (float) y1, equationcPaint);
                    x = x1;
                    y = y1;
                }
            }
        }
        //For equation d
        if (pointsd != null) {
            // The same as equation b, using singularitiesD and equationdPaint.
            int n = pointsd.length;
            double intervals = (float) width / (n - 1);
            double y = heightDivide * (y2 - pointsd[0]);
            y = Math.max(y, -1000.0 * height);
            y = Math.min(y, 1000.0 * height);
            double x = 0.0;
            int step = 1;
            if (singularitiesD != null) {
                boolean single = true;
                int q = 0;
                for (; step < n; step++) {
                    double x1 = intervals * step;
                    double y1 = heightDivide * (y2 - pointsd[step]);
                    y1 = Math.max(y1, -1000.0 * height);
                    y1 = Math.min(y1, 1000.0 * height);
                    if (single && x < singularitiesD[q] * width && x1 > singularitiesD[q] * width) {
                        double y2d = heightDivide * (y2 - singularitiesD[q + 1]);
                        y2d = Math.max(y2d, -1000.0 * height);
                        y2d = Math.min(y2d, 1000.0 * height);
                        double y3d = heightDivide * (y2 - singularitiesD[q + 2]);
                        y3d = Math.max(y3d, -1000.0 * height);
                        y3d = Math.min(y3d, 1000.0 * height);
                        canvas.drawLine((float) x, (float) y, (float) singularitiesD[q] * width, (float) y2d, equationdPaint);
                        canvas.drawLine((float) singularitiesD[q] * width, (float) y3d, (float) x1, (float) y1, equationdPaint);
                        q+=3;
                        if(q>=singularitiesD.length) {
                            single = false;
                        }
                    } else {
                        canvas.drawLine((float) x, (float) y, (float) x1, (float) y1, equationdPaint);
                    }
                    x = x1;
                    y = y1;
                }
            } else {
                for (; step < n; step++) {
                    double x1 = intervals * step;
                    double y1 = heightDivide * (y2 - pointsd[step]);
                    y1 = Math.max(y1, -1000.0 * height);
                    y1 = Math.min(y1, 1000.0 * height);
                    canvas.drawLine((float) x, (float) y, (float) x1, (float) y1, equationdPaint);
                    x = x1;
                    y = y1;
                }
            }
        }
        //For equation e
        if (pointse != null) {
            // The same as equation b, using singularitiesE and equationePaint.
            int n = pointse.length;
            double intervals = (float) width / (n - 1);
            double y = heightDivide * (y2 - pointse[0]);
            y = Math.max(y, -1000.0 * height);
            y = Math.min(y, 1000.0 * height);
            double x = 0.0;
            int step = 1;
            if (singularitiesE != null) {
                boolean single = true;
                int q = 0;
                for (; step < n; step++) {
                    double x1 = intervals * step;
                    double y1 = heightDivide * (y2 - pointse[step]);
                    y1 = Math.max(y1, -1000.0 * height);
                    y1 = Math.min(y1, 1000.0 * height);
                    if (single && x < singularitiesE[q] * width && x1 > singularitiesE[q] * width) {
                        double y2e = heightDivide * (y2 - singularitiesE[q + 1]);
                        y2e = Math.max(y2e, -1000.0 * height);
                        y2e = Math.min(y2e, 1000.0 * height);
                        double y3e = heightDivide * (y2 - singularitiesE[q + 2]);
                        y3e = Math.max(y3e, -1000.0 * height);
                        y3e = Math.min(y3e, 1000.0 * height);
                        canvas.drawLine((float) x, (float) y, (float) singularitiesE[q] * width, (float) y2e, equationePaint);
                        canvas.drawLine((float) singularitiesE[q] * width, (float) y3e, (float) x1, (float) y1, equationePaint);
                        q+=3;
                        if(q>=singularitiesE.length) {
                            single = false;
                        }
                    } else {
                        canvas.drawLine((float) x, (float) y, (float) x1, (float) y1, equationePaint);
                    }
                    x = x1;
                    y = y1;
                }
            } else {
                for (; step < n; step++) {
                    double x1 = intervals * step;
                    double y1 = heightDivide * (y2 - pointse[step]);
                    y1 = Math.max(y1, -1000.0 * height);
                    y1 = Math.min(y1, 1000.0 * height);
                    canvas.drawLine((float) x, (float) y, (float) x1, (float) y1, equationePaint);
                    x = x1;
                    y = y1;
                }
            }
        }
        //Inequality shading
        if (inequalityA != null) {
            // Column i is pixel x = i. Inner arrays need an even length, since each pair j, j+1 is
            // read together. Overlapping regions blend, because each paint is translucent.
            int n = inequalityA.length;
            for (int i = 0; i < n; i++) {
                int m = inequalityA[i].length;
                for (int j = 0; j < m; j += 2) {
                    canvas.drawLine(i, inequalityA[i][j], i, inequalityA[i][j + 1], inequalityAPaint);
                }
            }
        }
        if (inequalityB != null) {
            int n = inequalityB.length;
            for (int i = 0; i < n; i++) {
                int m = inequalityB[i].length;
                for (int j = 0; j < m; j += 2) {
                    canvas.drawLine(i, inequalityB[i][j], i, inequalityB[i][j + 1], inequalityBPaint);
                }
            }
        }
        if (inequalityC != null) {
            int n = inequalityC.length;
            for (int i = 0; i < n; i++) {
                int m = inequalityC[i].length;
                for (int j = 0; j < m; j += 2) {
                    canvas.drawLine(i, inequalityC[i][j], i, inequalityC[i][j + 1], inequalityCPaint);
                }
            }
        }
        if (inequalityD != null) {
            int n = inequalityD.length;
            for (int i = 0; i < n; i++) {
                int m = inequalityD[i].length;
                for (int j = 0; j < m; j += 2) {
                    canvas.drawLine(i, inequalityD[i][j], i, inequalityD[i][j + 1], inequalityDPaint);
                }
            }
        }
        if (inequalityE != null) {
            int n = inequalityE.length;
            for (int i = 0; i < n; i++) {
                int m = inequalityE[i].length;
                for (int j = 0; j < m; j += 2) {
                    canvas.drawLine(i, inequalityE[i][j], i, inequalityE[i][j + 1], inequalityEPaint);
                }
            }
        }
        //For implicit equations
        if (implicitPointsa != null) {
            // The coordinates are already pixels and are drawn unscaled. The array length must be
            // a multiple of 4.
            int n = implicitPointsa.length;
            for (int q = 0; q < n; q += 4) {
                canvas.drawLine(implicitPointsa[q], implicitPointsa[q + 1], implicitPointsa[q + 2], implicitPointsa[q + 3], equationPaint);
            }
        }
        if (implicitPointsb != null) {
            int n = implicitPointsb.length;
            for (int q = 0; q < n; q += 4) {
                canvas.drawLine(implicitPointsb[q], implicitPointsb[q + 1], implicitPointsb[q + 2], implicitPointsb[q + 3], equationbPaint);
            }
        }
        if (implicitPointsc != null) {
            int n = implicitPointsc.length;
            for (int q = 0; q < n; q += 4) {
                canvas.drawLine(implicitPointsc[q], implicitPointsc[q + 1], implicitPointsc[q + 2], implicitPointsc[q + 3], equationcPaint);
            }
        }
        if (implicitPointsd != null) {
            int n = implicitPointsd.length;
            for (int q = 0; q < n; q += 4) {
                canvas.drawLine(implicitPointsd[q], implicitPointsd[q + 1], implicitPointsd[q + 2], implicitPointsd[q + 3], equationdPaint);
            }
        }
        if (implicitPointse != null) {
            int n = implicitPointse.length;
            for (int q = 0; q < n; q += 4) {
                canvas.drawLine(implicitPointse[q], implicitPointse[q + 1], implicitPointse[q + 2], implicitPointse[q + 3], equationePaint);
            }
        }
        //For polar equations
        if (polarPointsa != null) {
            // The limit is length-3 and the step is 2, so point (q,q+1) joins point (q+2,q+3) as a
            // polyline. For example, 4 points (length 8) give q = 0, 2 and 4, which is 3 segments.
            int n = polarPointsa.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsa[q], height * (1 - polarPointsa[q + 1]), width * polarPointsa[q + 2], height * (1 - polarPointsa[q + 3]), equationPaint);
                q += 2;
            }
        }
        if (polarPointsb != null) {
            int n = polarPointsb.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsb[q], height * (1 - polarPointsb[q + 1]), width * polarPointsb[q + 2], height * (1 - polarPointsb[q + 3]), equationbPaint);
                q += 2;
            }
        }
        if (polarPointsc != null) {
            int n = polarPointsc.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsc[q], height * (1 - polarPointsc[q + 1]), width * polarPointsc[q + 2], height * (1 - polarPointsc[q + 3]), equationcPaint);
                q += 2;
            }
        }
        if (polarPointsd != null) {
            int n = polarPointsd.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsd[q], height * (1 - polarPointsd[q + 1]), width * polarPointsd[q + 2], height * (1 - polarPointsd[q + 3]), equationdPaint);
                q += 2;
            }
        }
        if (polarPointse != null) {
            int n = polarPointse.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointse[q], height * (1 - polarPointse[q + 1]), width * polarPointse[q + 2], height * (1 - polarPointse[q + 3]), equationePaint);
                q += 2;
            }
        }
        // The second and third polar arrays of each slot reuse that slot's curve paint.
        if (polarPointsa2 != null) {
            int n = polarPointsa2.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsa2[q], height * (1 - polarPointsa2[q + 1]), width * polarPointsa2[q + 2], height * (1 - polarPointsa2[q + 3]), equationPaint);
                q += 2;
            }
        }
        if (polarPointsb2 != null) {
            int n = polarPointsb2.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsb2[q], height * (1 - polarPointsb2[q + 1]), width * polarPointsb2[q + 2], height * (1 - polarPointsb2[q + 3]), equationbPaint);
                q += 2;
            }
        }
        if (polarPointsc2 != null) {
            int n = polarPointsc2.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsc2[q], height * (1 - polarPointsc2[q + 1]), width * polarPointsc2[q + 2], height * (1 - polarPointsc2[q + 3]), equationcPaint);
                q += 2;
            }
        }
        if (polarPointsd2 != null) {
            int n = polarPointsd2.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsd2[q], height * (1 - polarPointsd2[q + 1]), width * polarPointsd2[q + 2], height * (1 - polarPointsd2[q + 3]), equationdPaint);
                q += 2;
            }
        }
        if (polarPointse2 != null) {
            int n = polarPointse2.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointse2[q], height * (1 - polarPointse2[q + 1]), width * polarPointse2[q + 2], height * (1 - polarPointse2[q + 3]), equationePaint);
                q += 2;
            }
        }
        if (polarPointsa3 != null) {
            int n = polarPointsa3.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsa3[q], height * (1 - polarPointsa3[q + 1]), width * polarPointsa3[q + 2], height * (1 - polarPointsa3[q + 3]), equationPaint);
                q += 2;
            }
        }
        if (polarPointsb3 != null) {
            int n = polarPointsb3.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsb3[q], height * (1 - polarPointsb3[q + 1]), width * polarPointsb3[q + 2], height * (1 - polarPointsb3[q + 3]), equationbPaint);
                q += 2;
            }
        }
        if (polarPointsc3 != null) {
            int n = polarPointsc3.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsc3[q], height * (1 - polarPointsc3[q + 1]), width * polarPointsc3[q + 2], height * (1 - polarPointsc3[q + 3]), equationcPaint);
                q += 2;
            }
        }
        if (polarPointsd3 != null) {
            int n = polarPointsd3.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointsd3[q], height * (1 - polarPointsd3[q + 1]), width * polarPointsd3[q + 2], height * (1 - polarPointsd3[q + 3]), equationdPaint);
                q += 2;
            }
        }
        if (polarPointse3 != null) {
            int n = polarPointse3.length - 3;
            for (int q = 0; q < n; ) {
                canvas.drawLine(width * polarPointse3[q], height * (1 - polarPointse3[q + 1]), width * polarPointse3[q + 2], height * (1 - polarPointse3[q + 3]), equationePaint);
                q += 2;
            }
        }
        // Axes drawn here cover every curve and all shading, but not the markers or cursor.
        if (axisOnTop) {
            drawAxis(canvas);
        }
        //For marking coordinates
        if (coords && xcoords.length == ycoords.length) {
            for (int i = 0; i < xcoords.length; i++) {
                canvas.drawCircle((int) (xcoords[i] * width), (int) (height * (1 - ycoords[i])), cursorSize, equationbPaint);
            }
        }
        //For the cursor
        if (showCursor) {
            // A NaN y from the caller hides the cursor without clearing showCursor.
            if (!Double.isNaN(cursory)) {
                canvas.drawCircle((int) (cursorx * width), (int) (height * (1 - cursory)), cursorSize, cursorPaint);
            }
        }
    }

    /**
     * Fills the strip one pixel column at a time, with vertical lines from the baseline point1.y
     * to the curve height interpolated between point2 and point3. For example, with x from 10 to
     * 13 and y from 100 to 106, stop is 4 and the slope is 2, giving tops at 100, 102, 104 and
     * 106.
     */
    private void fillStrip(Canvas canvas) {
        // The strip is skipped only when both curve ends lie on the baseline, since it would have
        // no height.
        if (point1.y != point2.y || point1.y != point3.y) {
            stop = point4.x - point1.x + 1;
            // The integer difference is divided as a double, so equal x values give Infinity or
            // NaN rather than an exception. The one-column branch below does not use it.
            multiplier = (point3.y - point2.y) / (double) (point3.x - point2.x);
            if (stop != 1) {
                for (step = 0; step < stop; step++) {
                    pointx = point1.x + step;
                    pointy = point2.y + step * multiplier;
                    canvas.drawLine(pointx, point1.y, pointx, (int) pointy, integralPaint);
                }
            } else {
                canvas.drawLine(point1.x, point1.y, point1.x, point2.y, integralPaint);
            }
        }
    }

    /**
     * Rounds to 10 significant digits, strips trailing zeros and counts digits, leaving out the
     * sign and decimal point. More than 11 digits, or more than 10 when the magnitude exceeds 1,
     * switches to scientific form. For example, 123456789012 becomes "123456789000" (12 digits)
     * and then "1.23456789E11". NaN or infinite input throws NumberFormatException from the
     * BigDecimal constructor.
     */
    public String toText(double input) {
        temp = new BigDecimal(input, new MathContext(10)).stripTrailingZeros();
        display = temp.toPlainString();
        int length = display.length();
        int check = 0;
        if (display.charAt(0) == '-') {
            check++;
        }
        for (int q = 0; q < length; q++) {
            if (display.charAt(q) == '.') {
                check++;
                break;
            }
        }
        length = length - check;
        if ((length > 11 || ((input < -1 || input > 1) && length > 10))) {
            // English symbols fix '.' as the decimal separator, so the replacement below finds it
            // whatever the device locale.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            DecimalFormat formatter = new DecimalFormat("0.##################E0", symbols);
            formatter.setRoundingMode(RoundingMode.HALF_UP);
            display = formatter.format(temp);
        }
        length = display.length();
        //Use a comma as the decimal point for this decimal marker setting
        for (int q = 0; q < length; q++) {
            if (display.charAt(q) == '.' && CalculatorActivity.decimalMarker.equals(
                    "\u1808")) {
                // One character is swapped for one, so length stays correct for the rest of the
                // loop.
                display = display.substring(0, q) + "," + display.substring(q + 1, length);
            }
        }
        return CalculatorActivity.setAnswerSpacer(display);
    }

    /**
     * Draws in order: ticks, grid lines, labels, and finally the two axis lines, so the axes sit
     * above grid lines and labels. The ticks flag guarantees that setTicks has supplied all four
     * tick arrays before they are read.
     */
    public void drawAxis(Canvas path) {
        // Minor ticks use the faded tick paints, and major ticks use graphPaint at the full axis
        // colour.
        if (ticks) {
            //Ticks
            for (int q = 0; q < xticks.length; q++) {
                path.drawLine((int) (xticks[q] * width), (int) (height * (1 - xAxis) - tickLength), (int) (xticks[q] * width), (int) (height * (1 - xAxis) + tickLength), tickxPaint);
            }
            for (int q = 0; q < yticks.length; q++) {
                path.drawLine((int) (yAxis * width - tickLength), (int) (height * (1 - yticks[q])), (int) (yAxis * width + tickLength), (int) (height * (1 - yticks[q])), tickyPaint);
            }
            for (int q = 0; q < bigxticks.length; q++) {
                path.drawLine((int) (bigxticks[q] * width), (int) (height * (1 - xAxis) - tickLength), (int) (bigxticks[q] * width), (int) (height * (1 - xAxis) + tickLength), graphPaint);
            }
            for (int q = 0; q < bigyticks.length; q++) {
                path.drawLine((int) (yAxis * width - tickLength), (int) (height * (1 - bigyticks[q])), (int) (yAxis * width + tickLength), (int) (height * (1 - bigyticks[q])), graphPaint);
            }
        }
        // Grid lines reach 10 pixels past each edge, so their ends never show inside the view.
        if (lines && ticks) {
            for (int q = 0; q < xticks.length; q++) {
                path.drawLine((int) (xticks[q] * width), -10, (int) (xticks[q] * width), height + 10, tickxLinePaint);
            }
            for (int q = 0; q < yticks.length; q++) {
                path.drawLine(-10, (int) (height * (1 - yticks[q])), width + 10, (int) (height * (1 - yticks[q])), tickyLinePaint);
            }
            for (int q = 0; q < bigxticks.length; q++) {
                path.drawLine((int) (bigxticks[q] * width), -10, (int) (bigxticks[q] * width), height + 10, linePaint);
            }
            for (int q = 0; q < bigyticks.length; q++) {
                path.drawLine(-10, (int) (height * (1 - bigyticks[q])), width + 10, (int) (height * (1 - bigyticks[q])), linePaint);
            }
        }
        if (showNumbers) {
            if (xHorizontal) {
                for (int q = 0; q < xNumbers.length; q++) {
                    // tickLengthX/10 recovers the label step, and labels within half a step of
                    // zero are skipped so the origin stays clear. For example, with step 2, 0.8
                    // gives 0.4 and is skipped, while 2 gives 1 and is drawn.
                    if (xNumbers[q] / (tickLengthX / 10) > 0.5 || xNumbers[q] / (tickLengthX / 10) < -0.5) {
                        number = toText(xNumbers[q]);
                        // A label is bold when its value is a whole multiple of tickLengthX, which
                        // is ten steps. The ratio tests allow for floating-point remainders near 0
                        // or near 1, and Math.abs covers negative values. For example, with step
                        // 1, 20 is bold and 7 is not.
                        if (Math.abs((xNumbers[q] % tickLengthX) / tickLengthX) < 10e-7 || Math.abs((xNumbers[q] % tickLengthX) / tickLengthX) > 0.99999) {
                            numberBoldPaint.getTextBounds(number, 0, number.length(), numberRect);
                            // The label is centred on its position, just below the axis. Math.min
                            // keeps it inside the bottom edge when the axis is low.
                            path.drawText(number, (float) (xNumbersPos[q] * width - numberRect.width() / 2), (float) Math.min((height * (1 - xAxis)) + tickLength + ((double) numberRect.height()) + 2, height - numberRect.height() - 2), numberBoldPaint);
                        } else {
                            numberXPaint.getTextBounds(number, 0, number.length(), numberRect);
                            path.drawText(number, (float) (xNumbersPos[q] * width - numberRect.width() / 2), (float) Math.min((height * (1 - xAxis)) + tickLength + ((double) numberRect.height()) + 2, height - numberRect.height() - 2), numberXPaint);
                        }
                    }
                }
            } else {
                for (int q = 0; q < xNumbers.length; q++) {
                    if (xNumbers[q] / (tickLengthX / 10) > 0.5 || xNumbers[q] / (tickLengthX / 10) < -0.5) {
                        number = toText(xNumbers[q]);
                        (Math.abs((xNumbers[q] % tickLengthX) / tickLengthX) < 10e-7 || Math.abs((xNumbers[q] % tickLengthX) / tickLengthX) > 0.99999 ? numberBoldPaint : numberXPaint).getTextBounds(number, 0, number.length(), numberRect);
                        // The pivot is offset by half the text height so the rotated label centres
                        // on its tick. rotY uses the text width because, after rotating, the text
                        // extends upward from the pivot.
                        rotX = (float) xNumbersPos[q] * width + numberRect.height() / 2;
                        rotY = (float) Math.min((height * (1 - xAxis)) + tickLength + ((double) numberRect.width()) + 2, height - tickLength - 2);
                        path.save();
                        // Rotating by -90 degrees makes the text read bottom to top. save and
                        // restore keep the rotation from affecting later drawing.
                        path.rotate(-90.0f, rotX, rotY);
                        if (Math.abs((xNumbers[q] % tickLengthX) / tickLengthX) < 10e-7 || Math.abs((xNumbers[q] % tickLengthX) / tickLengthX) > 0.99999) {
                            numberBoldPaint.getTextBounds(number, 0, number.length(), numberRect);
                            path.drawText(number, rotX, rotY, numberBoldPaint);
                        } else {
                            numberXPaint.getTextBounds(number, 0, number.length(), numberRect);
                            path.drawText(number, rotX, rotY, numberXPaint);
                        }
                        path.restore();
                    }
                }
            }
            for (int q = 0; q < yNumbers.length; q++) {
                // Y labels use the same zero-skip and bold rules with tickLengthY.
                if (yNumbers[q] / (tickLengthY / 10) > 0.5 || yNumbers[q] / (tickLengthY / 10) < -0.5) {
                    number = toText(yNumbers[q]);
                    if (Math.abs((yNumbers[q] % tickLengthY) / tickLengthY) < 10e-7 || Math.abs((yNumbers[q] % tickLengthY) / tickLengthY) > 0.99999) {
                        numberBoldPaint.getTextBounds(number, 0, number.length(), numberRect);
                        // The label sits left of the vertical axis. Math.max keeps it inside the
                        // left edge, and half the text height centres it vertically on its
                        // position.
                        path.drawText(number, (float) Math.max((width * yAxis) - tickLength - ((double) numberRect.width()) - 2, tickLength + 2), (float) ((1 - yNumbersPos[q]) * height + numberRect.height() / 2), numberBoldPaint);
                    } else {
                        numberYPaint.getTextBounds(number, 0, number.length(), numberRect);
                        path.drawText(number, (float) Math.max((width * yAxis) - tickLength - ((double) numberRect.width()) - 2, tickLength + 2), (float) ((1 - yNumbersPos[q]) * height + numberRect.height() / 2), numberYPaint);
                    }
                }
            }
        }
        //x axis line
        path.drawLine(0, (int) (height * (1 - xAxis)), width, (int) (height * (1 - xAxis)), graphPaint);
        //y axis line
        path.drawLine((int) (yAxis * width), 0, (int) (yAxis * width), height, graphPaint);
    }
}
