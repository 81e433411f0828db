package zaltara.graphiccalculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Arrays;

public class Functions {

	 public static double sum(double[] array) {
		double sum = 0;
		for (int n = 0; n < array.length; n++) {
			sum += array[n];
		}
		return sum;
	}

	public static double sum(double[] array, double[] occurrences) {
		double sum = 0;
		for (int n = 0; n < array.length; n++) {
			sum += array[n] * occurrences[n];
		}
		return sum;
	}

	public static double sumSquared(double[] array) {
		double sumsqrd = 0;
		for (int n = 0; n < array.length; n++) {
			sumsqrd += array[n] * array[n];
		}
		return sumsqrd;
	}

	public static double sumSquared(double[] array, double[] occurrences) {
		double sumsqrd = 0;
		for (int n = 0; n < array.length; n++) {
			sumsqrd += array[n] * array[n] * occurrences[n];
		}
		return sumsqrd;
	}

	/**
	 * This is the population standard deviation, sqrt(E[x^2] - mean^2). For example, {1,3} gives
	 * 10/2 - 2*2 = 1, so sigma is 1.
	 */
	public static double sigma(double[] array) {
		return Math.sqrt((sumSquared(array)/array.length) - mean(array)*mean(array));
	}

	public static double sigma(double[] array, double[] occurrences) {
		return Math.sqrt((sumSquared(array, occurrences) / sum(occurrences))
				- (mean(array, occurrences)) * (mean(array, occurrences)));
	}

	/**
	 * This is the sample standard deviation, sigma * sqrt(n/(n-1)). For example, {1,3} gives
	 * sqrt(2) * 1 = 1.414. A single value gives NaN.
	 */
	public static double s(double[] array) {
		return Math.sqrt((double) array.length/(array.length - 1))*sigma(array);
	}

	/**
	 * The total weight plays the role of n.
	 */
	public static double s(double[] array, double[] occurrences) {
		return Math.sqrt(sum(occurrences)/(sum(occurrences)-1))*sigma(array, occurrences);
	}

	public static double n(double[] array) {
		return array.length;
	}

	public static double n(double[] array, double[] occurrences) {
		return sum(occurrences);
	}
	
	public static double min(double[] array) {
		double[] sortedArray = sort(array);
		return sortedArray[0];
	}
	
	/**
	 * Values whose weight is zero are skipped when looking for the smallest one.
	 */
	public static double min(double[] array, double[] occurrences) {
		double[][] arrays = sort(new double[][]{array, occurrences});
		int n = 0;
		while (n < arrays[0].length)
			if (arrays[1][n] != 0)
				break;
			else
				n++;
		// all weights are zero: fall back to the first value
		if (n == arrays[0].length)
			n = 0;
		return (arrays[0][n]);
	}

	/**
	 * A single value is returned directly because its lower section would be empty.
	 */
	public static double Q1(double[] array) {
		if (array.length == 1)
			return array[0];
		double[] sortedArray = sort(array);
		double[] lowerSection;
		// For an odd length, the middle value is excluded from the lower section.
		if (sortedArray.length % 2 == 0)
			lowerSection = Arrays.copyOfRange(sortedArray, 0, (int)(sortedArray.length/2));
		else
			lowerSection = Arrays.copyOfRange(sortedArray, 0, (int)((sortedArray.length - 1)/2));
		return sortedMedian(lowerSection);
	}

