package zaltara.graphiccalculator;
import java.math.BigInteger;
import java.util.Arrays;

public class Functions {


    /**
     * Scans neighbouring samples, taken at equal x steps across [xInit, xFin], for breaks. Each
     * break becomes a triple: its x position scaled to 0..1 of the range, the value approached
     * from the left, and the value on the right. Returns null when nothing is found.
     */
    public static double[] graphAnalysis(double xInit, double xFin, double yInit, double yFin, double[] y, int[] calculationStack, double[] constantStack, int xPos) {
        int length = y.length;
        double difference = xFin - xInit;
        // Example: xInit 0, xFin 10 and 11 samples give a step of 1, and a break at x = 2.5 is
        // stored as 0.25. With one sample the loop does not run and null is returned.
        double stepChange = difference/((double)(length - 1));
        double[] graphResults = new double[y.length*3];
        int index = 0;
        int i = 0;
        while (i < length - 1) {
            // Only a strict sign change counts; zero or NaN samples never match. Ordinary roots
            // also match here and are filtered out by bisectSingAnalysis throwing.
            if (y[i] > 0 && y[i + 1] < 0 || y[i] < 0 && y[i + 1] > 0) {
                double xValue1 = xInit + i*stepChange;
                double xValue2 = xInit + (i + 1)*stepChange;
                boolean successful = true;
                double result = 0;
                try {
                    result = bisectSingAnalysis(xValue1, y[i], xValue2, y[i+1], calculationStack, constantStack, xPos);
                } catch (Exception e) {
                    successful = false;
                }
                if (successful) {
                    graphResults[index] = (result-xInit)/difference;
                    // A positive left sample means the function runs to +infinity on the left of
                    // the pole and comes back from -infinity on the right.
                    if (y[i]>0) {
                        graphResults[index+1] = Double.POSITIVE_INFINITY;
                        graphResults[index+2] = Double.NEGATIVE_INFINITY;
                    } else {
                        graphResults[index+1] = Double.NEGATIVE_INFINITY;
                        graphResults[index+2] = Double.POSITIVE_INFINITY;
                    }
                    index+=3;
                }
            }
            // Exactly one of the pair being NaN marks an edge of the domain.
            if (Double.isNaN(y[i]) && !Double.isNaN(y[i+1]) || !Double.isNaN(y[i]) && Double.isNaN(y[i+1])) {
                double xValue1 = xInit + i*stepChange;
                double xValue2 = xInit + (i + 1)*stepChange;
                try {
                    double result = bisectUndefinedAnalysis(xValue1, y[i], xValue2, y[i + 1], calculationStack, constantStack, xPos);
                    graphResults[index] = (result-xInit)/difference;
                    // Both value slots hold the same finite value, marking an endpoint rather than
                    // a jump.
                    graphResults[index+1] = graphCoord(calculationStack, constantStack, xPos, result);
                    graphResults[index+2] = graphResults[index+1];
                    index+=3;
                }  catch (Exception e) {
                }
            }
            i++;
        }
        if (index == 0) {
            return null;
        }
        double[] graphResults2 = new double[index];
        System.arraycopy(graphResults, 0, graphResults2, 0, index);
        return graphResults2;
    }
    /**
     * The <code>bisectUndefinedAnalysis</code> method is a non-initial part of the algorithm which uses bisections to find the x-value of an undefined.
     * @param l1 left bound x value
     * @param l2 left bound result
     * @param r1 right bound x value
     * @param r2 right bound result
     * @param c calculated stack
     * @param s constant stack
     * @param xPos position of x
     * @return  x value of the undefined
     */
    private static double bisectUndefinedAnalysis(double l1, double l2, double r1, double r2, int[] c, double[] s, int xPos) {
        SignStack calculatedStack = new SignStack();
        calculatedStack.stack = c;
        DoubleStack constantStack = new DoubleStack();
        constantStack.stack = s;
        DoubleStack vStack = new DoubleStack();
        SignStack vSignStack = new SignStack();
        double value = Double.NaN;
        int count = 0;
        while (true) {
            // The same stack objects are reused on every pass, so their cursors are reset to span
            // the whole arrays before each evaluation.
            calculatedStack.nullPoint = 0;
            calculatedStack.length = c.length;
            calculatedStack.pointer = c.length - 1;

            constantStack.nullPoint = 0;
            constantStack.length = s.length;
            constantStack.pointer = s.length - 1;

            value = (l1 + r1) / 2;
            double returnedVal = Double.NaN;
            try {
                // An evaluation that throws is treated like NaN, meaning undefined.
                returnedVal = EquationCalculationAlgorithm.calculateStack(calculatedStack, constantStack, vStack, vSignStack, xPos, value, 0, 0);
            } catch (Exception e) {

            }

            // Tested after the evaluation, so the tenth midpoint is computed but never narrows the
            // bounds. The loop also stops when the midpoint rounds onto an endpoint, meaning the
            // doubles are adjacent.
            if (count == 10 || value == l1 || value == r1) {
                break;
            }
            // The NaN status of l2 never changes. When the left end is undefined, l2 stays NaN;
            // otherwise it is only replaced by defined values. So l1 and r1 always straddle the
            // edge of the domain.
            if (Double.isNaN(returnedVal)) {
                if (Double.isNaN(l2)) {
                    l1 = value;
                } else {
                    r1 = value;
                }
            } else {
                if (Double.isNaN(l2)) {
                    r1 = value;
                } else {
                    l1 = value;
                    l2 = returnedVal;
                }
            }
            // The value stacks are emptied so that leftovers from one evaluation do not feed into
            // the next.
            vStack.superClear();
            vSignStack.superClear();
            count++;
        }
        // Returns the endpoint on the defined side, so the caller can evaluate the function there.
        if (Double.isNaN(l2)) {
            return r1;
        } else {
            return l1;
        }
    }
    /**
     * The <code>bisectSingAnalysis</code> method is a non-initial part of the algorithm which uses bisections to find the x-value of an singularity.
     * @param l1 left bound x value
     * @param l2 left bound result
     * @param r1 right bound x value
     * @param r2 right bound result
     * @param c calculated stack
     * @param s constant stack
     * @param xPos position of x
     * @return  x value of the singularity
     */
    private static double bisectSingAnalysis(double l1, double l2, double r1, double r2, int[] c, double[] s, int xPos) throws Exception {
        double maxY;
        double minY;

        if (l2 > r2) {
            maxY = l2;
            minY = r2;
        } else {
            minY = l2;
            maxY = r2;
        }
        SignStack calculatedStack = new SignStack();
        calculatedStack.stack = c;
        DoubleStack constantStack = new DoubleStack();
        constantStack.stack = s;
        DoubleStack vStack = new DoubleStack();
        SignStack vSignStack = new SignStack();
        double value = Double.NaN;
        double returnedVal;
        int count = 0;
        while (true) {
            calculatedStack.nullPoint = 0;
            calculatedStack.length = c.length;
            calculatedStack.pointer = c.length - 1;

            constantStack.nullPoint = 0;
            constantStack.length = s.length;
            constantStack.pointer = s.length - 1;

            value = (l1 + r1) / 2;

            returnedVal = EquationCalculationAlgorithm.calculateStack(calculatedStack, constantStack, vStack, vSignStack, xPos, value, 0, 0);

            if (Double.isInfinite(returnedVal)) {
                return value;
            }

            if (count == 10 || value == l1 || value == r1) {
                break;
            }
            if (returnedVal < 0) {
                if (l2 < 0) {
                    l1 = value;
                    l2 = returnedVal;
                } else {
                    r1 = value;
                }
            } else {
                if (l2 > 0) {
                    l1 = value;
                    l2 = returnedVal;
                } else {
                    r1 = value;
                }
            }
            vStack.superClear();
            vSignStack.superClear();
            count++;
        }
        // A pole is accepted only if the last value lies outside the range spanned by the two
        // starting values. A root keeps values between them, so it throws and the caller records
        // nothing. Example: endpoints 3 and -2, last value 500 gives a pole; last value 0.01
        // throws.
        if (returnedVal > maxY || returnedVal < minY) {
            return value;
        } else {
            throw new Exception();
        }
    }

