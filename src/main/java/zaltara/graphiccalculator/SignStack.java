/*
 * Keeps a growable int stack of sign codes with a movable floor, nullPoint, so a caller can work
 * on the top part without reaching the entries below it. pop returns NULL once the pointer drops
 * under the floor, and clear empties only the part above it. setNullPoint raises the floor to the
 * current top and returns the old floor, and resetNullPoint puts a saved floor back. length counts
 * only the entries above the floor. The constants are the sign codes, grouped in number ranges
 * that the static is-methods test.
 */
package zaltara.graphiccalculator;

public class SignStack
{
    int[] stack ;
    /**
     * Index of the top entry, -1 when empty; entries above it stay in the array but are treated as
     * gone.
     */
    int pointer ;
    int length ;//of this stack
    int oldNullPoint;
    /**
     * Index of the lowest entry that pop and clear may reach; entries below it are left alone by
     * both.
     */
    int nullPoint;

//**************************************************************************MY CONSTRUCTOR*****************************************************

public SignStack()
{
    stack = new int[100];
    pointer = -1;
    length = 0;
    nullPoint = 0;
}

//**********************************************************************MY METHODS************************************************************
    public void push(int sign)//automatially increase stacks
    {
        // NULL codes are dropped, so pushing back the value pop returns for an empty part adds
        // nothing.
        if (sign == NULL) return;
        pointer ++;
        length ++;
        // pointer reaches stack.length just when the array is full, e.g. on the 101st push with
        // the starting 100 slots, so the array is doubled before the write.
        if (pointer == stack.length) increaseStack();
        stack[pointer] = sign;
    }

    public void push(String operationSelect)
    {
        pointer ++;
        length ++;
        if (pointer == stack.length) increaseStack();
        // Stores the code Validity.stringToSign gives, without the NULL check that push(int)
        // makes.
        stack[pointer] = Validity.stringToSign(operationSelect);
    }

    public int pop()
    {
        // E.g. with nullPoint 3 and pointer 2 nothing is above the floor, so NULL comes back and
        // pointer and length stay as they are.
        if (pointer < nullPoint) return NULL;
        int oldValue = stack[pointer];
        pointer --;
        length --;
        return oldValue;
    }

    public void clear()//discards every element above the null point
    {
        // Setting pointer just below the floor drops every entry above it in one step; the array
        // contents are left in place.
        pointer = nullPoint - 1;
        length = 0;
    }

    public void superClear()//resets the whole stack
    {
        pointer = -1;
        length = 0;
        nullPoint = 0;
    }

    public void resetNullPoint(int newNullPoint)
    {
        nullPoint = newNullPoint;
        // length is rebuilt from pointer; e.g. restoring floor 0 with pointer 4 gives length 5.
        length = pointer - nullPoint + 1;
    }

    public int setNullPoint()
    {
        oldNullPoint = nullPoint;
        // length equals pointer - nullPoint + 1, so the new floor lands just above the top entry;
        // e.g. floor 0 with three entries (pointer 2) moves the floor to 3, returns 0 and leaves
        // length 0.
        nullPoint += length;
        length = 0;
        return oldNullPoint;
    }

    private void increaseStack()// doubles the stack capacity
    {
        int[] newStack = new int[2 * stack.length];
        // Old entries keep their indexes, so pointer and nullPoint stay valid after the copy.
        System.arraycopy(stack, 0, newStack, 0, stack.length);
        stack = newStack;
    }

