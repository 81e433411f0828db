package zaltara.graphiccalculator;

public class Functions {

    /**
     * Evaluates the equation at x = x1 + i*deltax for every i from first to last inclusive and
     * stores the result in yvals[i]. A point that throws is stored as NaN. The equation arrays are
     * wrapped by reference, not copied.
     */
    public static class integralRunnable implements Runnable{
        double[] yvals;
        int[] equation;
        double[] equationNumbers;
        int DRGState;
        double x1;
        int first;
        int last;
        double deltax;

        public integralRunnable(double[] yvals, int[] equation, double[] equationNumbers, int DRGState, double x1, double deltax, int first, int last) {
            this.yvals = yvals;
            this.equation = equation;
            this.equationNumbers = equationNumbers;
            this.DRGState = DRGState;
            this.x1 = x1;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
        }

        public void run() {
            SignStack e = new SignStack();
            e.stack = equation;
            DoubleStack eN = new DoubleStack();
            eN.stack = equationNumbers;
            DoubleStack doubleMath = new DoubleStack();
            SignStack signMath = new SignStack();
            for(int i=first;i<last+1;i++) {
                doubleMath.superClear();
                signMath.superClear();
                // Rewind both token stacks and clear the work stacks before every point, since
                // calculateStack is handed the same objects each time.
                e.nullPoint = 0;
                e.length = equation.length;
                e.pointer = equation.length - 1;
                eN.nullPoint = 0;
                eN.length = equationNumbers.length;
                eN.pointer = equationNumbers.length - 1;

                try {
                    yvals[i] = EquationCalculationAlgorithm.calculateStack(e, eN, doubleMath, signMath, DRGState, x1 + (double) i * deltax, 0, 0);
                } catch (Exception ex) {
                    yvals[i] = Double.NaN;
                }
            }
        }
    }

    /**
     * Turns a radius grid from sphericalMeshPosRunnable into normalised triangle vertices in
     * returnFloat for the rows first..last-1.
     */
    public static class sphericalMeshPosReturnRunnable implements Runnable{
        double startTheta;
        double startPhi;
        double x1;
        double x2;
        double y1;
        double y2;
        double z1;
        double z2;
        double deltaTheta;
        double deltaPhi;
        int first;
        int last;
        int n;
        float[][] zvals;
        float[] returnFloat;

        public sphericalMeshPosReturnRunnable(double startTheta, double startPhi, double x1, double x2, double y1, double y2, double z1, double z2, double deltaTheta, double deltaPhi, int first, int last, int n, float[][] zvals, float[] returnFloat) {
            this.startTheta = startTheta;
            this.startPhi = startPhi;
            this.x1 = x1;
            this.x2 = x2;
            this.y1 = y1;
            this.y2 = y2;
            this.z1 = z1;
            this.z2 = z2;
            this.deltaTheta = deltaTheta;
            this.deltaPhi = deltaPhi;
            this.first = first;
            this.last = last;
            this.n = n;
            this.zvals = zvals;
            this.returnFloat = returnFloat;
        }

