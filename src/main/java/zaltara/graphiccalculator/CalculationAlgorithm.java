/*
 * Evaluates a calculator expression string in two stages. equationToStack checks the characters
 * pair by pair and reports a bad position or an unbalanced bracket through the exception message.
 * It then splits the string into number and symbol tokens and rewrites signs, constants and
 * implicit multiplication, leaving the leftmost token on top of a StringStack. calculateStack
 * reads those tokens left to right, keeping values on a DoubleStack and pending operators on a
 * second StringStack, and recurses into each bracketed group or function argument; postfix symbols
 * go through operatorFunction at once. The angleMode given to calculateString reaches every
 * recursive call and every trigonometric and angle-unit step.
 */
package zaltara.graphiccalculator;

public class CalculationAlgorithm {

    /**
     * Angle-mode codes compared against angleMode. The trigonometric branches treat any value
     * other than DEGREES or GRADIANS as radians, while the switches in operatorFunction push
     * nothing for a value outside these three.
     */
    static final int RADIANS = 0;
    static final int DEGREES = 1;
    static final int GRADIANS = 2;

    /**
     * An empty equation returns "0" without tokenizing; otherwise the text is tokenized and
     * evaluated, and the result is Double.toString of the final value, so "2+2" gives "4.0". Both
     * stages report bad input by throwing.
     */
    public static String calculateString (final String equation, final String modifier, final int angleMode) throws Exception{
        if (equation.equals("")) {
            return "0";
        }
        return calculateStack (equationToStack (equation, modifier), angleMode);
    }

