/*
 * Classifies single input strings for a calculator by exact string equality against a table of
 * compile-time String constants, most of them single private-use characters. Small category
 * predicates (operators, functions, constants, brackets, digits, spacers) are joined by OR into
 * broader ones. The seven mode methods then build a whitelist for each mode by OR-ing categories
 * and removing families with AND NOT. Other helpers clean and test numeric text, check integers in
 * bases 2, 8, 10 and 16, map a token to a SignStack int code, and normalize graph axis limits.
 * Every member is static and Validity holds no mutable state, so calls can come in any order.
 */
package zaltara.graphiccalculator;

import java.math.BigInteger;

/**
 * Holds only static members, so every predicate is called on the class itself without an instance.
 */
public class Validity
{
    //Fields
    static final String ANS = "\uE882";
    static final String C = "\uE8A1";
    static final String CtoF = "\uE992";
    static final String CtoK = "\uE994";
    static final String F = "\uE8D0";
    static final String FtoC = "\uE991";
    static final String G = "\uE8C6";
    static final String Im = "\uE91F";
    static final String InfNeg = "\uE91C";
    static final String InfPos = "\u221E";
    static final String Jtocal = "\uE98E";
    static final String JtoeV = "\uE98C";
    static final String KtoC = "\uE993";
    static final String L1 = "\uE941";
    static final String L2 = "\uE942";
    static final String L3 = "\uE943";
    static final String L4 = "\uE944";
    static final String L5 = "\uE945";
    static final String M1 = "\uE8BA";
    static final String M2 = "\uE8BB";
    static final String M3 = "\uE8BC";
    static final String M4 = "\uE8BD";
    static final String M5 = "\uE8BE";
    static final String MA = "\uE8F0";
    static final String MB = "\uE8F1";
    static final String MC = "\uE8F2";
    static final String MD = "\uE8F3";
    static final String ME = "\uE8F4";
    static final String MI = "\uE8DF";
    static final String NA = "\uE8CC";
    static final String P = "\u0050";
    static final String PB = "\uE897";
    static final String PE = "\uE916";
    static final String PF = "\uE909";
    static final String PG = "\uE917";
    static final String PN = "\uE896";
    static final String PP = "\uE898";
    static final String Patoatm = "\uE98A";
    static final String PatommHg = "\uE986";
    static final String Patopsi = "\uE988";
    static final String PinvN = "\uE899";
    static final String Pt = "\uE908";
    static final String Px = "\uE90A";
    static final String Q1 = "\uE8FC";
    static final String Q3 = "\uE8FD";
    static final String R = "\uE8CB";
    static final String Re = "\uE91E";
    static final String Rinfinity = "\uE8D7";
    static final String Va = "\uE90B";
    static final String Vb = "\uE90C";
    static final String Vc = "\uE90D";
    static final String Vd = "\uE90E";
    static final String Ve = "\uE90F";
    static final String Wtohp = "\uE990";
    static final String Z0 = "\uE8DA";
    static final String a0 = "\uE8DC";
    static final String abs= "\uE883";
    static final String actom2 = "\uE975";
    static final String alpha = "\uE8DD";
    static final String and = "\uE89A";
    /**
     * Only isVectorMode and isComplexMode accept angle; no category predicate lists it.
     */
    static final String angle = "\u2220";
    static final String arccos = "\uE878";
    static final String arccosec = "\uE887";
    static final String arccosech = "\uE88D";
    static final String arccosh = "\uE87E";
    static final String arccot = "\uE889";
    static final String arccoth = "\uE88F";
    static final String arcsec = "\uE888";
    static final String arcsech = "\uE88E";
    static final String arcsin = "\uE877";
    static final String arcsinh = "\uE87D";
    static final String arctan = "\uE879";
    static final String arctanh = "\uE87F";
    static final String arg = "\uE8A5";
    static final String atmtoPa = "\uE989";
    static final String autom = "\uE971";
    static final String b = "\uE8D6";
    /**
     * Bracket pairs are bo/bc for round, lo/lc for list, mo/mc for matrix and vo/vc for vector.
     * isBracket accepts all eight, and each mode method lets through only some of the pairs.
     */
    static final String bc = ")"; //41
    static final String beta = "\u0392";
    /**
     * A plain capital letter that isExtraFunction lists, so a lone "I" classifies as a function.
     * isDigit accepts only the letters A through F, so the two cannot overlap.
     */
    static final String betadist = "I"; //capital i
    static final String binary = "\uE8E2";
    static final String bo = "("; //40
    static final String c = "\uE8C5";
    static final String caltoJ = "\uE98D";
    static final String charge = "\uE8C9";
    static final String cofactors = "\uE8A3";
    static final String conjugate = "\uE8A6";
    static final String cos = "\uE875";
    static final String cosec = "\uE884";
    static final String cosech = "\uE88A";
    static final String cosh = "\uE87B";
    static final String cot = "\uE886";
    static final String coth = "\uE88C";
    static final String cov = "\uE8E9";
    static final String cubereg = "\uE8EC";
    static final String deciaml = "\uE8E3";
    static final String degree= "\u00B0";
    /**
     * Accepted by isValid and by every mode method except isLogicMode and isComplexMode.
     */
    static final String delimiter = ";"; //59
    static final String derivative = "\uE901";
    static final String determinant = "\uE8A4";
    static final String divide = "\u00F7"; //247
    static final String dms= "\uE865\uE866\uE867";
    static final String dotproduct = "\uE8FB";
    /**
     * Lowercase e is one of the isConstant tokens. The exponent letter that isDigit and
     * isPasteDigit accept is uppercase "E", so the two never collide.
     */
    static final String e = "e";
    static final String eVtoJ = "\uE98B";
    static final String enter = "\u21B5";
    static final String epsilon0 = "\uE8CE";
    static final String eqnroot = "\uE904";
    static final String equal = "="; //61
    static final String expreg = "\uE8ED";
    static final String factorial = "!"; //33
    /**
     * Lowercase f belongs to isEquationFunction, while isDigit accepts only the uppercase "F"
     * string.
     */
    static final String fofa = "f"; //lowercase f
    static final String fraction = "\u231F";
    static final String fttom = "\uE969";
    static final String g = "\uE8D9";
    static final String galtol = "\uE977";
    static final String galustol = "\uE979";
    static final String gamma = "\u0393"; //915 capital
    static final String gcd = "\uE905";
    static final String gradian = "\uE8E0";
    static final String graph= "\uE920";
    static final String greaterThan = ">"; //62
    static final String h = "\uE8C7";
    static final String hbar= "\uE8C8";
    static final String hexadecimal = "\uE8E4";
    static final String hptoW = "\uE98F";
    /**
     * Only isComplexMode accepts i; no category predicate includes it.
     */
    static final String i = "\uE8A7";
    /**
     * i2 through i9 are operator functions per isOperatorFunction, and each has its own case in
     * stringToSign.
     */
    static final String i2 = "\u00B2";
    static final String i3 = "\u00B3";
    static final String i4 = "\u2074";
    static final String i5 = "\u2075";
    static final String i6 = "\u2076";
    static final String i7 = "\u2077";
    static final String i8 = "\u2078";
    static final String i9 = "\u2079";
    static final String iminus2 = "\uE924";
    static final String integral = "\uE8FF";
    static final String intom = "\uE967";
    static final String inverse = "\uE8AA";
    static final String k = "\uE8CA";
    static final String ke = "\uE8CF";
    static final String kgtolb = "\uE984";
    static final String kgtooz = "\uE982";
    static final String kphtomps = "\uE97F";
    static final String lbtokg = "\uE983";
    static final String lc = "}"; //125
    static final String lcm = "\uE906";
    static final String lessThan = "<"; //60
    static final String linreg = "\uE8EA";
    static final String ln = "\uE880";
    static final String lngamma = "\uE907";
    static final String lnreg = "\uE8EF";
    static final String lo = "{"; //123
    static final String log = "\uE881";
    static final String log2 = "\uE8B2";
    static final String log3 = "\uE8B3";
    static final String log4 = "\uE8B4";
    static final String log5 = "\uE8B5";
    static final String log6 = "\uE8B6";
    static final String log7 = "\uE8B7";
    static final String log8 = "\uE8B8";
    static final String log9 = "\uE8B9";
    static final String ltogal = "\uE978";
    static final String ltogalus = "\uE97A";
    static final String ltom3 = "\uE97C";
    static final String m2toac = "\uE976";
    static final String m3tol = "\uE97B";
    static final String max = "\uE8A9";
    static final String mc = "]"; //93
    static final String me = "\uE8D2";
    static final String mean = "\uE8BF";
    static final String meany = "\uE8F5";
    static final String med = "\uE8C4";
    static final String min = "\uE8A8";
    static final String minunte = "\u2019";
    /**
     * isOperator accepts both this and the ASCII hyphen, but stringToSign has a case only for the
     * hyphen, so this one maps to the default NUMBER there.
     */
    static final String minus = "\u2212"; //real minus sign (different than hyphen -)
    static final String mitom = "\uE96D";
    static final String mmHgtoPa = "\uE985";
    static final String mn = "\uE8D4";
    static final String mo = "["; //91
    static final String mod = "\uE91D";
    static final String mp = "\uE8D3";
    static final String mphtomps = "\uE97D";
    static final String mpstokph = "\uE980";
    static final String mpstomph = "\uE97E";
    static final String mtoau = "\uE972";
    static final String mtoft = "\uE96A";
    static final String mtoin = "\uE968";
    static final String mtomi = "\uE96E";
    static final String mtonm = "\uE970";
    static final String mtopc = "\uE974";
    static final String mtoyd = "\uE96C";
    static final String mu0 = "\uE8CD";
    static final String muB = "\uE8D8";
    static final String muN = "\uE8DE";
    static final String multiply = "\u00D7"; //215
    /**
     * Lowercase n is in isListFunction, so a lone "n" classifies as a function and not as a
     * constant.
     */
    static final String n = "n";
    static final String nand = "\uE89D";
    static final String nmtom = "\uE96F";
    static final String nor = "\uE89E";
    static final String not = "\uE8A0";
    static final String octal = "\uE8E5";
    static final String or = "\uE89B";
    static final String oztokg = "\uE981";
    static final String pctom = "\uE973";
    static final String percent = "%"; //37
    static final String phi = "\u03C6";
    static final String phi0 = "\uE8DB";
    static final String pi = "\u03C0"; //960
    /**
     * polarR and r hold the same string, so equals cannot tell them apart. Because r is in
     * islist2varFunction, a polarR token also classifies as a list function.
     */
    static final String polarR = "r";
    static final String populate = "\uE8FE";
    static final String powreg = "\uE8EE";
    static final String psitoPa = "\uE987";
    static final String quadreg = "\uE8EB";
    static final String r = "r"; //lowercase
    static final String radian = "\uE8E1";
    static final String ran = "\uE890";
    static final String ranB = "\uE892";
    static final String ranE = "\uE91B";
    static final String ranN = "\uE893";
    static final String ranP = "\uE894";
    static final String ranU = "\uE895";
    static final String ranint = "\uE891";
    static final String root = "\u221A"; //8730
    static final String root3 = "\uE8AB";
    static final String root4 = "\uE8AC";
    static final String root5 = "\uE8AD";
    static final String root6 = "\uE8AE";
    static final String root7 = "\uE8AF";
    static final String root8 = "\uE8B0";
    static final String root9 = "\uE8B1";
    static final String sec = "\uE885";
    static final String sech = "\uE88B";
    static final String second = "\u201D";
    static final String sigma = "\uE8D5";
    static final String sigmax = "\uE8C2";
    static final String sigmay = "\uE8F8";
    static final String sin = "\uE874";
    static final String sinh = "\uE87A";
    /**
     * spacer, spacerComma and spacerDot are the three strings isSpacer accepts. isDouble,
     * toPlainDouble and isNumber delete them before reading a number.
     */
    static final String spacer = "\u2009"; //8201
    static final String spacerComma = "\uE921";
    static final String spacerDot = "\uE922";
    static final String sumx = "\uE8C0";
    static final String sumx2 = "\uE8C1";
    static final String sumxy = "\uE8E8";
    static final String sumy = "\uE8F6";
    static final String sumy2 = "\uE8F7";
    static final String sx = "\uE8C3";
    static final String sy = "\uE8F9";
    static final String table = "\uE902";
    static final String tan = "\uE876";
    static final String tanh = "\uE87C";
    static final String theta = "\u03B8";
    static final String transpose = "\uE8E6";
    static final String u = "\uE8D1";
    static final String unitvector = "\uE8A2";
    /**
     * vo and vc are the vector bracket pair; isVector tests only a string's first character
     * against vo.
     */
    static final String vc = "\u3009";
    static final String vo = "\u3008";
    static final String x = "\uE8E7";
    static final String xnor = "\uE89F";
    static final String xor = "\uE89C";
    static final String y = "\uE900";
    static final String ydtom = "\uE96B";
    static final String z = "\uE8FA";
    static final String z1 = "\uE926";
    static final String z2 = "\uE927";
    static final String z3 = "\uE928";
    static final String z4 = "\uE929";
    static final String z5 = "\uE92A";