	/**
	 * Weighted lower quartile, using the same split as Q1(double[]): the lower half leaves out the
	 * middle value when the total count is odd. The case depends on the total weight mod 4.
	 */
	public static double Q1(double[] array, double[] occurrences) {
		double[][] arrays = sort(new double[][] {array, occurrences});
		double sum = sum(arrays[1]);
		double sum4 = sum % 4;
		int method;
		if (sum4 == 2 || sum4 == 3)
			method = 2;
		else if (sum4 == 0)
			method = 1;
		else if (sum == 1)
			method = 3;
		else
			method = 4;
		int i = 0;
		double total = 0;
		int desirableValue;
		boolean twoValues = false;
		// A total of 4k+2 or 4k+3 gives an odd-sized lower half, so Q1 is one value. For example,
		// total 6 gives (6+2)/4 = 2, the 2nd value; total 7 gives (7+1)/4 = 2.
		if (method == 2) {
			if (sum4 == 2)
				desirableValue = (int)(sum + 2)/4;
			else
				desirableValue = (int)(sum + 1)/4;
			while (i < arrays[1].length) {
				total += arrays[1][i];
				if (total >= desirableValue)
					break;
				else
					i++;
			}
		}
		else {
			// An even-sized lower half averages two positions. For example, total 8 averages the
			// 2nd and 3rd values, and total 5 gives (5-1)/4 = 1, averaging the 1st and 2nd. If the
			// running total passes the target, both positions fall in the same group, so that
			// single value is returned.
			if (method == 1)
				desirableValue = (int)sum/4;
			else if (method == 3)
				desirableValue = 1;
			else
				desirableValue = (int)(sum - 1)/4;
			while (i < arrays[1].length) {
				total += arrays[1][i];
				if (total > desirableValue)
					break;
				else if (total == desirableValue) {
					// a single data point has no neighbour to average with
					twoValues = sum != 1;
					break;
				}
				else
					i++;
			}
		}
		if (twoValues) {
			return ((arrays[0][i] + arrays[0][i + 1]) * 0.5);
		}
		else {
			return arrays[0][i];
		}
	}

	public static double median(double[] array) {
		double[] sortedArray = sort(array);
		return sortedMedian(sortedArray);
	}

	public static double sortedMedian(double[] array) {
		double Median;
		if (array.length % 2 == 0) { // if the size of the dataset is even
			Median = (array[(int)(array.length / 2)] + array[(int)(array.length / 2) - 1]) * 0.5;
		} else {
			Median = array[((array.length + 1) - 1) / 2];
		}
		return Median;
	}

	/**
	 * Weighted median. An even total such as 4 targets position 2 and averages it with position 3
	 * when a group ends exactly there. An odd total such as 5 targets position (5+1)/2 = 3.
	 */
	public static double median(double[] array, double[] occurrences) {
		double[][] arrays = sort(new double[][] {array, occurrences});
		double sum = sum(arrays[1]);
		boolean twoValues = false;
		int desirableValue = 0;
		int i = 0;
		double total = 0;
		int method = 1; // 1 meaning even number, 2 meaning odd number
		if (sum % 2 == 0)
			method = 1;
		else
			method = 2;
		if (method == 1) {
			desirableValue = (int)(sum/2);
			while (i < arrays[1].length) {
				total += arrays[1][i];
				if (total > desirableValue)
					break;
				else if (total == desirableValue) {
					twoValues = true;
					break;
				}
				else
					i++;
			}
		}
		else {
			desirableValue = (int)(sum + 1)/2;
			while (i < arrays[1].length) {
				total += arrays[1][i];
				if (total >= desirableValue) {
					twoValues = false;
					break;
				}
				else
					i++;
			}
		}
		if (twoValues) {
			return ((arrays[0][i] + arrays[0][i + 1]) * 0.5);
		}
		else {
			return arrays[0][i];
		}
	}

	public static double Q3(double[] array) {
		if (array.length == 1)
			return array[0];
		double[] sortedArray = sort(array);
		double[] upperSection;
		if (sortedArray.length % 2 == 0) // if the size of the dataset is even
			upperSection = Arrays.copyOfRange(sortedArray, (int)(sortedArray.length/2), sortedArray.length);
		else
			upperSection = Arrays.copyOfRange(sortedArray, (int)((sortedArray.length + 1)/2), sortedArray.length);
		return sortedMedian(upperSection);
	}

