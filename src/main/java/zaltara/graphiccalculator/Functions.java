package zaltara.graphiccalculator;
import java.math.BigInteger;
import java.util.Random;

public class Functions
{
	public static long multiply(long a, long b) {
	    BigInteger A = BigInteger.valueOf(a);
	    BigInteger B = BigInteger.valueOf(b);
	    // logicBits must be 0..62 so that the modulus is positive, because BigInteger.mod needs a
	    // positive modulus. The result always lies in 0..2^logicBits-1.
	    BigInteger M = BigInteger.valueOf(1L << MainActivity.logicBits);
	    return A.multiply(B).mod(M).longValue();
	}

	public static long power(long a, long b) {
		BigInteger A = BigInteger.valueOf(a);
	    BigInteger B = BigInteger.valueOf(b);
	    BigInteger M = BigInteger.valueOf(1L << MainActivity.logicBits);
	    // A negative b works only when a is odd, because it must be invertible modulo a power of
	    // two; otherwise modPow throws ArithmeticException.
	    return A.modPow(B,M).longValue();
	}

	public static long not(long a){
		long mask = (1L << MainActivity.logicBits) - 1L;
		// Only the low logicBits bits flip. With logicBits 8 and a 5, the result is 250.
		return a ^ mask;
	}

	public static double power(double num, double power)
	{
		if(num<0 && power%1!=0)
		{
			//Find the smallest odd root that makes the exponent whole
			boolean found = false;
			double pow = 0;
			double root = 0;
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
			
			if(!found)
				return Double.NaN;
			
			// The odd root keeps the base real, and the parity of pow fixes the sign. For
			// (-8)^(2/3), root is 3 and pow is 2, giving (-2)^2 = 4.
			return  Math.pow(-Math.pow(-num, 1/root), pow);
		}
		else
		{
			return Math.pow(num, power);
		}
	}

