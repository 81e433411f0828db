/*
 * Evaluates calculator expressions over complex numbers in two passes. equationToStack strips
 * spacer characters and checks each adjacent pair of characters and the bracket balance. On
 * failure it throws an Exception whose message is an error key or a character index as text. It
 * then splits the text into tokens, expands the previous answer and constants, and inserts
 * implicit multiplication and unary-sign tokens. calculateStack takes that token stack left to
 * right with a value stack and an operator stack, reducing by precedence, recursing into each
 * bracketed group and calling operatorFunction for single-operand postfix operators.
 */
package zaltara.graphiccalculator;

public class ComplexCalculationAlgorithm {
	/**
	 * Only the exact empty string short-circuits to zero; text made only of spacers still goes
	 * through equationToStack, which turns it into "0". answer is the text substituted for the
	 * previous-answer token.
	 */
	public static Complex calculateString(String equationInput,String answer) throws Exception{
		if (equationInput.equals("")){
			return new Complex(0);
		}
		StringStack stack=equationToStack(equationInput,answer);
		return calculateStack(stack);
	}

	public static Complex calculateStack(StringStack equation) throws Exception{
		ComplexStack stack = new ComplexStack();
		StringStack operators = new StringStack();
		String x = equation.pop();
		// A leading "-" is subtraction with nothing on its left, so "0" is placed in front: - 5
		// becomes 0 - 5. Bracket contents pass through here too, because they are evaluated by a
		// recursive call.
		if (x.equals("-")) {
			equation.push(x);
			equation.push("0");
		} else {
		equation.push(x);
		}
		// Each pass pops one token and also, speculatively, the top pending operator; every branch
		// that does not consume that operator must push it back.
		while (true) {
			x = equation.pop();
			String popped = operators.pop();
			// Input and pending operators are both exhausted, so the single remaining value is the
			// result.
			if (x == null && popped==null) {
				return stack.pop();
			}
			// At the end of input, pending operators are reduced one per pass, top first. This
			// only gives the right order because a waiting operator always sits above any looser
			// one.
			if (x == null) {
				Complex number2 = stack.pop();
				Complex number1 = stack.pop();
				if (popped.equals("*")) {
					stack.push(Complex.multiply(number1, number2));
				}
				if (popped.equals("\u00D7")) {
					stack.push(Complex.multiply(number1, number2));
				}
				if (popped.equals("$")) {
					stack.push(Complex.multiply(number1, number2));
				}
				if (popped.equals("^")) {
					// 0^0 is reported as NaN; a real exponent goes to Complex.power and a non-real
					// one to Complex.complexPower.
					if (number1.real==0&&number1.imaginary==0&&number2.real==0&&number2.imaginary==0){
						stack.push(Double.NaN);
					}else{
						if (number2.imaginary==0){
							stack.push(Complex.power(number1, number2.real));
						}else{
							stack.push(Complex.complexPower(number1, number2));
						}
					}
				}
				if (popped.equals("\u2220")) {
					stack.push(Complex.polar(number1,number2));
				}
				if (popped.equals("\u00F7")) {
					stack.push(Complex.divide(number1, number2));
				}
				if (popped.equals("+")) {
					stack.push(Complex.add(number1, number2));
				}
				if (popped.equals("-")) {
					stack.push(Complex.subtract(number1, number2));
				}
				if (popped.equals("P")) {
					if (number1.imaginary!=0.0||number2.imaginary!=0.0){
						stack.push(Double.NaN);
					}else{
						stack.push(Functions.nPr(number1.real, number2.real));
					}
				}
				if (popped.equals("\uE8A1")) {
					if (number1.imaginary!=0.0||number2.imaginary!=0.0){
						stack.push(Double.NaN);
					}else{
						stack.push(Functions.nCr(number1.real, number2.real));
					}
				}
				// Peek at the new top value; a NaN ends the whole evaluation.
				number1 = stack.pop();
				if (Double.isNaN(number1.real)||Double.isNaN(number1.imaginary)) {
					return new Complex(Double.NaN);
				}else{
					stack.push(number1);
				}
				continue;
			}
			if (Validity.isOperatorFunction(x) || Validity.isOperator(x)||x.equals("\u2220")) {
				// With nothing pending, a binary operator simply waits. A postfix operator
				// function never waits and is applied at once below.
				if (popped == null && !Validity.isOperatorFunction(x)) {
					operators.push(x);
				} else {
					if (Validity.isOperatorFunction(x)) {
						if (popped==null) {
							operatorFunction(x,stack,stack.pop());
						} else {
							if (popped.equals("*")) {
								Complex number2 = stack.pop();
								operatorFunction(x,stack,Complex.multiply(stack.pop(), number2));
							}else{
								operatorFunction(x,stack,stack.pop());
								operators.push(popped);
							}
						}
					}
					if (x.equals("*")){
						if (popped.equals("*")){
							//if 'x' is higher in BODMAS, then '*' must be pushed on, so everything from the beginning of the '*'s is evaluated
							Complex number2 = stack.pop();
							stack.push(Complex.multiply(stack.pop(), number2));
							equation.push(x);
						}
						if (popped.equals("\u2220")||popped.equals("\u00F7")||popped.equals("\u00D7")||popped.equals("$")||popped.equals("+")||popped.equals("-")||popped.equals("^")||popped.equals("\uE8A1")||popped.equals("P")){
							operators.push(popped);
							operators.push(x);
						}
					}
					// This block and the ones after it share a pattern. If popped binds at least
					// as tightly as x, it is reduced on the top two values and x is pushed back
					// onto equation to meet the next pending operator. If popped binds more
					// loosely, both are pushed, popped first, so x is reduced before it.
					if (x.equals("\u2220")){
						if (popped.equals("*")||popped.equals("\u2220")){
							Complex number2 = stack.pop();
							Complex number1 = stack.pop();
							if (popped.equals("\u2220")){
								stack.push(Complex.polar(number1,number2));
							}
							if (popped.equals("*")) {
								stack.push(Complex.multiply(number1, number2));
							}
							equation.push(x);
						}
						if (popped.equals("\u00F7")||popped.equals("\u00D7")||popped.equals("$")||popped.equals("+")||popped.equals("-")||popped.equals("^")||popped.equals("\uE8A1")||popped.equals("P")){
							operators.push(popped);
							operators.push(x);
						}
					}
					if (x.equals("\uE8A1")||x.equals("P")){
						//push these onto stack if 'popped' is a lower precedence, evaluate stack if higher precedence (same precedence is pushed onto stack so it is evaluated left to right)
						if (popped.equals("\u2220")||popped.equals("*")||popped.equals("\uE8A1")||popped.equals("P")){
							Complex number2 = stack.pop();
							Complex number1 = stack.pop();
							if (popped.equals("\u2220")){
								stack.push(Complex.polar(number1,number2));
							}
							if (popped.equals("*")) {
								stack.push(Complex.multiply(number1, number2));
							}
							if (popped.equals("P")) {
								if (number1.imaginary!=0.0||number2.imaginary!=0.0){
									stack.push(Double.NaN);
								}else{
									stack.push(Functions.nPr(number1.real, number2.real));
								}
							}
							if (popped.equals("\uE8A1")) {
								if (number1.imaginary!=0.0||number2.imaginary!=0.0){
									stack.push(Double.NaN);
								}else{
									stack.push(Functions.nCr(number1.real, number2.real));
								}
							}
							equation.push(x);
						}
						if (popped.equals("\u00F7")||popped.equals("\u00D7")||popped.equals("$")||popped.equals("+")||popped.equals("-")||popped.equals("^")){
							operators.push(popped);
							operators.push(x);
						}
					}
					if (x.equals("^")){
						// A pending "^" is reduced before a new "^", so a ^ b ^ c evaluates as
						// (a^b)^c.
						if (popped.equals("\u2220")||popped.equals("^")||popped.equals("*")||popped.equals("\uE8A1")||popped.equals("P")){
							Complex number2 = stack.pop();
							Complex number1 = stack.pop();
							if (popped.equals("\u2220")){
								stack.push(Complex.polar(number1,number2));
							}
							if (popped.equals("^")) {
								if (number1.real==0&&number1.imaginary==0&&number2.real==0&&number2.imaginary==0){
									stack.push(Double.NaN);
								}else{
									if (number2.imaginary==0){
										stack.push(Complex.power(number1, number2.real));
									}else{
										stack.push(Complex.complexPower(number1, number2));
									}
								}
							}
							if (popped.equals("*")) {
								stack.push(Complex.multiply(number1, number2));
							}
							if (popped.equals("P")) {
								if (number1.imaginary!=0.0||number2.imaginary!=0.0){
									stack.push(Double.NaN);
								}else{
									stack.push(Functions.nPr(number1.real, number2.real));
								}
							}
							if (popped.equals("\uE8A1")) {
								if (number1.imaginary!=0.0||number2.imaginary!=0.0){
									stack.push(Double.NaN);
								}else{
									stack.push(Functions.nCr(number1.real, number2.real));
								}
							}
							equation.push(x);
						}
						if (popped.equals("\u00F7")||popped.equals("\u00D7")||popped.equals("$")||popped.equals("+")||popped.equals("-")){
							operators.push(popped);
							operators.push(x);
						}
					}
					if (x.equals("$")){
						if (popped.equals("\u2220")||popped.equals("$")||popped.equals("^")||popped.equals("*")||popped.equals("\uE8A1")||popped.equals("P")){
							Complex number2 = stack.pop();
							Complex number1 = stack.pop();
							if (popped.equals("\u2220")){
								stack.push(Complex.polar(number1,number2));
							}
							if (popped.equals("^")) {
								if (number1.real==0&&number1.imaginary==0&&number2.real==0&&number2.imaginary==0){
									stack.push(Double.NaN);
								}else{
									if (number2.imaginary==0){
										stack.push(Complex.power(number1, number2.real));
									}else{
										stack.push(Complex.complexPower(number1, number2));
									}
								}
							}
							if (popped.equals("$")) {
								stack.push(Complex.multiply(number1, number2));
							}
							if (popped.equals("*")) {
								stack.push(Complex.multiply(number1, number2));
							}
							if (popped.equals("P")) {
								if (number1.imaginary!=0.0||number2.imaginary!=0.0){
									stack.push(Double.NaN);
								}else{
									stack.push(Functions.nPr(number1.real, number2.real));
								}
							}
							if (popped.equals("\uE8A1")) {
								if (number1.imaginary!=0.0||number2.imaginary!=0.0){
									stack.push(Double.NaN);
								}else{
									stack.push(Functions.nCr(number1.real, number2.real));
								}
							}
							equation.push(x);
						}
						if (popped.equals("\u00F7")||popped.equals("\u00D7")||popped.equals("+")||popped.equals("-")){
							operators.push(popped);
							operators.push(x);
						}
					}
					if (x.equals("\u00F7")||x.equals("\u00D7")){
						if (popped.equals("\u2220")||popped.equals("\u00F7")||popped.equals("\u00D7")||popped.equals("$")||popped.equals("^")||popped.equals("*")||popped.equals("\uE8A1")||popped.equals("P")){
							Complex number2 = stack.pop();
							Complex number1 = stack.pop();
							if (popped.equals("\u2220")){
								stack.push(Complex.polar(number1,number2));
							}
							if (popped.equals("^")) {
								if (number1.real==0&&number1.imaginary==0&&number2.real==0&&number2.imaginary==0){
									stack.push(Double.NaN);
								}else{
									if (number2.imaginary==0){
										stack.push(Complex.power(number1, number2.real));
									}else{
										stack.push(Complex.complexPower(number1, number2));
									}
								}
							}
							if (popped.equals("\u00F7")) {
								stack.push(Complex.divide(number1, number2));
							}
							if (popped.equals("\u00D7")) {
								stack.push(Complex.multiply(number1, number2));
							}
							if (popped.equals("*")) {
								stack.push(Complex.multiply(number1, number2));
							}
							if (popped.equals("$")) {
								stack.push(Complex.multiply(number1, number2));
							}
							if (popped.equals("P")) {
								if (number1.imaginary!=0.0||number2.imaginary!=0.0){
									stack.push(Double.NaN);
								}else{
									stack.push(Functions.nPr(number1.real, number2.real));
								}
							}
							if (popped.equals("\uE8A1")) {
								if (number1.imaginary!=0.0||number2.imaginary!=0.0){
									stack.push(Double.NaN);
								}else{
									stack.push(Functions.nCr(number1.real, number2.real));
								}
							}
							equation.push(x);
						}
						if (popped.equals("+")||popped.equals("-")){
							operators.push(popped);
							operators.push(x);
						}
					}
					// "+" and "-" are the loosest, so whatever is pending is reduced first. popped
					// is not null here, since a binary operator with nothing pending was pushed by
					// the first branch.
					if (x.equals("+")||x.equals("-")){
						Complex number2 = stack.pop();
						Complex number1 = stack.pop();
						if (popped.equals("\u2220")){
							stack.push(Complex.polar(number1,number2));
						}
						if (popped.equals("^")) {
							if (number1.real==0&&number1.imaginary==0&&number2.real==0&&number2.imaginary==0){
								stack.push(Double.NaN);
							}else{
								if (number2.imaginary==0){
									stack.push(Complex.power(number1, number2.real));
								}else{
									stack.push(Complex.complexPower(number1, number2));
								}
							}
						}
						if (popped.equals("\u00F7")) {
							stack.push(Complex.divide(number1, number2));
						}
						if (popped.equals("\u00D7")) {
							stack.push(Complex.multiply(number1, number2));
						}
						if (popped.equals("*")) {
							stack.push(Complex.multiply(number1, number2));
						}
						if (popped.equals("$")) {
							stack.push(Complex.multiply(number1, number2));
						}
						if (popped.equals("+")) {
							stack.push(Complex.add(number1, number2));
						}
						if (popped.equals("-")) {
							stack.push(Complex.subtract(number1, number2));
						}
						if (popped.equals("P")) {
							if (number1.imaginary!=0.0||number2.imaginary!=0.0){
								stack.push(Double.NaN);
							}else{
								stack.push(Functions.nPr(number1.real, number2.real));
							}
						}
						if (popped.equals("\uE8A1")) {
							if (number1.imaginary!=0.0||number2.imaginary!=0.0){
								stack.push(Double.NaN);
							}else{
								stack.push(Functions.nCr(number1.real, number2.real));
							}
						}
						equation.push(x);
					}
					
				}
				// After any operator step, a NaN on top ends the evaluation.
				Complex checkNumber = stack.pop();
				if (Double.isNaN(checkNumber.real)||Double.isNaN(checkNumber.imaginary)){
					return new Complex(Double.NaN);
				}
				stack.push(checkNumber);
			} else if (x.equals("(")||Validity.isFunction(x)) {
				operators.push(popped);
				StringStack answerStack = new StringStack();
				StringStack temp = new StringStack();
				if (Validity.isFunction(x)==true) {
					// Validation requires "(" right after a function character, so it is discarded
					// here and depth starts at 1 as for a plain bracket.
					equation.pop();//pops (
				}
				int bracketDepth=1;
				String bracketToken;
				while (true){
					bracketToken=equation.pop();
					// The matching ")" ends the loop before being collected, while inner brackets
					// are kept for the recursive call.
					if (bracketToken.equals(")")){
						bracketDepth-=1;
					}
					if (bracketToken.equals("(")){
						bracketDepth+=1;
					}
					if (bracketDepth==0){
						break;
					}
					temp.push(bracketToken);
				}
				while (true) {
					bracketToken = temp.pop();
					if (bracketToken == null) {
						break;
					}
					answerStack.push(bracketToken);
				}
				Complex answerNumber=calculateStack(answerStack);
				//do trigonometric and general functions
				if (Validity.isinversereciptrigorhyp(x)){
					answerNumber=Complex.divide(new Complex(1),answerNumber);
				}
				if (x.equals("\u221A")){
					answerNumber=Complex.power(answerNumber, 0.5);
				}
				if (x.equals("\uE8AB")){
					answerNumber=Complex.power(answerNumber, (double)1/3);
				}
				if (x.equals("\uE8AC")){
					answerNumber=Complex.power(answerNumber, (double)1/4);
				}
				if (x.equals("\uE8AD")){
					answerNumber=Complex.power(answerNumber, (double)1/5);
				}
				if (x.equals("\uE8AE")){
					answerNumber=Complex.power(answerNumber, (double)1/6);
				}
				if (x.equals("\uE8AF")){
					answerNumber=Complex.power(answerNumber, (double)1/7);
				}
				if (x.equals("\uE8B0")){
					answerNumber=Complex.power(answerNumber, (double)1/8);
				}
				if (x.equals("\uE8B1")){
					answerNumber=Complex.power(answerNumber, (double)1/9);
				}
				if (x.equals("\uE874")||x.equals("\uE884")){
					answerNumber=Complex.sin(answerNumber);
				}
				if (x.equals("\uE876")||x.equals("\uE886")){
					answerNumber=Complex.tan(answerNumber);
				}
				if (x.equals("\uE875")||x.equals("\uE885")){
					answerNumber=Complex.cos(answerNumber);
				}
				if (x.equals("\uE878")||x.equals("\uE888")){
					answerNumber=Complex.arccos(answerNumber);
				}
				if (x.equals("\uE877")||x.equals("\uE887")){
					answerNumber=Complex.arcsin(answerNumber);
				}
				if (x.equals("\uE879")||x.equals("\uE889")){
					answerNumber=Complex.arctan(answerNumber);
				}
				if (x.equals("\uE87A")||x.equals("\uE88A")){
					answerNumber=Complex.sinh(answerNumber);
				}
				if (x.equals("\uE87B")||x.equals("\uE88B")){
					answerNumber=Complex.cosh(answerNumber);
				}
				if (x.equals("\uE87C")||x.equals("\uE88C")){
					answerNumber=Complex.tanh(answerNumber);
				}
				if (x.equals("\uE87D")||x.equals("\uE88D")){
					answerNumber=Complex.arcsinh(answerNumber);
				}
				if (x.equals("\uE87E")||x.equals("\uE88E")){
					answerNumber=Complex.arccosh(answerNumber);
				}
				if (x.equals("\uE87F")||x.equals("\uE88F")){
					answerNumber=Complex.arctanh(answerNumber);
				}
				if (x.equals("\uE880")){
					answerNumber=Complex.ln(answerNumber);
				}
				if (x.equals("\uE881")){
					answerNumber=Complex.logn(answerNumber,10);
				}
				if (x.equals("\uE8B2")){
					answerNumber=Complex.logn(answerNumber,2);
				}
				if (x.equals("\uE8B3")){
					answerNumber=Complex.logn(answerNumber,3);
				}
				if (x.equals("\uE8B4")){
					answerNumber=Complex.logn(answerNumber,4);
				}
				if (x.equals("\uE8B5")){
					answerNumber=Complex.logn(answerNumber,5);
				}
				if (x.equals("\uE8B6")){
					answerNumber=Complex.logn(answerNumber,6);
				}
				if (x.equals("\uE8B7")){
					answerNumber=Complex.logn(answerNumber,7);
				}
				if (x.equals("\uE8B8")){
					answerNumber=Complex.logn(answerNumber,8);
				}
				if (x.equals("\uE8B9")){
					answerNumber=Complex.logn(answerNumber,9);
				}
				if (x.equals("Γ")){
					answerNumber=Complex.gamma(answerNumber);
				}
				if (x.equals("\uE883")){
					answerNumber=Complex.abs(answerNumber);
				}
				if (x.equals("\uE8A5")){
					answerNumber=Complex.arg(answerNumber);
				}
				if (x.equals("\uE8A6")){
					answerNumber=Complex.conjugate(answerNumber);
				}
				if (x.equals("\uE91E")){
					answerNumber=Complex.Re(answerNumber);
				}
				if (x.equals("\uE91F")){
					answerNumber=Complex.Im(answerNumber);
				}
				// For tokens accepted by Validity.isreciptrigorhyp, the function's result is
				// inverted, giving 1/f(argument).
				if (Validity.isreciptrigorhyp(x)){
					answerNumber=Complex.divide(new Complex(1),answerNumber);
				}
				// A NaN result ends the evaluation; otherwise the value waits on the value stack
				// like any number.
				if (Double.isNaN(answerNumber.real)||Double.isNaN(answerNumber.imaginary)){
					return new Complex(Double.NaN);
				} else {
					stack.push(answerNumber);
				}
			} else if (x.equals("\uE8A7")) {
				operators.push(popped);
				stack.push(new Complex(0,1));
			} else if (Double.isNaN(Double.parseDouble(x))) {
				operators.push(popped);
				return new Complex(Double.NaN);
			} else {
				operators.push(popped);
				stack.push(Double.parseDouble(x));
			}
		}
	}
	
