/*
 * Finds, for every pixel column of a canvas, the vertical spans where a sampled function is
 * positive, using a marching-squares pass over a grid of cells. Each method gets corner Z values
 * from Functions, then walks the cells one row at a time from the canvas bottom upward, and left
 * to right within a row. Each cell's corner sign pattern becomes span starts and span ends,
 * appended to one float array per pixel column. A boolean per pixel column is kept across rows and
 * records whether a span is open, so a span can start in one row and end several rows higher; any
 * span still open after the last row is ended at the top of the canvas. drawThreadCoords runs the
 * same pass on the Functions thread Z values and returns null when ImplicitGraphActivity.stop is
 * set before or after it.
 */
package zaltara.graphiccalculator;

import java.lang.reflect.Array;

/**
 * has no fields: both methods are static and keep all working data in local variables, and the
 * only outside static either one reads is ImplicitGraphActivity.stop, in drawThreadCoords.
 */
public class MarchingSquaresInequality {

    // calculate, for every pixel column, the y coordinates where the
    // regions in which the function is positive start and end
    static float[][] drawCoords(int[] setupExpression, double[] setupVars,
        int angleMode,

        double leftX, double lowY, double rightX, double highY, int columnCount, int rowCount,
        int columnPixelCount, int rowPixelCount)
        {
        // save these for readability
        final int WIDTH = columnPixelCount;
        // every stored coordinate is HEIGHT minus a height measured up from the canvas bottom,
        // which turns the bottom-up cell geometry into top-down canvas y; with HEIGHT 400, a point
        // 60 pixels up is stored as 340, and the canvas top is stored as 0.
        final int HEIGHT = rowPixelCount;

        // each element of this array will correspond to a pixel column on the canvas.
        // each column will contain an array of pixel row coordinates, taken in pairs:
        // the first of a pair opens a positive span, the second one closes it.
        float[][] drawCoords;

        // calculate the size of each cell, in pixels
        final float CELL_WIDTH = (float)WIDTH / columnCount;
        // cell sizes are floats, so cell edges need not fall on whole pixels: with WIDTH 500 and
        // columnCount 40, CELL_WIDTH is 12.5. A zero columnCount or rowCount makes these
        // non-finite, but then the matching cell loop below runs no cells at all.
        final float CELL_HEIGHT = (float)HEIGHT / rowCount;


        // get the function's Z values at every cell coordinate
        double[][] zValues;
        // any exception from the Z-value calculation, checked or not, is rethrown wrapped in a
        // RuntimeException, so no span array is built from a partial grid.
        try
            {
            // the grid is read as zValues[column][row], and the cell loops reach column index
            // columnCount and row index rowCount through the +1 corners, so it must hold at least
            // columnCount + 1 by rowCount + 1 values. Row index 0 is placed on the bottom edge of
            // the canvas, and NaN marks an undefined value that the corner test treats as
            // negative.
            zValues
                = Functions.calculateZValues(setupExpression, setupVars, angleMode,
                                         leftX, lowY, rightX, highY,
                                         columnCount, rowCount);
            }
        catch (Exception e) { throw new RuntimeException(e); }

        // create a drawCoords array with one empty element per pixel column
        drawCoords = (float[][]) Array.newInstance(float.class, WIDTH, 0);

        // keep track of whether the span associated with each pixel column
        // is currently open (ie, have not seen the end of it yet)
        boolean[] isOpen = new boolean[WIDTH];

        // go through each cell, row by row
        for (int rowNumber = 0; rowNumber < rowCount; rowNumber++)
            {
            // the pixel column being processed carries on from cell to cell in this row
            int pixelColumn = 0;
            // isOpen is not reset between rows: it carries each pixel column's open span from one
            // row of cells to the next, which is how a span started low ends higher up.
            // pixelColumn restarts at 0 for each row and only the cell cases advance it, each up
            // to Math.round((columnNumber + 1) * CELL_WIDTH); with CELL_WIDTH 12.5, cell 0 handles
            // pixel columns 0 to 12, cell 1 handles 13 to 24 and cell 2 handles 25 to 37, so each
            // pixel column is visited by one cell per row.
            for (int columnNumber = 0; columnNumber < columnCount; columnNumber++)
                {
                // bit corresponding to the corner Z values is set if positive
                int muxBits = 0;

                // cells with an undefined corner count as negative
                if (!Double.isNaN(zValues[columnNumber][rowNumber]) &&
                    !Double.isNaN(zValues[columnNumber + 1][rowNumber]) &&
                    !Double.isNaN(zValues[columnNumber][rowNumber + 1]) &&
                    !Double.isNaN(zValues[columnNumber + 1][rowNumber + 1]))
                    {
                    // (x,y) z value on the bottom left
                    if (zValues[columnNumber][rowNumber] > 0)
                        muxBits += 1;

                    // (x+1,y) z value on the bottom right
                    if (zValues[columnNumber + 1][rowNumber] > 0)
                        muxBits += 2;

                    // (x+1,y+1) z value on the top right
                    if (zValues[columnNumber + 1][rowNumber + 1] > 0)
                        muxBits += 4;

                    // (x,y+1) z value on the top left
                    if (zValues[columnNumber][rowNumber + 1] > 0)
                        muxBits += 8;
                    }

                // now that we've figured out what the four Z values are,
                // record the spans that are between them for this cell
                switch (muxBits)
                    {
                    // 0
                    case 0:
                        // no cell corner is positive, so close any open span
                        // at the bottom of the cell
                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // case 0 also receives every cell with a NaN corner, because muxBits
                            // is left at 0 when any corner is undefined; those cells end running
                            // spans at the bottom edge just like cells whose corners are all zero
                            // or negative, so undefined areas stay unfilled.
                            if (isOpen[pixelColumn])
                                {
                                // an append builds a new array one element longer, copies the
                                // column's old values into it, writes the new value into the last
                                // slot and stores the new array back in place of the old one;
                                // every append in this method follows these four steps.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                // row rowNumber's bottom edge lies rowNumber * CELL_HEIGHT pixels
                                // up; with HEIGHT 400, CELL_HEIGHT 20 and rowNumber 3, the end
                                // stored is 400 - 60 = 340.
                                temp[drawCoords[pixelColumn].length] = HEIGHT - (rowNumber * CELL_HEIGHT);
                                drawCoords[pixelColumn] = temp;

                                // line closed
                                isOpen[pixelColumn] = false;
                                }
                            }
                        break;

                    // 1
                    case 1:
                        {
                        // only the bottom left corner is positive, the line runs
                        // from the left side to the bottom side

                        // left side position
                        float left = columnNumber * CELL_WIDTH;
                        // ratio that the zero is along the bottom side
                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // yzeroratio_bottom places the zero on the bottom edge by linear
                        // interpolation between the two bottom corners, as a fraction of the cell
                        // width from the left. With bottom-left Z 2, bottom-right Z -6,
                        // columnNumber 3 and CELL_WIDTH 12.5, the ratio is 2 / 8 = 0.25 and
                        // bottomx = 3.25 * 12.5 = 40.625; the cast applies to the sum before it is
                        // multiplied by the float cell width.
                        float bottomx = (float)(columnNumber + yzeroratio_bottom) * CELL_WIDTH;
                        // ratio that the zero is along the left side
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        // lefty is the zero on the left edge, as a height above the canvas bottom:
                        // with bottom-left Z 2, top-left Z -2, rowNumber 0 and CELL_HEIGHT 10, the
                        // ratio is 2 / 4 = 0.5 and lefty is 5.
                        float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                        // bottom side position
                        float bottom = rowNumber * CELL_HEIGHT;
                        // slope of the line
                        float slope = (bottom - lefty) / (bottomx - left);
                        // slope is the change in height per pixel column along the line from
                        // (left, lefty) to (bottomx, bottom); continuing the example, left is 37.5
                        // and the slope is (0 - 5) / (40.625 - 37.5) = -1.6. When bottomx equals
                        // left the division yields an infinity or NaN, and forcing 0 keeps stored
                        // values finite by treating the line as flat at lefty.
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // this cell handles pixel columns from wherever the previous cell stopped
                        // up to, but not including, Math.round of its right edge; in the example
                        // those are columns 38 to 49.
                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // left of the zero on the bottom, open a span at the bottom
                            if (pixelColumn < bottomx && !isOpen[pixelColumn])
                                {
                                // a column left of bottomx lies over the positive part of the
                                // bottom edge, so a span must run from there; when none came up
                                // from the cell below, one starts at the bottom edge.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // line now open
                                isOpen[pixelColumn] = true;
                                }

                            // and close it on the line
                            if (pixelColumn < bottomx)
                                {
                                // the same columns end their span where they meet the line,
                                // because above it the cell is not positive.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                // the line's height here is lefty plus slope times the distance
                                // from the left edge; for column 38 in the example that is 5 + 0.5
                                // * -1.6 = 4.2, stored as HEIGHT - 4.2.
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                                drawCoords[pixelColumn] = temp;

                                // line now closed
                                isOpen[pixelColumn] = false;
                                }

                            // current pixelColumn is at or beyond the left side of the cell
                            if (pixelColumn >= left)
                                {
                                // if a span is still open, close it at the bottom
                                if (isOpen[pixelColumn])
                                    {
                                    // columns at or right of bottomx have no positive area in this
                                    // cell, so a span still running up from the row below ends at
                                    // the bottom edge; columns left of bottomx were already ended
                                    // on the line, so the isOpen test skips them.
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // line now closed
                                    isOpen[pixelColumn] = false;
                                    }
                                }
                            }
                        break;
                        }

                    // 2
                    case 2:
                        {
                        // only the bottom right corner is positive, the line runs
                        // from the bottom side to the right side

                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // bottomx interpolates the bottom-edge zero as in case 1, but the positive
                        // corner is on the right here, so only columns right of bottomx have
                        // positive area near the bottom.
                        float bottomx = (float)(columnNumber + yzeroratio_bottom) * CELL_WIDTH;
                        // right is the cell's right edge in pixels; Math.round(right) bounds the
                        // pixel loop, the same bound other cases compute from (columnNumber + 1) *
                        // CELL_WIDTH.
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        float bottom = rowNumber * CELL_HEIGHT;
                        // ratio that the zero is along the right side
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // calculate the slope
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - bottom) / (right - bottomx);
                        // slope runs from (bottomx, bottom) up to the right-edge zero at
                        // (rowNumber + yzeroratio_right) * CELL_HEIGHT; bottom-right Z 3 and
                        // top-right Z -1 give yzeroratio_right 3 / 4 = 0.75, so in row 0 with
                        // CELL_HEIGHT 10 the line meets the right edge 7.5 pixels up. If bottomx
                        // equals right, the guard flattens the line at the bottom edge.
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // right of the zero on the bottom, the span runs
                            // from the bottom up to the line
                            if (pixelColumn > bottomx)
                                {
                                // a span already open from below simply continues; only a column
                                // whose span ended lower down needs a new start at the bottom
                                // edge.
                                if (!isOpen[pixelColumn])
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // line now open
                                    isOpen[pixelColumn] = true;
                                    }

                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                // the end sits on the line, measured from bottomx: with slope 0.6,
                                // a column 4 pixels right of bottomx ends 2.4 pixels above the
                                // bottom edge.
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // line now closed
                                isOpen[pixelColumn] = false;
                                }

                            // otherwise close any open span at the bottom
                            else if (isOpen[pixelColumn])
                                {
                                // columns at or left of bottomx lie over the non-positive part of
                                // the bottom edge, so a span rising from below ends there.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // line now closed
                                isOpen[pixelColumn] = false;
                                }
                            }
                        break;
                        }

                    // 3
                    case 3:
                        {
                        // both bottom corners are positive, the line runs
                        // from the left side to the right side

                        float left = columnNumber * CELL_WIDTH;
                        // in this case the line crosses the cell from the left edge to the right
                        // edge, with the positive area below it across the whole width.
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        // lefty interpolates the left-edge zero, starting from the positive
                        // bottom-left corner.
                        float lefty = (float)(yzeroratio_left + rowNumber) * CELL_HEIGHT;
                        // the right-edge zero is found the same way, starting from the positive
                        // bottom-right corner.
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // calculate the slope
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - lefty) / (right - left);
                        // right - left is the cell width, so this guard only changes anything when
                        // that width is zero or the crossing heights are not finite.
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // every column receives both a start and an end in this cell: a start at
                        // the bottom edge unless a span is already running, then an end on the
                        // line.
                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // open a span at the bottom if there is none
                            if (!isOpen[pixelColumn])
                                {
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line now open
                                isOpen[pixelColumn] = true;
                                }

                            // close it on the line
                            float[] temp = new float[drawCoords[pixelColumn].length + 1];
                            System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                             drawCoords[pixelColumn].length);
                            // with lefty 5, the right-edge zero 8 pixels up and CELL_WIDTH 10, the
                            // slope is 0.3; a column 4 pixels right of left ends at 5 + 1.2 = 6.2
                            // pixels up.
                            temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                            drawCoords[pixelColumn] = temp;

                            // line now closed
                            isOpen[pixelColumn] = false;
                            }
                        break;
                        }

                    // 4
                    case 4:
                        {
                        // only the top right corner is positive, the line runs
                        // from the top side to the right side

                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // topx interpolates the top-edge zero from the top-left corner: top-left Z
                        // -3, top-right Z 1, columnNumber 0 and CELL_WIDTH 10 give a ratio of 3 /
                        // 4 = 0.75 and a topx of 7.5.
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        // top is the height of the cell's upper edge, which is also the bottom
                        // edge of the next row of cells.
                        float top = (rowNumber + 1) * CELL_HEIGHT;
                        // the right-edge zero lies below the positive top-right corner, so the
                        // line falls from (topx, top) to the right edge.
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // calculate the slope
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - top) / (right - topx);
                        // slope is negative in this case; topx equal to right makes it infinite,
                        // and the guard then flattens the line at top.
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // close any open span at the bottom
                            if (isOpen[pixelColumn])
                                {
                                // the whole bottom edge is non-positive, so any span rising from
                                // below ends at the bottom edge before this cell's own positive
                                // area is considered.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line now closed
                                isOpen[pixelColumn] = false;
                                }

                            // right of the zero on the top, a span opens on the line
                            if (pixelColumn > topx)
                                {
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                // columns right of topx start a span on the line and leave it
                                // open, because everything above the line up to the top edge is
                                // positive; a later row or the final loop ends it.
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - topx) * slope + top);
                                drawCoords[pixelColumn] = temp;

                                // line now open
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 5
                    case 5:
                        {
                        // the bottom left and top right corners are positive;
                        // the sum of the corners decides whether the middle is positive
                        if (zValues[columnNumber][rowNumber] +
                            zValues[columnNumber + 1][rowNumber] +
                            zValues[columnNumber + 1][rowNumber + 1] +
                            zValues[columnNumber][rowNumber + 1] > 0)
                            {
                            // the middle is positive: one band from the bottom
                            // right line to the top left line

                            double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                       (Math.abs(zValues[columnNumber][rowNumber]) +
                                                        Math.abs(zValues[columnNumber + 1][rowNumber]));
                            // the corner-sum test chooses between the two saddle layouts by
                            // whether the corner average is positive. Corners 3, -1, 2 and -1 sum
                            // to 3, so the middle counts as positive and the two lines bound one
                            // diagonal band; corners 1, -3, 1 and -3 sum to -4, and the two
                            // positive corners are handled separately further down.
                            float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                            float right = (columnNumber + 1) * CELL_WIDTH;
                            float bottom = rowNumber * CELL_HEIGHT;
                            double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                      (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                       Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                            // this slope belongs to the lower line, from the bottom zero to the
                            // right-edge zero, which cuts off the non-positive bottom-right
                            // corner; the band lies above it.
                            float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - bottom) / (right - bottomx);
                            if (Float.isInfinite(slope) || Float.isNaN(slope))
                                slope = 0;

                            // the lower line opens the band
                            for (int pixel = pixelColumn; pixel < Math.round(right); pixel++)
                                {
                                // the first pass uses its own counter, pixel, so pixelColumn still
                                // points at the cell's first column for the second pass; both
                                // passes visit the same columns, and the lower line is handled
                                // first so that each column's values are appended from low to
                                // high.
                                if (pixel >= bottomx)
                                    {
                                    // close any span left open at the bottom
                                    if (isOpen[pixel])
                                        {
                                        // right of the bottom zero the bottom edge is not
                                        // positive, so a span coming up from the cell below ends
                                        // at the bottom edge before the band starts on the lower
                                        // line.
                                        float[] temp = new float[drawCoords[pixel].length + 1];
                                        System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                         drawCoords[pixel].length);
                                        temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                        drawCoords[pixel] = temp;

                                        // line now closed
                                        isOpen[pixel] = false;
                                        }

                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    // the band starts on the lower line at bottom + slope * (pixel
                                    // - bottomx).
                                    temp[drawCoords[pixel].length] = HEIGHT - ((pixel - bottomx) * slope + bottom);
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }
                                else if (!isOpen[pixel])
                                    {
                                    // the band starts at the bottom
                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    // left of bottomx the bottom edge is positive and belongs to
                                    // the band, so the band starts at the bottom edge unless a
                                    // span from below is already running.
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }
                                }

                            // the upper line closes the band
                            float left = columnNumber * CELL_WIDTH;
                            // topx and lefty define the upper line, which cuts off the
                            // non-positive top-left corner, from the left-edge zero up to the
                            // top-edge zero.
                            double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                    (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                     Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                            float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                            double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                     (Math.abs(zValues[columnNumber][rowNumber]) +
                                                      Math.abs(zValues[columnNumber][rowNumber + 1]));
                            float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                            // slope2 rises from (left, lefty) to (topx, top); topx equal to left
                            // makes it infinite, and the guard then flattens it at lefty.
                            float slope2 = ((rowNumber + 1) * CELL_HEIGHT - lefty) / (topx - left);
                            if (Float.isInfinite(slope2) || Float.isNaN(slope2))
                                slope2 = 0;

                            // this second pass advances pixelColumn, so the next cell resumes
                            // right after this one.
                            for (; pixelColumn < Math.round(right); pixelColumn++)
                                {
                                // only columns at or left of topx meet the upper line, and the
                                // band ends there; columns right of topx leave it open because the
                                // top edge is positive there and the band continues into the cell
                                // above.
                                if (pixelColumn <= topx)
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    // with lefty 4, left 0, topx 6 and top 10, slope2 is 6 / 6 =
                                    // 1, so column 3 ends the band at 4 + 3 = 7 pixels up.
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - (lefty + (pixelColumn - left) * slope2);
                                    drawCoords[pixelColumn] = temp;

                                    // line now closed
                                    isOpen[pixelColumn] = false;
                                    }
                                }
                            // this break leaves case 5 and skips the separate-corners code that
                            // follows.
                            break;
                            }

                        // the middle is negative: two separate corners

                        // bottom left corner
                        float left = columnNumber * CELL_WIDTH;
                        // when the corner sum is zero or less, the two positive corners are
                        // treated as separate triangles: the bottom-left one like case 1, then the
                        // top-right one like case 4, in that order so lower values are appended
                        // first.
                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        float lefty = (float)(yzeroratio_left + rowNumber) * CELL_HEIGHT;
                        float bottom = rowNumber * CELL_HEIGHT;
                        // this is the same falling line and guard as in case 1, from (left, lefty)
                        // down to (bottomx, bottom).
                        float slope = (bottom - lefty) / (bottomx - left);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;
                        // right is computed here for both the loop bound of the bottom-left pass
                        // and the top-right line further down.
                        float right = (columnNumber + 1) * CELL_WIDTH;

                        // pixel walks the cell without moving pixelColumn, so the top-right pass
                        // can revisit the same columns.
                        for (int pixel = pixelColumn; pixel < Math.round(right); pixel++)
                            {
                            // left of bottomx a span runs from the bottom edge, either newly
                            // started or carried on from below, and ends on the falling line.
                            if (pixel < bottomx)
                                {
                                if (!isOpen[pixel])
                                    {
                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }

                                // the end height is lefty + (pixel - left) * slope, which matches
                                // the case 1 formula with its terms reordered.
                                float[] temp = new float[drawCoords[pixel].length + 1];
                                System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                 drawCoords[pixel].length);
                                temp[drawCoords[pixel].length] = HEIGHT - (lefty + (pixel - left) * slope);
                                drawCoords[pixel] = temp;

                                // line now closed
                                isOpen[pixel] = false;
                                }

                            // a column right of bottomx that is still open from below ends at the
                            // bottom edge, because the middle of the cell is not positive; columns
                            // already ended on the line are skipped by the isOpen test.
                            if (pixel >= left && isOpen[pixel])
                                {
                                float[] temp = new float[drawCoords[pixel].length + 1];
                                System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                 drawCoords[pixel].length);
                                temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                drawCoords[pixel] = temp;

                                // line now closed
                                isOpen[pixel] = false;
                                }
                            }

                        // top right corner
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // the top-right triangle lies above the line from (topx, top) down to the
                        // right-edge zero, so only columns right of topx have positive area there.
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        float top = (rowNumber + 1) * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // slope2 falls from the top edge toward the right edge; the guard covers
                        // topx equal to right as in case 4.
                        float slope2 = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - top) / (right - topx);
                        if (Float.isInfinite(slope2) || Float.isNaN(slope2))
                            slope2 = 0;

                        // this pass advances pixelColumn over the same columns the bottom-left
                        // pass visited.
                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // spans started here stay open into the cell above; columns at or left
                            // of topx receive nothing in this pass.
                            if (pixelColumn > topx)
                                {
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - (top + (pixelColumn - topx) * slope2);
                                drawCoords[pixelColumn] = temp;

                                // line now open
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 6
                    case 6:
                        {
                        // both right corners are positive, the line runs
                        // from the bottom side to the top side

                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // both ends of the line are interpolated, bottomx on the bottom edge and
                        // topx on the top edge, and the positive side is to the right of the line
                        // at every height.
                        float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // topx uses the top-left corner as its reference, so the two ratios
                        // measure from the same (left) side and can be compared directly.
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        float bottom = rowNumber * CELL_HEIGHT;
                        // slope is CELL_HEIGHT over the horizontal run topx - bottomx, positive
                        // when the line leans right and negative when it leans left. A vertical
                        // line makes it infinite and the guard sets 0, but neither lean branch
                        // below runs then, so the value is never used.
                        float slope = ((rowNumber + 1) * CELL_HEIGHT - bottom) / (topx - bottomx);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // the branches below run in a fixed order: first the bottom-edge open or
                        // close, then one of the two lean branches, so a column's bottom value is
                        // always appended before its line value.
                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // left of the zero on the bottom, close any open span
                            if (pixelColumn <= bottomx)
                                {
                                // at or left of bottomx the bottom edge is not positive, so a span
                                // coming from below ends there.
                                if (isOpen[pixelColumn])
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // now, line is closed
                                    isOpen[pixelColumn] = false;
                                    }
                                }

                            // right of it, open a span at the bottom
                            else if (!isOpen[pixelColumn])
                                {
                                // right of bottomx the bottom edge is positive, so a span starts
                                // there unless one is already running.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // line leaning right: the span ends on it
                            if (bottomx < topx && bottomx < pixelColumn && pixelColumn <= topx)
                                {
                                // leaning right, a column between bottomx and topx has positive
                                // area only below the line, so the span just ensured by the branch
                                // above ends on it; columns right of topx stay open through the
                                // top edge.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                // with bottomx 2, topx 8 and CELL_HEIGHT 12, the slope is 12 / 6 =
                                // 2, so column 5 ends at bottom + (5 - 2) * 2 = bottom + 6.
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // now, line is closed
                                isOpen[pixelColumn] = false;
                                }

                            // line leaning left: a span starts on it
                            if (bottomx > topx && topx < pixelColumn && pixelColumn <= bottomx)
                                {
                                // leaning left, a column between topx and bottomx has positive
                                // area only above the line; its span from below was ended at the
                                // bottom edge by the first branch, and a new one starts on the
                                // line and is left open for the cell above.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 7
                    case 7:
                        {
                        // only the top left corner is negative, the line runs
                        // from the left side to the top side

                        float left = columnNumber * CELL_WIDTH;
                        // topx is where the top edge changes from non-positive at the top-left
                        // corner to positive at the top-right corner.
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        // lefty is where the left edge turns non-positive going up; the line from
                        // (left, lefty) to (topx, top) cuts off the top-left corner.
                        float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                        // slope is positive, rising from the left edge to the top edge; topx equal
                        // to left makes it infinite, and the guard flattens it at lefty.
                        float slope = ((rowNumber + 1) * CELL_HEIGHT - lefty) / (topx - left);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // three corners are positive, so most columns keep a span from the bottom
                        // edge up through the cell; only the top-left triangle ends it.
                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // open a span at the bottom if there is none
                            if (!isOpen[pixelColumn])
                                {
                                // the whole bottom edge is positive, so each column must have a
                                // running span; one starts at the bottom edge when none came up
                                // from below.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line is being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // left of the zero on the top, close it on the line
                            if (pixelColumn <= topx)
                                {
                                // at or left of topx the column meets the line and the span ends
                                // there; right of topx the span runs to the top edge and stays
                                // open into the next row.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                                drawCoords[pixelColumn] = temp;

                                // line is now closed
                                isOpen[pixelColumn] = false;
                                }
                            }
                        break;
                        }

                    // 8
                    case 8:
                        {
                        // only the top left corner is positive, the line runs
                        // from the left side to the top side

                        float left = columnNumber * CELL_WIDTH;
                        // this is the inverse of case 7: the same line is computed, but the
                        // positive area is the top-left triangle above it.
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                        // slope rises from (left, lefty) to (topx, top); the guard flattens it at
                        // lefty when topx equals left.
                        float slope = ((rowNumber + 1) * CELL_HEIGHT - lefty) / (topx - left);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // only columns left of topx have any positive area here, and that area
                        // touches the top edge, so any span started in this cell stays open.
                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // close any open span at the bottom
                            if (isOpen[pixelColumn])
                                {
                                // the whole bottom edge is non-positive, so any span from below
                                // ends at the bottom edge first.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line is now closed
                                isOpen[pixelColumn] = false;
                                }

                            // left of the zero on the top, a span opens on the line
                            if (pixelColumn < topx)
                                {
                                // left of topx a span starts on the line and stays open across the
                                // top edge; right of topx nothing in this cell is positive.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                // with left 0, lefty 6, topx 4 and top 10, the slope is 4 / 4 = 1,
                                // so column 2 starts its span at 6 + 2 = 8 pixels up.
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                                drawCoords[pixelColumn] = temp;

                                // this line is now being tracked
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 9
                    case 9:
                        {
                        // both left corners are positive, the line runs
                        // from the bottom side to the top side

                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // this mirrors case 6: the same bottom-to-top line is built, but the
                        // positive side lies to the left of it.
                        float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        float bottom = rowNumber * CELL_HEIGHT;
                        // as in case 6, a vertical line gives an infinite slope that the guard
                        // sets to 0, and the strict lean tests below then skip the line
                        // altogether.
                        float slope = ((rowNumber + 1) * CELL_HEIGHT - bottom) / (topx - bottomx);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // the bottom-edge branch runs before the lean branches in each column,
                        // which keeps the bottom value ahead of the line value.
                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // left of the zero on the bottom, open a span at the bottom
                            if (pixelColumn < bottomx)
                                {
                                // left of bottomx the bottom edge is positive, so a span starts
                                // there if none is already running.
                                if (!isOpen[pixelColumn])
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // line is now being tracked
                                    isOpen[pixelColumn] = true;
                                    }
                                }

                            // right of it, close any open span at the bottom
                            else if (isOpen[pixelColumn])
                                {
                                // at or right of bottomx the bottom edge is not positive, so a
                                // running span ends there.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // now, line is closed
                                isOpen[pixelColumn] = false;
                                }

                            // line leaning right: a span starts on it
                            if (bottomx < topx && bottomx <= pixelColumn && pixelColumn < topx)
                                {
                                // leaning right, columns from bottomx up to topx lie past the
                                // bottom zero but have positive area above the line, so a span
                                // starts on the line and carries into the cell above.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // line leaning left: the span ends on it
                            if (bottomx > topx && topx <= pixelColumn && pixelColumn < bottomx)
                                {
                                // leaning left, columns from topx up to bottomx have a span from
                                // the bottom that must end on the line, since the cell above the
                                // line is not positive there.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // now, line is closed
                                isOpen[pixelColumn] = false;
                                }
                            }
                        break;
                        }

                    // 10
                    case 10:
                        {
                        // the bottom right and top left corners are positive;
                        // the sum of the corners decides whether the middle is positive
                        if (zValues[columnNumber][rowNumber] +
                            zValues[columnNumber + 1][rowNumber] +
                            zValues[columnNumber + 1][rowNumber + 1] +
                            zValues[columnNumber][rowNumber + 1] > 0)
                            {
                            // the middle is positive: one band from the bottom
                            // left line to the top right line

                            float left = columnNumber * CELL_WIDTH;
                            // the positive corners are bottom-right and top-left; with a positive
                            // corner sum they join into one band between a lower line that cuts
                            // off the bottom-left corner and an upper line that cuts off the
                            // top-right corner.
                            double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                       (Math.abs(zValues[columnNumber][rowNumber]) +
                                                        Math.abs(zValues[columnNumber + 1][rowNumber]));
                            float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                            double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                     (Math.abs(zValues[columnNumber][rowNumber]) +
                                                      Math.abs(zValues[columnNumber][rowNumber + 1]));
                            float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                            float bottom = rowNumber * CELL_HEIGHT;
                            // this slope belongs to the lower line, from (left, lefty) down to
                            // (bottomx, bottom), so it is normally negative; the guard flattens it
                            // at lefty when bottomx equals left.
                            float slope = (bottom - lefty) / (bottomx - left);
                            if (Float.isInfinite(slope) || Float.isNaN(slope))
                                slope = 0;
                            // right is used for both pass bounds and for the upper line's run.
                            float right = (columnNumber + 1) * CELL_WIDTH;

                            // the lower line opens the band
                            for (int pixel = pixelColumn; pixel < Math.round(right); pixel++)
                                {
                                // at or left of bottomx the bottom edge is not positive, so a span
                                // from below ends at the bottom edge and the band then starts on
                                // the lower line.
                                if (pixel <= bottomx)
                                    {
                                    // close any span left open at the bottom
                                    if (isOpen[pixel])
                                        {
                                        float[] temp = new float[drawCoords[pixel].length + 1];
                                        System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                         drawCoords[pixel].length);
                                        temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                        drawCoords[pixel] = temp;

                                        // line now closed
                                        isOpen[pixel] = false;
                                        }

                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    // with left 0, lefty 4, bottomx 2 and bottom 0, the slope is
                                    // -4 / 2 = -2, so column 1 starts the band at 4 - 2 = 2 pixels
                                    // up.
                                    temp[drawCoords[pixel].length] = HEIGHT - (lefty + (pixel - left) * slope);
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }
                                else if (!isOpen[pixel])
                                    {
                                    // the band starts at the bottom
                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    // right of bottomx the bottom edge is positive, so the band
                                    // starts at the bottom edge unless a span is already running.
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }
                                }

                            // the upper line closes the band
                            double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                    (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                     Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                            // topx and the right-edge zero define the upper line, which falls from
                            // the top edge to the right edge and bounds the band from above.
                            float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                            float top = (rowNumber + 1) * CELL_HEIGHT;
                            double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                      (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                       Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                            // slope2 is normally negative; topx equal to right makes it infinite,
                            // and the guard flattens it at top.
                            float slope2 = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - top) / (right - topx);
                            if (Float.isInfinite(slope2) || Float.isNaN(slope2))
                                slope2 = 0;

                            // this second pass advances pixelColumn over the same columns; after
                            // the first pass, every one of them has an open span.
                            for (; pixelColumn < Math.round(right); pixelColumn++)
                                {
                                // at or right of topx the column meets the upper line and the band
                                // ends there; left of topx the top edge is positive and the span
                                // stays open upward.
                                if (pixelColumn >= topx)
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - (top + (pixelColumn - topx) * slope2);
                                    drawCoords[pixelColumn] = temp;

                                    // line now closed
                                    isOpen[pixelColumn] = false;
                                    }
                                }
                            // this break leaves case 10 before the separate-corners code.
                            break;
                            }

                        // the middle is negative: two separate corners

                        // bottom right corner
                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // with a corner sum of zero or less, the bottom-right triangle is handled
                        // like case 2 and then the top-left triangle like case 8, lower shape
                        // first.
                        float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        float bottom = rowNumber * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // this slope rises from (bottomx, bottom) to the right-edge zero and is
                        // flattened at the bottom edge when bottomx equals right.
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - bottom) / (right - bottomx);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // pixel walks the cell without moving pixelColumn, so the top-left pass
                        // can revisit the same columns.
                        for (int pixel = pixelColumn; pixel < Math.round(right); pixel++)
                            {
                            // right of bottomx a span runs from the bottom edge, newly started or
                            // continued from below, and ends on the rising line toward the right
                            // edge.
                            if (pixel > bottomx)
                                {
                                if (!isOpen[pixel])
                                    {
                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }

                                float[] temp = new float[drawCoords[pixel].length + 1];
                                System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                 drawCoords[pixel].length);
                                temp[drawCoords[pixel].length] = HEIGHT - ((pixel - bottomx) * slope + bottom);
                                drawCoords[pixel] = temp;

                                // line now closed
                                isOpen[pixel] = false;
                                }
                            else if (isOpen[pixel])
                                {
                                // at or left of bottomx a span coming from below ends at the
                                // bottom edge; after this pass no column of the cell is left open.
                                float[] temp = new float[drawCoords[pixel].length + 1];
                                System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                 drawCoords[pixel].length);
                                temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                drawCoords[pixel] = temp;

                                // line now closed
                                isOpen[pixel] = false;
                                }
                            }

                        // top left corner
                        float left = columnNumber * CELL_WIDTH;
                        // topx and lefty define the line that cuts off the top-left triangle,
                        // exactly as in case 8.
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                        // slope2 rises from (left, lefty) to (topx, top), and the guard flattens
                        // it at lefty when topx equals left.
                        float slope2 = ((rowNumber + 1) * CELL_HEIGHT - lefty) / (topx - left);
                        if (Float.isInfinite(slope2) || Float.isNaN(slope2))
                            slope2 = 0;

                        // this pass advances pixelColumn, so the next cell resumes after this one.
                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // left of topx a span starts on the line and stays open into the cell
                            // above; since the bottom-right pass left every column closed, this is
                            // always a fresh start.
                            if (pixelColumn < topx)
                                {
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - (lefty + (pixelColumn - left) * slope2);
                                drawCoords[pixelColumn] = temp;

                                // line now open
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 11
                    case 11:
                        {
                        // only the top right corner is negative, the line runs
                        // from the top side to the right side

                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // topx is where the top edge changes from positive at the top-left corner
                        // to non-positive at the top-right corner.
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        float top = (rowNumber + 1) * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // slope falls from (topx, top) toward the right-edge zero, and the guard
                        // flattens it at top when topx equals right.
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - top) / (right - topx);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // three corners are positive, so each column keeps a span from the bottom
                        // edge, and only the top-right triangle ends some of them inside the cell.
                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // open a span at the bottom if there is none
                            if (!isOpen[pixelColumn])
                                {
                                // the whole bottom edge is positive, so each column needs a
                                // running span, which starts at the bottom edge when none came
                                // from below.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // this line is now being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // right of the zero on the top, close it on the line
                            if (pixelColumn >= topx)
                                {
                                // at or right of topx the column meets the line and the span ends
                                // there; left of topx the span stays open through the top edge.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - topx) * slope + top);
                                drawCoords[pixelColumn] = temp;

                                // line is now closed
                                isOpen[pixelColumn] = false;
                                }
                            }
                        break;
                        }

                    // 12
                    case 12:
                        {
                        // both top corners are positive, the line runs
                        // from the left side to the right side

                        float left = columnNumber * CELL_WIDTH;
                        // this is the inverse of case 3: the same side-to-side line is built, but
                        // the positive area lies above it.
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        // lefty interpolates from the non-positive bottom-left corner up to the
                        // positive top-left corner.
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        float lefty = (float)(yzeroratio_left + rowNumber) * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // the slope is the height difference across the cell over its width, and
                        // the guard only matters when that width is zero or a crossing height is
                        // not finite.
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - lefty) / (right - left);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // each column here receives a possible end at the bottom edge followed by
                        // a start on the line, in that order.
                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // close any open span at the bottom
                            if (isOpen[pixelColumn])
                                {
                                // the whole bottom edge is non-positive, so a span from below ends
                                // at the bottom edge before the new span starts on the line.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line is closed
                                isOpen[pixelColumn] = false;
                                }

                            // a span opens on the line
                            float[] temp = new float[drawCoords[pixelColumn].length + 1];
                            // every column starts a span on the line and leaves it open; a cell in
                            // a higher row, or the final loop, ends it.
                            System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                             drawCoords[pixelColumn].length);
                            temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                            drawCoords[pixelColumn] = temp;

                            // the line is now being tracked
                            isOpen[pixelColumn] = true;
                            }
                        break;
                        }

                    // 13
                    case 13:
                        {
                        // only the bottom right corner is negative, the line runs
                        // from the bottom side to the right side

                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // only the bottom-right corner is non-positive: the line cuts it off from
                        // the bottom zero to the right-edge zero, and everything else in the cell
                        // is positive.
                        float bottomx = (float)(columnNumber + yzeroratio_bottom) * CELL_WIDTH;
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        float bottom = rowNumber * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // slope rises from (bottomx, bottom) to the right-edge zero and is
                        // flattened at the bottom edge when bottomx equals right.
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - bottom) / (right - bottomx);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // no span ends inside this cell except at the bottom edge, because the
                        // positive area of each column reaches the top edge.
                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // right of the zero on the bottom, the span starts on the line
                            if (pixelColumn >= bottomx)
                                {
                                // at or right of bottomx the bottom edge is not positive, so a
                                // span from below ends at the bottom edge and a new one starts on
                                // the line above it.
                                if (isOpen[pixelColumn])
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // the line is now closed
                                    isOpen[pixelColumn] = false;
                                    }

                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                // with bottomx 6, right 10 and the right-edge zero 5 pixels above
                                // the bottom, the slope is 5 / 4 = 1.25, so column 8 starts its
                                // span at bottom + 2.5.
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // the line is now being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // otherwise the span starts at the bottom
                            else if (!isOpen[pixelColumn])
                                {
                                // left of bottomx the bottom edge is positive, so a span starts
                                // there if none is running and stays open upward.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // the line is now being tracked
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 14
                    case 14:
                        {
                        // only the bottom left corner is negative, the line runs
                        // from the left side to the bottom side

                        float left = columnNumber * CELL_WIDTH;
                        // only the bottom-left corner is non-positive: the line runs from the
                        // left-edge zero down to the bottom zero, and the rest of the cell is
                        // positive.
                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        float bottomx = (float)(columnNumber + yzeroratio_bottom) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                        float bottom = rowNumber * CELL_HEIGHT;
                        // slope falls from (left, lefty) to (bottomx, bottom), and the guard
                        // flattens it at lefty when bottomx equals left.
                        float slope = (bottom - lefty) / (bottomx - left);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // as in case 13, spans here end only at the bottom edge, and every column
                        // leaves the cell with a span open.
                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // left of the zero on the bottom, the span starts on the line
                            if (pixelColumn <= bottomx)
                                {
                                // at or left of bottomx, a span from below ends at the bottom edge
                                // and a new one starts on the line.
                                if (isOpen[pixelColumn])
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // line is now closed
                                    isOpen[pixelColumn] = false;
                                    }

                                // the start height is lefty + (pixel - left) * slope, the same
                                // line formula as in case 1.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // otherwise the span starts at the bottom
                            else if (!isOpen[pixelColumn])
                                {
                                // right of bottomx the bottom edge is positive, so a span starts
                                // there if none is running.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 15
                    case 15:
                        // every corner is positive, so open a span at the bottom
                        // if there is none
                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // nothing ends in a fully positive cell, so running spans pass
                            // straight through it into the row above.
                            if (!isOpen[pixelColumn])
                                {
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                // a new span starts at the cell's bottom edge only for columns
                                // whose span had ended lower down.
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;

                    // muxBits is a sum of the distinct values 1, 2, 4 and 8, so it always lies
                    // between 0 and 15, each of which has its own case; this branch is never
                    // taken.
                    default:
                        break;
                    }
                }
            }

        // close the spans that are still open at the top of the canvas
        for (int pixelColumn = 0; pixelColumn < WIDTH; pixelColumn++)
            {
            // after the last row, isOpen marks the columns whose positive area reaches the top row
            // of cells, and their spans still need an end value.
            if (isOpen[pixelColumn])
                {
                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                 drawCoords[pixelColumn].length);
                // 0 is HEIGHT minus the full canvas height, the same flip used for every other
                // stored value; isOpen is not cleared because nothing reads it afterward.
                temp[drawCoords[pixelColumn].length] = 0.0F;
                drawCoords[pixelColumn] = temp;
                }
            }

        // the result has WIDTH entries, one per pixel column, each holding canvas y values in
        // start/end pairs from the bottom of the canvas upward; a column with no positive area
        // keeps an empty array.
        return drawCoords;
        }


    // same as drawCoords, but uses the thread Z values and
    // returns null when the graph activity asks to stop
    static float[][] drawThreadCoords(int[] setupExpression, double[] setupVars,
                                     int angleMode,

                                     double leftX, double lowY, double rightX, double highY, int columnCount, int rowCount,
                                     int columnPixelCount, int rowPixelCount)
        {
        // save these for readability
        final int WIDTH = columnPixelCount;
        // HEIGHT flips heights to canvas y exactly as in drawCoords, so both methods return arrays
        // with the same layout.
        final int HEIGHT = rowPixelCount;

        // each element of this array will correspond to a pixel column on the canvas.
        // each column will contain an array of pixel row coordinates, taken in pairs:
        // the first of a pair opens a positive span, the second one closes it.
        float[][] drawCoords;

        // calculate the size of each cell, in pixels
        final float CELL_WIDTH = (float)WIDTH / columnCount;
        // with a 320 by 480 canvas and a 16 by 24 grid, both cell sizes are 20, so cell edges fall
        // on whole pixels and Math.round in the cell loops changes nothing.
        final float CELL_HEIGHT = (float)HEIGHT / rowCount;


        // get the function's Z values at every cell coordinate
        double[][] zValues;
        // exceptions from the Z-value source are rethrown as RuntimeException before the stop flag
        // is read, so a failure still surfaces when a stop was requested.
        try
            {
            // the grid comes from calculateThreadZValues, but the span pass below indexes it
            // exactly like drawCoords does, so it needs the same [column][row] layout and at least
            // columnCount + 1 by rowCount + 1 values.
            zValues
                = Functions.calculateThreadZValues(setupExpression, setupVars, angleMode,
                                                   leftX, lowY, rightX, highY,
                                                   columnCount, rowCount);
            }
        catch (Exception e) { throw new RuntimeException(e); }

        // ImplicitGraphActivity.stop is read right after the Z values arrive and before any span
        // arrays are allocated; when it is set, the method returns null, so callers have to check
        // the result.
        if (ImplicitGraphActivity.stop)
            {
            // null here means no spans were computed at all, which differs from a graph with
            // nothing positive, returned as WIDTH empty arrays.
            return null;
            }

        // create a drawCoords array with one empty element per pixel column
        drawCoords = (float[][]) Array.newInstance(float.class, WIDTH, 0);

        // keep track of whether the span associated with each pixel column
        // is currently open (ie, have not seen the end of it yet)
        boolean[] isOpen = new boolean[WIDTH];

        // go through each cell, row by row
        for (int rowNumber = 0; rowNumber < rowCount; rowNumber++)
            {
            // the pixel column being processed carries on from cell to cell in this row
            int pixelColumn = 0;
            // the span pass from here to the final loop follows drawCoords case for case and never
            // reads the stop flag, so once started it runs through the whole grid.
            for (int columnNumber = 0; columnNumber < columnCount; columnNumber++)
                {
                // bit corresponding to the corner Z values is set if positive
                int muxBits = 0;

                // cells with an undefined corner count as negative
                if (!Double.isNaN(zValues[columnNumber][rowNumber]) &&
                    !Double.isNaN(zValues[columnNumber + 1][rowNumber]) &&
                    !Double.isNaN(zValues[columnNumber][rowNumber + 1]) &&
                    !Double.isNaN(zValues[columnNumber + 1][rowNumber + 1]))
                    {
                    // (x,y) z value on the bottom left
                    if (zValues[columnNumber][rowNumber] > 0)
                        muxBits += 1;

                    // (x+1,y) z value on the bottom right
                    if (zValues[columnNumber + 1][rowNumber] > 0)
                        muxBits += 2;

                    // (x+1,y+1) z value on the top right
                    if (zValues[columnNumber + 1][rowNumber + 1] > 0)
                        muxBits += 4;

                    // (x,y+1) z value on the top left
                    if (zValues[columnNumber][rowNumber + 1] > 0)
                        muxBits += 8;
                    }

                // now that we've figured out what the four Z values are,
                // record the spans that are between them for this cell
                switch (muxBits)
                    {
                    // 0
                    case 0:
                        // no cell corner is positive, so close any open span
                        // at the bottom of the cell
                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // NaN cells also arrive here; with CELL_HEIGHT 20 and rowNumber 5, an
                            // open span ends at HEIGHT - 100.
                            if (isOpen[pixelColumn])
                                {
                                // as in drawCoords, each append copies the column into an array
                                // one element longer, so a column receives one full copy per
                                // stored value.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - (rowNumber * CELL_HEIGHT);
                                drawCoords[pixelColumn] = temp;

                                // line closed
                                isOpen[pixelColumn] = false;
                                }
                            }
                        break;

                    // 1
                    case 1:
                        {
                        // only the bottom left corner is positive, the line runs
                        // from the left side to the bottom side

                        // left side position
                        float left = columnNumber * CELL_WIDTH;
                        // ratio that the zero is along the bottom side
                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // bottom-left Z 0.5 and bottom-right Z -1.5 give a ratio of 0.5 / 2 =
                        // 0.25; with columnNumber 0 and CELL_WIDTH 20, bottomx is 5.
                        float bottomx = (float)(columnNumber + yzeroratio_bottom) * CELL_WIDTH;
                        // ratio that the zero is along the left side
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        // with top-left Z -0.5 the left ratio is 0.5 / 1 = 0.5, so in row 0 with
                        // CELL_HEIGHT 20 lefty is 10.
                        float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                        // bottom side position
                        float bottom = rowNumber * CELL_HEIGHT;
                        // slope of the line
                        float slope = (bottom - lefty) / (bottomx - left);
                        // the line from (0, 10) to (5, 0) has slope -2, so column 2 ends its span
                        // at 10 - 4 = 6 pixels up, and columns 0 to 4 are the ones that meet it.
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // left of the zero on the bottom, open a span at the bottom
                            if (pixelColumn < bottomx && !isOpen[pixelColumn])
                                {
                                // only columns left of bottomx get a bottom start here, and only
                                // when no span came up from the row below.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // line now open
                                isOpen[pixelColumn] = true;
                                }

                            // and close it on the line
                            if (pixelColumn < bottomx)
                                {
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                                drawCoords[pixelColumn] = temp;

                                // line now closed
                                isOpen[pixelColumn] = false;
                                }

                            // current pixelColumn is at or beyond the left side of the cell
                            if (pixelColumn >= left)
                                {
                                // if a span is still open, close it at the bottom
                                if (isOpen[pixelColumn])
                                    {
                                    // for columns at or right of bottomx, which have no positive
                                    // area in the cell, a span still open from below ends at the
                                    // bottom edge.
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // line now closed
                                    isOpen[pixelColumn] = false;
                                    }
                                }
                            }
                        break;
                        }

                    // 2
                    case 2:
                        {
                        // only the bottom right corner is positive, the line runs
                        // from the bottom side to the right side

                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // the bottom zero is measured from the left, and here the positive side is
                        // to its right.
                        float bottomx = (float)(columnNumber + yzeroratio_bottom) * CELL_WIDTH;
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        float bottom = rowNumber * CELL_HEIGHT;
                        // ratio that the zero is along the right side
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // calculate the slope
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - bottom) / (right - bottomx);
                        // the line rises from (bottomx, bottom) to the right-edge zero; bottomx
                        // equal to right gives the flat fallback.
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // right of the zero on the bottom, the span runs
                            // from the bottom up to the line
                            if (pixelColumn > bottomx)
                                {
                                // columns right of bottomx keep a span from below or start one at
                                // the bottom edge, then end it on the line.
                                if (!isOpen[pixelColumn])
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // line now open
                                    isOpen[pixelColumn] = true;
                                    }

                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                // bottom-right Z 1 and top-right Z -1 put the right-edge zero
                                // halfway up, 10 pixels in a 20-pixel row.
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // line now closed
                                isOpen[pixelColumn] = false;
                                }

                            // otherwise close any open span at the bottom
                            else if (isOpen[pixelColumn])
                                {
                                // at or left of bottomx nothing is positive in the cell, so an
                                // open span ends at the bottom edge.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // line now closed
                                isOpen[pixelColumn] = false;
                                }
                            }
                        break;
                        }

                    // 3
                    case 3:
                        {
                        // both bottom corners are positive, the line runs
                        // from the left side to the right side

                        float left = columnNumber * CELL_WIDTH;
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        // lefty and the right-edge zero are the two ends of the side-to-side line,
                        // with the positive area below it.
                        float lefty = (float)(yzeroratio_left + rowNumber) * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // calculate the slope
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - lefty) / (right - left);
                        // this guard only matters for a zero cell width or a non-finite crossing
                        // height, since the run is the cell width.
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // each column receives a bottom start when needed, then an end on the
                        // line.
                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // open a span at the bottom if there is none
                            if (!isOpen[pixelColumn])
                                {
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line now open
                                isOpen[pixelColumn] = true;
                                }

                            // close it on the line
                            float[] temp = new float[drawCoords[pixelColumn].length + 1];
                            System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                             drawCoords[pixelColumn].length);
                            // with lefty 8, the right-edge zero 12 pixels up and CELL_WIDTH 20,
                            // the slope is 0.2, so column 10 ends at 8 + 2 = 10 pixels up.
                            temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                            drawCoords[pixelColumn] = temp;

                            // line now closed
                            isOpen[pixelColumn] = false;
                            }
                        break;
                        }

                    // 4
                    case 4:
                        {
                        // only the top right corner is positive, the line runs
                        // from the top side to the right side

                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // topx interpolates from the non-positive top-left corner to the positive
                        // top-right corner.
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        float top = (rowNumber + 1) * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // calculate the slope
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - top) / (right - topx);
                        // the line falls from the top edge to the right edge, so slope is
                        // negative; topx equal to right gives the flat fallback.
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // close any open span at the bottom
                            if (isOpen[pixelColumn])
                                {
                                // with a non-positive bottom edge, spans from below end at the
                                // bottom edge first.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line now closed
                                isOpen[pixelColumn] = false;
                                }

                            // right of the zero on the top, a span opens on the line
                            if (pixelColumn > topx)
                                {
                                // columns right of topx start a span on the line and leave it open
                                // upward.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - topx) * slope + top);
                                drawCoords[pixelColumn] = temp;

                                // line now open
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 5
                    case 5:
                        {
                        // the bottom left and top right corners are positive;
                        // the sum of the corners decides whether the middle is positive
                        if (zValues[columnNumber][rowNumber] +
                            zValues[columnNumber + 1][rowNumber] +
                            zValues[columnNumber + 1][rowNumber + 1] +
                            zValues[columnNumber][rowNumber + 1] > 0)
                            {
                            // the middle is positive: one band from the bottom
                            // right line to the top left line

                            double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                       (Math.abs(zValues[columnNumber][rowNumber]) +
                                                        Math.abs(zValues[columnNumber + 1][rowNumber]));
                            // bottomx marks the bottom zero of the lower band line; the corner-sum
                            // test above has already judged the middle positive.
                            float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                            float right = (columnNumber + 1) * CELL_WIDTH;
                            float bottom = rowNumber * CELL_HEIGHT;
                            double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                      (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                       Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                            float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - bottom) / (right - bottomx);
                            if (Float.isInfinite(slope) || Float.isNaN(slope))
                                slope = 0;

                            // the lower line opens the band
                            for (int pixel = pixelColumn; pixel < Math.round(right); pixel++)
                                {
                                // the first pass uses pixel so that pixelColumn stays put for the
                                // upper-line pass over the same columns.
                                if (pixel >= bottomx)
                                    {
                                    // close any span left open at the bottom
                                    if (isOpen[pixel])
                                        {
                                        float[] temp = new float[drawCoords[pixel].length + 1];
                                        System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                         drawCoords[pixel].length);
                                        temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                        drawCoords[pixel] = temp;

                                        // line now closed
                                        isOpen[pixel] = false;
                                        }

                                    // right of bottomx, after any span from below is ended at the
                                    // bottom edge, the band starts on the lower line.
                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    temp[drawCoords[pixel].length] = HEIGHT - ((pixel - bottomx) * slope + bottom);
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }
                                else if (!isOpen[pixel])
                                    {
                                    // the band starts at the bottom
                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    // left of bottomx the band starts at the bottom edge unless a
                                    // span is already running.
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }
                                }

                            // the upper line closes the band
                            float left = columnNumber * CELL_WIDTH;
                            double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                    (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                     Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                            float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                            double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                     (Math.abs(zValues[columnNumber][rowNumber]) +
                                                      Math.abs(zValues[columnNumber][rowNumber + 1]));
                            float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                            // slope2 belongs to the upper line, rising from the left-edge zero to
                            // the top-edge zero.
                            float slope2 = ((rowNumber + 1) * CELL_HEIGHT - lefty) / (topx - left);
                            if (Float.isInfinite(slope2) || Float.isNaN(slope2))
                                slope2 = 0;

                            // this pass advances pixelColumn to the end of the cell.
                            for (; pixelColumn < Math.round(right); pixelColumn++)
                                {
                                // columns at or left of topx end the band on the upper line; the
                                // rest stay open into the cell above.
                                if (pixelColumn <= topx)
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - (lefty + (pixelColumn - left) * slope2);
                                    drawCoords[pixelColumn] = temp;

                                    // line now closed
                                    isOpen[pixelColumn] = false;
                                    }
                                }
                            // this break skips the separate-corners handling below.
                            break;
                            }

                        // the middle is negative: two separate corners

                        // bottom left corner
                        float left = columnNumber * CELL_WIDTH;
                        // with a corner sum of zero or less, the bottom-left triangle comes first
                        // and the top-right triangle second.
                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        float lefty = (float)(yzeroratio_left + rowNumber) * CELL_HEIGHT;
                        float bottom = rowNumber * CELL_HEIGHT;
                        float slope = (bottom - lefty) / (bottomx - left);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;
                        float right = (columnNumber + 1) * CELL_WIDTH;

                        // pixel revisits this cell's columns without moving pixelColumn.
                        for (int pixel = pixelColumn; pixel < Math.round(right); pixel++)
                            {
                            // left of bottomx the span runs from the bottom edge to the falling
                            // line.
                            if (pixel < bottomx)
                                {
                                if (!isOpen[pixel])
                                    {
                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }

                                float[] temp = new float[drawCoords[pixel].length + 1];
                                System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                 drawCoords[pixel].length);
                                temp[drawCoords[pixel].length] = HEIGHT - (lefty + (pixel - left) * slope);
                                drawCoords[pixel] = temp;

                                // line now closed
                                isOpen[pixel] = false;
                                }

                            // columns right of bottomx that are still open from below end at the
                            // bottom edge, since the middle is not positive.
                            if (pixel >= left && isOpen[pixel])
                                {
                                float[] temp = new float[drawCoords[pixel].length + 1];
                                System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                 drawCoords[pixel].length);
                                temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                drawCoords[pixel] = temp;

                                // line now closed
                                isOpen[pixel] = false;
                                }
                            }

                        // top right corner
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // topx starts the line that cuts off the top-right triangle, falling
                        // toward the right edge.
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        float top = (rowNumber + 1) * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float slope2 = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - top) / (right - topx);
                        if (Float.isInfinite(slope2) || Float.isNaN(slope2))
                            slope2 = 0;

                        // this pass advances pixelColumn over the same columns.
                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // right of topx a span starts on the line and stays open upward.
                            if (pixelColumn > topx)
                                {
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - (top + (pixelColumn - topx) * slope2);
                                drawCoords[pixelColumn] = temp;

                                // line now open
                                isOpen[pixelColumn] = true;
                                }
                            }
                        // this break ends case 5 after both triangles.
                        break;
                        }

                    // 6
                    case 6:
                        {
                        // both right corners are positive, the line runs
                        // from the bottom side to the top side

                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // bottomx and topx are the two ends of a bottom-to-top line, with the
                        // positive side to its right.
                        float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        float bottom = rowNumber * CELL_HEIGHT;
                        // a vertical line gives an infinite slope, which the guard sets to 0; the
                        // strict lean tests then skip the line.
                        float slope = ((rowNumber + 1) * CELL_HEIGHT - bottom) / (topx - bottomx);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // left of the zero on the bottom, close any open span
                            if (pixelColumn <= bottomx)
                                {
                                // at or left of bottomx, a span from below ends at the bottom
                                // edge.
                                if (isOpen[pixelColumn])
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // now, line is closed
                                    isOpen[pixelColumn] = false;
                                    }
                                }

                            // right of it, open a span at the bottom
                            else if (!isOpen[pixelColumn])
                                {
                                // right of bottomx, a span starts at the bottom edge if none is
                                // running.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // line leaning right: the span ends on it
                            if (bottomx < topx && bottomx < pixelColumn && pixelColumn <= topx)
                                {
                                // leaning right, columns between the two zeros end the span on the
                                // line.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // now, line is closed
                                isOpen[pixelColumn] = false;
                                }

                            // line leaning left: a span starts on it
                            if (bottomx > topx && topx < pixelColumn && pixelColumn <= bottomx)
                                {
                                // leaning left, columns between the two zeros start a span on the
                                // line and leave it open.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 7
                    case 7:
                        {
                        // only the top left corner is negative, the line runs
                        // from the left side to the top side

                        float left = columnNumber * CELL_WIDTH;
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // topx marks where the top edge turns positive toward the top-right
                        // corner.
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                        // slope rises from (left, lefty) to (topx, top) and is flattened at lefty
                        // when topx equals left.
                        float slope = ((rowNumber + 1) * CELL_HEIGHT - lefty) / (topx - left);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // open a span at the bottom if there is none
                            if (!isOpen[pixelColumn])
                                {
                                // the whole bottom edge is positive, so a span starts there when
                                // none came from below.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line is being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // left of the zero on the top, close it on the line
                            if (pixelColumn <= topx)
                                {
                                // at or left of topx the span ends on the line that cuts off the
                                // top-left corner.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                                drawCoords[pixelColumn] = temp;

                                // line is now closed
                                isOpen[pixelColumn] = false;
                                }
                            }
                        break;
                        }

                    // 8
                    case 8:
                        {
                        // only the top left corner is positive, the line runs
                        // from the left side to the top side

                        float left = columnNumber * CELL_WIDTH;
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // the same line as in case 7, with the positive area now above it.
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                        float slope = ((rowNumber + 1) * CELL_HEIGHT - lefty) / (topx - left);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // close any open span at the bottom
                            if (isOpen[pixelColumn])
                                {
                                // spans from below end at the non-positive bottom edge.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line is now closed
                                isOpen[pixelColumn] = false;
                                }

                            // left of the zero on the top, a span opens on the line
                            if (pixelColumn < topx)
                                {
                                // left of topx a span starts on the line and stays open into the
                                // next row.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                                drawCoords[pixelColumn] = temp;

                                // this line is now being tracked
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 9
                    case 9:
                        {
                        // both left corners are positive, the line runs
                        // from the bottom side to the top side

                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // the bottom-to-top line has its positive side on the left here.
                        float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        float bottom = rowNumber * CELL_HEIGHT;
                        // a vertical line leaves slope at the 0 fallback, and the lean tests below
                        // then skip it.
                        float slope = ((rowNumber + 1) * CELL_HEIGHT - bottom) / (topx - bottomx);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // left of the zero on the bottom, open a span at the bottom
                            if (pixelColumn < bottomx)
                                {
                                // left of bottomx, a span starts at the bottom edge if none is
                                // running.
                                if (!isOpen[pixelColumn])
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // line is now being tracked
                                    isOpen[pixelColumn] = true;
                                    }
                                }

                            // right of it, close any open span at the bottom
                            else if (isOpen[pixelColumn])
                                {
                                // at or right of bottomx, a running span ends at the bottom edge.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // now, line is closed
                                isOpen[pixelColumn] = false;
                                }

                            // line leaning right: a span starts on it
                            if (bottomx < topx && bottomx <= pixelColumn && pixelColumn < topx)
                                {
                                // leaning right, columns between the zeros start a span on the
                                // line and leave it open.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // line leaning left: the span ends on it
                            if (bottomx > topx && topx <= pixelColumn && pixelColumn < bottomx)
                                {
                                // leaning left, columns between the zeros end their span on the
                                // line.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // now, line is closed
                                isOpen[pixelColumn] = false;
                                }
                            }
                        break;
                        }

                    // 10
                    case 10:
                        {
                        // the bottom right and top left corners are positive;
                        // the sum of the corners decides whether the middle is positive
                        if (zValues[columnNumber][rowNumber] +
                            zValues[columnNumber + 1][rowNumber] +
                            zValues[columnNumber + 1][rowNumber + 1] +
                            zValues[columnNumber][rowNumber + 1] > 0)
                            {
                            // the middle is positive: one band from the bottom
                            // left line to the top right line

                            float left = columnNumber * CELL_WIDTH;
                            // a positive corner sum joins the bottom-right and top-left corners
                            // into one band between two lines.
                            double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                       (Math.abs(zValues[columnNumber][rowNumber]) +
                                                        Math.abs(zValues[columnNumber + 1][rowNumber]));
                            float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                            double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                     (Math.abs(zValues[columnNumber][rowNumber]) +
                                                      Math.abs(zValues[columnNumber][rowNumber + 1]));
                            float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                            float bottom = rowNumber * CELL_HEIGHT;
                            // this slope belongs to the lower line, falling from the left-edge
                            // zero to the bottom zero.
                            float slope = (bottom - lefty) / (bottomx - left);
                            if (Float.isInfinite(slope) || Float.isNaN(slope))
                                slope = 0;
                            float right = (columnNumber + 1) * CELL_WIDTH;

                            // the lower line opens the band
                            for (int pixel = pixelColumn; pixel < Math.round(right); pixel++)
                                {
                                // at or left of bottomx, a span from below ends at the bottom edge
                                // and the band starts on the lower line.
                                if (pixel <= bottomx)
                                    {
                                    // close any span left open at the bottom
                                    if (isOpen[pixel])
                                        {
                                        float[] temp = new float[drawCoords[pixel].length + 1];
                                        System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                         drawCoords[pixel].length);
                                        temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                        drawCoords[pixel] = temp;

                                        // line now closed
                                        isOpen[pixel] = false;
                                        }

                                    // the start height is lefty + (pixel - left) * slope along the
                                    // lower line.
                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    temp[drawCoords[pixel].length] = HEIGHT - (lefty + (pixel - left) * slope);
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }
                                else if (!isOpen[pixel])
                                    {
                                    // the band starts at the bottom
                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    // right of bottomx the band starts at the bottom edge unless
                                    // one is already running.
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }
                                }

                            // the upper line closes the band
                            double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                    (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                     Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                            // topx and the right-edge zero bound the band from above with a
                            // falling line.
                            float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                            float top = (rowNumber + 1) * CELL_HEIGHT;
                            double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                      (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                       Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                            float slope2 = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - top) / (right - topx);
                            if (Float.isInfinite(slope2) || Float.isNaN(slope2))
                                slope2 = 0;

                            // the second pass advances pixelColumn; every column it visits was
                            // left open by the first pass.
                            for (; pixelColumn < Math.round(right); pixelColumn++)
                                {
                                // at or right of topx the band ends on the upper line; left of
                                // topx it stays open upward.
                                if (pixelColumn >= topx)
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - (top + (pixelColumn - topx) * slope2);
                                    drawCoords[pixelColumn] = temp;

                                    // line now closed
                                    isOpen[pixelColumn] = false;
                                    }
                                }
                            // this break skips the separate-corners code.
                            break;
                            }

                        // the middle is negative: two separate corners

                        // bottom right corner
                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // with a corner sum of zero or less, the bottom-right triangle is handled
                        // first, then the top-left one.
                        float bottomx = (float)(yzeroratio_bottom + columnNumber) * CELL_WIDTH;
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        float bottom = rowNumber * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - bottom) / (right - bottomx);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        // pixel walks the cell without moving pixelColumn.
                        for (int pixel = pixelColumn; pixel < Math.round(right); pixel++)
                            {
                            // right of bottomx, the span runs from the bottom edge to the rising
                            // line.
                            if (pixel > bottomx)
                                {
                                if (!isOpen[pixel])
                                    {
                                    float[] temp = new float[drawCoords[pixel].length + 1];
                                    System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                     drawCoords[pixel].length);
                                    temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                    drawCoords[pixel] = temp;

                                    // line now open
                                    isOpen[pixel] = true;
                                    }

                                float[] temp = new float[drawCoords[pixel].length + 1];
                                System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                 drawCoords[pixel].length);
                                temp[drawCoords[pixel].length] = HEIGHT - ((pixel - bottomx) * slope + bottom);
                                drawCoords[pixel] = temp;

                                // line now closed
                                isOpen[pixel] = false;
                                }
                            else if (isOpen[pixel])
                                {
                                // at or left of bottomx, a span from below ends at the bottom
                                // edge, so every column leaves this pass closed.
                                float[] temp = new float[drawCoords[pixel].length + 1];
                                System.arraycopy(drawCoords[pixel], 0, temp, 0,
                                                 drawCoords[pixel].length);
                                temp[drawCoords[pixel].length] = HEIGHT - bottom;
                                drawCoords[pixel] = temp;

                                // line now closed
                                isOpen[pixel] = false;
                                }
                            }

                        // top left corner
                        float left = columnNumber * CELL_WIDTH;
                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                        // slope2 rises from (left, lefty) to (topx, top) along the line that cuts
                        // off the top-left triangle.
                        float slope2 = ((rowNumber + 1) * CELL_HEIGHT - lefty) / (topx - left);
                        if (Float.isInfinite(slope2) || Float.isNaN(slope2))
                            slope2 = 0;

                        // this pass advances pixelColumn to the end of the cell.
                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // left of topx a fresh span starts on the line and stays open upward.
                            if (pixelColumn < topx)
                                {
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - (lefty + (pixelColumn - left) * slope2);
                                drawCoords[pixelColumn] = temp;

                                // line now open
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 11
                    case 11:
                        {
                        // only the top right corner is negative, the line runs
                        // from the top side to the right side

                        double yzeroratio_top = Math.abs(zValues[columnNumber][rowNumber + 1]) /
                                                (Math.abs(zValues[columnNumber][rowNumber + 1]) +
                                                 Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        // topx marks where the top edge turns non-positive toward the top-right
                        // corner.
                        float topx = (float)(columnNumber + yzeroratio_top) * CELL_WIDTH;
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        float top = (rowNumber + 1) * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - top) / (right - topx);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // open a span at the bottom if there is none
                            if (!isOpen[pixelColumn])
                                {
                                // the whole bottom edge is positive, so a span starts there when
                                // none came from below.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // this line is now being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // right of the zero on the top, close it on the line
                            if (pixelColumn >= topx)
                                {
                                // at or right of topx the span ends on the falling line.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - topx) * slope + top);
                                drawCoords[pixelColumn] = temp;

                                // line is now closed
                                isOpen[pixelColumn] = false;
                                }
                            }
                        break;
                        }

                    // 12
                    case 12:
                        {
                        // both top corners are positive, the line runs
                        // from the left side to the right side

                        float left = columnNumber * CELL_WIDTH;
                        // the side-to-side line has the positive area above it in this case.
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        float lefty = (float)(yzeroratio_left + rowNumber) * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - lefty) / (right - left);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // close any open span at the bottom
                            if (isOpen[pixelColumn])
                                {
                                // spans from below end at the non-positive bottom edge.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line is closed
                                isOpen[pixelColumn] = false;
                                }

                            // a span opens on the line
                            float[] temp = new float[drawCoords[pixelColumn].length + 1];
                            System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                             drawCoords[pixelColumn].length);
                            temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                            drawCoords[pixelColumn] = temp;

                            // the line is now being tracked
                            isOpen[pixelColumn] = true;
                            }
                        break;
                        }

                    // 13
                    case 13:
                        {
                        // only the bottom right corner is negative, the line runs
                        // from the bottom side to the right side

                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        // only the bottom-right corner is non-positive, and the line cuts it off.
                        float bottomx = (float)(columnNumber + yzeroratio_bottom) * CELL_WIDTH;
                        float right = (columnNumber + 1) * CELL_WIDTH;
                        float bottom = rowNumber * CELL_HEIGHT;
                        double yzeroratio_right = Math.abs(zValues[columnNumber + 1][rowNumber]) /
                                                  (Math.abs(zValues[columnNumber + 1][rowNumber]) +
                                                   Math.abs(zValues[columnNumber + 1][rowNumber + 1]));
                        float slope = ((float)(rowNumber + yzeroratio_right) * CELL_HEIGHT - bottom) / (right - bottomx);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round(right); pixelColumn++)
                            {
                            // right of the zero on the bottom, the span starts on the line
                            if (pixelColumn >= bottomx)
                                {
                                // at or right of bottomx, a span from below ends at the bottom
                                // edge and a new one starts on the line.
                                if (isOpen[pixelColumn])
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // the line is now closed
                                    isOpen[pixelColumn] = false;
                                    }

                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - bottomx) * slope + bottom);
                                drawCoords[pixelColumn] = temp;

                                // the line is now being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // otherwise the span starts at the bottom
                            else if (!isOpen[pixelColumn])
                                {
                                // left of bottomx, a span starts at the bottom edge if none is
                                // running.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // the line is now being tracked
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 14
                    case 14:
                        {
                        // only the bottom left corner is negative, the line runs
                        // from the left side to the bottom side

                        float left = columnNumber * CELL_WIDTH;
                        // only the bottom-left corner is non-positive, cut off by a line from the
                        // left edge down to the bottom edge.
                        double yzeroratio_bottom = Math.abs(zValues[columnNumber][rowNumber]) /
                                                   (Math.abs(zValues[columnNumber][rowNumber]) +
                                                    Math.abs(zValues[columnNumber + 1][rowNumber]));
                        float bottomx = (float)(columnNumber + yzeroratio_bottom) * CELL_WIDTH;
                        double yzeroratio_left = Math.abs(zValues[columnNumber][rowNumber]) /
                                                 (Math.abs(zValues[columnNumber][rowNumber]) +
                                                  Math.abs(zValues[columnNumber][rowNumber + 1]));
                        float lefty = (float)(rowNumber + yzeroratio_left) * CELL_HEIGHT;
                        float bottom = rowNumber * CELL_HEIGHT;
                        float slope = (bottom - lefty) / (bottomx - left);
                        if (Float.isInfinite(slope) || Float.isNaN(slope))
                            slope = 0;

                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // left of the zero on the bottom, the span starts on the line
                            if (pixelColumn <= bottomx)
                                {
                                // at or left of bottomx, a span from below ends at the bottom edge
                                // and a new one starts on the line.
                                if (isOpen[pixelColumn])
                                    {
                                    float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                    System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                     drawCoords[pixelColumn].length);
                                    temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                    drawCoords[pixelColumn] = temp;

                                    // line is now closed
                                    isOpen[pixelColumn] = false;
                                    }

                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - ((pixelColumn - left) * slope + lefty);
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }

                            // otherwise the span starts at the bottom
                            else if (!isOpen[pixelColumn])
                                {
                                // right of bottomx, a span starts at the bottom edge if none is
                                // running.
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - bottom;
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;
                        }

                    // 15
                    case 15:
                        // every corner is positive, so open a span at the bottom
                        // if there is none
                        for (; pixelColumn < Math.round((columnNumber + 1) * CELL_WIDTH); pixelColumn++)
                            {
                            // a fully positive cell ends nothing and starts spans only where none
                            // are running.
                            if (!isOpen[pixelColumn])
                                {
                                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                                 drawCoords[pixelColumn].length);
                                temp[drawCoords[pixelColumn].length] = HEIGHT - rowNumber * CELL_HEIGHT;
                                drawCoords[pixelColumn] = temp;

                                // line is now being tracked
                                isOpen[pixelColumn] = true;
                                }
                            }
                        break;

                    // muxBits is a sum of 1, 2, 4 and 8, so it always lies between 0 and 15, each
                    // of which has its own case; this branch is never taken.
                    default:
                        break;
                    }
                }
            }

        // close the spans that are still open at the top of the canvas
        for (int pixelColumn = 0; pixelColumn < WIDTH; pixelColumn++)
            {
            // columns still open after the last row end at canvas y 0, the top of the canvas.
            if (isOpen[pixelColumn])
                {
                float[] temp = new float[drawCoords[pixelColumn].length + 1];
                System.arraycopy(drawCoords[pixelColumn], 0, temp, 0,
                                 drawCoords[pixelColumn].length);
                temp[drawCoords[pixelColumn].length] = 0.0F;
                drawCoords[pixelColumn] = temp;
                }
            }

        // the flag is read again after the pass, so a stop requested while the spans were being
        // built still discards them and returns null.
        if (ImplicitGraphActivity.stop)
            {
            return null;
            }

        // reached only when the flag was clear at both checks; the array has the same layout as
        // the one drawCoords returns.
        return drawCoords;
        }
    }