        public void run() {
            // Maps [x1, x2] onto [-1, 1] as xMulti*(v - x1) - 1. With x1 = -5 and x2 = 5, xMulti
            // is 0.2 and v = 0 lands on 0. Equal bounds give an infinite multiplier.
            double xMulti = 2/(x2-x1);
            double yMulti = 2/(y2-y1);
            double zMulti = 2/(z2-z1);

            double sinPhiCount = Math.sin(startPhi + (double)first*deltaPhi);
            double cosPhiCount = Math.cos(startPhi + (double)first*deltaPhi);
            // Cells cover rows first..last-1 but also read row i+1 and column j+1, so zvals must
            // be filled up to index last in the second dimension and up to n in the first.
            for(int i=first;i<last;i++) {

                double sinPhiCountPlus1 = Math.sin(startPhi + (double)(i+1)*deltaPhi);
                double cosPhiCountPlus1 = Math.cos(startPhi + (double)(i+1)*deltaPhi);
                // Despite the names, the ...Count2 values follow theta along j, the first zvals
                // index, while sinPhiCount and cosPhiCount follow phi along i. A vertex is
                // r·sinθ·cosφ, r·sinθ·sinφ, r·cosθ.
                double sinPhiCount2 = Math.sin(startTheta);
                double cosPhiCount2 = Math.cos(startTheta);
                for(int j=0;j<n;j++) {
                    double sinPhiCount2Plus1 = Math.sin(startTheta + (double)(j+1)*deltaTheta);
                    double cosPhiCount2Plus1 = Math.cos(startTheta + (double)(j+1)*deltaTheta);

                    // Each cell (i, j) owns 18 floats starting at (i*n + j)*18. They hold two
                    // triangles of three xyz vertices: (j,i), (j+1,i), (j,i+1), then (j+1,i),
                    // (j+1,i+1), (j,i+1). With n = 10, cell (2, 3) starts at 414.
                    returnFloat[j*18 + n*i*18 + 0]  = (float)(xMulti*((double)zvals[j][i]*sinPhiCount2*cosPhiCount  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 1]  = (float)(yMulti*((double)zvals[j][i]*sinPhiCount2*sinPhiCount  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 2]  = (float)(zMulti*((double)zvals[j][i]*cosPhiCount2               - z1) - 1);
                    returnFloat[j*18 + n*i*18 + 3]  = (float)(xMulti*((double)zvals[j+1][i]*sinPhiCount2Plus1*cosPhiCount  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 4]  = (float)(yMulti*((double)zvals[j+1][i]*sinPhiCount2Plus1*sinPhiCount  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 5]  = (float)(zMulti*((double)zvals[j+1][i]*cosPhiCount2Plus1               - z1) - 1);
                    returnFloat[j*18 + n*i*18 + 6]  = (float)(xMulti*((double)zvals[j][i+1]*sinPhiCount2*cosPhiCountPlus1  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 7]  = (float)(yMulti*((double)zvals[j][i+1]*sinPhiCount2*sinPhiCountPlus1  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 8]  = (float)(zMulti*((double)zvals[j][i+1]*cosPhiCount2                     - z1) - 1);
                    returnFloat[j*18 + n*i*18 + 9]  = (float)(xMulti*((double)zvals[j+1][i]*sinPhiCount2Plus1*cosPhiCount  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 10] = (float)(yMulti*((double)zvals[j+1][i]*sinPhiCount2Plus1*sinPhiCount  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 11] = (float)(zMulti*((double)zvals[j+1][i]*cosPhiCount2Plus1               - z1) - 1);
                    returnFloat[j*18 + n*i*18 + 12] = (float)(xMulti*((double)zvals[j+1][i+1]*sinPhiCount2Plus1*cosPhiCountPlus1  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 13] = (float)(yMulti*((double)zvals[j+1][i+1]*sinPhiCount2Plus1*sinPhiCountPlus1  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 14] = (float)(zMulti*((double)zvals[j+1][i+1]*cosPhiCount2Plus1                     - z1) - 1);
                    returnFloat[j*18 + n*i*18 + 15] = (float)(xMulti*((double)zvals[j][i+1]*sinPhiCount2*cosPhiCountPlus1  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 16] = (float)(yMulti*((double)zvals[j][i+1]*sinPhiCount2*sinPhiCountPlus1  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 17] = (float)(zMulti*((double)zvals[j][i+1]*cosPhiCount2                     - z1) - 1);

                    // Carry the upper edge's sin and cos into the next cell so each angle is
                    // computed only once per step.
                    sinPhiCount2 = sinPhiCount2Plus1;
                    cosPhiCount2 = cosPhiCount2Plus1;

                    // An early return leaves the rest of returnFloat unwritten.
                    if(Main3DGraphActivity.stop)
                        return;
                }
                sinPhiCount = sinPhiCountPlus1;
                cosPhiCount = cosPhiCountPlus1;
            }
        }
    }

    /**
     * Evaluates r over theta indices first..last and phi indices 0..n into zvals[i][j], building
     * its own token arrays from calc.
     */
    public static class sphericalMeshPosRunnable implements Runnable{
        double startTheta;
        double startPhi;
        String[] calc;
        int DRGState;
        double deltaTheta;
        double deltaPhi;
        double angleMultiplier;
        int first;
        int last;
        int n;
        float[][] zvals;

        public sphericalMeshPosRunnable(double startTheta, double startPhi, String[] calc, int DRGState, double deltaTheta, double deltaPhi, double angleMultiplier, int first, int last, int n, float[][] zvals) {
            this.startTheta = startTheta;
            this.startPhi = startPhi;
            this.calc = calc;
            this.DRGState = DRGState;
            this.deltaTheta = deltaTheta;
            this.deltaPhi = deltaPhi;
            this.angleMultiplier = angleMultiplier;
            this.first = first;
            this.last = last;
            this.n = n;
            this.zvals = zvals;
        }

        public void run() {
            SignStack e = new SignStack();
            DoubleStack eN = new DoubleStack();
            // Walking calc backwards leaves calc[0] on top, so the pops below return both the
            // codes and the numbers in their original order.
            for(int i=calc.length-1;i>=0;i--) {
                e.push(calc[i]);
                // The push and pop read back the code SignStack gives the token. Code 6 marks a
                // numeric literal, whose value also goes to eN.
                int t = e.pop();
                if(t == 6) {
                    eN.push(Double.parseDouble(calc[i]));
                }
                e.push(t);
            }

            int[] equation = new int[calc.length];
            for(int i=0;i<calc.length;i++) {
                equation[i] = e.pop();
            }

            double[] equationNumbers = new double[eN.length];
            try{
                for(int i=0, length = eN.length;i<length;i++) {
                    equationNumbers[i] = eN.pop();
                }
            }
            catch(Exception ex) {}

            DoubleStack doubleMath = new DoubleStack();
            SignStack signMath = new SignStack();

            e.stack = equation;
            eN.stack = equationNumbers;
            // The vertex grid is inclusive at both ends, rows first..last and columns 0..n, so it
            // has one more point than there are cells in each direction.
            for(int i=first;i<last+1;i++) {
                for(int j=0;j<n+1;j++) {
                    doubleMath.superClear();
                    signMath.superClear();
                    e.nullPoint = 0;
                    e.length = equation.length;
                    e.pointer = equation.length - 1;
                    eN.nullPoint = 0;
                    eN.length = equationNumbers.length;
                    eN.pointer = equationNumbers.length - 1;

                    try {
                        double currentPhi = startPhi + (double)j*deltaPhi;
                        // This is a single subtraction, so only values up to 4π come back into [0,
                        // 2π].
                        if(currentPhi > 2*Math.PI)
                            currentPhi -= 2*Math.PI;
                        // Angles are scaled by angleMultiplier only for evaluation. The radius is
                        // stored unnormalised because the geometry pass multiplies it by sin and
                        // cos itself.
                        zvals[i][j] = (float)EquationCalculationAlgorithm.calculateStack(
                                e, eN, doubleMath, signMath, DRGState, (startTheta + (double)i*deltaTheta)*angleMultiplier, currentPhi*angleMultiplier, 0);
                    }
                    catch(Exception ex) {
                        zvals[i][j] = Float.NaN;
                    }
                    // Stop is checked after every point. An early return leaves the remaining
                    // entries unwritten.
                    if(Main3DGraphActivity.stop)
                        return;
                }
            }
        }
    }
    /**
     * Turns normalised heights into triangle vertices for the rows first..last-1, reading row i+1
     * as well.
     */
    public static class meshPosReturnRunnable implements Runnable{
        int first;
        int last;
        int n;
        float[][] zvals;
        float[] returnFloat;

        public meshPosReturnRunnable(int first, int last, int n, float[][] zvals, float[] returnFloat) {
            this.first = first;
            this.last = last;
            this.n = n;
            this.zvals = zvals;
            this.returnFloat = returnFloat;
        }

        public void run(){
            // Grid index k maps to k*delta - 1. With n = 4, delta is 0.5 and k = 0..4 gives -1 to
            // 1. x follows j and y follows i, matching zvals[x][y] from meshPosRunnable.
            float delta = 2/(float)n;
            for(int i=first;i<last;i++) {
                for(int j=0;j<n;j++) {
                    // Same 18-float cell layout as the spherical pass, with z already normalised
                    // to [-1, 1].
                    returnFloat[j*18 + n*i*18 + 0] = j*delta-1;
                    returnFloat[j*18 + n*i*18 + 1] = i*delta-1;
                    returnFloat[j*18 + n*i*18 + 2] = (float)zvals[j][i];
                    returnFloat[j*18 + n*i*18 + 3] = (j+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 4] = i*delta-1;
                    returnFloat[j*18 + n*i*18 + 5] = (float)zvals[j+1][i];
                    returnFloat[j*18 + n*i*18 + 6] = j*delta-1;
                    returnFloat[j*18 + n*i*18 + 7] = (i+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 8] = (float)zvals[j][i+1];
                    returnFloat[j*18 + n*i*18 + 9] = (j+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 10] = i*delta-1;
                    returnFloat[j*18 + n*i*18 + 11] = (float)zvals[j+1][i];
                    returnFloat[j*18 + n*i*18 + 12] = (j+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 13] = (i+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 14] = (float)zvals[j+1][i+1];
                    returnFloat[j*18 + n*i*18 + 15] = j*delta-1;
                    returnFloat[j*18 + n*i*18 + 16] = (i+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 17] = (float)zvals[j][i+1];
                    if(Main3DGraphActivity.stop)
                        return;
                }
            }
        }
    }

    /**
     * Tokenises calc, then stores z(x1 + i*deltax, y1 + j*deltay) mapped from [z1, z2] into [-1,
     * 1].
     */
    public static class meshPosRunnable implements Runnable {
        String[] calc;
        int DRGState;
        double x1, y1, deltay, deltax, z1, z2;
        int first, last, n;
        float[][] zvals;

        public meshPosRunnable(String[] calc, int DRGState, double x1, double deltax, double y1, double deltay, double z1, double z2, int first, int last, int n, float[][] zvals) {
            this.calc = calc;
            this.DRGState = DRGState;
            this.x1 = x1;
            this.y1 = y1;
            this.deltay = deltay;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
            this.z1 = z1;
            this.z2 = z2;
            this.n = n;
            this.zvals = zvals;
        }

        public void run() {
            SignStack e = new SignStack();
            DoubleStack eN = new DoubleStack();
            for(int i=calc.length-1;i>=0;i--) {
                e.push(calc[i]);
                int t = e.pop();
                if(t == 6) {
                    eN.push(Double.parseDouble(calc[i]));
                }
                e.push(t);
            }

            int[] equation = new int[calc.length];
            for(int i=0;i<calc.length;i++) {
                equation[i] = e.pop();
            }

            double[] equationNumbers = new double[eN.length];
            try{
                for(int i=0, length = eN.length;i<length;i++) {
                    equationNumbers[i] = eN.pop();
                }
            }
            catch(Exception ex) {}

            DoubleStack doubleMath = new DoubleStack();
            SignStack signMath = new SignStack();

            e.stack = equation;
            eN.stack = equationNumbers;

            // Same normalisation as the spherical pass. With z1 = -10 and z2 = 10, zMulti is 0.1
            // and a value of 5 becomes 0.5.
            double zMulti = 2/(z2-z1);

            for(int i=first;i<last+1;i++) {
                for(int j=0;j<n+1;j++) {
                    doubleMath.superClear();
                    signMath.superClear();
                    e.nullPoint = 0;
                    e.length = equation.length;
                    e.pointer = equation.length - 1;
                    eN.nullPoint = 0;
                    eN.length = equationNumbers.length;
                    eN.pointer = equationNumbers.length - 1;
                    try {
                        zvals[i][j] = (float) (zMulti * (EquationCalculationAlgorithm.calculateStack(e, eN, doubleMath, signMath, DRGState, x1 + i * deltax, y1 + j * deltay, 0) - z1) - 1);
                        // The clamp keeps far-off values at ±100, and an infinite result is
                        // clamped too. NaN fails both comparisons and passes through unchanged.
                        if (zvals[i][j] > 100)
                            zvals[i][j] = 100;
                        if (zvals[i][j] < -100)
                            zvals[i][j] = -100;
                    } catch (Exception ex) {
                        zvals[i][j] = Float.NaN;
                    }
                    if(Main3DGraphActivity.stop)
                        return;
                }
            }
        }
    }

    /**
     * Fills raw equation values into an inclusive slice of impZVals, rows first..last and columns
     * 0..n, with no scaling or clamping. A point that throws becomes NaN.
     */
    public static class impThreadZValuesRunnable implements Runnable {
        int[] equation;
        double[] equationNumbers;
        int DRGState;
        double x1, y1, deltay, deltax;
        int first, last, n;
        double[][] impZVals;

        public impThreadZValuesRunnable(int[] equation, double[] equationNumbers, int DRGState, double x1, double deltax, double y1, double deltay, int first, int last, int n, double[][] impZVals) {
            this.equation = equation;
            this.equationNumbers = equationNumbers;
            this.DRGState = DRGState;
            this.x1 = x1;
            this.y1 = y1;
            this.deltay = deltay;
            this.first = first;
            this.last = last;
            this.deltax = deltax;
            this.n = n;
            this.impZVals = impZVals;
        }

        public void run() {
            SignStack e = new SignStack();
            e.stack = equation;
            DoubleStack eN = new DoubleStack();
            eN.stack = equationNumbers;
            DoubleStack doubleMath = new DoubleStack();
            SignStack signMath = new SignStack();
            for(int i=first;i<last+1;i++) {
                for(int j=0;j<n+1;j++) {
                    doubleMath.superClear();
                    signMath.superClear();
                    e.nullPoint = 0;
                    e.length = equation.length;
                    e.pointer = equation.length - 1;
                    eN.nullPoint = 0;
                    eN.length = equationNumbers.length;
                    eN.pointer = equationNumbers.length -1;

                    try {
                        impZVals[i][j] = EquationCalculationAlgorithm.calculateStack(e, eN, doubleMath, signMath, DRGState, x1 + (double)i*deltax, y1 + (double)j*deltay, 0);
                    } catch (Exception ex) {
                        impZVals[i][j] = Double.NaN;
                    }
                }
                // Unlike the mesh passes, stop is only checked once per finished row.
                if(ImplicitGraphActivity.stop)
                    return;
            }
        }
    }
}