    /**
     * Consumes the token stack, whose top is the leftmost token. An incoming operator either waits
     * on ops or, when it binds no tighter than the pending one, makes that one reduce on the top
     * two values and is pushed back onto the input to be compared again. Binding from tightest:
     * "*", "⌟", the nCr and "P" pair, "^", "$", "÷" and "×", then "+" and "-". At equal level all
     * reduce left to right except "⌟", which waits on another "⌟".
     */
    public static String calculateStack(final StringStack stack, final int angleMode) throws Exception {
        DoubleStack data = new DoubleStack();
        StringStack ops = new StringStack();
        // In this method "-" subtracts, so a leading "-" gets a "0" placed before it to read "0 -
        // x"; the token is pushed back first so that "0" ends up on top and is read first.
        String leq = stack.pop();
        if (leq.equals("-")) {
            stack.push(leq);
            stack.push("0");
        } else {
            stack.push(leq);
        }
        while (true) {
            // eq is the next input token and ops1 the pending operator; ops1 is popped on every
            // pass, so each branch that does not use it pushes it back.
            String eq = stack.pop();
            String ops1 = ops.pop();
            if (eq == null && ops1 == null) {
                // Input and pending operators are both exhausted, so the one value left on data is
                // the result.
                return Double.toString(data.pop());
            } else if (eq == null) {
                if (true) {
                    // one is the right operand because it was pushed last; two is the left.
                    double one = data.pop();
                    double two = data.pop();
                    if (ops1.equals("*")) {
                        data.push(two * one);
                    }
                    if (ops1.equals("^")) {
                        // 0^0 gives NaN instead of reaching Functions.power.
                        if (two == 0 && one == 0) {
                            data.push(Double.NaN);
                        } else {
                            data.push(Functions.power(two, one));
                        }
                    }

                    if (ops1.equals("÷")) {
                        data.push(two / one);
                    }
                    if (ops1.equals("×")) {
                        data.push(two * one);
                    }
                    // "×", "$" and "*" all multiply; they differ only in how tightly they bind
                    // while reading.
                    if (ops1.equals("$")) {
                        data.push(two * one);
                    }
                    if (ops1.equals("+")) {
                        data.push(two + one);
                    }
                    if (ops1.equals("-")) {
                        data.push(two - one);
                    }
                    // Functions.nPr and Functions.nCr take the left operand first.
                    if (ops1.equals("P")) {
                        data.push(Functions.nPr (two, one));
                    }
                    if (ops1.equals("\ue8a1")) {
                        data.push (Functions.nCr (two, one));
                    }
                    // A lone fraction a⌟b gives two / one. If another "⌟" waits below, the value
                    // under both is a whole part and the fraction is added away from zero, so
                    // 1⌟1⌟2 gives 1.5 and a whole part of -1 gives -1.5. Any other operator popped
                    // here is restored.
                    if (ops1.equals("⌟")) {
                        String operator = ops.pop();
                        if (operator == null) {
                            data.push(two / one);
                        } if (operator != null) {
                            if (operator.equals("⌟")) {
                                double temp = data.pop();
                                if (temp < 0) {
                                    data.push (temp - two / one);
                                } else {
                                    data.push (temp + two / one);
                                }
                            } else {
                                ops.push(operator);
                                data.push(two / one);
                            }
                        }
                    }
                }
                // The input stays empty, so the next pass reduces the next pending operator, until
                // both stacks are empty.
                continue;
            } else if (!Validity.isOperatorFunction(eq) && !Validity.isOperator (eq)) {
                if (true) {
                    // An operand does not consume the pending operator, so it is restored.
                    ops.push(ops1);
                    if (eq.equals("(") || Validity.isFunction(eq)) {

                        StringStack main;
                        StringStack sub = new StringStack();
                        if (Validity.isFunction(eq)) {
                            // A function is always followed by "(" (the tokenizer rejects anything
                            // else); that token is dropped here, so openCount starting at 1 fits
                            // both a function and a plain "(".
                            stack.pop();
                        }
                        int openCount = 1;
                        // Reads up to the matching ")", which is consumed and not kept; nested
                        // brackets raise and lower openCount, so "(2×(3+1))" stops only at its
                        // last ")".
                        while (true) {
                            String temp = stack.pop();
                            if (temp.equals(")")) {
                                openCount -= 1;
                            }
                            if (temp.equals("(")) {
                                openCount += 1;
                            }
                            if (openCount == 0) {
                                break;
                            }
                            // Tokens land in sub in reverse order; the loop below reverses them
                            // again so the leftmost is on top of main, as calculateStack needs.
                            sub.push(temp);
                        }
                        main = new StringStack();
                        while (true) {
                            String temp = sub.pop();
                            if (temp == null) break;
                            main.push(temp);
                        }
                        // The group is evaluated by recursion with the same angle mode and parsed
                        // back from text. For a plain "(" none of the tests below match, so the
                        // group's value is pushed unchanged.
                        Double function = Double.parseDouble(calculateStack(main, angleMode));


                        // For tokens Validity.isinversereciptrigorhyp accepts, the argument
                        // becomes its reciprocal before the matching function below is applied.
                        if (Validity.isinversereciptrigorhyp(eq)) {
                            function = 1 / function;
                        }

                        // The root tokens use Functions.nthRoot with 3, 5, 7 and 9, and Math.pow
                        // with exponents 1/4, 1/6 and 1/8.
                        if (eq.equals("√")) {
                            function = Math.sqrt(function);
                        }
                        if (eq.equals("\ue8ab")) {
                            function = Functions.nthRoot(function, 3);
                        }
                        if (eq.equals("\ue8ac")) {
                            function = Math.pow(function, 0.25);
                        }
                        if (eq.equals("\ue8ad")) {
                            function = Functions.nthRoot(function, 5);
                        }
                        if (eq.equals("\ue8ae")) {
                            function = Math.pow(function, 1.0/6.0);
                        }
                        if (eq.equals("\ue8af")) {
                            function = Functions.nthRoot(function, 7);
                        }
                        if (eq.equals("\ue8b0")) {
                            function = Math.pow(function, 1.0/8.0);
                        }
                        if (eq.equals("\ue8b1")) {
                            function = Functions.nthRoot(function, 9);
                        }

                        // The angle is reduced by one full turn in the current unit (360, 400 or
                        // 2π) and converted to radians. Results within 1e-14 of zero become
                        // exactly 0, so in degree mode 180 gives 0.0 rather than about 1.2e-16.
                        if (eq.equals("\ue874") || eq.equals("\ue884")) {
                            if (angleMode == DEGREES) {
                                function = Math.sin(function % 360 * (Math.PI) / 180);
                            } else if (angleMode == GRADIANS) {
                                function = Math.sin(function % 400 * (Math.PI) / 200);
                            } else {
                                function = Math.sin(function % (2 * Math.PI));
                            }
                            if (function < 0.00000000000001 && function > -0.00000000000001) {
                                function = 0.0;
                            }
                        }
                        // Besides the same snap to zero, results beyond ±1e15 become positive
                        // infinity for either sign: in degree mode 90 converts to π/2, whose
                        // tangent is about 1.6e16, so the result is Infinity.
                        if (eq.equals("\ue876") || eq.equals("\ue886")) {
                            if (angleMode == DEGREES) {
                                function = Math.tan(function % 360 * (Math.PI) / 180);
                            } else if (angleMode == GRADIANS) {
                                function = Math.tan(function % 400 * (Math.PI) / 200);
                            } else {
                                function = Math.tan(function % (2 * Math.PI));
                            }
                            if (function < 0.00000000000001 && function > -0.00000000000001) {
                                function = 0.0;
                            }
                            if (function > 1000000000000000.0 || function < -1000000000000000.0) {
                                function = Double.POSITIVE_INFINITY;
                            }
                        }
                        // Same reduction and snap as above, so in degree mode 90 gives 0.0 instead
                        // of about 6.1e-17.
                        if (eq.equals("\ue875") || eq.equals("\ue885")) {
                            if (angleMode == DEGREES) {
                                function = Math.cos(function % 360 * (Math.PI) / 180);
                            } else if (angleMode == GRADIANS) {
                                function = Math.cos(function % 400 * (Math.PI) / 200);
                            } else {
                                function = Math.cos(function % (2 * Math.PI));
                            }
                            if (function < 0.00000000000001 && function > -0.00000000000001) {
                                function = 0.0;
                            }
                        }
                        // Math.acos, asin and atan return radians, converted to the current unit:
                        // acos(0) gives 90 in degree mode and 100 in gradian mode.
                        if (eq.equals("\ue878") || eq.equals("\ue888")) {
                            if (angleMode == DEGREES) {
                                function = Math.acos(function) * (180 / Math.PI);
                            } else if (angleMode == GRADIANS) {
                                function = Math.acos(function) * (200 / Math.PI);
                            } else {
                                function = Math.acos(function);
                            }
                        }
                        if (eq.equals("\ue877") || eq.equals("\ue887")) {
                            if (angleMode == DEGREES) {
                                function = Math.asin(function) * (180 / Math.PI);
                            } else if (angleMode == GRADIANS) {
                                function = Math.asin(function) * (200 / Math.PI);
                            } else {
                                function = Math.asin(function);
                            }
                        }
                        if (eq.equals("\ue879") || eq.equals("\ue889")) {
                            if (angleMode == DEGREES) {
                                function = Math.atan(function) * (180 / Math.PI);
                            } else if (angleMode == GRADIANS) {
                                function = Math.atan(function) * (200 / Math.PI);
                            } else {
                                function = Math.atan(function);
                            }
                        }
                        // The hyperbolic functions and their inverses ignore the angle mode.
                        if (eq.equals("\ue87a") || eq.equals("\ue88a")) {
                            function = Math.sinh(function);
                        }
                        if (eq.equals("\ue87b") || eq.equals("\ue88b")) {
                            function = Math.cosh(function);
                        }
                        if (eq.equals("\ue87c") || eq.equals("\ue88c")) {
                            function = Math.tanh(function);
                        }
                        if (eq.equals("\ue87d") || eq.equals("\ue88d")) {
                            function = Functions.arcsinh(function);
                        }
                        if (eq.equals("\ue87e") || eq.equals("\ue88e")) {
                            function = Functions.arccosh(function);
                        }
                        if (eq.equals("\ue87f") || eq.equals("\ue88f")) {
                            function = Functions.arctanh(function);
                        }
                        // A zero argument gives NaN rather than the negative infinity Math.log and
                        // Math.log10 return.
                        if (eq.equals("\ue880")) {
                            if (function == 0) {
                                function = Double.NaN;
                            } else {
                                function = Math.log(function);
                            }
                        }
                        if (eq.equals("\ue881")) {
                            if (function == 0) {
                                function = Double.NaN;
                            } else {
                                function = Math.log10(function);
                            }
                        }
                        // Functions.logn takes the base first; these tokens select bases 2 through
                        // 9.
                        if (eq.equals("\ue8b2")) {
                            function = Functions.logn (2, function);
                        }
                        if (eq.equals("\ue8b3")) {
                            function = Functions.logn (3, function);
                        }
                        if (eq.equals("\ue8b4")) {
                            function = Functions.logn (4, function);
                        }
                        if (eq.equals("\ue8b5")) {
                            function = Functions.logn (5, function);
                        }
                        if (eq.equals("\ue8b6")) {
                            function = Functions.logn (6, function);
                        }
                        if (eq.equals("\ue8b7")) {
                            function = Functions.logn (7, function);
                        }
                        if (eq.equals("\ue8b8")) {
                            function = Functions.logn (8, function);
                        }
                        if (eq.equals("\ue8b9")) {
                            function = Functions.logn (9, function);
                        }
                        // Γ goes to Functions.gamma directly, with no shift of the argument,
                        // unlike "!" in operatorFunction.
                        if (eq.equals("Γ")) {
                            function = Functions.gamma (function);
                        }
                        if (eq.equals("\ue883")) {
                            function = Math.abs(function);
                        }

                        // For tokens Validity.isreciptrigorhyp accepts, the reciprocal of the
                        // function result is taken last.
                        if (Validity.isreciptrigorhyp(eq)) {
                            function = 1 / function;
                        }
                        data.push(function);
                    } else {
                        // Any other operand must be a number string; Double.parseDouble throws
                        // NumberFormatException otherwise.
                        data.push(Double.parseDouble(eq));
                    }

                }
                continue;
            } else if (ops1 == null && !Validity.isOperatorFunction(eq)) {
                ops.push(eq);
            } else {
                if (true) {
                    // A postfix operator function acts on the top value at once. When the pending
                    // operator is "*", that product is formed first and "*" is not restored, so
                    // after "-1", "*", "3" the postfix receives -3; any other pending operator is
                    // restored afterwards.
                    if (Validity.isOperatorFunction(eq)) {
                        if (ops1 == null) {
                            operatorFunction(eq, data, data.pop(), angleMode);
                        } else {
                            if (ops1.equals("*")) {
                                operatorFunction(eq, data, data.pop() * data.pop(), angleMode);
                            } else {
                                operatorFunction(eq, data, data.pop(), angleMode);
                                ops.push(ops1);
                            }
                        }
                    }
                    // * RULE
                    if (eq.equals("*")) {

                        // A second "*" reduces the first and is pushed back, grouping from the
                        // left.
                        if (ops1.equals("*")) {
                            data.push(data.pop() * data.pop());
                            stack.push(eq);
                        }
                        // Every other pending operator binds more loosely, so both wait.
                        if (ops1.equals("÷") || ops1.equals("×") || ops1.equals("$") || ops1.equals("+") || ops1.equals("-") || ops1.equals("^") || ops1.equals("⌟") || ops1.equals("\ue8a1") || ops1.equals("P")) {
                            ops.push(ops1);
                            ops.push(eq);
                        }
                    }
                    // "⌟" reduces only a pending "*", so a negated number can start a fraction:
                    // "-1", "*", "1", "⌟", "2" gives -0.5. Against another "⌟" both wait, so the
                    // mixed-number rule can see the pair when it reduces.
                    if (eq.equals("⌟")) {
                        if (ops1.equals("*")) {
                            double temp = data.pop();
                            data.push(data.pop() * temp);
                            stack.push(eq);
                        }
                        if (ops1.equals("÷") || ops1.equals("×") || ops1.equals("$") || ops1.equals("+") || ops1.equals("-") || ops1.equals("^") || ops1.equals("⌟") || ops1.equals("\ue8a1") || ops1.equals("P")) {
                            ops.push(ops1);
                            ops.push(eq);
                        }
                    }
                    // nCr and "P" reduce a pending operator of their own level or tighter, then
                    // return to the input to meet the next pending one.
                    if (eq.equals("\ue8a1") || eq.equals("P")) {
                        if (ops1.equals("*") || ops1.equals("⌟") || ops1.equals("\ue8a1") || ops1.equals("P")) {
                            double one = data.pop();
                            double two = data.pop();
                            if (ops1.equals("*")) {
                                data.push(two * one);
                            }
                            if (ops1.equals("\ue8a1")) {
                                data.push (Functions.nCr (two, one));
                            }
                            if (ops1.equals("P")) {
                                data.push (Functions.nPr (two, one));
                            }
                            if (ops1.equals("⌟")) {
                                String operator = ops.pop();
                                if (operator == null) {
                                    data.push(two / one);
                                } if (operator != null) {
                                    if (operator.equals("⌟")) {
                                        double temp = data.pop();
                                        if (temp < 0) {
                                            data.push (temp - two / one);
                                        } else {
                                            data.push (temp + two / one);
                                        }
                                    } else {
                                        ops.push(operator);
                                        data.push(two / one);
                                    }
                                }
                            }
                            stack.push(eq);
                        }
                        // Against a looser pending operator both wait.
                        if (ops1.equals("÷") || ops1.equals("×") || ops1.equals("$") || ops1.equals("+") || ops1.equals("-") || ops1.equals("^")) {
                            ops.push(ops1);
                            ops.push(eq);
                        }
                    }

                    // "^" also reduces a pending "^", so powers group from the left: 2^3^2 reads
                    // (2^3)^2 = 64.
                    if (eq.equals("^")) {
                        if (ops1.equals("^") || ops1.equals("*") || ops1.equals("⌟") || ops1.equals("\ue8a1") || ops1.equals("P")) {
                            double one = data.pop();
                            double two = data.pop();
                            if (ops1.equals("^")) {
                                if (two == 0 && one == 0) {
                                    data.push(Double.NaN);
                                } else {
                                    data.push(Functions.power(two, one));
                                }
                            }
                            if (ops1.equals("*")) {
                                data.push(two * one);
                            }
                            if (ops1.equals("\ue8a1")) {
                                data.push (Functions.nCr (two, one));
                            }
                            if (ops1.equals("P")) {
                                data.push (Functions.nPr (two, one));
                            }
                            if (ops1.equals("⌟")) {
                                String operator = ops.pop();
                                if (operator == null) {
                                    data.push(two / one);
                                } if (operator != null) {
                                    if (operator.equals("⌟")) {
                                        double temp = data.pop();
                                        if (temp < 0) {
                                            data.push (temp - two / one);
                                        } else {
                                            data.push (temp + two / one);
                                        }
                                    } else {
                                        ops.push(operator);
                                        data.push(two / one);
                                    }
                                }
                            }
                            stack.push(eq);
                        }
                        if (ops1.equals("÷") || ops1.equals("×") || ops1.equals("$") || ops1.equals("+") || ops1.equals("-")) {
                            ops.push(ops1);
                            ops.push(eq);
                        }
                    }
                    // "$" binds tighter than "÷" and "×": in 6÷2$3 the division waits, giving 6÷6
                    // = 1, while 6÷2×3 reduces the division first, giving 9.
                    if (eq.equals("$")) {
                        if (ops1.equals("$") || ops1.equals("^") || ops1.equals("*") || ops1.equals("⌟") || ops1.equals("\ue8a1") || ops1.equals("P")) {
                            double one = data.pop();
                            double two = data.pop();
                            if (ops1.equals("^")) {
                                if (two == 0 && one == 0) {
                                    data.push(Double.NaN);
                                } else {
                                    data.push(Functions.power(two, one));
                                }
                            }
                            if (ops1.equals("$")) {
                                data.push(two * one);
                            } else if (ops1.equals("*")) {
                                data.push(two * one);
                            }
                            if (ops1.equals("\ue8a1")) {
                                data.push (Functions.nCr (two, one));
                            }
                            if (ops1.equals("P")) {
                                data.push (Functions.nPr (two, one));
                            }
                            if (ops1.equals("⌟")) {
                                String operator = ops.pop();
                                if (operator == null) {
                                    data.push(two / one);
                                } if (operator != null) {
                                    if (operator.equals("⌟")) {
                                        double temp = data.pop();
                                        if (temp < 0) {
                                            data.push (temp - two / one);
                                        } else {
                                            data.push (temp + two / one);
                                        }
                                    } else {
                                        ops.push(operator);
                                        data.push(two / one);
                                    }
                                }
                            }
                            stack.push(eq);
                        }
                        // Only "÷", "×", "+" and "-" are looser than "$".
                        if (ops1.equals("÷") || ops1.equals("×") || ops1.equals("+") || ops1.equals("-")) {
                            ops.push(ops1);
                            ops.push(eq);
                        }
                    }
                    // "÷" and "×" reduce everything pending except "+" and "-".
                    if (eq.equals("÷") || eq.equals("×")) {
                        if (ops1.equals("÷") || ops1.equals("×") || ops1.equals("$") || ops1.equals("^") || ops1.equals("*") || ops1.equals("⌟") || ops1.equals("\ue8a1") || ops1.equals("P")) {
                            double one = data.pop();
                            double two = data.pop();
                            if (ops1.equals("^")) {
                                if (two == 0 && one == 0) {
                                    data.push(Double.NaN);
                                } else {
                                    data.push(Functions.power(two, one));
                                }
                            }
                            if (ops1.equals("÷")) {
                                data.push(two / one);
                            }
                            if (ops1.equals("×")) {
                                data.push(two * one);
                            } else if (ops1.equals("*")) {
                                data.push(two * one);
                            } else if (ops1.equals("$")) {
                                data.push(two * one);
                            }
                            if (ops1.equals("\ue8a1")) {
                                data.push (Functions.nCr (two, one));
                            }
                            if (ops1.equals("P")) {
                                data.push (Functions.nPr (two, one));
                            }
                            if (ops1.equals("⌟")) {
                                String operator = ops.pop();
                                if (operator == null) {
                                    data.push(two / one);
                                } if (operator != null) {
                                    if (operator.equals("⌟")) {
                                        double temp = data.pop();
                                        if (temp < 0) {
                                            data.push (temp - two / one);
                                        } else {
                                            data.push (temp + two / one);
                                        }
                                    } else {
                                        ops.push(operator);
                                        data.push(two / one);
                                    }
                                }
                            }
                            stack.push(eq);
                        }
                        if (ops1.equals("+") || ops1.equals("-")) {
                            ops.push(ops1);
                            ops.push(eq);
                        }
                    }
                    // "+" and "-" bind most loosely, so they reduce whatever is pending and go
                    // back to the input to meet the operator beneath.
                    if (eq.equals("+") || eq.equals("-")) {
                        double one = data.pop();
                        double two = data.pop();
                        if (ops1.equals("^")) {
                            if (two == 0 && one == 0) {
                                data.push(Double.NaN);
                            } else {
                                data.push(Functions.power(two, one));
                            }
                        }
                        if (ops1.equals("÷")) {
                            data.push(two / one);
                        }
                        if (ops1.equals("×")) {
                            data.push(two * one);
                        } else if (ops1.equals("*")) {
                            data.push(two * one);
                        } else if (ops1.equals("$")) {
                            data.push(two * one);
                        }
                        if (ops1.equals("+")) {
                            data.push(two + one);
                        }
                        if (ops1.equals("-")) {
                            data.push(two - one);
                        }
                        if (ops1.equals("\ue8a1")) {
                            data.push (Functions.nCr (two, one));
                        }
                        if (ops1.equals("P")) {
                            data.push (Functions.nPr (two, one));
                        }
                        if (ops1.equals("⌟")) {
                            String operator = ops.pop();
                            if (operator == null) {
                                data.push(two / one);
                            } if (operator != null) {
                                if (operator.equals("⌟")) {
                                    double temp = data.pop();
                                    if (temp < 0) {
                                        data.push (temp - two / one);
                                    } else {
                                        data.push (temp + two / one);
                                    }
                                } else {
                                    ops.push(operator);
                                    data.push(two / one);
                                }
                            }
                        }
                        stack.push(eq);
                    }
                }
                continue;
            }
        }

    }