    //Methods
    public static boolean isEqualPoint (String element)
    {
        // True for exactly these three comparison strings; none of them is accepted by isOperator.
        if (element.equals(equal) || element.equals(lessThan) || element.equals(greaterThan))
            return true;
        return false;
    }

    public static boolean isVariable (String element)
    {
        // isExtraConstant includes this set, so each variable also counts as a constant under
        // isConstant. That is why several mode methods exclude x by name after calling isConstant.
        if (element.equals(x) || element.equals(y) || element.equals(z) || element.equals(theta) || element.equals(phi))
            return true;
        return false;
    }

    public static boolean isOperator (String element)
    {
        // Accepts the ASCII signs "/", "*", "-", "+", "^" and "$" beside the multiply, divide,
        // minus and fraction symbols. Logic operators and the dot product are folded in through
        // the sub-predicates, so mode methods that do not allow them have to subtract those
        // families again.
        if (element.equals(mod) || element.equals("/") || element.equals("-") || element.equals("+") || element.equals(multiply) || element.equals(divide) || element.equals("*") || element.equals("^") || element.equals(minus) || element.equals(fraction) || element.equals(P) || element.equals(C) || isLogicOperator(element) || isVectorOperator(element) || element.equals("$"))
            return true;
        return false;
    }

    public static boolean isVectorOperator (String element)
    {
        // The dot product is the only vector operator, so this is a single comparison.
        if (element.equals(dotproduct) )
            return true;
        return false;
    }

