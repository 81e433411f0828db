package zaltara.graphiccalculator;

//This holds a list of natural logs of factorials:
public class LnFactorial {
    /**
     * Holds indices 0 to 64. Every entry reads 0.0 until assigned.
     */
    public static double[] lnfactorial = new double[65];
}