    /**
     * Validates and tokenizes. A thrown message is an index into the space-stripped string, "0"
     * for a bad first character, or "unopenedbracket" or "unclosedbracket". A string left empty
     * after stripping gives a stack holding only "0".
     */
    public static StringStack equationToStack(String equation, final String ANS) throws Exception {
        // Removes spaces from string
        {
            int i = 0;
            // i advances only when nothing was removed, because a removal shifts the next
            // character into position i.
            while (i < equation.length()) {
                if (Validity.isSpacer(equation.substring(i, 1+i))) {
                    equation = equation.substring(0, i) + equation.substring(i+1, equation.length());
                } else {
                    i++;
                }
            }
        }
        // Checks validity of string
        // calculate number of opened brackets
        int openCount = 0;
        StringStack data = new StringStack();
        if (equation.length() > 0) {
            // The first character may be a sign ("+", "-" or "−") but no other operator or
            // operator function.
            if ((Validity.isOperatorFunction(equation.substring(0, 1)) || Validity.isOperator(equation.substring(0,1))) && equation.charAt(0) != '+' && equation.charAt(0) != '-' && equation.charAt(0) != '−') {
                throw new Exception ("0");

            } else if (equation.charAt(0) == ')') {
                throw new Exception("unopenedbracket");
            }
            // A comma is a decimal point; the first character is handled here because the loop
            // below rewrites only position i+1.
            if (equation.charAt(0) == ',') {
                equation = "." + equation.substring(1, equation.length());
            }
        }

        if (equation.length() == 0) {
            data.push("0");
            return data;
        }
        // The loop counts brackets only at nxt, so the first character is counted here.
        if (equation.charAt(0) == '(') {
            openCount = 1;
        }
        int fractionCount = 0;
        // Each pass checks the pair cur/nxt. The rewrites inside replace one character with one,
        // so the length and the indices stay valid.
        for (int i = 0; i < equation.length() - 1; i++) {
            if (equation.charAt(i + 1) == ',') {
                equation = equation.substring(0, i + 1) + "." + equation.substring(i + 2, equation.length());
            }
            String cur = equation.substring(i, i + 1);
            String nxt = equation.substring(i + 1, i + 2);
            if (nxt.equals(")")) {
                openCount -= 1;
            }
            if (nxt.equals("(")) {
                openCount += 1;
            }
            // fractionCount counts "⌟" since the last other operator; a sign right after "E" does
            // not reset it. A third in one run, as in 1⌟2⌟3⌟4, throws at the third.
            if (nxt.equals("⌟")) {
                fractionCount++;
            }
            if (Validity.isOperator(nxt) && !nxt.equals("⌟") && !cur.equals("E")) {
                fractionCount = 0;
            }
            if (fractionCount > 2) {
                throw new Exception("" + (i + 1));
            }
            // "−" after "E" becomes ASCII "-" so it stays part of the number's exponent.
            if (cur.equals("E") && nxt.equals("−")) {
                equation = equation.substring(0, i + 1) + "-" + equation.substring(i + 2, equation.length());
                nxt = "-";
            }
            // After an operator only a digit, function, "(", constant or sign may follow.
            if (Validity.isOperator(cur) && (!Validity.isDigit(nxt) && !Validity.isFunction(nxt) && !nxt.equals("(") && !Validity.isConstant(nxt) && !nxt.equals("+") && !nxt.equals("-"))) {
                throw new Exception(Integer.toString(i + 1));
            }
            // A digit may be followed by a function, digit, operator, operator function, bracket,
            // constant or "E".
            if (Validity.isDigit(cur) && (!Validity.isFunction(nxt) && !Validity.isDigit(nxt) && !Validity.isOperator(nxt) && !Validity.isOperatorFunction(nxt) && !Validity.isBracket(nxt) && !Validity.isConstant(nxt) && !nxt.equals("E"))) {
                throw new Exception(Integer.toString(i + 1));
            }
            // After "E" only a digit or sign may follow, and "." is rejected explicitly.
            if (cur.equals("E") && (nxt.equals(".") || (!Validity.isDigit(nxt) && !nxt.equals("+") && !nxt.equals("-")))) {
                throw new Exception(Integer.toString(i + 1));
            }
            // Every function must be followed directly by "(".
            if (Validity.isFunction(cur) && !(nxt.equals("("))) {
                throw new Exception(Integer.toString(i + 1));
            }
            // An operator function needs a function, operator, bracket, constant or digit after
            // it, unless either character of the pair is a conversion.
            if (Validity.isOperatorFunction(cur) && !(Validity.isConversion(cur) || Validity.isConversion(nxt)) && !(Validity.isFunction(nxt) || Validity.isOperator(nxt) || Validity.isBracket(nxt) || Validity.isConstant(nxt) || Validity.isDigit(nxt))) {
                throw new Exception(Integer.toString(i + 1));
            }
            if (Validity.isConversion(cur) && !(Validity.isOperatorFunction(nxt) || Validity.isFunction(nxt) || Validity.isOperator(nxt) || Validity.isBracket(nxt) || Validity.isConstant(nxt) || Validity.isDigit(nxt))) {
                throw new Exception(Integer.toString(i + 1));
            }
            // "(" must be followed by a sign, digit, function, "(" or constant, so "()" fails.
            if (cur.equals("(") && !(nxt.equals("-") || nxt.equals("+") || nxt.equals("−") || Validity.isDigit(nxt) || Validity.isFunction(nxt) || nxt.equals("(") || Validity.isConstant(nxt))) {
                throw new Exception(Integer.toString(i + 1));
            }
            if (cur.equals(")") && !(Validity.isFunction(nxt) || Validity.isOperator(nxt) || Validity.isOperatorFunction(nxt) || Validity.isBracket(nxt) || Validity.isDigit(nxt) || Validity.isConstant(nxt))) {
                throw new Exception(Integer.toString(i + 1));
            }
            if (Validity.isConstant(cur) && !(Validity.isFunction(nxt) || Validity.isDigit(nxt) || Validity.isConstant(nxt) || Validity.isOperator(nxt) || Validity.isOperatorFunction(nxt) || Validity.isBracket(nxt))) {
                throw new Exception(Integer.toString(i + 1));
            }
            // openCount below zero anywhere means a ")" came before its "(".
            if (openCount < 0) {
                throw new Exception("unopenedbracket");
            }
        }
        if (openCount > 0) {
            throw new Exception("unclosedbracket");
        }
        // Turns string into stack
        {
            // Scans right to left; multStart counts the number characters gathered to the right of
            // i. At a symbol the run is pushed first, then the symbol, so the leftmost token ends
            // on top: "12+3" pushes "3", "+", then "12". Each run must pass
            // Validity.isQuickDouble.
            int multStart = 0;
            for (int i = equation.length() - 1; i > -1; i--) {
                if (Validity.isOperator(equation.substring(i, i + 1)) || Validity.isOperatorFunction(equation.substring(i, i + 1)) || Validity.isConstant(equation.substring(i, i + 1)) || Validity.isFunction(equation.substring(i, i + 1)) || equation.charAt(i) == '(' || equation.charAt(i) == ')') {
                    if (true) {
                        String temp = Character.toString(equation.charAt(i));
                        // "/" is stored as "÷", so calculateStack only meets "÷".
                        if (temp.equals("/")) {
                            temp = "÷";
                        }
                        if (equation.charAt(i) == '+' || equation.charAt(i) == '-') {
                            // A sign right after E belongs to the exponent of the number (e.g. 1E-5)
                            if (i > 0 && equation.charAt(i - 1) == 'E') {
                                multStart++;
                                continue;
                            }
                        }
                        if (multStart == 0) {
                            data.push(temp);
                        } else {
                            // start and end1 bound the run just right of the symbol, end1
                            // exclusive; for "12+3" at "+" they give "3", and end1 is the index
                            // thrown on failure.
                            int end1 = i + multStart + 1;
                            int start = i + 1;
                            data.push(equation.substring(start, end1));
                            if (!Validity.isQuickDouble(equation.substring(start, end1))) {
                                throw new Exception(Integer.toString(end1));
                            }
                            data.push(temp);
                        }
                        multStart = 0;
                    }
                } else {
                    // A run reaching the start is pushed here, as no symbol will close it.
                    if (i == 0) {
                        int end = i + multStart + 1;
                        data.push(equation.substring(i, end));
                        if (!Validity.isQuickDouble(equation.substring(i, end))) {
                            throw new Exception(Integer.toString(multStart + 1));
                        }
                    } else {
                        multStart++;
                    }
                }
            }
        }
        // STACK LOOP FOR USABLE AND PRECEDENTED ORDER
        StringStack data2 = new StringStack();
        /*
        FIRST LOOP
         */
        String leq = data.pop();

        // A leading "+" becomes "1" followed by "*", a multiplication by one.
        if (leq.equals("+")) {
            data.push("*");
            leq = "1";
        }
        // eq is the current token and leq the one after it, read left to right. Results go to
        // data2 in order; inserted tokens are pushed back onto data so they are read next.
        while (true) {
            String eq = leq;
            if (eq == null) {
                break;
            }
            // Constants are replaced by what Constants.returnConstant gives, before the later
            // checks look at eq.
            if (Validity.isConstant(eq)) {
                eq = Constants.returnConstant(eq);
            }
            leq = data.pop();
            if (leq == null) {
                // The last token is pushed alone; "−" is turned into "-" as for every other token.
                if (eq.equals("−")) {
                    data2.push("-");
                } else {
                    data2.push(eq);
                }
                break;
            }
            // An ASCII "-" becomes "-1" then "*", so -5 reads -1 * 5 and "*" gives the sign the
            // tightest binding.
            if (eq.equals("-")) {
                data2.push("-1");
                eq = "*";
            }
            // A "+" after a token that is not a number, ")" or operator function is a sign, turned
            // into "1" and "*": "2×+3" reads 2 × 1 * 3.
            if (!Validity.isQuickDouble(eq) && !eq.equals(")") && !Validity.isOperatorFunction(eq) && leq.equals("+")) {
                data.push("*");
                leq = "1";
            }
            // "−" becomes the "-" that calculateStack subtracts with.
            if (eq.equals("−")) {
                eq = "-";
            }
            boolean ok = false;
            // ok marks a degree or minute mark followed by a number and then a minute or second
            // mark, as in 30°15’; no implicit multiplication is then inserted, so operatorFunction
            // can add the parts. The peeked token is pushed back.
            if ((eq.equals("°") || eq.equals("’")) && Validity.isQuickDouble(leq)) {
                String temp = data.pop();
                if (temp != null) {
                    if (temp.equals("’") || temp.equals("”")) {
                        ok = true;
                    }
                    data.push(temp);
                }
            }
            // After a number, operator function or ")", a following number, function, "(",
            // constant or ASCII "-" gets a multiplication inserted: "$" when MainActivity.impMult
            // is set, otherwise "×". Without it "2-3" reads 2 × -1 * 3, giving -6.
            if (MainActivity.impMult) {
                if ((Validity.isQuickDouble(eq) || Validity.isOperatorFunction(eq) || eq.equals(")")) && !ok) {
                    if (Validity.isQuickDouble(leq) || Validity.isFunction(leq) || leq.equals("(") || Validity.isConstant(leq) || leq.equals("-")) {
                        data.push(leq);
                        leq = "$";
                    }
                }
            } else {
                if ((Validity.isQuickDouble(eq) || Validity.isOperatorFunction(eq) || eq.equals(")")) && !ok) {
                    if (Validity.isQuickDouble(leq) || Validity.isFunction(leq) || leq.equals("(") || Validity.isConstant(leq) || leq.equals("-")) {
                        data.push(leq);
                        leq = "×";
                    }
                }
            }
            data2.push(eq);
        }

        // data2 holds the rightmost token on top; moving it into data puts the leftmost back on
        // top.
        while (true) {
            String temp = data2.pop();
            if (temp == null) {
                break;
            }
            data.push(temp);
        }
        return data;
    }