    /**
     * The <code>root</code> method finds roots of equations using bisection methods.
     * It is the initial section calling the <code>bisect</code> subsection
     * @param c calculated stack
     * @param s constant stack
     * @param intervalStart start of the interval which is checked
     * @param intervalEnd end of the interval which is checked
     * @param xPos position of x
     * @return x value of the root
     */
    public static double root(int[] c, double[] s, double intervalStart, double intervalEnd, int xPos) throws Exception {
        DoubleStack constantStack = new DoubleStack();
        DoubleStack vStack = new DoubleStack();
        SignStack vSignStack = new SignStack();



        SignStack calculatedStack = new SignStack();
        calculatedStack.stack = c;

        calculatedStack.length = c.length;
        calculatedStack.pointer = c.length - 1;

        constantStack.stack = s;

        constantStack.length = s.length;
        constantStack.pointer = s.length - 1;

        double l1 = Double.NaN;
        double r1 = Double.NaN;
        double l2 = Double.NaN;
        double r2 = Double.NaN;

        if (intervalStart == intervalEnd) {
            throw new Exception("nosignchange");
        } else if (intervalStart > intervalEnd) {
            l1 = intervalEnd;
            r1 = intervalStart;
        } else {
            l1 = intervalStart;
            r1 = intervalEnd;
        }
        // The first evaluation uses the stack state set just above; the second needs its cursors
        // reset again.
        l2 = EquationCalculationAlgorithm.calculateStack(calculatedStack, constantStack, vStack, vSignStack, xPos, l1, 0, 0);
        vStack.superClear();
        vSignStack.superClear();

        calculatedStack.nullPoint = 0;
        calculatedStack.length = c.length;
        calculatedStack.pointer = c.length - 1;

        constantStack.nullPoint = 0;
        constantStack.length = s.length;
        constantStack.pointer = s.length - 1;
        r2 = EquationCalculationAlgorithm.calculateStack(calculatedStack, constantStack, vStack, vSignStack, xPos, r1, 0, 0);

        // NaN fails every comparison, so NaN ends skip the sign tests and reach the last branch.
        // Two infinite ends of the same sign are reported as "nosignchange", not "infinityerror".
        if (l2 == 0 || r2 == 0) {
            throw new Exception("nosignchange");
        } else if (l2 > 0 && r2 > 0) {
            throw new Exception("nosignchange");
        } else if (l2 < 0 && r2 < 0) {
            throw new Exception("nosignchange");
        } else if (Double.isInfinite(l2) || Double.isInfinite(r2) || Double.isNaN(l2) || Double.isNaN(r2)) {
            throw new Exception("infinityerror");
        }

        return bisect(l1, l2, r1, r2, c, s, xPos);
    }

