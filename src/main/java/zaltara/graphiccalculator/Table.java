/*
 * Draws a scrollable table of function values: a left column of x values startX + k·deltaX and up
 * to five columns, A to E, each filled by evaluating one equation through Functions.graphCoord.
 * The setters only store input, so they must run before onSizeChanged, which sizes the row arrays
 * to the view height and fills every row; onDraw and scroller both index those arrays. Drags reach
 * scroller through a GestureDetector, and flings start a Flinger runnable that reposts itself on a
 * Handler and feeds slowing distances to scroller. scroller keeps the vertical offset within one
 * row height by shifting the row arrays and computing only the rows that enter, and it clamps the
 * horizontal offset to the table's total width. toText turns every number into the string that is
 * measured and drawn.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Index i of every row array describes the same table row. A column is laid out only when its
 * checked flag is set, and checked columns are packed left to right in the order A to E, with no
 * gap left for unchecked ones.
 */
public class Table extends View{

    /**
     * Scratch string for toText, overwritten on every call.
     */
    String display;

    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint boxPaint;
    Rect rect;

    /**
     * Each signs/numbers pair is stored by reference exactly as passed to the matching setEq
     * method and is handed unchanged to Functions.graphCoord.
     */
    int[] signsa;
    int[] signsb;
    int[] signsc;
    int[] signsd;
    int[] signse;
    int DRGState;
    double[] numbersa;
    double[] numbersb;
    double[] numbersc;
    double[] numbersd;
    double[] numberse;
    /**
     * Set to true by the setEq methods and never cleared in this class. Each flag decides whether
     * its column is computed, sized and drawn.
     */
    boolean checkeda = false;
    boolean checkedb = false;
    boolean checkedc = false;
    boolean checkedd = false;
    boolean checkede = false;
    int width;
    int height;
    /**
     * Height of every row, including the header row at the top, so row i's cell spans (i+1) to
     * (i+2) row heights down, before drawOffsetY is subtracted.
     */
    int textBoxHeight;
    int textBoxMinWidth;
    int totalWidth;
    /**
     * Insets from a cell's right edge and bottom edge to where its text is placed.
     */
    float textOffsetX;
    float textOffsetY;
    float textWidth;
    /**
     * drawOffsetX is the horizontal scroll in pixels, which scroller keeps in [0, totalWidth -
     * width]. drawOffsetY is how far row 0 is pushed up, which scroller keeps within [0,
     * textBoxHeight].
     */
    float drawOffsetX = 0;
    float drawOffsetY = 0;

    /**
     * Number of rows held in the arrays, which is enough to cover the view height plus one partly
     * scrolled row.
     */
    int n;
    int textBoxXWidth;
    int textBoxAWidth;
    int textBoxBWidth;
    int textBoxCWidth;
    int textBoxDWidth;
    int textBoxEWidth;

    double startX = 0;
    double deltaX = 1;
    float ySpaceMultiplier = 0.25f;
    float xSpaceMultiplier = 0.2f;
    /**
     * Integer step k of each row. Each x is computed afresh as startX + k·deltaX rather than
     * summed row by row, so rounding does not build up while scrolling.
     */
    int[] xMultiples;
    double[] xNumbers;
    float[] xWidths;
    float[] aWidths;
    float[] bWidths;
    float[] cWidths;
    float[] dWidths;
    float[] eWidths;
    String[] xValues;
    String[] yAValues;
    String[] yBValues;
    String[] yCValues;
    String[] yDValues;
    String[] yEValues;

    /**
     * Parity of the first striped row. scroller flips it when the rows shift by an odd count, so
     * each stripe stays with the same x value.
     */
    boolean even = true;

    BigDecimal tempDecimal;

    /**
     * Scratch string shared by onSizeChanged, onDraw and scroller; any of them may overwrite it.
     */
    String text;