    public static boolean isLogicOperator (String element)
    {
        // Six binary logic operators. The unary not is kept apart in isLogicFunction.
        if (element.equals(and) || element.equals(or) || element.equals(xor) || element.equals(nand) || element.equals(nor) || element.equals(xnor))
            return true;
        return false;
    }

    public static boolean isOperatorFunction (String element)
    {
        // Combines unit conversions, transpose/inverse, the four base conversions and single
        // tokens: factorial, percent, i2 through i9, iminus2, and the degree, minute, second,
        // gradian and radian marks. Mode methods remove the base-conversion and matrix subsets
        // when they do not apply.
        if (isConversion(element) || isMatrixOperatorFunction(element) || isLogicOperatorFunction(element) || element.equals(factorial) || element.equals(i2) || element.equals(percent) || element.equals(i3) || element.equals(i4) || element.equals(i5) || element.equals(i6) || element.equals(i7) || element.equals(i8) || element.equals(i9) || element.equals(degree) || element.equals(minunte) || element.equals(second) || element.equals(gradian) || element.equals(radian) || element.equals(iminus2) )
            return true;
        return false;
    }

    public static boolean isMatrixOperatorFunction (String element)
    {
        // transpose and inverse. Only isCalcMode, isEqnMode, isStatMode, isVectorMode and
        // isComplexMode exclude this subset; isMatrixMode keeps it, and isLogicMode never admits
        // it because it accepts only the base conversions.
        if (element.equals(transpose) || element.equals(inverse))
            return true;
        return false;
    }

    public static boolean isLogicOperatorFunction (String element)
    {
        // The four base-conversion tokens; isLogicMode accepts these and no other operator
        // function.
        if (element.equals(binary) || element.equals(octal) || element.equals(deciaml) || element.equals(hexadecimal))
            return true;
        return false;
    }

    /**
     * Forty-six conversion tokens written as to/from pairs. Each one also has a matching case in
     * stringToSign, so adding a conversion here without a case there makes it map to NUMBER.
     */
    public static boolean isConversion (String element)
    {
        if (element.equals(intom) || element.equals(mtoin) || element.equals(fttom) || element.equals(mtoft) || element.equals(ydtom) || element.equals(mtoyd) || element.equals(mitom) || element.equals(mtomi) || element.equals(nmtom) || element.equals(mtonm) || element.equals(autom) || element.equals(mtoau) || element.equals(pctom) || element.equals(mtopc) || element.equals(actom2) || element.equals(m2toac) || element.equals(galtol) || element.equals(ltogal) || element.equals(galustol) || element.equals(ltogalus) || element.equals(ltom3) || element.equals(m3tol) || element.equals(mphtomps) || element.equals(mpstomph) || element.equals(kphtomps) || element.equals(mpstokph) || element.equals(kgtooz) || element.equals(oztokg) || element.equals(kgtolb) || element.equals(lbtokg) || element.equals(mmHgtoPa) || element.equals(PatommHg) || element.equals(psitoPa) || element.equals(Patopsi) || element.equals(atmtoPa) || element.equals(Patoatm) || element.equals(eVtoJ) || element.equals(JtoeV) || element.equals(caltoJ) || element.equals(Jtocal) || element.equals(Wtohp) || element.equals(hptoW) || element.equals(FtoC) || element.equals(CtoF) || element.equals(KtoC) || element.equals(CtoK))
            return true;
        return false;
    }

    public static boolean isFunction (String element)
    {
        // Union of the family predicates plus single tokens for logs, roots, abs, gamma and
        // lngamma. ranP and ranE are listed here directly and not through isExtraFunction, so
        // modes that drop extra functions must also exclude those two by name, as isEqnMode does.
        if (isEquationFunction(element) || isListFunction(element) || isComplexFunction(element) || isMatrixFunction(element) || isVectorFunction(element) || isLogicFunction(element) || isExtraFunction(element) || element.equals(ranP) || element.equals(ranE) || istrigorhyp(element) || isreciptrigorhyp(element) || isinversetrigorhyp(element) || isinversereciptrigorhyp(element) || element.equals(ln) || element.equals(log) || element.equals(root) || element.equals(abs) || element.equals(root3) || element.equals(root4) || element.equals(root5) || element.equals(root6) || element.equals(root7) || element.equals(root8) || element.equals(root9) || element.equals(log2) || element.equals(log3) || element.equals(log4) || element.equals(log5) || element.equals(log6) || element.equals(log7) || element.equals(log8) || element.equals(log9) || element.equals(gamma) || element.equals(lngamma))
            return true;
        return false;
    }

    public static boolean isListFunction (String element)
    {
        // Single-list statistics plus the two-variable set from islist2varFunction. isStatMode is
        // the only mode method that keeps list functions.
        if (islist2varFunction(element) || element.equals(populate) || element.equals(mean) || element.equals(sumx) || element.equals(sumx2) || element.equals(sigmax) || element.equals(sx) || element.equals(min) || element.equals(max) || element.equals(med) || element.equals(Q1) || element.equals(Q3) || element.equals(n))
            return true;
        return false;
    }

    public static boolean islist2varFunction (String element)
    {
        // Two-variable list functions, including every regression token from isRegEqn. Because r
        // shares its value with polarR, a polarR string is caught here too.
        if (element.equals(r) || element.equals(sumxy) || element.equals(cov) || isRegEqn(element))
            return true;
        return false;
    }

    public static boolean isRegEqn (String element)
    {
        // The six regression tokens; reached only through islist2varFunction in this file.
        if (element.equals(linreg) || element.equals(quadreg) || element.equals(cubereg) || element.equals(expreg) || element.equals(powreg) || element.equals(lnreg))
            return true;
        return false;
    }

    public static boolean isComplexFunction (String element)
    {
        // Accepted as functions only by isComplexMode; every other mode method subtracts this
        // family.
        if (element.equals(arg) || element.equals(conjugate) || element.equals(Re) || element.equals(Im))
            return true;
        return false;
    }

    public static boolean isMatrixFunction (String element)
    {
        // Matrix functions that isMatrixMode keeps and the other function-accepting modes
        // subtract.
        if (element.equals(cofactors) || element.equals(determinant) || element.equals(MI))
            return true;
        return false;
    }

