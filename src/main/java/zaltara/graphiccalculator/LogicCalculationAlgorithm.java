/*
 * Evaluates a typed calculator expression as integer logic arithmetic. equationToStack checks the
 * text and turns it into a token stack with the first token on top. calculateStack evaluates that
 * stack with a value stack and an operator stack, and calls itself for each bracketed group. Sums,
 * differences and quotients are reduced with % 2^MainActivity.logicBits, and the final result is
 * moved into [0, 2^bits). calculateString must set the static modulus before calculateStack runs,
 * because number parsing and the final sign adjustment read it. Errors are thrown as an Exception
 * whose message is an error word or a character index.
 */
package zaltara.graphiccalculator;

import java.math.BigInteger;

public class LogicCalculationAlgorithm
{
    /**
     * Holds 2^logicBits. Only calculateString writes it, while calculateStack and its recursive
     * calls for bracketed groups read it, so every evaluation shares this static value.
     */
    private static long modulus;
    
    /**
     * Entry point. Returns the result as a decimal string, or throws an Exception whose message
     * names the problem, such as "matherror", "unclosedbracket" or a character index.
     */
    public static String calculateString(String equation, String ansVar) throws Exception
    {
        if (equation.equals("")) return "0";
        // The modulus is set before tokenizing so the parsing inside calculateStack uses the
        // current bit width; with 8 bits it is 256.
        modulus = 1L << MainActivity.logicBits;
        return calculateStack(equationToStack(equation, ansVar));
    }