	/**
	 * Weighted upper quartile, matching Q3(double[]). For example, total 6 gives 8*3/4-1 = 5, the
	 * 5th value; total 7 gives 6; total 8 averages the 6th and 7th; total 5 gives 3+1 = 4,
	 * averaging the 4th and 5th.
	 */
	public static double Q3(double[] array, double[] occurrences) {
		double[][] arrays = sort(new double[][] {array, occurrences});
		double sum = sum(arrays[1]);
		double sum4 = sum % 4;
		int method;
		if (sum4 == 2 || sum4 == 3)
			method = 2;
		else if (sum4 == 0)
			method = 1;
		else if (sum == 1)
			method = 3;
		else
			method = 4;
		int i = 0;
		double total = 0;
		int desirableValue;
		boolean twoValues = false;
		if (method == 2) {
			if (sum4 == 2)
				desirableValue = (int)((sum + 2)*3/4) - 1;
			else
				desirableValue = (int)((sum + 1)*3/4);
			while (i < arrays[1].length) {
				total += arrays[1][i];
				if (total >= desirableValue)
					break;
				else
					i++;
			}
		}
		else {
			if (method == 1)
				desirableValue = (int)(3*sum/4);
			else
				desirableValue = ((int)((sum - 1) * 3 / 4)) + 1;
			while (i < arrays[1].length) {
				total += arrays[1][i];
				if (total > desirableValue)
					break;
				else if (total == desirableValue) {
					// a single data point has no neighbour to average with
					twoValues = sum != 1;
					break;
				}
				else
					i++;
			}
		}
		if (twoValues) {
			return ((arrays[0][i] + arrays[0][i + 1]) * 0.5);
		}
		else {
			return arrays[0][i];
		}
	}
	
	public static double max(double[] array) {
		double[] sortedArray = sort(array);
		return sortedArray[array.length - 1];
	}
	
	/**
	 * Values whose weight is zero are skipped when looking for the largest one.
	 */
	public static double max(double[] array, double[] occurrences) {
		double[][] arrays = sort(new double[][] {array, occurrences});
		int n = arrays[0].length - 1;
		while (n > -1)
			if (arrays[1][n] != 0)
				break;
			else
				n--;
		// all weights are zero: fall back to the first value
		if (n == -1)
			n = 0;
		return (arrays[0][n]);
	}

	public static double r(double[] xarray, double[] yarray) {
		// This is Pearson's r. yarray must be at least as long as xarray, because xarray.length is
		// used for both.
		return ( (sumxy(xarray, yarray)-xarray.length*mean(xarray)*mean(yarray)) / ( Math.sqrt(sumSquared(xarray)-xarray.length*mean(xarray)*mean(xarray)) * Math.sqrt(sumSquared(yarray)-xarray.length*mean(yarray)*mean(yarray)) ) );
	}

	public static double sumxy(double[] xarray, double[] yarray) {
		double sumx = 0;
		for (int n = 0; n < xarray.length; n++) {
			sumx += xarray[n] * yarray[n];
		}
		return sumx;
	}

	/**
	 * This is the population covariance, dividing by n rather than n - 1.
	 */
	public static double cov(double[] xarray, double[] yarray) {
		return (sumxy(xarray, yarray)/xarray.length)-mean(xarray)*mean(yarray);
	}

	/**
	 * This is a least-squares fit via the normal equations (A*A^T)^-1 * A * Y, where each row of A
	 * is one basis function. The result follows A's row order, so index 0 is the constant term
	 * from the row of ones and index 1 is the x coefficient.
	 */
	public static double[] linReg(double[] xarray, double[] yarray) throws Exception { // y = ax + b
		if (xarray.length == yarray.length && xarray.length >= 2 && yarray.length >= 2) {
			double[] array1 = new double[xarray.length];
			Arrays.fill(array1, 1.0);
			Matrix A = new Matrix(2, xarray.length);
			Matrix Y = new Matrix(1, xarray.length);
			Y.element[0] = yarray;
			Y = Y.transposed();
			A.element[0] = array1;
			A.element[1] = xarray;
			Matrix solution = Matrix.multiply(A, A.transposed());
			solution = Matrix.multiply(solution.inverse(), Matrix.multiply(A, Y));
			solution = solution.transposed();
			return solution.element[0];
		} else {
			throw new Exception();
		}
	}

