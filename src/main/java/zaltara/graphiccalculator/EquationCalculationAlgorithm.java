/*
 * Turns a typed expression into a token array, and evaluates expressions held as coded token
 * stacks. equationToStack strips spacers and checks each adjacent character pair. It throws an
 * Exception whose message is a character position or a bracket keyword, then splits the text into
 * number and symbol tokens and inserts explicit multiplication tokens. calculateStack pops one
 * code from opStack and one deferred operator from pendingOps per step, pushes operands onto
 * valueStack, and either reduces or defers operators by comparing code ranges. A bracketed group
 * or function call is evaluated by a recursive call bounded by the stacks' null points, while
 * operatorFunction applies postfix operators and conversions to a single value.
 */
package zaltara.graphiccalculator;

public class EquationCalculationAlgorithm{
	/**
	 * Angle-mode codes passed as angleMode; the function branch of calculateStack treats any value
	 * other than DEGREES or GRADIANS as radians.
	 */
	static final int RADIANS = 0;
	static final int DEGREES = 1;
	static final int GRADIANS = 2;
	
	/**
	 * Evaluates until both opStack and pendingOps report NULL and returns the top of valueStack.
	 * x, y and z are substituted for variable codes, and inputs supplies every other number in pop
	 * order. Recursive calls share the same four stack objects, so each call only sees the part
	 * above the null points set by its caller.
	 */
	public static double calculateStack(SignStack opStack, DoubleStack inputs, DoubleStack valueStack, SignStack pendingOps, int angleMode, double x, double y, double z) throws Exception {
		while (true) {
			// Each step pairs the next code to process with the most recently deferred operator;
			// whichever one is not consumed is pushed back before the loop continues.
			int op = opStack.pop();
			int nextOp = pendingOps.pop();
			// Both stacks exhausted: the single remaining value is the result of this level, or of
			// the bracket group when called recursively.
			if (op == SignStack.NULL && nextOp == SignStack.NULL) {
				return valueStack.pop();
			}
			else if (op == SignStack.NULL) {
				// no more operands: apply the remaining pending operators
				double double2 = valueStack.pop();
				double double1 = valueStack.pop();
				switch (nextOp) {
					case SignStack.STAR: {
						valueStack.push(double1*double2);
						continue;
					}
					case SignStack.MINUS: {
						valueStack.push(double1 - double2);
						continue;
					}
					case SignStack.PLUS: {
						valueStack.push(double1 + double2);
						continue;
					}
					case SignStack.DIVIDE: {
						valueStack.push(double1 / double2);
						continue;
					}
					case SignStack.MULTIPLY: {
						valueStack.push(double1 * double2);
						continue;
					}
					case SignStack.DOLLAR: {
						valueStack.push(double1 * double2);
						continue;
					}
					case SignStack.POWER: {
						// 0 to the power 0 is pushed as NaN instead of being passed to quickPower.
						if (double1 == 0  &&  double2 == 0){
							valueStack.push(Double.NaN);
						}
						else {
							valueStack.push(Functions.quickPower(double1, double2));
						}
						continue;
					}
					case SignStack.P: {
						valueStack.push(Functions.nPr(double1, double2));
						continue;
					}
					case SignStack.C: {
						valueStack.push(Functions.nCr(double1, double2));
						continue;
					}
					case SignStack.FRACTION: {
						// A FRACTION directly under another FRACTION forms a mixed number from
						// three values. With values [2, 3, 4] this gives 2 + 3/4 = 2.75, and with
						// [-2, 3, 4] it gives -2 - 3/4 = -2.75, so the sign of the whole part
						// carries over to the fraction part.
						int opAftnextOp = pendingOps.pop();
						if (opAftnextOp == SignStack.NULL) {
							valueStack.push(double1 / double2);
						}
						else {
							if (opAftnextOp == SignStack.FRACTION) {
								double double3 = valueStack.pop();
								if (double3 < 0) {
									valueStack.push(double3 - double1 / double2);
								}
								else {
									valueStack.push(double3 + double1 / double2);
								}
							}
							else {
								// The extra pop took a different operator, so it is returned to
								// pendingOps untouched before the plain quotient is pushed.
								pendingOps.push(opAftnextOp);
								valueStack.push(double1 / double2);
							}
						}
						continue;
					}
				}
				continue;
			}
			else if (SignStack.isOperator(op) || SignStack.isOperatorFunction(op)) {
				// A binary operator with nothing pending to compare against is only deferred; its
				// operands are combined later, when a lower-or-equal code or the end of input
				// arrives.
				if (nextOp == SignStack.NULL  &&  !SignStack.isOperatorFunction(op)) {
					pendingOps.push(op);
					continue;
				}
				else if (SignStack.isOperatorFunction(op)) {
					// Postfix operator functions act on the value already on valueStack. A pending
					// STAR is applied first, multiplying the top two values, so STAR binds tighter
					// than the postfix operator; any other pending code is put back after the
					// operator is applied.
					if (nextOp == SignStack.NULL) {
						operatorFunction(op, valueStack, valueStack.pop(), angleMode);
					}
					else if (nextOp == SignStack.STAR) {
						double double2 = valueStack.pop();
						operatorFunction(op, valueStack, valueStack.pop() * double2, angleMode);
					}
					else {
						operatorFunction(op, valueStack, valueStack.pop(), angleMode);
						pendingOps.push(nextOp);
					}
				}
				// For binary operators, the pending operator is reduced when it binds at least as
				// tightly as op. op is then pushed back onto opStack so it is compared against the
				// next deferred operator. Otherwise both are deferred.
				switch (op) {
					case SignStack.MINUS: {
						// MINUS and PLUS have the lowest binding, so any pending binary operator
						// is applied to the top two values before they are reconsidered.
						double double2 = valueStack.pop();
						double double1 = valueStack.pop();
						switch (nextOp) {
							case SignStack.STAR: {
								valueStack.push(double1 * double2);
								break;
							}
							case SignStack.DOLLAR: {
								valueStack.push(double1 * double2);
								break;
							}
							case SignStack.MULTIPLY: {
								valueStack.push(double1 * double2);
								break;
							}
							case SignStack.FRACTION: {
								int opAftnextOp = pendingOps.pop();
								if (opAftnextOp == SignStack.NULL) {
									valueStack.push(double1 / double2);
								}
								else {
									if (opAftnextOp == SignStack.FRACTION) {
										double double3 = valueStack.pop();
										if (double3 < 0) {
											valueStack.push(double3 - double1 / double2);
										}
										else {
											valueStack.push(double3 + double1 / double2);
										}
									}
									else {
										pendingOps.push(opAftnextOp);
										valueStack.push(double1 / double2);
									}
								}
								break;
							}
							case SignStack.DIVIDE: {
								valueStack.push(double1 / double2);
								break;
							}
							case SignStack.POWER: {
								if (double1 == 0  &&  double2 == 0){
									valueStack.push(Double.NaN);
								}
								else {
									valueStack.push(Functions.quickPower(double1, double2));
								}
								break;
							}
							case SignStack.P: {
								valueStack.push(Functions.nPr(double1, double2));
								break;
							}
							case SignStack.C: {
								valueStack.push(Functions.nCr(double1, double2));
								break;
							}
							case SignStack.PLUS: {
								valueStack.push(double1 + double2);
								break;
							}
							case SignStack.MINUS: {
								valueStack.push(double1 - double2);
								break;
							}
						}
						// Re-queuing op means one MINUS can trigger several reductions in a row
						// until pendingOps runs out, which then leads to the deferral branch
						// above.
						opStack.push(op);
						continue;
					}
					case SignStack.PLUS: {
						double double2 = valueStack.pop();
						double double1 = valueStack.pop();
						switch (nextOp) {
							case SignStack.STAR: {
								valueStack.push(double1 * double2);
								break;
							}
							case SignStack.DOLLAR: {
								valueStack.push(double1 * double2);
								break;
							}
							case SignStack.MULTIPLY: {
								valueStack.push(double1 * double2);
								break;
							}
							case SignStack.FRACTION: {
								int opAftnextOp = pendingOps.pop();
								if (opAftnextOp == SignStack.NULL) {
									valueStack.push(double1 / double2);
								}
								else {
									if (opAftnextOp == SignStack.FRACTION) {
										double double3 = valueStack.pop();
										if (double3 < 0) {
											valueStack.push(double3 - double1 / double2);
										}
										else {
											valueStack.push(double3 + double1 / double2);
										}
									}
									else {
										pendingOps.push(opAftnextOp);
										valueStack.push(double1 / double2);
									}
								}
								break;
							}
							case SignStack.DIVIDE: {
								valueStack.push(double1 / double2);
								break;
							}
							case SignStack.POWER: {
								if (double1 == 0  &&  double2 == 0){
									valueStack.push(Double.NaN);
								}
								else {
									valueStack.push(Functions.quickPower(double1, double2));
								}
								break;
							}
							case SignStack.P: {
								valueStack.push(Functions.nPr(double1, double2));
								break;
							}
							case SignStack.C: {
								valueStack.push(Functions.nCr(double1, double2));
								break;
							}
							case SignStack.PLUS: {
								valueStack.push(double1 + double2);
								break;
							}
							case SignStack.MINUS: {
								valueStack.push(double1 - double2);
								break;
							}
						}
						opStack.push(op);
						continue;
					}
					case SignStack.DIVIDE: {
						// Only pending codes strictly between 100 and 109 are reduced before
						// DIVIDE. The upper bound shrinks for DOLLAR (107), POWER (106), C and P
						// (105), so tighter operators let fewer pending codes reduce ahead of
						// them.
						if (nextOp > 100  &&  nextOp < 109) {
							double double2 = valueStack.pop();
							double double1 = valueStack.pop();
							switch (nextOp) {
								case SignStack.MULTIPLY: {
									valueStack.push(double1 * double2);
									break;
								}
								case SignStack.STAR: {
									valueStack.push(double1 * double2);
									break;
								}
								case SignStack.FRACTION: {
									int opAftnextOp = pendingOps.pop();
									if (opAftnextOp == SignStack.NULL) {
										valueStack.push(double1 / double2);
									}
									else {
										if (opAftnextOp == SignStack.FRACTION) {
											double double3 = valueStack.pop();
											if (double3 < 0) {
												valueStack.push(double3 - double1 / double2);
											}
											else {
												valueStack.push(double3 + double1 / double2);
											}
										}
										else {
											pendingOps.push(opAftnextOp);
											valueStack.push(double1 / double2);
										}
									}
									break;
								}
								case SignStack.DIVIDE: {
									valueStack.push(double1 / double2);
									break;
								}
								case SignStack.DOLLAR: {
									valueStack.push(double1 * double2);
									break;
								}
								case SignStack.POWER: {
									if (double1 == 0  &&  double2 == 0){
										valueStack.push(Double.NaN);
									}
									else {
										valueStack.push(Functions.quickPower(double1, double2));
									}
									break;
								}
								case SignStack.P: {
									valueStack.push(Functions.nPr(double1, double2));
									break;
								}
								case SignStack.C: {
									valueStack.push(Functions.nCr(double1, double2));
									break;
								}
							}
							opStack.push(op);
						}
						else {
							// nextOp is pushed first and op on top, so op becomes the next pending
							// operator and both keep their relative order.
							pendingOps.push(nextOp);
							pendingOps.push(op);
						}
						continue;
					}
					case SignStack.MULTIPLY: {
						if (nextOp > 100  &&  nextOp < 109) {
							double double2 = valueStack.pop();
							double double1 = valueStack.pop();
							switch (nextOp) {
								case SignStack.DOLLAR: {
									valueStack.push(double1 * double2);
									break;
								}
								case SignStack.STAR: {
									valueStack.push(double1 * double2);
									break;
								}
								case SignStack.MULTIPLY: {
									valueStack.push(double1 * double2);
									break;
								}
								case SignStack.FRACTION: {
									int opAftnextOp = pendingOps.pop();
									if (opAftnextOp == SignStack.NULL) {
										valueStack.push(double1 / double2);
									}
									else {
										if (opAftnextOp == SignStack.FRACTION) {
											double double3 = valueStack.pop();
											if (double3 < 0) {
												valueStack.push(double3 - double1 / double2);
											}
											else {
												valueStack.push(double3 + double1 / double2);
											}
										}
										else {
											pendingOps.push(opAftnextOp);
											valueStack.push(double1 / double2);
										}
									}
									break;
								}
								case SignStack.DIVIDE: {
									valueStack.push(double1 / double2);
									break;
								}
								case SignStack.POWER: {
									if (double1 == 0  &&  double2 == 0){
										valueStack.push(Double.NaN);
									}
									else {
										valueStack.push(Functions.quickPower(double1, double2));
									}									
									break;
								}
								case SignStack.P: {
									valueStack.push(Functions.nPr(double1, double2));
									break;
								}
								case SignStack.C: {
									valueStack.push(Functions.nCr(double1, double2));
									break;
								}
							}
							opStack.push(op);
						}
						else {
							pendingOps.push(nextOp);
							pendingOps.push(op);
						}
						continue;
					}
					case SignStack.DOLLAR: {
						// DOLLAR reduces only pending codes below 107, so the multiplication-like
						// MULTIPLY and DIVIDE cases are absent here and stay deferred.
						if (nextOp > 100  &&  nextOp < 107) {
							double double2 = valueStack.pop();
							double double1 = valueStack.pop();
							switch (nextOp) {
								case SignStack.POWER: {
									if (double1 == 0  &&  double2 == 0){
										valueStack.push(Double.NaN);
									}
									else {
										valueStack.push(Functions.quickPower(double1, double2));
									}
									break;
								}
								case SignStack.P: {
									valueStack.push(Functions.nPr(double1, double2));
									break;
								}
								case SignStack.C: {
									valueStack.push(Functions.nCr(double1, double2));
									break;
								}
								case SignStack.FRACTION: {
									int opAftnextOp = pendingOps.pop();
									if (opAftnextOp == SignStack.NULL) {
										valueStack.push(double1 / double2);
									}
									else {
										if (opAftnextOp == SignStack.FRACTION) {
											double double3 = valueStack.pop();
											if (double3 < 0) {
												valueStack.push(double3 - double1 / double2);
											}
											else {
												valueStack.push(double3 + double1 / double2);
											}
										}
										else {
											pendingOps.push(opAftnextOp);
											valueStack.push(double1 / double2);
										}
									}
									break;
								}
								case SignStack.STAR: {
									valueStack.push(double1 * double2);
									break;
								}
								case SignStack.DOLLAR: {
									valueStack.push(double1 * double2);
									break;
								}
							}
							opStack.push(op);
						}
						else {
							pendingOps.push(nextOp);
							pendingOps.push(op);
						}
						continue;
					}
					case SignStack.POWER: {
						// POWER reduces only pending codes below 106; a pending POWER is reduced
						// immediately, so consecutive powers are evaluated as each new one meets
						// the previous one.
						if (nextOp > 100  &&  nextOp < 106) {
							double double2 = valueStack.pop();
							double double1 = valueStack.pop();
							switch (nextOp) {
								case SignStack.P: {
									valueStack.push(Functions.nPr(double1, double2));
									break;
								}
								case SignStack.C: {
									valueStack.push(Functions.nCr(double1, double2));
									break;
								}
								case SignStack.FRACTION: {
									int opAftnextOp = pendingOps.pop();
									if (opAftnextOp == SignStack.NULL) {
										valueStack.push(double1 / double2);
									}
									else {
										if (opAftnextOp == SignStack.FRACTION) {
											double double3 = valueStack.pop();
											if (double3 < 0) {
												valueStack.push(double3 - double1 / double2);
											}
											else {
												valueStack.push(double3 + double1 / double2);
											}
										}
										else {
											pendingOps.push(opAftnextOp);
											valueStack.push(double1 / double2);
										}
									}
									break;
								}
								case SignStack.STAR: {
									valueStack.push(double1 * double2);
									break;
								}
								case SignStack.POWER: {
									if (double1 == 0  &&  double2 == 0){
										valueStack.push(Double.NaN);
									}
									else {
										valueStack.push(Functions.quickPower(double1, double2));
									}
									break;
								}
							}
							opStack.push(op);
						}
						else {
							pendingOps.push(nextOp);
							pendingOps.push(op);
						}
						continue;
					}
					case SignStack.C: {
						// C and P share the narrowest range, below 105, and reduce only the P, C,
						// FRACTION and STAR codes listed.
						if (nextOp > 100  &&  nextOp < 105) {
							double double2 = valueStack.pop();
							double double1 = valueStack.pop();
							switch (nextOp) {
								case SignStack.P: {
									valueStack.push(Functions.nPr(double1, double2));
									break;
								}
								case SignStack.C: {
									valueStack.push(Functions.nCr(double1, double2));
									break;
								}
								case SignStack.FRACTION: {
									int opAftnextOp = pendingOps.pop();
									if (opAftnextOp == SignStack.NULL) {
										valueStack.push(double1 / double2);
									}
									else {
										if (opAftnextOp == SignStack.FRACTION) {
											double double3 = valueStack.pop();
											if (double3 < 0) {
												valueStack.push(double3 - double1 / double2);
											}
											else {
												valueStack.push(double3 + double1 / double2);
											}
										}
										else {
											pendingOps.push(opAftnextOp);
											valueStack.push(double1 / double2);
										}
									}
									break;
								}
								case SignStack.STAR: {
									valueStack.push(double1 * double2);
									break;
								}
							}
							opStack.push(op);
						}
						else {
							pendingOps.push(nextOp);
							pendingOps.push(op);
						}						
						continue;
					}
					case SignStack.P: {
						if (nextOp > 100  &&  nextOp < 105) {
							double double2 = valueStack.pop();
							double double1 = valueStack.pop();
							switch (nextOp) {
								case SignStack.P: {
									valueStack.push(Functions.nPr(double1, double2));
									break;
								}
								case SignStack.C: {
									valueStack.push(Functions.nCr(double1, double2));
									break;
								}
								case SignStack.FRACTION: {
									int opAftnextOp = pendingOps.pop();
									if (opAftnextOp == SignStack.NULL) {
										valueStack.push(double1 / double2);
									}
									else {
										if (opAftnextOp == SignStack.FRACTION) {
											double double3 = valueStack.pop();
											if (double3 < 0) {
												valueStack.push(double3 - double1 / double2);
											}
											else {
												valueStack.push(double3 + double1 / double2);
											}
										}
										else {
											pendingOps.push(opAftnextOp);
											valueStack.push(double1 / double2);
										}
									}
									break;
								}
								case SignStack.STAR: {
									valueStack.push(double1 * double2);
									break;
								}
							}
							opStack.push(op);
						}
						else {
							pendingOps.push(nextOp);
							pendingOps.push(op);
						}
						continue;
					}
					case SignStack.FRACTION: {
						// FRACTION and STAR combine early only with a pending STAR; any other
						// pending code causes both to be deferred.
						if (nextOp == SignStack.STAR) {
							double double2 = valueStack.pop();
							valueStack.push(valueStack.pop()*double2);
							opStack.push(op);
						}
						else {
							pendingOps.push(nextOp);
							pendingOps.push(op);
						}
						continue;
					}
					case SignStack.STAR: {
						if (nextOp == SignStack.STAR) {
							double double2 = valueStack.pop();
							valueStack.push(valueStack.pop()*double2);
							opStack.push(op);
						}
						else {
							pendingOps.push(nextOp);
							pendingOps.push(op);
						}
						continue;
					}
				}
				// Operator-function codes were fully handled above and fall through the switch to
				// this continue.
				continue;
			}
			else {
				// Operands and brackets do not use the deferred operator, so it is restored before
				// the operand is pushed.
				pendingOps.push(nextOp);
				// Variable codes map to the arguments: X and THETA read x, Y and PHI read y, Z
				// reads z. Any other non-bracket, non-function code takes the next number from
				// inputs.
				if (op != SignStack.BO  &&  !SignStack.isFunction(op)) {
					if (op != SignStack.X) {
						if (op != SignStack.Y) {
							if (op != SignStack.Z) {
								if (op != SignStack.THETA) {
									if (op != SignStack.PHI) {
										valueStack.push(inputs.pop());
										continue;
									}
									else {
										valueStack.push(y);
										continue;
									}
								}
								else {
									valueStack.push(x);
									continue;
								}
							}
							else {
								valueStack.push(z);
								continue;
							}
						}
						else {
							valueStack.push(y);
							continue;
						}
					}
					else {
						valueStack.push(x);
						continue;
					}
				}
				else {
					// A function code is followed on opStack by one more entry, which is removed
					// here so the scan starts inside the group.
					if (SignStack.isFunction(op)) {
						opStack.pop();
					}
					// search for the matching opening bracket and evaluate the enclosed expression recursively
					int opPnt = opStack.pointer;
					int bracketTest = 1;
					while (true) {
						if (opStack.stack[opPnt] == 11) {
							bracketTest--;
						}
						if (opStack.stack[opPnt] == 10) {
							bracketTest++;
						}
						if (bracketTest == 0) {
							break;
						}
						opPnt--;
					}
					// Raising the null points makes the recursive call treat everything at or
					// below the matched entry, and everything already on the value and pending
					// stacks, as empty. The old null points are kept so they can be restored.
					int oldOpNullPoint = opStack.nullPoint;
					opStack.nullPoint = opPnt + 1;
					int oldValueNullPoint = valueStack.setNullPoint();
					int oldPendingNullPoint = pendingOps.setNullPoint();
					// The recursion consumes the group's codes and returns its value once its
					// bounded stacks read NULL.
					double output = calculateStack(opStack, inputs, valueStack, pendingOps, angleMode, x, y, z);
					// nullPoint is opPnt + 1, so the pointer lands at opPnt - 1, discarding the
					// matched entry as well as the evaluated codes.
					opStack.pointer = opStack.nullPoint - 2;
					// Leftovers from the inner evaluation are cleared before the outer null points
					// are restored, so they cannot leak into the enclosing expression.
					valueStack.clear();
					pendingOps.clear();
					opStack.resetNullPoint(oldOpNullPoint);
					valueStack.resetNullPoint(oldValueNullPoint);
					pendingOps.resetNullPoint(oldPendingNullPoint);
					// isRecipInverse inverts the argument before the function is applied, and
					// isRecip inverts the result afterwards; the switch below only computes the
					// base function.
					if (SignStack.isRecipInverse(op) == true) {
						output = 1 / output;
					}
					// The loop body runs once; the breaks inside the switch only leave the switch,
					// and the final break leaves the loop.
					while (true) {
						switch (op) {
							// Each case replaces output with the function of the bracketed value.
							case SignStack.GAMMA: {
								output = Functions.gamma(output);
								break;
							}
							// LOG2 to LOG9 are logarithms to the fixed bases passed to logn.
							case SignStack.LOG9: {
								output = Functions.logn(9, output);
								break;
							}
							case SignStack.LOG8: {
								output = Functions.logn(8, output);
								break;
							}
							case SignStack.LOG7: {
								output = Functions.logn(7, output);
								break;
							}
							case SignStack.LOG6: {
								output = Functions.logn(6, output);
								break;
							}
							case SignStack.LOG5: {
								output = Functions.logn(5, output);
								break;
							}
							case SignStack.LOG4: {
								output = Functions.logn(4, output);
								break;
							}
							case SignStack.LOG3: {
								output = Functions.logn(3, output);
								break;
							}
							case SignStack.LOG2: {
								output = Functions.logn(2, output);
								break;
							}
							// Odd roots go through nthRoot, even roots through Math.pow. Math.pow
							// returns NaN for a negative base with these fractional exponents.
							case SignStack.ROOT9: {
								output = Functions.nthRoot(output, 9);
								break;
							}
							case SignStack.ROOT8: {
								output = Math.pow(output, 1.0 / 8.0);
								break;
							}
							case SignStack.ROOT7: {
								output = Functions.nthRoot(output, 7);
								break;
							}
							case SignStack.ROOT6: {
								output = Math.pow(output, 1.0 / 6.0);
								break;
							}
							case SignStack.ROOT5: {
								output = Functions.nthRoot(output, 5);
								break;
							}
							case SignStack.ROOT4: {
								output = Math.pow(output, 1.0 / 4.0);
								break;
							}
							case SignStack.ROOT3: {
								output = Functions.nthRoot(output, 3);
								break;
							}
							// The reciprocal names map to their base function here (ARCCOTH to
							// arctanh, COTH to tanh and so on); any inversion comes only from the
							// isRecipInverse and isRecip steps around this switch.
							case SignStack.ARCCOTH: {
								output = Functions.arctanh(output);
								break;
							}
							case SignStack.ARCSECH: {
								output = Functions.arccosh(output);
								break;
							}
							case SignStack.ARCCOSECH: {
								output = Functions.arcsinh(output);
								break;
							}
							// Inverse trigonometric results are in radians and are scaled to the
							// angle mode: times 180/π for degrees, 200/π for gradians. For
							// example, atan(1) = π/4 becomes 45 or 50.
							case SignStack.ARCCOT: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.atan(output);
								}
								else if (angleMode == DEGREES) {
									output = Math.atan(output) * (180 / Math.PI);
								}
								else {
									output = Math.atan(output) * (200 / Math.PI);
								}
								break;
							}
							case SignStack.ARCSEC: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.acos(output);
								}
								else if (angleMode == DEGREES) {
									output = Math.acos(output) * (180 / Math.PI);
								}
								else {
									output = Math.acos(output) * (200 / Math.PI);
								}
								break;
							}
							case SignStack.ARCCOSEC: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.asin(output);
								}
								else if (angleMode == DEGREES) {
									output = Math.asin(output) * (180 / Math.PI);
								}
								else {
									output = Math.asin(output) * (200 / Math.PI);
								}
								break;
							}
							case SignStack.COTH: {
								output = Math.tanh(output);
								break;
							}
							case SignStack.SECH: {
								output = Math.cosh(output);
								break;
							}
							case SignStack.COSECH: {
								output = Math.sinh(output);
								break;
							}
							// The angle is reduced modulo one full turn (2π, 360 or 400) before
							// conversion to radians, which keeps very large inputs near the range
							// the Math functions handle accurately.
							case SignStack.COT: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.tan(output % (2 * Math.PI));
								}
								else if (angleMode == DEGREES) {
									output = Math.tan((output % 360) * Math.PI / 180);
								}
								else {
									output = Math.tan((output % 400) * Math.PI / 200);
								}
								// Results within 1e-14 of zero are snapped to 0, so for example
								// tan(180°), which Math.tan returns as a tiny nonzero number,
								// shows as 0.
								if (output < 0.00000000000001  &&  output > -0.00000000000001) {
									output = 0;
								}
								// Magnitudes above 1e15 are treated as a pole: tan near 90° is
								// pushed as positive infinity whichever sign Math.tan produced.
								if (output > 1000000000000000d  ||  output < -1000000000000000d) {
									output = Double.POSITIVE_INFINITY;
								}
								break;
							}
							case SignStack.SEC: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.cos(output % (2 * Math.PI));
								}
								else if (angleMode == DEGREES) {
									output = Math.cos((output % 360) * Math.PI / 180);
								}
								else {
									output = Math.cos((output % 400) * Math.PI / 200);
								}
								if (output < 0.00000000000001  &&  output > -0.00000000000001) {
									output = 0;
								}
								break;
							}
							case SignStack.COSEC: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.sin(output % (2 * Math.PI));
								}
								else if (angleMode == DEGREES) {
									output = Math.sin((output % 360) * Math.PI / 180);
								}
								else {
									output = Math.sin((output % 400) * Math.PI / 200);
								}
								if (output < 0.00000000000001  &&  output > -0.00000000000001) {
									output = 0;
								}
								break;
							}
							case SignStack.ROOT: {
								output = Math.sqrt(output);
								break;
							}
							case SignStack.ABS: {
								output = Math.abs(output);
								break;
							}
							case SignStack.LOG: {
								// log of exactly 0 yields NaN instead of the negative infinity
								// Math.log10 would return.
								if (output == 0) {
									output = Double.NaN;
								}
								else {
									output = Math.log10(output);
								}
								break;
							}
							case SignStack.LN: {
								if (output == 0) {
									output = Double.NaN;
								}
								else {
									output = Math.log(output);
								}
								break;
							}
							case SignStack.ARCTANH: {
								output = Functions.arctanh(output);
								break;
							}
							case SignStack.ARCCOSH: {
								output = Functions.arccosh(output);
								break;
							}
							case SignStack.ARCSINH: {
								output = Functions.arcsinh(output);
								break;
							}
							case SignStack.TANH: {
								output = Math.tanh(output);
								break;
							}
							case SignStack.COSH: {
								output = Math.cosh(output);
								break;
							}
							case SignStack.SINH: {
								output = Math.sinh(output);
								break;
							}
							case SignStack.ARCTAN: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.atan(output);
								}
								else if (angleMode == DEGREES) {
									output = Math.atan(output) * (180 / Math.PI);
								}
								else {
									output = Math.atan(output) * (200 / Math.PI);
								}
								break;
							}
							case SignStack.ARCCOS: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.acos(output);
								}
								else if (angleMode == DEGREES) {
									output = Math.acos(output) * (180 / Math.PI);
								}
								else {
									output = Math.acos(output) * (200 / Math.PI);
								}
								break;
							}
							case SignStack.ARCSIN: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.asin(output);
								}
								else if (angleMode == DEGREES) {
									output = Math.asin(output) * (180 / Math.PI);
								}
								else {
									output = Math.asin(output) * (200 / Math.PI);
								}
								break;
							}
							case SignStack.TAN: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.tan(output % (2 * Math.PI));
								}
								else if (angleMode == DEGREES) {
									output = Math.tan((output % 360) * Math.PI / 180);
								}
								else {
									output = Math.tan((output % 400) * Math.PI / 200);
								}
								if (output < 0.00000000000001  &&  output > -0.00000000000001) {
									output = 0;
								}
								if (output > 1000000000000000d  ||  output < -1000000000000000d) {
									output = Double.POSITIVE_INFINITY;
								}
								break;
							}
							case SignStack.COS: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.cos(output % (2 * Math.PI));
								}
								else if (angleMode == DEGREES) {
									output = Math.cos((output % 360) * Math.PI / 180);
								}
								else {
									output = Math.cos((output % 400) * Math.PI / 200);
								}
								if (output < 0.00000000000001  &&  output > -0.00000000000001) {
									output = 0;
								}
								break;
							}
							case SignStack.SIN: {
								if (angleMode != DEGREES  &&  angleMode != GRADIANS) {
									output = Math.sin(output % (2 * Math.PI));
								}
								else if (angleMode == DEGREES) {
									output = Math.sin((output % 360) * Math.PI / 180);
								}
								else {
									output = Math.sin((output % 400) * Math.PI / 200);
								}
								if (output < 0.00000000000001  &&  output > -0.00000000000001) {
									output = 0;
								}
								break;
							}
						}
						// Applied after the base function, so a reciprocal function returns 1
						// divided by the base result.
						if (SignStack.isRecip(op) == true) {
							output = 1 / output;
						}
						// The group's final value is pushed as a single operand for the enclosing
						// level.
						valueStack.push(output);
						break;
					}
					continue;
				}
			}
		}
	}
	
	/**
	 * Applies a postfix operator to x and pushes the result onto stack. SECOND and MINUTE also pop
	 * the value beneath, and a code with no matching case pushes nothing.
	 */
	private static void operatorFunction(int op, DoubleStack stack, double x, int angleMode) {
		// A conversion pushes its result here and then also goes through the switch below.
		if (SignStack.isConversion(op)) {
			stack.push(Conversion.conversion(op, x));
		}
		switch (op) {
			// IMINUS2 pushes the reciprocal of the square: x = 4 gives 1/16.
			case SignStack.IMINUS2: {
				stack.push(1 / (x * x));
				break;
			}
			case SignStack.IMINUS1: {
				stack.push(1 / x);
				break;
			}
			// Seconds of arc are converted to the current angle mode: 3600 seconds equal 1 degree,
			// π/180 radians or 10/9 gradians.
			case SignStack.SECOND: {
				double y = x;
				if (angleMode == RADIANS) {
					y = x / 3600 * Math.PI / 180;
				}
				else if (angleMode == DEGREES) {
					y = x / 3600;
				}
				else if (angleMode == GRADIANS) {
					y = x / 3600 * 10 / 9;
				}
				// The popped value is the degree or minute part written before this one. If the
				// pop throws, the exception is caught and y2 stays 0.
				double y2 = 0;
				try {
					y2 = stack.pop();
				}
				catch (Exception e) {
				}
				// The added part takes the sign of the earlier part. In degree mode, -30 followed
				// by 15 minutes gives -30 - 0.25 = -30.25, not -29.75.
				if (y2 >= 0) {
					stack.push(y2 + y);
				}
				else {
					stack.push(y2 - y);
				}
				break;
			}
			// Minutes of arc use 60 per degree; in degree mode, 30 followed by 15 minutes gives
			// 30.25.
			case SignStack.MINUTE: {
				double y = x;
				if (angleMode == RADIANS) {
					y = x / 60 * Math.PI / 180;
				}
				else if (angleMode == DEGREES) {
					y = x / 60;
				}
				else if (angleMode == GRADIANS) {
					y = x / 60 * 10 / 9;
				}
				double y2 = 0;
				try {
					y2 = stack.pop();
				}
				catch (Exception e) {
				}
				if (y2 >= 0) {
					stack.push(y2 + y);
				}
				else {
					stack.push(y2 - y);
				}
				break;
			}
			// Gradians are converted into the current mode: 100 gradians becomes 90 in degree mode
			// and π/2 in radian mode.
			case SignStack.GRADIAN: {
				if (angleMode == RADIANS) {
					stack.push(x * Math.PI / 200);
				}
				else if (angleMode == DEGREES) {
					stack.push(x * 0.9);
				}
				else if (angleMode == GRADIANS) {
					stack.push(x);
				}
				break;
			}
			// Radians are converted into the current mode: π becomes 180 in degree mode and 200 in
			// gradian mode.
			case SignStack.RADIAN: {
				if (angleMode == RADIANS) {
					stack.push(x);
				}
				else if (angleMode == DEGREES) {
					stack.push(x * 180 / Math.PI);
				}
				else if (angleMode == GRADIANS) {
					stack.push(x * 200 / Math.PI);
				}
				break;
			}
			// Degrees are converted into the current mode: 90 becomes π/2 in radian mode and 100
			// in gradian mode.
			case SignStack.DEGREE: {
				if (angleMode == RADIANS) {
					stack.push(x * Math.PI / 180);
				}
				else if (angleMode == DEGREES) {
					stack.push(x);
				}
				else if (angleMode == GRADIANS) {
					stack.push(x * 10 / 9);
				}
				break;
			}
			// 25 followed by PERCENT pushes 0.25.
			case SignStack.PERCENT: {
				stack.push(x / 100);
				break;
			}
			case SignStack.FACTORIAL: {
				stack.push(Functions.factorial(x));
				break;
			}
			case SignStack.I9: {
				stack.push(Math.pow(x, 9));
				break;
			}
			case SignStack.I8: {
				stack.push(Math.pow(x, 8));
				break;
			}
			case SignStack.I7: {
				stack.push(Math.pow(x, 7));
				break;
			}
			case SignStack.I6: {
				stack.push(Math.pow(x, 6));
				break;
			}
			case SignStack.I5: {
				stack.push(Math.pow(x, 5));
				break;
			}
			case SignStack.I4: {
				stack.push(Math.pow(x, 4));
				break;
			}
			case SignStack.I3: {
				stack.push(Math.pow(x, 3));
				break;
			}
			case SignStack.I2: {
				stack.push(x*x);
				break;
			}
		}
	}
	
	/**
	 * Returns null for empty or all-spacer input. Otherwise it returns the tokens with the last
	 * token at index 0, or throws an Exception whose message is a character index,
	 * "unopenedbracket" or "unclosedbracket". f holds the length of the number currently being
	 * collected during tokenizing.
	 */
	public static String[] equationToStack(String input) throws Exception {
		if (input.equals("")) {
			return null;
		}
		int f = 0;
		// Removing a character shifts the rest left, so i is stepped back to recheck the same
		// index.
		for (int i = 0; i < input.length(); i++) {
			if (Validity.isSpacer(input.substring(i, i + 1))) {
				input = input.substring(0, i) + input.substring(i + 1, input.length());
				i--;
			}
		}
		if (input.equals("")) {
			return null;
		}
		StringStack file = new StringStack();
		if (input.length() > 0) {
			// Only '+', '-' or '−' may start the input among operator characters; any other
			// operator or operator function throws with position "0".
			if (Validity.isOperatorFunction(input.substring(0, 1)) || Validity.isOperator(input.substring(0, 1))) {
				if (input.charAt(0) != '+'  &&  input.charAt(0) != '-'  &&  input.charAt(0) != '\u2212') {
					throw new Exception("0");
				}
			}
			if (input.charAt(0) == ')') {
				throw new Exception("unopenedbracket");
			}
			// A leading comma is read as a decimal point; commas later on are converted inside the
			// checking loop.
			if (input.charAt(0) == ',') {
				input = "." + input.substring(1, input.length());
			}
		}
		// An expression ending in an operator or function is incomplete; the message is the input
		// length, the position just past the end.
		String check = input.substring(input.length() - 1, input.length());
		if (Validity.isOperator(check) || Validity.isFunction(check)) {
			throw new Exception(Integer.toString(input.length()));
		}
		// bracketNest counts each character as it becomes next, so the first character has to be
		// counted before the loop starts.
		int bracketNest = 0;
		if (input.charAt(0) == '(') {
			bracketNest++;
		}
		int fractionCount = 0;
		for (int i = 0; i < input.length() - 1; i++) {
			// The comma is swapped for '.' before next is read, so decimal commas pass the digit
			// checks below.
			if (input.charAt(i + 1) == ',') {
				input = input.substring(0, i + 1) + "." + input.substring(i + 2, input.length());
			}
			String now = input.substring(i, i + 1);
			String next = input.substring(i + 1, i + 2);
			if (next.equals(")")) {
				bracketNest--;
			}
			if (next.equals("(")) {
				bracketNest++;
			}
			// fractionCount counts ⌟ characters since the last other operator. An operator right
			// after E does not reset it, and a third ⌟ throws.
			if (next.equals("\u231f")) {
				fractionCount++;
			}
			if (Validity.isOperator(next) && !next.equals("\u231f")  &&  now.equals("E") == false) {
				fractionCount = 0;
			}
			if (fractionCount > 2) {
				throw new Exception(Integer.toString(i + 1));
			}
			// An exponent sign written as '−' after E is rewritten to ASCII '-' so it is kept as
			// part of the number during tokenizing.
			if (now.equals("E")  &&  next.equals("\u2212")) {
				input = input.substring(0, i + 1) + "-" + input.substring(i + 2, input.length());
				next = "-";
			}
			// Each rule rejects a character that cannot follow now and throws the index of that
			// following character. An operator must be followed by a digit, function, '(',
			// constant or sign, and a digit by a digit, function, operator, operator function,
			// bracket, constant or E.
			if (Validity.isOperator(now)  &&  !Validity.isDigit(next)  &&  !Validity.isFunction(next)  &&  !next.equals("(")  &&  !Validity.isConstant(next)  &&  !next.equals("+")  &&  !next.equals("-")) {
				throw new Exception(Integer.toString(i + 1));
			}
			if (Validity.isDigit(now)  &&  !Validity.isFunction(next)  &&  !Validity.isDigit(next)  &&  !Validity.isOperator(next)  &&  !Validity.isOperatorFunction(next)  &&  !Validity.isBracket(next)  &&  !Validity.isConstant(next)  &&  !next.equals("E")) {
				throw new Exception(Integer.toString(i + 1));
			}
			// E must be followed by a digit or a sign; a '.' after E is rejected explicitly.
			if (now.equals("E")  &&  (next.equals(".")  ||  (!Validity.isDigit(next)  &&  !next.equals("+")  &&  !next.equals("-")))) {
				throw new Exception(Integer.toString(i + 1));
			}
			// A function character must open its argument immediately with '('.
			if (Validity.isFunction(now)  &&  !next.equals("(")) {
				throw new Exception(Integer.toString(i + 1));
			}
			if (Validity.isOperatorFunction(now)  &&  !Validity.isConversion(now)  &&  !Validity.isConversion(next)  &&  !Validity.isFunction(next)  &&  !Validity.isOperator(next)  &&  !Validity.isBracket(next)  &&  !Validity.isConstant(next)  &&  !Validity.isDigit(next)) {
				throw new Exception(Integer.toString(i + 1));
			}
			if (Validity.isConversion(now)  &&  !Validity.isOperatorFunction(next)  &&  !Validity.isFunction(next)  &&  !Validity.isOperator(next)  &&  !Validity.isBracket(next)  &&  !Validity.isConstant(next)  &&  !Validity.isDigit(next)) {
				throw new Exception(Integer.toString(i + 1));
			}
			if (now.equals("(")  &&  !next.equals("\u2212") &&  !next.equals("-")  &&  !next.equals("+")  &&  !Validity.isDigit(next)  &&  !Validity.isFunction(next)  &&  !next.equals("(")  &&  !Validity.isConstant(next)) {
				throw new Exception(Integer.toString(i + 1));
			}
			if (now.equals(")")  &&  !Validity.isFunction(next)  &&  !Validity.isOperator(next)  &&  !Validity.isOperatorFunction(next)  &&  !Validity.isBracket(next)  &&  !Validity.isDigit(next)  &&  !Validity.isConstant(next)) {
				throw new Exception(Integer.toString(i + 1));
			}
			if (Validity.isConstant(now)  &&  !Validity.isFunction(next)  &&  !Validity.isDigit(next)  &&  !Validity.isConstant(next)  &&  !Validity.isOperator(next)  &&  !Validity.isOperatorFunction(next)  &&  !Validity.isBracket(next)) {
				throw new Exception(Integer.toString(i + 1));
			}
			// A ')' with no open bracket is caught as soon as the count goes negative, while the
			// remaining unclosed brackets are only known after the whole scan.
			if (bracketNest < 0) {
				throw new Exception("unopenedbracket");
			}
		}
		if (bracketNest > 0) {
			throw new Exception("unclosedbracket");
		}
		// A leading binary minus gets a 0 operand in front, so "−5" becomes "0−5".
		if (input.substring(0, 1).equals("\u2212")) {
			input = "0" + input;
		}
		// The same is done after each '(', so "(−5)" becomes "(0−5)". The loop bound is re-read
		// each pass because the string grows.
		for (int i = 0; i < input.length() - 1; i++) {
			if (input.substring(i, i + 1).equals("(")) {
				if (input.substring(i + 1, i + 2).equals("\u2212")) {
					input = input.substring(0, i + 1) + "0" + input.substring(i + 1, input.length());
				}
			}
		}
		// split the input into number and symbol tokens, scanning from the end
		for (int i = input.length() - 1; i > -1; i--) {
			// Scanning from the end, digits and other non-symbol characters extend the pending
			// number by one (f). A symbol first pushes that number and then itself, so "12+3"
			// pushes "3", "+", "12", and "12" ends on top for left-to-right popping.
			if (Validity.isOperator(input.substring(i, i + 1)) || Validity.isOperatorFunction(input.substring(i, i + 1)) || Validity.isConstant(input.substring(i, i + 1)) || Validity.isFunction(input.substring(i, i + 1)) ||  input.charAt(i) == '('  || input.charAt(i) == ')') {
				String g = Character.toString(input.charAt(i));
				// '/' is stored as '÷'.
				if (g.equals("/")) {
					g = "÷";
				}
				// A '+' or '-' directly after E is an exponent sign and stays inside the number
				// instead of becoming a token.
				if (!(input.charAt(i) == '+'  ||  input.charAt(i) == '-')  ||  !(i > 0  &&  input.charAt(i - 1) == 'E')) {
					if (f == 0) {
						file.push(g);
					}
					else {
						// The number text runs from just after the symbol for f characters and
						// must parse; otherwise its last character index is thrown.
						file.push(input.substring(i + 1, f + i + 1));
						if (!Validity.isQuickDouble(input.substring(i + 1, f + i + 1))) {
							throw new Exception(Integer.toString(f + i + 1));
						}
						file.push(g);
					}
					f = 0;
				}
				else {
					f++;
				}
			}
			else if (i == 0) {
				// At index 0 the leading number (1 + f characters) is pushed, since no symbol
				// remains to trigger the push.
				file.push(input.substring(i, i + 1 + f + i));
				if (!Validity.isQuickDouble(input.substring(i, i + 1 + f + i))) {
					throw new Exception(Integer.toString(f + 1));
				}
			}
			else {
				f = f + 1;
			}
		}
		// Second pass: tokens are popped in left-to-right order, constants are expanded, sign
		// tokens are rewritten, and multiplication tokens are inserted between adjacent values.
		// The results go onto newFile.
		StringStack newFile = new StringStack();
		boolean end = false;
		String now = file.pop();
		// A leading '+' becomes "1" followed by a '*' token, so "+x" evaluates as 1*x.
		if (now.equals("+")) {
			now = "1";
			file.push("*");
		}
		while (end == false) {
			// Named constants that are not variables are replaced by the text
			// Constants.returnConstant gives for them.
			if (Validity.isConstant(now)  &&  !Validity.isVariable(now)) {
				now = Constants.returnConstant(now);
			}
			String next = file.pop();
			// After the last token, a trailing '−' is stored as '-' and the pass ends.
			if (next == null) {
				if (now.equals("\u2212")) {
					newFile.push("-");
				}
				else {
					newFile.push(now);
				}
				break;
			}
			// An ASCII '-' token becomes the number "-1" followed by '*', so a unary minus is
			// applied as multiplication by -1.
			if (now.equals("-")) {
				newFile.push("-1");
				now = "*";
			}
			// A '+' after a token that is not a value, variable, ')' or operator function is a
			// unary plus and becomes "1" followed by a '*' token.
			if (!Validity.isQuickDouble(now)  &&  !Validity.isVariable(now)  &&  !now.equals(")")  &&  !Validity.isOperatorFunction(now)  &&  next.equals("+")) {
				next = "1";
				file.push("*");
			}
			// Any remaining '−' is stored as '-'.
			if (now.equals("−")) {
				now = "-";
			}
			// In a sequence such as 30°15’ or 15’30”, no multiplication is inserted between the
			// parts, so the MINUTE and SECOND operator functions can combine them.
			boolean recipdualmod = false;
			if (now.equals("°")  ||  now.equals("’")) {
				if (Validity.isQuickDouble(next)) {
					String after = file.pop();
					if (after != null) {
						if (after.equals("’")  ||  after.equals("”")) {
							recipdualmod = true;
						}
						file.push(after);
					}
				}
			}
			// Between a value-like token and a following number, function, '(', constant or '-', a
			// multiplication token is inserted: "$" when MainActivity.impMult is set, "×"
			// otherwise. next is pushed back so it is still processed on the following step;
			// "2(3)" becomes 2, $, (, 3, ).
			if (MainActivity.impMult == true) {
				if ((Validity.isQuickDouble(now) || Validity.isVariable(now) || Validity.isOperatorFunction(now) || now.equals(")"))  &&  recipdualmod == false) {
					if ((Validity.isQuickDouble(next) || Validity.isFunction(next) || next.equals("(") || Validity.isConstant(next) || next.equals("-"))) {
						file.push(next);
						next = "$";
					}
				}
			}
			else {
				if ((Validity.isQuickDouble(now) || Validity.isVariable(now) || Validity.isOperatorFunction(now) || now.equals(")"))  &&  recipdualmod == false) {
					if ((Validity.isQuickDouble(next) || Validity.isFunction(next) || next.equals("(") || Validity.isConstant(next) || next.equals("-"))) {
						file.push(next);
						next = "×";
					}
				}
			}
			newFile.push(now);
			now = next;
		}
		// newFile pops in reverse push order, so file2[0] holds the rightmost token and the last
		// element the leftmost.
		String[] file2 = new String[newFile.length];
		for (int a = 0; a < file2.length; a++) {
			file2[a] = newFile.pop();
		}
		return file2;
	}
}
