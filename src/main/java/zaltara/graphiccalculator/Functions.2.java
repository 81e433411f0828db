package zaltara.graphiccalculator;

import java.util.Arrays;

/**
 * Distribution densities and ranges, a numeric derivative and integral, and graph sampling split
 * across threads.
 */
public class Functions{
//pdf() and cdf() functions for distribution usage.
    
    //Runnables that each fill one slice of a graph's y values:
    public static class binomialGraphRunnable implements Runnable{
        double[] yvals;
        double t;
        double p;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;
        public binomialGraphRunnable(double[] yvals, double t, double p, double x1,  double deltax, double y1, double y2, int first, int last) {
            super();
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
        public void run() {
            // last + 1 makes last inclusive, and the callers' slices rely on that.
            for(int i = first;i  < last + 1; i++){
                yvals[i] = (binomialPDF(t, p, x1+(i*(deltax))));
            }
        }
        
    }
    /**
     * Same slicing contract as binomialGraphRunnable.
     */
    public static class normalGraphRunnable implements Runnable{
        double[] yvals;
        double m;
        double s;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;
        public normalGraphRunnable(double[] yvals, double m, double s, double x1, double deltax, double y1, double y2, int first, int last) {
            super();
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
        public void run() {
            for(int i = first;i  < last + 1; i++){
                yvals[i] = (normalPdf(m,s,x1+(i*(deltax))));
            }
        }
        
    }
    /**
     * Same slicing contract as binomialGraphRunnable.
     */
    public static class poissonGraphRunnable implements Runnable{
        double[] yvals;
        double l;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;
        public poissonGraphRunnable(double[] yvals, double l, double x1, double deltax, double y1, double y2, int first, int last) {
            super();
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
        public void run() {
            for(int i = first;i  < last + 1; i++){
                yvals[i] = (poissonPDF(l,x1+(i*(deltax))));
            }
        }
        
    }
    /**
     * Same slicing contract as binomialGraphRunnable.
     */
    public static class geometricGraphRunnable implements Runnable{
        double[] yvals;
        double p;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;
        public geometricGraphRunnable(double[] yvals, double p, double x1, double deltax, double y1, double y2, int first, int last) {
            super();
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
        public void run() {
            for(int i = first;i  < last + 1; i++){
                yvals[i] = (geometricPDF(p,x1+(i*(deltax))));
            }
        }
        
    }
    /**
     * Same slicing contract as binomialGraphRunnable.
     */
    public static class tGraphRunnable implements Runnable{
        double[] yvals;
        double df;
        double x1;
        double y1;
        double y2;
        int first;
        int last;
        double deltax;
        public tGraphRunnable(double[] yvals, double df, double x1, double deltax, double y1, double y2, int first, int last) {
            super();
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
        public void run() {
            for(int i = first;i  < last + 1; i++){
                // tPDF takes x first, unlike the other densities here.
                yvals[i] = (tPDF(x1+(i*(deltax)),df));
            }
        }
        
    }
    /**
     * Infinite lambda returns 0 and negative lambda NaN before the formula runs; x = 0 gives
     * exp(-Infinity) = 0, and negative x gives NaN from the log.
     */
    public static double exponentialDistributionPdf(double x, double lambda) {
        if(lambda == Double.POSITIVE_INFINITY) return 0;
        if(lambda < 0) return Double.NaN;
        return Math.exp(Math.log(x) - lambda*x);
    }
    /**
     * P(start <= X <= end) as CDF(end) - CDF(start - 1). Example p = 0.5, start 2, end 3: 0.875 -
     * 0.5 = 0.375, which is 0.25 + 0.125. Bounds are not rounded here.
     */
    public static double geometricDistribution(double p, double start, double end) throws Exception {
        // A negative lower bound counts from 0, and a wholly negative range has probability 0.
        if(start < 0) start = 0;
        if(end < 0) return 0;
        // Math.pow returns NaN for an infinite exponent when |1 - p| is 1; with MAX_VALUE, p = 0
        // gives 1 - 1 = 0 instead.
        if(start == Double.POSITIVE_INFINITY) start = Double.MAX_VALUE;
        if(end == Double.POSITIVE_INFINITY) end = Double.MAX_VALUE;
        double temp1 = 0;
        // CDF(0) is 0 anyway, while CDF(-1) would be 1 - 1/(1 - p), so start 0 skips the
        // subtraction.
        if(start != 0) temp1 = geometricDistributionCdf(p,(start-1));
        double temp2 = geometricDistributionCdf(p,end);
        return (temp2-temp1);
    }
    /**
     * 1 - (1 - p)^end, with a fractional end used as is.
     */
    public static double geometricDistributionCdf(double p, double end) {
        return (1 - (Math.pow((1 - p),end)));
    }
    /**
     * Returns 0 below one trial. Example p = 0.5, x = 3: 0.5 * 0.5^2 = 0.125.
     */
    public static double geometricPDF(double p, double end){
        //p(1-p)^(x-1)
        if(end < 9223372036854775807L) end = (Math.round(end));
        if(end < 1) return 0;
        return (p*(Math.pow((1-p),(end-1))));
    }
    /**
     * Merge sort into a new array; d itself is left unchanged. On equal values the right half's
     * element is placed first because the comparison is strict.
     */
    public static double[] sort(double[] d){
        /*Merges*/
        double[] inList = (double[])Arrays.copyOf(d, d.length);
        // Empty and one-element arrays are already sorted, which ends the recursion.
        if(inList.length <= 1){
            return inList;
        }
        // Length 5 splits into halves of 2 and 3.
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
     * Evaluates the expression in stack/numbers through calculateStack at x + h and x - h; the
     * arrays are wrapped, not copied.
     */
    public static double derivative(int[] stack, double[] numbers, double variable, int varCode) throws Exception {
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
        // h sits five decades below the magnitude of x and never under 1e-6: x = 250 gives
        // 10^(2-5) = 0.001, x = 0.003 gives 10^-8, raised to 1e-6, and x = 0 uses 1e-6.
        double h = Math.max(0.000001, variable == 0 ? 0.000001 : Math.pow(10, Math.floor(Math.log10(Math.abs(variable))) - 5));
        double temp1 = EquationCalculationAlgorithm.calculateStack(dStack, numStack, sign, sign2, varCode, (variable+h), 0, 0);
        // Scratch stacks are cleared and the wrapper fields restored so the second evaluation
        // starts from the same state as the first.
        sign.superClear();
        sign2.superClear();
        dStack.nullPoint = 0;
        dStack.length = stack.length;
        dStack.pointer = stack.length - 1;
        numStack.nullPoint = 0;
        numStack.length = numbers.length;
        numStack.pointer = numbers.length - 1;
        double temp2 = EquationCalculationAlgorithm.calculateStack(dStack, numStack, sign, sign2, varCode, (variable-h), 0, 0);
        return (temp1-temp2)/(h*2);
    }
    /**
     * Simpson's rule over 2001 evenly spaced samples from start to end; end < start makes deltax
     * negative, giving the signed result.
     */
    public static double integral(int[] stack, double[] numbers, double start, double end, int varCode) throws Exception{
        // Must stay odd, because Simpson needs an even number of intervals (here 2000) and the
        // last thread slice hard-codes index 2000.
        int length = 2001;
        int coreCount = Runtime.getRuntime().availableProcessors();
        int perCore = length/coreCount;
        double deltax = (end-start)/(length-1); 
        double[] data = new double[length];
        Thread[] threads = new Thread[coreCount];
        // Single processor: evaluate in this thread, reusing one set of stacks and resetting them
        // before every sample.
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
                data[i] = EquationCalculationAlgorithm.calculateStack(temp1, temp3, temp4, temp2, varCode, (start+i*(deltax)), 0, 0);
            } catch (Exception e) {
                // A sample that throws becomes NaN, which carries through to a NaN result.
                data[i] = Double.NaN;
            }
        }
        }else{
        // Slices are [0, perCore], [i*perCore+1, (i+1)*perCore] and a last one ending at 2000;
        // with 4 processors perCore is 500, giving 0-500, 501-1000, 1001-1500, 1501-2000.
        integralRunnable r0 = new integralRunnable(data,stack,numbers,varCode,start,deltax, 0, perCore);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            integralRunnable r = new integralRunnable(data,stack,numbers,varCode,start,deltax, ((i+1)-1)*perCore+1, (i+1)*perCore);
            threads[i] = new Thread(r);
        }
        integralRunnable r1 = new integralRunnable(data,stack,numbers,varCode,start,deltax, ((i+1)-1)*perCore+1, 2000);
        threads[i] = new Thread(r1);
        for(int o = 0; o < threads.length; o++){
            threads[o].start();
        }
        // Every thread is joined before summing, which also makes its writes to data visible here;
        // an interrupt propagates as InterruptedException.
        for(int o = 0; o < threads.length; o++){
            threads[o].join();
        }
        }
        //Simpson's rule
        double answer = 0;
        answer = data[0]+data[data.length-1];
        // Weights 1, 4, 2, 4, ..., 2, 4, 1: odd indices 1..1999 get 4, even indices 2..1998 get 2.
        for(int wei4 = 1; wei4 < data.length-1; wei4+=2){
            answer += 4*data[wei4];
        }
        for(int wei2 = 2; wei2 < data.length-2; wei2+=2){
            answer += 2*data[wei2];
        }
        // Example f = x^2 over [0, 2]: deltax = 0.001, and the weighted sum times deltax/3 gives
        // 8/3 exactly, as Simpson is exact up to cubics.
        answer *= deltax/3;
        return answer;
    }
    /**
     * One evaluation at x with fresh scratch stacks; stack and numbers are wrapped without
     * copying.
     */
    public static double graphCoord(int[] stack, double[] numbers, int varCode, double x) throws Exception{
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
        return EquationCalculationAlgorithm.calculateStack(temp1, temp3, temp4, temp2, varCode, x, 0, 0);
    }
    /**
     * Samples normalPdf at length points from x1 to x2 inclusive, step (x2 - x1)/(length - 1), so
     * length must be at least 2. Indices are split across one thread per available processor.
     */
    public static double[] normalGraph(double m,double s,double x1,double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int cores = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        // Slices are [0, cores], then [i*cores+1, (i+1)*cores], and the last runs to length-1 to
        // take the remainder. Example length 10 on 4 processors: cores 2, slices 0-2, 3-4, 5-6,
        // 7-9.
        normalGraphRunnable r0 = new normalGraphRunnable(yvals,m,s,x1, deltax2, minb, maxb, 0, cores);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            normalGraphRunnable r = new normalGraphRunnable(yvals,m,s,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, (i+1)*cores);
            threads[i] = new Thread(r);
        }
        normalGraphRunnable r1 = new normalGraphRunnable(yvals,m,s,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, length-1);
        threads[i] = new Thread(r1);
        for(int o = 0; o < threads.length; o++){
            threads[o].start();
        }
        // An interrupted join is swallowed and the loop moves on to the next thread.
        for(int o = 0; o < threads.length; o++){
            try {
                threads[o].join();
            } catch (Exception e) {}
        }
        }else{
            for(int i = 0; i < length; i++){
                yvals[i] = (normalPdf(m,s,x1+((i*(deltax2)))));
            }
        }
        return yvals;
    }
    /**
     * Same sampling and slicing as normalGraph, with binomialPDF(t, p, x).
     */
    public static double[] binomGraph(double t, double p, double x1, double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int cores = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        binomialGraphRunnable r0 = new binomialGraphRunnable(yvals,t,p,x1, deltax2, minb, maxb, 0, cores);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            binomialGraphRunnable r = new binomialGraphRunnable(yvals,t,p,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, (i+1)*cores);
            threads[i] = new Thread(r);
        }
        binomialGraphRunnable r1 = new binomialGraphRunnable(yvals,t,p,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, length-1);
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
     * Same sampling and slicing as normalGraph, with poissonPDF(l, x).
     */
    public static double[] poissonGraph(double l, double x1, double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int cores = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        poissonGraphRunnable r0 = new poissonGraphRunnable(yvals,l,x1, deltax2, minb, maxb, 0, cores);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            poissonGraphRunnable r = new poissonGraphRunnable(yvals,l,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, (i+1)*cores);
            threads[i] = new Thread(r);
        }
        poissonGraphRunnable r1 = new poissonGraphRunnable(yvals,l,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, length-1);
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
                yvals[i] = (poissonPDF(l,x1+(i*((double)deltax2))));
            }
        }
        return yvals;
    }
    /**
     * Same sampling and slicing as normalGraph, with geometricPDF(p, x).
     */
    public static double[] geometricGraph(double p, double x1, double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int cores = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        geometricGraphRunnable r0 = new geometricGraphRunnable(yvals,p,x1, deltax2, minb, maxb, 0, cores);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            geometricGraphRunnable r = new geometricGraphRunnable(yvals,p,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, (i+1)*cores);
            threads[i] = new Thread(r);
        }
        geometricGraphRunnable r1 = new geometricGraphRunnable(yvals,p,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, length-1);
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
                yvals[i] = (geometricPDF(p,x1+(i*((double)deltax2))));
            }
        }
        return yvals;
    }
    /**
     * Same sampling and slicing as normalGraph, with tPDF(x, df).
     */
    public static double[] tGraph(double df, double x1, double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int cores = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        tGraphRunnable r0 = new tGraphRunnable(yvals,df,x1, deltax2, minb, maxb, 0, cores);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            tGraphRunnable r = new tGraphRunnable(yvals,df,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, (i+1)*cores);
            threads[i] = new Thread(r);
        }
        tGraphRunnable r1 = new tGraphRunnable(yvals,df,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, length-1);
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
                yvals[i] = (tPDF((x1+(i*((double)deltax2))),df));
            }
        }
        return yvals;
    }
    /**
     * Same sampling and slicing as normalGraph, with Fpdf(df1, df2, x).
     */
    public static double[] FGraph(double df1, double df2, double x1, double minb, double x2, double maxb, int length){
        int coreCount = Runtime.getRuntime().availableProcessors();
        int cores = length/coreCount;
        double deltax2 = (x2 - x1)/(length-1);
        double[] yvals = new double[length];
        Thread[] threads = new Thread[coreCount];
        if(coreCount > 1){
        FGraphRunnable r0 = new FGraphRunnable(yvals,df1,df2,x1, deltax2, minb, maxb, 0, cores);
        threads[0] = new Thread(r0);
        int i = 0;
        for(i = 1; i < threads.length - 1; i++){
            FGraphRunnable r = new FGraphRunnable(yvals,df1,df2,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, (i+1)*cores);
            threads[i] = new Thread(r);
        }
        FGraphRunnable r1 = new FGraphRunnable(yvals,df1,df2,x1, deltax2, minb, maxb, ((i+1)-1)*cores+1, length-1);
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
                yvals[i] = (Fpdf(df1,df2,(x1+(i*(double)deltax2))));
            }
        }
        return yvals;
    }
}
