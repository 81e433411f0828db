/*
 * Evaluates calculator input that mixes scalars and matrices and returns the result as text.
 * calculateString passes the input to equationToStack, which strips spacers, checks each adjacent
 * pair of characters and the bracket balance, and splits the text into tokens. It also expands
 * answers, constants and signs and inserts implicit multiplication, leaving a StringStack with the
 * first token on top. calculateStack evaluates that stack with a value stack and an operator stack
 * under fixed binding ranks, recursing into bracketed groups, function arguments and matrix
 * elements, and calls operatorFunction for postfix operators. Thrown exceptions carry either an
 * error key such as matherror or a character position in the input.
 */
package zaltara.graphiccalculator;

public class MatrixCalculationAlgorithm {
    /**
     * Angle modes passed around as mode. The trigonometric switches in calculateStack treat any
     * value other than DEGREES and GRADIANS as radians through their default case.
     */
    static final int RADIANS = 0;
    static final int DEGREES = 1;
    static final int GRADIANS = 2;

    /**
     * An empty input short-circuits to "0" without tokenizing. answer is the text that replaces
     * the answer token; when the input uses that token, answer must be a number or text starting
     * with "[", otherwise tokenizing fails with answernotvalidformode.
     */
    public static String calculateString(String equation, String answer, int mode) throws Exception {
        if (equation.equals("")) {
            return "0";
        } else {
            return calculateStack(equationToStack(equation, answer), mode);
        }
    }

