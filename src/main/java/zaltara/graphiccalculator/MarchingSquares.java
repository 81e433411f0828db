/*
 * Traces where a function over a grid crosses zero, using marching squares, and returns the
 * crossings as line segments in canvas pixel coordinates. drawCoords and drawThreadCoords each get
 * the grid from Functions. They then either scan every row on the calling thread or, with more
 * than one processor, start one worker per processor. Workers claim rows from a static counter
 * through a synchronized getter and append segments to their own buffer slot. After the joins, the
 * per-worker buffers are concatenated into one flat array of x1, y1, x2, y2 groups. The
 * cancellable variant polls ImplicitGraphActivity.stop, returns null once it is set, and keeps its
 * own row counter.
 */
package zaltara.graphiccalculator;

//Handles generation of plots using the "marching squares" algorithm
public class MarchingSquares {

    /**
     * Next row index to hand to a drawCoords worker. drawCoords sets it to 0 before any worker
     * starts, and workers advance it only through getRowNumber. Once it passes sizey - 1, every
     * worker's loop ends.
     */
    public static int rowNumber = 0;//Used to keep track of what row is being computed
    //Calculates the lines for the plot in canvas pixel coordinates
    static float[] drawCoords(int[] signs, double[] nums, int angleMode, double startx, double starty, double endx, double endy, int sizex, int sizey, int width, int height)
    {
        // This runs before any worker thread is created. Without it, a call would start from
        // wherever the previous call left the counter, which is at least the previous sizey, and
        // those rows would never be claimed.
        rowNumber = 0;//Used to keep track of what row is being computed

        //Multiplier to use when converting points to vertices
        float sizexMult = (float) width / sizex;
        // These factors turn grid cells into pixels. With width 1000 and sizex 200 one cell spans
        // 5.0 pixels, and with height 800 and sizey 200 it spans 4.0. The float casts keep
        // fractional cell sizes.
        float sizeyMult = height / (float) sizey;

        // Grid of function values, indexed [x][r]. The loops below read x from 0 to sizex and r
        // from 0 to sizey, so it must hold at least sizex + 1 columns of sizey + 1 values.
        double[][] zVals;

        //Calculates function of points in the graph
        try
        {
            zVals = Functions.calculateZValues(signs, nums, angleMode, startx, starty, endx, endy, sizex, sizey);
        }
        catch(Exception e)
        {
            // Any exception while computing the grid makes the method return an empty array, so
            // the caller gets no segments instead of the exception.
            return new float[0];
        }
        float[][] temp;
        // Sets both the number of worker threads and the number of output buffers. val[i] counts
        // the floats written into temp[i], so only the first val[i] entries of each buffer hold
        // segments.
        int processors = Runtime.getRuntime().availableProcessors();
        int[] val = new int[processors];
        // Each cell writes at most 8 floats, two segments in the saddle case. This starting size
        // therefore holds 5 rows of worst-case output per buffer before the growth check has to
        // act.
        temp = new float[processors][sizex * 5 * 8];   //temp = per-thread arrays of line segment coordinates

        //Checks how many processors device has to allow multithreading if possible
        if(processors > 1) {
            // Every worker gets the same zVals, temp and val references plus its own index i. It
            // writes only to temp[i] and val[i], so the buffers need no locking, and rows are
            // shared out through getRowNumber.
            Thread[] t = new Thread[processors];
            for (int i = 0; i < t.length; i++) {
                t[i] = new Thread(new marchingSquareRunnable(zVals, temp, sizexMult, sizeyMult, sizex, sizey, val, i, height));
            }
            // All threads are created before any starts. Rows are claimed one at a time from the
            // shared counter, so how many rows each worker ends up with depends on timing, not on
            // its index.
            for (int i = 0; i < t.length; i++) {
                t[i].start();
            }
            for (int i = 0; i < t.length; i++) {
                try {
                    // join makes each worker's writes, including any larger array it stored into
                    // temp[i], visible to this thread before the buffers are combined below.
                    t[i].join();
                } catch (Exception e) {
                }
            }
        }
        else
        {
            // Single-processor path: scans the rows in order on the calling thread into temp[0],
            // without extra threads and without the shared row counter.
            val[0] = 0;
            for(int r = 0; r < sizey; r++) {
                for (int x = 0; x < sizex; x++) {
                    //x = x point, r = y point, 1 = z1, 2 = z2...
                    int total = 0;

                    // Builds a 4-bit case index from the corners that are strictly positive: 1 for
                    // (x, r), 2 for (x + 1, r), 4 for (x + 1, r + 1) and 8 for (x, r + 1). A value
                    // of exactly 0 counts as non-positive. Example: corners 0.5, -1, 2, -0.2 give
                    // 1 + 4 = 5.
                    if (zVals[x][r] > 0)
                        total++;
                    if (zVals[x + 1][r] > 0)
                        total = total + 2;
                    if (zVals[x + 1][r + 1] > 0)
                        total = total + 4;
                    if (zVals[x][r + 1] > 0)
                        total = total + 8;

                    //Draw corresponding line segments
                    switch (total) {
                        // All four corners on the same side means the function does not cross zero
                        // in this cell, so nothing is written.
                        case (0):
                        case (15):
                            break;
                        // Each pair of cases listed together are complements (1 and 14, 2 and 13,
                        // and so on). Flipping every sign leaves the crossing edges the same, so
                        // both draw the same segment. Each segment is written as four floats: x1,
                        // y1, x2, y2.
                        case (1):
                        case (14):
                            // The divisor is never zero here, because exactly one of the two
                            // corners on this edge is positive. Example: corner values -1 and 3
                            // give 1 / 4, so the point lies at x + 0.25 before scaling by
                            // sizexMult.
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;    //For a point x1 on a line segment, value is (x1 - x0) / ((x1 - x0) + (x2 - x1))
                            // Rows grow upward on screen: row r maps to height - r * sizeyMult, so
                            // row 0 lands on the bottom edge y = height and row sizey on y = 0.
                            // Example: height 800, sizeyMult 4, row 50 gives 600.
                            temp[0][val[0]++] = height - r * sizeyMult;
                            temp[0][val[0]++] = x * sizexMult;
                            // Left-edge crossing, interpolated the same way between (x, r) and (x,
                            // r + 1) and then flipped. Example: values -3 and 1 at r = 10 give r +
                            // 0.75, so with height 800 and sizeyMult 4 the point is 800 - 10.75 *
                            // 4 = 757.
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            break;
                        case (13):
                        case (2):
                            // Only corner (x + 1, r) differs from the others, so the segment runs
                            // from the lower-edge crossing to the right-edge crossing.
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                            temp[0][val[0]++] = height - r * sizeyMult;
                            temp[0][val[0]++] = (x + 1) * sizexMult;
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (12):
                        case (3):
                            // The lower two corners lie against the upper two. The segment crosses
                            // the cell from the left edge to the right edge, with both ends
                            // interpolated along vertical edges.
                            temp[0][val[0]++] = x * sizexMult;
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            temp[0][val[0]++] = (x + 1) * sizexMult;
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (11):
                        case (4):
                            // Only corner (x + 1, r + 1) differs, so the segment joins the
                            // top-edge crossing at row r + 1 to the right-edge crossing.
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[0][val[0]++] = height - (r + 1) * sizeyMult;
                            temp[0][val[0]++] = (x + 1) * sizexMult;
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (10):
                        case (5):
                            // f0 is four times the corner average and stands in for the value at
                            // the cell centre. The corners alone cannot decide the centre when
                            // diagonal corners share a sign.
                            double f0 = zVals[x][r] + zVals[x + 1][r] + zVals[x + 1][r + 1] + zVals[x][r + 1];
                            //Saddle point: the sum of the corners decides which pair of segments is drawn
                            if ((f0 > 0 && total == 5) || (f0 <= 0 && total == 10)) {
                                // This branch treats the centre as sharing the sign of (x, r) and
                                // (x + 1, r + 1). It cuts off corners (x + 1, r) and (x, r + 1)
                                // with a lower-to-right and a top-to-left segment. Example: case 5
                                // with corners 2, -1, 3, -1 gives f0 = 3 > 0 and lands here.
                                temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                                temp[0][val[0]++] = height - r * sizeyMult;
                                temp[0][val[0]++] = (x + 1) * sizexMult;
                                temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;

                                temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                                temp[0][val[0]++] = height - (r + 1) * sizeyMult;
                                temp[0][val[0]++] = x * sizexMult;
                                temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            } else {
                                // Otherwise the centre is taken to share the sign of (x + 1, r)
                                // and (x, r + 1). The segments then cut off corners (x, r) and (x
                                // + 1, r + 1) instead: lower-to-left and top-to-right. Example:
                                // case 5 with corners 1, -3, 1, -3 gives f0 = -4 and lands here.
                                temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                                temp[0][val[0]++] = height - r * sizeyMult;
                                temp[0][val[0]++] = x * sizexMult;
                                temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;

                                temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                                temp[0][val[0]++] = height - (r + 1) * sizeyMult;
                                temp[0][val[0]++] = (x + 1) * sizexMult;
                                temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            }
                            break;
                        case (7):
                        case (8):
                            // Only corner (x, r + 1) differs, so the segment joins the top-edge
                            // crossing to the left-edge crossing.
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[0][val[0]++] = height - (r + 1) * sizeyMult;
                            temp[0][val[0]++] = x * sizexMult;
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            break;
                        case (6):
                        case (9):
                            // Left corners lie against right corners. The segment runs from the
                            // lower-edge crossing at row r to the top-edge crossing at row r + 1,
                            // both interpolated along horizontal edges.
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                            temp[0][val[0]++] = height - r * sizeyMult;
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[0][val[0]++] = height - (r + 1) * sizeyMult;
                            break;
                    }
                }
                //Grow array if needed
                if (temp[0].length - val[0] < sizex * 10) {
                    // Checked once per row. A row writes at most sizex * 8 floats, and after this
                    // step at least sizex * 10 remain free, so the next row cannot overrun.
                    // Example: sizex 100 starts at 4000 floats, and once fewer than 1000 are free
                    // the buffer grows by 1000, copying only the val[0] filled entries.
                    float[] temp3 = new float[temp[0].length + sizex * 10];
                    System.arraycopy(temp[0], 0, temp3, 0, val[0]);
                    temp[0] = temp3;
                }
            }
        }

        //Combine per-thread results into one array
        int total = 0;
        // Adds up the filled float counts of all buffers; in the single-processor path only val[0]
        // can be non-zero.
        for(int v :val)
            total += v;
        float[] temp2 = new float[total];
        int tot = 0;
        for(int i = 0; i < val.length; i++)
        {
            // Copies each buffer's filled prefix end to end in worker-index order. In the threaded
            // path, segments therefore come grouped by worker rather than ordered by row. Each
            // buffer holds whole segments, so no segment is split.
            System.arraycopy(temp[i], 0, temp2, tot, val[i]);
            tot+=val[i];
        }
        // The result length is a multiple of 4, since every case writes 4 or 8 floats, and it is 0
        // when no cell holds a crossing.
        return temp2;
    }