    /**
     * The <code>bisect</code> method is a non-initial part of the algorithm which uses bisections to find the x-value of roots.
     * @param l1 left bound x value
     * @param l2 left bound result
     * @param r1 right bound x value
     * @param r2 right bound result
     * @param c calculated stack
     * @param s constant stack
     * @param xPos position of x
     * @return  x value of the root
     */
    private static double bisect(double l1, double l2, double r1, double r2, int[] c, double[] s, int xPos) throws Exception {
        double value = Double.NaN;
        double returnedVal;
        double threshold1;
        double threshold2;
        if (l2 > r2) {
            threshold1 = l2/10;
            threshold2 = r2/10;
        } else {
            threshold1 = r2/10;
            threshold2 = l2/10;
        }
        SignStack calculatedStack = new SignStack();
        calculatedStack.stack = c;
        DoubleStack constantStack = new DoubleStack();
        constantStack.stack = s;
        DoubleStack vStack = new DoubleStack();
        SignStack vSignStack = new SignStack();


        // No iteration cap is used. The loop ends once a midpoint rounds onto an endpoint, which
        // finite doubles always reach, or on an exact zero.
        while (true) {
            calculatedStack.nullPoint = 0;
            calculatedStack.length = c.length;
            calculatedStack.pointer = c.length - 1;

            constantStack.nullPoint = 0;
            constantStack.length = s.length;
            constantStack.pointer = s.length - 1;

            value = (l1 + r1) / 2;

            returnedVal = EquationCalculationAlgorithm.calculateStack(calculatedStack, constantStack, vStack, vSignStack, xPos, value, 0, 0);
            if (Double.isInfinite(returnedVal) || Double.isNaN(returnedVal)) {
                throw new Exception("infinityerror");
            }
            if (returnedVal == 0) {
                // Roots within 1e-50 of zero are returned as exactly 0.
                if (value < 1e-50 && value > -1e-50) {
                    return 0;
                }
                return value;
            }
            if (value == l1 || value == r1) {
                break;
            }
            if (returnedVal < 0) {
                if (l2 < 0) {
                    l1 = value;
                    l2 = returnedVal;
                } else {
                    r1 = value;
                }
            } else {
                if (l2 > 0) {
                    l1 = value;
                    l2 = returnedVal;
                } else {
                    r1 = value;
                }
            }
            vStack.superClear();
            vSignStack.superClear();
        }
        // The bounds are a tenth of the starting endpoint values. With l2 = -4 and r2 = 6 they are
        // 0.6 and -0.4, so a final residual of 0.5 passes and 3 is reported as "infinityerror". A
        // residual that stays large at convergence means the sign change was a jump, not a
        // crossing.
        if (returnedVal > threshold1 || returnedVal < threshold2) {
            throw new Exception("infinityerror");
        }
        if (value < 1e-50 && value > -1e-50) {
            return 0;
        }
        return value;
    }

