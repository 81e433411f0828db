package zaltara.graphiccalculator;

/*
 * Stack of String objects.
 */
public class StringStack {

    /**
     * Starts with 100 slots and doubles whenever it is full.
     */
    String []stack = new String[100];
    /**
     * pointer is the index of the top entry (-1 when empty); nullPoint is the floor below which
     * pop returns null.
     */
    int pointer, length, nullPoint, oldNullPoint;

    public StringStack() {
        pointer = -1;
        length = nullPoint = 0;
    }

    // Concatenate all strings in the stack from the nullPoint up to the top.
    public String toString() {
        String concatenatedStack = "";
        for(int i=nullPoint; i <= pointer; i++) concatenatedStack = concatenatedStack + stack[i];
        return concatenatedStack;
    }

    // Push an object onto the stack.
    public void push(String s) {
        if(s == null) return;
        pointer++;
        length++;
        // pointer has already advanced, so the 101st push finds pointer equal to 100 and grows the
        // array to 200.
        if(pointer == stack.length) increaseStack();
        stack[pointer] = s;
    }

    // Pop an object off the stack. Returns null once below the nullPoint.
    public String pop() {
        if(pointer < nullPoint) return null;
        String returnValue = stack[pointer];
        pointer--;
        length--;
        return returnValue;
    }

    // Regular clearing.
    public void clear() {
        pointer = nullPoint - 1;
        length = 0;
    }

    // Complete clear and reset nullPoint.
    public void superClear() {
        pointer = -1;
        length = nullPoint = 0;
    }

    public void resetNullPoint(int newNullPointer) {
        nullPoint = newNullPointer;
        // length is recounted as the entries from nullPoint up to pointer.
        length = pointer - nullPoint + 1;
    }

    /**
     * Moves the floor above the current entries and returns the old floor so it can be restored
     * with resetNullPoint.
     */
    public int setNullPoint() {
        oldNullPoint = nullPoint;
        nullPoint += length;
        length = 0;
        return oldNullPoint;
    }

    private void increaseStack() {
        String []nStack = new String[stack.length*2];
        System.arraycopy(stack, 0, nStack, 0, stack.length);
        stack = nStack;
    }

}