    //Gets row number
    public static synchronized int getRowNumber()
    {
        // Returns the current value and then increments it. Being static synchronized, two workers
        // never receive the same row, and any value from sizey upward tells a worker to stop.
        return rowNumber++;
    }

    //Handles coordinates for thread graphics, same as drawCoords but with a check for "stop"
    static float[] drawThreadCoords(int[] signs, double[] nums, int angleMode, double startx, double starty, double endx, double endy, int sizex, int sizey, int width, int height)
    {
        // Works as drawCoords does, but rows come from rowThreadNumber, which must be back at 0
        // before any worker starts.
        rowThreadNumber = 0;//Used to keep track of what row is being computed

        //Multiplier to use when converting points to vertices
        float sizexMult = (float) width / sizex;
        // Same pixels-per-cell factors as in drawCoords.
        float sizeyMult = height / (float) sizey;

        double[][] zVals;
        //Calculates function of points in the graph
        try
        {
            // The two early exits differ: an exception while computing yields an empty array,
            // while a stop flag set once the values are ready yields null.
            zVals = Functions.calculateThreadZValues(signs, nums, angleMode, startx, starty, endx, endy, sizex, sizey);
        }
        catch(Exception e)
        {
            return new float[0];
        }

        //Stops if thread asked to stop
        if(ImplicitGraphActivity.stop)
            return null;

        // Reached only when the stop flag was clear after the grid was computed. Buffers and
        // counts are laid out exactly as in drawCoords.
        float[][] temp;
        int processors = Runtime.getRuntime().availableProcessors();
        int[] val = new int[processors];
        temp = new float[processors][sizex * 5 * 8];   //temp = per-thread arrays of line segment coordinates

        //Checks number of processors to determine if they can be used
        if(processors > 1) {
            Thread[] t = new Thread[processors];
            for (int i = 0; i < t.length; i++) {
                // These workers check the stop flag after every cell, so setting it makes them
                // return with whatever they have written so far.
                t[i] = new Thread(new marchingThreadSquareRunnable(zVals, temp, sizexMult, sizeyMult, sizex, sizey, val, i, height));
            }
            for (int i = 0; i < t.length; i++) {
                t[i].start();
            }
            for (int i = 0; i < t.length; i++) {
                try {
                    t[i].join();
                } catch (Exception e) {
                }
                // Checked after each join. Once the flag is set, the method returns null without
                // joining the remaining workers, which end on their own at their next per-cell
                // check.
                if(ImplicitGraphActivity.stop)
                    return null;
            }
            // A second check catches a flag set after the last join, so a cancelled threaded run
            // returns null rather than a partial plot.
            if(ImplicitGraphActivity.stop)
                return null;
        }
        else
        {
            // Single-processor path, matching the one in drawCoords and writing into temp[0]. Here
            // the stop flag is checked only after all rows are done.
            val[0] = 0;
            for(int r = 0; r < sizey; r++) {
                for (int x = 0; x < sizex; x++) {
                    //x = x point, r = y point, 1 = z1, 2 = z2...
                    int total = 0;

                    // Same corner bits as in drawCoords. For example, only (x + 1, r + 1) and (x,
                    // r + 1) positive gives 4 + 8 = 12, the left-to-right case.
                    if (zVals[x][r] > 0)
                        total++;
                    if (zVals[x + 1][r] > 0)
                        total = total + 2;
                    if (zVals[x + 1][r + 1] > 0)
                        total = total + 4;
                    if (zVals[x][r + 1] > 0)
                        total = total + 8;

                    //Draw corresponding line segments
                    switch (total) {
                        case (0):
                        case (15):
                            break;
                        case (1):
                        case (14):
                            // Lower-left corner alone: the segment joins the lower-edge crossing
                            // to the left-edge crossing, scaled and flipped as in drawCoords.
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;    //For a point x1 on a line segment, value is (x1 - x0) / ((x1 - x0) + (x2 - x1))
                            temp[0][val[0]++] = height - r * sizeyMult;
                            temp[0][val[0]++] = x * sizexMult;
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            break;
                        case (13):
                        case (2):
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                            temp[0][val[0]++] = height - r * sizeyMult;
                            temp[0][val[0]++] = (x + 1) * sizexMult;
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (12):
                        case (3):
                            temp[0][val[0]++] = x * sizexMult;
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            temp[0][val[0]++] = (x + 1) * sizexMult;
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (11):
                        case (4):
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[0][val[0]++] = height - (r + 1) * sizeyMult;
                            temp[0][val[0]++] = (x + 1) * sizexMult;
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (10):
                        case (5):
                            // Saddle cell, using the same centre-sign rule. For case 10 with
                            // corners -2, 1, -2, 1 the sum is -2, so the first branch is taken.
                            double f0 = zVals[x][r] + zVals[x + 1][r] + zVals[x + 1][r + 1] + zVals[x][r + 1];
                            //Saddle point: the sum of the corners decides which pair of segments is drawn
                            if ((f0 > 0 && total == 5) || (f0 <= 0 && total == 10)) {
                                temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                                temp[0][val[0]++] = height - r * sizeyMult;
                                temp[0][val[0]++] = (x + 1) * sizexMult;
                                temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;

                                temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                                temp[0][val[0]++] = height - (r + 1) * sizeyMult;
                                temp[0][val[0]++] = x * sizexMult;
                                temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            } else {
                                temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                                temp[0][val[0]++] = height - r * sizeyMult;
                                temp[0][val[0]++] = x * sizexMult;
                                temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;

                                temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                                temp[0][val[0]++] = height - (r + 1) * sizeyMult;
                                temp[0][val[0]++] = (x + 1) * sizexMult;
                                temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            }
                            break;
                        case (7):
                        case (8):
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[0][val[0]++] = height - (r + 1) * sizeyMult;
                            temp[0][val[0]++] = x * sizexMult;
                            temp[0][val[0]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            break;
                        case (6):
                        case (9):
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                            temp[0][val[0]++] = height - r * sizeyMult;
                            temp[0][val[0]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[0][val[0]++] = height - (r + 1) * sizeyMult;
                            break;
                    }
                }
                // Same per-row growth rule as in drawCoords, keeping room for at least one more
                // worst-case row.
                if (temp[0].length - val[0] < sizex * 10) {
                    float[] temp3 = new float[temp[0].length + sizex * 10];
                    System.arraycopy(temp[0], 0, temp3, 0, val[0]);
                    temp[0] = temp3;
                }
            }

            //Stops if asked to stop
            if(ImplicitGraphActivity.stop)
                return null;
        }

        // Combines the buffers exactly as drawCoords does; the stop flag is not checked again
        // here.
        int total = 0;
        for(int j : val)
            total += j;
        float[] temp2 = new float[total];
        int tot = 0;
        for(int i = 0; i < val.length; i++)
        {
            System.arraycopy(temp[i], 0, temp2, tot, val[i]);
            tot+= val[i];
        }
        return temp2;
    }

    //Runnable that processes rows of the grid on a worker thread, stopping early if asked to
    public static class marchingThreadSquareRunnable implements Runnable
    {
        /**
         * Shared grid of corner values, only read by this worker.
         */
        double[][] zVals;
        /**
         * Shared array of per-worker buffers. This worker writes only slot temp[thread] and may
         * replace that slot with a larger array.
         */
        float[][] temp;
        float sizexMult;
        float sizeyMult;
        int sizex;
        int sizey;
        /**
         * Shared count array; this worker sets only val[thread], the number of filled floats in
         * its buffer.
         */
        int[] val;
        /**
         * Index of this worker's slot in temp and val.
         */
        int thread;
        int height;

        /**
         * Stores references only, so temp and val stay the very arrays the caller reads after
         * join.
         */
        public marchingThreadSquareRunnable(double[][] zVals, float[][] temp, float sizexMult, float sizeyMult, int sizex, int sizey, int[] val, int thread, int height)
        {
            this.zVals = zVals;
            this.temp = temp;
            this.sizexMult = sizexMult;
            this.sizeyMult = sizeyMult;
            this.sizex = sizex;
            this.sizey = sizey;
            this.val = val;
            this.thread = thread;
            this.height = height;
        }

        /**
         * Claims rows from getThreadRowNumber until the counter reaches sizey and processes each
         * claimed row's cells left to right. The counter must already have been reset to 0 by
         * drawThreadCoords, or rows below its current value are skipped.
         */
        @Override
        public void run() {
            // Starts this worker's count at zero; the caller reads val[thread] after join as the
            // filled length of temp[thread].
            val[thread] = 0;
            int r;
            // Claiming one row at a time spreads the work: a worker whose rows hold few crossings
            // finishes them sooner and claims more.
            while((r = getThreadRowNumber()) < sizey) {
                for (int x = 0; x < sizex; x++) {
                    //x = x point, r = y point, 1 = z1, 2 = z2...
                    int total = 0;

                    // Same bit layout as in drawCoords: corners (x, r), (x + 1, r), (x + 1, r + 1)
                    // and (x, r + 1) add 1, 2, 4 and 8 when strictly positive.
                    if (zVals[x][r] > 0)
                        total++;
                    if (zVals[x + 1][r] > 0)
                        total = total + 2;
                    if (zVals[x + 1][r + 1] > 0)
                        total = total + 4;
                    if (zVals[x][r + 1] > 0)
                        total = total + 8;

                    //Draw corresponding line segments
                    switch (total) {
                        case (0):
                        case (15):
                            break;
                        case (1):
                        case (14):
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;    //For a point x1 on a line segment, value is (x1 - x0) / ((x1 - x0) + (x2 - x1))
                            temp[thread][val[thread]++] = height - r * sizeyMult;
                            temp[thread][val[thread]++] = x * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            break;
                        case (13):
                        case (2):
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                            temp[thread][val[thread]++] = height - r * sizeyMult;
                            temp[thread][val[thread]++] = (x + 1) * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (12):
                        case (3):
                            temp[thread][val[thread]++] = x * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            temp[thread][val[thread]++] = (x + 1) * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (11):
                        case (4):
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[thread][val[thread]++] = height - (r + 1) * sizeyMult;
                            temp[thread][val[thread]++] = (x + 1) * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (10):
                        case (5):
                            // Same saddle rule: the sign of the corner sum decides which diagonal
                            // pair of corners the centre joins.
                            double f0 = zVals[x][r] + zVals[x + 1][r] + zVals[x + 1][r + 1] + zVals[x][r + 1];
                            //Saddle point: the sum of the corners decides which pair of segments is drawn
                            if ((f0 > 0 && total == 5) || (f0 <= 0 && total == 10)) {
                                temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                                temp[thread][val[thread]++] = height - r * sizeyMult;
                                temp[thread][val[thread]++] = (x + 1) * sizexMult;
                                temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;

                                temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                                temp[thread][val[thread]++] = height - (r + 1) * sizeyMult;
                                temp[thread][val[thread]++] = x * sizexMult;
                                temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            } else {
                                temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                                temp[thread][val[thread]++] = height - r * sizeyMult;
                                temp[thread][val[thread]++] = x * sizexMult;
                                temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;

                                temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                                temp[thread][val[thread]++] = height - (r + 1) * sizeyMult;
                                temp[thread][val[thread]++] = (x + 1) * sizexMult;
                                temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            }
                            break;
                        case (7):
                        case (8):
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[thread][val[thread]++] = height - (r + 1) * sizeyMult;
                            temp[thread][val[thread]++] = x * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            break;
                        case (6):
                        case (9):
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                            temp[thread][val[thread]++] = height - r * sizeyMult;
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[thread][val[thread]++] = height - (r + 1) * sizeyMult;
                            break;
                    }
                    // Checked after every cell, including empty ones, so a cancel is noticed
                    // within one cell. val[thread] then holds the floats written up to that point.
                    if (ImplicitGraphActivity.stop)
                        return;
                }
                // Grows only this worker's buffer, between rows; the caller reads the replaced
                // slot only after join.
                if (temp[thread].length - val[thread] < sizex * 10) {
                    float[] temp3 = new float[temp[thread].length + sizex * 10];
                    System.arraycopy(temp[thread], 0, temp3, 0, val[thread]);
                    temp[thread] = temp3;
                }
            }
        }
    }

    //Handles regular marching squares
    //Runnable that processes rows of the grid on a worker thread
    public static class marchingSquareRunnable implements Runnable
    {
        /**
         * Same shared-state layout as marchingThreadSquareRunnable: a read-only grid, plus one
         * buffer slot and one count per worker.
         */
        double[][] zVals;
        float[][] temp;
        float sizexMult;
        float sizeyMult;
        int sizex;
        int sizey;
        int[] val;
        int thread;
        int height;

        /**
         * Stores the shared arrays by reference; thread selects the slot this worker fills.
         */
        public marchingSquareRunnable(double[][] zVals, float[][] temp, float sizexMult, float sizeyMult, int sizex, int sizey, int[] val, int thread, int height)
        {
            this.zVals = zVals;
            this.temp = temp;
            this.sizexMult = sizexMult;
            this.sizeyMult = sizeyMult;
            this.sizex = sizex;
            this.sizey = sizey;
            this.val = val;
            this.thread = thread;
            this.height = height;
        }

        /**
         * Claims rows through getRowNumber until it returns sizey or more. This runnable never
         * checks a stop flag, so it always finishes every row it claims.
         */
        @Override
        public void run() {
            val[thread] = 0;
            int r;
            // rowNumber must have been reset by drawCoords before this loop starts; otherwise rows
            // below the counter's current value are never claimed.
            while((r = getRowNumber()) < sizey) {
                for (int x = 0; x < sizex; x++) {
                    //x = x point, r = y point, 1 = z1, 2 = z2...
                    int total = 0;

                    // Examples of the case index: all four corners negative gives 0 and nothing is
                    // drawn, while only (x + 1, r) positive gives 2, a lower-to-right segment.
                    if (zVals[x][r] > 0)
                        total++;
                    if (zVals[x + 1][r] > 0)
                        total = total + 2;
                    if (zVals[x + 1][r + 1] > 0)
                        total = total + 4;
                    if (zVals[x][r + 1] > 0)
                        total = total + 8;

                    //Draw corresponding line segments
                    switch (total) {
                        case (0):
                        case (15):
                            break;
                        case (1):
                        case (14):
                            // The cast to float applies to the interpolated grid coordinate before
                            // it is scaled to pixels.
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;    //For a point x1 on a line segment, value is (x1 - x0) / ((x1 - x0) + (x2 - x1))
                            temp[thread][val[thread]++] = height - r * sizeyMult;
                            temp[thread][val[thread]++] = x * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            break;
                        case (13):
                        case (2):
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                            temp[thread][val[thread]++] = height - r * sizeyMult;
                            temp[thread][val[thread]++] = (x + 1) * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (12):
                        case (3):
                            temp[thread][val[thread]++] = x * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            temp[thread][val[thread]++] = (x + 1) * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (11):
                        case (4):
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[thread][val[thread]++] = height - (r + 1) * sizeyMult;
                            temp[thread][val[thread]++] = (x + 1) * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            break;
                        case (10):
                        case (5):
                            // f0 > 0 with case 5, or f0 <= 0 with case 10, both mean the centre
                            // agrees with corners (x, r) and (x + 1, r + 1), which selects the
                            // first branch.
                            double f0 = zVals[x][r] + zVals[x + 1][r] + zVals[x + 1][r + 1] + zVals[x][r + 1];
                            //Saddle point: the sum of the corners decides which pair of segments is drawn
                            if ((f0 > 0 && total == 5) || (f0 <= 0 && total == 10)) {
                                temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                                temp[thread][val[thread]++] = height - r * sizeyMult;
                                temp[thread][val[thread]++] = (x + 1) * sizexMult;
                                temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;

                                temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                                temp[thread][val[thread]++] = height - (r + 1) * sizeyMult;
                                temp[thread][val[thread]++] = x * sizexMult;
                                temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            } else {
                                temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                                temp[thread][val[thread]++] = height - r * sizeyMult;
                                temp[thread][val[thread]++] = x * sizexMult;
                                temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;

                                temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                                temp[thread][val[thread]++] = height - (r + 1) * sizeyMult;
                                temp[thread][val[thread]++] = (x + 1) * sizexMult;
                                temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x + 1][r]) / (Math.abs(zVals[x + 1][r]) + Math.abs(zVals[x + 1][r + 1])))) * sizeyMult;
                            }
                            break;
                        case (7):
                        case (8):
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[thread][val[thread]++] = height - (r + 1) * sizeyMult;
                            temp[thread][val[thread]++] = x * sizexMult;
                            temp[thread][val[thread]++] = height - (float) (r + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x][r + 1])))) * sizeyMult;
                            break;
                        case (6):
                        case (9):
                            // Left-against-right case; both ends are interpolated along the lower
                            // and upper edges of the cell.
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r]) / (Math.abs(zVals[x][r]) + Math.abs(zVals[x + 1][r])))) * sizexMult;
                            temp[thread][val[thread]++] = height - r * sizeyMult;
                            temp[thread][val[thread]++] = (float) (x + (Math.abs(zVals[x][r + 1]) / (Math.abs(zVals[x][r + 1]) + Math.abs(zVals[x + 1][r + 1])))) * sizexMult;
                            temp[thread][val[thread]++] = height - (r + 1) * sizeyMult;
                            break;
                    }
                }
                // Growth check for this worker's buffer only; other workers' buffers are
                // untouched.
                if (temp[thread].length - val[thread] < sizex * 10) {
                    float[] temp3 = new float[temp[thread].length + sizex * 10];
                    System.arraycopy(temp[thread], 0, temp3, 0, val[thread]);
                    temp[thread] = temp3;
                }
            }
        }
    }

    //Gets row number for threads
    public static synchronized int getThreadRowNumber()
    {
        // Returns the current value and then increments it, under the same class lock as
        // getRowNumber, so each row of a drawThreadCoords run goes to exactly one worker.
        return rowThreadNumber++;
    }
    /**
     * Kept apart from rowNumber so that drawCoords and drawThreadCoords advance independent row
     * counters.
     */
    public static int rowThreadNumber = 0;//Used to keep track of what row is being computed
}