	/**
	 * The coefficients come back as constant, x, then x^2, following A's rows.
	 */
	public static double[] quadReg(double[] xarray, double[] yarray) throws Exception { // y = ax^2 + bx + c
		if (xarray.length == yarray.length && xarray.length >= 3 && yarray.length >= 3) {
			double[] array1 = new double[xarray.length];
			Arrays.fill(array1, 1.0);
			Matrix A = new Matrix(3, xarray.length);
			Matrix Y = new Matrix(1, xarray.length);
			Y.element[0] = yarray;
			Y = Y.transposed();
			A.element[0] = array1;
			A.element[1] = xarray;
			A.element[2] = arrayPolly(xarray, 2);
			Matrix solution = Matrix.multiply(A, A.transposed());
			solution = Matrix.multiply(solution.inverse(), Matrix.multiply(A, Y));
			solution = solution.transposed();
			return solution.element[0];
		} else {
			throw new Exception();
		}
	}

	/**
	 * The coefficients come back as constant, x, x^2, then x^3.
	 */
	public static double[] cubeReg(double[] xarray, double[] yarray) throws Exception { // y = ax^3 + bx^2 + cx + d
		if (xarray.length == yarray.length && xarray.length >= 4 && yarray.length >= 4) {
			double[] array1 = new double[xarray.length];
			Arrays.fill(array1, 1.0);
			Matrix A = new Matrix(4, xarray.length);
			Matrix Y = new Matrix(1, xarray.length);
			Y.element[0] = yarray;
			Y = Y.transposed();
			A.element[0] = array1;
			A.element[1] = xarray;
			A.element[2] = arrayPolly(xarray, 2);
			A.element[3] = arrayPolly(xarray, 3);
			Matrix solution = Matrix.multiply(A, A.transposed());
			solution = Matrix.multiply(solution.inverse(), Matrix.multiply(A, Y));
			solution = solution.transposed();
			return solution.element[0];
		} else {
			throw new Exception();
		}
	}

	/**
	 * This fits ln y = ln a + b x, then exponentiates the first coefficient to recover a. Every y
	 * must be positive or arrayLn throws.
	 */
	public static double[] expReg(double[] xarray, double[] yarray) throws Exception { // y = ae^bx
		if (xarray.length == yarray.length && xarray.length >= 2 && yarray.length >= 2) {
			double[] array1 = new double[xarray.length];
			Arrays.fill(array1, 1.0);
			Matrix A = new Matrix(2, xarray.length);
			Matrix Y = new Matrix(1, xarray.length);
			Y.element[0] = arrayLn(yarray);
			Y = Y.transposed();
			A.element[0] = array1;
			A.element[1] = xarray;
			Matrix solution = Matrix.multiply(A, A.transposed());
			solution = Matrix.multiply(solution.inverse(), Matrix.multiply(A, Y));
			solution.element[0][0] = Math.exp(solution.element[0][0]);
			solution = solution.transposed();
			return solution.element[0];
		} else {
			throw new Exception();
		}
	}

	/**
	 * This fits ln y = ln a + b ln x, so both x and y must be positive.
	 */
	public static double[] powReg(double[] xarray, double[] yarray) throws Exception { // y = ax^b
		if (xarray.length == yarray.length && xarray.length >= 2 && yarray.length >= 2) {
			double[] array1 = new double[xarray.length];
			Arrays.fill(array1, 1.0);
			Matrix A = new Matrix(2, xarray.length);
			Matrix Y = new Matrix(1, xarray.length);
			Y.element[0] = arrayLn(yarray);
			Y = Y.transposed();
			A.element[0] = array1;
			A.element[1] = arrayLn(xarray);
			Matrix solution = Matrix.multiply(A, A.transposed());
			solution = Matrix.multiply(solution.inverse(), Matrix.multiply(A, Y));
			solution.element[0][0] = Math.exp(solution.element[0][0]);
			solution = solution.transposed();
			return solution.element[0];
		} else {
			throw new Exception();
		}
	}