    public Table(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The 15-unit text size is scaled by MainActivity.density.
        textPaint.setTextSize(15 * MainActivity.density);

        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setColor(Color.argb(255, 220, 220, 220));

        rect = new Rect();
        // Cell metrics come from the bounds of a sample number string. For example, if the bounds
        // were 20 px high and 50 px wide, rows would be 20·1.5 = 30 px high and the minimum column
        // width 50·1.4 = 70 px.
        textPaint.getTextBounds("-8,888", 0, 6, rect);
        textBoxHeight = (int) (rect.height() * (1.0 + 2 * ySpaceMultiplier));
        textBoxMinWidth = (int) (rect.width() * (1.0 + 2 * xSpaceMultiplier));

        // With that 30 px row the baseline sits 7.5 px above the cell bottom, and with a 70 px
        // minimum width the text ends 14 px before the cell's right edge.
        textOffsetY = textBoxHeight * ySpaceMultiplier;
        textOffsetX = textBoxMinWidth * xSpaceMultiplier;
        // Every column starts at the minimum width until measured text widens it.
        textBoxXWidth = textBoxMinWidth;
        textBoxAWidth = textBoxMinWidth;
        textBoxBWidth = textBoxMinWidth;
        textBoxCWidth = textBoxMinWidth;
        textBoxDWidth = textBoxMinWidth;
        textBoxEWidth = textBoxMinWidth;

        mover = new GestureDetector(getContext(), new Mover());
        // With long press off, the detector keeps delivering scroll events while a finger rests
        // before moving.
        mover.setIsLongpressEnabled(false);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {

        super.onSizeChanged(w, h, oldW, oldH);

        width = w;
        height = h;

        // Integer division plus one extra row, so that for example h = 600 and a 30 px row give n
        // = 21.
        n = (h / textBoxHeight) + 1;

        xNumbers = new double[n];
        xMultiples = new int[n];
        xValues = new String[n];
        yAValues = new String[n];
        yBValues = new String[n];
        yCValues = new String[n];
        yDValues = new String[n];
        yEValues = new String[n];
        xWidths = new float[n];
        aWidths = new float[n];
        bWidths = new float[n];
        cWidths = new float[n];
        dWidths = new float[n];
        eWidths = new float[n];

        for (int i = 0; i < n; i++) {

            xMultiples[i] = i;
            // Rows are rebuilt from step 0 at startX each time the size changes.
            xNumbers[i] = startX + i * deltaX;
            text = toText(xNumbers[i]);
            xValues[i] = text;
            xWidths[i] = textPaint.measureText(text);

            if (checkeda) {
                double y;
                try {
                    // Any exception from the evaluation becomes NaN, which toText shows as
                    // CalculatorActivity.undefined.
                    y = Functions.graphCoord(signsa, numbersa, DRGState, startX + i * deltaX);
                } catch (Exception e1) {
                    y = Double.NaN;
                }
                text = toText(y);
                yAValues[i] = text;
                aWidths[i] = textPaint.measureText(text);
            }

            if (checkedb) {
                double y;
                try {
                    y = Functions.graphCoord(signsb, numbersb, DRGState, startX + i * deltaX);
                } catch (Exception e1) {
                    y = Double.NaN;
                }
                text = toText(y);
                yBValues[i] = text;
                bWidths[i] = textPaint.measureText(text);
            }

            if (checkedc) {
                double y;
                try {
                    y = Functions.graphCoord(signsc, numbersc, DRGState, startX + i * deltaX);
                } catch (Exception e1) {
                    y = Double.NaN;
                }
                text = toText(y);
                yCValues[i] = text;
                cWidths[i] = textPaint.measureText(text);
            }

            if (checkedd) {
                double y;
                try {
                    y = Functions.graphCoord(signsd, numbersd, DRGState, startX + i * deltaX);
                } catch (Exception e1) {
                    y = Double.NaN;
                }
                text = toText(y);
                yDValues[i] = text;
                dWidths[i] = textPaint.measureText(text);
            }

            if (checkede) {
                double y;
                try {
                    y = Functions.graphCoord(signse, numberse, DRGState, startX + i * deltaX);
                } catch (Exception e1) {
                    y = Double.NaN;
                }
                text = toText(y);
                yEValues[i] = text;
                eWidths[i] = textPaint.measureText(text);
            }

        }

        // Each checked column is sized to its widest text. totalWidth, the sum of the column
        // widths, is the limit for horizontal scrolling.
        textBoxXWidth = getWidth(xWidths, textBoxMinWidth);
        totalWidth = textBoxXWidth;
        if (checkeda) {
            textBoxAWidth = getWidth(aWidths, textBoxMinWidth);
            totalWidth = totalWidth + textBoxAWidth;
        }
        if (checkedb) {
            textBoxBWidth = getWidth(bWidths, textBoxMinWidth);
            totalWidth = totalWidth + textBoxBWidth;
        }
        if (checkedc) {
            textBoxCWidth = getWidth(cWidths, textBoxMinWidth);
            totalWidth = totalWidth + textBoxCWidth;
        }
        if (checkedd) {
            textBoxDWidth = getWidth(dWidths, textBoxMinWidth);
            totalWidth = totalWidth + textBoxDWidth;
        }
        if (checkede) {
            textBoxEWidth = getWidth(eWidths, textBoxMinWidth);
            totalWidth = totalWidth + textBoxEWidth;
        }

    }

    public void setFont(Typeface typeface) {
        this.textPaint.setTypeface(typeface);
    }

    /**
     * Only stores the equation; nothing is recomputed here. Rows are filled by onSizeChanged, so
     * this has to be called before the view is sized. The same holds for the other setters below.
     */
    public void setEqA(int[] signs, double[] numbers) {
        this.signsa = signs;
        this.numbersa = numbers;
        checkeda = true;
    }

    public void setEqB(int[] signs, double[] numbers) {
        this.signsb = signs;
        this.numbersb = numbers;
        checkedb = true;
    }

    public void setEqC(int[] signs, double[] numbers) {
        this.signsc = signs;
        this.numbersc = numbers;
        checkedc = true;
    }

    public void setEqD(int[] signs, double[] numbers) {
        this.signsd = signs;
        this.numbersd = numbers;
        checkedd = true;
    }

    public void setEqE(int[] signs, double[] numbers) {
        this.signse = signs;
        this.numberse = numbers;
        checkede = true;
    }

    public void setDRGState(int DRGState) {
        this.DRGState = DRGState;
    }

    public void setStartX(double startX) {
        this.startX = startX;
    }

    public void setDeltaX(double deltaX) {
        this.deltaX = deltaX;
    }

    GestureDetector mover;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A new touch cancels any fling still running.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            handler.removeCallbacks(flinger);

        mover.onTouchEvent(event);
        // Returning true claims the gesture so the later move and up events arrive here.
        return true;
    }

