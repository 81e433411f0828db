package zaltara.graphiccalculator;
import java.math.BigInteger;
import java.util.Random;
import java.util.Arrays;
import java.math.BigDecimal;
import java.math.MathContext;

public class Functions
{
	/**
	 * Multiplies two words modulo 2^logicBits, using BigInteger so the full product never
	 * overflows a long before the reduction. Example with logicBits 8: 20 × 15 = 300, and 300 mod
	 * 256 gives 44. BigInteger.mod returns a non-negative value, so negative inputs come back in
	 * the range 0 to 2^logicBits − 1.
	 */
	public static long multiply(long a, long b) {
	    BigInteger A = BigInteger.valueOf(a);
	    BigInteger B = BigInteger.valueOf(b);
	    BigInteger M = BigInteger.valueOf(1L << MainActivity.logicBits);
	    return A.multiply(B).mod(M).longValue();
	}

	/**
	 * Raises a to the power b modulo 2^logicBits with modPow, which reduces at every squaring step
	 * so large exponents stay cheap. Example with logicBits 8: 3^5 = 243 stays 243, while 2^9 =
	 * 512 reduces to 0. A negative b makes modPow look for an inverse of a, which exists only for
	 * odd a, and throws ArithmeticException otherwise.
	 */
	public static long power(long a, long b) {
		BigInteger A = BigInteger.valueOf(a);
	    BigInteger B = BigInteger.valueOf(b);
	    BigInteger M = BigInteger.valueOf(1L << MainActivity.logicBits);
	    return A.modPow(B,M).longValue();
	}

	/**
	 * Flips the low logicBits bits by XOR with a mask of that many ones; bits above the mask are
	 * left as they were. Example with logicBits 8: not(0b00001111) gives 0b11110000, that is 240.
	 */
	public static long not(long a){
		long mask = (1L << MainActivity.logicBits) - 1L;
		return a ^ mask;
	}

	/**
	 * Real power that also handles a negative base with a fractional exponent, a case where
	 * Math.pow alone returns NaN.
	 */
	public static double power(double num, double power)
	{
		// Math.pow covers every other case; only a negative base with a non-integer exponent needs
		// the odd-root search below.
		if(num<0 && power%1!=0)
		{
			//Find the smallest odd root that makes the exponent whole
			boolean found = false;
			double pow = 0;
			double root = 0;
			// Tries odd denominators n = 3, 5, 7 … below 10000 and stops at the first one that
			// makes pow = n·power a whole number. Example: power 2/3 gives n 3 and pow 2. An
			// exponent such as 0.5 never becomes whole for an odd n, so the search ends without a
			// match.
			for(int n=3; n<10000; n+=2)
			{
				pow= n*power;
				if(pow%1==0)
				{
					found = true;
					root=n;
					break;
				}
			}
			
			// Without an odd root the real result does not exist, so NaN is returned.
			if(!found)
				return Double.NaN;
			
			// Takes the real odd root of the negative base, −(|num|^(1/root)), then raises it to
			// the whole number pow. Example num −8, power 2/3: the root is −2 and (−2)^2 gives 4;
			// with power 1/3, pow is 1 and the result is −2.
			return  Math.pow(-Math.pow(-num, 1/root), pow);
		}
		else
		{
			return Math.pow(num, power);
		}
	}

	/**
	 * Trades reach for speed: an exponent whose smallest odd denominator is 1000 or more returns
	 * NaN here, while power(double,double) keeps searching up to 9999.
	 */
	public static double quickPower(double num, double power)
	{
		//Same as power, with a shorter search for the odd root
		if(num<0 && power%1!=0)
		{
			boolean found = false;
			double pow = 0;
			double root = 0;
			// The search bound is 1000, so denominators 3 to 999 are tried.
			for(int n=3; n<1000; n+=2)
			{
				pow= n*power;
				if(pow%1==0)
				{
					found = true;
					root=n;
					break;
				}
			}
			
			if(!found)
				return Double.NaN;
			
			return  Math.pow(-Math.pow(-num, 1/root), pow);
		}
		else
		{
			return Math.pow(num, power);
		}
	}
	
	/**
	 * Returns var! as a double, computed exactly with BigInteger and converted once at the end.
	 */
	public static double factorial(double var)
	{
		// The clamp comes before the whole-number check, so any argument above 200, whole or not,
		// is treated as 200. Since 171! already exceeds Double.MAX_VALUE, doubleValue turns
		// results from 171 upward into Infinity.
		if(var>200)
			var = 200; //Restrict size of the integer by cutting off above 200
		
		// Only non-negative whole numbers pass; fractions and negatives give NaN.
		if(var%1!=0 || var<0)
			return Double.NaN;
		if(var==0)
			return 1;
		
		BigInteger fact = new BigInteger(Integer.toString(1));
		
		// The bound var+0.5 keeps a whole-valued double inclusive: for 5.0, i runs 2, 3, 4, 5 and
		// the product is 120.
		for(int i=2; i<var+0.5;i++)
		{
			fact = fact.multiply(new BigInteger(Integer.toString(i)));
		}
				
		return fact.doubleValue();
	}
	
	/**
	 * Inverse hyperbolic sine, ln(x + sqrt(1+x²)).
	 */
	public static double arcsinh(double x)
	{
		// For negative x it uses asinh(x) = −asinh(−x). That keeps the log argument away from
		// sqrt(1+x*x)+x, a difference of two nearly equal numbers that loses all precision for
		// large negative x.
		if(x<0)
			return Math.log(Math.sqrt(1+x*x)-x)*-1;
		return Math.log(Math.sqrt(1+x*x)+x);
	}
	
	/**
	 * Inverse hyperbolic cosine, ln(x + sqrt(x²−1)); every x below 1 gives NaN, either from the
	 * square root or from the log of a negative sum.
	 */
	public static double arccosh(double x)
	{
		return Math.log(Math.sqrt(x*x-1)+x);
	}
	
	/**
	 * Inverse hyperbolic tangent, half of ln((1+x)/(1−x)); x = 1 and x = −1 give positive and
	 * negative Infinity, and |x| > 1 gives NaN from the log of a negative quotient.
	 */
	public static double arctanh(double x)
	{
		return Math.log((1+x)/(1-x))*0.5;
	}
	
	/**
	 * Binomial coefficient C(n, r), computed exactly in BigInteger and returned as a double.
	 */
	public static double nCr(double n, double r)
	{
		BigInteger fact = new BigInteger(Integer.toString(1));
		
		int f, k;
			
		
		// Arguments must be whole, non-negative, at most 2,000,000,000 so the int casts below
		// hold, and with r ≤ n; anything else gives NaN.
		if(r>n)
			return Double.NaN;
		
		if(r%1!=0 || r<0 || n>2000000000)
			return Double.NaN;
		
		if(n%1!=0 || n<0|| r>2000000000)
			return Double.NaN;
		
		// When both r and n−r exceed 600 the coefficient is at least C(1202, 601), around 10^360
		// and far beyond Double.MAX_VALUE, so Infinity is returned without the big multiplication.
		if(r>600 && n-r>600)
			return Double.POSITIVE_INFINITY;
		
		f = (int)r;
		k = (int)n;
		
		// Cancels the larger of r! and (n−r)! against n!, so only the smaller count of factors is
		// multiplied. Example n 5, r 3: r exceeds 5/2, so the loop multiplies 4·5 = 20 and the
		// division by (5−3)! = 2 gives 10.
		if(f>k/2){
			for(int i=f+1; i<k+1;i++)
	    	{
	    		fact = fact.multiply(new BigInteger(Integer.toString(i)));
	    	}
	    
			//Fact is num/(k-f)!
			fact = fact.divide(factorial(k-f));
		}else{
			// Example n 5, r 2: the factors 4·5 = 20 are divided by 2! to give 10 again. Both
			// branches divide by the BigInteger factorial(int) overload, so the division is exact.
			for(int i=k-f+1; i<k+1;i++)
	    	{
	    		fact = fact.multiply(new BigInteger(Integer.toString(i)));
	    	}
	    
			fact = fact.divide(factorial(f));
		}
				
		// doubleValue gives Infinity whenever the coefficient passes the double range, which can
		// still happen with r or n−r at 600 or below when n is large.
		return fact.doubleValue();
	}
		
	/**
	 * Ordered selections n!/(n−r)!, built as the product (n−r+1)·…·n. Example n 5, r 2: 4·5 = 20.
	 */
	public static double nPr(double n, double r)
	{
		BigInteger fact = new BigInteger(Integer.toString(1));
		int f, k;
			
		// Same input rules as nCr: whole, non-negative, r ≤ n and both at most 2,000,000,000,
		// otherwise NaN.
		if(r>n)
			return Double.NaN;
		
		if(r%1!=0 || r<0 || n>2000000000)
			return Double.NaN;
		
		if(n%1!=0 || n<0|| r>2000000000)
			return Double.NaN;
		
		// With more than 200 factors the product is at least 201!, already past Double.MAX_VALUE,
		// so Infinity is returned directly.
		if(r>200)
			return Double.POSITIVE_INFINITY;
		
		f = (int)r;
		k = (int)n;
		
		
		// r = 0 leaves the loop empty, so nPr(n, 0) is 1.
		for(int i=k-f+1; i<k+1;i++)
    	{
    		fact = fact.multiply(new BigInteger(Integer.toString(i)));
    	}
				
		return fact.doubleValue();
	}
	
	/**
	 * Real nth root, extended to negative radicands when the index is odd.
	 */
	public static double nthRoot(double num, double root)
	{
		// A positive odd index with a negative num takes the negated branch, so the cube root of
		// −8 is −(8^(1/3)) = −2. root%2 is −1 for a negative odd index such as −3, so that case
		// goes to Math.pow and gives NaN for a negative num; even indices with a negative num give
		// NaN the same way.
		if(!(root%2==1 && num<0))
		{
			return Math.pow(num, 1/root);
		}else{
			return -Math.pow(-num, 1/root);
		}

	}
	
	/**
	 * Logarithm of num to the given base by the change-of-base quotient ln(num)/ln(base). Example
	 * base 2, num 8: 2.0794/0.6931 = 3.
	 */
	public static double logn(double base, double num)
	{
		// num 0 returns NaN instead of the −Infinity the quotient would give; base 1 makes the
		// divisor 0, so the result is infinite, or NaN when num is also 1.
		if(num==0)
			return Double.NaN;
		else
			return Math.log(num)/Math.log(base);
	}

	/**
	 * Uniform random whole number between the two bounds, both included, returned as a double.
	 */
	public static double randomint(double num1, double num2)
	{
		// The swap lets the bounds arrive in either order.
		if(num1>num2)
		{
			double temp = num2;
			num2 = num1;
			num1 = temp;
		}
		
		// The casts cut fractions toward zero, so bounds 1.9 and 6.2 behave as 1 and 6.
		long min = (long)num1;
		//Add 1 to make the top value inclusive
	    long max = ((long)num2) + 1;

	    long randomNum = 0;
	    long bound = 0;
	    long rem = 0;
	    
	    Random rng = new Random();
	    
	    // randomNum − rem is the start of the block of bound consecutive values that holds
	    // randomNum. If adding bound − 1 to it passes Long.MAX_VALUE, the sum wraps negative,
	    // which shows that block is cut short, so the draw is repeated.
	    do{
	    	randomNum = rng.nextLong();
		    
		    //Clear the sign bit
		    randomNum = randomNum << 1;
		    // The shift pair leaves randomNum between 0 and Long.MAX_VALUE, so % gives a
		    // non-negative remainder.
		    randomNum = randomNum >>> 1; 
		    
		    // bound counts the possible results. Example bounds 1 and 6: min 1, max 7, bound 6, so
		    // rem is 0 to 5 and the result 1 to 6.
		    bound = max - min;
		    rem = randomNum % bound;
	    	
	    	//Reject values from the incomplete last block so that the result is unbiased
	    }while(randomNum - rem + (bound-1) < 0);
	    
	    return rem + min;
	}
	
	/**
	 * Binomial draw: the number of successes in r trials with success probability p. Above 10,000
	 * trials it draws from a normal with mean rp and variance rp(1−p) and rounds to a whole number
	 * instead of simulating each trial.
	 */
	public static double randomnbinomial(double r, double p)
	{
		//Use normal distribution for big datasets
		if(r>10000)
			return (double)Math.round(randomnormal(r*p, r*p*(1-p)));
		
		double rand = 0;
		int number_of_successes = 0;
		
		// r is truncated, so 7.9 trials run as 7.
		int number_of_trials = (int)(r);
		
		Random rng = new Random();
		
		for(int i=0;i<number_of_trials;i++)
		{
			rand = rng.nextDouble();
			// nextDouble is uniform on [0, 1), so each trial succeeds with probability p; p ≤ 0
			// never succeeds and p ≥ 1 succeeds on every trial.
			if(rand<p)
				number_of_successes++;
		}
		
		return (double)number_of_successes;
	}

	/**
	 * Normal draw: nextGaussian gives a standard normal value, scaled by the standard deviation
	 * sqrt(variance) and shifted by the mean. A negative variance makes the deviation NaN.
	 */
	public static double randomnormal(double mean, double variance)
	{
		double std_dev = Math.sqrt(variance);
		Random rng = new Random();
		return rng.nextGaussian()*std_dev+mean;
	}
	
	/**
	 * Poisson draw by multiplying uniform numbers until the product falls below e^(−mean); one
	 * less than the count of factors is the result. For means above 10,000 it takes a rounded
	 * normal draw with mean and variance both equal to the mean.
	 */
	public static double randompoisson(double mean)
	{	//Use normal distribution for very big dataset
		if(mean>10000)
			return Math.round(randomnormal(mean,mean));
		
		int k=0;
		// Instead of comparing with e^(−mean), which underflows for large means, product is
		// multiplied by e^mean in pieces and compared with 1.
		double product = 1;
		
		Random rng = new Random();
		do
		{
			k++;
			product *= rng.nextDouble();
			
			// Whenever product drops below e and some mean is left, it is scaled up by e^500 or by
			// e^(remaining mean), so product never underflows and e^mean is never formed whole (it
			// overflows a double once mean passes about 709). Example mean 1200: pieces of 500,
			// 500 and 200, after which mean is set to −1 to mark the budget as spent.
			if(product<Math.E && mean>0)
			{
				if(mean>500)
				{
					product *= Math.pow(Math.E, 500);
					mean -= 500;
				}else{
					product *= Math.pow(Math.E, mean);
					mean = -1;
				}
			}
		}while(product>1);
		
		// k includes the factor that brought product to 1 or below, so k − 1 factors stayed above.
		// Mean 0 returns 0 after a single draw.
		return (double)(k-1);
	}
	
	/**
	 * Uniform real number between the two bounds, given in either order.
	 */
	public static double randomUniform(double low, double high)
	{
		double temp = 0; 
		// After this block low holds the larger bound and high the smaller, so the result lies in
		// [smaller, larger). Equal bounds return that value.
		if(!(low>high))
		{
			temp = low;
			low = high;
			high = temp;
		}
		double rand;

		Random rng = new Random();
		rand = (rng.nextDouble()*(low-high))+high;
		
		return rand;
	}
	
	/**
	 * Exponential draw by inverting the distribution function: −ln(1−U)/λ for U uniform on [0, 1).
	 * Example U 0.5, λ 2: ln 0.5/−2 ≈ 0.3466.
	 */
	public static double randomExponential(double lambda)
	{
		Random rng = new Random();
		double n = rng.nextDouble();
		
		//Avoid taking the log of 0
		if(n==1.0)
			n=0.999999999999999;
		
		return Math.log(1 - n)/-lambda;
	}
	
	//Statistics stuff
	//Normal
	public static double normal(double mean, double variance, double lower, double upper) throws Exception
	{
		// Probability that a normal value with this mean and variance falls between lower and
		// upper; the bounds are standardised and passed to standardNormal. Reversed bounds or a
		// negative variance throw "matherror".
		if(lower>upper || variance<0)
			throw new Exception("matherror");
		
		// Equal bounds return the density at that point rather than a zero-width probability: the
		// standard density divided by the standard deviation.
		if(lower==upper)
		{
			lower = (lower-mean)/Math.sqrt(variance);
			return 1/Math.sqrt(variance)*standardNormalPdf(lower);
		}
		
		// Standardising uses z = (x − mean)/sd. Example mean 100, variance 225: bounds 85 and 115
		// become −1 and 1, giving about 0.6827.
		lower = (lower-mean)/Math.sqrt(variance);
		upper = (upper-mean)/Math.sqrt(variance);
		return standardNormal(lower,upper);
	}
	
	/**
	 * Area under the standard normal curve from lower to upper by composite Simpson's rule on 2000
	 * equal subintervals.
	 */
	public static double standardNormal(double lower, double upper)
	{
		// Bounds are clipped to ±40, where e^(−x²/2) has already underflowed to 0, so infinite
		// bounds become finite and the step stays finite.
		if(lower<-40)
			lower=-40;
		if(lower>40)
			lower=40;
		if(upper<-40)
			upper=-40;
		if(upper>40)
			upper=40;
		
		double simpsogram = 0;
		
		// step is negative when upper is below lower, so reversed bounds give the negated area.
		double step = ((upper-lower)/2000);
		
		//Initial
		simpsogram+=Math.pow(Math.E,-0.5*lower*lower);

		//Final
		simpsogram+=Math.pow(Math.E,-0.5*upper*upper);
		
		//Do for the rest
		for(int x=1; x<2000; x++)
		{
			// Interior points take Simpson weights 4 at odd indices and 2 at even ones; the two
			// ends added above take weight 1. Example from −1.96 to 1.96: step is 0.00196 and the
			// result is close to 0.95.
			if(x%2==1)
				simpsogram+= 4*Math.pow(Math.E,-0.5*(x*step+lower)*(x*step+lower));
			if(x%2==0)
				simpsogram+= 2*Math.pow(Math.E,-0.5*(x*step+lower)*(x*step+lower));
				
		}
		
		// Multiplying by step/3 completes Simpson's rule, and 1/sqrt(2π) turns the integral of
		// e^(−x²/2) into a probability.
		simpsogram*=step/3;
		
		simpsogram*=1/Math.sqrt(2*Math.PI);
		
		return simpsogram;

	}
	