    public static String calculateStack(StringStack equation, int mode) throws Exception {
        MatrixStack valueStack = new MatrixStack();
        StringStack operatorStack = new StringStack();
        // A leading binary "-" gets a "0" pushed above it, so the stack reads 0 - x.
        // Sub-expressions and matrix elements reach this method directly, so a group such as (−5),
        // whose "−" equationToStack turns into "-", evaluates as 0 - 5.
        String fetched = equation.pop();
        if (fetched.equals("-")) {
            equation.push(fetched);
            equation.push("0");
        } else {
            equation.push(fetched);
        }

        // The only normal exit is the return once both stacks are empty; every other way out is an
        // exception.
        while (true) {
            fetched = equation.pop();
            // Popped rather than peeked, so every branch below must push next back unless it has
            // used that operator.
            String next = operatorStack.pop();

            // Unless both stacks are empty, when the single value left is the result.
            if ((fetched != null) || (next != null)) {
                // Input is used up, so the stacked operators are applied from the top down, one
                // per pass, each taking the two top values with b as the right operand. Because
                // the precedence rules only ever stack a looser operator under a tighter one, this
                // drain respects binding order. For example, 1 + 2 × 3 ends with × above +, so the
                // drain computes 2 × 3 = 6 and then 1 + 6 = 7.
                if (fetched == null) {
                    Matrix b = valueStack.pop();
                    Matrix a = valueStack.pop();
                    // The four size tests are mutually exclusive and cover every pairing, so
                    // exactly one product is pushed. The cases are scalar times scalar, a scalar
                    // scaling a matrix on either side, or a full Matrix.multiply. The same
                    // four-way split is repeated wherever a multiplication is reduced below.
                    if (next.equals("*") || next.equals("×") || next.equals("$")) {
                        if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                            valueStack.push(a.element[0][0] * b.element[0][0]);
                        }
                        if (a.element.length == 1 && (a.element[0].length == 1 && (b.element.length != 1 || b.element[0].length != 1))) {
                            valueStack.push(b.multiply(a.element[0][0]));
                        }
                        if ((a.element.length != 1 || a.element[0].length != 1) && b.element.length == 1 && b.element[0].length == 1) {
                            valueStack.push(a.multiply(b.element[0][0]));
                        }
                        if ((a.element.length != 1 || a.element[0].length != 1) && (b.element.length != 1 || b.element[0].length != 1)) {
                            valueStack.push(Matrix.multiply(a, b));
                        }
                    }
                    // The exponent must be 1 by 1 or the result is matherror. 0^0 is pushed as NaN
                    // before Functions.power is reached, and a matrix base goes to Matrix.power
                    // with the scalar exponent.
                    if (next.equals("^")) {
                        if (b.element.length != 1 || b.element[0].length != 1) {
                            throw new Exception("matherror");
                        }
                        if (a.element.length == 1 && a.element[0].length == 1) {
                            if (a.element[0][0] == 0 && (b.element[0][0] == 0)) {
                                valueStack.push(Double.NaN);
                            } else {
                                valueStack.push(Functions.power(a.element[0][0], b.element[0][0]));
                            }
                        }
                        if (a.element.length != 1 || a.element[0].length != 1) {
                            valueStack.push(a.power(b.element[0][0]));
                        }
                    }
                    // Only a scalar divisor is accepted. A matrix dividend is scaled by the
                    // reciprocal of the divisor. A zero divisor follows double arithmetic, giving
                    // infinity or NaN, rather than throwing.
                    if (next.equals("÷")) {
                        if (b.element.length != 1 || b.element[0].length != 1) {
                            throw new Exception("matherror");
                        }
                        if (a.element.length == 1 && a.element[0].length == 1) {
                            valueStack.push(a.element[0][0] / b.element[0][0]);
                        }
                        if (a.element.length != 1 || a.element[0].length != 1) {
                            valueStack.push(a.multiply(1.0 / b.element[0][0]));
                        }
                    }
                    // Two scalars are added directly; any other pairing, including a scalar with a
                    // matrix, is passed to Matrix.add.
                    if (next.equals("+")) {
                        if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                            valueStack.push(a.element[0][0] + b.element[0][0]);
                        } else {
                            valueStack.push(Matrix.add(a, b));
                        }
                    }
                    // Subtraction mirrors addition, with a as the left operand: a stack holding 5
                    // under 3 gives 5 - 3 = 2.
                    if (next.equals("-")) {
                        if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                            valueStack.push(a.element[0][0] - b.element[0][0]);
                        } else {
                            valueStack.push(Matrix.subtract(a, b));
                        }
                    }
                    // "P" goes to Functions.nPr and accepts scalar operands only; a matrix on
                    // either side is matherror.
                    if (next.equals("P")) {
                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                            throw new Exception("matherror");
                        }
                        valueStack.push(Functions.nPr(a.element[0][0], b.element[0][0]));
                    }
                    if (next.equals("\ue8a1")) {
                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                            throw new Exception("matherror");
                        }
                        valueStack.push(Functions.nCr(a.element[0][0], b.element[0][0]));
                    }
                    if (next.equals("\u231f")) {
                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                            throw new Exception("matherror");
                        }
                        String prior = operatorStack.pop();
                        if (prior == null) {
                            valueStack.push(a.element[0][0] / b.element[0][0]);
                        }
                        if (prior != null) {
                            if (!prior.equals("\u231f")) {
                                operatorStack.push(prior);
                                valueStack.push(a.element[0][0] / b.element[0][0]);
                            } else {
                                Matrix c = valueStack.pop();
                                if (c.element.length != 1 || c.element[0].length != 1) {
                                    throw new Exception("matherror");
                                }
                                if (c.element[0][0] < 0) {
                                    valueStack.push(c.element[0][0] - a.element[0][0] / b.element[0][0]);
                                } else {
                                    valueStack.push(c.element[0][0] + a.element[0][0] / b.element[0][0]);
                                }
                            }
                        }
                    }
                } else {
                    // An operator or a postfix function has arrived. A binary operator with
                    // nothing stacked falls to the else branch and simply waits. Otherwise the
                    // incoming token is compared with next.
                    if (Validity.isOperatorFunction(fetched) || Validity.isOperator(fetched)) {
                        if ((next != null) || Validity.isOperatorFunction(fetched)) {
                            // Postfix functions take effect at once on the top value and never
                            // wait on the operator stack.
                            if (Validity.isOperatorFunction(fetched)) {
                                if (next == null) {
                                    // With nothing stacked, the function applies to the top value
                                    // alone.
                                    operatorFunction(fetched, valueStack, valueStack.pop(), mode);
                                } else {
                                    // A stacked "*" is finished first and the function receives
                                    // the product. For tokens -1 * 3 ², the function squares -3
                                    // and gives 9.
                                    if (next.equals("*")) {
                                        // b is overwritten with the product, so it, rather than
                                        // the top value, is handed to operatorFunction; the "*" is
                                        // not pushed back because it has been used.
                                        Matrix b = valueStack.pop();
                                        Matrix a = valueStack.pop();
                                        if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                                            b = new Matrix(a.element[0][0] * b.element[0][0]);
                                        }
                                        if (a.element.length == 1 && (a.element[0].length == 1 && (b.element.length != 1 || b.element[0].length != 1))) {
                                            b = b.multiply(a.element[0][0]);
                                        }
                                        if ((a.element.length != 1 || a.element[0].length != 1) && b.element.length == 1 && b.element[0].length == 1) {
                                            b = a.multiply(b.element[0][0]);
                                        }
                                        if ((a.element.length != 1 || a.element[0].length != 1) && (b.element.length != 1 || b.element[0].length != 1)) {
                                            b = Matrix.multiply(a, b);
                                        }
                                        operatorFunction(fetched, valueStack, b, mode);
                                    } else {
                                        // Any other stacked operator binds more loosely than a
                                        // postfix function, so it is put back untouched after the
                                        // function runs.
                                        operatorFunction(fetched, valueStack, valueStack.pop(), mode);
                                        operatorStack.push(next);
                                    }
                                }
                            }
                            // "*" is the tightest operator. Only an earlier "*" is reduced first,
                            // which keeps a chain of them grouped left to right.
                            if (fetched.equals("*")) {
                                if (next.equals("*")) {
                                    Matrix b = valueStack.pop();
                                    Matrix a = valueStack.pop();
                                    if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                                        valueStack.push(a.element[0][0] * b.element[0][0]);
                                    }
                                    if (a.element.length == 1 && (a.element[0].length == 1 && (b.element.length != 1 || b.element[0].length != 1))) {
                                        valueStack.push(b.multiply(a.element[0][0]));
                                    }
                                    if ((a.element.length != 1 || a.element[0].length != 1) && b.element.length == 1 && b.element[0].length == 1) {
                                        valueStack.push(a.multiply(b.element[0][0]));
                                    }
                                    if ((a.element.length != 1 || a.element[0].length != 1) && (b.element.length != 1 || b.element[0].length != 1)) {
                                        valueStack.push(Matrix.multiply(a, b));
                                    }
                                    // The incoming operator goes back onto the token stack so it
                                    // is compared again with whatever is now on top of the
                                    // operator stack.
                                    equation.push(fetched);
                                }
                                // Stacking next first and fetched above it keeps the tighter "*"
                                // on top, so the drain or a later reduction applies it before the
                                // looser one.
                                if (next.equals("÷") || next.equals("×") || next.equals("$") || next.equals("+") || next.equals("-") || next.equals("^") || next.equals("\u231f") || next.equals("\ue8a1") || next.equals("P")) {
                                    operatorStack.push(next);
                                    operatorStack.push(fetched);
                                }
                            }
                            if (fetched.equals("\u231f")) {
                                if (next.equals("*")) {
                                    Matrix b = valueStack.pop();
                                    Matrix a = valueStack.pop();
                                    if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                                        valueStack.push(a.element[0][0] * b.element[0][0]);
                                    }
                                    if (a.element.length == 1 && (a.element[0].length == 1 && (b.element.length != 1 || b.element[0].length != 1))) {
                                        valueStack.push(b.multiply(a.element[0][0]));
                                    }
                                    if ((a.element.length != 1 || a.element[0].length != 1) && b.element.length == 1 && b.element[0].length == 1) {
                                        valueStack.push(a.multiply(b.element[0][0]));
                                    }
                                    if ((a.element.length != 1 || a.element[0].length != 1) && (b.element.length != 1 || b.element[0].length != 1)) {
                                        valueStack.push(Matrix.multiply(a, b));
                                    }
                                    equation.push(fetched);
                                }
                                if (next.equals("÷") || next.equals("×") || next.equals("$") || next.equals("+") || next.equals("-") || next.equals("^") || next.equals("\u231f") || next.equals("\ue8a1") || next.equals("P")) {
                                    operatorStack.push(next);
                                    operatorStack.push(fetched);
                                }
                            }
                            if (fetched.equals("\ue8a1") || fetched.equals("P")) {
                                if (next.equals("*") || next.equals("\u231f") || next.equals("\ue8a1") || next.equals("P")) {
                                    // Both values are popped before the operator is known; each
                                    // branch below pushes exactly one result, or throws.
                                    Matrix b = valueStack.pop();
                                    Matrix a = valueStack.pop();
                                    if (next.equals("*")) {
                                        if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                                            valueStack.push(a.element[0][0] * b.element[0][0]);
                                        }
                                        if (a.element.length == 1 && (a.element[0].length == 1 && (b.element.length != 1 || b.element[0].length != 1))) {
                                            valueStack.push(b.multiply(a.element[0][0]));
                                        }
                                        if ((a.element.length != 1 || a.element[0].length != 1) && b.element.length == 1 && b.element[0].length == 1) {
                                            valueStack.push(a.multiply(b.element[0][0]));
                                        }
                                        if ((a.element.length != 1 || a.element[0].length != 1) && (b.element.length != 1 || b.element[0].length != 1)) {
                                            valueStack.push(Matrix.multiply(a, b));
                                        }
                                    }
                                    if (next.equals("P")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        valueStack.push(Functions.nPr(a.element[0][0], b.element[0][0]));
                                    }
                                    if (next.equals("\ue8a1")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        valueStack.push(Functions.nCr(a.element[0][0], b.element[0][0]));
                                    }
                                    if (next.equals("\u231f")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        String prior = operatorStack.pop();
                                        if (prior == null) {
                                            valueStack.push(a.element[0][0] / b.element[0][0]);
                                        }
                                        if (prior != null) {
                                            if (!prior.equals("\u231f")) {
                                                operatorStack.push(prior);
                                                valueStack.push(a.element[0][0] / b.element[0][0]);
                                            } else {
                                                Matrix c = valueStack.pop();
                                                if (c.element.length != 1 || c.element[0].length != 1) {
                                                    throw new Exception("matherror");
                                                }
                                                if (c.element[0][0] < 0) {
                                                    valueStack.push(c.element[0][0] - a.element[0][0] / b.element[0][0]);
                                                } else {
                                                    valueStack.push(c.element[0][0] + a.element[0][0] / b.element[0][0]);
                                                }
                                            }
                                        }
                                    }
                                    // Pushed back to be compared with the operator now exposed.
                                    equation.push(fetched);
                                }
                                if (next.equals("÷") || next.equals("×") || next.equals("$") || next.equals("+") || next.equals("-") || next.equals("^")) {
                                    operatorStack.push(next);
                                    operatorStack.push(fetched);
                                }
                            }
                            if (fetched.equals("^")) {
                                if (next.equals("^") || next.equals("*") || next.equals("\u231f") || next.equals("\ue8a1") || next.equals("P")) {
                                    Matrix b = valueStack.pop();
                                    Matrix a = valueStack.pop();
                                    // A stacked power is finished under the same rules as in the
                                    // drain: a scalar exponent, NaN for 0^0, and Matrix.power for
                                    // a matrix base.
                                    if (next.equals("^")) {
                                        if (b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        if (a.element.length == 1 && a.element[0].length == 1) {
                                            if (a.element[0][0] == 0 && (b.element[0][0] == 0)) {
                                                valueStack.push(Double.NaN);
                                            } else {
                                                valueStack.push(Functions.power(a.element[0][0], b.element[0][0]));
                                            }
                                        }
                                        if (a.element.length != 1 || a.element[0].length != 1) {
                                            valueStack.push(a.power(b.element[0][0]));
                                        }
                                    }
                                    if (next.equals("*")) {
                                        if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                                            valueStack.push(a.element[0][0] * b.element[0][0]);
                                        }
                                        if (a.element.length == 1 && (a.element[0].length == 1 && (b.element.length != 1 || b.element[0].length != 1))) {
                                            valueStack.push(b.multiply(a.element[0][0]));
                                        }
                                        if ((a.element.length != 1 || a.element[0].length != 1) && b.element.length == 1 && b.element[0].length == 1) {
                                            valueStack.push(a.multiply(b.element[0][0]));
                                        }
                                        if ((a.element.length != 1 || a.element[0].length != 1) && (b.element.length != 1 || b.element[0].length != 1)) {
                                            valueStack.push(Matrix.multiply(a, b));
                                        }
                                    }
                                    if (next.equals("P")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        valueStack.push(Functions.nPr(a.element[0][0], b.element[0][0]));
                                    }
                                    if (next.equals("\ue8a1")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        valueStack.push(Functions.nCr(a.element[0][0], b.element[0][0]));
                                    }
                                    if (next.equals("\u231f")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        String prior = operatorStack.pop();
                                        if (prior == null) {
                                            valueStack.push(a.element[0][0] / b.element[0][0]);
                                        }
                                        if (prior != null) {
                                            if (!prior.equals("\u231f")) {
                                                operatorStack.push(prior);
                                                valueStack.push(a.element[0][0] / b.element[0][0]);
                                            } else {
                                                Matrix c = valueStack.pop();
                                                if (c.element.length != 1 || c.element[0].length != 1) {
                                                    throw new Exception("matherror");
                                                }
                                                if (c.element[0][0] < 0) {
                                                    valueStack.push(c.element[0][0] - a.element[0][0] / b.element[0][0]);
                                                } else {
                                                    valueStack.push(c.element[0][0] + a.element[0][0] / b.element[0][0]);
                                                }
                                            }
                                        }
                                    }
                                    equation.push(fetched);
                                }
                                // A power waits above looser operators, so 2 + 3^2 computes 9
                                // before the addition.
                                if (next.equals("÷") || next.equals("×") || next.equals("$") || next.equals("+") || next.equals("-")) {
                                    operatorStack.push(next);
                                    operatorStack.push(fetched);
                                }
                            }
                            // "$" is the implicit multiplication that equationToStack inserts when
                            // MainActivity.impMult is set, and it ranks between "^" and "÷" or
                            // "×". Tokens 6 ÷ 2 $ ( 3 ) therefore reduce 2 $ 3 first and give 1,
                            // while 6 ÷ 2 × ( 3 ) gives 9.
                            if (fetched.equals("$")) {
                                if (next.equals("$") || next.equals("^") || next.equals("*") || next.equals("\u231f") || next.equals("\ue8a1") || next.equals("P")) {
                                    Matrix b = valueStack.pop();
                                    Matrix a = valueStack.pop();
                                    // A power stacked under an incoming "$" is completed first, so
                                    // 2^3 followed by $4 gives 8 × 4 = 32.
                                    if (next.equals("^")) {
                                        if (b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        if (a.element.length == 1 && a.element[0].length == 1) {
                                            if (a.element[0][0] == 0 && (b.element[0][0] == 0)) {
                                                valueStack.push(Double.NaN);
                                            } else {
                                                valueStack.push(Functions.power(a.element[0][0], b.element[0][0]));
                                            }
                                        }
                                        if (a.element.length != 1 || a.element[0].length != 1) {
                                            valueStack.push(a.power(b.element[0][0]));
                                        }
                                    }
                                    // "$" and "*" both multiply, through the same four-way size
                                    // split as the drain branch.
                                    if (next.equals("$") || next.equals("*")) {
                                        if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                                            valueStack.push(a.element[0][0] * b.element[0][0]);
                                        }
                                        if (a.element.length == 1 && (a.element[0].length == 1 && (b.element.length != 1 || b.element[0].length != 1))) {
                                            valueStack.push(b.multiply(a.element[0][0]));
                                        }
                                        if ((a.element.length != 1 || a.element[0].length != 1) && b.element.length == 1 && b.element[0].length == 1) {
                                            valueStack.push(a.multiply(b.element[0][0]));
                                        }
                                        if ((a.element.length != 1 || a.element[0].length != 1) && (b.element.length != 1 || b.element[0].length != 1)) {
                                            valueStack.push(Matrix.multiply(a, b));
                                        }
                                    }
                                    if (next.equals("P")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        valueStack.push(Functions.nPr(a.element[0][0], b.element[0][0]));
                                    }
                                    if (next.equals("\ue8a1")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        valueStack.push(Functions.nCr(a.element[0][0], b.element[0][0]));
                                    }
                                    if (next.equals("\u231f")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        String prior = operatorStack.pop();
                                        if (prior == null) {
                                            valueStack.push(a.element[0][0] / b.element[0][0]);
                                        }
                                        if (prior != null) {
                                            if (!prior.equals("\u231f")) {
                                                operatorStack.push(prior);
                                                valueStack.push(a.element[0][0] / b.element[0][0]);
                                            } else {
                                                Matrix c = valueStack.pop();
                                                if (c.element.length != 1 || c.element[0].length != 1) {
                                                    throw new Exception("matherror");
                                                }
                                                if (c.element[0][0] < 0) {
                                                    valueStack.push(c.element[0][0] - a.element[0][0] / b.element[0][0]);
                                                } else {
                                                    valueStack.push(c.element[0][0] + a.element[0][0] / b.element[0][0]);
                                                }
                                            }
                                        }
                                    }
                                    equation.push(fetched);
                                }
                                // "÷", "×", "+" and "-" stay stacked beneath "$", so an implicit
                                // product binds tighter than an explicit one.
                                if (next.equals("÷") || next.equals("×") || next.equals("+") || next.equals("-")) {
                                    operatorStack.push(next);
                                    operatorStack.push(fetched);
                                }
                            }
                            // "÷" and "×" share a level and reduce each other left to right, so 8
                            // ÷ 4 × 2 gives 2 × 2 = 4. Only "+" and "-" stay stacked beneath them.
                            if (fetched.equals("÷") || fetched.equals("×")) {
                                if (next.equals("÷") || next.equals("×") || next.equals("$") || next.equals("^") || next.equals("*") || next.equals("\u231f") || next.equals("\ue8a1") || next.equals("P")) {
                                    Matrix b = valueStack.pop();
                                    Matrix a = valueStack.pop();
                                    // A power stacked under "÷" or "×" is completed first, so 2^3
                                    // × 4 gives 32.
                                    if (next.equals("^")) {
                                        if (b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        if (a.element.length == 1 && a.element[0].length == 1) {
                                            if (a.element[0][0] == 0 && (b.element[0][0] == 0)) {
                                                valueStack.push(Double.NaN);
                                            } else {
                                                valueStack.push(Functions.power(a.element[0][0], b.element[0][0]));
                                            }
                                        }
                                        if (a.element.length != 1 || a.element[0].length != 1) {
                                            valueStack.push(a.power(b.element[0][0]));
                                        }
                                    }
                                    // A stacked "÷" is reduced with the same scalar-divisor rule
                                    // as in the drain branch.
                                    if (next.equals("÷")) {
                                        if (b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        if (a.element.length == 1 && a.element[0].length == 1) {
                                            valueStack.push(a.element[0][0] / b.element[0][0]);
                                        }
                                        if (a.element.length != 1 || a.element[0].length != 1) {
                                            valueStack.push(a.multiply(1.0 / b.element[0][0]));
                                        }
                                    }
                                    if (next.equals("×") || next.equals("*") || next.equals("$")) {
                                        if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                                            valueStack.push(a.element[0][0] * b.element[0][0]);
                                        }
                                        if (a.element.length == 1 && (a.element[0].length == 1 && (b.element.length != 1 || b.element[0].length != 1))) {
                                            valueStack.push(b.multiply(a.element[0][0]));
                                        }
                                        if ((a.element.length != 1 || a.element[0].length != 1) && b.element.length == 1 && b.element[0].length == 1) {
                                            valueStack.push(a.multiply(b.element[0][0]));
                                        }
                                        if ((a.element.length != 1 || a.element[0].length != 1) && (b.element.length != 1 || b.element[0].length != 1)) {
                                            valueStack.push(Matrix.multiply(a, b));
                                        }
                                    }
                                    if (next.equals("P")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        valueStack.push(Functions.nPr(a.element[0][0], b.element[0][0]));
                                    }
                                    if (next.equals("\ue8a1")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        valueStack.push(Functions.nCr(a.element[0][0], b.element[0][0]));
                                    }
                                    if (next.equals("\u231f")) {
                                        if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                            throw new Exception("matherror");
                                        }
                                        String prior = operatorStack.pop();
                                        if (prior == null) {
                                            valueStack.push(a.element[0][0] / b.element[0][0]);
                                        }
                                        if (prior != null) {
                                            if (!prior.equals("\u231f")) {
                                                operatorStack.push(prior);
                                                valueStack.push(a.element[0][0] / b.element[0][0]);
                                            } else {
                                                Matrix c = valueStack.pop();
                                                if (c.element.length != 1 || c.element[0].length != 1) {
                                                    throw new Exception("matherror");
                                                }
                                                if (c.element[0][0] < 0) {
                                                    valueStack.push(c.element[0][0] - a.element[0][0] / b.element[0][0]);
                                                } else {
                                                    valueStack.push(c.element[0][0] + a.element[0][0] / b.element[0][0]);
                                                }
                                            }
                                        }
                                    }
                                    equation.push(fetched);
                                }
                                // "+" and "-" wait beneath "÷" and "×", giving the usual priority
                                // of products over sums.
                                if (next.equals("+") || next.equals("-")) {
                                    operatorStack.push(next);
                                    operatorStack.push(fetched);
                                }
                            }
                            // "+" and "-" are the loosest operators, so whatever is stacked is
                            // reduced first. next cannot be null on this path, because a binary
                            // operator with an empty operator stack took the else branch that
                            // stacks it.
                            if (fetched.equals("+") || fetched.equals("-")) {
                                Matrix b = valueStack.pop();
                                Matrix a = valueStack.pop();
                                if (next.equals("^")) {
                                    if (b.element.length != 1 || b.element[0].length != 1) {
                                        throw new Exception("matherror");
                                    }
                                    if (a.element.length == 1 && a.element[0].length == 1) {
                                        if (a.element[0][0] == 0 && (b.element[0][0] == 0)) {
                                            valueStack.push(Double.NaN);
                                        } else {
                                            valueStack.push(Functions.power(a.element[0][0], b.element[0][0]));
                                        }
                                    }
                                    if (a.element.length != 1 || a.element[0].length != 1) {
                                        valueStack.push(a.power(b.element[0][0]));
                                    }
                                }
                                if (next.equals("÷")) {
                                    if (b.element.length != 1 || b.element[0].length != 1) {
                                        throw new Exception("matherror");
                                    }
                                    if (a.element.length == 1 && a.element[0].length == 1) {
                                        valueStack.push(a.element[0][0] / b.element[0][0]);
                                    }
                                    if (a.element.length != 1 || a.element[0].length != 1) {
                                        valueStack.push(a.multiply(1.0 / b.element[0][0]));
                                    }
                                }
                                if (next.equals("×") || next.equals("*") || next.equals("$")) {
                                    if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                                        valueStack.push(a.element[0][0] * b.element[0][0]);
                                    }
                                    if (a.element.length == 1 && (a.element[0].length == 1 && (b.element.length != 1 || b.element[0].length != 1))) {
                                        valueStack.push(b.multiply(a.element[0][0]));
                                    }
                                    if ((a.element.length != 1 || a.element[0].length != 1) && b.element.length == 1 && b.element[0].length == 1) {
                                        valueStack.push(a.multiply(b.element[0][0]));
                                    }
                                    if ((a.element.length != 1 || a.element[0].length != 1) && (b.element.length != 1 || b.element[0].length != 1)) {
                                        valueStack.push(Matrix.multiply(a, b));
                                    }
                                }
                                if (next.equals("+")) {
                                    if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                                        valueStack.push(a.element[0][0] + b.element[0][0]);
                                    } else {
                                        valueStack.push(Matrix.add(a, b));
                                    }
                                }
                                if (next.equals("-")) {
                                    if (a.element.length == 1 && a.element[0].length == 1 && b.element.length == 1 && b.element[0].length == 1) {
                                        valueStack.push(a.element[0][0] - b.element[0][0]);
                                    } else {
                                        valueStack.push(Matrix.subtract(a, b));
                                    }
                                }
                                if (next.equals("P")) {
                                    if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                        throw new Exception("matherror");
                                    }
                                    valueStack.push(Functions.nPr(a.element[0][0], b.element[0][0]));
                                }
                                if (next.equals("\ue8a1")) {
                                    if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                        throw new Exception("matherror");
                                    }
                                    valueStack.push(Functions.nCr(a.element[0][0], b.element[0][0]));
                                }
                                if (next.equals("\u231f")) {
                                    if (a.element.length != 1 || a.element[0].length != 1 || b.element.length != 1 || b.element[0].length != 1) {
                                        throw new Exception("matherror");
                                    }
                                    String prior = operatorStack.pop();
                                    if (prior == null) {
                                        valueStack.push(a.element[0][0] / b.element[0][0]);
                                    }
                                    if (prior != null) {
                                        if (!prior.equals("\u231f")) {
                                            operatorStack.push(prior);
                                            valueStack.push(a.element[0][0] / b.element[0][0]);
                                        } else {
                                            Matrix c = valueStack.pop();
                                            if (c.element.length != 1 || c.element[0].length != 1) {
                                                throw new Exception("matherror");
                                            }
                                            if (c.element[0][0] < 0) {
                                                valueStack.push(c.element[0][0] - a.element[0][0] / b.element[0][0]);
                                            } else {
                                                valueStack.push(c.element[0][0] + a.element[0][0] / b.element[0][0]);
                                            }
                                        }
                                    }
                                }
                                // The incoming "+" or "-" is compared again until the operator
                                // stack is empty. For example, 10 − 2 × 3 − 1 reduces 2 × 3, then
                                // 10 − 6, before the last "−" is stacked, which gives 4 − 1 = 3.
                                equation.push(fetched);
                            }
                        } else {
                            // With nothing stacked, a binary operator simply waits on the operator
                            // stack for its right operand.
                            operatorStack.push(fetched);
                        }
                    } else {
                        // A value or a group follows, so the peeked operator is put back exactly
                        // as it was.
                        operatorStack.push(next);
                        // A parenthesis, a function name or a matrix opener starts a group. Its
                        // tokens up to the matching closer are moved into internalEquation and
                        // evaluated as a unit.
                        if (fetched.equals("(") || Validity.isFunction(fetched) || fetched.equals("[")) {
                            StringStack internalEquation = new StringStack();
                            StringStack elementTokens = new StringStack();
                            if (Validity.isFunction(fetched)) {
                                // skip the opening bracket that follows the function
                                equation.pop();
                            }
                            // Depth starts at 1 for the opener already read, and nested openers of
                            // the same kind raise it. The loop therefore stops at the matching
                            // closer, which is dropped. Brackets of the other kind are copied
                            // without being counted.
                            int deep = 1;
                            String next2;

                            if (fetched.equals("[")) {
                                while (true) {
                                    next2 = equation.pop();
                                    if (next2.equals("]")) {
                                        deep--;
                                    }
                                    if (next2.equals("[")) {
                                        deep++;
                                    }
                                    if (deep == 0) {
                                        break;
                                    }
                                    internalEquation.push(next2);
                                }
                            } else {
                                while (true) {
                                    next2 = equation.pop();
                                    if (next2.equals(")")) {
                                        deep--;
                                    }
                                    if (next2.equals("(")) {
                                        deep++;
                                    }
                                    if (deep == 0) {
                                        break;
                                    }
                                    internalEquation.push(next2);
                                }
                            }
                            // number holds a scalar result and mainArg a matrix one; isNumber
                            // decides which of the two is pushed at the end.
                            double number = 0;
                            boolean isNumber = false;
                            Matrix mainArg = null;
                            // Tokens come off internalEquation last first, so the matrix is read
                            // backwards. ")" raises and "(" lowers the parenthesis depth, and "]"
                            // and "[" do the same for the row depth. A row ends when its "[" takes
                            // the row depth to -1. Each element is gathered in elementTokens, which is
                            // filled in reverse and so pops in reading order.
                            if (fetched.equals("[")) {
                                // rows and cols describe the row just finished, and previousCols
                                // the one before it. brackets tracks parentheses inside elements
                                // and is not reset between rows.
                                int rows = 0;
                                int cols = 0;
                                int previousCols = 0;
                                int brackets = 0;
                                DoubleStack values = new DoubleStack();
                                while (true) {
                                    String processed = internalEquation.pop();
                                    // The check runs before the end test so that the last row is
                                    // compared too. rows > 1 skips the first row, whose
                                    // previousCols is still 0. Example: [[1;2][3]] reads [3] first
                                    // (cols 1), then [1;2] (previousCols 1, cols 2), and the
                                    // following pass throws invalidmatrix.
                                    if (rows > 1 && previousCols != cols) {
                                        throw new Exception("invalidmatrix");
                                    }
                                    // The first pop of each row consumes that row's closing "]";
                                    // null means every row has been read.
                                    if (processed == null) {
                                        break;
                                    }
                                    int matrixInternalBrackets = 0;
                                    int semiCount = 0;
                                    while (true) {
                                        String arg = internalEquation.pop();
                                        if (arg.equals(")")) {
                                            brackets++;
                                        }
                                        if (arg.equals("(")) {
                                            brackets--;
                                        }
                                        if (arg.equals("]")) {
                                            matrixInternalBrackets++;
                                        }
                                        if (arg.equals("[")) {
                                            matrixInternalBrackets--;
                                        }
                                        // end of the current row
                                        if (matrixInternalBrackets == -1) {
                                            // The tokens gathered since the last ";" form the
                                            // row's leftmost element. Each element is evaluated
                                            // recursively and must come out as a plain number, so
                                            // an element that evaluates to a matrix is
                                            // matrixcomponenterror.
                                            String returned = calculateStack(elementTokens, mode);
                                            if (!Validity.isQuickDouble(returned)) {
                                                throw new Exception("matrixcomponenterror");
                                            }
                                            previousCols = cols;
                                            values.push(Double.parseDouble(returned));
                                            rows++;
                                            // The semicolons seen in this row plus one give its
                                            // width: 1;2;3 gives cols = 3.
                                            cols = semiCount + 1;
                                            break;
                                        }
                                        // A ";" at depth 0 inside this row ends an element. A ";"
                                        // inside parentheses or an inner matrix is kept as part of
                                        // the element's text.
                                        if (arg.equals(";") && brackets == 0 && matrixInternalBrackets == 0) {
                                            String returned = calculateStack(elementTokens, mode);
                                            if (!Validity.isQuickDouble(returned)) {
                                                throw new Exception("matrixcomponenterror");
                                            }
                                            values.push(Double.parseDouble(returned));
                                            semiCount++;
                                            elementTokens = new StringStack();
                                        }
                                        // The separator is left out of every element; every other
                                        // token, including nested brackets, is collected.
                                        if (!arg.equals(";") || brackets != 0 || matrixInternalBrackets != 0) {
                                            elementTokens.push(arg);
                                        }
                                    }
                                }
                                // values was filled from the last element backwards, so popping it
                                // yields row 0, column 0 first and fills the array in reading
                                // order.
                                double[][] matrixElements = new double[rows][cols];
                                for (int cyRow = 0; cyRow < rows; cyRow++) {
                                    for (int cyCol = 0; cyCol < cols; cyCol++) {
                                        matrixElements[cyRow][cyCol] = values.pop();
                                    }
                                }
                                mainArg = new Matrix(matrixElements);
                                // Literal matrices over 8 rows or 8 columns are refused once
                                // built.
                                if (mainArg.element.length > 8 || mainArg.element[0].length > 8) {
                                    throw new Exception("matrixtobig");
                                }
                            } else {
                                // internalEquation pops its last token first. Moving it into argV
                                // reverses the order, so argV pops in reading order as
                                // calculateStack expects.
                                StringStack argV = new StringStack();
                                while (true) {
                                    String iArg = internalEquation.pop();
                                    if (iArg == null) {
                                        break;
                                    }
                                    argV.push(iArg);
                                }
                                // The group's value comes back as text. A double string becomes
                                // number; anything else is parsed back into a Matrix.
                                String rep = calculateStack(argV, mode);
                                if (Validity.isQuickDouble(rep)) {
                                    number = Double.parseDouble(rep);
                                    isNumber = true;
                                } else {
                                    mainArg = Matrix.parseMatrix(rep);
                                }
                            }
                            // A function that Validity.isMatrixFunction does not accept fails with
                            // argumenttypeerror when its argument evaluated to a matrix.
                            if (Validity.isFunction(fetched)) {
                                if (!Validity.isMatrixFunction(fetched)) {
                                    if (!isNumber) {
                                        throw new Exception("argumenttypeerror");
                                    }
                                }
                            }
                            // Functions flagged by isinversereciptrigorhyp have their argument
                            // inverted before the formulas below run, so an argument of 2 reaches
                            // them as 0.5. Functions flagged by isreciptrigorhyp instead have
                            // their result inverted at the end.
                            if (Validity.isinversereciptrigorhyp(fetched)) {
                                number = 1.0 / number;
                            }

                            if (fetched.equals("\ue8a3")) {
                                if (isNumber) {
                                    throw new Exception("matherror");
                                }
                                mainArg = mainArg.cofactors();
                            }

                            if (fetched.equals("\ue8a4")) {
                                if (!isNumber) {
                                    mainArg = new Matrix(mainArg.determinant());
                                }
                            }

                            if (fetched.equals("\ue8df")) {
                                if (number > 8) {
                                    throw new Exception("matrixtobig");
                                }
                                if (!isNumber) {
                                    throw new Exception("matherror");
                                }
                                if (number % 1.0 != 0 || number < 1) {
                                    throw new Exception("matherror");
                                }
                                mainArg = Matrix.identity((int) number);
                                isNumber = false;
                            }
                            // Odd roots go through Functions.nthRoot, while even roots use
                            // Math.pow with a fractional exponent, which yields NaN for a negative
                            // argument.
                            if (fetched.equals("√")) {
                                number = Math.sqrt(number);
                            }
                            if (fetched.equals("\ue8ab")) {
                                number = Functions.nthRoot(number, 3);
                            }
                            if (fetched.equals("\ue8ac")) {
                                number = Math.pow(number, 1.0 / 4);
                            }
                            if (fetched.equals("\ue8ad")) {
                                number = Functions.nthRoot(number, 5);
                            }
                            if (fetched.equals("\ue8ae")) {
                                number = Math.pow(number, 1.0 / 6);
                            }
                            if (fetched.equals("\ue8af")) {
                                number = Functions.nthRoot(number, 7);
                            }
                            if (fetched.equals("\ue8b0")) {
                                number = Math.pow(number, 1.0 / 8);
                            }
                            if (fetched.equals("\ue8b1")) {
                                number = Functions.nthRoot(number, 9);
                            }
                            // The argument is first reduced modulo one full turn in the current
                            // unit (360, 400 or 2π) and converted to radians. Results within 1e-14
                            // of zero become 0, so sin of 180 degrees gives 0 rather than about
                            // 1.22e-16.
                            if (fetched.equals("\ue874") || fetched.equals("\ue884")) {
                                switch (mode) {
                                    case DEGREES:
                                        number = Math.sin((number % 360) * Math.PI / 180);
                                        break;
                                    case GRADIANS:
                                        number = Math.sin((number % 400) * Math.PI / 200);
                                        break;
                                    default:
                                        number = Math.sin(number % (2 * Math.PI));
                                }
                                if (number < 1e-14 && number > -1e-14) {
                                    number = 0;
                                }
                            }
                            // Tangent also maps any result beyond 1e15 in size to positive
                            // infinity, whichever its sign. At 90 degrees Math.tan gives about
                            // 1.63e16, which is shown as infinity.
                            if (fetched.equals("\ue876") || fetched.equals("\ue886")) {
                                switch (mode) {
                                    case DEGREES:
                                        number = Math.tan((number % 360) * Math.PI / 180);
                                        break;
                                    case GRADIANS:
                                        number = Math.tan((number % 400) * Math.PI / 200);
                                        break;
                                    default:
                                        number = Math.tan(number % (2 * Math.PI));
                                }
                                if (number < 1e-14 && number > -1e-14) {
                                    number = 0;
                                }
                                if (number > 1.0e+15 || number < -1.0e+15) {
                                    number = Double.POSITIVE_INFINITY;
                                }
                            }
                            // Cosine uses the same reduction and snapping: cos of 90 degrees,
                            // about 6.1e-17, becomes 0.
                            if (fetched.equals("\ue875") || fetched.equals("\ue885")) {
                                switch (mode) {
                                    case DEGREES:
                                        number = Math.cos((number % 360) * Math.PI / 180);
                                        break;
                                    case GRADIANS:
                                        number = Math.cos((number % 400) * Math.PI / 200);
                                        break;
                                    default:
                                        number = Math.cos(number % (2 * Math.PI));
                                }
                                if (number < 1e-14 && number > -1e-14) {
                                    number = 0;
                                }
                            }
                            // The inverse functions get radians from Math and rescale them by
                            // 360/2π for degrees or 400/2π for gradians. acos(0) gives π/2 in
                            // radian mode, 90 in degree mode and 100 in gradian mode.
                            if (fetched.equals("\ue878") || fetched.equals("\ue888")) {
                                switch (mode) {
                                    case DEGREES:
                                        number = Math.acos(number) * (360 / (Math.PI * 2));
                                        break;
                                    case GRADIANS:
                                        number = Math.acos(number) * (400 / (Math.PI * 2));
                                        break;
                                    default:
                                        number = Math.acos(number);
                                }
                            }
                            if (fetched.equals("\ue877") || fetched.equals("\ue887")) {
                                switch (mode) {
                                    case DEGREES:
                                        number = Math.asin(number) * (360 / (Math.PI * 2));
                                        break;
                                    case GRADIANS:
                                        number = Math.asin(number) * (400 / (Math.PI * 2));
                                        break;
                                    default:
                                        number = Math.asin(number);
                                }
                            }
                            if (fetched.equals("\ue879") || fetched.equals("\ue889")) {
                                switch (mode) {
                                    case DEGREES:
                                        number = Math.atan(number) * (360 / (Math.PI * 2));
                                        break;
                                    case GRADIANS:
                                        number = Math.atan(number) * (400 / (Math.PI * 2));
                                        break;
                                    default:
                                        number = Math.atan(number);
                                }
                            }
                            // The hyperbolic functions and their inverses ignore the angle mode.
                            if (fetched.equals("\ue87a") || fetched.equals("\ue88a")) {
                                number = Math.sinh(number);
                            }
                            if (fetched.equals("\ue87b") || fetched.equals("\ue88b")) {
                                number = Math.cosh(number);
                            }
                            if (fetched.equals("\ue87c") || fetched.equals("\ue88c")) {
                                number = Math.tanh(number);
                            }
                            if (fetched.equals("\ue87d") || fetched.equals("\ue88d")) {
                                number = Functions.arcsinh(number);
                            }
                            if (fetched.equals("\ue87e") || fetched.equals("\ue88e")) {
                                number = Functions.arccosh(number);
                            }
                            if (fetched.equals("\ue87f") || fetched.equals("\ue88f")) {
                                number = Functions.arctanh(number);
                            }
                            // A log argument of exactly 0 is pushed as NaN instead of the negative
                            // infinity Math.log would return. A negative argument already gives
                            // NaN from Math.
                            if (fetched.equals("\ue880")) {
                                if (number == 0) {
                                    number = Double.NaN;
                                } else {
                                    number = Math.log(number);
                                }
                            }
                            // Base-10 log follows the same rule, with 0 mapped to NaN.
                            if (fetched.equals("\ue881")) {
                                if (number == 0) {
                                    number = Double.NaN;
                                } else {
                                    number = Math.log10(number);
                                }
                            }
                            if (fetched.equals("\ue8b2")) {
                                number = Functions.logn(2, number);
                            }
                            if (fetched.equals("\ue8b3")) {
                                number = Functions.logn(3, number);
                            }
                            if (fetched.equals("\ue8b4")) {
                                number = Functions.logn(4, number);
                            }
                            if (fetched.equals("\ue8b5")) {
                                number = Functions.logn(5, number);
                            }
                            if (fetched.equals("\ue8b6")) {
                                number = Functions.logn(6, number);
                            }
                            if (fetched.equals("\ue8b7")) {
                                number = Functions.logn(7, number);
                            }
                            if (fetched.equals("\ue8b8")) {
                                number = Functions.logn(8, number);
                            }
                            if (fetched.equals("\ue8b9")) {
                                number = Functions.logn(9, number);
                            }
                            if (fetched.equals("Γ")) {
                                number = Functions.gamma(number);
                            }
                            if (fetched.equals("\ue883")) {
                                number = Math.abs(number);
                            }
                            // The result is inverted last, after any snapping to 0 above, so a
                            // snapped 0 becomes infinity here and an infinite tangent becomes 0.
                            if (Validity.isreciptrigorhyp(fetched)) {
                                number = 1.0 / number;
                            }
                            if (isNumber) {
                                valueStack.push(number);
                            } else {
                                valueStack.push(mainArg);
                            }

                        } else {
                            // Any other token is a number token and is parsed straight onto the
                            // value stack.
                            valueStack.push(Double.parseDouble(fetched));
                        }
                    }
                }
            } else {
                // A 1 by 1 result is printed as a plain double such as 7.0; anything larger uses
                // Matrix.toString.
                Matrix r = valueStack.pop();
                if (r.element.length == 1 && r.element[0].length == 1) {
                    return Double.toString(r.element[0][0]);
                } else {
                    return r.toString();
                }
            }
        }
    }

    /**
     * Turns input text into a token stack for calculateStack, with the first token on top. A
     * failed check throws an exception whose message is the offending position, usually the index
     * of the second character in a bad pair, or a key such as unopenedbracket, unclosedbracket or
     * answernotvalidformode. The text is rewritten as it goes: decimal commas become points and
     * "−" after E becomes "-".
     */
    public static StringStack equationToStack(String equation, String answer) throws Exception {
        // remove spacers
        for (int i2 = 0; i2 < equation.length(); i2++) {
            if (Validity.isSpacer(equation.substring(i2, i2 + 1))) {
                equation = equation.substring(0, i2) + equation.substring(i2 + 1, equation.length());
                // Stepping back makes the loop re-examine the same index, which now holds the
                // character that followed the removed one, so runs of adjacent spacers are all
                // removed.
                i2--;
            }
        }
        // Input made only of spacers is evaluated as "0".
        if (equation.length() == 0) {
            equation = "0";
        }
        StringStack equationStack = new StringStack();

        // pre-checks
        if (equation.length() > 0) {
            // Only "+", "-" and "−" may open the input in place of an operand. Any other leading
            // operator or postfix function is reported at position 0.
            if ((Validity.isOperatorFunction(equation.substring(0, 1)) || Validity.isOperator(equation.substring(0, 1)))
                    && equation.charAt(0) != '+' && equation.charAt(0) != '-' && equation.charAt(0) != '−') {
                throw new Exception("0");
            }
            // A closer as the first character can never be matched, so it fails before counting
            // starts.
            if (equation.charAt(0) == ')' || equation.substring(0, 1).equals("]")) {
                throw new Exception("unopenedbracket");
            }
            // A leading decimal comma becomes a point, so ",5" becomes ".5"; later commas are
            // converted inside the pair loop.
            if (equation.charAt(0) == ',') {
                equation = "." + equation.substring(1, equation.length());
            }
        }
        // net counts open parentheses and matrixNet open square brackets. The pair loop counts
        // each pair's second character, so the first character is counted here.
        int net = 0;
        int matrixNet = 0;
        if (equation.charAt(0) == '(') {
            net++;
        }
        if (equation.substring(0, 1).equals("[")) {
            matrixNet++;
        }
        int factType = 0;
        // check and conversion
        for (int i = 0; i < equation.length() - 1; i++) {
            // The comma ahead is replaced before next is read, so the checks below see a "." and
            // the text keeps it.
            if (equation.charAt(i + 1) == ',') {
                equation = equation.substring(0, i + 1) + "." + equation.substring(i + 2, equation.length());
            }
            // Each character except the last is checked against its successor; a failing pair
            // reports i + 1, the successor's index.
            String fetched = equation.substring(i, i + 1);
            String next = equation.substring(i + 1, i + 2);
            if (next.equals(")")) {
                net--;
            }
            if (next.equals("(")) {
                net++;
            }
            if (next.equals("]")) {
                matrixNet--;
            }
            if (next.equals("[")) {
                matrixNet++;
            }
            if (next.equals("\u231f")) {
                factType++;
            }
            if (Validity.isOperator(next) && !next.equals("\u231f") && !fetched.equals("E")) {
                factType = 0;
            }
            if (factType > 2) {
                throw new Exception(Integer.toString(i + 1));
            }
            // Rewriting "−" in both the text and next lets the checks below accept it, and lets
            // 1E−3 tokenize exactly like 1E-3.
            if (fetched.equals("E")) {
                if (next.equals("−")) {
                    // syntactic sugar
                    equation = equation.substring(0, i + 1) + "-" + equation.substring(i + 2, equation.length());
                    next = "-";
                }
            }
            // After a binary operator only the start of an operand may follow, or a "+" or "-"
            // sign.
            if (Validity.isOperator(fetched) && !Validity.isDigit(next) && !Validity.isFunction(next) && !next.equals("(") && !next.equals("[") && !Validity.isConstant(next) && !next.equals("+") && !next.equals("-")) {
                throw new Exception(Integer.toString(i + 1));
            }
            // A digit may be followed by an E exponent marker or by any of the listed token
            // classes; anything else fails.
            if (Validity.isDigit(fetched)) {
                if (!Validity.isFunction(next) && !Validity.isDigit(next) && !next.equals(";") && !Validity.isOperator(next) && !Validity.isOperatorFunction(next) && !Validity.isBracket(next) && !Validity.isConstant(next)) {
                    if (!next.equals("E")) {
                        throw new Exception(Integer.toString(i + 1));
                    }
                }
            }

            // E needs a digit or a sign directly after it; a "." there is rejected.
            if (fetched.equals("E")) {
                if ((next.equals(".")) || !Validity.isDigit(next) && !next.equals("+") && !next.equals("-")) {
                    throw new Exception(Integer.toString(i + 1));
                }
            }
            // After a matrix separator comes the start of the next element: an operand, "∠" or a
            // sign.
            if (fetched.equals(";")) {
                if (!next.equals("∠") && !Validity.isDigit(next) && !Validity.isFunction(next) && !next.equals("(") && !next.equals("[") && !Validity.isConstant(next) && !next.equals("+") && !next.equals("-") && !next.equals("−")) {
                    throw new Exception(Integer.toString(i + 1));
                }
            }
            // Every function name must be followed directly by "(", which calculateStack later
            // skips.
            if (Validity.isFunction(fetched)) {
                if (!next.equals("(")) {
                    throw new Exception(Integer.toString(i + 1));
                }
            }
            // For a postfix function that is not a conversion, the list of allowed successors
            // omits postfix functions other than conversions. The conversion list below accepts
            // any postfix function.
            if (Validity.isOperatorFunction(fetched)) {
                if (!Validity.isConversion(fetched)) {
                    if (!Validity.isConversion(next)) {
                        if (!Validity.isFunction(next)) {
                            if (!Validity.isOperator(next)) {
                                if (!Validity.isBracket(next)) {
                                    if (!next.equals(";")) {
                                        if (!Validity.isConstant(next)) {
                                            if (!Validity.isDigit(next)) {
                                                throw new Exception(Integer.toString(i + 1));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (Validity.isConversion(fetched)) {
                if (!Validity.isOperatorFunction(next)) {
                    if (!Validity.isFunction(next)) {
                        if (!Validity.isOperator(next)) {
                            if (!Validity.isBracket(next)) {
                                if (!next.equals(";")) {
                                    if (!Validity.isConstant(next)) {
                                        if (!Validity.isDigit(next)) {
                                            throw new Exception(Integer.toString(i + 1));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // An opening parenthesis must be followed by the start of an operand or by a sign, so
            // "()" fails at the ")".
            if (fetched.equals("(")) {
                if (!next.equals("-")) {
                    if (!next.equals("+")) {
                        if (!next.equals("−")) {
                            if (!Validity.isDigit(next)) {
                                if (!Validity.isFunction(next)) {
                                    if (!next.equals("(")) {
                                        if (!next.equals("[")) {
                                            if (!Validity.isConstant(next)) {
                                                throw new Exception(Integer.toString(i + 1));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // matrixNet already includes next here. An even count means the pair sits outside any
            // matrix or inside a row, where the usual rules apply. An odd count means it sits
            // between rows, where "[" must open a row and "]" may only be followed by another
            // square bracket. For [[1]2], the error is reported at the 2.
            if (matrixNet % 2 == 0) {
                // A closed matrix may be followed by an operator, a postfix function, a bracket, a
                // separator or an operand; an operand later gets implicit multiplication.
                if (fetched.equals("]")) {
                    if (!Validity.isFunction(next)) {
                        if (!Validity.isOperator(next)) {
                            if (!Validity.isOperatorFunction(next)) {
                                if (!Validity.isBracket(next)) {
                                    if (!next.equals(";")) {
                                        if (!Validity.isDigit(next)) {
                                            if (!Validity.isConstant(next)) {
                                                throw new Exception(Integer.toString(i + 1));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (fetched.equals("[")) {
                    if (!next.equals("-")) {
                        if (!next.equals("+")) {
                            if (!next.equals("−")) {
                                if (!Validity.isDigit(next)) {
                                    if (!Validity.isFunction(next)) {
                                        if (!next.equals("(")) {
                                            if (!next.equals("[")) {
                                                if (!Validity.isConstant(next)) {
                                                    throw new Exception(Integer.toString(i + 1));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (fetched.equals("[")) {
                    if (!next.equals("[")) {
                        throw new Exception(Integer.toString(i + 1));
                    }
                }
                if (fetched.equals("]")) {
                    if (!next.equals("[") && !next.equals("]")) {
                        throw new Exception(Integer.toString(i + 1));
                    }
                }
            }

            // A closing parenthesis allows the same successors as a closed matrix.
            if (fetched.equals(")")) {
                if (!Validity.isFunction(next)) {
                    if (!Validity.isOperator(next)) {
                        if (!Validity.isOperatorFunction(next)) {
                            if (!Validity.isBracket(next)) {
                                if (!next.equals(";")) {
                                    if (!Validity.isDigit(next)) {
                                        if (!Validity.isConstant(next)) {
                                            throw new Exception(Integer.toString(i + 1));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A constant may be followed by another operand, which later gets implicit
            // multiplication, or by an operator, a postfix function, a bracket or a separator.
            if (Validity.isConstant(fetched)) {
                if (!Validity.isFunction(next)) {
                    if (!Validity.isDigit(next)) {
                        if (!Validity.isConstant(next)) {
                            if (!Validity.isOperator(next)) {
                                if (!Validity.isOperatorFunction(next)) {
                                    if (!Validity.isBracket(next)) {
                                        if (!next.equals(";")) {
                                            throw new Exception(Integer.toString(i + 1));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A closer with nothing open fails as soon as it is counted, before later openers
            // could balance the totals.
            if (net < 0 || matrixNet < 0) {
                throw new Exception("unopenedbracket");
            }
        }
        // Openers left unmatched are only known once every pair has been counted.
        if (net > 0 || matrixNet > 0) {
            throw new Exception("unclosedbracket");
        }

        // check the separators inside each bracketed matrix
        for (int i = 0; i < equation.length(); i++) {
            // Every "[" block is skipped over below, so a ";" that reaches this test lies outside
            // all matrices and is reported at its own index.
            if (equation.charAt(i) == ';') {
                throw new Exception(Integer.toString(i));
            }
            int contentStart = i + 1;
            // Positions thrown from inside are relative to the content, so contentStart is added
            // once per nesting level. For [[1;(2;3)]], the innermost check reports 4, the middle
            // level 5 and this level 6, the index of the second ";".
            try {
                if (equation.substring(i, contentStart).equals("[")) {
                    // The scan runs to the matching "]" and checks the content between. i is left
                    // on that "]", which the loop's i++ then steps past.
                    i = contentStart;
                    int stackCount = 1;
                    while (true) {
                        if (equation.substring(i, i + 1).equals("[")) {
                            stackCount++;
                        }
                        if (equation.substring(i, i + 1).equals("]")) {
                            stackCount--;
                        }
                        if (stackCount == 0) {
                            seperatorCheck(equation.substring(contentStart, i));
                            break;
                        }
                        i++;
                    }
                }
            } catch (Exception e) {
                // add initial offset
                throw new Exception(Integer.toString(contentStart + Integer.parseInt(e.getMessage())));
            }
        }

        // split into tokens, reading from the end
        {
            // offset counts the characters of the number being gathered to the right of i. That
            // number is pushed when a token character or the start of the text is reached. Pushing
            // from the end leaves the first token on top, so 12+3 pushes 3, then +, then 12.
            int offset = 0;
            for (int i = equation.length() - 1; i > -1; i--) {
                if (Validity.isOperator(equation.substring(i, i + 1))
                        || Validity.isOperatorFunction(equation.substring(i, i + 1))
                        || Validity.isConstant(equation.substring(i, i + 1))
                        || Validity.isFunction(equation.substring(i, i + 1))
                        || Validity.isBracket(equation.substring(i, i + 1))
                        || equation.charAt(i) == ';') {
                    String blob = Character.toString(equation.charAt(i));
                    // "/" is stored as the division token "÷".
                    if (blob.equals("/")) {
                        blob = "÷";
                    }
                    if (equation.charAt(i) == '+' || equation.charAt(i) == '-') {
                        // a sign after E belongs to the number (standard form)
                        if (i > 0) {
                            if (equation.charAt(i - 1) == 'E') {
                                // Counting the sign into offset keeps it inside the number text,
                                // so 2E-3 stays a single token.
                                offset++;
                                continue;
                            }
                        }
                    }
                    if (offset == 0) {
                        equationStack.push(blob);
                    } else {
                        // The number to the right of this token is pushed before the token itself.
                        // Number text that fails isQuickDouble is reported at the index just past
                        // it.
                        equationStack.push(equation.substring(i + 1, i + 1 + offset));
                        if (!Validity.isQuickDouble(equation.substring(i + 1, i + 1 + offset))) {
                            throw new Exception(Integer.toString(i + 1 + offset));
                        }
                        equationStack.push(blob);
                    }
                    offset = 0;
                } else {
                    // At index 0 the gathered number runs from the start of the text; offset + 1
                    // is its length and also the position reported on failure.
                    if (i == 0) {
                        equationStack.push(equation.substring(i, i + offset + 1));
                        if (!Validity.isQuickDouble(equation.substring(i, i + offset + 1))) {
                            throw new Exception(Integer.toString(offset + 1));
                        }
                    } else {
                        offset++;
                    }
                }

            }
        }
        // The second pass moves tokens onto newEquationStack, so the first token ends up at the
        // bottom, while expanding answers, constants and signs and inserting implicit
        // multiplication. The final loop reverses the order again.
        StringStack newEquationStack = new StringStack();
        String fetched = equationStack.pop();
        // A leading "+" is read as "1" followed by "*", so +5 evaluates as 1 * 5.
        if (fetched.equals("+")) {
            equationStack.push("*");
            fetched = "1";
        }
        // stackCount tracks square-bracket depth in the emitted tokens, including brackets written
        // out for matrix values.
        int stackCount = 0;
        while (fetched != null) {
            // The answer token is replaced by the answer text, and then a constant name by its
            // value's text.
            if (fetched.equals("\ue882") || Validity.isConstant(fetched)) {
                if (fetched.equals("\ue882")) {
                    fetched = answer;
                    if (!Validity.isQuickDouble(fetched)) {
                        if (!fetched.substring(0, 1).equals("[")) {
                            throw new Exception("answernotvalidformode");
                        }
                    }
                }
                if (Validity.isConstant(fetched)) {
                    fetched = Constants.returnConstant(fetched);
                }
                // A matrix value is written out as bracket, element and separator tokens, so
                // [[1;2]] emits [ [ 1.0 ; 2.0 ] and leaves "]" in fetched for the implicit
                // multiplication rules below. stackCount is raised for the "[" emitted here
                // because that token bypasses the count further down.
                if (!Validity.isQuickDouble(fetched)) {
                    Matrix tran = Matrix.parseMatrix(fetched);
                    newEquationStack.push("[");
                    for (int mte = 0; mte < tran.element.length; mte++) {
                        newEquationStack.push("[");
                        // Every element except the last in each row is followed by a ";" token.
                        for (int mtw = 0; mtw < tran.element[0].length - 1; mtw++) {
                            newEquationStack.push(Double.toString(tran.element[mte][mtw]));
                            newEquationStack.push(";");
                        }
                        newEquationStack.push(Double.toString(tran.element[mte][tran.element[0].length - 1]));
                        newEquationStack.push("]");
                    }
                    stackCount++;
                    fetched = "]";
                }
            }
            // next is taken by popping; whenever a token is inserted in front of it, it is pushed
            // back so it is read again.
            String next = equationStack.pop();
            // The last token is emitted as it is, after a "−" has been turned into the binary "-".
            if (next == null) {
                if (fetched.equals("−")) {
                    fetched = "-";
                }
                newEquationStack.push(fetched);
                break;
            }
            // "-" is a sign. It becomes the number -1 followed by the tightest operator "*", so
            // the sign binds before any other operator: -2^2 evaluates as (-1 * 2)^2 = 4.
            if (fetched.equals("-")) {
                newEquationStack.push("-1");
                fetched = "*";
            }
            // After a token that cannot end an operand, a "+" is a unary sign and becomes "1"
            // followed by "*", so 2×+3 yields 2 × 1 * 3.
            if (!Validity.isQuickDouble(fetched) && !fetched.equals(")") && !fetched.equals("]") && !Validity.isOperatorFunction(fetched)) {
                if (next.equals("+")) {
                    equationStack.push("*");
                    next = "1";
                }
            }
            // "−" is binary subtraction and is emitted as "-". This runs after the sign rewrite
            // above, so the converted token is not itself expanded into -1 *.
            if (fetched.equals("−")) {
                fetched = "-";
            }
            // degrees or minutes followed by minutes or seconds are not multiplied implicitly
            boolean disQD;
            if ((fetched.equals("°")
                    || fetched.equals("’"))
                    && Validity.isQuickDouble(next)) {
                // The token after next is popped only to look at it and is pushed straight back.
                // For 30°15’ no multiplication is inserted between ° and 15, so the ’ postfix can
                // fold 15 minutes into the 30.
                String following = equationStack.pop();
                if (following != null) {
                    disQD = following.equals("’")
                            || following.equals("”");
                    equationStack.push(following);
                } else {
                    disQD = false;
                }
            } else {
                disQD = false;
            }

            if (fetched.equals("[")) {
                stackCount++;
            }
            if (fetched.equals("]")) {
                stackCount--;
            }
            // At even depth a "]" closes a whole matrix, so a following "[" opens a second matrix
            // and an explicit "×" is placed between them, turning [[1]][[2]] into [[1]] × [[2]].
            // At odd depth "][" is only a row boundary and is left alone.
            if (stackCount % 2 == 0) {
                if (fetched.equals("]")) {
                    if (next.equals("[")) {
                        equationStack.push("[");
                        next = "×";
                    }
                }
            }
            // Implicit multiplication goes between a finished operand (a number, a postfix
            // function, ")" or "]") and a following operand start. With MainActivity.impMult set
            // it is "$", which binds tighter than "÷" and "×"; otherwise it is a plain "×".
            if (MainActivity.impMult) {
                if (Validity.isQuickDouble(fetched)
                        || Validity.isOperatorFunction(fetched)
                        || fetched.equals(")")
                        || fetched.equals("]")) {
                    if (!disQD) {
                        // A "[" after "]" is excluded here because the matrix rule above already
                        // decides whether "][" needs a product.
                        if (Validity.isQuickDouble(next)
                                || Validity.isFunction(next)
                                || next.equals("(")
                                || next.equals("[") && !fetched.equals("]")
                                || Validity.isConstant(next)
                                || next.equals("-")) {
                            // next goes back onto equationStack so it is read again after the
                            // inserted operator.
                            equationStack.push(next);
                            next = "$";
                        }
                    }
                }
            } else {
                if (Validity.isQuickDouble(fetched)
                        || Validity.isOperatorFunction(fetched)
                        || fetched.equals(")")
                        || fetched.equals("]")) {
                    if (!disQD) {
                        if (Validity.isQuickDouble(next)
                                || Validity.isFunction(next)
                                || next.equals("(")
                                || next.equals("[") && !fetched.equals("]")
                                || Validity.isConstant(next)
                                || next.equals("-")) {
                            equationStack.push(next);
                            next = "×";
                        }
                    }
                }
            }
            newEquationStack.push(fetched);
            fetched = next;
        }
        // Reverses newEquationStack into the now empty equationStack so the first token is on top
        // again.
        while (true) {
            fetched = newEquationStack.pop();
            if (fetched == null) {
                break;
            } else {
                equationStack.push(fetched);
            }
        }
        return equationStack;
    }

    /**
     * Applies the postfix function command to argument, the value the caller popped, and pushes
     * the result onto valueStack; mode only matters for the angle-unit branches. The minute and
     * second forms also pop the value beneath the argument and fold the argument into it, so they
     * consume two values.
     */
    private static void operatorFunction(String command, MatrixStack valueStack, Matrix argument, int mode) throws Exception {
        if (Validity.isConversion(command)) {
            // r has the argument's shape, and each element is converted on its own.
            Matrix r = new Matrix(argument.element.length, argument.element[0].length);
            for (int y = 0; y < argument.element.length; y++) {
                for (int x = 0; x < argument.element[0].length; x++) {
                    r.element[y][x] = Conversion.conversion(command, argument.element[y][x]);
                }
            }
            valueStack.push(r);
        }
        if (command.equals("\ue8aa")) {
            if (argument.element.length == 1 && argument.element[0].length == 1) {
                valueStack.push(1.0 / argument.element[0][0]);
            } else {
                valueStack.push(argument.inverse());
            }
        }
        // Scalar only; pushes 1/x², so 4 gives 0.0625.
        if (command.equals("\ue924")) {
            if (argument.element.length != 1 || argument.element[0].length != 1) {
                throw new Exception("matherror");
            }
            valueStack.push(1.0 / (argument.element[0][0] * argument.element[0][0]));
        }
        if (command.equals("\ue8e6")) {
            valueStack.push(argument.transposed());
        }
        // Percent divides a scalar by 100, so 25 gives 0.25; a matrix is matherror.
        if (command.equals("%")) {
            if (argument.element.length != 1 || argument.element[0].length != 1) {
                throw new Exception("matherror");
            }
            valueStack.push(argument.element[0][0] / 100.0);
        }
        // The integer powers 2 to 9 use a direct product or Math.pow for a scalar and Matrix.power
        // for a matrix.
        if (command.equals("²")) {
            if (argument.element.length == 1 && argument.element[0].length == 1) {
                valueStack.push(argument.element[0][0] * argument.element[0][0]);
            } else {
                valueStack.push(argument.power(2));

            }
        }
        if (command.equals("³")) {
            if (argument.element.length == 1 && argument.element[0].length == 1) {
                valueStack.push(Math.pow(argument.element[0][0], 3));
            } else {
                valueStack.push(argument.power(3));
            }
        }
        if (command.equals("⁴")) {
            if (argument.element.length == 1 && argument.element[0].length == 1) {
                valueStack.push(Math.pow(argument.element[0][0], 4));
            } else {
                valueStack.push(argument.power(4));
            }
        }
        if (command.equals("⁵")) {
            if (argument.element.length == 1 && argument.element[0].length == 1) {
                valueStack.push(Math.pow(argument.element[0][0], 5));
            } else {
                valueStack.push(argument.power(5));
            }
        }
        if (command.equals("⁶")) {
            if (argument.element.length == 1 && argument.element[0].length == 1) {
                valueStack.push(Math.pow(argument.element[0][0], 6));
            } else {
                valueStack.push(argument.power(6));
            }
        }
        if (command.equals("⁷")) {
            if (argument.element.length == 1 && argument.element[0].length == 1) {
                valueStack.push(Math.pow(argument.element[0][0], 7));
            } else {
                valueStack.push(argument.power(7));
            }
        }
        if (command.equals("⁸")) {
            if (argument.element.length == 1 && argument.element[0].length == 1) {
                valueStack.push(Math.pow(argument.element[0][0], 8));
            } else {
                valueStack.push(argument.power(8));
            }
        }
        if (command.equals("⁹")) {
            if (argument.element.length == 1 && argument.element[0].length == 1) {
                valueStack.push(Math.pow(argument.element[0][0], 9));
            } else {
                valueStack.push(argument.power(9));
            }
        }
        // Whole numbers go to Functions.factorial; other values use Γ(x + 1), so 0.5! is Γ(1.5).
        if (command.equals("!")) {
            if (argument.element.length != 1 || argument.element[0].length != 1) {
                throw new Exception("matherror");
            }
            if (argument.element[0][0] % 1 == 0) {
                valueStack.push(Functions.factorial(argument.element[0][0]));
            } else {
                valueStack.push(Functions.gamma(argument.element[0][0] + 1));
            }
        }
        // The argument is taken as degrees and converted into the mode's unit: 180° pushes π in
        // radians, 180 in degrees and 200 in gradians.
        if (command.equals("°")) {
            if (argument.element.length != 1 || argument.element[0].length != 1) {
                throw new Exception("matherror");
            }
            switch (mode) {
                case RADIANS:
                    valueStack.push(argument.element[0][0] * Math.PI / 180.0);
                    break;
                case DEGREES:
                    valueStack.push(argument);
                    break;
                case GRADIANS:
                    valueStack.push(argument.element[0][0] * 10.0 / 9.0);
                    break;
            }
        }
        if (command.equals("\ue8e1")) {
            if (argument.element.length != 1 || argument.element[0].length != 1) {
                throw new Exception("matherror");
            }
            switch (mode) {
                case RADIANS:
                    valueStack.push(argument);
                    break;
                case DEGREES:
                    valueStack.push(argument.element[0][0] * 180 / Math.PI);
                    break;
                case GRADIANS:
                    valueStack.push(argument.element[0][0] * 200 / Math.PI);
                    break;
            }
        }
        if (command.equals("\ue8e0")) {
            if (argument.element.length != 1 || argument.element[0].length != 1) {
                throw new Exception("matherror");
            }
            switch (mode) {
                case RADIANS:
                    valueStack.push(argument.element[0][0] * Math.PI / 200.0);
                    break;
                case DEGREES:
                    valueStack.push(argument.element[0][0] * 0.9);
                    break;
                case GRADIANS:
                    valueStack.push(argument);
                    break;
            }
        }

        // Minutes: the argument is divided by 60 and converted like °, then added to the value
        // below, or subtracted when that value is negative, so the degrees carry the sign of the
        // whole angle. In degree mode, -30 and 15 give -30.25.
        if (command.equals("’")) {
            if (argument.element.length != 1 || argument.element[0].length != 1) {
                throw new Exception("matherror");
            }
            double newArgument = 0.0;
            switch (mode) {
                case RADIANS:
                    newArgument = (argument.element[0][0] / 60) * Math.PI / 180;
                    break;
                case DEGREES:
                    newArgument = (argument.element[0][0] / 60);
                    break;
                case GRADIANS:
                    newArgument = (argument.element[0][0] / 60) * 10.0 / 9.0;
                    break;
            }
            // bef is the degree value pushed before the minutes; it is replaced by the combined
            // angle.
            Matrix bef = valueStack.pop();
            if (bef.element[0][0] >= 0) {
                valueStack.push(bef.element[0][0] + newArgument);
            } else {
                valueStack.push(bef.element[0][0] - newArgument);
            }
        }
        // Seconds follow the same rule with 3600: 30 seconds in degree mode adds 1/120 of a degree
        // to the value below.
        if (command.equals("”")) {
            if (argument.element.length != 1 || argument.element[0].length != 1) {
                throw new Exception("matherror");
            }

            double newArgument = 0.0;

            switch (mode) {
                case RADIANS:
                    newArgument = (argument.element[0][0] / 3600) * Math.PI / 180;
                    break;
                case DEGREES:
                    newArgument = (argument.element[0][0] / 3600);
                    break;
                case GRADIANS:
                    newArgument = (argument.element[0][0] / 3600) * 10.0 / 9.0;
                    break;
            }
            Matrix bef = valueStack.pop();
            if (bef.element[0][0] >= 0) {
                valueStack.push(bef.element[0][0] + newArgument);
            } else {
                valueStack.push(bef.element[0][0] - newArgument);
            }
        }
    }

    /**
     * Checks the content of one matrix bracket. A ";" inside parentheses is reported at its index
     * within text, and each nested "[" block is checked recursively, with positions offset by
     * where its content starts, as in equationToStack's separator loop.
     */
    private static void seperatorCheck(String text) throws Exception {
        int net = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '(') {
                net++;
            }
            if (text.charAt(i) == ')') {
                net--;
            }
            // Parentheses are counted per call, and a recursive call starts again at depth 0, so a
            // separator inside a nested matrix is judged only by the parentheses within that
            // matrix.
            if (text.charAt(i) == ';' && net > 0) {
                throw new Exception(Integer.toString(i));
            }
            int contentStart = i + 1;
            try {
                if (text.substring(i, contentStart).equals("[")) {
                    i = contentStart;
                    int stackCount = 1;
                    while (true) {
                        if (text.substring(i, i + 1).equals("[")) {
                            stackCount++;
                        }
                        if (text.substring(i, i + 1).equals("]")) {
                            stackCount--;
                        }
                        if (stackCount == 0) {
                            seperatorCheck(text.substring(contentStart, i));
                            break;
                        }
                        i++;
                    }
                }
            } catch (Exception e) {
                // add initial offset
                throw new Exception(Integer.toString(contentStart + Integer.parseInt(e.getMessage())));
            }
        }
    }
}