	public static StringStack equationToStack(String inputEquation,String answer) throws Exception{
		//removes spacers
		String equation = inputEquation;
		int x=0;
		// x only advances when nothing was removed, so a run of spacers is removed completely.
		while (x<equation.length()){
			if (Validity.isSpacer(equation.substring(x,x+1))){
				equation = equation.substring(0,x)+equation.substring(x+1,equation.length());
			}else{
				x++;
			}
		}
		StringStack stack = new StringStack();
		//checks for input errors
		if (equation.length()>0){
			if ((equation.substring(0,1).equals("\u2220")||Validity.isOperatorFunction(equation.substring(0,1))||Validity.isOperator(equation.substring(0, 1)))&&equation.charAt(0)!='+'&&equation.charAt(0)!='-'&&equation.charAt(0)!='\u2212'){
				throw new Exception("0");
			}else{
				if (equation.charAt(0)==')'){
					throw new Exception("unopenedbracket");
				}else if (equation.charAt(0)==','){
					equation = "."+equation.substring(1,equation.length());
				}
			}
		}else{
			// Input made only of spacers evaluates as 0.
			equation="0";
		}
		//checks for bracket errors
		int unclosedBrackets=0;
		if (equation.charAt(0)=='('){
			unclosedBrackets=1;
		}
		for (x=0;x<equation.length()-1;x++){
			if (equation.charAt(x+1)==','){
				equation = equation.substring(0, x+1)+"."+equation.substring(x+2, equation.length());
			}
			String thisChar = equation.substring(x, x+1);
			String nextChar = equation.substring(x+1, x+2);
			if (nextChar.equals(")")){
				unclosedBrackets--;
			}
			if (nextChar.equals("(")){
				unclosedBrackets++;
			}
			if (thisChar.equals("E")&&nextChar.equals("\u2212")){
				equation=equation.substring(0,x+1)+"-"+equation.substring(x+2,equation.length());
				nextChar="-";
			}
			if ((Validity.isOperator(thisChar)||thisChar.equals("\u2220"))&&!nextChar.equals("\uE8A7")&&!(Validity.isDigit(nextChar))&&!(Validity.isFunction(nextChar))&&!(nextChar.equals("("))&&!(Validity.isConstant(nextChar))&&!nextChar.equals("+")&&!nextChar.equals("-")){
				throw new Exception(Integer.toString(x+1));
			}else if ((Validity.isDigit(thisChar)||thisChar.equals("\uE8A7"))&&!nextChar.equals("\uE8A7")&&!(Validity.isFunction(nextChar))&&!(Validity.isDigit(nextChar))&&!(nextChar.equals(";"))&&!Validity.isOperator(nextChar)&&!nextChar.equals("\u2220")&&!Validity.isOperatorFunction(nextChar)&&!Validity.isBracket(nextChar)&&!Validity.isConstant(nextChar)&&!nextChar.equals("E")){
				throw new Exception(Integer.toString(x+1));
			}else if (thisChar.equals("E")&&((nextChar.equals("."))||(!Validity.isDigit(nextChar)&&!nextChar.equals("+")&&!nextChar.equals("-")))){
				throw new Exception(Integer.toString(x+1));
			}else if (Validity.isFunction(thisChar)&&!nextChar.equals("(")){
				throw new Exception(Integer.toString(x+1));
			}else if (Validity.isOperatorFunction(thisChar)&&!Validity.isConversion(thisChar)&&!Validity.isConversion(nextChar)&&!(Validity.isFunction(nextChar))&&!(Validity.isOperator(nextChar))&&!Validity.isBracket(nextChar)&&!nextChar.equals(";")&&!(Validity.isConstant(nextChar))&&!(Validity.isDigit(nextChar))){
				throw new Exception(Integer.toString(x+1));					
			}else if (Validity.isConversion(thisChar)&&!Validity.isOperatorFunction(nextChar)&&!(Validity.isFunction(nextChar))&&!(Validity.isOperator(nextChar))&&!Validity.isBracket(nextChar)&&!nextChar.equals(";")&&!(Validity.isConstant(nextChar))&&!(Validity.isDigit(nextChar))){
				throw new Exception(Integer.toString(x+1));					
			}else if (thisChar.equals("(")&&!nextChar.equals("\uE8A7")&&!nextChar.equals("-")&&!nextChar.equals("\u2212")&&!nextChar.equals("+")&&!(Validity.isDigit(nextChar))&&!(Validity.isFunction(nextChar))&&!(nextChar.equals("("))&&!(Validity.isConstant(nextChar))){
				throw new Exception(Integer.toString(x+1));					
			}else if (thisChar.equals(")")&&!nextChar.equals("\uE8A7")&&!(Validity.isFunction(nextChar))&&!(Validity.isOperator(nextChar))&&!nextChar.equals("\u2220")&&!Validity.isOperatorFunction(nextChar)&&!Validity.isBracket(nextChar)&&!nextChar.equals(";")&&!(Validity.isDigit(nextChar))&&!(Validity.isConstant(nextChar))){
					throw new Exception(Integer.toString(x+1));			
			}else if (Validity.isConstant(thisChar)&&!nextChar.equals("\uE8A7")&&!(Validity.isFunction(nextChar))&&!(Validity.isDigit(nextChar))&&!(Validity.isConstant(nextChar))&&!(Validity.isOperator(nextChar))&&!nextChar.equals("\u2220")&&!Validity.isOperatorFunction(nextChar)&&!Validity.isBracket(nextChar)&&!nextChar.equals(";")){
				throw new Exception(Integer.toString(x+1));					
			}
			// A ")" before its "(" is reported as soon as the count drops below zero.
			if (unclosedBrackets<0){
				throw new Exception("unopenedbracket");
			}
		}
		if (unclosedBrackets>0){
			throw new Exception("unclosedbracket");
		}
	
		//pushes numbers onto stack
		int thisNumberSize=0;
		// Tokenizes right to left. Number characters are counted in thisNumberSize; on reaching a
		// symbol character, the run to its right is pushed before the symbol, so the leftmost
		// token ends on top.
		x=equation.length()-1;
		while (x>-1){
			if (equation.substring(x,x+1).equals("\u2220")
			||  equation.substring(x,x+1).equals("\uE8A7")
			||	Validity.isOperator(equation.substring(x,x+1))
			||	Validity.isOperatorFunction(equation.substring(x,x+1))
			||	Validity.isConstant(equation.substring(x,x+1))
			||	Validity.isFunction(equation.substring(x,x+1))
			||  equation.charAt(x)=='('
			||  equation.charAt(x)==')'
			||  equation.charAt(x)==';'){
				
				String thisChar = Character.toString(equation.charAt(x));
				if (thisChar.equals("/")){
					thisChar="\u00F7";
				}

				//catches exponents
				if ((equation.charAt(x)=='+'||equation.charAt(x)=='-')&&x>0){
					if (equation.charAt(x-1)=='E'){
						x--;
						thisNumberSize++;
						continue;
					}
				}
				if (thisNumberSize==0){
					stack.push(thisChar);
				}else{
					stack.push(equation.substring(x+1,x+thisNumberSize+1));
					// Each number must pass Validity.isQuickDouble; the error index given is the
					// one just after the number's last character.
					if (Validity.isQuickDouble(equation.substring(x+1, x+thisNumberSize+1))==false){
						throw new Exception(Integer.toString(x+thisNumberSize+1));
					}
					stack.push(thisChar);
				}
				thisNumberSize=0;
				x--;
			} else {
				//a number at the start of the equation
				if (x==0){
					// Reaching index 0 inside a run pushes the whole run, index 0 included.
					stack.push(equation.substring(x,x+thisNumberSize+1));
					if (Validity.isQuickDouble(equation.substring(x,x+thisNumberSize+1))==false){
						throw new Exception(Integer.toString(thisNumberSize+1));
					}
					x--;
					continue;
				}
				thisNumberSize++;
				x--;
			}
		}
		
		//a leading "+" becomes "1*", a "-" becomes "-1*"
		StringStack outputStack = new StringStack();
		// Second pass: tokens are popped leftmost first into outputStack. token holds the current
		// one and thisNumber is the next, so pairs can be rewritten and an inserted operator is
		// handled on the following pass.
		String token=stack.pop();
		if (token.equals("+")){
			stack.push("*");
			token="1";
		}
		String thisNumber;
		while (token!=null){
			if (token.equals("\uE882")||Validity.isConstant(token)){
				if (token.equals("\uE882")){
					if ((Validity.isQuickDouble(answer))==false&&(answer.substring(0,1).equals("("))==false){
						throw new Exception ("answernotvalidformode");
					}
					token=answer;
				}
				if (Validity.isConstant(token)){
					token=Constants.returnConstant(token);
				}
				if (Validity.isQuickDouble(token)==false){
					//breaks up values written as (a;b)
					int tempCount=1;
					outputStack.push("(");
					while (tempCount<token.length()-1){
						if (token.substring(tempCount,tempCount+1).equals(";")){
							outputStack.push(token.substring(1,tempCount));
							outputStack.push("+");
							outputStack.push(token.substring(tempCount+1,token.length()-1));
							outputStack.push("\u00D7");
							outputStack.push("\uE8A7");
							token=")";
							break;
						}
						tempCount++;
					}
				}
			}
			thisNumber=stack.pop();
			if (thisNumber==null){
				if (token.equals("\u2212")){
					token="-";
				}
				outputStack.push(token);
				break;
			}
			if (token.equals("-")){
				outputStack.push("-1");
				token="*";
			}
			if ((Validity.isQuickDouble(token)==false)&&(token.equals(")")==false)&&(token.equals("\uE8A7")==false)&&(Validity.isOperatorFunction(token)==false)){
				if (thisNumber.equals("+")){
					stack.push("*");
					thisNumber="1";
				}
			}
			if (token.equals("\u2212")){
				token="-";
			}
			boolean checkForDoubleQuotes=false;
			if ((token.equals("\u00B0")||token.equals("\u2019"))&&Validity.isQuickDouble(thisNumber)){
				String nextChar=stack.pop();
				if (nextChar!=null){
					if (nextChar.equals("\u2019")||nextChar.equals("\u201D")){
						checkForDoubleQuotes=true;
					}
					stack.push(nextChar);
				}
			}
			if (MainActivity.impMult==false){
				if ((token.equals("\uE8A7")||Validity.isQuickDouble(token)||Validity.isOperatorFunction(token)||token.equals(")"))&&checkForDoubleQuotes==false&&(thisNumber.equals("\uE8A7")||Validity.isQuickDouble(thisNumber)||Validity.isFunction(thisNumber)||(thisNumber.equals("("))||Validity.isConstant(thisNumber)||(thisNumber.equals("-")))){
					stack.push(thisNumber);
					thisNumber="\u00D7";
				}

			}else{
				if ((token.equals("\uE8A7")||Validity.isQuickDouble(token)||Validity.isOperatorFunction(token)||token.equals(")"))&&checkForDoubleQuotes==false&&(thisNumber.equals("\uE8A7")||Validity.isQuickDouble(thisNumber)||Validity.isFunction(thisNumber)||(thisNumber.equals("("))||Validity.isConstant(thisNumber)||(thisNumber.equals("-")))){
					stack.push(thisNumber);
					thisNumber="$";
				}
			}
			outputStack.push(token);
			token=thisNumber;
		}
		//switches stack order
		while (true){
			thisNumber = outputStack.pop();
			if (thisNumber==null){
				break;
			}
			stack.push(thisNumber);
		}
		return stack;
	}