	/**
	 * Standard normal density e^(−x²/2)/sqrt(2π); at 0 it is about 0.3989.
	 */
	public static double standardNormalPdf(double x){
		return 1/Math.sqrt(2*Math.PI)*Math.exp(-(x*x)/2);
	}
	
	/**
	 * Normal density for a mean and a standard deviation sd, evaluated as exp(−½·ln(2π·sd²) −
	 * (x−mean)²/(2·sd²)). Example mean 0, sd 1, x 0: exp(−0.9189) ≈ 0.3989.
	 */
	public static double normalPdf(double mean, double sd, double x) {
		double variance = sd*sd;
		double exp = Math.exp(-0.5*Math.log(2*Math.PI*variance)-(x-mean)*(x-mean)/(2*variance));
		return exp;
	}
	
	/**
	 * Normal quantile: the standard quantile scaled by sqrt(variance) and shifted by the mean.
	 * Probabilities 0 and 1 map to the infinities directly, since the bounded search below cannot
	 * reach them.
	 */
	public static double inverseNormal(double mean, double variance, double x){
		
		if(x==0)
			return Double.NEGATIVE_INFINITY;
		if(x==1)
			return Double.POSITIVE_INFINITY;
		return inverseStandardNormal(x)*Math.sqrt(variance) + mean;
	}
	
	/**
	 * Bisection for the z whose area standardNormal(−10, z) is within 1e−7 of x, starting from
	 * [−10, 10]; −10 replaces −∞ as the lower limit because the area below it is negligible. x
	 * must lie strictly between 0 and 1 for the loop to reach the tolerance. Example x 0.5: the
	 * first midpoint is 0, whose area is 0.5, so 0 returns at once.
	 */
	public static double inverseStandardNormal(double x){
		double a = -10;
		double b = 10;
		
		while(true){
			double sample = (a + b) / 2;
			double bounds = standardNormal(-10, sample);
			// The answer is rounded to 10 significant figures and then to 10 decimal places.
			if(bounds - x < 0.0000001 && bounds - x > -0.0000001)
				return roundDP(roundSF(sample, 10),10);
			if(bounds<x)
				a = sample;
			// (a + b)/2 equals sample here, so both branches halve the bracket.
			if(bounds>x)
				b = (a + b) / 2;
		}
	}
	
	//Binomial
	public static double binomial(double n, double p, double x, double y) throws Exception
	{
		// P(x ≤ X ≤ y) for X binomial with n trials and success probability p. With p 0 all mass
		// sits at 0 and with p 1 at n, so those cases only test whether the range covers that
		// point; handling them here also keeps log(p) and log(1−p) finite below.
		if(p==0){
			if(x<=0 && y>=0)
				return 1;
			else
				return 0;
		}
		if(p==1){
			if(x<=n && y>=n)
				return 1;
			else
				return 0;
		}
		
		double total = 0;
		
		// Clips the range to 0..n; a range lying wholly outside it gives 0.
		if(x<0)
			x=0;
		if(x>n)
			return 0;
		if(y<0)
			return 0;
		if(y>n)
			y = n;
		
		// Wide ranges, or n above 10^9, use the normal approximation with mean np and variance
		// np(1−p), widening each bound by 0.5 as a continuity correction.
		if(y-x > 10000 || n>1000000000){
			double mean = n*p;
			return normal(mean, mean*(1-p), x-0.5, y+0.5);
		}
		
		// Each term is the binomial probability built in logs, ln n! − ln (n−i)! − ln i! + i·ln p
		// + (n−i)·ln(1−p), then exponentiated, so huge factorials never appear. Example n 4, p
		// 0.5, x 1, y 2: 4/16 + 6/16 = 0.625. A fractional x starts at its truncation, and i runs
		// while i ≤ y.
		for(int i=(int)x;i<y+1;i++)
		{
			total += Math.exp(lnFact((int)n) - lnFact((int)n - i) - lnFact(i) + i*Math.log(p) + (n-i)*Math.log(1-p));
		}

		return total;
	}
	
	/**
	 * Binomial probability of exactly x successes, x being rounded to the nearest whole number
	 * first.
	 */
	public static double binomialPDF(double n, double p, double x1){
		double x = x1;
		//Only round where it gives no precision loss for large numbers
		if(x1<Long.MAX_VALUE)
			x = Math.round(x1);
		if(p==0)
		{
			if(x==0)
				return 1;
			return 0;
		}
		if(p==1)
		{
			if(x==n)
				return 1;
			return 0;
		}
		
		// Values outside 0..n have probability 0.
		if(x<0||x>n)
			return 0;
		
		// For n above 10^9 the density of the approximating normal, mean np and standard deviation
		// sqrt(np(1−p)), is returned.
		if(n>1000000000){
			double variance = n*p*(1-p);
			double mean = n*p;
			try{
				return normalPdf(mean, Math.sqrt(variance), x);
			}catch(Exception ex){
				return Double.NaN;
			}
		}
		
		// Same log-space formula as binomial, for a single term. Example n 10, p 0.5, x 5:
		// 252/1024 ≈ 0.2461.
		return Math.exp(lnFact((int)n) - lnFact((int)(n-x)) - lnFact((int)x) + x*Math.log(p) + (n-x)*Math.log(1-p));
		
	}
	
	//Poisson
	public static double poisson(double lambda, double x, double y) throws Exception
	{
		// P(x ≤ X ≤ y) for X Poisson with mean lambda, taken as poissonCdf(y) − poissonCdf(x − 1).
		double total = 0;
		
		// With lambda 0 all mass sits at 0; returning early keeps Math.log(lambda) in poissonCdf
		// from being −Infinity.
		if(lambda==0)
		{
			if(x<=0 && y>=0)
				return 1;
			else
				return 0;
		}
		
		if(x<0)
			x=0;
		if(y<0)
			return 0;
		// An infinite upper bound becomes Double.MAX_VALUE; poissonCdf then ends its sum once
		// terms underflow to 0.
		if(y==Double.POSITIVE_INFINITY)
			y = Double.MAX_VALUE;
		if(lambda==0)
			return total;
		
		// Large means switch to the normal approximation with mean and variance lambda and a 0.5
		// continuity correction on each bound.
		if(((lambda>10000 && y>10000)) || lambda > 1000000000)
			return normal(lambda, lambda, x-0.5, y+0.5);
		
		double lower = 0, upper = 0;
		// x 0 leaves lower at 0, so the tail from 0 is counted in full. Example lambda 2, x 1, y
		// 2: e^(−2)·(2 + 2) ≈ 0.5413.
		if(x!=0)
			lower = poissonCdf(lambda, x-1);
		
		upper = poissonCdf(lambda, y);
		
		return upper - lower;
	}
	
	/**
	 * Poisson distribution function P(X ≤ y), summing the probabilities e^(−λ)·λ^i/i! in log form.
	 */
	private static double poissonCdf(double lambda, double y)
	{
		double poisson = 0, log;
		
		int start = 0;
		
		// The first loop runs from 0 to the smaller of y and lambda, where the terms still rise
		// towards the mode; the second continues past lambda, where they fall.
		if(lambda>y)
			start = (int)y;
		else
			start = (int)lambda;
		
		for(int i=0; i<start+1; i++){
			log = Math.log(lambda);
			poisson += Math.exp(i*log - lambda -lnFact(i));
		}
		
		for(int i=start+1; i<y+1; i++){
			log = Math.log(lambda);
			double div = Math.exp(i*log - lambda -lnFact(i));
			// A term that has underflowed to 0 past the mode leaves a negligible tail, so 1 is
			// returned. This is also what ends the loop when y is Double.MAX_VALUE.
			if(div==0)
				return 1;
			poisson += div;
		}
		
		// Rounding can push the sum slightly above 1, so it is capped.
		if(poisson>1)
			return 1;
		
		return poisson;
	}
	
	/**
	 * Poisson probability of exactly x events, e^(x·ln λ − λ − ln x!), with x rounded to the
	 * nearest whole number first.
	 */
	public static double poissonPDF(double lambda, double x1){
		double x = x1;
		
		//Only round where it gives no precision loss for large numbers
		if(x1<Long.MAX_VALUE)
			x = Math.round(x1);
		if(lambda==0)
		{
			if(x==0)
				return 1;
			return 0;
		}

		if(x<0)
			return 0;
		
		// Beyond 10^9 the density of the normal approximation (mean λ, standard deviation sqrt(λ))
		// is taken half a unit left of x.
		if(x>1000000000){
			try{
				return normalPdf(lambda, Math.sqrt(lambda), x-0.5);
			}catch(Exception ex){
				return Double.NaN;
			}
		}
		
		// Example lambda 3, x 2: e^(2·1.0986 − 3 − 0.6931) ≈ 0.2240.
		return Math.exp(x*Math.log(lambda) - lambda - lnFact((int)x));	
	}
	
	/**
	 * Student t probability between x and y: each bound's distribution function comes from the
	 * regularised incomplete beta I_{df/(t²+df)}(df/2, ½), and the difference is returned.
	 */
	public static double tDistribution(double df, double x, double y){
		
		double low = 0, high = 0, beta = 0;
		
		// Equal bounds return the density at that point.
		if(x==y)
			return tPDF(x, df);
		
		// Above 10^7 degrees of freedom the t distribution is treated as standard normal.
		if(df>10000000)
			return standardNormal(x, y);
		
		if(!Double.isInfinite(x)){
			//If equal
			if(x==0)
				low = 0.5;
			
			if(x>0){
				beta = betaDist(df/(x*x+df), df/2, 0.5);
				low = 1 - 0.5*beta;
			}
			
			if(x<0){
				beta = betaDist(df/(x*x+df), df/2, 0.5);
				low =  0.5*beta;
			}
		}
		
		if(!Double.isInfinite(y)){
			//If equal
			if(y==0)
				high = 0.5;
			
			if(y>0){
				beta = betaDist(df/(y*y+df), df/2, 0.5);
				high = 1 - 0.5*beta;
			}
			
			if(y<0){
				beta = betaDist(df/(y*y+df), df/2, 0.5);
				high =  0.5*beta;
			}
		}
		
		// Infinite bounds skip the beta call and are mapped to 0 or 1 directly.
		if(y==Double.NEGATIVE_INFINITY)
			high = 0;
		else if(y==Double.POSITIVE_INFINITY)
			high = 1;

		if(x==Double.NEGATIVE_INFINITY)
			low = 0;
		else if(x==Double.POSITIVE_INFINITY)
			low = 1;
		
		
		return high - low;
	}

	/**
	 * t quantile by bisection over the whole double range. The first midpoint is 0, whose
	 * cumulative value is 0.5, so p 0.5 returns 0 at once.
	 */
	public static double inverseTDistribution(double p, double df){

		if(p==0){
			return Double.NEGATIVE_INFINITY;
		}
		else if(p==1){
			return Double.POSITIVE_INFINITY;
		}
		else{
		
			double a = -Double.MAX_VALUE;
			double b = Double.MAX_VALUE;
		
			while(true){
				double sample = (a + b) / 2;
				// With −Double.MAX_VALUE as the lower bound, x² overflows, df/(x²+df) becomes 0,
				// betaDist returns 0 and the lower tail counts as 0.
				double dist = tDistribution(df, -Double.MAX_VALUE,sample);
				// Same tolerance of 1e−7 on the probability and the same rounding as
				// inverseStandardNormal.
				if(dist - p < 0.0000001 && dist - p > -0.0000001){
					return roundDP(roundSF(sample, 10), 10);
				}
				if(dist<p)
					a = sample;
				if(dist>p)
					b = (a + b) / 2;
			}
		}
	}

	/**
	 * t density in log form: ln Γ((df+1)/2) − ½·ln(df·π) − ln Γ(df/2) − (df+1)/2·ln(1 + x²/df),
	 * exponentiated. With df 1 and x 0 it gives 1/π ≈ 0.3183.
	 */
	public static double tPDF(double x, double df){
		
		double num = (lnGamma((df+1)/2.0) - 0.5 * Math.log(df * Math.PI) - lnGamma(df/2.0) - (df + 1) / 2.0 * Math.log(1+(x/df)*x));
		return Math.exp(num);
	}
	
	/**
	 * F distribution probability between x and y via the regularised incomplete beta
	 * I_{d1·x/(d1·x+d2)}(d1/2, d2/2). Negative bounds are raised to 0, where the distribution
	 * starts, and equal bounds return the density.
	 */
	public static double Fdistribution(double df1, double df2, double x, double y){
		double a, b;
		
		if(x<0)
			x=0;
		if(y<0)
			y=0;
		
		if(x==y)
			return Fpdf(df1, df2,x);
		
		// An infinite bound gives 1 directly, since the beta argument would otherwise be ∞/∞,
		// which is NaN.
		if(x==Double.POSITIVE_INFINITY)
			a = 1;
		else
			a = betaDist((df1*x)/(df1*x+df2),df1/2,df2/2);
		
		if(y==Double.POSITIVE_INFINITY)
			b = 1;
		else
			b = betaDist((df1*y)/(df1*y+df2),df1/2,df2/2);
		
		return b - a;
	}

	/**
	 * F quantile by bisection over [0, 1e200]; p 0 gives 0 and p 1 gives Infinity.
	 */
	public static double inverseFDistribution(double p, double df1, double df2){
		if(p==0){
			return 0;
		}
		else if(p==1){
			return Double.POSITIVE_INFINITY;
		}
		else{
			double a = 0;
			double b = 1E200;
			while(true){
				double sample = (a + b) / 2;
				// Evaluates the F distribution function at the midpoint with the same beta
				// expression as Fdistribution.
				double dist = betaDist((df1 * sample) / (df1 * sample + df2), df1 / 2, df2 / 2);
				if(dist - p < 0.0000001 && dist - p > -0.0000001){
					return roundDP(roundSF(sample, 10), 10);
				}
				if(dist<p)
					a = sample;
				if(dist>p)
					b = (a + b) / 2;
			}
		}
	}
	
	/**
	 * F density in log form: (d1/2)·ln(d1/d2) + (d1/2 − 1)·ln x − ((d1+d2)/2)·ln(1 + d1·x/d2) − ln
	 * B(d1/2, d2/2). Negative x gives NaN through ln x.
	 */
	public static double Fpdf(double df1, double df2, double x){
		double num = (df1*0.5)*Math.log(df1/df2) + (df1*0.5-1)*Math.log(x) - ((df1/2+df2/2))*Math.log(1+(df1/df2)*x) - lnBeta(df1/2,df2/2);
		return Math.exp(num);
	}
	
	/**
	 * Chi-square probability between x and y; each bound's distribution function is the
	 * regularised lower incomplete gamma P(df/2, t/2) from gammaDist. Negative bounds become 0,
	 * and the bounds 0 and +∞ map to 0 and 1 without the series.
	 */
	public static double x2Distribution(double df, double x, double y){
		double gamx = 0, gamy = 0;
		
		if(x<0)
			x=0;
		if(y<0)
			y=0;
		
		if(x==Double.POSITIVE_INFINITY)
			gamx = 1;
		else if(x==0)
			gamx = 0;
		else
			gamx = gammaDist(df/2,1,x/2);
		
		if(y==Double.POSITIVE_INFINITY)
			gamy = 1;
		else if(y==0)
			gamy = 0;
		else
			gamy = gammaDist(df/2,1,y/2);
		
		return gamy - gamx;
		
	}

	/**
	 * Chi-square quantile by bisection on [0, 2,100,000]. sample is a + b, twice the midpoint, so
	 * gammaDist at sample/4 is the distribution function at the midpoint; each step moves a or b
	 * to that midpoint, and sample/2 is what is returned.
	 */
	public static double inverseX2Distribution(double p,double df){
		if(p==0)
			return 0;
		else if(p==1)
			return Double.POSITIVE_INFINITY;
		
		double a = 0;
		double b = 21000 * 100;
		
		while(true){
			double sample = a + b;
			double gammaDist = gammaDist(df/2,1,sample/4);
			if(gammaDist - p < 0.0000001 && gammaDist - p > -0.0000001){
				return roundDP(roundSF(sample / 2, 10), 10);
			}
			if(gammaDist<p)
				a = sample / 2;
			if(gammaDist>p)
				b = (a + b) / 2;
		}
		
	}
	
	/**
	 * Chi-square density x^(k/2−1)·e^(−x/2)/(2^(k/2)·Γ(k/2)) in log form. Example df 2, x 2:
	 * e^(−1)/2 ≈ 0.1839.
	 */
	public static double x2pdf(double df, double x){
		return Math.exp((df*0.5-1)*Math.log(x) - x*0.5 - (df*0.5)*Math.log(2) - lnGamma(df/2));
	}
	
	/**
	 * Exponential probability between x and y as the difference of the distribution function 1 −
	 * e^(−λt) at the two bounds; negatives become 0 and equal bounds return the density. Example λ
	 * 1, x 0, y 1: 1 − e^(−1) ≈ 0.6321.
	 */
	public static double exponentialDistribution(double lambda, double x, double y)
	{
		double a, b;
		
		if(x<0)
			x=0;
		if(y<0)
			y=0;
		
		if(x==y)
			return exponentialDistributionPdf(lambda, x);

			a = 1 - Math.exp(-lambda * x);
		
		
			b = 1 - Math.exp(-lambda * y);
		
		return b - a;
	}

	/**
	 * Exponential quantile by bisection over [0, Double.MAX_VALUE]; it converges to −ln(1−p)/λ.
	 * Example λ 1, p 0.5: about 0.6931.
	 */
	public static double inverseExpDistribution(double p, double lambda){
		if(p==0){
			return 0;
		}
		else if(p==1){
			return Double.POSITIVE_INFINITY;
		}
		else{
			double a = 0;
			double b = Double.MAX_VALUE;
			while(true){
				double sample = (a + b) / 2;
				double dist = exponentialDistribution(lambda,0,sample);
				if(dist - p < 0.0000001 && dist - p > -0.0000001){
					return roundDP(roundSF(sample, 10), 10);
				}
				if(dist<p)
					a = sample;
				if(dist>p)
					b = (a + b) / 2;
			}
		}
	}

//pdf() and cdf() functions for distribution usage.
    