    //*****************************************************************CONSTANTS***************************************************************
    static final int NUMBER = 6;
    static final int X = 1;
    static final int Y = 2;
    static final int Z = 3;
    static final int THETA = 4;
    static final int PHI = 5;
    static final int PERCENT = 310;
    static final int DEGREE = 311;
    static final int RADIAN = 312;
    static final int GRADIAN = 313;
    static final int MINUTE = 314;
    static final int SECOND = 315;
    static final int IMINUS1 = 316;
    static final int IMINUS2 = 317;
    static final int BO = 10;
    static final int BC = 11;
    static final int NULL = -10;
    static final int FRACTION = 102;
    static final int STAR = 101;
    static final int C = 103;
    static final int P = 104;
    static final int POWER = 105;
    static final int DOLLAR = 106;
    static final int MULTIPLY = 107;
    static final int DIVIDE = 108;
    static final int PLUS = 109;
    static final int MINUS = 110;
    static final int FACTORIAL = 309;
    static final int COS = 202;
    static final int SIN = 201;
    static final int TAN = 203;
    static final int ARCCOS = 205;
    static final int ARCSIN = 204;
    static final int ARCTAN = 206;
    static final int SINH = 207;
    static final int COSH = 208;
    static final int TANH = 209;
    static final int ARCSINH = 210;
    static final int ARCCOSH = 211;
    static final int ARCTANH = 212;
    static final int LN = 213;
    static final int LOG = 214;
    static final int ROOT = 216;
    static final int GAMMA = 244;
    static final int I2 = 301;
    static final int I3 = 302;
    static final int I4 = 303;
    static final int I5 = 304;
    static final int I6 = 305;
    static final int I7 = 306;
    static final int I8 = 307;
    static final int I9 = 308;
    static final int LOG2 = 236;
    static final int LOG3 = 237;
    static final int LOG4 = 238;
    static final int LOG5 = 239;
    static final int LOG6 = 240;
    static final int LOG7 = 241;
    static final int LOG8 = 242;
    static final int LOG9 = 243;
    static final int ROOT3 = 229;
    static final int ROOT4 = 230;
    static final int ROOT5 = 231;
    static final int ROOT6 = 232;
    static final int ROOT7 = 233;
    static final int ROOT8 = 234;
    static final int ROOT9 = 235;
    static final int COT = 219;
    static final int SEC = 218;
    static final int COSEC = 217;
    static final int ARCCOT = 225;
    static final int ARCSEC = 224;
    static final int ARCCOSEC = 223;

    static final int COTH = 222;
    static final int SECH = 221;
    static final int COSECH = 220;
    static final int ARCCOTH = 228;
    static final int ARCSECH = 227;
    static final int ARCCOSECH = 226;
    static final int ABS = 215;
    static final int INTOM = 401;
    static final int MTOIN = 402;
    static final int FTTOM = 403;
    static final int MTOFT = 404;
    static final int YDTOM = 405;
    static final int MTOYD = 406;
    static final int MITOM = 407;
    static final int MTOMI = 408;
    static final int NMTOM = 409;
    static final int MTONM = 410;
    static final int AUTOM = 411;
    static final int MTOAU = 412;
    static final int PCTOM = 413;
    static final int MTOPC = 414;
    static final int ACTOM2 = 415;
    static final int M2TOAC = 416;
    static final int GALTOL = 417;
    static final int LTOGAL = 418;
    static final int GALUSTOL = 419;
    static final int LTOGALUS = 420;
    static final int M3TOL = 421;
    static final int LTOM3 = 422;
    static final int MPHTOMPS = 423;
    static final int MPSTOMPH = 424;
    static final int KPHTOMPS = 425;
    static final int MPSTOKPH = 426;
    static final int OZTOKG = 427;
    static final int KGTOOZ = 428;
    static final int LBTOKG = 429;
    static final int KGTOLB = 430;
    static final int MMHGTOPA = 431;
    static final int PATOMMHG = 432;
    static final int PSITOPA = 433;
    static final int PATOPSI = 434;
    static final int ATMTOPA = 435;
    static final int PATOATM = 436;
    static final int EVTOJ = 437;
    static final int JTOEV = 438;
    static final int CALTOJ = 439;
    static final int JTOCAL = 440;
    static final int HPTOW = 441;
    static final int WTOHP = 442;
    static final int FTOC = 443;
    static final int CTOF = 444;
    static final int KTOC = 445;
    static final int CTOK = 446;

    public static boolean isOperator(int sign)
    {
        // True for 101 to 110, STAR through MINUS.
        return (sign > STAR - 1 && sign < MINUS + 1);
    }

    public static boolean isFunction(int sign)
    {
        // True for 201 to 244, a range that also holds every code isRecip and isRecipInverse
        // accept.
        return (sign > SIN - 1 && sign < GAMMA + 1);
    }

    public static boolean isRecip(int sign)
    {
        // True for 217 to 222: COSEC, SEC, COT, COSECH, SECH and COTH.
        return (sign > ROOT && sign < COTH + 1);
    }

    public static boolean isRecipInverse(int sign)
    {
        // True for 223 to 228, ARCCOSEC through ARCCOTH.
        return (sign > COTH && sign < ARCCOTH + 1);
    }

    public static boolean isOperatorFunction(int sign)
    {
        return (sign > I2 - 1 && sign < CTOK + 1);
    }
    public static boolean isConversion(int sign)
    {
        return (sign > INTOM - 1 && sign < CTOK + 1);
    }
}