    /**
     * Evaluates a token stack whose top is the first token, by operator precedence: each operator
     * read is compared with the pending operator on top of the operator stack, and the one that
     * binds at least as tightly is applied first. Bracketed groups and functions are collected and
     * evaluated by a recursive call.
     */
    public static String calculateStack(StringStack equation) throws Exception
    {
        LongStack values = new LongStack();
        StringStack operators = new StringStack();
        // A leading "-" here is the subtraction token (equationToStack renames a leading "−" to
        // it). A 0 is pushed above it, so "−5" is evaluated as 0 - 5.
        String s = equation.pop();
        if (s.equals("-")) {equation.push(s); equation.push("0");}
        else equation.push(s);
        // Each round takes the next token and the pending operator together, and the branches
        // decide whether to apply the operator, stack it, or push a token back.
        while (true)
        {
            String n = equation.pop();
            String o = operators.pop();
            // The loop ends only when the tokens and the pending operators are both used up; the
            // one value left is the result.
            if (n == null && o == null) break;
            else if (n == null)
            {
                // No tokens remain, so pending operators are applied from the top down. n1 is the
                // right operand because it was pushed last: for 7 - 2, n2 = 7 and n1 = 2.
                long n1 = values.pop();
                long n2 = values.pop();
                if (o.equals("*")) values.push(Functions.multiply(n2, n1));
                if (o.equals("^"))
                {
                    // 0 to the power 0 is refused as a math error, and every reduction below
                    // repeats this check.
                    if (n2 == 0 && n1 == 0) throw new Exception("matherror");
                    values.push(Functions.power(n2, n1));
                }
                if (o.equals("÷"))
                {
                    if (n1 == 0) throw new Exception("matherror");
                    // Long division truncates toward zero and % keeps the sign of the dividend, so
                    // -7 ÷ 2 gives -3. A negative value stays negative until the adjustment after
                    // the loop.
                    values.push((n2 / n1) % (1L << MainActivity.logicBits));
                }
                if (o.equals("×")) values.push(Functions.multiply(n2, n1));
                if (o.equals("$")) values.push(Functions.multiply(n2, n1));
                if (o.equals("+")) values.push((n2 + n1) % (1L << MainActivity.logicBits));
                // A difference such as 3 - 5 leaves -2 here. It is moved into range only after the
                // loop.
                if (o.equals("-")) values.push((n2 - n1) % (1L << MainActivity.logicBits));
                if (o.equals("\uE89A"))   values.push((n2 & n1));                     //AND
                if (o.equals("\uE89D"))  values.push(Functions.not(n2 & n1));  //NAND
                if (o.equals("\uE89C"))   values.push(n2 ^ n1);                       //XOR
                if (o.equals("\uE89F")) values.push(Functions.not(n2 ^ n1));   //XNOR
                if (o.equals("\uE89B"))   values.push(n2 | n1);                       //OR
                if (o.equals("\uE89E")) values.push(Functions.not(n2 | n1));   //NOR
                
            }else if (Validity.isOperator(n))
            {
                // With no pending operator there is nothing to compare against, so the new
                // operator just waits.
                if (o == null) operators.push(n);
                else
                {
                    // Each branch compares the incoming operator n with the pending o. From
                    // strongest to weakest the order is *, ^, $, ÷ and ×, + and -, AND and NAND,
                    // XOR and XNOR, OR and NOR. If o binds at least as tightly, it is applied to
                    // the top two values and n is pushed back onto the equation, so it is compared
                    // again with the next pending operator. Otherwise o goes back and n is stacked
                    // above it.
                    if (n.equals("*")) //Multiplication
                    {
                        // * is the tightest operator. equationToStack produces it for unary signs,
                        // so only another pending * is applied before it.
                        if (o.equals("*"))
                        {
                            long n1 = values.pop();
                            values.push(Functions.multiply(values.pop(), n1));
                            equation.push(n);
                        }
                        if (o.equals("÷") || o.equals("×") || o.equals("$") || o.equals("+") || o.equals("-") || o.equals("^") || Validity.isLogicOperator(o))
                        {
                            operators.push(o);
                            operators.push(n);
                        }
                    }
                    // A pending ^ is applied before a new ^, so powers group to the left: 2^3^2 is
                    // evaluated as (2^3)^2.
                    if (n.equals("^")) //Power
                    {
                        if (o.equals("^") || o.equals("*"))
                        {
                            long n2 = values.pop();
                            long n1 = values.pop();
                            if (o.equals("^"))
                            {
                                if (n1 == 0 && n2 == 0) throw new Exception("matherror");
                                values.push(Functions.power(n1, n2));
                            }
                            if (o.equals("*")) values.push(Functions.multiply(n1, n2));
                            equation.push(n);
                        }
                        if (o.equals("÷") || o.equals("×") || o.equals("$") || o.equals("+") || o.equals("-") || Validity.isLogicOperator(o))
                        {
                            operators.push(o);
                            operators.push(n);
                        }
                    }
                    // $ is the implicit multiplication that equationToStack inserts when
                    // MainActivity.impMult is set. It ranks above ÷ and ×, so an implied product
                    // stays together.
                    if (n.equals("$")) //Multiplication
                    {
                        if (o.equals("$") || o.equals("^") || o.equals("*"))
                        {
                            long n2 = values.pop();
                            long n1 = values.pop();
                            if (o.equals("^"))
                            {
                                if (n1 == 0 && n2 == 0) throw new Exception("matherror");
                                values.push(Functions.power(n1, n2));
                            }
                            if (o.equals("$") || o.equals("*")) values.push(Functions.multiply(n1, n2));
                            equation.push(n);
                        }
                        if (o.equals("÷") || o.equals("×") || o.equals("+") || o.equals("-") || Validity.isLogicOperator(o))
                        {
                            operators.push(o);
                            operators.push(n);
                        }
                    }
                    // ÷ and × share a level and group to the left: in 8 ÷ 4 × 2 the division is
                    // done first.
                    if (n.equals("÷") || n.equals("×")) //Division and Multiplication
                    {
                        if (o.equals("÷") || o.equals("×") || o.equals("$") || o.equals("^") || o.equals("*"))
                        {
                            long n2 = values.pop();
                            long n1 = values.pop();
                            if (o.equals("^"))
                            {
                                if (n1 == 0 && n2 == 0) throw new Exception("matherror");
                                values.push(Functions.power(n1, n2));
                            }
                            if (o.equals("÷"))
                            {
                                if (n2 == 0) throw new Exception("matherror");
                                values.push((n1 / n2) % (1L << MainActivity.logicBits));
                            }
                            if (o.equals("×") || o.equals("*") || o.equals("$")) values.push(Functions.multiply(n1, n2));
                            equation.push(n);
                        }
                        if (o.equals("+") || o.equals("-") || Validity.isLogicOperator(o))
                        {
                            operators.push(o);
                            operators.push(n);
                        }
                    }
                    // + and - are applied before any logic operator, so in 1 + 1 AND 3 the
                    // addition is done first.
                    if (n.equals("+") || n.equals("-")) //Addition and subtraction
                    {
                        if (o.equals("÷") || o.equals("×") || o.equals("$") || o.equals("^") || o.equals("*") || o.equals("+") || o.equals("-"))
                        {
                            long n2 = values.pop();
                            long n1 = values.pop();
                            if (o.equals("^"))
                            {
                                if (n1 == 0 && n2 == 0) throw new Exception("matherror");
                                values.push(Functions.power(n1, n2));
                            }
                            if (o.equals("÷"))
                            {
                                if (n2 == 0) throw new Exception("matherror");
                                values.push((n1 / n2) % (1L << MainActivity.logicBits));
                            }
                            if (o.equals("×") || o.equals("*") || o.equals("$")) values.push(Functions.multiply(n1, n2));
                            if (o.equals("+")) values.push((n1 + n2) % (1L << MainActivity.logicBits));
                            if (o.equals("-")) values.push((n1 - n2) % (1L << MainActivity.logicBits));
                            equation.push(n);
                        }
                        if (Validity.isLogicOperator(o))
                        {
                            operators.push(o);
                            operators.push(n);
                        }
                    }
                    // AND and NAND group to the left with each other and bind tighter than the XOR
                    // and OR families.
                    if (n.equals("\uE89A") || n.equals("\uE89D")) //AND and NAND
                    {
                        if (o.equals("÷") || o.equals("×") || o.equals("$") || o.equals("^") || o.equals("*") || o.equals("+") ||
                                o.equals("-") || o.equals("\uE89A") || o.equals("\uE89D"))
                        {
                            long n2 = values.pop();
                            long n1 = values.pop();
                            if (o.equals("^"))
                            {
                                if (n1 == 0 && n2 == 0) throw new Exception("matherror");
                                values.push(Functions.power(n1, n2));
                            }
                            if (o.equals("÷"))
                            {
                                if (n2 == 0) throw new Exception("matherror");
                                values.push((n1 / n2) % (1L << MainActivity.logicBits));
                            }
                            if (o.equals("×") || o.equals("*") || o.equals("$")) values.push(Functions.multiply(n1, n2));
                            if (o.equals("+")) values.push((n1 + n2) % (1L << MainActivity.logicBits));
                            if (o.equals("-")) values.push((n1 - n2) % (1L << MainActivity.logicBits));
                            if (o.equals("\uE89A"))   values.push((n1 & n2));                     //AND
                            if (o.equals("\uE89D"))  values.push(Functions.not(n2 & n1));  //NAND
                            equation.push(n);
                        }
                        if (Validity.isLogicOperator(o) && !o.equals("\uE89A") && !o.equals("\uE89D"))
                        {
                            operators.push(o);
                            operators.push(n);
                        }
                    }
                    // XOR and XNOR wait only above a pending OR or NOR; any other pending operator
                    // is applied first.
                    if (n.equals("\uE89C") || n.equals("\uE89F")) //XOR and XNOR
                    {
                        if (o.equals("÷") || o.equals("×") || o.equals("$") || o.equals("^") || o.equals("*") || o.equals("+") ||
                                o.equals("-") || o.equals("\uE89A") || o.equals("\uE89D") || o.equals("\uE89C") || o.equals("\uE89F"))
                        {
                            long n2 = values.pop();
                            long n1 = values.pop();
                            if (o.equals("^"))
                            {
                                if (n1 == 0 && n2 == 0) throw new Exception("matherror");
                                values.push(Functions.power(n1, n2));
                            }
                            if (o.equals("÷"))
                            {
                                if (n2 == 0) throw new Exception("matherror");
                                values.push((n1 / n2) % (1L << MainActivity.logicBits));
                            }
                            if (o.equals("×") || o.equals("*") || o.equals("$")) values.push(Functions.multiply(n1, n2));
                            if (o.equals("+")) values.push((n1 + n2) % (1L << MainActivity.logicBits));
                            if (o.equals("-")) values.push((n1 - n2) % (1L << MainActivity.logicBits));
                            if (o.equals("\uE89A"))   values.push((n1 & n2));                     //AND
                            if (o.equals("\uE89D"))  values.push(Functions.not(n1 & n2));  //NAND
                            if (o.equals("\uE89C"))   values.push(n1 ^ n2);                       //XOR
                            if (o.equals("\uE89F")) values.push(Functions.not(n1 ^ n2));   //XNOR
                            equation.push(n);
                        }
                        if (o.equals("\uE89B") || o.equals("\uE89E"))
                        {
                            operators.push(o);
                            operators.push(n);
                        }
                    }
                    // OR and NOR are the weakest operators. Whatever is pending is applied at
                    // once, and no branch here lets it wait.
                    if (n.equals("\uE89B") || n.equals("\uE89E")) //OR and NOR
                    {
                        long n2 = values.pop();
                        long n1 = values.pop();
                        if (o.equals("^"))
                        {
                            if (n1 == 0 && n2 == 0) throw new Exception("matherror");
                            values.push(Functions.power(n1, n2));
                        }
                        if (o.equals("÷"))
                        {
                            if (n2 == 0) throw new Exception("matherror");
                            values.push((n1 / n2) % (1L << MainActivity.logicBits));
                        }
                        if (o.equals("×") || o.equals("*") || o.equals("$")) values.push(Functions.multiply(n1, n2));
                        if (o.equals("+")) values.push((n1 + n2) % (1L << MainActivity.logicBits));
                        if (o.equals("-")) values.push((n1 - n2) % (1L << MainActivity.logicBits));
                        if (o.equals("\uE89A"))   values.push((n1 & n2));                     //AND
                        if (o.equals("\uE89D"))  values.push(Functions.not(n1 & n2));  //NAND
                        if (o.equals("\uE89C"))   values.push(n1 ^ n2);                       //XOR
                        if (o.equals("\uE89F")) values.push(Functions.not(n1 ^ n2));   //XNOR
                        if (o.equals("\uE89B"))   values.push(n1 | n2);                       //OR
                        if (o.equals("\uE89E")) values.push(Functions.not(n2 | n1));   //NOR
                        equation.push(n);
                    }
                }
            } else
            {
                // An operand or a bracketed group. The peeked operator is not used here, so it
                // goes back to its stack.
                long n1 = 0;
                operators.push(o);
                // A "(" or a function token starts a group. The group is evaluated on its own by a
                // recursive call and then treated as one value.
                if (n.equals("(") || Validity.isFunction(n)) //Function
                {
                    StringStack highFunction = new StringStack();
                    StringStack function = new StringStack();
                    // equationToStack ensures a function token is followed by its "(", so that
                    // bracket is dropped and the depth count below starts at one.
                    if (Validity.isFunction(n)) equation.pop(); //remove the opening bracket after the function
                    // i tracks bracket depth. The loop stops at the ")" that brings it to zero;
                    // that bracket is consumed but not copied, so nested groups such as ((1+2))
                    // reach the inner call whole.
                    int i = 1;
                    while (true)
                    {
                        String s1 = equation.pop();
                        if (s1.equals(")")) i--;
                        if (s1.equals("(")) i++;
                        if (i == 0) break;
                        highFunction.push(s1);
                    }
                    // highFunction holds the group with its last token on top. Popping it into
                    // function puts the first token back on top, which is the order calculateStack
                    // expects.
                    while (true)
                    {
                        String s1 = highFunction.pop();
                        if (s1 == null) break;
                        function.push(s1);
                    }
                    // The inner result is a non-negative decimal string, so parseLong reads it
                    // back. Only the NOT function changes it; any other function token passes the
                    // group value through unchanged.
                    n1 = Long.parseLong(calculateStack(function));
                    if (n.equals("\uE8A0")) //NOT
                    {
                        n1 = Functions.not(n1);
                    }
                    values.push(n1);
                }else //Value
                {
                    // Text that fails isNumber is read as a double and truncated toward zero, so
                    // "2.9" becomes "2" before radix parsing.
                    if (!Validity.isNumber(n))
                    {
                        n = Long.toString((long)Double.parseDouble(n));
                    }
                    // Looks at the token after the value. If it is a radix suffix, it fixes how
                    // the digits are read and is consumed here.
                    String n2 = equation.pop();
                    if (n2 != null && Validity.isLogicOperatorFunction(n2))
                    {
                        // Each suffix case checks the digits for its radix (2, 8, 10 or 16, as
                        // passed to BigInteger) and parses them as a BigInteger, so long digit
                        // strings cannot overflow before mod reduces them.
                        switch (n2)
                        {
                            case "\uE8E2":
                                if (!Validity.isBinary(n)) throw new Exception("matherror");
                                // BigInteger.mod gives a result in [0, modulus), e.g. with 8 bits
                                // binary "111111111" = 511 becomes 255.
                                n1 = (new BigInteger(n, 2)).mod(BigInteger.valueOf(modulus)).longValue();
                                break;
                            case "\uE8E5":
                                if (!Validity.isOctal(n)) throw new Exception("matherror");
                                n1 = (new BigInteger(n, 8)).mod(BigInteger.valueOf(modulus)).longValue();
                                break;
                            case "\uE8E3":
                                if (!Validity.isDecimal(n)) throw new Exception("matherror");
                                n1 = (new BigInteger(n, 10)).mod(BigInteger.valueOf(modulus)).longValue();
                                break;
                            case "\uE8E4":
                                if (!Validity.isHexadecimal(n)) throw new Exception("matherror");
                                n1 = (new BigInteger(n, 16)).mod(BigInteger.valueOf(modulus)).longValue();
                                break;
                        }
                        values.push(n1);
                    } else
                    {
                        // The token was not a suffix, so it goes back and the digits are read in
                        // the mode held by CalculatorActivity.HDOB. A digit outside that radix,
                        // such as 2 in binary mode, raises matherror.
                        equation.push(n2);
                        switch (CalculatorActivity.HDOB)
                        {
                            case CalculatorActivity.HEX:
                                if (!Validity.isHexadecimal(n)) throw new Exception("matherror");
                                n1 = (new BigInteger(n, 16)).mod(BigInteger.valueOf(modulus)).longValue();
                                break;
                            case CalculatorActivity.DEC:
                                if (!Validity.isDecimal(n)) throw new Exception("matherror");
                                n1 = (new BigInteger(n, 10)).mod(BigInteger.valueOf(modulus)).longValue();
                                break;
                            case CalculatorActivity.OCT:
                                if (!Validity.isOctal(n)) throw new Exception("matherror");
                                n1 = (new BigInteger(n, 8)).mod(BigInteger.valueOf(modulus)).longValue();
                                break;
                            case CalculatorActivity.BIN:
                                if (!Validity.isBinary(n)) throw new Exception("matherror");
                                n1 = (new BigInteger(n, 2)).mod(BigInteger.valueOf(modulus)).longValue();
                        }
                        values.push(n1);
                    }
                }
            }
        }
        // After all operators are applied, a single value remains.
        long n = values.pop();
        // Results can be negative because % keeps the sign. Adding one modulus moves them into
        // range: -2 with 8 bits becomes 254.
        if (n < 0) n += modulus;
        return Long.toString(n);
    }