    public static boolean isVectorFunction (String element)
    {
       // The single vector function; only isVectorMode keeps it.
       if (element.equals(unitvector))
           return true;
        return false;
    }

    public static boolean isLogicFunction (String element)
    {
        // not is the only logic function and the only function of any kind that isLogicMode
        // accepts.
        if (element.equals(not))
            return true;
        return false;
    }

    public static boolean isExtraFunction (String element)
    {
        // Random, distribution, gcd and lcm tokens. isEqnMode, isVectorMode, isMatrixMode and
        // isComplexMode drop this whole family, isStatMode drops only gcd and lcm, and isCalcMode
        // keeps all of it.
        if (element.equals(betadist) || element.equals(beta) || element.equals(ranint) || element.equals(ranB) || element.equals(ranN) || element.equals(ranU) || element.equals(PN) || element.equals(PinvN) || element.equals(PB) || element.equals(PP) || element.equals(Pt) || element.equals(PF) || element.equals(Px) || element.equals(PE) || element.equals(PG) || element.equals(gcd) || element.equals(lcm))
            return true;
        return false;
    }

    public static boolean isEquationFunction (String element)
    {
        // Equation-only functions, including the lowercase f token. Among the mode methods, only
        // isEqnMode and isLogicMode leave this family in; isLogicMode still rejects it because the
        // only function it admits is not.
        if (element.equals(eqnroot) || element.equals(integral) || element.equals(derivative) || element.equals(table) || element.equals(fofa) || element.equals(graph))
            return true;
        return false;
    }

    public static boolean istrigorhyp (String element)
    {
        // The four trig predicates below each hold six tokens, covering the circular and
        // hyperbolic forms of one group: base, inverse, reciprocal and inverse reciprocal.
        // isFunction joins all four.
        if (element.equals(sin) || element.equals(cos) || element.equals(tan) || element.equals(sinh) || element.equals(cosh) || element.equals(tanh))
            return true;
        return false;
    }
    public static boolean isinversetrigorhyp (String element)
    {
        if (element.equals(arcsin) || element.equals(arccos) || element.equals(arctan) || element.equals(arcsinh) || element.equals(arccosh) || element.equals(arctanh))
            return true;
        return false;
    }
    public static boolean isreciptrigorhyp (String element)
    {
        if (element.equals(cosec) || element.equals(sec) || element.equals(cot) || element.equals(cosech) || element.equals(sech) || element.equals(coth))
            return true;
        return false;
    }
    public static boolean isinversereciptrigorhyp (String element)
    {
        if (element.equals(arccosec) || element.equals(arcsec) || element.equals(arccot) || element.equals(arccosech) || element.equals(arcsech) || element.equals(arccoth))
            return true;
        return false;
    }

    public static boolean isConstant (String element)
    {
        // Physical and math constants, plus every token from the grouped-constant predicates and
        // isExtraConstant. Because the variables arrive through isExtraConstant, a variable such
        // as y returns true here.
        if (isComplexConstant(element) || isListConstant(element) || isMatrixConstant(element) || isVectorConstant(element) || isExtraConstant(element) || element.equals(InfPos) || element.equals(InfNeg) || element.equals(e) || element.equals(pi) || element.equals(ANS) || element.equals(c) || element.equals(G) || element.equals(h) || element.equals(hbar) || element.equals(charge) || element.equals(k) || element.equals(R) || element.equals(NA) || element.equals(mu0) || element.equals(epsilon0) || element.equals(ke) || element.equals(F) || element.equals(u) || element.equals(me) || element.equals(mp) || element.equals(mn) || element.equals(sigma) || element.equals(b) || element.equals(Rinfinity) || element.equals(muB) || element.equals(g) || element.equals(Z0) || element.equals(phi0) || element.equals(a0) || element.equals(alpha) || element.equals(muN))
            return true;
        return false;
    }

    public static boolean isExtraConstant (String element)
    {
        // Mixes the five variables with ran and M1 through M5. Mode methods that exclude ran or x
        // do so by name after this whole group has been accepted.
        if (isVariable(element) || element.equals(ran) || element.equals(M1) || element.equals(M2) || element.equals(M3) || element.equals(M4) || element.equals(M5))
            return true;
        return false;
    }

    public static boolean isVectorConstant (String element)
    {
        // The five vector constants; isVectorMode is the only mode that keeps them.
        if (element.equals(Va) || element.equals(Vb) || element.equals(Vc) || element.equals(Vd) || element.equals(Ve))
            return true;
        return false;
    }

    public static boolean isMatrixConstant (String element)
    {
        // The five matrix constants; isMatrixMode is the only mode that keeps them.
        if (element.equals(MA) || element.equals(MB) || element.equals(MC) || element.equals(MD) || element.equals(ME))
            return true;
        return false;
    }

    public static boolean isListConstant (String element)
    {
        // The five list constants; isStatMode is the only mode that keeps them.
        if (element.equals(L1) || element.equals(L2) || element.equals(L3) || element.equals(L4) || element.equals(L5))
            return true;
        return false;
    }

    public static boolean isComplexConstant (String element)
    {
        // The five complex constants; isComplexMode is the only mode that keeps them.
        if (element.equals(z1) || element.equals(z2) || element.equals(z3) || element.equals(z4) || element.equals(z5))
            return true;
        return false;
    }

    public static boolean isLogicMode (String element)
    {
        // Like every mode method below, it accepts spacers and any isDigit string, so hex letters
        // pass. Round and list brackets pass, but vector and matrix brackets do not. Constants
        // pass except ran, x and the four grouped sets, so y, z, theta and phi still pass. The
        // only function is not, and the only operator functions are base conversions. Operators
        // pass except mod, fraction, P, C and the dot product, so arithmetic and logic operators
        // are both allowed. delimiter is not accepted.
        if (isSpacer(element) || (isBracket(element) && !isVectorBracket(element) && !isMatrixBracket(element)) || (isConstant(element) && !(element.equals(ran) || element.equals(x))&& !isVectorConstant(element)&& !isMatrixConstant(element) && !isListConstant(element) && !isComplexConstant(element)) || isDigit(element) || isLogicFunction(element) || isLogicOperatorFunction(element) || (isOperator(element) && !(element.equals(mod) || element.equals(fraction) || element.equals(P) || element.equals(C) || isVectorOperator(element))))
            return true;
        return false;
    }

    public static boolean isCalcMode (String element)
    {
        // Takes delimiter and round brackets only. Constants pass except x and the grouped sets,
        // so ran passes. Functions pass except the list, logic, vector, matrix, complex and
        // equation families, so trig, logs, roots and extra functions such as ranP remain.
        // Operator functions pass except base conversions and transpose/inverse. Operators pass
        // except logic operators and the dot product, so mod, fraction, P and C remain.
        if (isSpacer(element) || element.equals(delimiter) || (isBracket(element) && !isListBracket(element)&& !isVectorBracket(element) && !isMatrixBracket(element)) || (isConstant(element) && !(element.equals(x))&& !isVectorConstant(element)&& !isMatrixConstant(element) && !isListConstant(element) && !isComplexConstant(element)) || isDigit(element) || (isFunction(element) && !(isListFunction(element) || isLogicFunction(element) || isVectorFunction(element) || isMatrixFunction(element) || isComplexFunction(element) || isEquationFunction(element))) || (isOperatorFunction(element) && !(isLogicOperatorFunction(element) || isMatrixOperatorFunction(element))) || (isOperator(element) && !(isLogicOperator(element) || isVectorOperator(element))))
            return true;
        return false;
    }