    /**
     * Fling state shared by Mover and Flinger: speed in px/s, cos and sin as the unit direction,
     * and timer as the uptime of the last step.
     */
    float speed = 0;
    float cos;
    float sin;
    long timer;
    Handler handler = new Handler();
    Flinger flinger = new Flinger();

    class Mover extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // Splits the fling velocity into a magnitude and a unit direction.
            speed = (float) Math.sqrt(vX * vX + vY * vY);
            sin = vY / speed;
            cos = vX / speed;
            // The speed is halved and capped at 5000 px/s. For example, vY = -3000 and vX = 0 give
            // speed 1500, sin = -1 and cos = 0.
            speed = speed * 0.5f;
            speed = Math.min(speed, 5000);

            timer = SystemClock.uptimeMillis();

            // The first step is posted almost at once; Flinger then reposts itself until the speed
            // reaches 0.
            handler.postDelayed(flinger, 1);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector reports the distance as the previous point minus the current one, so
            // it is positive when the finger moves up or left. That is the sign scroller expects.
            scroller(distanceX, distanceY);
            invalidate();
            return true;
        }
    }

    public class Flinger implements Runnable {
        @Override
        public void run() {
            // t is the number of milliseconds since the last step. The speed drops by 1 px/s per
            // elapsed millisecond, a deceleration of 1000 px/s².
            float t = 1 * (SystemClock.uptimeMillis() - timer);
            timer = SystemClock.uptimeMillis();
            speed = speed - t;
            if(speed < 0) {
                speed = 0;
            }

            // The fling velocity points the way the finger moved, so it is negated to match
            // scroller's sign. With speed 1484, sin = -1 and t = 16, deltaYFling = 23.7 px.
            float deltaXFling = -speed * cos * t / 1000;
            float deltaYFling = -speed * sin * t / 1000;

            // The step is reposted before scrolling. Once the speed is 0 the chain ends, and this
            // last call scrolls by zero.
            if (speed != 0) {
                handler.postDelayed(flinger, 1);
            }

            scroller(deltaXFling, deltaYFling);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Alternate background stripes are drawn under the header, aligned with the data rows'
        // cells.
        canvas.clipRect(0, textBoxHeight, width, height);
        for (int i = even ? 0 : 1; i < n; i = i + 2) {
            canvas.drawRect(0, (i + 1) * textBoxHeight - drawOffsetY, width, (i + 2) * textBoxHeight - drawOffsetY, boxPaint);
        }
        canvas.restore();

        canvas.save();
        // Value columns are clipped to the right of the x column and below the header, so
        // horizontally scrolled text slides under them.
        canvas.clipRect(textBoxXWidth, textBoxHeight, width, height);
        int tempCurrentWidth = textBoxXWidth;
        if (checkeda) {
            tempCurrentWidth = tempCurrentWidth + textBoxAWidth;
            for (int i = 0; i < n; i++) {
                // Text is right-aligned in its column. For example, with the column's right edge
                // at 210, textOffsetX 14 and text 40 wide, it starts at 156 minus drawOffsetX.
                canvas.drawText(yAValues[i], tempCurrentWidth - textOffsetX - aWidths[i] - drawOffsetX, (i + 2) * textBoxHeight - textOffsetY - drawOffsetY, textPaint);
            }
        }
        if (checkedb) {
            tempCurrentWidth = tempCurrentWidth + textBoxBWidth;
            for (int i = 0; i < n; i++) {
                canvas.drawText(yBValues[i], tempCurrentWidth - textOffsetX - bWidths[i] - drawOffsetX, (i + 2) * textBoxHeight - textOffsetY - drawOffsetY, textPaint);
            }
        }
        if (checkedc) {
            tempCurrentWidth = tempCurrentWidth + textBoxCWidth;
            for (int i = 0; i < n; i++) {
                canvas.drawText(yCValues[i], tempCurrentWidth - textOffsetX - cWidths[i] - drawOffsetX, (i + 2) * textBoxHeight - textOffsetY - drawOffsetY, textPaint);
            }
        }
        if (checkedd) {
            tempCurrentWidth = tempCurrentWidth + textBoxDWidth;
            for (int i = 0; i < n; i++) {
                canvas.drawText(yDValues[i], tempCurrentWidth - textOffsetX - dWidths[i] - drawOffsetX, (i + 2) * textBoxHeight - textOffsetY - drawOffsetY, textPaint);
            }
        }
        if (checkede) {
            tempCurrentWidth = tempCurrentWidth + textBoxEWidth;
            for (int i = 0; i < n; i++) {
                canvas.drawText(yEValues[i], tempCurrentWidth - textOffsetX - eWidths[i] - drawOffsetX, (i + 2) * textBoxHeight - textOffsetY - drawOffsetY, textPaint);
            }
        }
        canvas.restore();

        canvas.save();
        // The x column's header glyph is drawn centred, before any clip, so it sits in the header
        // row.
        text = "\uE8E7";
        textWidth = textPaint.measureText(text);
        canvas.drawText(text, (textBoxXWidth - textWidth) * 0.5f, textBoxHeight - textOffsetY, textPaint);
        // The x column ignores drawOffsetX, so it stays in place during horizontal scrolling and
        // moves only vertically.
        canvas.clipRect(0, textBoxHeight, textBoxXWidth, height);
        for (int i = 0; i < n; i++) {
            canvas.drawText(xValues[i], textBoxXWidth - textOffsetX - xWidths[i], (i + 2) * textBoxHeight - textOffsetY - drawOffsetY, textPaint);
        }
        canvas.restore();

        // The column letters move with drawOffsetX but not with drawOffsetY, and they are clipped
        // to the header row to the right of the x column.
        canvas.clipRect(textBoxXWidth, 0, width, textBoxHeight);
        tempCurrentWidth = textBoxXWidth;
        if (checkeda) {
            tempCurrentWidth = tempCurrentWidth + textBoxAWidth;
            text = "A";
            textWidth = textPaint.measureText(text);
            // Each letter is centred in its column: column right edge minus half of the column
            // width plus the letter width.
            canvas.drawText(text, tempCurrentWidth - (textBoxAWidth + textWidth) * 0.5f - drawOffsetX, textBoxHeight - textOffsetY, textPaint);
        }
        if (checkedb) {
            tempCurrentWidth = tempCurrentWidth + textBoxBWidth;
            text = "B";
            textWidth = textPaint.measureText(text);
            canvas.drawText(text, tempCurrentWidth - (textBoxBWidth + textWidth) * 0.5f - drawOffsetX, textBoxHeight - textOffsetY, textPaint);
        }
        if (checkedc) {
            tempCurrentWidth = tempCurrentWidth + textBoxCWidth;
            text = "C";
            textWidth = textPaint.measureText(text);
            canvas.drawText(text, tempCurrentWidth - (textBoxCWidth + textWidth) * 0.5f - drawOffsetX, textBoxHeight - textOffsetY, textPaint);
        }
        if (checkedd) {
            tempCurrentWidth = tempCurrentWidth + textBoxDWidth;
            text = "D";
            textWidth = textPaint.measureText(text);
            canvas.drawText(text, tempCurrentWidth - (textBoxDWidth + textWidth) * 0.5f - drawOffsetX, textBoxHeight - textOffsetY, textPaint);
        }
        if (checkede) {
            tempCurrentWidth = tempCurrentWidth + textBoxEWidth;
            text = "E";
            textWidth = textPaint.measureText(text);
            canvas.drawText(text, tempCurrentWidth - (textBoxEWidth + textWidth) * 0.5f - drawOffsetX, textBoxHeight - textOffsetY, textPaint);
        }
    }

    /**
     * Returns the larger of minWidth and the widest text plus both insets, rounded up. For
     * example, widths {30, 50.3}, textOffsetX 8 and minWidth 60 give 66.3, which becomes 67.
     */
    public int getWidth(float[] widths, float minWidth) {
        for (float i : widths) {
            if (i + textOffsetX * 2 > minWidth) {
                minWidth = i + textOffsetX * 2;
            }
        }
        return (int) Math.ceil(minWidth);
    }

    /**
     * Adds the scroll distance to drawOffsetY. Whole rows that have moved past the top or bottom
     * are shifted out of the arrays, and only the rows entering are computed, before the columns
     * are re-measured and the horizontal offset is applied.
     */
    public void scroller(float distanceX, float distanceY) {
        drawOffsetY = drawOffsetY + distanceY;
        if (drawOffsetY < 0) {
            // Scrolled up: shift rows down and compute the new rows at the top
            drawOffsetY = -drawOffsetY;
            // Both branches clamp the offset so that at most n-2 rows move and the rows that stay
            // supply the step numbers for the new ones. Any distance past the clamp is dropped.
            if (drawOffsetY > (n - 3) * textBoxHeight) {
                drawOffsetY = (n - 3) * textBoxHeight;
            }
            // Cast before the division, so this is floor(offset / row) + 1. For example, with 40
            // px rows, an offset of -20 becomes 20 and gives 1; -40 becomes 40 and gives 2.
            int deltaMultiples = (int) drawOffsetY / textBoxHeight + 1;

            if (deltaMultiples % 2 == 1) {
                even = !even;
            }

            // The new row 0 lands where the content now starts. Offset 20 gives 40 - 20 = 20, so
            // old row 0, now row 1, is drawn at 80 - 20 = 60, the same spot as before.
            drawOffsetY = textBoxHeight - drawOffsetY % textBoxHeight;

            // System.arraycopy handles overlapping ranges in the same array correctly, which this
            // right shift relies on.
            System.arraycopy(xMultiples, 0, xMultiples, deltaMultiples, n - deltaMultiples);
            System.arraycopy(xNumbers, 0, xNumbers, deltaMultiples, n - deltaMultiples);
            System.arraycopy(xValues, 0, xValues, deltaMultiples, n - deltaMultiples);
            System.arraycopy(xWidths, 0, xWidths, deltaMultiples, n - deltaMultiples);
            for (int i = 0; i < deltaMultiples; i++) {
                // New top rows count down from the first kept row's step. With deltaMultiples 2
                // and a kept step of 5, they get steps 3 and 4.
                xMultiples[i] = xMultiples[deltaMultiples] - (deltaMultiples - i);
                xNumbers[i] = startX + xMultiples[i] * deltaX;
                text = toText(xNumbers[i]);
                xValues[i] = text;
                xWidths[i] = textPaint.measureText(text);
            }
            if (checkeda) {
                System.arraycopy(yAValues, 0, yAValues, deltaMultiples, n - deltaMultiples);
                System.arraycopy(aWidths, 0, aWidths, deltaMultiples, n - deltaMultiples);
                for (int i = 0; i < deltaMultiples; i++) {
                    double y;
                    try {
                        // New rows use the xNumbers just filled, so the loops over x values must
                        // run before these.
                        y = Functions.graphCoord(signsa, numbersa, DRGState, xNumbers[i]);
                    } catch (Exception e1) {
                        y = Double.NaN;
                    }
                    text = toText(y);
                    yAValues[i] = text;
                    aWidths[i] = textPaint.measureText(text);
                }
            }
            if (checkedb) {
                System.arraycopy(yBValues, 0, yBValues, deltaMultiples, n - deltaMultiples);
                System.arraycopy(bWidths, 0, bWidths, deltaMultiples, n - deltaMultiples);
                for (int i = 0; i < deltaMultiples; i++) {
                    double y;
                    try {
                        y = Functions.graphCoord(signsb, numbersb, DRGState, xNumbers[i]);
                    } catch (Exception e1) {
                        y = Double.NaN;
                    }
                    text = toText(y);
                    yBValues[i] = text;
                    bWidths[i] = textPaint.measureText(text);
                }
            }
            if (checkedc) {
                System.arraycopy(yCValues, 0, yCValues, deltaMultiples, n - deltaMultiples);
                System.arraycopy(cWidths, 0, cWidths, deltaMultiples, n - deltaMultiples);
                for (int i = 0; i < deltaMultiples; i++) {
                    double y;
                    try {
                        y = Functions.graphCoord(signsc, numbersc, DRGState, xNumbers[i]);
                    } catch (Exception e1) {
                        y = Double.NaN;
                    }
                    text = toText(y);
                    yCValues[i] = text;
                    cWidths[i] = textPaint.measureText(text);
                }
            }
            if (checkedd) {
                System.arraycopy(yDValues, 0, yDValues, deltaMultiples, n - deltaMultiples);
                System.arraycopy(dWidths, 0, dWidths, deltaMultiples, n - deltaMultiples);
                for (int i = 0; i < deltaMultiples; i++) {
                    double y;
                    try {
                        y = Functions.graphCoord(signsd, numbersd, DRGState, xNumbers[i]);
                    } catch (Exception e1) {
                        y = Double.NaN;
                    }
                    text = toText(y);
                    yDValues[i] = text;
                    dWidths[i] = textPaint.measureText(text);
                }
            }
            if (checkede) {
                System.arraycopy(yEValues, 0, yEValues, deltaMultiples, n - deltaMultiples);
                System.arraycopy(eWidths, 0, eWidths, deltaMultiples, n - deltaMultiples);
                for (int i = 0; i < deltaMultiples; i++) {
                    double y;
                    try {
                        y = Functions.graphCoord(signse, numberse, DRGState, xNumbers[i]);
                    } catch (Exception e1) {
                        y = Double.NaN;
                    }
                    text = toText(y);
                    yEValues[i] = text;
                    eWidths[i] = textPaint.measureText(text);
                }
            }
        } else {
            // Scrolled down: shift rows up and compute the new rows at the bottom
            if (drawOffsetY > (n - 3) * textBoxHeight) {
                drawOffsetY = (n - 3) * textBoxHeight;
            }

            // Whole rows scrolled past the top are dropped and the remainder stays as the offset.
            // With 40 px rows, an offset of 95 drops 2 rows and leaves 15; an offset under one row
            // moves nothing.
            int deltaMultiples = (int) drawOffsetY / textBoxHeight;

            if (deltaMultiples % 2 == 1) {
                even = !even;
            }

            drawOffsetY = drawOffsetY % textBoxHeight;

            // Kept rows shift toward index 0, and the freed slots at the end are filled next.
            System.arraycopy(xNumbers, deltaMultiples, xNumbers, 0, n - deltaMultiples);
            System.arraycopy(xMultiples, deltaMultiples, xMultiples, 0, n - deltaMultiples);
            System.arraycopy(xValues, deltaMultiples, xValues, 0, n - deltaMultiples);
            System.arraycopy(xWidths, deltaMultiples, xWidths, 0, n - deltaMultiples);
            for (int i = 0; i < deltaMultiples; i++) {
                // Each new bottom row takes the step after the row before it, continuing the
                // sequence.
                xMultiples[n - deltaMultiples + i] = xMultiples[n - deltaMultiples + i - 1] + 1;
                xNumbers[n - deltaMultiples + i] = startX + xMultiples[n - deltaMultiples + i] * deltaX;
                text = toText(xNumbers[n - deltaMultiples + i]);
                xValues[n - deltaMultiples + i] = text;
                xWidths[n - deltaMultiples + i] = textPaint.measureText(text);
            }
            if (checkeda) {
                System.arraycopy(yAValues, deltaMultiples, yAValues, 0, n - deltaMultiples);
                System.arraycopy(aWidths, deltaMultiples, aWidths, 0, n - deltaMultiples);
                for (int i = 0; i < deltaMultiples; i++) {
                    double y;
                    try {
                        y = Functions.graphCoord(signsa, numbersa, DRGState, xNumbers[n - deltaMultiples + i]);
                    } catch (Exception e1) {
                        y = Double.NaN;
                    }
                    text = toText(y);
                    yAValues[n - deltaMultiples + i] = text;
                    aWidths[n - deltaMultiples + i] = textPaint.measureText(text);
                }
            }
            if (checkedb) {
                System.arraycopy(yBValues, deltaMultiples, yBValues, 0, n - deltaMultiples);
                System.arraycopy(bWidths, deltaMultiples, bWidths, 0, n - deltaMultiples);
                for (int i = 0; i < deltaMultiples; i++) {
                    double y;
                    try {
                        y = Functions.graphCoord(signsb, numbersb, DRGState, xNumbers[n - deltaMultiples + i]);
                    } catch (Exception e1) {
                        y = Double.NaN;
                    }
                    text = toText(y);
                    yBValues[n - deltaMultiples + i] = text;
                    bWidths[n - deltaMultiples + i] = textPaint.measureText(text);
                }
            }
            if (checkedc) {
                System.arraycopy(yCValues, deltaMultiples, yCValues, 0, n - deltaMultiples);
                System.arraycopy(cWidths, deltaMultiples, cWidths, 0, n - deltaMultiples);
                for (int i = 0; i < deltaMultiples; i++) {
                    double y;
                    try {
                        y = Functions.graphCoord(signsc, numbersc, DRGState, xNumbers[n - deltaMultiples + i]);
                    } catch (Exception e1) {
                        y = Double.NaN;
                    }
                    text = toText(y);
                    yCValues[n - deltaMultiples + i] = text;
                    cWidths[n - deltaMultiples + i] = textPaint.measureText(text);
                }
            }
            if (checkedd) {
                System.arraycopy(yDValues, deltaMultiples, yDValues, 0, n - deltaMultiples);
                System.arraycopy(dWidths, deltaMultiples, dWidths, 0, n - deltaMultiples);
                for (int i = 0; i < deltaMultiples; i++) {
                    double y;
                    try {
                        y = Functions.graphCoord(signsd, numbersd, DRGState, xNumbers[n - deltaMultiples + i]);
                    } catch (Exception e1) {
                        y = Double.NaN;
                    }
                    text = toText(y);
                    yDValues[n - deltaMultiples + i] = text;
                    dWidths[n - deltaMultiples + i] = textPaint.measureText(text);
                }
            }
            if (checkede) {
                System.arraycopy(yEValues, deltaMultiples, yEValues, 0, n - deltaMultiples);
                System.arraycopy(eWidths, deltaMultiples, eWidths, 0, n - deltaMultiples);
                for (int i = 0; i < deltaMultiples; i++) {
                    double y;
                    try {
                        y = Functions.graphCoord(signse, numberse, DRGState, xNumbers[n - deltaMultiples + i]);
                    } catch (Exception e1) {
                        y = Double.NaN;
                    }
                    text = toText(y);
                    yEValues[n - deltaMultiples + i] = text;
                    eWidths[n - deltaMultiples + i] = textPaint.measureText(text);
                }
            }
        }

        // Columns are re-measured because the new rows may hold wider or narrower text.
        textBoxXWidth = getWidth(xWidths, textBoxMinWidth);
        totalWidth = textBoxXWidth;
        if (checkeda) {
            textBoxAWidth = getWidth(aWidths, textBoxMinWidth);
            totalWidth = totalWidth + textBoxAWidth;
        }
        if (checkedb) {
            textBoxBWidth = getWidth(bWidths, textBoxMinWidth);
            totalWidth = totalWidth + textBoxBWidth;
        }
        if (checkedc) {
            textBoxCWidth = getWidth(cWidths, textBoxMinWidth);
            totalWidth = totalWidth + textBoxCWidth;
        }
        if (checkedd) {
            textBoxDWidth = getWidth(dWidths, textBoxMinWidth);
            totalWidth = totalWidth + textBoxDWidth;
        }
        if (checkede) {
            textBoxEWidth = getWidth(eWidths, textBoxMinWidth);
            totalWidth = totalWidth + textBoxEWidth;
        }

        // The upper clamp is applied before the lower one. When the table is narrower than the
        // view, totalWidth - width is negative and the offset ends at 0.
        drawOffsetX = drawOffsetX + distanceX;
        if (drawOffsetX > totalWidth - width) {
            drawOffsetX = totalWidth - width;
        }
        if (drawOffsetX < 0)
            drawOffsetX = 0;
    }

    /**
     * Converts a value to display text. Infinities become the infinity sign, NaN becomes
     * CalculatorActivity.undefined, and other values are rounded to 10 significant digits.
     */
    public String toText(double value) {

        if (value == Double.POSITIVE_INFINITY)
            return "\u221e";
        if (value == Double.NEGATIVE_INFINITY)
            return "-\u221e";
        if (Double.isNaN(value))
            return CalculatorActivity.undefined;

        // After rounding and stripping trailing zeros, toPlainString writes out the full digits.
        // For example, 1.5e12 becomes "1500000000000".
        tempDecimal = new BigDecimal(value, new MathContext(10)).stripTrailingZeros();
        display = tempDecimal.toPlainString();

        int length = display.length();
        int numberElements = 0;

        // The minus sign and the decimal point do not count as digits.
        if (display.charAt(0) == '-') {
            numberElements = numberElements + 1;
        }

        for (int i = 0; i < length; i++) {
            if (display.charAt(i) == '.') {
                numberElements = numberElements + 1;
                break;
            }
        }

        // Count of digit characters. "1500000000000" has 13, and "-0.00123" has 6.
        numberElements = length - numberElements;

        // Values with more than 12 digits, or more than 10 digits when the value lies outside [-1,
        // 1], switch to scientific form. For example, 1.5e12 becomes "1.5E12", while 0.000012345
        // has 10 digits and stays plain.
        if (numberElements > 12 || ((value < -1 || value > 1) && numberElements > 10)) {
            // English symbols make the output use '.' and 'E', which the comma replacement below
            // depends on.
            DecimalFormat format = new DecimalFormat("0.##################E0", new DecimalFormatSymbols(Locale.ENGLISH));

            format.setRoundingMode(RoundingMode.HALF_UP);
            display = format.format(tempDecimal);
        }

        length = display.length();
        for (int i = 0; i < length; i++) {
            // When the decimal-marker setting equals the value tested here, each '.' becomes a
            // comma. The length is unchanged, so the loop bound stays valid.
            if(display.charAt(i) == '.' && CalculatorActivity.decimalMarker.equals("\u1808")) {
                display = display.substring(0, i) + "," + display.substring(i + 1, length);
            }
        }

        // The text passes through CalculatorActivity.setAnswerSpacer before it is returned and
        // measured.
        return CalculatorActivity.setAnswerSpacer(display);
    }

}