    /**
     * The <code>minMaxFinder</code> is a <code>root</code> function which guesses the minima and maxima, but cannot distinguish between the two.
     * @param c calculated stack
     * @param s constant stack
     * @param intervalStart left bound x value
     * @param intervalEnd right bound x value
     * @param xPos position of x
     * @return  x value of the extremum
     */
    public static double minMaxFinder(int[] c, double[] s, double intervalStart, double intervalEnd, int xPos) throws Exception {
        double l1 = Double.NaN;
        double r1 = Double.NaN;
        if (intervalStart == intervalEnd) {
            throw new Exception("nosignchange");
        } else if (intervalStart > intervalEnd) {
            l1 = intervalEnd;
            r1 = intervalStart;
        } else {
            l1 = intervalStart;
            r1 = intervalEnd;
        }
        double l2 = derivative(c, s, l1, xPos);
        double r2 = derivative(c, s, r1, xPos);

        if (l2 == 0 || r2 == 0) {
            throw new Exception("nosignchange");
        } else if (l2 > 0 && r2 > 0) {
            throw new Exception("nosignchange");
        } else if (l2 < 0 && r2 < 0) {
            throw new Exception("nosignchange");
        } else if (Double.isInfinite(l2) || Double.isInfinite(r2) || Double.isNaN(l2) || Double.isNaN(r2)) {
            throw new Exception("infinityerror");
        }

        return bisectMinMax(l1, l2, r1, r2, c, s, xPos);
    }

    /**
     * The <code>bisectMinMax</code> method is a non-initial part of the algorithm which uses bisections to find the x-value of extremum.
     * @param l1 left bound x value
     * @param l2 left bound result
     * @param r1 right bound x value
     * @param r2 right bound result
     * @param c calculated stack
     * @param s constant stack
     * @param xPos position of x
     * @return  x values of the extremum
     */
    private static double bisectMinMax(double l1, double l2, double r1, double r2, int[] c, double[] s, int xPos) throws Exception {
        double value = Double.NaN;
        double returnedVal;

        while (true) {
            value = (l1 + r1) / 2;

            returnedVal = derivative(c, s, value, xPos);
            if (Double.isInfinite(returnedVal) || Double.isNaN(returnedVal)) {
                throw new Exception("infinityerror");
            }
            if (returnedVal == 0) {
                if (value < 1e-50 && value > -1e-50) {
                    return 0;
                }
                return value;
            }
            if (value == l1 || value == r1) {
                break;
            }
            if (returnedVal < 0) {
                if (l2 < 0) {
                    l1 = value;
                    l2 = returnedVal;
                } else {
                    r1 = value;
                }
            } else {
                if (l2 > 0) {
                    l1 = value;
                    l2 = returnedVal;
                } else {
                    r1 = value;
                }
            }
        }
        // The bound here is a fixed plus or minus 1, not relative to the endpoint slopes as in
        // bisect.
        if (returnedVal > 1 || returnedVal < -1) {
            throw new Exception("infinityerror");
        }
        if (value < 1e-50 && value > -1e-50) {
            return 0;
        }
        return value;
    }