	private static void operatorFunction(String operator, ComplexStack stack,Complex number) throws Exception{
		if (Validity.isConversion(operator)){
			if (number.imaginary!=0){
				throw new Exception("matherror");
			}
			stack.push(new Complex(Conversion.conversion(operator, number.real),0));
		}
		if (operator.equals("\uE8AA")){
			stack.push(Complex.divide(new Complex(1), number));
		}
		if (operator.equals("\uE924")){
			stack.push(Complex.divide(new Complex(1), Complex.multiply(number, number)));
		}
		//powers and numbers that must go in until they stop coming in
		if (operator.equals("\u00B2")){
			stack.push(Complex.multiply(number, number));
		}
		// An integer real uses Functions.factorial and anything else uses gamma(n+1), so 5! comes
		// from factorial(5) and 0.5! from gamma(1.5).
		if (operator.equals("!")){
			if ((number.real%1)==0&&number.imaginary==0){
				stack.push(Functions.factorial(number.real));
			}else{
				stack.push(Complex.gamma(Complex.add(number, new Complex(1,0))));
			}
		}
		if (operator.equals("\u00B3")){
			stack.push(Complex.power(number, 3.0));
		}
		if (operator.equals("\u2074")){
			stack.push(Complex.power(number, 4.0));
		}
		if (operator.equals("\u2075")){
			stack.push(Complex.power(number, 5.0));
		}
		if (operator.equals("\u2076")){
			stack.push(Complex.power(number, 6.0));
		}
		if (operator.equals("\u2077")){
			stack.push(Complex.power(number, 7.0));
		}
		if (operator.equals("\u2078")){
			stack.push(Complex.power(number, 8.0));
		}
		if (operator.equals("\u2079")){
			stack.push(Complex.power(number, 9.0));
		}
		if (operator.equals("\u00B0")){
			if (number.imaginary!=0){
				throw new Exception("matherror");
			}
			stack.push((number.real*Math.PI/180));
		}
		if (operator.equals("\uE8E1")){
			if (number.imaginary!=0){
				throw new Exception("matherror");
			}
			stack.push(number);
		}
		if (operator.equals("\uE8E0")){
			if (number.imaginary!=0){
				throw new Exception("matherror");
			}
			stack.push(number.real*Math.PI/200);
		}
		// Minutes add number/60 degrees, in radians, to the real part of the value below, moving
		// away from zero for negative values. So 30°15’ gives 30.25π/180. If reading that value
		// throws, 0 is used.
		if (operator.equals("\u2019")){
			double adder=(number.real/60)*Math.PI/180;
			double finalResult=0;
			try{
				finalResult = stack.pop().real;
			}catch(Exception e){
				
			}
			if (finalResult>=0){
				finalResult+=adder;
			}else{
				finalResult-=adder;
			}
			stack.push(finalResult);
		}
		// Seconds work the same way with number/3600.
		if (operator.equals("\u201D")){
			double adder=(number.real/3600)*Math.PI/180;
			double finalResult=0;
			try{
				finalResult = stack.pop().real;
			}catch(Exception e){
				
			}
			if (finalResult>=0){
				finalResult+=adder;
			}else{
				finalResult-=adder;
			}
			stack.push(finalResult);
		}
	}
}
