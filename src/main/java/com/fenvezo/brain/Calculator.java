package com.fenvezo.brain;

/**
 * The expression engine of the main and graphing calculators. It holds the expression as the
 * display shows it and evaluates it with the usual precedence: parentheses, then postfix ! and %,
 * then ^ (right to left), then the signs, then *, ÷ and mod, then + and -. A number or a group
 * written straight after another, as in 2π or 3(1+1), is multiplied. Angles are in radians.
 * A malformed expression, or a result that is not a number, throws an ArithmeticException.
 */
public class Calculator {

	private static final String[] FUNCTIONS = { "asin", "acos", "atan", "sin", "cos", "tan", "ln" };

	private String expression = "";

	// the expression being parsed, its position and the value of x
	private String input = null;
	private int position = 0;
	private double xValue = 0;
	private boolean hasXValue = false;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	//evaluates the expression, which must not hold the variable x
	public double evaluate() {
		hasXValue = false;
		return solve();
	}

	//evaluates the expression for the given value of the variable x
	public double evaluate(double x) {
		hasXValue = true;
		xValue = x;
		return solve();
	}

	private double solve() {
		input = expression;
		position = 0;
		if (input.length() == 0) {
			throw new ArithmeticException("Empty expression");
		}
		double result = parseSum();
		// Text left over is a token the grammar does not know, as the ) in 2).
		if (position < input.length()) {
			throw new ArithmeticException("Unexpected " + input.charAt(position));
		}
		if (Double.isNaN(result) || Double.isInfinite(result)) {
			throw new ArithmeticException("Not a number");
		}
		return result;
	}

	private double parseSum() {
		// Read left to right: 8-3-2 gives 3.
		double value = parseProduct();
		while (true) {
			if (take("+")) {
				value += parseProduct();
			} else if (take("-")) {
				value -= parseProduct();
			} else {
				return value;
			}
		}
	}

	private double parseProduct() {
		double value = parseSigned();
		while (true) {
			if (take("*")) {
				value *= parseSigned();
			} else if (take("\u00f7") || take("/")) {
				value /= parseSigned();
			} else if (take("mod")) {
				value %= parseSigned();
			} else if (startsOperand()) {
				value *= parsePower();
			} else {
				return value;
			}
		}
	}

	private double parseSigned() {
		if (take("-")) {
			// Signs sit above powers: -2^2 gives -4, and --2 gives 2.
			return -parseSigned();
		}
		if (take("+")) {
			return parseSigned();
		}
		return parsePower();
	}

	private double parsePower() {
		double base = parsePostfix();
		if (take("^")) {
			// The exponent may carry a sign, and powers group right to left: 2^-1 is 0.5 and 2^3^2
			// is 512.
			return Math.pow(base, parseSigned());
		}
		return base;
	}

	private double parsePostfix() {
		double value = parseOperand();
		while (true) {
			if (take("!")) {
				value = factorial(value);
			} else if (take("%")) {
				// Only its own operand becomes a percent: 200+10% gives 200.1.
				value /= 100;
			} else if (Double.isNaN(value) || Double.isInfinite(value)) {
				// a part that is not a number, as (1÷0) or √(-1), spoils the whole result
				throw new ArithmeticException("Not a number");
			} else {
				return value;
			}
		}
	}

	private double parseOperand() {
		if (take("(")) {
			double value = parseSum();
			if (!take(")")) {
				throw new ArithmeticException("Missing )");
			}
			return value;
		}
		if (take("\u221A")) {
			// √ takes a whole signed power: √4^2 gives 4, and √-4 is NaN and throws in
			// parsePostfix.
			return Math.sqrt(parseSigned());
		}
		for (int i = 0; i < FUNCTIONS.length; i++) {
			if (take(FUNCTIONS[i])) {
				// A function takes a single operand, so the keys append sin( to open a group.
				// Typed as sin2π, it reads as sin(2)·π.
				return applyFunction(FUNCTIONS[i], parseOperand());
			}
		}
		if (take("\u03C0")) {
			return Math.PI;
		}
		if (take("e")) {
			return Math.E;
		}
		if (take("x")) {
			if (!hasXValue) {
				throw new ArithmeticException("No value for x");
			}
			return xValue;
		}
		return parseNumber();
	}

	private double parseNumber() {
		int start = position;
		boolean hasDot = false;
		while (position < input.length()) {
			char c = input.charAt(position);
			if (c == '.' && !hasDot) {
				hasDot = true;
			} else if (c < '0' || c > '9') {
				break;
			}
			position++;
		}
		// A lone dot fails; 5. and .5 are read as numbers.
		if (position == start || (position == start + 1 && hasDot)) {
			throw new ArithmeticException("Number expected");
		}
		// a second dot, as in 1.2.3, is not read as another number
		if (position < input.length() && input.charAt(position) == '.') {
			throw new ArithmeticException("Malformed number");
		}
		return Double.parseDouble(input.substring(start, position));
	}

	private static double applyFunction(String function, double value) {
		if (function.equals("sin")) {
			return Math.sin(value);
		} else if (function.equals("cos")) {
			return Math.cos(value);
		} else if (function.equals("tan")) {
			return Math.tan(value);
		} else if (function.equals("asin")) {
			return Math.asin(value);
		} else if (function.equals("acos")) {
			return Math.acos(value);
		} else if (function.equals("atan")) {
			return Math.atan(value);
		}
		// ln is the only name left in FUNCTIONS.
		return Math.log(value);
	}

	private static double factorial(double value) {
		// 0! and 1! give 1, as the loop does not run.
		if (value < 0 || value != Math.floor(value)) {
			throw new ArithmeticException("Factorial of " + value);
		}
		double result = 1;
		// Stops once the product overflows: 170! is finite, 171! is infinite and solve then
		// throws.
		for (int i = 2; i <= value && !Double.isInfinite(result); i++) {
			result *= i;
		}
		return result;
	}

	//whether an operand starts here, to be multiplied with the one before it
	private boolean startsOperand() {
		if (position >= input.length() || input.startsWith("mod", position)) {
			return false;
		}
		char c = input.charAt(position);
		// The letters s, c, t, a and l start the names in FUNCTIONS. A new function name with
		// another first letter must be added here, or it is not multiplied implicitly.
		return (c >= '0' && c <= '9') || c == '.' || c == '(' || c == '\u221A' || c == '\u03C0'
				|| c == 'e' || c == 'x' || c == 's' || c == 'c' || c == 't' || c == 'a' || c == 'l';
	}

	private boolean take(String token) {
		// Matches by prefix only; the order of the checks in the callers decides which token wins.
		if (input.startsWith(token, position)) {
			position += token.length();
			return true;
		}
		return false;
	}
}