    public static double lcm(double a, double b) throws Exception {
        // Only whole numbers of at least 1 are accepted; 0, negatives and fractions throw
        // "matherror".
        if (a < 1 || a % 1 != 0 || b < 1 || b % 1 != 0) {
            throw new Exception("matherror");
        } else if (a > b) {
            double temp = a;
            a = b;
            b = temp;
        }

        // Dividing before multiplying keeps the intermediate small: lcm(4, 6) = 4 / 2 * 6 = 12.
        return (a / gcdAlg(a, b)) * b;
    }

    public static double gcd(double a, double b) throws Exception {
        if (a < 1 || a % 1 != 0 || b < 1 || b % 1 != 0) {
            throw new Exception("matherror");
        } else if (a > b) {
            double temp = a;
            a = b;
            b = temp;
        }

        return gcdAlg(a, b);
    }

    /**
     * Euclid's algorithm. gcd(12, 18): 18 % 12 = 6, then 12 % 6 = 0, giving 6.
     */
    private static double gcdAlg(double a, double b) {
        double remain = b % a;
        if (remain == 0) {
            return a;
        }
        return gcdAlg(remain, a);
    }

    /**
     * Merge sort on row 0, with row 1 carried along as paired values. The input is copied and
     * never modified, and both rows must be the same length.
     */
    public static double[][] sort(double[][] inputArray) {
        double[][] outputArray = new double[inputArray.length][];
        for (int i = 0; i < inputArray.length; i++) {
            outputArray[i] = Arrays.copyOf(inputArray[i], inputArray[i].length);
        }
        if (outputArray[0].length == 1) {
            return outputArray;
        }
        int medianIndex = outputArray[0].length / 2;

        double[][] leftArray = sort(new double[][]{Arrays.copyOfRange(outputArray[0], 0, medianIndex), Arrays.copyOfRange(outputArray[1], 0, medianIndex)});
        double[][] rightArray = sort(new double[][]{Arrays.copyOfRange(outputArray[0], medianIndex, outputArray[0].length), Arrays.copyOfRange(outputArray[1], medianIndex, outputArray[0].length)});

        int index = 0;
        int leftPos = 0;
        int rightPos = 0;
        while (true) {
            if (index == outputArray[0].length || rightPos == rightArray[0].length) {
                break;
            } else if (leftPos == leftArray[0].length) {
                break;
            }
            // Equal keys take the right-hand element first, so equal keys need not keep their
            // input order.
            if (leftArray[0][leftPos] < rightArray[0][rightPos]) {
                outputArray[0][index] = leftArray[0][leftPos];
                outputArray[1][index] = leftArray[1][leftPos];
                leftPos++;
            } else {
                outputArray[0][index] = rightArray[0][rightPos];
                outputArray[1][index] = rightArray[1][rightPos];
                rightPos++;
            }
            index++;
        }
        if (index == outputArray[0].length) {
            return outputArray;
        } else if (rightPos == rightArray[0].length) {
            while (index < outputArray[0].length) {
                outputArray[0][index] = leftArray[0][leftPos];
                outputArray[1][index] = leftArray[1][leftPos];
                leftPos++;
                index++;
            }
        } else {
            while (index < outputArray[0].length) {
                outputArray[0][index] = rightArray[0][rightPos];
                outputArray[1][index] = rightArray[1][rightPos];
                rightPos++;
                index++;
            }
        }
        return outputArray;
    }