	/**
	 * Every x must be positive, and the result is {a, b}.
	 */
	public static double[] lnReg(double[] xarray, double[] yarray) throws Exception { // y = a + b ln(x)
		if (xarray.length == yarray.length && xarray.length >= 2 && yarray.length >= 2) {
			double[] array1 = new double[xarray.length];
			Arrays.fill(array1, 1.0);
			Matrix A = new Matrix(2, xarray.length);
			Matrix Y = new Matrix(1, xarray.length);
			Y.element[0] = yarray;
			Y = Y.transposed();
			A.element[0] = array1;
			A.element[1] = arrayLn(xarray);
			Matrix solution = Matrix.multiply(A, A.transposed());
			solution = Matrix.multiply(solution.inverse(), Matrix.multiply(A, Y));
			solution = solution.transposed();
			return solution.element[0];
		} else {
			throw new Exception();
		}
	}

	/**
	 * Throws "domainerror" on any value <= 0 before taking the log.
	 */
	private static double[] arrayLn(double[] array) throws Exception {
		double[] ln = new double[array.length];
		for (int n = 0; n < array.length; n++) {
			if (array[n] <= 0) {
				throw new Exception("domainerror");
			}
			ln[n] = Math.log(array[n]);
		}
		return ln;
	}

	private static double[] arrayPolly(double[] array, int exponent) {
		double[] newArray = new double[array.length];
		for (int n = 0; n < array.length; n++) {
			newArray[n] = Math.pow(array[n], exponent);
		}
		return newArray;
	}
	
	/**
	 * For example, roundDP(3.14159, 2) gives p = 100, then 314.159 rounds to 314, giving 3.14.
	 * NaN, infinities and magnitudes of 1e20 or more with places >= 0 are returned unchanged.
	 */
	public static double roundDP(double d, int places) {
		double p = (double) Math.round(Math.pow(10, places));
		if (!Double.isNaN(d) && !Double.isInfinite(d)) {
			if ((d < 1e20 && d > -1e20) || places < 0) {
				d = d * p;
				d = (double) Math.round(d);
				d = d / p;
			}
		}
        return d;
	}

	public static double roundSF(double d, int places) {
		if (!Double.isNaN(d) && !Double.isInfinite(d)) {
			// The precision is a count of significant digits, with HALF_UP rounding applied to the
			// exact binary value of d. For example, 123.456 with 2 digits gives 1.2E+2, which is
			// 120.0.
			BigDecimal decimal = new BigDecimal(d, new MathContext(places));
			decimal = decimal.stripTrailingZeros();
			d = decimal.doubleValue();
		}
		return d;
	}

	/**
	 * Confidence is a percentage. For example, 95 becomes 0.95 and then 0.975, the upper quantile
	 * for a two-sided interval with n - 1 as the second argument. The half-width is multiplier *
	 * stdDev / sqrt(n).
	 */
	public static double[] confidenceInterval(double mean, double stdDev, double n, double confidence) {
		confidence = confidence / 100;
		confidence = confidence + ((1 - confidence) * 0.5);
		double multiplier = inverseTDistribution(confidence, n-1);
		double[] CI = new double[]{mean-multiplier*stdDev/Math.sqrt(n), mean+multiplier*stdDev/Math.sqrt(n)};
		return CI;
	}

	public static double goodnessOfFitTest(double[] observed, double[] expected) {
		double freqobserved = 0;
		double freqexpected = 0;
		for (int n = 0; n < observed.length; n++) {
			freqexpected += expected[n];
			freqobserved += observed[n];
		}
		// Expected counts are scaled so their total matches the observed total. For example,
		// observed total 50 against expected total 100 gives a ratio of 0.5.
		double ratio = freqobserved / freqexpected;
		double chi = 0;
		for (int n = 0; n < observed.length; n++) {
			chi += ((observed[n] - expected[n] * ratio) * (observed[n] - expected[n] * ratio)) / (expected[n] * ratio);
		}
		return 1 - x2Distribution(observed.length - 1, 0, chi);
	}

