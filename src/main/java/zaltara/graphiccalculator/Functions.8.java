package zaltara.graphiccalculator;

public class Functions
{

    //evaluates an implicit equation over a grid of x (rows first..last) and y (columns 0..n) values
    public static class impZValuesRunnable implements Runnable
    {
        int[] equation;
        double[] equationNumbers;
        int DRGState;
        double x1;
        double y1;
        double deltay;
        int first;
        int last;
        double deltax;
        int n;
        double[][] impZVals;

        public impZValuesRunnable(int[] equation, double[] equationNumbers, int i, double x1, double deltax, double y1,
                                  double deltay, int first, int last, int n, double[][] impZVals)
        {
            this.equation = equation;
            this.equationNumbers = equationNumbers;
            // The int passed as i is kept as DRGState and handed to every evaluation.
            DRGState = i;
            this.x1 = x1;
            this.y1 = y1;
            this.deltay = deltay;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
            this.n = n;
            this.impZVals = impZVals;
        }

        @Override
        public void run()
        {
            // The stacks are built per run, so runnables sharing impZVals only need
            // non-overlapping row ranges.
            SignStack equationStack = new SignStack();
            equationStack.stack = equation;
            DoubleStack numberStack = new DoubleStack();
            numberStack.stack = equationNumbers;
            DoubleStack workNumbers = new DoubleStack();
            SignStack workSigns = new SignStack();
            // Both ranges are inclusive: rows first..last and columns 0..n, so each row array
            // needs n+1 entries (n=100 gives 101).
            for (int row = first; row < last + 1; row++)
            {
                for (int column = 0; column < n + 1; column++)
                {
                    //reset the stacks so the whole equation is read again
                    workNumbers.superClear();
                    workSigns.superClear();
                    equationStack.nullPoint = 0;
                    equationStack.length = equation.length;
                    // The pointer starts on the last element, the top of the stack.
                    equationStack.pointer = equation.length - 1;
                    numberStack.nullPoint = 0;
                    numberStack.length = equationNumbers.length;
                    numberStack.pointer = equationNumbers.length - 1;
                    try
                    {
                        double[] rowValues = impZVals[row];
                        // Coordinates come from the index instead of adding deltax each step, so
                        // rounding does not accumulate across the grid.
                        double x = x1 + (double) row * deltax;
                        double y = y1 + (double) column * deltay;
                        rowValues[column] = EquationCalculationAlgorithm.calculateStack(equationStack, numberStack,
                                workNumbers, workSigns, DRGState, x, y, 0.0);
                    }
                    catch (Exception e)
                    {
                        // Any failure marks only this cell as NaN and the sweep carries on with
                        // the next column.
                        impZVals[row][column] = Double.NaN;
                    }
                }
            }
        }
    }

    //computes screen coordinates of a polar graph, two floats (x, y) per angle step
    public static class polarGraphRunnable implements Runnable
    {
        float[] yvals;
        int[] equation;
        double[] equationNumbers;
        int DRGState;
        double angleMultiplier;
        double x1;
        double x2;
        double y1;
        double y2;
        double theta1;
        int first;
        int last;
        double deltatheta;

        public polarGraphRunnable(float[] yvals, int[] equation, double[] equationNumbers, int i,
                                  double angleMultiplier, double theta1, double deltatheta, double x1, double x2, double y1, double y2,
                                  int first, int last)
        {
            this.yvals = yvals;
            this.equation = equation;
            this.equationNumbers = equationNumbers;
            DRGState = i;
            this.angleMultiplier = angleMultiplier;
            this.x1 = x1;
            this.x2 = x2;
            this.y1 = y1;
            this.y2 = y2;
            this.theta1 = theta1;
            this.first = first;
            this.last = last;
            this.deltatheta = deltatheta;
        }

        @Override
        public void run()
        {
            // Maps x1..x2 onto 0..1, e.g. x1=-10, x2=10 puts x=5 at 0.75; equal bounds make the
            // scale infinite.
            double xScale = 1.0 / (x2 - x1);
            double yScale = 1.0 / (y2 - y1);
            SignStack equationStack = new SignStack();
            equationStack.stack = equation;
            DoubleStack numberStack = new DoubleStack();
            numberStack.stack = equationNumbers;
            DoubleStack workNumbers = new DoubleStack();
            SignStack workSigns = new SignStack();
            for (int index = first; index < last + 1; index++)
            {
                //reset the stacks so the whole equation is read again
                workNumbers.superClear();
                workSigns.superClear();
                equationStack.nullPoint = 0;
                equationStack.length = equation.length;
                equationStack.pointer = equation.length - 1;
                numberStack.nullPoint = 0;
                numberStack.length = equationNumbers.length;
                numberStack.pointer = equationNumbers.length - 1;
                // Two floats per step, so yvals needs at least 2*(last+1) entries.
                int position = index * 2;
                try
                {
                    double theta = theta1 + deltatheta * (double) index;
                    double radius = EquationCalculationAlgorithm.calculateStack(equationStack, numberStack,
                            workNumbers, workSigns, DRGState, theta, 0.0, 0.0);
                    // The angle is multiplied only here for the direction; the equation itself was
                    // evaluated with the unscaled theta.
                    yvals[position] = (float) ((Math.cos(theta * angleMultiplier) * radius - x1) * xScale);
                    yvals[position + 1] = (float) ((radius * Math.sin(theta * angleMultiplier) - y1) * yScale);
                }
                catch (Exception e)
                {
                    // Both halves of the pair are set to NaN so a failed step never keeps one
                    // stale coordinate.
                    yvals[position] = Float.NaN;
                    yvals[position + 1] = Float.NaN;
                }
            }
        }
    }