    public static boolean isEqnMode (String element)
    {
        // Differs from isCalcMode in three ways. In constants it excludes ran instead of x, so the
        // variable x is accepted. It keeps equation functions but drops extra functions, ranE and
        // ranP. It also removes mod from the operators. Example: the integral token passes here
        // but fails isCalcMode, and ranint fails here but passes isCalcMode.
        if (isSpacer(element) || element.equals(delimiter) || (isBracket(element) && !isListBracket(element)&& !isVectorBracket(element) && !isMatrixBracket(element)) || (isConstant(element) && !(element.equals(ran))&& !isVectorConstant(element)&& !isMatrixConstant(element) && !isListConstant(element) && !isComplexConstant(element)) || isDigit(element) || (isFunction(element) && !((element.equals(ranE)) || element.equals(ranP)  || isListFunction(element) || isLogicFunction(element) || isVectorFunction(element) || isMatrixFunction(element) || isComplexFunction(element) || isExtraFunction(element))) || (isOperatorFunction(element) && !(isLogicOperatorFunction(element) || isMatrixOperatorFunction(element)))|| (isOperator(element) && !(element.equals(mod) || isLogicOperator(element) || isVectorOperator(element))))
            return true;
        return false;
    }

    public static boolean isStatMode (String element)
    {
        // List brackets and list constants are allowed here, and ran passes while x does not.
        // Functions pass except gcd, lcm and the logic, vector, matrix, complex and equation
        // families, so list and random functions remain. Operator functions exclude base
        // conversions, percent and transpose/inverse. Operators exclude mod, logic operators,
        // fraction and the dot product.
        if (isSpacer(element) || element.equals(delimiter) || (isBracket(element) && !isVectorBracket(element)&& !isMatrixBracket(element)) || (isConstant(element) && !(element.equals(x))&& !isVectorConstant(element)&& !isMatrixConstant(element) && !isComplexConstant(element)) || isDigit(element) || (isFunction(element) && !((element.equals(gcd)) || element.equals(lcm)  || isLogicFunction(element) || isVectorFunction(element) || isMatrixFunction(element) || isComplexFunction(element) || isEquationFunction(element))) || (isOperatorFunction(element) && !(isLogicOperatorFunction(element)||element.equals(percent) ||isMatrixOperatorFunction(element)))|| (isOperator(element) && !(element.equals(mod) || isLogicOperator(element) || element.equals(fraction) || isVectorOperator(element))))
            return true;
        return false;
    }

    public static boolean isVectorMode (String element)
    {
        // Adds angle and delimiter. Brackets pass except matrix and list, so vector brackets pass.
        // Constants keep vector constants but drop ran, x and the matrix, list and complex sets.
        // Only vector functions survive among the family functions. Operator functions drop base
        // conversions, percent and transpose/inverse. Operators drop mod, logic and fraction but
        // keep the dot product.
        if (isSpacer(element) || element.equals(angle) || element.equals(delimiter) || (isBracket(element) && !isMatrixBracket(element)&& !isListBracket(element)) || (isConstant(element) && !(element.equals(ran) || element.equals(x))&& !isMatrixConstant(element) && !isListConstant(element) && !isComplexConstant(element)) || isDigit(element) || (isFunction(element) && !((element.equals(ranE)) || element.equals(ranP)  || isListFunction(element) || isLogicFunction(element) || isExtraFunction(element) || isMatrixFunction(element) || isComplexFunction(element) || isEquationFunction(element))) || (isOperatorFunction(element) && !(isLogicOperatorFunction(element)||element.equals(percent) ||isMatrixOperatorFunction(element)))|| (isOperator(element) && !(element.equals(mod) || isLogicOperator(element) || element.equals(fraction))))
            return true;
        return false;
    }

    public static boolean isMatrixMode (String element)
    {
        // Mirrors isVectorMode with the matrix families swapped in. Matrix brackets, matrix
        // constants and matrix functions pass, and transpose/inverse stay because only base
        // conversions and percent are removed from operator functions. The dot product, mod, logic
        // operators and fraction are all rejected. angle is not accepted.
        if (isSpacer(element) || element.equals(delimiter) || (isBracket(element) && !isVectorBracket(element)&& !isListBracket(element)) || (isConstant(element) && !(element.equals(ran) || element.equals(x))&& !isVectorConstant(element) && !isListConstant(element) && !isComplexConstant(element)) || isDigit(element) || (isFunction(element) && !((element.equals(ranE)) || element.equals(ranP)  || isListFunction(element) || isLogicFunction(element) || isExtraFunction(element) || isVectorFunction(element) || isComplexFunction(element) || isEquationFunction(element))) || (isOperatorFunction(element) && !(isLogicOperatorFunction(element)||element.equals(percent))) || (isOperator(element) && !(element.equals(mod) || isLogicOperator(element) || element.equals(fraction) || isVectorOperator(element))))
            return true;
        return false;
    }

    public static boolean isComplexMode (String element)
    {
        // Adds angle and i but not delimiter, and only round brackets pass. Constants keep the
        // complex set and drop ran, x and the vector, matrix and list sets. Only complex functions
        // survive among the family functions. Operator functions drop base conversions, percent
        // and transpose/inverse. Operators drop mod, logic, fraction and the dot product.
        if (isSpacer(element) || element.equals(angle) || element.equals(i) ||(isBracket(element) && !isListBracket(element)&& !isVectorBracket(element) && !isMatrixBracket(element)) || (isConstant(element) && !(element.equals(ran) ||element.equals(x))&& !isVectorConstant(element)&& !isMatrixConstant(element) && !isListConstant(element)) || isDigit(element) || (isFunction(element) && !((element.equals(ranE)) || element.equals(ranP)  ||isListFunction(element) || isLogicFunction(element) || isExtraFunction(element) || isVectorFunction(element) || isMatrixFunction(element) || isEquationFunction(element)))|| (isOperatorFunction(element) && !(isLogicOperatorFunction(element)|| element.equals(percent) || isMatrixOperatorFunction(element))) || (isOperator(element) && !(element.equals(mod) || isLogicOperator(element) || element.equals(fraction) || isVectorOperator(element))))
            return true;
        return false;
    }

