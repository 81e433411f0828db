/*
 * Growable stack of doubles in which pop stops at a movable floor, nullPoint, so stacked segments
 * share one array. setNullPoint starts an empty segment above the current one and returns the old
 * floor, and resetNullPoint restores a floor. For example, three pushes then setNullPoint returns
 * 0 and sets the floor to 3; one more push then resetNullPoint(0) gives length 4.
 */
package zaltara.graphiccalculator;

public class DoubleStack {

    int                  pointer;
    int                  length;
    int                  nullPoint;
    int                  oldNullPoint;

    double[]             stack;

    public DoubleStack() {
        stack = new double[100];
        pointer = -1;
        length = 0;
        nullPoint = 0;
    }

    public void push(double v) {
        pointer++;
        length++;
        // pointer is already advanced, so reaching the array length means that slot is missing,
        // and the array grows before the write.
        if (pointer == stack.length) {increaseStack();}
        stack[pointer] = v;
    }

    public void push(String s) {
        // A string that is not a number throws NumberFormatException before any state changes.
        double v = Double.parseDouble(s);
        pointer++;
        length++;
        if (pointer == stack.length) {increaseStack();}
        stack[pointer] = v;
    }

    public double pop() throws Exception {
        // Throws when the current segment is empty, leaving lower segments intact.
        if (pointer < nullPoint) {throw new Exception();}
        double p = stack[pointer];
        pointer--;
        length--;
        return p;
    }

    public void clear() {
        // Empties only the current segment; values below the floor remain.
        pointer = nullPoint - 1;
        length = 0;
    }

    public void superClear() {
        pointer = -1;
        length = 0;
        nullPoint = 0;
    }

    public void resetNullPoint(int newNullPoint) {
        nullPoint = newNullPoint;
        length = pointer - nullPoint + 1;
    }

    public int setNullPoint () {
        oldNullPoint = nullPoint;
        nullPoint = nullPoint + length;
        length = 0;
        return oldNullPoint;
    }

    private void increaseStack() {
        // Doubles the capacity and copies the old entries, so 100 slots become 200.
        double[] newstack = new double[stack.length*2];
        System.arraycopy(stack, 0, newstack, 0, stack.length);
        stack = newstack;

    }

}