    //evaluates y = f(x) for x steps first..last
    public static class graphRunnable implements Runnable
    {
        double[] yvals;
        int[] equation;
        double[] equationNumbers;
        int DRGState;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;

        public graphRunnable(double[] yvals, int[] equation, double[] equationNumbers, int i, double x1, double deltax,
                             double y1, double y2, int first, int last)
        {
            this.yvals = yvals;
            this.equation = equation;
            this.equationNumbers = equationNumbers;
            DRGState = i;
            this.x1 = x1;
            this.y1 = y1;
            this.y2 = y2;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
        }

        @Override
        public void run()
        {
            SignStack equationStack = new SignStack();
            equationStack.stack = equation;
            DoubleStack numberStack = new DoubleStack();
            numberStack.stack = equationNumbers;
            DoubleStack workNumbers = new DoubleStack();
            SignStack workSigns = new SignStack();
            // Inclusive range; yvals is indexed by the absolute step, so it must hold at least
            // last+1 values.
            for (int index = first; index < last + 1; index++)
            {
                //reset the stacks so the whole equation is read again
                workNumbers.superClear();
                workSigns.superClear();
                equationStack.nullPoint = 0;
                equationStack.length = equation.length;
                equationStack.pointer = equation.length - 1;
                numberStack.nullPoint = 0;
                numberStack.length = equationNumbers.length;
                numberStack.pointer = equationNumbers.length - 1;
                try
                {
                    double x = x1 + (double) index * deltax;
                    // The y and z inputs are fixed at 0.0 for a plain y = f(x) curve.
                    yvals[index] = EquationCalculationAlgorithm.calculateStack(equationStack, numberStack,
                            workNumbers, workSigns, DRGState, x, 0.0, 0.0);
                }
                catch (Exception e)
                {
                    // A failed evaluation leaves a NaN at this step and the loop continues.
                    yvals[index] = Double.NaN;
                }
            }
        }
    }

    public static class EGraphRunnable implements Runnable
    {
        double[] yvals;
        double l;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;

        public EGraphRunnable(double[] yvals, double l, double x1, double deltax, double y1, double y2, int first,
                              int last)
        {
            this.yvals = yvals;
            this.l = l;
            this.x1 = x1;
            this.y1 = y1;
            this.y2 = y2;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
        }

        @Override
        public void run()
        {
            for (int index = first; index < last + 1; index++)
            {
                // No exception handling here: a throw from the pdf ends the run and leaves the
                // remaining entries unwritten.
                yvals[index] = Functions.exponentialDistributionPdf(l, x1 + (double) index * deltax);
            }
        }
    }

    public static class x2GraphRunnable implements Runnable
    {
        double[] yvals;
        double k;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;

        public x2GraphRunnable(double[] yvals, double k, double x1, double deltax, double y1, double y2, int first,
                               int last)
        {
            this.yvals = yvals;
            this.k = k;
            this.x1 = x1;
            this.y1 = y1;
            this.y2 = y2;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
        }

        @Override
        public void run()
        {
            for (int index = first; index < last + 1; index++)
            {
                // Each x is derived from the index, e.g. x1=0, deltax=0.5, index 4 gives x=2.0.
                yvals[index] = Functions.x2pdf(k, x1 + (double) index * deltax);
            }
        }
    }

    public static class FGraphRunnable implements Runnable
    {
        double[] yvals;
        double d1;
        double d2;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;

        public FGraphRunnable(double[] yvals, double d1, double d2, double x1, double deltax, double y1, double y2,
                              int first, int last)
        {
            this.yvals = yvals;
            this.d1 = d1;
            this.d2 = d2;
            this.x1 = x1;
            this.y1 = y1;
            this.y2 = y2;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
        }

        @Override
        public void run()
        {
            for (int index = first; index < last + 1; index++)
            {
                // d1 and d2 stay constant across the sweep; each index writes only its own slot.
                yvals[index] = Functions.Fpdf(d1, d2, x1 + (double) index * deltax);
            }
        }
    }

    public static class tGraphRunnable implements Runnable
    {
        double[] yvals;
        double df;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;

        public tGraphRunnable(double[] yvals, double df, double x1, double deltax, double y1, double y2, int first,
                              int last)
        {
            this.yvals = yvals;
            this.df = df;
            this.x1 = x1;
            this.y1 = y1;
            this.y2 = y2;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
        }

