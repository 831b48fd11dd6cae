package com.fenvezo.brain;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

/**
 * Binds the keypad of the main calculator (page 5) and of the graphing page (page 6). Every key
 * edits the expression held by the calculator and shows it in the input area. On the main page the
 * expression and the result are also kept in DataUtility, so they are saved and shown again.
 */
public class MainKeyPadInputManager {

	/**
	 * Only the page with this id has a result area and keeps its input in DataUtility.
	 */
	private static final short MAIN_PAGE = 5;
	private static final int HISTORY_SIZE = 50;
	private static final String ERROR_TEXT = "Error";

	// the keys that append text, and the text each one appends
	private static final int[] KEY_IDS = { R.id.digitOneButton, R.id.digitTwoButton,
			R.id.digitThreeButton, R.id.digitFourButton, R.id.digitFiveButton, R.id.digitSixButton,
			R.id.digitSevenButton, R.id.digitEightButton, R.id.digitNineButton, R.id.ZeroButton,
			R.id.DotButton, R.id.PlusButton, R.id.MinusButton, R.id.MultiplyButton,
			R.id.DivideButton, R.id.PercentButton, R.id.SqrtButton, R.id.LeftParenthesisButton,
			R.id.RightParenthesisButton, R.id.CarRotFunctionButton, R.id.FactorialButton,
			R.id.ModFunctionButton, R.id.PiFunctionButton, R.id.EulerButton,
			R.id.SinFunctionButton, R.id.CosFunctionButton, R.id.TangentFunctionButton,
			R.id.ASinFunctionButton, R.id.ACosFunctionButton, R.id.ATangentFunctionButton,
			R.id.NaturalLogFunctionButton, R.id.ExpFunctionButton, R.id.TenPowerFunctionButton,
			R.id.OnePowerFunctionButton, R.id.XVariableButton };
	/**
	 * Must stay index-aligned with KEY_IDS: both hold 35 entries, and the n-th text goes to the
	 * n-th key.
	 */
	private static final String[] KEY_TEXTS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
			".", "+", "-", "*", "\u00f7", "%", "\u221A", "(", ")", "^", "!", "mod", "\u03C0", "e",
			"sin(", "cos(", "tan(", "asin(", "acos(", "atan(", "ln(", "e^(", "10^(", "1\u00f7(",
			"x" };

	// key texts of more than one letter, taken back whole when the key stack does not know them
	private static final String[] WORD_TEXTS = { "asin(", "acos(", "atan(", "sin(", "cos(", "tan(",
			"ln(", "mod" };

	private Calculator calculator = null;
	private short pageId = 0;
	private EditText inputExpressionArea = null;
	private TextView resultDisplayArea = null;
	private Vibrator myVib = null;
	// the texts the keys appended, the last one on top, for the backspace
	private ArrayList<String> keyTexts = new ArrayList<String>();

	/**
	 * pageView must hold DisplayInputExpArea, and on the main page also resultDisplayArea. Any
	 * other key may be missing.
	 */
	public MainKeyPadInputManager(View pageView, Calculator calculator, short pageId) {
		this.calculator = calculator;
		this.pageId = pageId;
		myVib = (Vibrator) DataUtility.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		inputExpressionArea = (EditText) pageView.findViewById(R.id.DisplayInputExpArea);
		for (int i = 0; i < KEY_IDS.length; i++) {
			View key = pageView.findViewById(KEY_IDS[i]);
			// a key the page does not hold is skipped
			if (key != null) {
				// The tag carries the text, so one listener serves every key that appends.
				key.setTag(KEY_TEXTS[i]);
				key.setOnClickListener(appendKeyListener);
			}
		}
		bindKey(pageView, R.id.PlusMinusFunctionButton, plusMinusListener);
		bindKey(pageView, R.id.ClearButton, clearListener);
		bindKey(pageView, R.id.BackSpaceButton, backSpaceListener);
		if (pageId == MAIN_PAGE) {
			resultDisplayArea = (TextView) pageView.findViewById(R.id.resultDisplayArea);
			// show what the page held before it was built again
			if (DataUtility.mainCalInput != null) {
				// The restored text puts nothing into keyTexts, so backspace takes it apart by
				// words or single characters.
				showExpression(DataUtility.mainCalInput);
			}
			if (DataUtility.mainCalResultInput != null) {
				resultDisplayArea.setText(DataUtility.mainCalResultInput);
			}
		}
	}

	private void bindKey(View pageView, int id, View.OnClickListener listener) {
		View key = pageView.findViewById(id);
		if (key != null) {
			key.setOnClickListener(listener);
		}
	}

	View.OnClickListener appendKeyListener = new View.OnClickListener() {
		public void onClick(View v) {
			vibrate();
			String keyText = (String) v.getTag();
			keyTexts.add(keyText);
			showExpression(calculator.getExpression() + keyText);
		}
	};

	// negates the whole expression: 12+3 becomes -(12+3), and -(12+3) becomes 12+3 again
	View.OnClickListener plusMinusListener = new View.OnClickListener() {
		public void onClick(View v) {
			vibrate();
			String expression = calculator.getExpression();
			keyTexts.clear();
			if (expression.length() == 0) {
				// Pushed so that a backspace takes the lone minus back.
				keyTexts.add("-");
				showExpression("-");
			} else if (isNegatedGroup(expression)) {
				// Strips the leading -( and the closing ): -(12+3) gives 12+3.
				showExpression(expression.substring(2, expression.length() - 1));
			} else {
				showExpression("-(" + expression + ")");
			}
		}
	};

	View.OnClickListener clearListener = new View.OnClickListener() {
		public void onClick(View v) {
			vibrate();
			keyTexts.clear();
			showExpression("");
			if (pageId == MAIN_PAGE) {
				resultDisplayArea.setText("");
				DataUtility.mainCalResultInput = "";
			}
		}
	};

	// takes back the text of the last key, a whole sin( or mod at once
	View.OnClickListener backSpaceListener = new View.OnClickListener() {
		public void onClick(View v) {
			vibrate();
			String expression = calculator.getExpression();
			if (expression.length() == 0) {
				return;
			}
			String lastText = null;
			// The stack is trusted only while the expression still ends with its top entry.
			if (keyTexts.size() > 0 && expression.endsWith(keyTexts.get(keyTexts.size() - 1))) {
				lastText = keyTexts.remove(keyTexts.size() - 1);
			} else {
				// the expression was restored or negated: take back a word or one character
				keyTexts.clear();
				lastText = expression.substring(expression.length() - 1);
				// The first match wins, so asin(, acos( and atan( must come before sin(, cos( and
				// tan( in WORD_TEXTS, or asin( would lose only sin(. Texts like e^( or 1÷( are not
				// listed and go one character at a time.
				for (int i = 0; i < WORD_TEXTS.length; i++) {
					if (expression.endsWith(WORD_TEXTS[i])) {
						lastText = WORD_TEXTS[i];
						break;
					}
				}
			}
			showExpression(expression.substring(0, expression.length() - lastText.length()));
		}
	};

	//whether the expression is -( ... ) with the first bracket closed by the last one
	private boolean isNegatedGroup(String expression) {
		if (!expression.startsWith("-(") || !expression.endsWith(")")) {
			return false;
		}
		int depth = 0;
		// Starts at 1, so the first bracket counted is the one after the minus.
		for (int i = 1; i < expression.length(); i++) {
			char c = expression.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
				if (depth == 0) {
					// -(1)+(2) starts and ends right, but its first group closes early, so it is
					// wrapped again, not stripped to 1)+(2.
					return i == expression.length() - 1;
				}
			}
		}
		// Unbalanced text such as -((1) never gets back to depth zero.
		return false;
	}

	private void showExpression(String expression) {
		calculator.setExpression(expression);
		DataUtility.applyColourToOperators(expression, inputExpressionArea);
		// keep the end of a long expression in sight
		inputExpressionArea.setSelection(expression.length());
		if (pageId == MAIN_PAGE) {
			DataUtility.mainCalInput = expression;
		}
	}

	private void vibrate() {
		if (DataUtility.isVibrationEnabled) {
			// A 20 ms pulse on every key.
			myVib.vibrate(20);
		}
	}

	/**
	 * Uses resultDisplayArea, which is set only on the main page, so this is for page 5 only.
	 */
	public void solveMainCalculatorExpression(ArrayList<String> history) {
		vibrate();
		String expression = calculator.getExpression();
		String resultText = null;
		try {
			double result = calculator.evaluate();
			// 12 significant digits hide the noise of binary fractions, as in 0.1+0.2
			result = new BigDecimal(result).round(new MathContext(12)).doubleValue();
			resultText = DataUtility.discardZerosAfterDecimal(String.valueOf(result));
			// Only a successful calculation enters the history.
			history.add(expression + "=" + resultText);
			// the list keeps the last 50 calculations
			while (history.size() > HISTORY_SIZE) {
				// The oldest entries go first.
				history.remove(0);
			}
			CalculationsPreferences.getInstance().saveHistoryofMainCalculator(history);
		} catch (ArithmeticException e) {
			// Any parse or value error shows Error, and that text is kept as the result in
			// DataUtility too.
			resultText = ERROR_TEXT;
		}
		resultDisplayArea.setText(resultText);
		DataUtility.mainCalResultInput = resultText;
	}

	public void copyResultToClipBoard() {
		copyToClipBoard(resultDisplayArea.getText().toString());
	}

	public void copyEquation() {
		copyToClipBoard(calculator.getExpression());
	}

	/**
	 * The older android.text ClipboardManager takes plain text in a single call.
	 */
	@SuppressWarnings("deprecation")
	private void copyToClipBoard(String text) {
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) DataUtility
				.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}
}