    /*
    pushes the result of an operator function
    that only operates on one number.
     */
    private static void operatorFunction (final String eq, DoubleStack data, double leq, int angleMode) {
        // Conversion tokens push whatever Conversion.conversion returns.
        if (Validity.isConversion(eq)) {
            data.push (Conversion.conversion(eq, leq));
        }
        if (eq.equals("\ue8aa")) {
            data.push(1 / leq);
        }
        if (eq.equals("\ue924")) {
            data.push(1 / (leq * leq));
        }
        if (eq.equals("²")) {
            data.push(leq * leq);
        }
        // Whole numbers go to Functions.factorial; others to gamma(x+1), so 0.5! gives Γ(1.5),
        // about 0.886.
        if (eq.equals("!")) {
            if (leq % 1 == 0) {
                data.push (Functions.factorial (leq));
            } else {
                data.push (Functions.gamma (leq + 1));
            }
        }
        // "%" divides by 100, so 50 becomes 0.5.
        if (eq.equals("%")) {
            data.push(leq / 100);
        }
        if (eq.equals("³")) {
            data.push(Math.pow(leq, 3));
        }
        if (eq.equals("⁴")) {
            data.push(Math.pow(leq, 4));
        }
        if (eq.equals("⁵")) {
            data.push(Math.pow(leq, 5));
        }
        if (eq.equals("⁶")) {
            data.push(Math.pow(leq, 6));
        }
        if (eq.equals("⁷")) {
            data.push(Math.pow(leq, 7));
        }
        if (eq.equals("⁸")) {
            data.push(Math.pow(leq, 8));
        }
        if (eq.equals("⁹")) {
            data.push(Math.pow(leq, 9));
        }
        // The value is taken as degrees and converted to the current unit: 90 becomes π/2 in
        // radian mode and 100 in gradian mode.
        if (eq.equals("°")) {
            switch (angleMode) {
                case RADIANS: data.push (leq * (Math.PI) / 180); break;
                case DEGREES: data.push (leq); break;
                case GRADIANS: data.push (leq * 10.0 / 9); break;
                default: break;
            }
        }
        // The value is taken as radians: π gives 180 in degree mode.
        if (eq.equals("\ue8e1")) {
            switch (angleMode) {
                case RADIANS: data.push (leq); break;
                case DEGREES: data.push (leq * 180.0 / Math.PI); break;
                case GRADIANS: data.push (leq * 200.0 / Math.PI); break;
                default: break;
            }
        }
        // The value is taken as gradians: 100 gives 90 in degree mode and π/2 in radian mode.
        if (eq.equals("\ue8e0")) {
            switch (angleMode) {
                case RADIANS: data.push (leq * (Math.PI) / 200); break;
                case DEGREES: data.push (leq * 0.9); break;
                case GRADIANS: data.push (leq); break;
                default: break;
            }
        }
        // Minutes: the value divided by 60 is converted to the current unit and added away from
        // zero to the value beneath, so in degree mode 30° 15’ gives 30.25 and -30 gives -30.25.
        // If the pop throws, the base stays 0.
        if (eq.equals("’")) {
            switch (angleMode) {
                case RADIANS: leq = ((leq / 60) * (Math.PI) / 180); break;
                case DEGREES: leq = leq / 60.0; break;
                case GRADIANS: leq = (leq / 60) * 10 / 9; break;
                default: break;
            }
            double temp = 0;
            try {
                temp = data.pop();
            } catch (Exception ex) {

            }
            if (temp >= 0) {
                data.push (temp + leq);
            } else {
                data.push (temp - leq);
            }

        }
        // Seconds work like minutes with 3600: in degree mode 30° followed by 36” gives 30.01.
        if (eq.equals("”")) {
            switch (angleMode) {
                case RADIANS: leq = ((leq / 3600) * (Math.PI) / 180); break;
                case DEGREES: leq = leq / 3600.0; break;
                case GRADIANS: leq = (leq / 3600) * 10 / 9; break;
                default: break;
            }
            double temp = 0;
            try {
                temp = data.pop();
            } catch (Exception ex) {

            }
            if (temp >= 0) {
                data.push (temp + leq);
            } else {
                data.push (temp - leq);
            }
        }
    }

}