        @Override
        public void run()
        {
            for (int index = first; index < last + 1; index++)
            {
                // The argument order is x first, then df, unlike the other distribution calls,
                // which put the parameters first.
                yvals[index] = Functions.tPDF(x1 + (double) index * deltax, df);
            }
        }
    }

    public static class geometricGraphRunnable implements Runnable
    {
        double[] yvals;
        double p;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;

        public geometricGraphRunnable(double[] yvals, double p, double x1, double deltax, double y1, double y2,
                                      int first, int last)
        {
            this.yvals = yvals;
            this.p = p;
            this.x1 = x1;
            this.y1 = y1;
            this.y2 = y2;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
        }

        @Override
        public void run()
        {
            for (int index = first; index < last + 1; index++)
            {
                // Same inclusive first..last range as the other runnables; yvals must be longer
                // than last.
                yvals[index] = Functions.geometricPDF(p, x1 + (double) index * deltax);
            }
        }
    }

    public static class poissonGraphRunnable implements Runnable
    {
        double[] yvals;
        double l;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;

        public poissonGraphRunnable(double[] yvals, double l, double x1, double deltax, double y1, double y2, int first,
                                    int last)
        {
            this.yvals = yvals;
            this.l = l;
            this.x1 = x1;
            this.y1 = y1;
            this.y2 = y2;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
        }

        @Override
        public void run()
        {
            for (int index = first; index < last + 1; index++)
            {
                // Each x is passed as a double as computed, with no rounding to an integer before
                // the call.
                yvals[index] = Functions.poissonPDF(l, x1 + (double) index * deltax);
            }
        }
    }

    public static class binomialGraphRunnable implements Runnable
    {
        double[] yvals;
        double t;
        double p;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;

        public binomialGraphRunnable(double[] yvals, double t, double p, double x1, double deltax, double y1, double y2,
                                     int first, int last)
        {
            this.yvals = yvals;
            this.t = t;
            this.p = p;
            this.x1 = x1;
            this.y1 = y1;
            this.y2 = y2;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
        }

        @Override
        public void run()
        {
            for (int index = first; index < last + 1; index++)
            {
                // t and p are passed through unchanged for every step; only x varies.
                yvals[index] = Functions.binomialPDF(t, p, x1 + (double) index * deltax);
            }
        }
    }

    public static class normalGraphRunnable implements Runnable
    {
        double[] yvals;
        double m;
        double s;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;

        public normalGraphRunnable(double[] yvals, double m, double s, double x1, double deltax, double y1, double y2,
                                   int first, int last)
        {
            this.yvals = yvals;
            this.m = m;
            this.s = s;
            this.x1 = x1;
            this.y1 = y1;
            this.y2 = y2;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
        }

        @Override
        public void run()
        {
            for (int index = first; index < last + 1; index++)
            {
                // m and s are fixed for the run; only x advances by deltax per index.
                yvals[index] = Functions.normalPdf(m, s, x1 + (double) index * deltax);
            }
        }
    }

    //computes one face normal per triangle (9 floats) and stores it for each of its three vertices
    public static class meshNormalsRunnable implements Runnable
    {
        int first;
        int last;
        float[] triangles;
        float[] normals;

        public meshNormalsRunnable(int first, int last, float[] triangles, float[] normals)
        {
            this.first = first;
            this.last = last;
            this.triangles = triangles;
            this.normals = normals;
        }

        @Override
        public void run()
        {
            // Steps one triangle (9 floats: a, b, c as x,y,z each) at a time; first must sit on a
            // triangle start and last is exclusive, e.g. first 0, last 18 covers two triangles.
            for (int index = first; index < last; index += 9)
            {
                int bx = index + 3;
                float edge1x = triangles[bx] - triangles[index];
                int cx = index + 6;
                float edge2x = triangles[cx] - triangles[index];
                int by = index + 4;
                int ay = index + 1;
                float edge1y = triangles[by] - triangles[ay];
                int cy = index + 7;
                float edge2y = triangles[cy] - triangles[ay];
                int bz = index + 5;
                int az = index + 2;
                float edge1z = triangles[bz] - triangles[az];
                int cz = index + 8;
                float edge2z = triangles[cz] - triangles[az];
                //cross product of the two edges
                float normalX = edge1y * edge2z - edge1z * edge2y;
                float normalY = edge1z * edge2x - edge2z * edge1x;
                float normalZ = edge1x * edge2y - edge1y * edge2x;
                normals[index] = normalX;
                normals[ay] = normalY;
                normals[az] = normalZ;
                normals[bx] = normalX;
                normals[by] = normalY;
                normals[bz] = normalZ;
                normals[cx] = normalX;
                normals[cy] = normalY;
                normals[cz] = normalZ;
                // Checked only after a triangle is fully written, so a stop never leaves a
                // triangle with a partial normal; later triangles keep their old values.
                if (Main3DGraphActivity.stop)
                {
                    return;
                }
            }
        }
    }
}