    /**
     * Table lookup for 0..64. Above that, the Stirling series in n = x + 1 approximates ln
     * Gamma(n), which is ln x!.
     */
    private static double lnFact(int x) {
        if (x <= 64) {
            return LnFactorial.lnfactorial[x];
        } else if (x > 64) {
            return (((double)(x + 1) - 0.5)*Math.log(x+ 1)-(x + 1) + Math.log(2*Math.PI)*0.5 +1.0/(12.0*(x + 1))-1/(360*Math.pow((x + 1),3)));
        } else {
            return 0;
        }
    }

    public static double gamma(double x) {

        // Whole numbers use the exact factorial. Zero and negative whole numbers are poles and
        // give NaN.
        if (x%1==0) {
            if (x > 0) {
                return factorial(x - 1);
            } else {
                return Double.NaN;
            }
        }

        double[] coefficients = {0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313, -176.61502916214059, 12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7};
        if (x<0.5) {
            // Reflection formula: Gamma(x) * Gamma(1 - x) = pi / sin(pi * x).
            return Math.PI/(Math.sin(Math.PI*x)*gamma(1 - x));
        } else {
            x = x - 1;

            double y = coefficients[0];

            // After the shift, a = x + 7.5, since the array holds 9 entries and 9 - 1.5 = 7.5.
            double a = coefficients.length + x - 1.5;
            for (int i = 1; i < coefficients.length; i++) {
                y = y + coefficients[i]/(i + x);
            }

            return Math.sqrt(2*Math.PI)*Math.pow(a, x + 0.5)*Math.exp(-a)*y;
        }
    }

    public static double lnGamma(double x) {
        if (x < 0 && x%1==0) {
            return Double.NaN;
        }
        double[] coefficients = {0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313, -176.61502916214059, 12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7};
        if (x<0.5) {
            // The log of sin(pi * x) is NaN wherever the sine is negative, e.g. x = -0.5.
            return Math.log(Math.PI) - Math.log(Math.sin(Math.PI*x)) - lnGamma(1 - x);
        } else {
            x = x - 1;

            double y = coefficients[0];

            double a = coefficients.length + x - 1.5;
            for (int i = 1; i < coefficients.length; i++) {
                y = y + coefficients[i]/(i + x);
            }

            return Math.log(Math.sqrt(2*Math.PI)) + (x + 0.5)*Math.log(a) - a + Math.log(y);
        }
    }

    public static double beta(double a, double b) {
        if (a <= 0 || b <= 0) {
            return Double.NaN;
        } else {
            // Working in logs keeps large arguments from overflowing Gamma before the division.
            return Math.exp(lnGamma(a) + lnGamma(b) - lnGamma(a + b));
        }
    }

    public static double lnBeta(double a, double b) {
        return lnGamma(a) + lnGamma(b) - lnGamma(a + b);
    }

    /**
     * Regularized incomplete beta, i.e. the beta CDF. It is clamped to 0 and 1 outside (0, 1),
     * with closed forms when a or b is 1.
     */
    public static double betaDist(double x, double a, double b) {
        double y = 0;
        if (a <= 0 || b <= 0) {
            return Double.NaN;
        } else if (x >= 1) {
            return 1;
        } else if (x <= 0) {
            return 0;
        } else if (a == 1 && b == 1) {
            return x;
        } else if (b == 1) {
            return Math.pow(x, a);
        } else if (a == 1) {
            return 1 - Math.pow(1 - x, b);
        } else if (a < 1 || b < 1) {
            if (b < 1) {
                y = (Math.pow(x,a)/a)*hyperGeometric(a, 1 - b, a + 1, x)/beta(a,b);
            } else {
                y = 1 - (Math.pow(1 - x,b)/b)*hyperGeometric(b, 1 - a, b + 1, 1 - x)/beta(b,a);
            }

            y = y > 1 ? 1 : y;
            return y < 0 ? 0 : y;
        } else {
            //Simpson's composite 1/3 method
            x = x - 0;
            // Simpson's 1/3 rule needs an even number of intervals. Here a and b are both above 1,
            // so the density at 0 is 0 and the i = 0 term is left out.
            int n = 2000;
            double h = x/n;
            for(int i = 1; i < n; i++) {
                if (i%2==1) {
                    y = y + 4*Math.exp(-lnBeta(a,b) + (a - 1)*Math.log(i*h) + (b - 1)*Math.log(1 - i*h));
                }
                if (i%2==0) {
                    y = y + 2*Math.exp(-lnBeta(a,b) + (a - 1)*Math.log(i*h) + (b - 1)*Math.log(1 - i*h));
                }
            }
            y = y + Math.exp(-lnBeta(a, b)  + (a - 1)*Math.log(x) + (b - 1)*Math.log(1 - x));
            y = y*(h/3);
            return y;
        }
    }