	/**
	 * This treats the arrays as the two rows of a 2 x k table. Each expected count is the column
	 * total times the row total divided by the grand total.
	 */
	public static double testForIndependence(double[] firstcategory, double[] secondcategory) {
		double[] firstcategoryexpected = new double[firstcategory.length];
		double[] secondcategoryexpected = new double[secondcategory.length];
		double[] total = new double[firstcategory.length];
		double I = 0;
		double II = 0;
		for (int n = 0; n < firstcategory.length; n++) {
			I += firstcategory[n];
			II += secondcategory[n];
			total[n] = firstcategory[n] + secondcategory[n];
		}
		double grandTotal = I + II;
		for (int n = 0; n < firstcategory.length; n++) {
			firstcategoryexpected[n] = (total[n] * I / grandTotal);
			secondcategoryexpected[n] = (total[n] * II / grandTotal);
		}
		double chi = 0;
		for (int n = 0; n < firstcategory.length; n++) {
			chi = chi + ((firstcategory[n] - firstcategoryexpected[n]) * (firstcategory[n] - firstcategoryexpected[n]) / firstcategoryexpected[n]) + (((secondcategory[n] - secondcategoryexpected[n]) * (secondcategory[n] - secondcategoryexpected[n])) / secondcategoryexpected[n]);
		}
		return 1 - x2Distribution(firstcategory.length - 1, 0, chi);
	}

	/**
	 * This fills impWVals[x][y][z] for x in first..last inclusive and for y and z in 0..n
	 * inclusive, giving n+1 grid points per axis. Each runnable writes only its own x slab, so the
	 * grid can be split across runnables by x ranges that don't overlap.
	 */
	public static class impWValuesRunnable implements Runnable {

		int[] equation;
		double[] equationNumbers;
		int DRGState;
		double x1;
		double y1;
		double z1;
		double deltax;
		double deltay;
		double deltaz;
		int first;
		int last;
		int n;
		double[][][] impWVals;

		public impWValuesRunnable(int[] equation, double[] equationNumbers, int DRGState, double x1, double deltax,
								  double y1, double deltay, double z1, double deltaz, int first, int last, int n,
								  double[][][] impWVals) {
			this.equation = equation;
			this.equationNumbers = equationNumbers;
			this.DRGState = DRGState;
			this.x1 = x1;
			this.y1 = y1;
			this.z1 = z1;
			this.deltax = deltax;
			this.deltay = deltay;
			this.deltaz = deltaz;
			this.first = first;
			this.last = last;
			this.n = n;
			this.impWVals = impWVals;
		}

		@Override
		public void run() {
			SignStack signStack = new SignStack();
			signStack.stack = equation;
			DoubleStack DStack = new DoubleStack();
			DStack.stack = equationNumbers;
			DoubleStack stack = new DoubleStack();
			SignStack Signstack = new SignStack();
			for (int x = first; x < last + 1; x++) {
				for (int y = 0; y < n + 1; y++) {
					for (int z = 0; z < n + 1; z++) {
						stack.superClear();
						Signstack.superClear();
						// Stack pointers and lengths are restored before every point, so state
						// left by the previous evaluation does not carry over.
						signStack.nullPoint = 0;
						signStack.length = equation.length;
						signStack.pointer = equation.length - 1;
						DStack.nullPoint = 0;
						DStack.length = equationNumbers.length;
						DStack.pointer = equationNumbers.length - 1;
						try {
							impWVals[x][y][z] = EquationCalculationAlgorithm.calculateStack(signStack, DStack, stack,
									Signstack, DRGState, x1 + x * deltax, y1 + y * deltay, z1 + z * deltaz);
						} catch (Exception e) {
							// A point that fails to evaluate is stored as NaN rather than stopping
							// the grid.
							impWVals[x][y][z] = Double.NaN;
						}
						// This is checked after each point. On stop, the cells not yet reached
						// keep their earlier contents.
						if (Main3DGraphActivity.stop)
							return;
					}
				}
			}
		}
	}

}