    /**
     * Infinite x returns 0 and negative x NaN before the formula runs; lambda = 0 gives
     * exp(-Infinity) = 0, and negative lambda gives NaN from the log.
     */
    public static double exponentialDistributionPdf(double lambda, double x) {
        if(x == Double.POSITIVE_INFINITY) return 0;
        if(x < 0) return Double.NaN;
        // exp(ln λ − λx) equals λ·e^(−λx).
        return Math.exp(Math.log(lambda) - x*lambda);
    }
    /**
     * Geometric probability P(start ≤ X ≤ end), with X counting trials up to and including the
     * first success, as the distribution function at end minus that at start − 1. Example p 0.5,
     * start 1, end 2: 0.75 − 0 = 0.75.
     */
    public static double geometricDistribution(double p, double start, double end) throws Exception {
        if(start < 0) start = 0;
        if(end < 0) return 0;
        // Infinite bounds become Double.MAX_VALUE, where (1−p)^end underflows to 0 for 0 < p ≤ 1
        // and the distribution function reaches 1.
        if(start == Double.POSITIVE_INFINITY) start = Double.MAX_VALUE;
        if(end == Double.POSITIVE_INFINITY) end = Double.MAX_VALUE;
        double temp1 = 0;
        // Start 0 has nothing below it to subtract.
        if(start != 0) temp1 = geometricDistributionCdf(p,(start-1));
        double temp2 = geometricDistributionCdf(p,end);
        return (temp2-temp1);
    }
    /**
     * Distribution function 1 − (1−p)^end; a fractional end is used as given, with no rounding.
     */
    public static double geometricDistributionCdf(double p, double end) {
        return (1 - (Math.pow((1 - p),end)));
    }
    /**
     * Probability that the first success comes on trial end, p(1−p)^(end−1), after rounding end to
     * the nearest whole number. The literal is Long.MAX_VALUE: rounding is only applied where the
     * long that Math.round returns can hold the value.
     */
    public static double geometricPDF(double p, double end){
        //p(1-p)^(x-1)
        if(end < 9223372036854775807L) end = (Math.round(end));
        // No trial comes before the first, so values below 1 give 0. Example p 0.5, end 3:
        // 0.5·0.25 = 0.125.
        if(end < 1) return 0;
        return (p*(Math.pow((1-p),(end-1))));
    }
    /**
     * Returns a new ascending copy of d by recursive merge sort; the input array is left
     * unchanged.
     */
    public static double[] sort(double[] d){
        /*Merges*/
        double[] inList = Arrays.copyOf(d, d.length);
        // Arrays of length 0 or 1 are already sorted and end the recursion.
        if(inList.length <= 1){
            return inList;
        }
        // The left half is [0, length/2) and the right half the rest; 5 elements split into 2 and
        // 3.
        int left = inList.length/2;
        double[] list1 = sort(Arrays.copyOfRange(inList, 0, left));
        double[] list2 = sort(Arrays.copyOfRange(inList, left, inList.length));
        //pick
        int p1 = 0;
        int p2 = 0;
        int i = 0;
        for(; i < inList.length; i++){
            //checks
            if(p2 == list2.length || p1 == list1.length){
                break;
            }
            // On equal values the right half's element is taken first.
            if(list1[p1] < list2[p2]){
                inList[i] = list1[p1];
                p1++;
            }else{
                inList[i] = list2[p2];
                p2++;
            }
        }
        //clean: one list is used up, copy over the rest of the other
        if(i == inList.length){
            return inList;
        }
        if(p2 == list2.length){
            for(;i < inList.length;i++){
                inList[i] = list1[p1];
                p1++;
            }
        }else{
            for(;i < inList.length;i++){
                inList[i] = list2[p2];
                p2++;
            }
        }
        return inList;
    }
    /**
     * Numerical derivative of the equation at variable by central difference; errors from
     * calculateStack propagate to the caller.
     */
    public static double derivative(int[] stack, double[] numbers, double variable, int angleMode) throws Exception {
        //(f(x+h) - f(x-h))/2h, with h scaled to the size of x
        SignStack dStack = new SignStack();
        DoubleStack numStack = new DoubleStack();
        DoubleStack sign = new DoubleStack();
        SignStack sign2 = new SignStack();
        dStack.stack = stack;
        dStack.length = stack.length;
        dStack.pointer = stack.length - 1;
        numStack.stack = numbers;
        numStack.length = numbers.length;
        numStack.pointer = numbers.length - 1;
        // h is 10^(floor(log10|x|) − 5), never below 1e−6. Example x 250: h 0.001; x 3: h 0.00001;
        // x 0.5 or 0: h 0.000001.
        double h = Math.max(0.000001, variable == 0 ? 0.000001 : Math.pow(10, Math.floor(Math.log10(Math.abs(variable))) - 5));
        double temp1 = EquationCalculationAlgorithm.calculateStack(dStack, numStack, sign, sign2, angleMode, (variable+h), 0, 0);
        // Before the second evaluation the working stacks are cleared and nullPoint, length and
        // pointer are set back to the state the first call started from, so the equation is read
        // from its start again.
        sign.superClear();
        sign2.superClear();
        dStack.nullPoint = 0;
        dStack.length = stack.length;
        dStack.pointer = stack.length - 1;
        numStack.nullPoint = 0;
        numStack.length = numbers.length;
        numStack.pointer = numbers.length - 1;
        double temp2 = EquationCalculationAlgorithm.calculateStack(dStack, numStack, sign, sign2, angleMode, (variable-h), 0, 0);
        return (temp1-temp2)/(h*2);
    }
    /**
     * Definite integral of the equation from start to end by Simpson's rule on 2001 equally spaced
     * samples, that is 2000 subintervals.
     */
    public static double integral(int[] stack, double[] numbers, double start, double end, int angleMode) throws Exception{
        int length = 2001;
        int coreCount = Runtime.getRuntime().availableProcessors();
        // perCore sets the slices: [0, perCore], then [i·perCore+1, (i+1)·perCore], and a last
        // slice running to 2000. Example 4 processors: perCore 500, slices 0–500, 501–1000,
        // 1001–1500 and 1501–2000.
        int perCore = length/coreCount;
        double deltax = (end-start)/(length-1); 
        double[] data = new double[length];
        Thread[] threads = new Thread[coreCount];
        // With one processor the loop below evaluates every sample inline; a sample whose
        // evaluation throws is stored as NaN, which turns the whole integral into NaN.
        if(coreCount <= 1){
        SignStack temp1 = new SignStack();
        temp1.stack = stack;//to avoid extra laborious copying
        DoubleStack temp3 = new DoubleStack();
        temp3.stack = numbers;//to avoid extra laborious copying
        DoubleStack temp4 = new DoubleStack();
        SignStack temp2 = new SignStack();
        for(int i = 0; i < length; i++){
            temp4.superClear();
            temp2.superClear();
            temp1.nullPoint = 0;
            temp1.length = stack.length;
            temp1.pointer = stack.length - 1;
            temp3.nullPoint = 0;
            temp3.length = numbers.length;
            temp3.pointer = numbers.length - 1;
            try {
                data[i] = EquationCalculationAlgorithm.calculateStack(temp1, temp3, temp4, temp2, angleMode, (start+i*(deltax)), 0, 0);
            } catch (Exception e) {
                data[i] = Double.NaN;
            }
        }
        }else{
        // Each runnable writes only its own indices of data, so the threads share the array
        // without overlapping.
        integralRunnable r0 = new integralRunnable(data,stack,numbers,angleMode,start,deltax, 0, perCore);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            integralRunnable r = new integralRunnable(data,stack,numbers,angleMode,start,deltax, ((i+1)-1)*perCore+1, (i+1)*perCore);
            threads[i] = new Thread(r);
        }
        integralRunnable r1 = new integralRunnable(data,stack,numbers,angleMode,start,deltax, ((i+1)-1)*perCore+1, 2000);
        threads[i] = new Thread(r1);
        for(int o = 0; o < threads.length; o++){
            threads[o].start();
        }
        // Joining all threads before the Simpson sum ensures every sample is written; an
        // InterruptedException here propagates.
        for(int o = 0; o < threads.length; o++){
            threads[o].join();
        }
        }
        //Simpson's rule
        double answer = 0;
        // Weights are 1 at both ends, 4 at odd indices and 2 at even interior indices; the bound
        // data.length−2 stops the 2-weights at index 1998. Example start 0, end 1, f(x) = x²: the
        // weighted sum times deltax/3 gives 1/3.
        answer = data[0]+data[data.length-1];
        for(int wei4 = 1; wei4 < data.length-1; wei4+=2){
            answer += 4*data[wei4];
        }
        for(int wei2 = 2; wei2 < data.length-2; wei2+=2){
            answer += 2*data[wei2];
        }
        answer *= deltax/3;
        return answer;
    }
    /**
     * Evaluates the equation once at x with fresh stacks; graphAnalysis uses it to read the value
     * at a located domain edge.
     */
    public static double graphCoord(int[] stack, double[] numbers, int angleMode, double x) throws Exception{
        SignStack temp2;
        SignStack temp1;
        DoubleStack temp3;
        DoubleStack temp4;
        temp1 = new SignStack();
        temp2 = new SignStack();
        temp3 = new DoubleStack();
        temp4 = new DoubleStack();
        temp1.stack = stack;//to avoid extra laborious copying
        temp1.length = stack.length;
        temp1.pointer = stack.length - 1;
        temp3.stack = numbers;//to avoid extra laborious copying
        temp3.length = numbers.length;
        temp3.pointer = numbers.length - 1;
        return EquationCalculationAlgorithm.calculateStack(temp1, temp3, temp4, temp2, angleMode, x, 0, 0);
    }
    /**
     * Samples the normal density, with m the mean and s the standard deviation, at length equally
     * spaced points from x1 to x2, both ends included.
     */
    public static double[] normalGraph(double m,double s,double x1,double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int perCore = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        // Slices are [0, perCore], then [i*perCore+1, (i+1)*perCore], and the last runs to
        // length-1 to take the remainder. Example length 10 on 4 processors: perCore 2, slices
        // 0-2, 3-4, 5-6, 7-9.
        normalGraphRunnable r0 = new normalGraphRunnable(yvals,m,s,x1, deltax2, minb, maxb, 0, perCore);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            normalGraphRunnable r = new normalGraphRunnable(yvals,m,s,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, (i+1)*perCore);
            threads[i] = new Thread(r);
        }
        normalGraphRunnable r1 = new normalGraphRunnable(yvals,m,s,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, length-1);
        threads[i] = new Thread(r1);
        for(int o = 0; o < threads.length; o++){
            threads[o].start();
        }
        for(int o = 0; o < threads.length; o++){
            try {
                threads[o].join();
            } catch (Exception e) {}
        }
        }else{
            // With one processor every point is evaluated in order on this thread.
            for(int i = 0; i < length; i++){
                yvals[i] = (normalPdf(m,s,x1+((i*(deltax2)))));
            }
        }
        return yvals;
    }
    /**
     * Same slicing as normalGraph, filling yvals with binomialPDF for t trials and success
     * probability p; binomialPDF rounds each x, so values are constant around each whole number.
     */
    public static double[] binomGraph(double t, double p, double x1, double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int perCore = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        binomialGraphRunnable r0 = new binomialGraphRunnable(yvals,t,p,x1, deltax2, minb, maxb, 0, perCore);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            binomialGraphRunnable r = new binomialGraphRunnable(yvals,t,p,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, (i+1)*perCore);
            threads[i] = new Thread(r);
        }
        binomialGraphRunnable r1 = new binomialGraphRunnable(yvals,t,p,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, length-1);
        threads[i] = new Thread(r1);
        for(int o = 0; o < threads.length; o++){
            threads[o].start();
        }
        for(int o = 0; o < threads.length; o++){
            try {
                threads[o].join();
            } catch (Exception e) {}
        }
        }else{
            for(int i = 0; i < length; i++){
                yvals[i] = (binomialPDF(t,p,x1+((i*(deltax2)))));
            }
        }
        return yvals;
    }
    /**
     * Same slicing as normalGraph, filling yvals with poissonPDF for mean l; x is rounded inside,
     * so values are constant around each whole number.
     */
    public static double[] poissonGraph(double l, double x1, double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int perCore = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        poissonGraphRunnable r0 = new poissonGraphRunnable(yvals,l,x1, deltax2, minb, maxb, 0, perCore);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            poissonGraphRunnable r = new poissonGraphRunnable(yvals,l,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, (i+1)*perCore);
            threads[i] = new Thread(r);
        }
        poissonGraphRunnable r1 = new poissonGraphRunnable(yvals,l,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, length-1);
        threads[i] = new Thread(r1);
        for(int o = 0; o < threads.length; o++){
            threads[o].start();
        }
        for(int o = 0; o < threads.length; o++){
            try {
                threads[o].join();
            } catch (Exception e) {}
        }
        }else{
            for(int i = 0; i < length; i++){
                yvals[i] = (poissonPDF(l,x1+(i*deltax2)));
            }
        }
        return yvals;
    }
    /**
     * Same slicing as normalGraph, filling yvals with geometricPDF for success probability p;
     * points below 0.5 round below 1 and give 0.
     */
    public static double[] geometricGraph(double p, double x1, double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int perCore = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        geometricGraphRunnable r0 = new geometricGraphRunnable(yvals,p,x1, deltax2, minb, maxb, 0, perCore);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            geometricGraphRunnable r = new geometricGraphRunnable(yvals,p,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, (i+1)*perCore);
            threads[i] = new Thread(r);
        }
        geometricGraphRunnable r1 = new geometricGraphRunnable(yvals,p,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, length-1);
        threads[i] = new Thread(r1);
        for(int o = 0; o < threads.length; o++){
            threads[o].start();
        }
        for(int o = 0; o < threads.length; o++){
            try {
                threads[o].join();
            } catch (Exception e) {}
        }
        }else{
            for(int i = 0; i < length; i++){
                yvals[i] = (geometricPDF(p,x1+(i*deltax2)));
            }
        }
        return yvals;
    }
    /**
     * Same slicing as normalGraph, filling yvals with the t density for df degrees of freedom.
     */
    public static double[] tGraph(double df, double x1, double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int perCore = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        tGraphRunnable r0 = new tGraphRunnable(yvals,df,x1, deltax2, minb, maxb, 0, perCore);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            tGraphRunnable r = new tGraphRunnable(yvals,df,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, (i+1)*perCore);
            threads[i] = new Thread(r);
        }
        tGraphRunnable r1 = new tGraphRunnable(yvals,df,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, length-1);
        threads[i] = new Thread(r1);
        for(int o = 0; o < threads.length; o++){
            threads[o].start();
        }
        for(int o = 0; o < threads.length; o++){
            try {
                threads[o].join();
            } catch (Exception e) {}
        }
        }else{
            for(int i = 0; i < length; i++){
                yvals[i] = (tPDF((x1+(i*deltax2)),df));
            }
        }
        return yvals;
    }
    /**
     * Same slicing as normalGraph, filling yvals with the F density for df1 and df2.
     */
    public static double[] FGraph(double df1, double df2, double x1, double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int perCore = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        FGraphRunnable r0 = new FGraphRunnable(yvals,df1,df2,x1, deltax2, minb, maxb, 0, perCore);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            FGraphRunnable r = new FGraphRunnable(yvals,df1,df2,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, (i+1)*perCore);
            threads[i] = new Thread(r);
        }
        FGraphRunnable r1 = new FGraphRunnable(yvals,df1,df2,x1, deltax2, minb, maxb, ((i+1)-1)*perCore+1, length-1);
        threads[i] = new Thread(r1);
        for(int o = 0; o < threads.length; o++){
            threads[o].start();
        }
        for(int o = 0; o < threads.length; o++){
            try {
                threads[o].join();
            } catch (Exception e) {}
        }
        }else{
            for(int i = 0; i < length; i++){
                yvals[i] = (Fpdf(df1,df2,(x1+(i*deltax2))));
            }
        }
        return yvals;
    }

	/**
	 * Chi-square density with k degrees of freedom at w = isteps points from x1 to x2. Slices are
	 * [0, inputs], [i·inputs+1, (i+1)·inputs] and a last one ending at w − 1. Example isteps 9 on
	 * 2 processors: inputs 4, slices 0–4 and 5–8.
	 */
	public static double[] x2Graph(double k, double x1, double y1, double x2, double y2, int isteps){
		int min,max;
		int w=isteps;
		min=0;
		max=w-1;
		int nthreads = Runtime.getRuntime().availableProcessors();
		int inputs = w/nthreads;
		double[] yvals = new double[w];
		
		// dx divides by w − 1, so index w − 1 lands on x2.
		double dx = (x2-x1)/(max);
		Thread[] t = new Thread[nthreads];
		if(nthreads>1){
			int i;
			x2GraphRunnable qr = new x2GraphRunnable(yvals,k,x1,dx,y1,y2,min,inputs);
			t[0] = new Thread(qr);
			for(i=1; i<nthreads-1; i++){
				 qr = new x2GraphRunnable(yvals,k,x1,dx,y1,y2,(i*inputs)+1,(i+1)*inputs);
				t[i] = new Thread(qr);
			}
			qr = new x2GraphRunnable(yvals,k,x1,dx,y1,y2,(i*inputs)+1,max);
			t[nthreads-1] = new Thread(qr);
			
			for(int j=0; j<t.length; j++){
				t[j].start();
			}
			for(i=0; i<t.length; i++){
				try{
					t[i].join();
				}catch(Exception e){}
			}
			
			return(yvals);
		}
		else{
			for(int i=0; i<w; i++){
				yvals[i] = x2pdf(k,x1+i*dx);
			}
			return(yvals);
		}
	}
	/**
	 * Same layout as x2Graph, with the exponential density for rate l.
	 */
	public static double[] EGraph(double l, double x1, double y1, double x2, double y2, int isteps){
		int min,max;
		int w=isteps;
		min=0;
		max=w-1;
		int nthreads = Runtime.getRuntime().availableProcessors();
		int inputs = w/nthreads;
		double[] yvals = new double[w];
		
		double dx = (x2-x1)/(max);
		Thread[] t = new Thread[nthreads];
		if(nthreads>1){
			int i;
			EGraphRunnable qr = new EGraphRunnable(yvals,l,x1,dx,y1,y2,min,inputs);
			t[0] = new Thread(qr);
			for(i=1; i<nthreads-1; i++){
				 qr = new EGraphRunnable(yvals,l,x1,dx,y1,y2,(i*inputs)+1,(i+1)*inputs);
				t[i] = new Thread(qr);
			}
			qr = new EGraphRunnable(yvals,l,x1,dx,y1,y2,(i*inputs)+1,max);
			t[nthreads-1] = new Thread(qr);
			
			for(int j=0; j<t.length; j++){
				t[j].start();
			}
			for(i=0; i<t.length; i++){
				try{
					t[i].join();
				}catch(Exception e){}
			}
			
			return(yvals);
		}
		else{
			for(int i=0; i<w; i++){
				yvals[i] = exponentialDistributionPdf(l,x1+i*dx);
			}
			return(yvals);
		}
	}
	/**
	 * Evaluates a two-variable equation on an (xSteps+1) × (ySteps+1) grid over [xMin, xMax] ×
	 * [yMin, yMax]; result[i][j] holds the value at x = xMin + i·dx, y = yMin + j·dy, or NaN where
	 * evaluation throws.
	 */
	public static double[][] calculateZValues(int[] order, double[] values, int angleMode, double xMin, double yMin, double xMax, double yMax, int xSteps, int ySteps)throws Exception{
		SignStack os = new SignStack();
		os.stack = order;
		DoubleStack ov = new DoubleStack();
		ov.stack = values;
		DoubleStack vs = new DoubleStack();
		SignStack ss = new SignStack();
		int threads = Runtime.getRuntime().availableProcessors();
		// Threads split the x rows into [0, inputs], [1+i·inputs, (i+1)·inputs] and a last slice
		// to xSteps inclusive. Example xSteps 100 on 4 processors: inputs 25, rows 0–25, 26–50,
		// 51–75 and 76–100.
		int inputs = xSteps/threads;
		double[][] result = new double[xSteps+1][ySteps+1];
		double dx = (xMax-xMin)/xSteps;
		double dy = (yMax-yMin)/ySteps;
		Thread[] t = new Thread[threads];
		if( threads>1 ){
			int i;
			impZValuesRunnable impz = new impZValuesRunnable(order,values,angleMode,xMin,dx,yMin,dy,0,inputs,ySteps,result);
			t[0] = new Thread(impz);
			for(i=1; i<threads-1; i++){
				impz = new impZValuesRunnable(order,values,angleMode,xMin,dx,yMin,dy,1+i*inputs,(i+1)*inputs,ySteps,result);
				t[i] = new Thread(impz);
			}
			impz = new impZValuesRunnable(order,values,angleMode,xMin,dx,yMin,dy,1+i*inputs,xSteps,ySteps,result);
			t[threads-1] = new Thread(impz);
			for(int j=0; j<t.length; j++){
				t[j].start();
			}
			// join's InterruptedException propagates out of this method.
			for(i=0; i<t.length; i++){
				t[i].join();
			}
			return result;
		}
		else{
			for(int x=0; x < xSteps + 1; x++){
				for(int y=0; y < ySteps + 1; y++){
					// The same four stacks serve the whole grid, so the working stacks are cleared
					// and the read stacks reset to full length before each point.
					vs.superClear();
					ss.superClear();
					os.nullPoint=0;
					os.length=order.length;
					os.pointer=order.length-1;
					ov.nullPoint=0;
					ov.length=values.length;
					ov.pointer=values.length-1;
					//calculate that equation.
					try{
						// The step is recomputed from the bounds here; it is the same expression
						// as dx and dy, so the grid matches the threaded one.
						result[x][y] = EquationCalculationAlgorithm.calculateStack(os, ov, vs, ss, angleMode, xMin+x*((xMax-xMin)/xSteps), yMin+y*((yMax-yMin)/ySteps),0);
					}
					catch(Exception e){
						result[x][y] = Double.NaN;
					}
				}
			}
			return result;
		}
	}
	/**
	 * Same grid and slicing as calculateZValues, but it returns null once
	 * ImplicitGraphActivity.stop is set, checked after each join and after each inline x row.
	 */
	public static double[][] calculateThreadZValues(int[] order, double[] values, int angleMode, double xMin, double yMin, double xMax, double yMax, int xSteps, int ySteps)throws Exception{
		SignStack os = new SignStack();
		os.stack = order;
		DoubleStack ov = new DoubleStack();
		ov.stack = values;
		DoubleStack vs = new DoubleStack();
		SignStack ss = new SignStack();
		int threads = Runtime.getRuntime().availableProcessors();
		int inputs = xSteps/threads;
		double[][] result = new double[xSteps+1][ySteps+1];
		double dx = (xMax-xMin)/xSteps;
		double dy = (yMax-yMin)/ySteps;
		Thread[] t = new Thread[threads];
		if( threads>1 ){
			int i;
			impThreadZValuesRunnable impz = new impThreadZValuesRunnable(order,values,angleMode,xMin,dx,yMin,dy,0,inputs,ySteps,result);
			t[0] = new Thread(impz);
			for(i=1; i<threads-1; i++){
				impz = new impThreadZValuesRunnable(order,values,angleMode,xMin,dx,yMin,dy,1+i*inputs,(i+1)*inputs,ySteps,result);
				t[i] = new Thread(impz);
			}
			impz = new impThreadZValuesRunnable(order,values,angleMode,xMin,dx,yMin,dy,1+i*inputs,xSteps,ySteps,result);
			t[threads-1] = new Thread(impz);
			for(int j=0; j<t.length; j++){
				t[j].start();
			}
			// The flag is checked after each join, so a stop returns null while later threads may
			// still run; impThreadZValuesRunnable also polls the flag after each row and quits.
			for(i=0; i<t.length; i++){
				t[i].join();
				if(ImplicitGraphActivity.stop)
					return null;
			}
			return result;
		}
		else{
			for(int x=0; x < xSteps + 1; x++){
				for(int y=0; y < ySteps + 1; y++){
					vs.superClear();
					ss.superClear();
					os.nullPoint=0;
					os.length=order.length;
					os.pointer=order.length-1;
					ov.nullPoint=0;
					ov.length=values.length;
					ov.pointer=values.length-1;
					//calculate that equation.
					try{
						result[x][y] = EquationCalculationAlgorithm.calculateStack(os, ov, vs, ss, angleMode, xMin+x*((xMax-xMin)/xSteps), yMin+y*((yMax-yMin)/ySteps),0);
					}
					catch(Exception e){
						result[x][y] = Double.NaN;
					}
				}
				if(ImplicitGraphActivity.stop)
					return null;
			}
			return result;
		}
	}
	/**
	 * Computes one flat normal per triangle of vals, nine floats per triangle, and writes it to
	 * all three vertices in an array of the same length. The normal is the cross product (v1 − v0)
	 * × (v2 − v0), not scaled to unit length; null is returned if Main3DGraphActivity.stop is set.
	 */
	public static float[] calculateMeshNormals(float[] vals){
		// The thread count is capped at the number of triangles and kept at least 1, and n
		// triangles go to each thread while the last takes whatever remains. Example 10 triangles
		// on 4 processors: n 2, ranges of 18 floats from 0, 18 and 36, and the last from 54 to 90.
		int t = Runtime.getRuntime().availableProcessors();
		if (t > vals.length / 9)
			t = vals.length / 9;
		if (t == 0) {
			t = 1;
		}
		int n = vals.length / 9 / t;
		float x=0,y=0,z=0,x1,y1,z1,x2,y2,z2;
		float nx=0,ny=0,nz=0, v1x, v1y, v1z, v2x, v2y, v2z;
		float[] output = new float[vals.length];
		if (t > 1) {
			{
				Thread th[] = new Thread[t];
				th[0] = new Thread(new meshNormalsRunnable(0, n*9, vals, output));
				int i=1;
				for(; i<t-1; i++){
					th[i] = new Thread(new meshNormalsRunnable(i*n*9, (i+1)*n*9, vals, output));
				}
				th[t-1] = new Thread(new meshNormalsRunnable(i*n*9, vals.length, vals, output));
				for(i=0; i<th.length; i++){
					th[i].start();
				}
				try{
					for(i=0; i<th.length; i++){
						th[i].join();
						if(Main3DGraphActivity.stop)
							return null;
					}
				}
				catch(Exception e){}
			}
		}
		else{
			// Example triangle (0,0,0), (1,0,0), (0,1,0): the edges are (1,0,0) and (0,1,0) and
			// the normal is (0,0,1).
			for(int i=0; i<vals.length; i+=9){
				x=vals[i];
				x1=vals[i+3];
				x2=vals[i+6];
				y=vals[i+1];
				y1=vals[i+4];
				y2=vals[i+7];
				z=vals[i+2];
				z1=vals[i+5];
				z2=vals[i+8];
				// Calculate the two vectors for this face
				v1x = x1-x;
				v1y = y1-y;
				v1z = z1-z;
				v2x = x2-x;
				v2y = y2-y;
				v2z = z2-z;
		 
				// Take the cross product of the two vectors to get
				// the normal vector which will be stored in out
				nx = v1y * v2z - v1z * v2y;
				ny = v1z * v2x - v1x * v2z;
				nz = v1x * v2y - v1y * v2x;
				
				output[i] = nx;
				output[i+1] = ny;
				output[i+2] = nz;
				output[i+3] = nx;
				output[i+4] = ny;
				output[i+5] = nz;
				output[i+6] = nx;
				output[i+7] = ny;
				output[i+8] = nz;
				if(Main3DGraphActivity.stop)
					return null;
			}
		}
		if(Main3DGraphActivity.stop)
			return null;
		return(output);
	}
	/**
	 * Builds a height-field mesh for z = f(x, y): the equation tokens in equs are evaluated on an
	 * (n+1) × (n+1) grid, heights are scaled into −1..1, and each grid square becomes two
	 * triangles. The result holds n·n squares × 2 triangles × 3 vertices × 3 floats, which is 18n²
	 * floats.
	 */
	public static float[] calculateMeshPos(String[] equs, int angleMode, double xc, double yc, double minz, double xm, double ym, double maxz, int n){
		// No more threads than grid rows are used.
		int nthreads = Runtime.getRuntime().availableProcessors();
		if(nthreads>n)
			nthreads=n;
		// Evaluation rows split as [0, inputs], [i·inputs+1, (i+1)·inputs] and the last to n
		// inclusive; each meshPosRunnable parses the tokens itself.
		int inputs = n/nthreads;
		float[] res = new float[n*n*2*3*3];
		float[][] zvals = new float[n+1][n+1];
		double dx = (xm-xc)/n;
		double dy = (ym-yc)/n;
		if(nthreads>1){
			Thread[] t = new Thread[nthreads];
			meshPosRunnable mpr = new meshPosRunnable(equs, angleMode, xc, dx, yc, dy, minz, maxz, 0, inputs, n, zvals);
			t[0] = new Thread(mpr);
			int i;
			for(i=1; i<nthreads-1; i++){
				mpr = new meshPosRunnable(equs, angleMode, xc, dx, yc, dy, minz, maxz, i*inputs+1, (i+1)*inputs, n, zvals);
				t[i] = new Thread(mpr);
			}
			mpr = new meshPosRunnable(equs, angleMode, xc, dx, yc, dy, minz, maxz, (i*inputs)+1, n, n, zvals);
			t[nthreads-1] = new Thread(mpr);
			for(int j=0; j<t.length; j++){
				t[j].start();
			}
			try{
				for(int j=0; j<t.length; j++){
					t[j].join();
					if(Main3DGraphActivity.stop)
						return null;
				}
			}catch(Exception e){}
		}else{
			SignStack os = new SignStack();
			DoubleStack ov = new DoubleStack();
			// classify each token; number tokens (code 6) also go onto the value stack
			for(int i=equs.length-1; i>=0; i--){
				// The loop runs from the last token down so that the codes come off in token order
				// below; pushing the string and popping it back is what turns a token into its
				// code.
				os.push(equs[i]);
				int x = os.pop();
				if(x==SignStack.NUMBER){
					ov.push(Double.parseDouble(equs[i]));
				}
				os.push(x);
			}
			int[] z = new int[equs.length];
			for(int i=0; i<equs.length; i++){
				z[i] = os.pop();
			}
			double[] values = new double[ov.length];
			int count = ov.length;
			// The try ends the copy at the first failed pop, leaving any remaining slots at 0.
			for(int i=0; i< count; i++){
				try{
					values[i] = ov.pop();
				}
				catch(Exception el){
					break;
				}
			}
			DoubleStack vs = new DoubleStack();
			SignStack ss = new SignStack();
			os.stack = z;
			ov.stack = values;
			// Heights are mapped so minz becomes −1 and maxz becomes +1, then clipped to ±100.
			// Example minz −5, maxz 5: zScale 0.2, so f = 5 gives 1 and f = 0 gives 0.
			double zScale = 2.0/(maxz-minz);
			for(int x=0; x < n + 1; x++){
				for(int y=0; y < n + 1; y++){
					vs.superClear();
					ss.superClear();
					os.nullPoint=0;
					os.length=z.length;
					os.pointer=z.length-1;
					ov.nullPoint=0;
					ov.length=values.length;
					ov.pointer=values.length-1;
					//calculate that equation.
					try{
						zvals[x][y] = (float)(zScale*(EquationCalculationAlgorithm.calculateStack(os, ov, vs, ss, angleMode, xc+x*dx, yc+y*dy,0) - minz) - 1);
						if(zvals[x][y]>100)
							zvals[x][y]=100;
						if(zvals[x][y]<-100)
							zvals[x][y]=-100;
					}
					catch(Exception e){
						zvals[x][y] = Float.NaN;
					}
					if(Main3DGraphActivity.stop)
						return null;
				}
			}
		}
		if(Main3DGraphActivity.stop)
			return null;
		// The triangle stage splits rows of squares as [0, inputs), [i·inputs, (i+1)·inputs) and
		// the last to n, end excluded, since there are n rows of squares but n+1 rows of heights.
		if(nthreads>1){
			Thread[] th = new Thread[nthreads];
			meshPosReturnRunnable mprr = new meshPosReturnRunnable(0, inputs, n, zvals, res);
			th[0] = new Thread(mprr);
			int i=1;
			for(; i<nthreads-1; i++){
				mprr = new meshPosReturnRunnable(i*inputs, (i+1)*inputs, n, zvals, res);
				th[i] = new Thread(mprr);
			}
			mprr = new meshPosReturnRunnable(inputs*i, n, n, zvals, res);
				th[nthreads-1] = new Thread(mprr);
			for(i=0; i<th.length; i++){
				th[i].start();
			}
			try{
				for(i=0; i<th.length; i++){
					th[i].join();
					if(Main3DGraphActivity.stop)
						return null;
				}
			}
			catch(Exception e){}
		}
		else{
			// Square (i, j) starts at float (i·n + j)·18, and x and y run from −1 in steps of 2/n.
			// Its triangles are (j,i), (j+1,i), (j,i+1) and (j+1,i), (j+1,i+1), (j,i+1), sharing
			// the diagonal from (j+1,i) to (j,i+1). Example n 2: dw 1, and square i 0, j 1 starts
			// at float 18 with corner x 0, y −1.
			float dw=2.0f/n;
			for(int i=0; i<n; i++){
				for(int j=0; j<n; j++){
					//makeQuad
					int valsrel = i*n*18+j*18;
					res[valsrel] = -1+(j)*dw;
					res[valsrel+1] =-1+(i)*dw;
					res[valsrel+2] =zvals[j][i];
					res[valsrel+3] =-1+(j+1)*dw;
					res[valsrel+4] =-1+(i)*dw;
					res[valsrel+5] =zvals[j+1][i];
					res[valsrel+6] =-1+(j)*dw;
					res[valsrel+7] =-1+(i+1)*dw;
					res[valsrel+8] =zvals[j][i+1];
					res[valsrel+9] =-1+(j+1)*dw;
					res[valsrel+10] =-1+(i)*dw;
					res[valsrel+11] =zvals[j+1][i];
					res[valsrel+12] =-1+(j+1)*dw;
					res[valsrel+13] =-1+(i+1)*dw;
					res[valsrel+14] =zvals[j+1][i+1];
					res[valsrel+15] =-1+(j)*dw;
					res[valsrel+16] =-1+(i+1)*dw;
					res[valsrel+17] =zvals[j][i+1];
					if(Main3DGraphActivity.stop)
						return null;
				}
			}
		}
		if(Main3DGraphActivity.stop)
			return null;
		return(res);
	}


    /*
    Calculates the triangle vertices of a spherical surface rho = f(phi, theta) inside the given cube.

    Returns null when the stop flag is set.
     */
    public static float[] calculateSphericalMeshPos(String[] form, final int angleMode, final double xMin, final double yMin, final double zMin, final double xMax, final double yMax, final double zMax, final int res) {

        //Declare the boundaries of the mesh nodes (theta is the azimuth, phi the angle from the z axis)
        double thetaMin, phiMin, phiMax;
        // thetaMax keeps this value when the cube may hold the origin or touch the z axis;
        // otherwise it is replaced below.
        double thetaMax = 6.283185307493746;


        //The change in x, y, and z (used below)
        final double dx = xMax - xMin, dy = yMax - yMin, dz = zMax - zMin;

        //The half of the diagonal of the plot (the cube)
        final double diagonalLengthOverTwo = 0.5 * Math.sqrt(dx * dx + dy * dy + dz * dz);

        //The middle x, y, and z
        double xMiddle = 0.5 * (xMin + xMax), yMiddle = 0.5 * (yMin + yMax);
        final double zMiddle = 0.5 * (zMin + zMax);

        //The rho to the center of the cube
        final double rhoToCenter = Math.sqrt(xMiddle * xMiddle + yMiddle * yMiddle + zMiddle * zMiddle);

        //The radial-plane-ish length to the center of the cube
        final double rToCenter = Math.sqrt(xMiddle * xMiddle + yMiddle * yMiddle);


        //Then set the boundaries
        if (diagonalLengthOverTwo >= rhoToCenter) {
            //If the cube may hold the origin, cover everything
            phiMin = 0;
            thetaMin = 0;
            phiMax = Math.PI;

        } else {


            // The half-diagonal is the radius of a sphere holding the whole cube, and
            // asin(radius/distance) is the half-angle that sphere spans as seen from the origin,
            // used for both angle ranges. Example cube from (9,−1,−1) to (11,1,1): radius about
            // 1.732 at distance 10, half-angle about 0.174.
            if (diagonalLengthOverTwo >= rToCenter) {
                //If the cube may touch the z axis, cover all azimuths
                thetaMin = 0;

            } else {

                //Turn negative zeros into positive ones, as their sign decides the quotient below
                if (xMiddle == 0) {xMiddle = 0;}
                if (yMiddle == 0) {yMiddle = 0;}

                //The cylindrical angle theta to the center of the cube
                double thetaToCenter;
                // atan covers only half the circle, so a centre with negative x gets π added;
                // afterwards thetaToCenter lies in [0, 2π).
                if (xMiddle >= 0) {
                    thetaToCenter = Math.atan(yMiddle/xMiddle);
                } else {
                    thetaToCenter = Math.atan(yMiddle/xMiddle) + Math.PI;
                }
                if (thetaToCenter < 0) {thetaToCenter += 2*Math.PI;}

                //Get the boundaries
                thetaMin = thetaToCenter - Math.asin(diagonalLengthOverTwo/rToCenter);
                if (thetaMin < 0) {thetaMin += 2*Math.PI;}

                thetaMax = thetaToCenter + Math.asin(diagonalLengthOverTwo/rToCenter);
                // When the range crosses theta 0, thetaMin was wrapped up near 2π, so thetaMax is
                // pushed past 2π to stay above it. Continuing the example with centre (10,0,0):
                // thetaMin becomes about 6.109 and thetaMax about 0.174 + 2π ≈ 6.457.
                if (thetaMin > thetaMax) {thetaMax += 2*Math.PI;}

            }


            //The spherical angle phi to the center of the cube
            double phiToCenter;
            // zMiddle 0 with a positive rToCenter divides to +Infinity and atan gives π/2, a
            // centre level with the origin; for negative zMiddle π is added so phi lies in (π/2,
            // π). In the example phi runs from about 1.397 to 1.745.
            if (zMiddle >= 0) {
                phiToCenter = Math.atan(rToCenter/zMiddle);

            } else {
                phiToCenter = Math.atan(rToCenter/zMiddle) + Math.PI;
            }

            //Get the boundaries

            phiMin = phiToCenter - Math.asin(diagonalLengthOverTwo/rhoToCenter);
            // phi is kept within its polar range 0 to π.
            phiMin = Math.max(0, phiMin);

            phiMax = phiToCenter + Math.asin(diagonalLengthOverTwo/rhoToCenter);
            phiMax = Math.min(phiMax, Math.PI);
        }



        //The total number of processors the user has
        final int cpuNumber = Runtime.getRuntime().availableProcessors(); //The number of processors available, e.g. 2
        //The actual number of processors available, limited by the number of points
        final int actualCpuNumber = (cpuNumber <= res) ? cpuNumber : res; //The lesser value of that and the number of points to process
        //The node number each processor will run thru
        final int pointsPerCpuNumber = res / actualCpuNumber;

        //Set up the vertices mesh, already triangularly defined
        final float[] vertices = new float[res * res * 6 * 3];

        //Also set-up the mesh of the rho values so they don't have to be calculated twice
        final float[][] zValues = new float[(res + 1)][(res + 1)];


        //Initialize a few variables
        final double hTheta = (thetaMax - thetaMin) / res;
        // res steps give res+1 nodes along each angle, both ends included.
        final double hPhi = (phiMax - phiMin) / res;

        // Angles are stepped in radians and multiplied by this ratio before evaluation. angleMode
        // values other than DEGREES and GRADIANS leave it at 1.
        double angleModeRatio = 1;
        if (angleMode == EquationCalculationAlgorithm.DEGREES) {
            //Degrees per radian
            angleModeRatio = 57.29577951308232;

        } else if (angleMode == EquationCalculationAlgorithm.GRADIANS) {

            //Gradians per radian
            angleModeRatio = 63.66197723675813;

        }



        //If need more CPUs
        if (actualCpuNumber > 1) {

            //Run things with the processors
            //Get some threads
            final Thread[] threads = new Thread[actualCpuNumber];


            // Rows of zValues follow phi and columns theta. Rows are split as [0, p], [n·p+1,
            // (n+1)·p] and the last to res inclusive, with p = res / actualCpuNumber; phi's start
            // and step fill the runnable's startTheta and deltaTheta slots and theta's fill
            // startPhi and deltaPhi.
            threads[0] = new Thread(new sphericalMeshPosRunnable(phiMin, thetaMin, form, angleMode, hPhi, hTheta, angleModeRatio, 0*pointsPerCpuNumber+0, 0*pointsPerCpuNumber+pointsPerCpuNumber, res, zValues));

            for (int n = 1; n < actualCpuNumber - 1; n++) {
                //Start the thread running
                threads[n] = new Thread(new sphericalMeshPosRunnable(phiMin, thetaMin, form, angleMode, hPhi, hTheta, angleModeRatio, n*pointsPerCpuNumber+1, (n+1)*pointsPerCpuNumber, res, zValues));

            }


            //And the very last one
            threads[actualCpuNumber - 1] = new Thread(new sphericalMeshPosRunnable(phiMin, thetaMin, form, angleMode, hPhi, hTheta, angleModeRatio, (actualCpuNumber - 1) * pointsPerCpuNumber + 1, res, res, zValues));


            //Start all the threads
            for (int n = 0; n < threads.length; n++) {
                threads[n].start();
            }


            //Now wait until all the threads are done

            try {
                //Halt until the threads finish
                for (int n = 0; n < threads.length; n++) {
                    threads[n].join();


                    // Checked after each join; a stop returns null while later threads may still
                    // run, and the runnables poll the same flag to quit early.
                    if (Main3DGraphActivity.stop) {
                        //If stop setting triggered, exit out
                        return null;
                    }
                }


            } catch (Exception e) {}


        } else {


            //Run the equations yourself
            //Declare a SignStack and DoubleStack
            final SignStack sstack = new SignStack();
            final DoubleStack dstack = new DoubleStack();

            //Go through the form and sort it out into the stacks
            for (int n = form.length - 1; n >= 0; n--) {

                //Push the token
                sstack.push(form[n]);

                //Pop it so we can find out if it is a number
                int signCode = sstack.pop();

                //If it is a number
                if (signCode == SignStack.NUMBER) {

                    //Add the value
                    dstack.push(Double.parseDouble(form[n]));

                }

                //Push the value back on
                sstack.push(signCode);

            }


            //Then recreate a form array with only valid portions
            final int[] subForm = new int[form.length];

            for (int n = 0; n < form.length; n++) {

                //Pop off the integers, which hold the stuff for real
                subForm[n] = sstack.pop();

            }
            // The number values come off in token order, so subDForm[0] is the first number in the
            // equation.
            final double[] subDForm = new double[dstack.length];
            final int dLength = dstack.length;
            for (int n = 0; n < dLength; n++) {
                try {
                    subDForm[n] = dstack.pop();

                } catch (Exception e) {break;} //Just in case, catch any indexing errors
            }


            //Make a new dstack and sstack for the calculation
            final DoubleStack wstack = new DoubleStack();
            final SignStack pstack = new SignStack();


            //Now go ahead and redo
            sstack.stack = subForm;
            dstack.stack = subDForm;


            //Now go ahead and get and write all the rho values, to make sure we don't do any of this any other times
            for (int n = 0; n < zValues.length; n++) {


                for (int m = 0; m < zValues.length; m++) {


                    //Clear the signs as well the double values
                    wstack.superClear();
                    pstack.superClear();

                    //Rewind the stacks
                    sstack.nullPoint = 0;
                    sstack.length = subForm.length;
                    sstack.pointer = subForm.length - 1;

                    dstack.nullPoint = 0;
                    dstack.length = subDForm.length;
                    dstack.pointer = subDForm.length - 1;


                    //Get thetaNow, wrapped back below a full turn
                    double thetaNow = thetaMin + m * hTheta;
                    // theta stays below 4π here, so one subtraction brings it back below 2π.
                    if (thetaNow > 2*Math.PI) {
                        thetaNow -= 2*Math.PI;
                    }

                    try {
                        //Try to calculate the value
                        final double phiNow = phiMin + n * hPhi;
                        // Angles are stepped in radians and multiplied by angleModeRatio before
                        // evaluation, so a degrees-mode equation sees degrees. phi goes in as the
                        // equation's first variable and theta as the second.
                        zValues[n][m] = (float) EquationCalculationAlgorithm.calculateStack(sstack, dstack, wstack, pstack, angleMode, phiNow * angleModeRatio, thetaNow * angleModeRatio, 0);

                    } catch (Exception e) {
                        zValues[n][m] = Float.NaN;
                    }

                    if (Main3DGraphActivity.stop) {
                        //If stop setting triggered, exit out
                        return null;
                    }

                }

            }


        }


        if (Main3DGraphActivity.stop) {
            //If stop setting triggered, exit out
            return null;
        }


        //Go through and turn the rho values into triangle vertices
        if (actualCpuNumber > 1) {

            //Run things with the processors

            //Get some threads
            final Thread[] threads = new Thread[actualCpuNumber];

            // The vertex stage splits theta columns as [0, p), [n·p, (n+1)·p) and the last to res,
            // end excluded, since there are res cells but res+1 nodes along each angle; the angle
            // arguments follow the same slot order as above.
            threads[0] = new Thread(new sphericalMeshPosReturnRunnable(phiMin, thetaMin, xMin, xMax, yMin, yMax, zMin, zMax, hPhi, hTheta, 0*pointsPerCpuNumber+0, 0*pointsPerCpuNumber+pointsPerCpuNumber, res, zValues, vertices));

            for (int n = 1; n < actualCpuNumber - 1; n++) {
                //Start the thread running
                threads[n] = new Thread(new sphericalMeshPosReturnRunnable(phiMin, thetaMin, xMin, xMax, yMin, yMax, zMin, zMax, hPhi, hTheta, n*pointsPerCpuNumber, (n+1)*pointsPerCpuNumber, res, zValues, vertices));

            }


            //And the very last one
            threads[actualCpuNumber - 1] = new Thread(new sphericalMeshPosReturnRunnable(phiMin, thetaMin, xMin, xMax, yMin, yMax, zMin, zMax, hPhi, hTheta, (actualCpuNumber - 1)*pointsPerCpuNumber, res, res, zValues, vertices));


            //Start all the threads
            for (int n = 0; n < threads.length; n++) {
                threads[n].start();
            }



            try {
                //Halt until the threads finish
                for (int n = 0; n < threads.length; n++) {
                    threads[n].join();


                    if (Main3DGraphActivity.stop) {
                        //If stop setting triggered, exit out
                        return null;
                    }
                }


            } catch (Exception e) {}



        } else {

            //Run the equations yourself

            //Scale factors into the -1 to 1 box
            double hX = 2/dx;
            double hY = 2/dy;
            double hZ = 2/dz;


            //Sine and cosine of the previous theta
            double sinThetaPrev = Math.sin(thetaMin);
            // The previous column's sine and cosine are carried forward, so each node's trig
            // values are computed once per pass.
            double cosThetaPrev = Math.cos(thetaMin);

            for (int n = 1; n < res + 1; n++) {

                final double thetaNow = thetaMin + n * hTheta;

                final double sinThetaNow = Math.sin(thetaNow);
                final double cosThetaNow = Math.cos(thetaNow);

                //Sine and cosine of the previous phi
                double sinPhiPrev = Math.sin(phiMin);
                double cosPhiPrev = Math.cos(phiMin);


                for (int m = 1; m < res + 1; m++) {

                    final double phiNow = phiMin + m * hPhi;


                    final double sinPhiNow = Math.sin(phiNow);
                    final double cosPhiNow = Math.cos(phiNow);


                    // The cell between phi nodes m−1, m and theta nodes n−1, n starts at float
                    // ((n−1)·res + (m−1))·18, the same layout sphericalMeshPosReturnRunnable uses.
                    final int vi = (m - 1) * 18 + (n - 1) * 18 * res;



                    //Do a for triangles
                    vertices[vi] = (float) ((zValues[m - 1][n - 1] * sinPhiPrev * cosThetaPrev - xMin) * hX + -1); //x
                    // Each vertex turns rho, phi and theta into x = ρ·sinφ·cosθ, y = ρ·sinφ·sinθ,
                    // z = ρ·cosφ, then maps each axis range onto [−1, 1]. Example xMin −10, xMax
                    // 10: hX is 0.1 and x = 5 maps to 0.5.
                    vertices[vi + 1] = (float) ((zValues[m - 1][n - 1] * sinPhiPrev * sinThetaPrev - yMin) * hY + -1); //y
                    vertices[vi + 2] = (float) ((zValues[m - 1][n - 1] * cosPhiPrev - zMin) * hZ + -1); //z


                    vertices[vi + 3] = (float) ((zValues[m][n - 1] * sinPhiNow * cosThetaPrev - xMin) * hX + -1); //x
                    vertices[vi + 4] = (float) ((zValues[m][n - 1] * sinPhiNow * sinThetaPrev - yMin) * hY + -1); //y
                    vertices[vi + 5] = (float) ((zValues[m][n - 1] * cosPhiNow - zMin) * hZ + -1); //z


                    vertices[vi + 6] = (float) ((zValues[m - 1][n] * sinPhiPrev * cosThetaNow - xMin) * hX + -1); //x
                    vertices[vi + 7] = (float) ((zValues[m - 1][n] * sinPhiPrev * sinThetaNow - yMin) * hY + -1); //y
                    vertices[vi + 8] = (float) ((zValues[m - 1][n] * cosPhiPrev - zMin) * hZ + -1); //z



                    // The second triangle, (φ, previous θ), (φ, θ), (previous φ, θ), shares its
                    // first and last vertices with the first triangle, so the pair covers the
                    // cell.
                    vertices[vi + 9] = (float) ((zValues[m][n - 1] * sinPhiNow * cosThetaPrev - xMin) * hX + -1); //x
                    vertices[vi + 10] = (float) ((zValues[m][n - 1] * sinPhiNow * sinThetaPrev - yMin) * hY + -1); //y
                    vertices[vi + 11] = (float) ((zValues[m][n - 1] * cosPhiNow - zMin) * hZ + -1); //z


                    vertices[vi + 12] = (float) ((zValues[m][n] * sinPhiNow * cosThetaNow - xMin) * hX + -1); //x
                    vertices[vi + 13] = (float) ((zValues[m][n] * sinPhiNow * sinThetaNow - yMin) * hY + -1); //y
                    vertices[vi + 14] = (float) ((zValues[m][n] * cosPhiNow - zMin) * hZ + -1); //z



                    vertices[vi + 15] = (float) ((zValues[m - 1][n] * sinPhiPrev * cosThetaNow - xMin) * hX + -1); //x
                    vertices[vi + 16] = (float) ((zValues[m - 1][n] * sinPhiPrev * sinThetaNow - yMin) * hY + -1); //y
                    vertices[vi + 17] = (float) ((zValues[m - 1][n] * cosPhiPrev - zMin) * hZ + -1); //z




                    if (Main3DGraphActivity.stop) {
                        //If stop setting triggered, exit out
                        return null;
                    }

                    cosPhiPrev = cosPhiNow;
                    sinPhiPrev = sinPhiNow;

                }

                sinThetaPrev = sinThetaNow;
                cosThetaPrev = cosThetaNow;

            }


        }


        //All done
        if (Main3DGraphActivity.stop) {
            //If stop setting triggered, exit out
            return null;
        }
        return vertices;

    }






    /*
    Calculates the vertices of a polar graph r = f(theta), scaled into the given x and y window.
     */
    public static float[] polarGraph(final int[] form, final double[] dform, final int angleMode, final double direction, final double thetaMin, final double thetaMax, final double xMin, final double yMin, final double xMax, final double yMax, final int res) throws Exception {

        // res 0 returns null before any division by res − 1.
        if (res == 0) {return null;}
        int amountOfProcessors;

        amountOfProcessors = Runtime.getRuntime().availableProcessors();

        final int numberSplit = res / amountOfProcessors;


        //Calculate some stuff
        final double hTheta = (thetaMax - thetaMin) / (res - 1); //The distance in between each point the computer should plot
        // Two floats per sample: x at 2n and y at 2n+1. hTheta divides by res − 1, so sample res −
        // 1 lands on thetaMax.
        final float[] vertices = new float[res * 2];


        final Thread[] threads = new Thread[amountOfProcessors];



        // Threads split samples as [0, numberSplit], [n·s+1, (n+1)·s] and the last to res − 1
        // inclusive; direction is passed as the runnable's angleMultiplier.
        if (amountOfProcessors > 1) {

            //Run things with the processors
            threads[0] = new Thread(new polarGraphRunnable(vertices, form, dform, angleMode, direction, thetaMin, hTheta, xMin, xMax, yMin, yMax, 0, numberSplit));

            for (int n = 1; n < amountOfProcessors - 1; n++) {
                //Start the thread running
                threads[n] = new Thread(new polarGraphRunnable(vertices, form, dform, angleMode, direction, thetaMin, hTheta, xMin, xMax, yMin, yMax, n*numberSplit+1, (n+1)*numberSplit));

            }


            //And the very last one
            threads[amountOfProcessors - 1] = new Thread(new polarGraphRunnable(vertices, form, dform, angleMode, direction, thetaMin, hTheta, xMin, xMax, yMin, yMax, (amountOfProcessors - 1) * numberSplit + 1, res - 1));


            //Start all the threads
            for (int n = 0; n < threads.length; n++) {
                threads[n].start();
            }


            //Now wait until all the threads are done
            //Halt until the threads finish
            for (int n = 0; n < threads.length; n++) {
                // join's InterruptedException propagates to the caller.
                threads[n].join();
            }


        } else {


            //Otherwise, run the equations yourself

            //Declare a new double stack
            final DoubleStack wstack = new DoubleStack();
            //And fill it with the double values we collected
            wstack.stack = dform;

            //And a sign stack with the form
            final SignStack sstack= new SignStack();
            sstack.stack = form;

            //Working stacks for the calculation
            final DoubleStack pstack = new DoubleStack();
            final SignStack qstack = new SignStack();


            //Scale factors into the window
            final double hX = 1/(xMax - xMin);
            final double hY = 1/(yMax - yMin);

            for (int n = 0; n < res; n++) {

                //Clear the stacks
                pstack.superClear();
                qstack.superClear();

                //Rewind the stacks
                sstack.nullPoint = 0;
                sstack.length = form.length;
                sstack.pointer = form.length - 1;

                wstack.nullPoint = 0;
                wstack.length = dform.length;
                wstack.pointer = dform.length - 1;


                //Calculate theta
                final double theta = thetaMin + n * hTheta;

                // The equation receives theta unscaled; direction only multiplies the angle inside
                // cos and sin.
                try {
                    //Try to calculate r
                    final double r = EquationCalculationAlgorithm.calculateStack(sstack, wstack, pstack, qstack, angleMode, theta, 0, 0);

                    //Then calculate both coordinates
                    vertices[2 * n] = (float) (hX * (Math.cos(theta * direction) * r - xMin));
                    // Coordinates are mapped so the window runs from 0 to 1 on each axis. Example
                    // xMin −10, xMax 10, r 5, theta 0, direction 1: x = (5 + 10)/20 = 0.75.
                    vertices[2 * n + 1] = (float) (hY * (r * Math.sin(theta * direction) - yMin));

                } catch (Exception e) {

                    //Set a vertex screwed up
                    vertices[2 * n] = Float.NaN;
                    vertices[2 * n + 1] = Float.NaN;

                }

            }

        }



        //All done
        return vertices;

    }




    //WValues for implicit mode
    public static double[][][] calculateWValues(final int[] form, final double[] dform, final int angleMode, final double xMin, final double yMin, final double zMin, final double xMax, final double yMax, final double zMax, final int res) throws Exception {

        // Evaluates the equation on an (res+1)³ grid, wValues[n][m][l] holding the value at xMin +
        // n·hx, yMin + m·hy, zMin + l·hz, or NaN where evaluation throws.
        int actualCpuNumber;

        final int cpuNumber = Runtime.getRuntime().availableProcessors(); //The number of processors available, e.g. 2

        // No more threads than x slabs; slabs split as [0, p], [n·p+1, (n+1)·p] and the last to
        // res inclusive.
        if (cpuNumber <= res) {
            actualCpuNumber = cpuNumber;

        } else {
            actualCpuNumber = res;

        }

        //The node number each processor will run thru
        final int pointsPerCpuNumber = res / actualCpuNumber;



        //Mesh space, where the function values can be stored for later (res + 1 nodes along each axis)
        final double[][][] wValues = new double[res + 1][res + 1][res + 1];



        //Calculate h values (the distance in between each node)
        final double hx = (xMax - xMin) / res, hy = (yMax - yMin) / res, hz = (zMax - zMin) / res;



        final Thread[] threads = new Thread[actualCpuNumber];
        if (actualCpuNumber > 1) {

            //Run things with the processors


            threads[0] = new Thread(new impWValuesRunnable(form, dform, angleMode, xMin, hx, yMin, hy, zMin, hz, 0, pointsPerCpuNumber, res, wValues));

            for (int n = 1; n < actualCpuNumber - 1; n++) {
                //Start the thread running
                threads[n] = new Thread(new impWValuesRunnable(form, dform, angleMode, xMin, hx, yMin, hy, zMin, hz, n*pointsPerCpuNumber+1, (n+1)*pointsPerCpuNumber, res, wValues));

            }


            //And the very last one
            threads[actualCpuNumber - 1] = new Thread(new impWValuesRunnable(form, dform, angleMode, xMin, hx, yMin, hy, zMin, hz, (actualCpuNumber - 1)*pointsPerCpuNumber+1, res, res, wValues));


            //Start all the threads
            for (int n = 0; n < threads.length; n++) {
                threads[n].start();
            }


            //Now wait until all the threads are done
            //Halt until the threads finish
            for (int n = 0; n < threads.length; n++) {
                threads[n].join();
            }

            // Checked only after all joins; each impWValuesRunnable polls the flag per point and
            // stops filling its slab.
            if (Main3DGraphActivity.stop) {
                //If stop setting triggered, exit out
                return null;
            }


        } else {


            //Run the equations yourself
            //Declare a SignStack and DoubleStack holding the form
            final SignStack sstack = new SignStack();
            sstack.stack = form;

            final DoubleStack wstack = new DoubleStack();
            wstack.stack = dform;


            //Working stacks for the calculation
            final DoubleStack pstack = new DoubleStack();
            final SignStack qstack = new SignStack();


            for (int n = 0; n < res+1; n++) {

                for (int m = 0; m < res+1; m++) {

                    for (int l = 0; l < res+1; l++) {

                        //Clear the stacks
                        pstack.superClear();
                        qstack.superClear();

                        //Rewind the stacks
                        sstack.nullPoint = 0;
                        sstack.length = form.length;
                        sstack.pointer = form.length - 1;

                        wstack.nullPoint = 0;
                        wstack.length = dform.length;
                        wstack.pointer = dform.length - 1;


                        //Calculate x, y and z
                        final double x = xMin + n * hx;
                        final double y = yMin + m * hy;
                        final double z = zMin + l * hz;
                        try {
                            wValues[n][m][l] = EquationCalculationAlgorithm.calculateStack(sstack, wstack, pstack, qstack, angleMode, x, y, z);

                        } catch (Exception e) {wValues[n][m][l] = Double.NaN;} //Set a vertex screwed up


                        if (Main3DGraphActivity.stop) {
                            //If stop setting triggered, exit out
                            return null;
                        }

                    }

                }

            }

        }



        return wValues;
    }




    /**
     * Samples y = f(x) at res points from xMin to xMax, both ends included, with NaN where
     * evaluation throws.
     */
    public static double[] graph(final int[] form, final double[] dform, final int angleMode, final double xMin, final double yMin, final double xMax, final double yMax, final int res) throws Exception {

        int amountOfProcessors;

        amountOfProcessors = Runtime.getRuntime().availableProcessors();


        // Slices are [0, numberSplit], [n·s+1, (n+1)·s] and the last to res − 1 inclusive.
        final int numberSplit = res / amountOfProcessors;


        //The change in x values
        final double hX = (xMax - xMin)/(res - 1);


        //Get some threads
        final Thread[] threads = new Thread[amountOfProcessors];


        //Y Values
        final double[] yValues = new double[res];


        //Go through and calculate all the y values
        if (amountOfProcessors > 1) {

            //Run things with the processors

            threads[0] = new Thread(new graphRunnable(yValues, form, dform, angleMode, xMin, hX, yMin, yMax, 0, numberSplit));

            for (int n = 1; n < amountOfProcessors - 1; n++) {
                //Start the thread running
                threads[n] = new Thread(new graphRunnable(yValues, form, dform, angleMode, xMin, hX, yMin, yMax, n*numberSplit+1, (n+1)*numberSplit));

            }


            //And the very last one
            threads[amountOfProcessors - 1] = new Thread(new graphRunnable(yValues, form, dform, angleMode, xMin, hX, yMin, yMax, (amountOfProcessors - 1) * numberSplit + 1, res - 1));


            //Start all the threads
            for (int n = 0; n < threads.length; n++) {
                threads[n].start();
            }

            //Halt until the threads finish
            for (int n = 0; n < threads.length; n++) {
                threads[n].join();
            }


        } else {


            //Declare a SignStack and DoubleStack holding the form
            final SignStack sstack = new SignStack();
            sstack.stack = form;
            final DoubleStack dstack = new DoubleStack();
            dstack.stack = dform;


            //Working stacks for the calculation
            final DoubleStack pstack = new DoubleStack();
            final SignStack qstack = new SignStack();


            for (int n = 0; n < res; n++) {


                //Clear the stacks
                pstack.superClear();
                qstack.superClear();

                //Rewind the stacks
                sstack.nullPoint = 0;
                sstack.length = form.length;
                sstack.pointer = form.length - 1;

                dstack.nullPoint = 0;
                dstack.length = dform.length;
                dstack.pointer = dform.length - 1;


                //Calculate x
                final double x = xMin + n * hX;


                //Then that is our y value
                try {

                    yValues[n] = EquationCalculationAlgorithm.calculateStack(sstack, dstack, pstack, qstack, angleMode, x, 0, 0);

                } catch (Exception e) {yValues[n] = Double.NaN;} //Just put in NaN here


            }
        }



        return yValues;
    }




    /**
     * Scans sampled y values for points where the graph jumps through infinity or where it starts
     * or stops being defined, refining each by bisection on the equation. Each find adds three
     * numbers: x as a fraction of the window (0 at xInit, 1 at xFin) and two y values; null is
     * returned when nothing is found.
     */
    public static double[] graphAnalysis(double xInit, double xFin, double yInit, double yFin, double[] y, int[] calculationStack, double[] constantStack, int angleMode) {
        int length = y.length;
        double difference = xFin - xInit;
        // The samples are taken as evenly spaced from xInit to xFin, the last at index length − 1.
        double stepChange = difference/((double)(length - 1));
        // A pair with a NaN fails the sign test, so each neighbouring pair adds at most one triple
        // and three slots per sample are enough.
        double[] graphResults = new double[y.length*3];
        int index = 0;
        int i = 0;
        while (i < length - 1) {
            // A strict sign change may be a root or a jump; bisectSingAnalysis throws for a root,
            // and then nothing is recorded.
            if (y[i] > 0 && y[i + 1] < 0 || y[i] < 0 && y[i + 1] > 0) {
                double xValue1 = xInit + i*stepChange;
                double xValue2 = xInit + (i + 1)*stepChange;
                boolean successful = true;
                double result = 0;
                try {
                    result = bisectSingAnalysis(xValue1, y[i], xValue2, y[i+1], calculationStack, constantStack, angleMode);
                } catch (Exception e) {
                    successful = false;
                }
                if (successful) {
                    // Example window −10 to 10 with a jump at 0: the recorded fraction is 0.5.
                    graphResults[index] = (result-xInit)/difference;
                    // A positive left sample records (+∞, −∞) and a negative one (−∞, +∞), giving
                    // the direction of the jump.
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
            // One defined neighbour and one NaN mark an edge of the domain; the equation's value
            // at the located edge is recorded twice as the y pair.
            if (Double.isNaN(y[i]) && !Double.isNaN(y[i+1]) || !Double.isNaN(y[i]) && Double.isNaN(y[i+1])) {
                double xValue1 = xInit + i*stepChange;
                double xValue2 = xInit + (i + 1)*stepChange;
                try {
                    double result = bisectUndefinedAnalysis(xValue1, y[i], xValue2, y[i + 1], calculationStack, constantStack, angleMode);
                    graphResults[index] = (result-xInit)/difference;
                    graphResults[index+1] = graphCoord(calculationStack, constantStack, angleMode, result);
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
        // The result is trimmed to the triples actually written.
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
     * @param angleMode the angle mode
     * @return  x value of the undefined
     */
    private static double bisectUndefinedAnalysis(double l1, double l2, double r1, double r2, int[] c, double[] s, int angleMode) {
        SignStack calculatedStack = new SignStack();
        calculatedStack.stack = c;
        DoubleStack constantStack = new DoubleStack();
        constantStack.stack = s;
        DoubleStack vStack = new DoubleStack();
        SignStack vSignStack = new SignStack();
        double value = Double.NaN;
        // At most ten halvings are made, so the edge is located to within 1/1024 of the sample
        // spacing.
        int count = 0;
        while (true) {
            calculatedStack.nullPoint = 0;
            calculatedStack.length = c.length;
            calculatedStack.pointer = c.length - 1;

            constantStack.nullPoint = 0;
            constantStack.length = s.length;
            constantStack.pointer = s.length - 1;

            value = (l1 + r1) / 2;
            double returnedVal = Double.NaN;
            try {
                // An evaluation that throws leaves returnedVal NaN, so it counts as undefined.
                returnedVal = EquationCalculationAlgorithm.calculateStack(calculatedStack, constantStack, vStack, vSignStack, angleMode, value, 0, 0);
            } catch (Exception e) {

            }

            if (count == 10 || value == l1 || value == r1) {
                break;
            }
            // The midpoint replaces whichever end has the same state, defined or undefined, so the
            // bracket keeps one of each.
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
            vStack.superClear();
            vSignStack.superClear();
            count++;
        }
        // The defined end of the final bracket is returned, so the result is a point where the
        // equation still evaluates.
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
     * @param angleMode the angle mode
     * @return  x value of the singularity
     */
    private static double bisectSingAnalysis(double l1, double l2, double r1, double r2, int[] c, double[] s, int angleMode) throws Exception {
        double maxY;
        double minY;

        // The endpoint values set the band [minY, maxY]; after bisecting, a final value outside
        // that band is taken as a jump, one inside it as an ordinary crossing that throws.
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

            returnedVal = EquationCalculationAlgorithm.calculateStack(calculatedStack, constantStack, vStack, vSignStack, angleMode, value, 0, 0);

            // An infinite value at a midpoint is returned at once as the location.
            if (Double.isInfinite(returnedVal)) {
                return value;
            }

            // Ten halvings, or fewer if the bracket cannot shrink further in double precision.
            if (count == 10 || value == l1 || value == r1) {
                break;
            }
            // The midpoint replaces the end whose value has the same sign, keeping the sign change
            // inside the bracket.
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
        // Example 1/(x − 0.3) sampled at 0.2 and 0.5 gives −10 and 5, and the first midpoint 0.35
        // already gives 20, outside the band; y = x sampled at −1 and 1 stays inside [−1, 1] and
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
     * @param angleMode the angle mode
     * @return x value of the root
     */
    public static double root(int[] c, double[] s, double intervalStart, double intervalEnd, int angleMode) throws Exception {
        // Finds a root between the two interval ends by bisection after checking that the equation
        // takes finite values of opposite sign there.
        DoubleStack constantStack = new DoubleStack();
        DoubleStack vStack = new DoubleStack();
        SignStack vSignStack = new SignStack();



        SignStack calculatedStack = new SignStack();
        calculatedStack.stack = c;

        // The first evaluation sets length and pointer only; before the second, nullPoint is reset
        // as well.
        calculatedStack.length = c.length;
        calculatedStack.pointer = c.length - 1;

        constantStack.stack = s;

        constantStack.length = s.length;
        constantStack.pointer = s.length - 1;

        double l1 = Double.NaN;
        double r1 = Double.NaN;
        double l2 = Double.NaN;
        double r2 = Double.NaN;

        // Equal ends give no interval and throw "nosignchange"; reversed ends are swapped.
        if (intervalStart == intervalEnd) {
            throw new Exception("nosignchange");
        } else if (intervalStart > intervalEnd) {
            l1 = intervalEnd;
            r1 = intervalStart;
        } else {
            l1 = intervalStart;
            r1 = intervalEnd;
        }
        l2 = EquationCalculationAlgorithm.calculateStack(calculatedStack, constantStack, vStack, vSignStack, angleMode, l1, 0, 0);
        vStack.superClear();
        vSignStack.superClear();

        calculatedStack.nullPoint = 0;
        calculatedStack.length = c.length;
        calculatedStack.pointer = c.length - 1;

        constantStack.nullPoint = 0;
        constantStack.length = s.length;
        constantStack.pointer = s.length - 1;
        r2 = EquationCalculationAlgorithm.calculateStack(calculatedStack, constantStack, vStack, vSignStack, angleMode, r1, 0, 0);

        // A zero at an end, or the same sign at both, throws "nosignchange". These checks come
        // first, so an infinity only reaches the last test when the signs differ; NaN fails every
        // comparison and ends up there too, throwing "infinityerror".
        if (l2 == 0 || r2 == 0) {
            throw new Exception("nosignchange");
        } else if (l2 > 0 && r2 > 0) {
            throw new Exception("nosignchange");
        } else if (l2 < 0 && r2 < 0) {
            throw new Exception("nosignchange");
        } else if (Double.isInfinite(l2) || Double.isInfinite(r2) || Double.isNaN(l2) || Double.isNaN(r2)) {
            throw new Exception("infinityerror");
        }

        return bisect(l1, l2, r1, r2, c, s, angleMode);
    }

    /**
     * The <code>bisect</code> method is a non-initial part of the algorithm which uses bisections to find the x-value of roots.
     * @param l1 left bound x value
     * @param l2 left bound result
     * @param r1 right bound x value
     * @param r2 right bound result
     * @param c calculated stack
     * @param s constant stack
     * @param angleMode the angle mode
     * @return  x value of the root
     */
    private static double bisect(double l1, double l2, double r1, double r2, int[] c, double[] s, int angleMode) throws Exception {
        double value = Double.NaN;
        double returnedVal;
        double threshold1;
        double threshold2;
        // threshold1 and threshold2 are a tenth of the larger and smaller endpoint values. Once
        // bisection can go no further, a value outside that band means the sign change was a jump,
        // and "infinityerror" is thrown. Example 1/x on [−1, 2]: the band is [−0.1, 0.05], and the
        // values near 0 are huge.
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


        while (true) {
            calculatedStack.nullPoint = 0;
            calculatedStack.length = c.length;
            calculatedStack.pointer = c.length - 1;

            constantStack.nullPoint = 0;
            constantStack.length = s.length;
            constantStack.pointer = s.length - 1;

            value = (l1 + r1) / 2;

            returnedVal = EquationCalculationAlgorithm.calculateStack(calculatedStack, constantStack, vStack, vSignStack, angleMode, value, 0, 0);
            // An infinite or NaN value at any midpoint throws "infinityerror".
            if (Double.isInfinite(returnedVal) || Double.isNaN(returnedVal)) {
                throw new Exception("infinityerror");
            }
            if (returnedVal == 0) {
                // Results within 1e−50 of 0 are snapped to exactly 0.
                if (value < 1e-50 && value > -1e-50) {
                    return 0;
                }
                return value;
            }
            // Unless an exact zero turns up first, the loop ends only when the midpoint equals an
            // end, that is when no double lies strictly between them.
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
     * @param angleMode the angle mode
     * @return  x value of the extremum
     */
    public static double minMaxFinder(int[] c, double[] s, double intervalStart, double intervalEnd, int angleMode) throws Exception {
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
        // Looks for a sign change of the numerical derivative between the ends, so a maximum and a
        // minimum both qualify, with the same error checks as root. Example f = x² on [−1, 2]: the
        // derivatives are about −2 and 4, and the search converges to 0.
        double l2 = derivative(c, s, l1, angleMode);
        double r2 = derivative(c, s, r1, angleMode);

        if (l2 == 0 || r2 == 0) {
            throw new Exception("nosignchange");
        } else if (l2 > 0 && r2 > 0) {
            throw new Exception("nosignchange");
        } else if (l2 < 0 && r2 < 0) {
            throw new Exception("nosignchange");
        } else if (Double.isInfinite(l2) || Double.isInfinite(r2) || Double.isNaN(l2) || Double.isNaN(r2)) {
            throw new Exception("infinityerror");
        }

        return bisectMinMax(l1, l2, r1, r2, c, s, angleMode);
    }

    /**
     * The <code>bisectMinMax</code> method is a non-initial part of the algorithm which uses bisections to find the x-value of extremum.
     * @param l1 left bound x value
     * @param l2 left bound result
     * @param r1 right bound x value
     * @param r2 right bound result
     * @param c calculated stack
     * @param s constant stack
     * @param angleMode the angle mode
     * @return  x values of the extremum
     */
    private static double bisectMinMax(double l1, double l2, double r1, double r2, int[] c, double[] s, int angleMode) throws Exception {
        double value = Double.NaN;
        double returnedVal;

        while (true) {
            value = (l1 + r1) / 2;

            // Each step costs two equation evaluations through derivative, which builds fresh
            // stacks per call.
            returnedVal = derivative(c, s, value, angleMode);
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
        // A final derivative above 1 in magnitude is treated as a jump rather than a smooth
        // turning point, and "infinityerror" is thrown.
        if (returnedVal > 1 || returnedVal < -1) {
            throw new Exception("infinityerror");
        }
        if (value < 1e-50 && value > -1e-50) {
            return 0;
        }
        return value;
    }

    /**
     * Positive whole numbers only; anything else throws "matherror". Dividing by the gcd before
     * multiplying keeps the intermediate smaller. Example 12 and 18: gcd 6, so 12/6·18 = 36.
     */
    public static double lcm(double a, double b) throws Exception {
        if (a < 1 || a % 1 != 0 || b < 1 || b % 1 != 0) {
            throw new Exception("matherror");
        } else if (a > b) {
            double temp = a;
            a = b;
            b = temp;
        }

        return (a / gcdAlg(a, b)) * b;
    }

    /**
     * Same input rule as lcm; the smaller value is put first for gcdAlg.
     */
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
     * Euclid's algorithm on doubles, gcd(a, b) = gcd(b mod a, a), ending when the remainder is 0.
     * Example 12, 18: remainder 6, then 12 mod 6 = 0, giving 6.
     */
    private static double gcdAlg(double a, double b) {
        double remain = b % a;
        if (remain == 0) {
            return a;
        }
        return gcdAlg(remain, a);
    }

    /**
     * Merge-sorts two parallel rows by the values in row 0, moving each row-1 entry with its row-0
     * value, and returns new arrays; the statistics methods use it to keep each value paired with
     * its frequency.
     */
    public static double[][] sort(double[][] inputArray) {
        double[][] outputArray = new double[inputArray.length][];
        for (int i = 0; i < inputArray.length; i++) {
            outputArray[i] = Arrays.copyOf(inputArray[i], inputArray[i].length);
        }
        // Needs at least one element; a row of length 1 ends the recursion.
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
            // Ties take the right half's element first, as in sort(double[]).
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
     * ln(x!) from the LnFactorial table up to 64, and above that from the series ln Γ(m) ≈ (m −
     * ½)·ln m − m + ½·ln 2π + 1/(12m) − 1/(360m³) with m = x + 1. x must be non-negative, since
     * negative values index the table.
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

    /**
     * Gamma function. Whole arguments use factorial(x − 1), so gamma(5) is 24, and zero or
     * negative whole numbers give NaN, where Γ has poles.
     */
    public static double gamma(double x) {

        if (x%1==0) {
            if (x > 0) {
                return factorial(x - 1);
            } else {
                return Double.NaN;
            }
        }

        double[] coefficients = {0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313, -176.61502916214059, 12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7};
        // Below 0.5 the reflection formula Γ(x) = π/(sin(πx)·Γ(1 − x)) moves the argument above
        // 0.5.
        if (x<0.5) {
            return Math.PI/(Math.sin(Math.PI*x)*gamma(1 - x));
        } else {
            // x is shifted down by 1, and the result is sqrt(2π)·a^(x+½)·e^(−a)·y, with a = x +
            // 7.5 and y the first coefficient plus each later coefficient i divided by (i + x).
            x = x - 1;

            double y = coefficients[0];

            double a = coefficients.length + x - 1.5;
            for (int i = 1; i < coefficients.length; i++) {
                y = y + coefficients[i]/(i + x);
            }

            return Math.sqrt(2*Math.PI)*Math.pow(a, x + 0.5)*Math.exp(-a)*y;
        }
    }

    /**
     * Log of gamma by the same construction, so large arguments do not overflow. Negative whole
     * numbers give NaN, and below 0.5 a negative sin(πx) also makes its log NaN. Example
     * lnGamma(0.5) = ln sqrt(π) ≈ 0.5724.
     */
    public static double lnGamma(double x) {
        if (x < 0 && x%1==0) {
            return Double.NaN;
        }
        double[] coefficients = {0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313, -176.61502916214059, 12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7};
        if (x<0.5) {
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

    /**
     * B(a, b) = Γ(a)Γ(b)/Γ(a+b) through logs; non-positive arguments give NaN. Example B(2, 3) =
     * 1·2/24 = 1/12.
     */
    public static double beta(double a, double b) {
        if (a <= 0 || b <= 0) {
            return Double.NaN;
        } else {
            return Math.exp(lnGamma(a) + lnGamma(b) - lnGamma(a + b));
        }
    }

    /**
     * ln B(a, b), without the positivity check of beta.
     */
    public static double lnBeta(double a, double b) {
        return lnGamma(a) + lnGamma(b) - lnGamma(a + b);
    }

    /**
     * Regularised incomplete beta I_x(a, b), the beta distribution function that the t and F
     * routines build on. x outside (0, 1) gives 0 or 1, and a or b equal to 1 have closed forms:
     * x^a when b is 1, and 1 − (1−x)^b when a is 1.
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
            // A parameter below 1 makes the density unbounded at an end, so the series
            // x^a/(a·B(a,b))·₂F₁(a, 1−b; a+1; x) is used; when only a is below 1 the symmetry
            // I_x(a,b) = 1 − I_{1−x}(b,a) puts it in the second slot. The result is clamped to [0,
            // 1].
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
            // Otherwise both parameters exceed 1 and the density is integrated from 0 to x by
            // composite Simpson's rule on 2000 subintervals. The term at 0 is left out because the
            // density is 0 there, and the line after the loop adds the density at x.
            int n = 2000;
            double h = x/n;
            for(int i = 1; i < n; i++) {
                if (i%2==1) {
                    // Odd interior points weigh 4 and even ones 2, each density taken in log form
                    // as exp(−ln B + (a−1)·ln t + (b−1)·ln(1−t)).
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
     * Gauss hypergeometric ₂F₁(a, b; c; x).
     */
    public static double hyperGeometric(double a, double b, double c, double x) {
        double y = 1;

        if (x > 0.5) {
            // Above 0.5 the linear transformation to 1 − x expresses the function through two
            // series in 1 − x, which is then below 0.5 where the series converges faster.
            return Math.exp(lnGamma(c) - lnGamma(c - b))*(gamma(c - a - b)/gamma(c - a))*hyperGeometric(a, b, a + b + 1 - c, 1 - x)
                    + Math.exp(lnGamma(c) - lnGamma(a))*(gamma(a + b - c)/gamma(b))*Math.pow(1 - x, c - a - b)*hyperGeometric(c - a, c - b, c + 1 - a - b, 1 - x);
        } else {
            // Sums 51 terms of the power series, each term kept as a log and updated by ln(a+k) +
            // ln(b+k) + ln x − ln(k+1) − ln(c+k), so a, b and x must be positive.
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
     * Distribution function of a gamma variable with shape a and rate b, the regularised lower
     * incomplete gamma P(a, b·x). Example a 1, b 1, x 1: 1 − e^(−1) ≈ 0.6321.
     */
    public static double gammaDist(double a, double b, double x) {
        if (x == 0) {
            return 0;
        } else if (gammaDistPdf(a, b, x) < 1.6026e-14 && x*b > a) {
            // Past the mean a/b, once the density has dropped below a small cut-off, the value is
            // taken as 1 without the series.
            return 1;
        } else {
            double y = Math.exp(lnLowerIncGamma(a, b*x) - lnGamma(a));
            // Rounding can push the series result above 1, so it is capped.
            return y > 1 ? 1 : y;
        }

    }

    /**
     * Gamma density with shape a and rate b in log form: a·ln b + (a−1)·ln x − b·x − ln Γ(a).
     */
    public static double gammaDistPdf(double a, double b, double x) {
        return Math.exp(a*Math.log(b) + (a - 1)*Math.log(x) - x*b - lnGamma(a));
    }
    /**
     * ln γ(a, x), the log of the lower incomplete gamma, from the series γ(a, x) = x^a·e^(−x)·Σ
     * Γ(a)/Γ(a+i+1)·x^i over 10000 terms, each built through lnGamma so large i does not overflow.
     */
    public static double lnLowerIncGamma(double a, double x) {
        double sum = 0;
        if (x == 0) {
            return 0;
        }
        for (int i = 0; i < 10000; i++) {
            sum = sum + Math.exp(i*Math.log(x) + lnGamma(a) - lnGamma(i + a + 1));
        }
        return a*Math.log(x) - x + Math.log(sum);
    }



    /**
     * Exact x! as a BigInteger for nCr's exact division. Example 5 gives 120.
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
    /**
     * Arithmetic mean; an empty array gives 0/0, which is NaN.
     */
    public static double mean(double[] x) {
        return sum(x)/x.length;
    }

    /**
     * Weighted mean Σ x·p / Σ p, with p the frequency of each value. Example values 1 and 3 with
     * frequencies 3 and 1: 6/4 = 1.5.
     */
    public static double mean(double[] x, double[] p) {
        return sum(x, p)/sum(p);
    }




	 public static double sum(double[] array) {
		double sum = 0;
		for (int n = 0; n < array.length; n++) {
			sum += array[n];
		}
		return sum;
	}

	/**
	 * Σ value × frequency, walking both arrays by the length of the first.
	 */
	public static double sum(double[] array, double[] occurrences) {
		double sum = 0;
		for (int n = 0; n < array.length; n++) {
			sum += array[n] * occurrences[n];
		}
		return sum;
	}

	/**
	 * Σ x², the second moment used by sigma and r.
	 */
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
	 * Population standard deviation sqrt(Σx²/n − mean²). Example 2, 4, 4, 4, 5, 5, 7, 9: 232/8 −
	 * 25 = 4, so 2.
	 */
	public static double sigma(double[] array) {
		return Math.sqrt((sumSquared(array)/array.length) - mean(array)*mean(array));
	}

	/**
	 * Same with frequencies, the total frequency taking the place of n.
	 */
	public static double sigma(double[] array, double[] occurrences) {
		return Math.sqrt((sumSquared(array, occurrences) / sum(occurrences))
				- (mean(array, occurrences)) * (mean(array, occurrences)));
	}

	/**
	 * Sample standard deviation, the population value scaled by sqrt(n/(n−1)); the example above
	 * gives 2·sqrt(8/7) ≈ 2.138.
	 */
	public static double s(double[] array) {
		return Math.sqrt((double) array.length/(array.length - 1))*sigma(array);
	}

	/**
	 * Frequency version, with the total frequency as n.
	 */
	public static double s(double[] array, double[] occurrences) {
		return Math.sqrt(sum(occurrences)/(sum(occurrences)-1))*sigma(array, occurrences);
	}

	public static double n(double[] array) {
		return array.length;
	}

	/**
	 * With frequencies, the count of observations is the total frequency.
	 */
	public static double n(double[] array, double[] occurrences) {
		return sum(occurrences);
	}
	
	/**
	 * Smallest value, the first of a sorted copy.
	 */
	public static double min(double[] array) {
		double[] sortedArray = sort(array);
		return sortedArray[0];
	}
	
	/**
	 * Smallest value whose frequency is non-zero, found by walking the sorted values upward.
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
	 * Median of the lower half, which leaves out the median itself when the count is odd. Example
	 * 1, 2, 3, 4, 5: lower half 1, 2, so 1.5.
	 */
	public static double Q1(double[] array) {
		if (array.length == 1)
			return array[0];
		double[] sortedArray = sort(array);
		double[] lowerSection;
		if (sortedArray.length % 2 == 0)
			lowerSection = Arrays.copyOfRange(sortedArray, 0, sortedArray.length/2);
		else
			lowerSection = Arrays.copyOfRange(sortedArray, 0, (sortedArray.length - 1)/2);
		return sortedMedian(lowerSection);
	}

	/**
	 * Same quartile rule as Q1(double[]), reached through running frequency totals instead of
	 * expanding the data. Checked against expanded values 1 to n: totals 5, 6, 7 and 8 give 1.5,
	 * 2, 2 and 2.5, matching the unweighted result.
	 */
	public static double Q1(double[] array, double[] occurrences) {
		double[][] arrays = sort(new double[][] {array, occurrences});
		double sum = sum(arrays[1]);
		double sum4 = sum % 4;
		int method;
		// method 2 (total mod 4 is 2 or 3) lands on a single data point; method 1 (mod 4 is 0) and
		// method 4 (mod 4 is 1 with a total above 1) may average two neighbours; method 3 is a
		// single observation.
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
				desirableValue = (int)(sum + 2)/4;
			else
				desirableValue = (int)(sum + 1)/4;
			while (i < arrays[1].length) {
				total += arrays[1][i];
				// Stops at the first value whose running total reaches the target position.
				if (total >= desirableValue)
					break;
				else
					i++;
			}
		}
		else {
			if (method == 1)
				desirableValue = (int)sum/4;
			else if (method == 3)
				desirableValue = 1;
			else
				desirableValue = (int)(sum - 1)/4;
			while (i < arrays[1].length) {
				total += arrays[1][i];
				// Passing the target means the position falls inside this value's block; landing
				// exactly on it means the quartile lies between this value and the next, so both
				// are averaged. Example total 5, target 1: the first value ends the walk and 1 and
				// 2 average to 1.5.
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

	/**
	 * Median of an already sorted array: the middle element, or the mean of the two middle ones
	 * for an even length. Example 1, 2, 3, 4: (2 + 3)/2 = 2.5.
	 */
	public static double sortedMedian(double[] array) {
		double Median;
		if (array.length % 2 == 0) { // if the size of the dataset is even
			Median = (array[array.length / 2] + array[array.length / 2 - 1]) * 0.5;
		} else {
			Median = array[((array.length + 1) - 1) / 2];
		}
		return Median;
	}

	/**
	 * Weighted median: even totals average the values at positions sum/2 and sum/2 + 1 when they
	 * fall in different blocks, and odd totals take position (sum+1)/2. Example 1, 2, 3, 4 with
	 * frequency 1 each: the running total hits 2 exactly at value 2, so 2 and 3 average to 2.5.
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
			// Example values 1 and 2 with frequencies 2 and 1: total 3, target 2, reached at value
			// 1.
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

	/**
	 * Median of the upper half, which skips the median itself when the count is odd. Example 1, 2,
	 * 3, 4, 5: upper half 4, 5, so 4.5.
	 */
	public static double Q3(double[] array) {
		if (array.length == 1)
			return array[0];
		double[] sortedArray = sort(array);
		double[] upperSection;
		if (sortedArray.length % 2 == 0) // if the size of the dataset is even
			upperSection = Arrays.copyOfRange(sortedArray, sortedArray.length/2, sortedArray.length);
		else
			upperSection = Arrays.copyOfRange(sortedArray, (sortedArray.length + 1)/2, sortedArray.length);
		return sortedMedian(upperSection);
	}

	/**
	 * Weighted counterpart of Q3 with the same four cases as the weighted Q1, targets counted from
	 * the bottom. Checked against expanded values 1 to n: totals 5, 6, 7 and 8 give 4.5, 5, 6 and
	 * 6.5, matching Q3(double[]).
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
	
	/**
	 * Largest value, the last of a sorted copy.
	 */
	public static double max(double[] array) {
		double[] sortedArray = sort(array);
		return sortedArray[array.length - 1];
	}
	
	/**
	 * Largest value whose frequency is non-zero, found by walking the sorted values downward.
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

	/**
	 * Pearson correlation (Σxy − n·x̄·ȳ)/(sqrt(Σx² − n·x̄²)·sqrt(Σy² − n·ȳ²)); constant data gives
	 * 0/0. Example x 1, 2, 3 and y 2, 4, 6: 4/(sqrt 2·sqrt 8) = 1.
	 */
	public static double r(double[] xarray, double[] yarray) {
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
	 * Population covariance Σxy/n − x̄·ȳ. Example x 1, 2, 3 and y 2, 4, 6: 28/3 − 8 = 4/3.
	 */
	public static double cov(double[] xarray, double[] yarray) {
		return (sumxy(xarray, yarray)/xarray.length)-mean(xarray)*mean(yarray);
	}

	/**
	 * Least-squares line through the normal equations: A holds a row of ones and a row of x
	 * values, and the coefficients are (A·Aᵀ)⁻¹·A·y. They come back in row order, constant first,
	 * so for y = ax + b the array is {b, a}. Example points (0,1), (1,3), (2,5): {1, 2}.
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
	 * Same normal equations with rows 1, x and x², so the result for y = ax² + bx + c is {c, b,
	 * a}.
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
	 * Same with rows 1, x, x² and x³, giving {d, c, b, a} for y = ax³ + bx² + cx + d.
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
	 * Fits ln y = ln a + b·x by the same normal equations, then exponentiates the constant,
	 * returning {a, b}; a y at or below 0 throws "domainerror". Example y = 2e^x: {2, 1}.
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
	 * Fits ln y = ln a + b·ln x, then exponentiates the constant, returning {a, b}; x and y must
	 * be positive.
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
	 * Fits y = a + b·ln x on the rows 1 and ln x, returning {a, b}; x must be positive.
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
	 * Element-wise natural log, throwing "domainerror" at the first value at or below 0.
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

	/**
	 * Element-wise power, used to build the x² and x³ rows of the regressions.
	 */
	private static double[] arrayPolly(double[] array, int exponent) {
		double[] newArray = new double[array.length];
		for (int n = 0; n < array.length; n++) {
			newArray[n] = Math.pow(array[n], exponent);
		}
		return newArray;
	}
	
	/**
	 * Rounds to a number of decimal places by scaling with 10^places, rounding to a whole number
	 * and scaling back. Example 3.14159 with 2 places: 314.159 → 314 → 3.14. NaN and infinities
	 * pass through.
	 */
	public static double roundDP(double d, int places) {
		double p = (double) Math.round(Math.pow(10, places));
		if (!Double.isNaN(d) && !Double.isInfinite(d)) {
			// For |d| of 1e20 or more d is returned unchanged: such doubles have no fractional
			// part, and scaling them could exceed the long range of Math.round.
			if ((d < 1e20 && d > -1e20) || places < 0) {
				d = d * p;
				d = (double) Math.round(d);
				d = d / p;
			}
		}
        return d;
	}

	/**
	 * Rounds to a number of significant figures with BigDecimal and strips trailing zeros. Example
	 * 123.456 with 4 figures: 123.5.
	 */
	public static double roundSF(double d, int places) {
		if (!Double.isNaN(d) && !Double.isInfinite(d)) {
			BigDecimal decimal = new BigDecimal(d, new MathContext(places));
			decimal = decimal.stripTrailingZeros();
			d = decimal.doubleValue();
		}
		return d;
	}

	/**
	 * Two-sided t interval mean ± t·stdDev/sqrt(n), with the confidence given as a percentage.
	 * Example 95: 0.95 becomes the quantile point 0.975, and with n 10 the t value for 9 degrees
	 * of freedom is about 2.262.
	 */
	public static double[] confidenceInterval(double mean, double stdDev, double n, double confidence) {
		confidence = confidence / 100;
		confidence = confidence + ((1 - confidence) * 0.5);
		double multiplier = inverseTDistribution(confidence, n-1);
		double[] CI = new double[]{mean-multiplier*stdDev/Math.sqrt(n), mean+multiplier*stdDev/Math.sqrt(n)};
		return CI;
	}

	/**
	 * Chi-square goodness-of-fit p-value. Expected counts are scaled by ratio to the observed
	 * total, the statistic Σ(O − E)²/E is formed, and the upper tail beyond it with k − 1 degrees
	 * of freedom is returned. Example observed 10, 20 and expected 1, 1: ratio 15, statistic 25/15
	 * + 25/15 ≈ 3.33.
	 */
	public static double goodnessOfFitTest(double[] observed, double[] expected) {
		double freqobserved = 0;
		double freqexpected = 0;
		for (int n = 0; n < observed.length; n++) {
			freqexpected += expected[n];
			freqobserved += observed[n];
		}
		double ratio = freqobserved / freqexpected;
		double chi = 0;
		for (int n = 0; n < observed.length; n++) {
			chi += ((observed[n] - expected[n] * ratio) * (observed[n] - expected[n] * ratio)) / (expected[n] * ratio);
		}
		return 1 - x2Distribution(observed.length - 1, 0, chi);
	}

	/**
	 * Chi-square test for a two-row table with one column per index: each expected cell is column
	 * total × row total / grand total, and the p-value uses k − 1 degrees of freedom, equal to (2
	 * − 1)(k − 1). Example columns (10, 20) and (20, 10): every expected cell is 15 and the
	 * statistic 4·25/15 ≈ 6.67.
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
	 * Fills the x slabs first..last (inclusive) of the shared three-dimensional grid for
	 * calculateWValues, all y and z, writing only its own slabs.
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
		/**
		 * first and last are inclusive x indices; n is the step count, so y and z run from 0 to n.
		 */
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
			// Each thread builds its own stack wrappers over the shared token arrays, so no two
			// threads move the same pointers.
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
							impWVals[x][y][z] = Double.NaN;
						}
						// A stop leaves the slab partly filled; calculateWValues then returns
						// null.
						if (Main3DGraphActivity.stop)
							return;
					}
				}
			}
		}
	}


    /**
     * Fills yvals[first..last], last included, with equation values at x1 + i·deltax for integral;
     * failed evaluations store NaN.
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
     * Turns the rho grid of calculateSphericalMeshPos into triangle vertices for columns
     * first..last−1, end excluded, writing 18 floats per cell at (i·n + j)·18 of the shared array.
     * The caller fills startTheta and deltaTheta with phi's start and step and startPhi and
     * deltaPhi with theta's.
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
        /**
         * zvals is only read here; returnFloat receives the vertices.
         */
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
            // These multipliers map each axis range onto [−1, 1].
            double xMulti = 2/(x2-x1);
            double yMulti = 2/(y2-y1);
            double zMulti = 2/(z2-z1);

            // The current column's sine and cosine are carried forward, so only the next column's
            // values are computed per step.
            double sinPhiCount = Math.sin(startPhi + (double)first*deltaPhi);
            double cosPhiCount = Math.cos(startPhi + (double)first*deltaPhi);
            for(int i=first;i<last;i++) {

                double sinPhiCountPlus1 = Math.sin(startPhi + (double)(i+1)*deltaPhi);
                double cosPhiCountPlus1 = Math.cos(startPhi + (double)(i+1)*deltaPhi);
                // The ...ThetaCount values follow theta along j, the first zvals index, while
                // sinPhiCount and cosPhiCount follow phi along i. A vertex is r·sinθ·cosφ,
                // r·sinθ·sinφ, r·cosθ.
                double sinThetaCount = Math.sin(startTheta);
                double cosThetaCount = Math.cos(startTheta);
                for(int j=0;j<n;j++) {
                    double sinThetaCountPlus1 = Math.sin(startTheta + (double)(j+1)*deltaTheta);
                    double cosThetaCountPlus1 = Math.cos(startTheta + (double)(j+1)*deltaTheta);

                    returnFloat[j*18 + n*i*18 + 0]  = (float)(xMulti*((double)zvals[j][i]*sinThetaCount*cosPhiCount  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 1]  = (float)(yMulti*((double)zvals[j][i]*sinThetaCount*sinPhiCount  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 2]  = (float)(zMulti*((double)zvals[j][i]*cosThetaCount               - z1) - 1);
                    returnFloat[j*18 + n*i*18 + 3]  = (float)(xMulti*((double)zvals[j+1][i]*sinThetaCountPlus1*cosPhiCount  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 4]  = (float)(yMulti*((double)zvals[j+1][i]*sinThetaCountPlus1*sinPhiCount  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 5]  = (float)(zMulti*((double)zvals[j+1][i]*cosThetaCountPlus1               - z1) - 1);
                    returnFloat[j*18 + n*i*18 + 6]  = (float)(xMulti*((double)zvals[j][i+1]*sinThetaCount*cosPhiCountPlus1  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 7]  = (float)(yMulti*((double)zvals[j][i+1]*sinThetaCount*sinPhiCountPlus1  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 8]  = (float)(zMulti*((double)zvals[j][i+1]*cosThetaCount                     - z1) - 1);
                    returnFloat[j*18 + n*i*18 + 9]  = (float)(xMulti*((double)zvals[j+1][i]*sinThetaCountPlus1*cosPhiCount  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 10] = (float)(yMulti*((double)zvals[j+1][i]*sinThetaCountPlus1*sinPhiCount  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 11] = (float)(zMulti*((double)zvals[j+1][i]*cosThetaCountPlus1               - z1) - 1);
                    returnFloat[j*18 + n*i*18 + 12] = (float)(xMulti*((double)zvals[j+1][i+1]*sinThetaCountPlus1*cosPhiCountPlus1  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 13] = (float)(yMulti*((double)zvals[j+1][i+1]*sinThetaCountPlus1*sinPhiCountPlus1  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 14] = (float)(zMulti*((double)zvals[j+1][i+1]*cosThetaCountPlus1                     - z1) - 1);
                    returnFloat[j*18 + n*i*18 + 15] = (float)(xMulti*((double)zvals[j][i+1]*sinThetaCount*cosPhiCountPlus1  - x1) - 1);
                    returnFloat[j*18 + n*i*18 + 16] = (float)(yMulti*((double)zvals[j][i+1]*sinThetaCount*sinPhiCountPlus1  - y1) - 1);
                    returnFloat[j*18 + n*i*18 + 17] = (float)(zMulti*((double)zvals[j][i+1]*cosThetaCount                     - z1) - 1);

                    sinThetaCount = sinThetaCountPlus1;
                    cosThetaCount = cosThetaCountPlus1;

                    if(Main3DGraphActivity.stop)
                        return;
                }
                sinPhiCount = sinPhiCountPlus1;
                cosPhiCount = cosPhiCountPlus1;
            }
        }
    }

    /**
     * Evaluates rho for rows first..last inclusive of the shared grid, all columns 0 to n, storing
     * floats and NaN where evaluation throws; it parses the string tokens itself, so each thread
     * has its own stacks.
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
            // Same classification as in calculateMeshPos: push the token, pop its code, record
            // number values, push the code back.
            for(int i=calc.length-1;i>=0;i--) {
                e.push(calc[i]);
                int t = e.pop();
                if(t == SignStack.NUMBER) {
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
                        // The second angle is wrapped once past 2π, as in the single-thread path.
                        if(currentPhi > 2*Math.PI)
                            currentPhi -= 2*Math.PI;
                        // Both angles are scaled by angleMultiplier into the active angle mode
                        // before evaluation.
                        zvals[i][j] = (float)EquationCalculationAlgorithm.calculateStack(
                                e, eN, doubleMath, signMath, DRGState, (startTheta + (double)i*deltaTheta)*angleMultiplier, currentPhi*angleMultiplier, 0);
                    }
                    catch(Exception ex) {
                        zvals[i][j] = Float.NaN;
                    }
                    if(Main3DGraphActivity.stop)
                        return;
                }
            }
        }
    }
    /**
     * Writes the two triangles of each grid square for rows first..last−1, end excluded, in the
     * same layout as the inline loop of calculateMeshPos.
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
            // x and y run from −1 to 1 in steps of 2/n.
            float delta = 2/(float)n;
            for(int i=first;i<last;i++) {
                for(int j=0;j<n;j++) {
                    returnFloat[j*18 + n*i*18 + 0] = j*delta-1;
                    returnFloat[j*18 + n*i*18 + 1] = i*delta-1;
                    returnFloat[j*18 + n*i*18 + 2] = zvals[j][i];
                    returnFloat[j*18 + n*i*18 + 3] = (j+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 4] = i*delta-1;
                    returnFloat[j*18 + n*i*18 + 5] = zvals[j+1][i];
                    returnFloat[j*18 + n*i*18 + 6] = j*delta-1;
                    returnFloat[j*18 + n*i*18 + 7] = (i+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 8] = zvals[j][i+1];
                    returnFloat[j*18 + n*i*18 + 9] = (j+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 10] = i*delta-1;
                    returnFloat[j*18 + n*i*18 + 11] = zvals[j+1][i];
                    returnFloat[j*18 + n*i*18 + 12] = (j+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 13] = (i+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 14] = zvals[j+1][i+1];
                    returnFloat[j*18 + n*i*18 + 15] = j*delta-1;
                    returnFloat[j*18 + n*i*18 + 16] = (i+1)*delta-1;
                    returnFloat[j*18 + n*i*18 + 17] = zvals[j][i+1];
                    if(Main3DGraphActivity.stop)
                        return;
                }
            }
        }
    }

    /**
     * Evaluates heights for x rows first..last inclusive, all columns 0 to n, scaling by 2/(z2 −
     * z1) so z1 maps to −1 and z2 to +1, then clipping to ±100.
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
                if(t == SignStack.NUMBER) {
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
     * Fills rows first..last inclusive of the implicit grid and quits after any row once
     * ImplicitGraphActivity.stop is set.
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
                if(ImplicitGraphActivity.stop)
                    return;
            }
        }
    }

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

        public impZValuesRunnable(int[] equation, double[] equationNumbers, int DRGState, double x1, double deltax, double y1,
                                  double deltay, int first, int last, int n, double[][] impZVals)
        {
            this.equation = equation;
            this.equationNumbers = equationNumbers;
            // DRGState is handed to every evaluation.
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

        @Override
        public void run()
        {
            SignStack equationStack = new SignStack();
            equationStack.stack = equation;
            DoubleStack numberStack = new DoubleStack();
            numberStack.stack = equationNumbers;
            DoubleStack workNumbers = new DoubleStack();
            SignStack workSigns = new SignStack();
            for (int row = first; row < last + 1; row++)
            {
                for (int column = 0; column < n + 1; column++)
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
                        double[] rowValues = impZVals[row];
                        double x = x1 + (double) row * deltax;
                        double y = y1 + (double) column * deltay;
                        rowValues[column] = EquationCalculationAlgorithm.calculateStack(equationStack, numberStack,
                                workNumbers, workSigns, DRGState, x, y, 0.0);
                    }
                    catch (Exception e)
                    {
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
        /**
         * angleMultiplier scales theta only inside cos and sin; the equation itself receives theta
         * unscaled.
         */
        double angleMultiplier;
        double x1;
        double x2;
        double y1;
        double y2;
        double theta1;
        int first;
        int last;
        double deltatheta;

        public polarGraphRunnable(float[] yvals, int[] equation, double[] equationNumbers, int DRGState,
                                  double angleMultiplier, double theta1, double deltatheta, double x1, double x2, double y1, double y2,
                                  int first, int last)
        {
            this.yvals = yvals;
            this.equation = equation;
            this.equationNumbers = equationNumbers;
            this.DRGState = DRGState;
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
            // Same [0, 1] window mapping as the inline loop of polarGraph.
            double xScale = 1.0 / (x2 - x1);
            double yScale = 1.0 / (y2 - y1);
            SignStack equationStack = new SignStack();
            equationStack.stack = equation;
            DoubleStack numberStack = new DoubleStack();
            numberStack.stack = equationNumbers;
            DoubleStack workNumbers = new DoubleStack();
            SignStack workSigns = new SignStack();
            // first and last are inclusive sample indices; sample k writes floats 2k and 2k+1.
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
                int position = index * 2;
                try
                {
                    double theta = theta1 + deltatheta * (double) index;
                    double radius = EquationCalculationAlgorithm.calculateStack(equationStack, numberStack,
                            workNumbers, workSigns, DRGState, theta, 0.0, 0.0);
                    yvals[position] = (float) ((Math.cos(theta * angleMultiplier) * radius - x1) * xScale);
                    yvals[position + 1] = (float) ((radius * Math.sin(theta * angleMultiplier) - y1) * yScale);
                }
                catch (Exception e)
                {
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

        public graphRunnable(double[] yvals, int[] equation, double[] equationNumbers, int DRGState, double x1, double deltax,
                             double y1, double y2, int first, int last)
        {
            this.yvals = yvals;
            this.equation = equation;
            this.equationNumbers = equationNumbers;
            this.DRGState = DRGState;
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
                    yvals[index] = EquationCalculationAlgorithm.calculateStack(equationStack, numberStack,
                            workNumbers, workSigns, DRGState, x, 0.0, 0.0);
                }
                catch (Exception e)
                {
                    yvals[index] = Double.NaN;
                }
            }
        }
    }

    /**
     * Fills yvals[first..last], last included, with exponential densities for rate l.
     */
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
                yvals[index] = Functions.exponentialDistributionPdf(l, x1 + (double) index * deltax);
            }
        }
    }

    /**
     * Fills yvals[first..last], last included, with chi-square densities for k degrees of freedom.
     */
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
                yvals[index] = Functions.x2pdf(k, x1 + (double) index * deltax);
            }
        }
    }

    /**
     * Fills yvals[first..last], last included, with F densities for d1 and d2.
     */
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
                yvals[index] = Functions.Fpdf(d1, d2, x1 + (double) index * deltax);
            }
        }
    }

    /**
     * Fills yvals[first..last], last included, with t densities for df degrees of freedom.
     */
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
                yvals[index] = Functions.tPDF(x1 + (double) index * deltax, df);
            }
        }
    }

    /**
     * Fills yvals[first..last], last included, with geometric probabilities for success
     * probability p.
     */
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
                yvals[index] = Functions.geometricPDF(p, x1 + (double) index * deltax);
            }
        }
    }

    /**
     * Fills yvals[first..last], last included, with Poisson probabilities for mean l.
     */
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
                yvals[index] = Functions.poissonPDF(l, x1 + (double) index * deltax);
            }
        }
    }

    /**
     * Fills yvals[first..last], last included, with binomial probabilities for t trials and
     * success probability p.
     */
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
                yvals[index] = Functions.binomialPDF(t, p, x1 + (double) index * deltax);
            }
        }
    }

    /**
     * Fills yvals[first..last], last included, with normal densities for mean m and standard
     * deviation s.
     */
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
                yvals[index] = Functions.normalPdf(m, s, x1 + (double) index * deltax);
            }
        }
    }

    //computes one face normal per triangle (9 floats) and stores it for each of its three vertices
    public static class meshNormalsRunnable implements Runnable
    {
        /**
         * first and last are float offsets; first must be a multiple of 9, and the range ends
         * before last.
         */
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
                // Same cross product as in calculateMeshNormals; the middle term's factors are
                // written in a different order with the same value.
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
                // Checked per triangle; a stop leaves later normals at 0, and calculateMeshNormals
                // then returns null.
                if (Main3DGraphActivity.stop)
                {
                    return;
                }
            }
        }
    }
}