    public static boolean isQuickDouble (String element)
    {
        // Parses the string as given, with no spacer removal or comma handling, so "2,5" is false
        // here but true in isDouble. Any exception, including one for a null input, is caught and
        // yields false.
        try {
            Double.parseDouble(element);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isDouble(String input)
    {
        // Normalizes the text the same way toPlainDouble does, then asks Double.parseDouble.
        // Example: "2,5" becomes "2.5" and returns true. "1,000.5" becomes "1.000.5" and returns
        // false, because every comma is treated as a decimal point. parseDouble also accepts
        // exponent forms such as "5E44".
        int i;
        // Each spacer is cut out so that digit-group separators do not block the parse.
        for (i=0;i<input.length();i++)
            if (isSpacer(input.substring(i,i+1)))
            {
                input = input.substring(0,i) + input.substring(i+1,input.length());
            }
        // Runs after spacer removal, so every comma that is left is a decimal separator.
        for (i=0;i<input.length();i++)
            if (input.charAt(i) == ',') // treat comma as decimal point
            {
                input = input.substring(0,i)+"."+input.substring(i+1,input.length());
            }
        // parseDouble signals bad text by throwing; the catch turns any exception into false.
        try {
            Double.parseDouble(input);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the text with spacers deleted and commas turned into dots, without checking that the
     * result parses. Example: "1" + spacer + "000,25" gives "1000.25". Call isDouble first when
     * the input may not be numeric.
     */
    public static String toPlainDouble (String input) // remove spacers and replace comma with dot
    {
        int i;
        for (i=0;i<input.length();i++)
            if (isSpacer(input.substring(i,i+1)))
            {
                input = input.substring(0,i) + input.substring(i+1,input.length());
            }
        for (i=0;i<input.length();i++)
            if (input.charAt(i) == ',') // treat comma as decimal point
            {
                input = input.substring(0,i)+"."+input.substring(i+1,input.length());
            }
        return input;
    }

    public static boolean isNumber (String input)
    {
        // Accepts an optional leading hyphen followed by characters that isDigit accepts, but
        // rejects '.' in any position. Examples: "-12" and "12,5" are true, "1A" is true because
        // hex letters count, and "3.7" is false. After spacers are removed, the string must still
        // hold at least one character, because substring(0,1) throws on an empty string.
        int i;
        for (i=0;i<input.length();i++)
            if (isSpacer(input.substring(i,i+1)))
            {
                input = input.substring(0,i)+input.substring(i+1,input.length());
            }
        // A hyphen alone would otherwise pass the first-character test and an empty loop.
        if (input.equals("-") ) // a lone minus sign is not a number
            return false;
        // A first character that is not a digit, or that is '.', is allowed only if it is '-'. A
        // leading '.' therefore fails, since it is not '-'.
        if (!isDigit(input.substring(0,1)) || input.charAt(0)=='.')
            if (input.charAt(0) != '-')
                return false;
        // Starts at index 1 because the first character was checked above. A second '-' fails
        // here, so "--5" is false.
        for (i=1;i<input.length();i++)
            if (!(isDigit(input.substring(i,i+1))) || input.charAt(i)=='.')
                return false;
        return true;
    }

    public static boolean isBinary (String input)
    {
        // Relies on BigInteger's parser, which accepts an optional leading sign and throws on an
        // empty string or a digit outside the radix. Examples: "1011" and "-101" are true, and
        // "102" is false. The three methods below do the same for bases 8, 10 and 16; the hex
        // parser takes lowercase letters too, unlike isPasteLogic.
        try
        {
            BigInteger test = new BigInteger(input,2);
            return true;
        } catch (Exception e) { }
        return false;
    }

    public static boolean isOctal (String input)
    {
        try
        {
            BigInteger test = new BigInteger(input,8);
            return true;
        } catch (Exception e) { }
        return false;
    }

    public static boolean isDecimal (String input)
    {
        try
        {
            BigInteger test = new BigInteger(input,10);
            return true;
        } catch (Exception e) { }
        return false;
    }

    public static boolean isHexadecimal (String input)
    {
        try
        {
            BigInteger test = new BigInteger(input,16);
            return true;
        } catch (Exception e) { }
        return false;
    }

    public static boolean isBracket(String input)
    {
        // True for any of the eight bracket strings; mode methods narrow this by subtracting the
        // list, vector or matrix pairs.
        if(input.equals(bo) || input.equals(bc) || isVectorBracket(input) || isMatrixBracket(input) || isListBracket(input))
            return true;
        return false;
    }

    public static boolean isListBracket(String input)
    {
        if(input.equals(lo) || input.equals(lc))
            return true;
        return false;
    }

    public static boolean isVectorBracket(String input)
    {
        if(input.equals(vo) || input.equals(vc))
            return true;
        return false;
    }

    public static boolean isMatrixBracket(String input)
    {
        if(input.equals(mo) || input.equals(mc))
            return true;
        return false;
    }

    public static boolean isValid(String input)
    {
        // Accepts numeric text per isDouble, functions, operators, operator functions, brackets
        // and delimiter. Constants, variables and spacers alone are not among these checks.
        if(isDouble(input) || isFunction(input) || isOperator(input) || isOperatorFunction(input) || isBracket(input) || input.equals(delimiter))
            return true;
        return false;
    }

    public static boolean isDigit(String input)
    {
        // Each call tests one character as a string, so "12" is false. Besides 0 to 9 it accepts
        // '.', ',' and the uppercase letters A to F, which covers hex digits and the E exponent.
        if(input.equals("0") || input.equals("1") || input.equals("2") || input.equals("3") || input.equals("4") || input.equals("5") || input.equals("6") || input.equals("7") || input.equals("8") || input.equals("9") || input.equals(".") || input.equals(",") || input.equals("A") || input.equals("B") || input.equals("C") || input.equals("D") || input.equals("E") || input.equals("F")) //"E" for exponential like 5E44
            return true;
        return false;
    }

    public static boolean isDigitForMinus(String input)
    {
        // Same as isDigit without the letters A to F, so only decimal digits and the two
        // separators match.
        if(input.equals("0") || input.equals("1") || input.equals("2") || input.equals("3") || input.equals("4") || input.equals("5") || input.equals("6") || input.equals("7") || input.equals("8") || input.equals("9") || input.equals(".") || input.equals(","))
            return true;
        return false;
    }

    public static boolean isVector (String element)
    {
        // Looks only at the first character, so the string must be non-empty or substring(0,1)
        // throws. isMatrix, isList and isComplex below follow the same pattern with mo, lo and bo.
        if (element.substring(0,1).equals(vo))
            return true;
        return false;
    }

    public static boolean isMatrix (String element)
    {
        if (element.substring(0,1).equals(mo))
            return true;
        return false;
    }

    public static boolean isList (String element)
    {
        if (element.substring(0,1).equals(lo))
            return true;
        return false;
    }

    public static boolean isComplex (String element)
    {
        // Any string starting with a round bracket passes, so the result depends only on that
        // first character.
        if (element.substring(0,1).equals(bo))
            return true;
        return false;
    }

    public static boolean isPasteDigit(String input)
    {
        // Characters allowed in pasted decimal text: digits, '.', 'E' and both ASCII signs. A
        // comma is not accepted, unlike in isDigit.
        if(input.equals("0") || input.equals("1") || input.equals("2") || input.equals("3") || input.equals("4") || input.equals("5") || input.equals("6") || input.equals("7") || input.equals("8") || input.equals("9") || input.equals(".") || input.equals("E")|| input.equals("+")|| input.equals("-") )//for exponential like 5E44
            return true;
        return false;
    }

    public static boolean isPasteLogic(String input)
    {
        // Characters allowed in pasted base-N text: digits and uppercase A to F only, with no sign
        // or separator.
        if(input.equals("0") || input.equals("1") || input.equals("2") || input.equals("3") || input.equals("4") || input.equals("5") || input.equals("6") || input.equals("7") || input.equals("8") || input.equals("9") || input.equals("A") || input.equals("B") || input.equals("C") || input.equals("D") || input.equals("E") || input.equals("F"))
            return true;
        return false;
    }

    public static boolean isSpacer(String input)
    {
        // The only strings treated as digit-group spacers in this file.
        if(input.equals(spacer) || input.equals(spacerComma) || input.equals(spacerDot))
            return true;
        return false;
    }

    public static int stringToSign (String element)
    {
        // Maps one token to its SignStack int code through a switch. Tokens without a case return
        // NUMBER, and that includes digits, constants, "/", the minus constant, mod, the logic
        // operators and many functions such as gcd. A NUMBER result alone therefore does not show
        // that the input was numeric.
        int type;
        // A switch on a null String throws NullPointerException, so the element must be non-null.
        switch (element)
        {
            case "^":
                type=SignStack.POWER;
                break;
            case "*":
                type=SignStack.STAR;
                break;
            case "$":
                type=SignStack.DOLLAR;
                break;
            case "-":
                type=SignStack.MINUS;
                break;
            // Case labels may use the field names because each one is a compile-time String
            // constant.
            case multiply:
                type=SignStack.MULTIPLY;
                break;
            case divide:
                type=SignStack.DIVIDE;
                break;
            case "+":
                type=SignStack.PLUS;
                break;
            case fraction:
                type=SignStack.FRACTION;
                break;
            case C:
                type=SignStack.C;
                break;
            case P:
                type=SignStack.P;
                break;
            case bo:
                type=SignStack.BO;
                break;
            case bc:
                type=SignStack.BC;
                break;
            case x:
                type=SignStack.X;
                break;
            case y:
                type=SignStack.Y;
                break;
            case z:
                type=SignStack.Z;
                break;
            case theta:
                type=SignStack.THETA;
                break;
            case phi:
                type=SignStack.PHI;
                break;
            case sin:
                type=SignStack.SIN;
                break;
            case cos:
                type=SignStack.COS;
                break;
            case tan:
                type=SignStack.TAN;
                break;
            case arcsin:
                type=SignStack.ARCSIN;
                break;
            case arccos:
                type=SignStack.ARCCOS;
                break;
            case arctan:
                type=SignStack.ARCTAN;
                break;
            case sinh:
                type=SignStack.SINH;
                break;
            case cosh:
                type=SignStack.COSH;
                break;
            case tanh:
                type=SignStack.TANH;
                break;
            case arcsinh:
                type=SignStack.ARCSINH;
                break;
            case arccosh:
                type=SignStack.ARCCOSH;
                break;
            case arctanh:
                type=SignStack.ARCTANH;
                break;
            case ln:
                type=SignStack.LN;
                break;
            case log:
                type=SignStack.LOG;
                break;
            case abs:
                type=SignStack.ABS;
                break;
            case root:
                type=SignStack.ROOT;
                break;
            case cosec:
                type=SignStack.COSEC;
                break;
            case sec:
                type=SignStack.SEC;
                break;
            case cot:
                type=SignStack.COT;
                break;
            case cosech:
                type=SignStack.COSECH;
                break;
            case sech:
                type=SignStack.SECH;
                break;
            case coth:
                type=SignStack.COTH;
                break;
            case arccosec:
                type=SignStack.ARCCOSEC;
                break;
            case arcsec:
                type=SignStack.ARCSEC;
                break;
            case arccot:
                type=SignStack.ARCCOT;
                break;
            case arccosech:
                type=SignStack.ARCCOSECH;
                break;
            case arcsech:
                type=SignStack.ARCSECH;
                break;
            case arccoth:
                type=SignStack.ARCCOTH;
                break;
            case root3:
                type=SignStack.ROOT3;
                break;
            case root4:
                type=SignStack.ROOT4;
                break;
            case root5:
                type=SignStack.ROOT5;
                break;
            case root6:
                type=SignStack.ROOT6;
                break;
            case root7:
                type=SignStack.ROOT7;
                break;
            case root8:
                type=SignStack.ROOT8;
                break;
            case root9:
                type=SignStack.ROOT9;
                break;
            case log2:
                type=SignStack.LOG2;
                break;
            case log3:
                type=SignStack.LOG3;
                break;
            case log4:
                type=SignStack.LOG4;
                break;
            case log5:
                type=SignStack.LOG5;
                break;
            case log6:
                type=SignStack.LOG6;
                break;
            case log7:
                type=SignStack.LOG7;
                break;
            case log8:
                type=SignStack.LOG8;
                break;
            case log9:
                type=SignStack.LOG9;
                break;
            case gamma:
                type=SignStack.GAMMA;
                break;
            case i2:
                type=SignStack.I2;
                break;
            case i3:
                type=SignStack.I3;
                break;
            case i4:
                type=SignStack.I4;
                break;
            case i5:
                type=SignStack.I5;
                break;
            case i6:
                type=SignStack.I6;
                break;
            case i7:
                type=SignStack.I7;
                break;
            case i8:
                type=SignStack.I8;
                break;
            case i9:
                type=SignStack.I9;
                break;
            case factorial:
                type=SignStack.FACTORIAL;
                break;
            case percent:
                type=SignStack.PERCENT;
                break;
            case degree:
                type=SignStack.DEGREE;
                break;
            case radian:
                type=SignStack.RADIAN;
                break;
            case gradian:
                type=SignStack.GRADIAN;
                break;
            case minunte:
                type=SignStack.MINUTE;
                break;
            case second:
                type=SignStack.SECOND;
                break;
            // The inverse token maps to IMINUS1, sitting beside iminus2 and IMINUS2.
            case inverse:
                type=SignStack.IMINUS1;
                break;
            case iminus2:
                type=SignStack.IMINUS2;
                break;
            case intom:
                type=SignStack.INTOM;
                break;
            case mtoin:
                type=SignStack.MTOIN;
                break;
            case fttom:
                type=SignStack.FTTOM;
                break;
            case mtoft:
                type=SignStack.MTOFT;
                break;
            case ydtom:
                type=SignStack.YDTOM;
                break;
            case mtoyd:
                type=SignStack.MTOYD;
                break;
            case mitom:
                type=SignStack.MITOM;
                break;
            case mtomi:
                type=SignStack.MTOMI;
                break;
            case nmtom:
                type=SignStack.NMTOM;
                break;
            case mtonm:
                type=SignStack.MTONM;
                break;
            case autom:
                type=SignStack.AUTOM;
                break;
            case mtoau:
                type=SignStack.MTOAU;
                break;
            case pctom:
                type=SignStack.PCTOM;
                break;
            case mtopc:
                type=SignStack.MTOPC;
                break;
            case actom2:
                type=SignStack.ACTOM2;
                break;
            case m2toac:
                type=SignStack.M2TOAC;
                break;
            case galtol:
                type=SignStack.GALTOL;
                break;
            case ltogal:
                type=SignStack.LTOGAL;
                break;
            case galustol:
                type=SignStack.GALUSTOL;
                break;
            case ltogalus:
                type=SignStack.LTOGALUS;
                break;
            case m3tol:
                type=SignStack.M3TOL;
                break;
            case ltom3:
                type=SignStack.LTOM3;
                break;
            case mphtomps:
                type=SignStack.MPHTOMPS;
                break;
            case mpstomph:
                type=SignStack.MPSTOMPH;
                break;
            case kphtomps:
                type=SignStack.KPHTOMPS;
                break;
            case mpstokph:
                type=SignStack.MPSTOKPH;
                break;
            case oztokg:
                type=SignStack.OZTOKG;
                break;
            case kgtooz:
                type=SignStack.KGTOOZ;
                break;
            case lbtokg:
                type=SignStack.LBTOKG;
                break;
            case kgtolb:
                type=SignStack.KGTOLB;
                break;
            case mmHgtoPa:
                type=SignStack.MMHGTOPA;
                break;
            case PatommHg:
                type=SignStack.PATOMMHG;
                break;
            case psitoPa:
                type=SignStack.PSITOPA;
                break;
            case Patopsi:
                type=SignStack.PATOPSI;
                break;
            case atmtoPa:
                type=SignStack.ATMTOPA;
                break;
            case Patoatm:
                type=SignStack.PATOATM;
                break;
            case eVtoJ:
                type=SignStack.EVTOJ;
                break;
            case JtoeV:
                type=SignStack.JTOEV;
                break;
            case caltoJ:
                type=SignStack.CALTOJ;
                break;
            case Jtocal:
                type=SignStack.JTOCAL;
                break;
            case hptoW:
                type=SignStack.HPTOW;
                break;
            case Wtohp:
                type=SignStack.WTOHP;
                break;
            case FtoC:
                type=SignStack.FTOC;
                break;
            case CtoF:
                type=SignStack.CTOF;
                break;
            case KtoC:
                type=SignStack.KTOC;
                break;
            case CtoK:
                type=SignStack.CTOK;
                break;
            // Every string that no case matches lands here.
            default:
                type = SignStack.NUMBER;
        }
        return type;
    }

    public static double[] initialGraphCheck(double Xmin, double Xmax, double Ymin, double Ymax)
    {
        // Pulls any limit beyond plus or minus 1E205, infinities included, back into range so that
        // the sums and differences below stay finite. When both ends overflow, the upper end goes
        // to 2E205 and the lower to 1E205, which keeps min below max. Example: Xmin=5E300,
        // Xmax=9E300 become 1E205 and 2E205.
        if (Xmin > 1E205)
            Xmin = 1E205;
        if (Xmax > 1E205)
            Xmax = 2E205;
        if (Xmax < -1E205)
            Xmax = -1E205;
        if (Xmin < -1E205)
            Xmin = -2E205;
        if (Ymin > 1E205)
            Ymin = 1E205;
        if (Ymax > 1E205)
            Ymax = 2E205;
        if (Ymax < -1E205)
            Ymax = -1E205;
        if (Ymin < -1E205)
            Ymin = -2E205;

        // A span over 1E200 is replaced by a span of 0.5E200 around the same center. Example:
        // -1E201..1E201 becomes -2.5E199..2.5E199. Continuing the clamp example, 1E205..2E205
        // becomes 1.5E205 plus or minus 2.5E199.
        if (Xmax - Xmin > 1E200)
        {
            double center = ((Xmax + Xmin)/2.0);
            Xmin = center - (.25 * 1E200);
            Xmax = center + (.25 * 1E200);
        }
        if (Ymax - Ymin > 1E200)
        {
            double center = ((Ymax + Ymin)/2.0);
            Ymin = center - (.25 * 1E200);
            Ymax = center + (.25 * 1E200);
        }

        // A span smaller than either endpoint's magnitude divided by 1E10 becomes plus or minus
        // max(|min|,|max|)/1E10 around the midpoint. Example: Xmin=Xmax=5 gives 5 plus or minus
        // 5E-10. A reversed range also lands here, because its negative span is below the
        // threshold. For example, Xmin=10 and Xmax=2 become 6 plus or minus 1E-9.
        if (Xmax - Xmin < Math.abs(Xmax/1E10) || Xmax - Xmin < Math.abs(Xmin/1E10))
        {
            double center = (Xmax + Xmin)/2.0;
            double length = Math.max(Math.abs(Xmin),Math.abs(Xmax))/1E10;
            Xmax = center + length;
            Xmin = center - length;
        }
        if (Ymax - Ymin < Math.abs(Ymax/1E10) || Ymax - Ymin < Math.abs(Ymin/1E10))
        {
            double center = (Ymax + Ymin)/2.0;
            double length = Math.max(Math.abs(Ymin),Math.abs(Ymax))/1E10;
            Ymin = center - length;
            Ymax = center + length;
        }

        // Absolute floor for spans the relative test misses, chiefly when both ends are zero,
        // because then 0 < 0 is false above. Example: 0..0 becomes -1E-200..1E-200.
        if (Xmax - Xmin < 1E-200)
        {
            double center = (Xmax + Xmin)/2.0;
            Xmin = center - 1E-200;
            Xmax = center + 1E-200;
        }
        if (Ymax - Ymin < 1E-200)
        {
            double center = (Ymax + Ymin)/2.0;
            Ymin = center - 1E-200;
            Ymax = center + 1E-200;
        }

        // The array order is fixed as Xmin, Xmax, Ymin, Ymax, and callers index it by position.
        double[] graphLimits = new double[4];
        graphLimits[0] = Xmin;
        graphLimits[1] = Xmax;
        graphLimits[2] = Ymin;
        graphLimits[3] = Ymax;
        return graphLimits;
    }

    public static boolean isLanguage()
    {
        // Reads MainActivity.phoneLanguage and compares it against eight three-letter codes.
        // French and German each appear under both of their codes, so either form returns true.
        if (MainActivity.phoneLanguage.equals("spa") || MainActivity.phoneLanguage.equals("por") || MainActivity.phoneLanguage.equals("fra") || (MainActivity.phoneLanguage.equals("fre")) || (MainActivity.phoneLanguage.equals("ita")) || (MainActivity.phoneLanguage.equals("deu")) || (MainActivity.phoneLanguage.equals("ger")) || (MainActivity.phoneLanguage.equals("rus")))
            return true;
        return false;
    }
}