    /**
     * Checks the text and converts it into a token stack whose top is the first token. The first
     * pass validates neighbouring characters and brackets and splits the text into values and
     * one-character tokens. The second pass rewrites unary signs, replaces Ans and constants with
     * decimal values, and inserts implicit multiplication.
     */
    public static StringStack equationToStack(String equation, String ansVar) throws Exception
    {
        String eq = equation;
        for (int i=0; i<eq.length(); i++)
        {
            // Spacer characters are removed. i-- makes the loop check the same index again,
            // because it now holds the next character.
            if (Validity.isSpacer(eq.substring(i, i + 1))) {eq = eq.substring(0, i) + eq.substring(i + 1, eq.length()); i--;}
        }
        // Text made only of spacers evaluates as 0, which also keeps the charAt(0) calls below in
        // range.
        if (eq.length() == 0) eq = "0";
        StringStack stack = new StringStack();
        // Among operators, only +, - and − may start the text; any other leading operator throws
        // with position 0. A leading comma is read as a decimal point.
        if (eq.length() > 0) if ((Validity.isOperatorFunction(eq.substring(0, 1)) || Validity.isOperator(eq.substring(0, 1))) && eq.charAt(0) != '+' && eq.charAt(0) != '-' && eq.charAt(0) != '−') throw new Exception("0"); //checks if the string starts with a functional operator or operator
            else if (eq.charAt(0) == ')') throw new Exception("unopenedbracket"); //checks if the string starts with a closing bracket
            else if (eq.charAt(0) == ',') eq = '.' + eq.substring(1, eq.length());
        // The pair loop counts only the second character of each pair, so the first character is
        // counted here.
        int unclosedBrackets = 0; if (eq.charAt(0) == '(') unclosedBrackets++;
        for (int i = 0; i < eq.length()-1; i++)
        {
            // A comma is turned into a dot one position ahead of the pair being checked, so s2
            // already sees the dot.
            if (eq.charAt(i+1) == ',') eq = eq.substring(0, i+1) + '.' + eq.substring(i+2, eq.length()); //Converts commas to dots
            String s1 = eq.substring(i, i+1);
            String s2 = eq.substring(i+1, i+2);
            if (s2.equals(")")) unclosedBrackets--;
            if (s2.equals("(")) unclosedBrackets++;
            // Each rule lists what may follow s1. A break of a rule throws i+1, the index of the
            // second character of the pair.
            if (Validity.isOperator(s1) && !Validity.isDigit(s2) && !Validity.isFunction(s2) && !s2.equals("(") && !Validity.isConstant(s2) && !s2.equals("+") && !s2.equals("-")) throw new Exception(Integer.toString(i+1));
            //checks if an operator is followed by valid chars.
            if (Validity.isDigit(s1) && !Validity.isFunction(s2) && !Validity.isDigit(s2) && !Validity.isOperator(s2) && !Validity.isOperatorFunction(s2) && !Validity.isBracket(s2) && !Validity.isConstant(s2)) throw new Exception(Integer.toString(i+1));
            //checks if a digit is followed by valid chars.
            if (Validity.isFunction(s1) && !s2.equals("(")) throw new Exception(Integer.toString(i+1));
            //checks if a function is followed by an opening bracket.
            if (Validity.isOperatorFunction(s1) && !Validity.isFunction(s2) && !Validity.isOperator(s2) && !Validity.isBracket(s2) && !s2.equals(";") && !Validity.isConstant(s2) && !Validity.isDigit(s2))
                throw new Exception(Integer.toString(i+1)); //checks if an operator is followed by valid chars.
            if (s1.equals("(") && !s2.equals("-") && !s2.equals("+") && !s2.equals("−") && !Validity.isDigit(s2) && !Validity.isFunction(s2) && !s2.equals("(") && !Validity.isConstant(s2)) throw new Exception(Integer.toString(i+1));
            //checks if an opening bracket is followed by valid chars.
            if (s1.equals(")") && !Validity.isFunction(s2) && !Validity.isOperator(s2) && !Validity.isOperatorFunction(s2) && !Validity.isBracket(s2) && !s2.equals(";") && !Validity.isDigit(s2) && !Validity.isConstant(s2))
                throw new Exception(Integer.toString(i+1)); //checks if a closing bracket is followed by valid chars.
            if (Validity.isConstant(s1) && !Validity.isFunction(s2) && !Validity.isDigit(s2) && !Validity.isConstant(s2) && !Validity.isOperator(s2) && !Validity.isOperatorFunction(s2) && !Validity.isBracket(s2))
                throw new Exception(Integer.toString(i+1)); //checks if a constant is followed by valid chars
            // A count below zero means a ")" came before its "(", as in "1)+(2".
            if (unclosedBrackets < 0) throw new Exception("unopenedbracket"); //checks if any of the closing brackets do not have an opening.
        }
        // Any count left over means an opening bracket was never closed.
        if (unclosedBrackets > 0) throw new Exception("unclosedbracket"); //checks if any of the opening brackets do not have a closing.
        // The text is scanned right to left, so each push lands beneath the tokens to its right
        // and the leftmost token ends on top. i1 counts the characters of the value run being
        // collected; any character that is not an operator, suffix, constant, function or bracket
        // joins that run.
        int i1 = 0;
        int i2 = eq.length()-1;
        while (i2 > -1)
        {
            // A one-character token ends the run to its right. The run is pushed first when i1 >
            // 0, then the token, so "12+3" gives 12, +, 3 from the top down.
            if (Validity.isOperator(eq.substring(i2, i2 +1)) || Validity.isOperatorFunction(eq.substring(i2, i2 +1)) || Validity.isConstant(eq.substring(i2, i2 +1)) || Validity.isFunction(eq.substring(i2, i2 +1)) || eq.charAt(i2) == '(' || eq.charAt(i2) == ')')
            {
                String stringToAdd = Character.toString(eq.charAt(i2));
                // / is stored as ÷, so the evaluator has a single division token.
                if (stringToAdd.equals("/")) stringToAdd = "÷";
                switch (i1)
                {
                    case 0: stack.push(stringToAdd); break;
                    default:
                        // The run must pass as a number; otherwise the thrown index is the
                        // position just past it.
                        stack.push(eq.substring(i2+1, i2+1+i1)); //value is pushed
                        if (!Validity.isNumber(eq.substring(i2+1, i2+1+i1)) &&
                                !Validity.isQuickDouble(eq.substring(i2+1, i2+1+i1)))
                            throw new Exception(Integer.toString(i2+1+i1)); //number does not match
                        stack.push(stringToAdd); //operator is pushed
                }
                i1 = 0;
            }else if (i2 == 0)
            {
                // A value that reaches the start of the text is pushed including position 0, which
                // is why i1 is not incremented first.
                stack.push(eq.substring(i2, i2+1+i1)); //value is pushed
                if (!Validity.isNumber(eq.substring(i2, i2+1+i1)) &&
                        !Validity.isQuickDouble(eq.substring(i2, i2+1+i1)))
                    throw new Exception(Integer.toString(i2+1+i1)); //number does not match
            }else
            {
                i1++;
            }
            i2--;
        }
        // Second pass: s is the current token and nextS the one after it. Tokens are pushed onto
        // intSimp1 in order, then reversed back onto stack.
        StringStack intSimp1 = new StringStack();
        // A leading + becomes 1 * so that it has two operands; +5 evaluates as 1*5.
        String s = stack.pop();
        if (s.equals("+"))
        {
            stack.push("*");
            s = "1";
        }
        while (true)
        {
            // Ans is replaced by its text, truncated to a whole number when it is not decimal. The
            // radix-10 suffix token is then pushed, so the evaluator reads Ans in decimal whatever
            // the mode. An Ans that fails isQuickDouble is refused.
            if (s.equals("\uE882")) //Ans variable
            {
                if (!Validity.isQuickDouble(ansVar)) throw new Exception("answernotvalidformode");
                if (Validity.isDecimal(ansVar)) s = ansVar; else s = Long.toString((long) Double.parseDouble(ansVar));
                stack.push("\uE8E3");
            }
            // Constants get the same treatment: their value is read in decimal through the pushed
            // radix-10 suffix.
            if (Validity.isConstant(s))
            {
                if (Validity.isDecimal(Constants.returnConstant(s))) s = Constants.returnConstant(s);
                else s = Long.toString((long) Double.parseDouble(Constants.returnConstant(s)));
                stack.push("\uE8E3");
            }
            // nextS is null only after the last token.
            String nextS = stack.pop();
            if (nextS == null)
            {
                // The final token still needs the − to - rename that the loop applies further
                // down.
                if (!s.equals("−")) intSimp1.push(s); else intSimp1.push("-");
                break;
            }
            // The ASCII - is a negation sign. It becomes -1 followed by the tightest *, so -3
            // evaluates as (-1)*3. This check comes before − is renamed to -, so the subtraction
            // sign never takes this path.
            if (s.equals("-"))
            {
                intSimp1.push("-1");
                s = "*";
            }
            // A + after an operator or "(" is a unary plus and becomes 1 *. After a number, ")" or
            // a suffix it stays an addition.
            if (!Validity.isNumber(s) && !s.equals(")") && !Validity.isOperatorFunction(s) && nextS.equals("+"))
            {
                stack.push("*");
                nextS = "1";
            }
            if (s.equals("−")) s = "-";
            // Two operands side by side get a multiplication token: $ when MainActivity.impMult is
            // set, otherwise ×. nextS goes back on the stack so it is still processed. A negation
            // counts as an operand, so 5-3 with the hyphen sign means 5 times -3. Since $ outranks
            // ÷, 6÷2(3) gives 1 with $ and 9 with ×.
            if (MainActivity.impMult) //now s is the current token and nextS is the token after it.
            {
                if (
                   (Validity.isNumber(s) || Validity.isOperatorFunction(s) || s.equals(")")) &&
                   (Validity.isNumber(nextS) || Validity.isFunction(nextS) || nextS.equals("(") || Validity.isConstant(nextS) || nextS.equals("-"))
                  )
                {
                    stack.push(nextS);
                    nextS = "$";
                }
            } else
            {
                if (
                    (Validity.isNumber(s) || Validity.isOperatorFunction(s) || s.equals(")")) &&
                    (Validity.isNumber(nextS) || Validity.isFunction(nextS) || nextS.equals("(") || Validity.isConstant(nextS) || nextS.equals("-"))
                   )
                {
                    stack.push(nextS);
                    nextS = "×";
                }
            }
            intSimp1.push(s);
            s = nextS;
        }
        // intSimp1 has the last token on top. Moving it back onto stack puts the first token on
        // top again.
        while (true)
        {
            String s1 = intSimp1.pop();
            if (s1 == null) break;
            stack.push(s1);
        }
        return stack;
    }

}