	public static double quickPower(double num, double power)
	{
		//Same as power, with a shorter search for the odd root
		if(num<0 && power%1!=0)
		{
			boolean found = false;
			double pow = 0;
			double root = 0;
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
	
	public static double factorial(double var)
	{
		// Any value above 170 already gives Infinity in a double, so the cap only shortens the
		// loop.
		if(var>200)
			var = 200; //Restrict size of the integer by cutting off above 200
		
		if(var%1!=0 || var<0)
			return Double.NaN;
		if(var==0)
			return 1;
		
		BigInteger fact = new BigInteger(Integer.toString(1));
		
		for(int i=2; i<var+0.5;i++)
		{
			fact = fact.multiply(new BigInteger(Integer.toString(i)));
		}
				
		return fact.doubleValue();
	}
	
	public static double arcsinh(double x)
	{
		if(x<0)
			return Math.log(Math.sqrt(1+x*x)-x)*-1;
		return Math.log(Math.sqrt(1+x*x)+x);
	}
	
	public static double arccosh(double x)
	{
		return Math.log(Math.sqrt(x*x-1)+x);
	}
	
	public static double arctanh(double x)
	{
		return Math.log((1+x)/(1-x))*0.5;
	}
	
	public static double nCr(double n, double r)
	{
		BigInteger fact = new BigInteger(Integer.toString(1));
		
		int f, k;
			
		
		if(r>n)
			return Double.NaN;
		
		if(r%1!=0 || r<0 || n>2000000000)
			return Double.NaN;
		
		if(n%1!=0 || n<0|| r>2000000000)
			return Double.NaN;
		
		// C(1202, 601) is already beyond Double.MAX_VALUE, so both sides above 600 give Infinity.
		if(r>600 && n-r>600)
			return Double.POSITIVE_INFINITY;
		
		f = (int)r;
		k = (int)n;
		
		// Only the shorter of the two products is built.
		if(f>k/2){
			for(int i=f+1; i<k+1;i++)
	    	{
	    		fact = fact.multiply(new BigInteger(Integer.toString(i)));
	    	}
	    
			//Fact is num/(k-f)!
			fact = fact.divide(factorial(k-f));
		}else{
			for(int i=k-f+1; i<k+1;i++)
	    	{
	    		fact = fact.multiply(new BigInteger(Integer.toString(i)));
	    	}
	    
			fact = fact.divide(factorial(f));
		}
				
		return fact.doubleValue();
	}
		
	public static double nPr(double n, double r)
	{
		BigInteger fact = new BigInteger(Integer.toString(1));
		int f, k;
			
		if(r>n)
			return Double.NaN;
		
		if(r%1!=0 || r<0 || n>2000000000)
			return Double.NaN;
		
		if(n%1!=0 || n<0|| r>2000000000)
			return Double.NaN;
		
		// Any P(n, r) with r above 200 is at least 201!, which overflows a double.
		if(r>200)
			return Double.POSITIVE_INFINITY;
		
		f = (int)r;
		k = (int)n;
		
		
		for(int i=k-f+1; i<k+1;i++)
    	{
    		fact = fact.multiply(new BigInteger(Integer.toString(i)));
    	}
				
		return fact.doubleValue();
	}
	
	public static double nthRoot(double num, double root)
	{
		// An odd root of a negative number is taken as the negative real root.
		if(!(root%2==1 && num<0))
		{
			return Math.pow(num, 1/root);
		}else{
			return -Math.pow(-num, 1/root);
		}

	}
	
	public static double logn(double num, double base)
	{
		if(base==0)
			return Double.NaN;
		else
			return Math.log(base)/Math.log(num);
	}

	public static double randomint(double num1, double num2)
	{
		if(num1>num2)
		{
			double temp = num2;
			num2 = num1;
			num1 = temp;
		}
		
		long min = (long)num1;
		//Add 1 to make the top value inclusive
	    long max = ((long)num2) + 1;

	    long randomNum = 0;
	    long bound = 0;
	    long rem = 0;
	    
	    Random rng = new Random();
	    
	    do{
	    	randomNum = rng.nextLong();
		    
		    //Clear the sign bit
		    randomNum = randomNum << 1;
		    // randomNum is now in 0..2^63-1, so rem is never negative.
		    randomNum = randomNum >>> 1; 
		    
		    bound = max - min;
		    rem = randomNum % bound;
	    	
	    	//Reject values from the incomplete last block so that the result is unbiased
	    }while(randomNum - rem + (bound-1) < 0);
	    
	    return rem + min;
	}
	
	public static double randomnbinomial(double r, double p)
	{
		//Use normal distribution for big datasets
		if(r>10000)
			return (double)Math.round(randomnormal(r*p, r*p*(1-p)));
		
		double rand = 0;
		int number_of_successes = 0;
		
		int number_of_trials = (int)(r);
		
		Random rng = new Random();
		
		for(int i=0;i<number_of_trials;i++)
		{
			rand = rng.nextDouble();
			if(rand<p)
				number_of_successes++;
		}
		
		return (double)number_of_successes;
	}

	public static double randomnormal(double mean, double variance)
	{
		double std_dev = Math.sqrt(variance);
		Random rng = new Random();
		return rng.nextGaussian()*std_dev+mean;
	}
	
	public static double randompoisson(double mean)
	{	//Use normal distribution for very big dataset
		if(mean>10000)
			return Math.round(randomnormal(mean,mean));
		
		int k=0;
		double product = 1;
		
		Random rng = new Random();
		do
		{
			k++;
			product *= rng.nextDouble();
			
			if(product<Math.E && mean>0)
			{
				if(mean>500)
				{
					// Multiplying by e^500 at most per step keeps the factor finite, since
					// Math.exp overflows above about 709. Scaling the product by e^mean in chunks
					// replaces the usual comparison with e^-mean, which would underflow to 0 for
					// large means.
					product *= Math.pow(Math.E, 500);
					mean -= 500;
				}else{
					product *= Math.pow(Math.E, mean);
					mean = -1;
				}
			}
		}while(product>1);
		
		return (double)(k-1);
	}
	
	public static double randomUniform(double low, double high)
	{
		double temp = 0; 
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
		if(lower>upper || variance<0)
			throw new Exception("matherror");
		
		// Equal bounds return the density at that point, not a probability.
		if(lower==upper)
		{
			lower = (lower-mean)/Math.sqrt(variance);
			return 1/Math.sqrt(variance)*standardNormalPdf(lower);
		}
		
		lower = (lower-mean)/Math.sqrt(variance);
		upper = (upper-mean)/Math.sqrt(variance);
		return standardNormal(lower,upper);
	}
	
	public static double standardNormal(double lower, double upper)
	{
		// Beyond plus or minus 40 the density is negligible, so the clamp bounds the step size.
		if(lower<-40)
			lower=-40;
		if(lower>40)
			lower=40;
		if(upper<-40)
			upper=-40;
		if(upper>40)
			upper=40;
		
		double simpsogram = 0;
		
		// Simpson's rule with 2000 intervals; the count must stay even. The weights run
		// 1,4,2,...,2,4,1.
		double step = ((upper-lower)/2000);
		
		//Initial
		simpsogram+=Math.pow(Math.E,-0.5*lower*lower);

		//Final
		simpsogram+=Math.pow(Math.E,-0.5*upper*upper);
		
		//Do for the rest
		for(int x=1; x<2000; x++)
		{
			if(x%2==1)
				simpsogram+= 4*Math.pow(Math.E,-0.5*(x*step+lower)*(x*step+lower));
			if(x%2==0)
				simpsogram+= 2*Math.pow(Math.E,-0.5*(x*step+lower)*(x*step+lower));
				
		}
		
		simpsogram*=step/3;
		
		simpsogram*=1/Math.sqrt(2*Math.PI);
		
		return simpsogram;

	}
	
	public static double standardNormalPdf(double x){
		return 1/Math.sqrt(2*Math.PI)*Math.exp(-(x*x)/2);
	}
	
	public static double normalPdf(double mean, double sd, double x) {
		double variance = sd*sd;
		double exp = Math.exp(-0.5*Math.log(2*Math.PI*variance)-(x-mean)*(x-mean)/(2*variance));
		return exp;
	}
	
	public static double inverseNormal(double mean, double variance, double x){
		
		if(x==0)
			return Double.NEGATIVE_INFINITY;
		if(x==1)
			return Double.POSITIVE_INFINITY;
		return inverseStandardNormal(x)*Math.sqrt(variance) + mean;
	}
	
	public static double inverseStandardNormal(double x){
		double a = -10;
		double b = 10;
		
		while(true){
			double sample = (a + b) / 2;
			double bounds = standardNormal(-10, sample);
			if(bounds - x < 0.0000001 && bounds - x > -0.0000001)
				return roundDP(roundSF(sample, 10),10);
			if(bounds<x)
				a = sample;
			if(bounds>x)
				b = (a + b) / 2;
		}
	}
	
	//Binomial
	public static double binomial(double n, double p, double x, double y) throws Exception
	{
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
		
		if(x<0)
			x=0;
		if(x>n)
			return 0;
		if(y<0)
			return 0;
		if(y>n)
			y = n;
		
		if(y-x > 10000 || n>1000000000){
			double mean = n*p;
			// This is the normal approximation with a continuity correction of 0.5 on each bound.
			return normal(mean, mean*(1-p), x-0.5, y+0.5);
		}
		
		for(int i=(int)x;i<y+1;i++)
		{
			// Working in logarithms avoids overflow of n! and underflow of p^i.
			total += Math.exp(lnFact((int)n) - lnFact((int)n - i) - lnFact(i) + i*Math.log(p) + (n-i)*Math.log(1-p));
		}

		return total;
	}
	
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
		
		if(x<0||x>n)
			return 0;
		
		if(n>1000000000){
			double variance = n*p*(1-p);
			double mean = n*p;
			try{
				return normalPdf(mean, Math.sqrt(variance), x);
			}catch(Exception ex){
				return Double.NaN;
			}
		}
		
		return Math.exp(lnFact((int)n) - lnFact((int)(n-x)) - lnFact((int)x) + x*Math.log(p) + (n-x)*Math.log(1-p));
		
	}
	
	//Poisson
	public static double poisson(double lambda, double x, double y) throws Exception
	{
		double total = 0;
		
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
		if(y==Double.POSITIVE_INFINITY)
			y = Double.MAX_VALUE;
		if(lambda==0)
			return total;
		
		// For very large lambda, Poisson(lambda) is approximated by a normal with mean and
		// variance lambda.
		if(((lambda>10000 && y>10000)) || lambda > 1000000000)
			return normal(lambda, lambda, x-0.5, y+0.5);
		
		double lower = 0, upper = 0;
		// P(x <= X <= y) is CDF(y) - CDF(x-1); when x is 0 there is nothing to subtract.
		if(x!=0)
			lower = poissonCdf(lambda, x-1);
		
		upper = poissonCdf(lambda, y);
		
		return upper - lower;
	}
	
	private static double poissonCdf(double lambda, double y)
	{
		double poisson = 0, log;
		
		int start = 0;
		
		// Up to the mode every term is added. Past it the terms only shrink, so once one
		// underflows to 0 the remainder is treated as negligible.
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
			if(div==0)
				return 1;
			poisson += div;
		}
		
		// Rounding can push the sum slightly above 1.
		if(poisson>1)
			return 1;
		
		return poisson;
	}
	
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
		
