/*
 * Custom view that draws two numeric columns under a header row of two icon characters, with an
 * optional highlighted cell. The column data is kept in two double arrays that are rebuilt on most
 * edits. Each list operation takes a selector, where 1 means the left list and any other value the
 * right list, and clamps a negative index to 0. Edits that change the row count call
 * requestLayout, and each edit redraws via invalidate; onMeasure derives the row height that
 * onDraw uses to place rows.
 */
package zaltara.graphiccalculator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/*
 * TableColumn is responsible for drawing the values of a two-list table.
 * Set, insert, delete and reset values, set cursor, set font, and draw.
 */
public class TableColumn extends View {

    /**
     * onMeasure sets width, height and textBoxHeight, and onDraw reads them. minHeight is set from
     * outside and serves as the lower bound on the desired height.
     */
    int width, height, textBoxHeight, minHeight;
    float textWidth, textOffsetX, textOffsetY;
    double[] values1 = new double[0];  //initialize arrays for no table
    double[] values2 = new double[0];
    String text;
    Rect rect = new Rect();
    Rect cursorRect = new Rect();
    /**
     * A value of -1 in either coordinate means no cursor is drawn. cursorx 1 highlights the left
     * half and 2 the right half, while cursory is the zero-based data row.
     */
    int cursorx = -1, cursory = -1;
    CursorChangeListener cursorChangeListener;
    boolean cursorChangeListenerSet = false;
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG), cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface CursorChangeListener {
        void onCursorChange(int value);
    }

    public TableColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        cursorPaint.setColor(Color.YELLOW);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int requestedWidth = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int requestedHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Set text size and row height.
        textPaint.setTextSize(TextSize.textSizeForWidth("-8.8888888888888888E-888", textPaint, requestedWidth/2));
        textPaint.getTextBounds("E,", 0, 2, rect);
        textBoxHeight = (int) (rect.height() * 1.3);
        textOffsetY = textBoxHeight * 0.2f;
        textOffsetX = requestedWidth * 0.03f;
        // The row count is the longer list plus two: one header row and one spare row where a
        // cursor at the first free index draws. For example, 5 and 3 values with 40 px rows give 7
        // × 40 = 280, raised to minHeight if that is larger.
        int desiredHeight = Math.max((Math.max(values1.length, values2.length) + 2) * textBoxHeight, minHeight);

        if (wMode == MeasureSpec.EXACTLY) width = requestedWidth;
        else if (wMode == MeasureSpec.AT_MOST) width = Math.min(requestedWidth, requestedWidth);
        else width = requestedWidth;

        if (hMode == MeasureSpec.EXACTLY) height = requestedHeight;
        else if (hMode == MeasureSpec.AT_MOST) height = Math.min(desiredHeight, requestedHeight);
        else height = desiredHeight;

        setMeasuredDimension(width, height);
    }

    /*
     * Set decimal digit display to have given font.
     */
    public void setFont(Typeface font) {
        textPaint.setTypeface(font);
    }

    /*
     * Set position of cursor.
     */
    public void setCursor(int x, int y) {
        cursorx = x;
        cursory = y;
        // The listener receives only the row, not the column.
        if(cursorChangeListenerSet) cursorChangeListener.onCursorChange(cursory);
        invalidate();
    }

    /*
     * Reset data in list 1 or 2.
     * 1 = reset list 1, otherwise reset list 2.
     */
    public void resetList(int l) {
        if(l==1) values1 = new double[0];
        else values2 = new double[0];
        requestLayout();
        invalidate();
    }

    /*
     * Set values in column.
     */
    public void setValues(double v1[], double v2[]) {
        // Both arrays are copied, so later changes to the caller's arrays do not reach the view.
        values1 = new double[v1.length];
        System.arraycopy(v1, 0, values1, 0, v1.length);
        values2 = new double[v2.length];
        System.arraycopy(v2, 0, values2, 0, v2.length);
        requestLayout();
        invalidate();
    }

    /*
     * Get value at index in column. 1 and 2 indicate which
     * list to index. Returns NaN past the end of the list.
     */
    public double getValue(int l, int index) {
        if(index < 0) index = 0;
        if(l==1) {
            if(index >= values1.length) return Double.NaN;
            return values1[index];
        } else {
            if(index >= values2.length) return Double.NaN;
            return values2[index];
        }
    }

    /*
     * Return values.
     */
    public double[] getValues1() {
        // Copies are returned, so callers cannot alter the drawn data directly.
        return Arrays.copyOf(values1, values1.length);
    }

    public double[] getValues2() {
        return Arrays.copyOf(values2, values2.length);
    }

    /*
     * Insert a value at a position in either list.
     */
    public void insertValue(int l, int index, double value) {
        // Elements from index onward shift right by one; for example, inserting 9 at index 1 into
        // [4, 5, 6] gives [4, 9, 5, 6]. The index must be at most the list length, since only
        // negative values are clamped.
        if(index < 0) index = 0;
        if(l==1) {
            double nv[] = new double[values1.length+1];
            System.arraycopy(values1, 0, nv, 0, index);
            nv[index] = value;
            System.arraycopy(values1, index, nv, index+1, values1.length-index);
            values1 = nv;
        } else {
            double nv[] = new double[values2.length+1];
            System.arraycopy(values2, 0, nv, 0, index);
            nv[index] = value;
            System.arraycopy(values2, index, nv, index+1, values2.length-index);
            values2 = nv;
        }
        requestLayout();
        invalidate();
    }

    /*
     * Delete a row in either list.
     */
    public void deleteValue(int l, int index) {
        if(index < 0) index = 0;
        if(l==1) {
            // An out-of-range index leaves the list unchanged. With length 4 and index 1, element
            // 0 is copied first, then elements 2 and 3 move into slots 1 and 2; the guards skip an
            // empty copy at either end.
            if(index < values1.length) {
                double nv[] = new double[values1.length-1];
                if(index>0) System.arraycopy(values1, 0, nv, 0, index);
                if(index<values1.length-1) System.arraycopy(values1, index+1, nv, index, values1.length-1-index);
                values1 = nv;
            }
        } else {
            if(index < values2.length) {
                double nv[] = new double[values2.length-1];
                if(index>0) System.arraycopy(values2, 0, nv, 0, index);
                if(index<values2.length-1) System.arraycopy(values2, index+1, nv, index, values2.length-1-index);
                values2 = nv;
            }
        }
        requestLayout();
        invalidate();
    }

    /*
     * Set value at index; an index past the end appends the value.
     */
    public void setValue(int l, int index, double value) {
        if(index < 0) index = 0;
        if(l==1) {
            // An index at or past the end appends at the next free slot rather than at that index,
            // so setting index 10 in a 3-element list adds element 3. requestLayout is called only
            // here, because only appends change the row count.
            if(index >= values1.length) {
                double nv[] = new double[values1.length+1];
                System.arraycopy(values1, 0, nv, 0, values1.length);
                nv[nv.length-1] = value;
                values1 = nv;
                requestLayout();
            } else values1[index] = value;
        } else {
            if(index >= values2.length) {
                double nv[] = new double[values2.length+1];
                System.arraycopy(values2, 0, nv, 0, values2.length);
                nv[nv.length-1] = value;
                values2 = nv;
                requestLayout();
            } else values2[index] = value;
        }
        invalidate();
    }

    /*
     * Draw the table.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The cursor cell spans half the width and sits one row below the header. For example,
        // width 600, 40 px rows, cursorx 2 and cursory 0 fill x 300 to 600 and y 40 to 80.
        if(cursorx != -1 && cursory != -1) {
            cursorRect.set((cursorx-1)*width/2, (cursory+1)*textBoxHeight, cursorx*width/2, (cursory+2)*textBoxHeight);
            canvas.drawRect(cursorRect, cursorPaint);
        }
        // cursorRect is reused to measure each header glyph so the glyph can be centred in its
        // half; the cursor has already been drawn by this point.
        textPaint.getTextBounds("\uE8E7", 0, 1, cursorRect);
        canvas.drawText("\uE8E7", width/4-cursorRect.width()/2, textBoxHeight-textOffsetY, textPaint);
        textPaint.getTextBounds("\uE900", 0, 1, cursorRect);
        canvas.drawText("\uE900", width*0.75f-cursorRect.width()/2, textBoxHeight-textOffsetY, textPaint);

        // Draw x-, y-values in table.
        for(int i=0; i < values1.length; i++) {
            // Each value is formatted by CalculatorActivity's result helpers and right-aligned 3%
            // of the width inside its column. Row i sits on the baseline at (i+2) row heights
            // minus the offset.
            text = CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(values1[i])));
            textWidth = textPaint.measureText(text);
            canvas.drawText(text, width/2-textWidth-textOffsetX, (i+2)*textBoxHeight-textOffsetY, textPaint);
        }
        for(int i=0; i < values2.length; i++) {
            text = CalculatorActivity.setAnswerSpacer(CalculatorActivity.doubleResult(Double.toString(values2[i])));
            textWidth = textPaint.measureText(text);
            canvas.drawText(text, width - textWidth - textOffsetX, (i+2)*textBoxHeight-textOffsetY, textPaint);
        }
    }

    public void setCursorChangeListener(CursorChangeListener listener) {
        // After this call, every setCursor forwards the new row to this listener.
        cursorChangeListener = listener;
        cursorChangeListenerSet = true;
    }

}