    /**
     * Gauss hypergeometric series. Each term is built in logs from the previous one, so a, b and x
     * must be positive or the term becomes NaN. It sums terms through x^50.
     */
    public static double hyperGeometric(double a, double b, double c, double x) {
        double y = 1;

        if (x > 0.5) {
            // For x above 0.5 the argument is mapped to 1 - x, which lies below 0.5, so the
            // recursion goes only one level deep.
            return Math.exp(lnGamma(c) - lnGamma(c - b))*(gamma(c - a - b)/gamma(c - a))*hyperGeometric(a, b, a + b + 1 - c, 1 - x)
                    + Math.exp(lnGamma(c) - lnGamma(a))*(gamma(a + b - c)/gamma(b))*Math.pow(1 - x, c - a - b)*hyperGeometric(c - a, c - b, c + 1 - a - b, 1 - x);
        } else {
            // The log(1) term is the 1! of the first term. Incrementing a, b and c below supplies
            // the next rising-factorial factors.
            double lnterm = Math.log(a) + Math.log(b) + Math.log(x) - Math.log(c) - Math.log(1);
            y = Math.exp(lnterm) + 1;
            int i = 1;
            while (i < 50) {
                a++;
                b++;
                c++;
                i++;
                lnterm = lnterm + Math.log(a) + Math.log(b) + Math.log(x) - Math.log(i) - Math.log(c);
                y = y + Math.exp(lnterm);
            }
            return y;
        }
     }

    /**
     * Gamma CDF with shape a and rate b, matching the density in gammaDistPdf. It returns 1 in the
     * right tail, beyond the mean a / b, once the density is below the cutoff.
     */
    public static double gammaDist(double a, double b, double x) {
        if (x == 0) {
            return 0;
        } else if (gammaDistPdf(a, b, x) < 1.6026e-14 && x*b > a) {
            return 1;
        } else {
            double y = Math.exp(lnLowerIncGamma(a, b*x) - lnGamma(a));
            return y > 1 ? 1 : y;
        }

    }

    public static double gammaDistPdf(double a, double b, double x) {
        return Math.exp(a*Math.log(b) + (a - 1)*Math.log(x) - x*b - lnGamma(a));
    }
    public static double lnLowerIncGamma(double a, double x) {
        double sum = 0;
        if (x == 0) {
            return 0;
        }
        for (int i = 0; i < 10000; i++) {
            // Series for the lower incomplete gamma: x^a e^-x times the sum of x^i Gamma(a) /
            // Gamma(a + i + 1), with a fixed 10000 terms.
            sum = sum + Math.exp(i*Math.log(x) + lnGamma(a) - lnGamma(i + a + 1));
        }
        return a*Math.log(x) - x + Math.log(sum);
    }



    /**
     * Exact value as a BigInteger; 0 and negative x give 1.
     */
    private static BigInteger factorial(int x) {
        if (x == 0) {
            return new BigInteger(Integer.toString(1));
        } else {
            BigInteger val = new BigInteger(Integer.toString(1));
            for (int i = 2; i < x + 1; i++) {
                val = val.multiply(new BigInteger(Integer.toString(i)));
            }
            return val;
        }
    }
    public static double mean(double[] x) {
        return sum(x)/x.length;
    }

    public static double mean(double[] x, double[] p) {
        return sum(x, p)/sum(p);
    }



}