		if(x>1000000000){
			try{
				return normalPdf(lambda, Math.sqrt(lambda), x-0.5);
			}catch(Exception ex){
				return Double.NaN;
			}
		}
		
		return Math.exp(x*Math.log(lambda) - lambda - lnFact((int)x));	
	}
	
	public static double tDistribution(double df, double x, double y){
		
		double low = 0, high = 0, beta = 0;
		
		if(x==y)
			return tPDF(x, df);
		
		// With huge df the t distribution equals the standard normal to within display precision.
		if(df>10000000)
			return standardNormal(x, y);
		
		if(!Double.isInfinite(x)){
			//If equal
			if(x==0)
				low = 0.5;
			
			if(x>0){
				// For t > 0 the CDF is 1 - 0.5*I(df/(df+t^2); df/2, 1/2), and for t < 0 it is 0.5
				// times the same value.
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

	public static double inverseTDistribution(double p, double df){

		// The tails are returned directly because bisection could never reach 0 or 1 to within the
		// tolerance.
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
				double dist = tDistribution(df, -Double.MAX_VALUE,sample);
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

	public static double tPDF(double x, double df){
		
		double num = (lnGamma((df+1)/2.0) - 0.5 * Math.log(df * Math.PI) - lnGamma(df/2.0) - (df + 1) / 2.0 * Math.log(1+(x/df)*x));
		return Math.exp(num);
	}
	
	public static double Fdistribution(double df1, double df2, double x, double y){
		double a, b;
		
		// The F, chi-square and exponential distributions have no mass below 0, so negative bounds
		// clamp to 0.
		if(x<0)
			x=0;
		if(y<0)
			y=0;
		
		if(x==y)
			return Fpdf(df1, df2,x);
		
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
	
	public static double Fpdf(double df1, double df2, double x){
		double num = (df1*0.5)*Math.log(df1/df2) + (df1*0.5-1)*Math.log(x) - ((df1/2+df2/2))*Math.log(1+(df1/df2)*x) - lnBeta(df1/2,df2/2);
		return Math.exp(num);
	}
	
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
	
	public static double x2pdf(double df, double x){
		return Math.exp((df*0.5-1)*Math.log(x) - x*0.5 - (df*0.5)*Math.log(2) - lnGamma(df/2));
	}
	
	public static double exponentialDistribution(double lambda, double x, double y)
	{
		double a, b;
		
		if(x<0)
			x=0;
		if(y<0)
			y=0;
		
		if(x==y)
			return exponentialDistributionPdf(lambda, x);

			// Exponential CDF: 1 - e^(-lambda*x).
			a = 1 - Math.exp(-lambda * x);
		
		
			b = 1 - Math.exp(-lambda * y);
		
		return b - a;
	}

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
}
