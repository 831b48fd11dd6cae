/*
 * Robolectric tests that drive the calculator page at pager position 0 by clicking its keys and
 * menu rows, then read the two display fields, the clipboard, the history list and the history
 * saved in the preferences. Each test gets a fresh app from AppTestSupport.start, which puts back
 * the static state first; a restart rebuilds the activity over the same saved preferences, so
 * startApp must be called again to find the new page. The engine tests skip the UI: they give a
 * new Calculator one expression and check what evaluate returns, or that it throws
 * ArithmeticException.
 */
package com.renbevio.calculations;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvezo.brain.CalculationsPreferences;
import com.fenvezo.brain.Calculator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The main calculator page: its keys, solving, the history and its menu, and the rules of the
 * expression engine behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CalculatorPageTest {

	/**
	 * Both fields are replaced together by startApp; after a restart the old page belongs to a
	 * destroyed activity.
	 */
	private ActivityController<MainActivity> controller;
	private View page;

	@Before
	public void showTheCalculatorPage() {
		startApp(AppTestSupport.start());
	}

	private void startApp(ActivityController<MainActivity> started) {
		controller = started;
		page = AppTestSupport.page(controller.get(), 0);
	}

	private void press(int... keys) {
		AppTestSupport.click(page, keys);
	}

	private String shown(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * The menu is a popup window, so its row is looked up in the popup shown last, not in the
	 * page, and the looper is idled so the row's work is done before any assertion.
	 */
	private void pressMenuRow(int row) {
		AppTestSupport.click(page, R.id.MenuButton);
		AppTestSupport.menuContent().findViewById(row).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Read from the preferences rather than the list view, oldest entry first: index 0 is the
	 * first calculation made.
	 */
	private ArrayList<String> savedHistory() {
		return CalculationsPreferences.getInstance().getSavedHistoryOfMainCalculator();
	}

	@Test
	public void keysBuildAnExpressionAndEqualsSolvesIt() {
		press(R.id.digitOneButton, R.id.digitTwoButton, R.id.PlusButton, R.id.digitThreeButton,
				R.id.MultiplyButton, R.id.digitFourButton, R.id.EqualButton);
		assertEquals("12+3*4", shown(R.id.DisplayInputExpArea));
		assertEquals("24", shown(R.id.resultDisplayArea));
		press(R.id.ClearButton, R.id.SqrtButton, R.id.LeftParenthesisButton, R.id.digitOneButton,
				R.id.digitSixButton, R.id.RightParenthesisButton, R.id.PlusButton,
				R.id.digitTwoButton, R.id.CarRotFunctionButton, R.id.digitThreeButton,
				R.id.EqualButton);
		// The square root key types "√(", and the caret key types "^".
		assertEquals("\u221A(16)+2^3", shown(R.id.DisplayInputExpArea));
		assertEquals("12", shown(R.id.resultDisplayArea));
		// The sin and ln keys type "sin(" and "ln(", so only the closing parentheses are pressed.
		press(R.id.ClearButton, R.id.SinFunctionButton, R.id.ZeroButton,
				R.id.RightParenthesisButton, R.id.PlusButton, R.id.NaturalLogFunctionButton,
				R.id.EulerButton, R.id.RightParenthesisButton, R.id.EqualButton);
		assertEquals("sin(0)+ln(e)", shown(R.id.DisplayInputExpArea));
		assertEquals("1", shown(R.id.resultDisplayArea));
		ArrayList<String> history = savedHistory();
		// One entry for each solved expression, each kept as expression=result.
		assertEquals(3, history.size());
		assertEquals("12+3*4=24", history.get(0));
		assertEquals("sin(0)+ln(e)=1", history.get(2));

		// malformed expressions show an error and add nothing
		press(R.id.ClearButton, R.id.digitFiveButton, R.id.PlusButton, R.id.MultiplyButton,
				R.id.EqualButton);
		assertEquals("Error", shown(R.id.resultDisplayArea));
		press(R.id.ClearButton, R.id.LeftParenthesisButton, R.id.digitTwoButton, R.id.EqualButton);
		assertEquals("Error", shown(R.id.resultDisplayArea));
		// Still 3 entries: neither of the two errors was added.
		assertEquals(3, savedHistory().size());
	}

	@Test
	public void menuCopiesAndShowsAndClearsTheHistory() {
		press(R.id.digitSevenButton, R.id.MultiplyButton, R.id.digitSixButton, R.id.EqualButton);
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying the result puts the result text on the clipboard; copying the equation puts the
		// typed expression there.
		pressMenuRow(R.id.copyResultIncludeView);
		assertEquals("42", clipboard.getText().toString());
		pressMenuRow(R.id.copyEquationIncludeView);
		assertEquals("7*6", clipboard.getText().toString());

		ListView historyList = (ListView) page.findViewById(R.id.historyListView);
		// The same menu row shows the history and, when pressed again, hides it.
		pressMenuRow(R.id.showHistoryIncludeView);
		assertEquals(View.VISIBLE, historyList.getVisibility());
		assertEquals("7*6=42", historyRow(historyList, 0));
		// a calculation made while the history shows joins the list
		press(R.id.ClearButton, R.id.digitTwoButton, R.id.PlusButton, R.id.digitTwoButton,
				R.id.EqualButton);
		assertEquals("2+2=4", historyRow(historyList, 1));
		pressMenuRow(R.id.showHistoryIncludeView);
		assertEquals(View.GONE, historyList.getVisibility());

		pressMenuRow(R.id.clearHistoryIncludeView);
		// The cleared history is checked after a restart, so it must be cleared in the saved
		// preferences and not only in the list.
		startApp(AppTestSupport.restart(controller));
		pressMenuRow(R.id.showHistoryIncludeView);
		historyList = (ListView) page.findViewById(R.id.historyListView);
		assertEquals("", historyRow(historyList, 0));
		assertEquals(0, savedHistory().size());
	}

	private String historyRow(ListView historyList, int position) {
		// getChildAt counts only the rows laid out, from the first visible one, so the list
		// position is shifted by that one.
		View row = historyList.getChildAt(position - historyList.getFirstVisiblePosition());
		return ((TextView) row.findViewById(R.id.HistoryListRowText)).getText().toString();
	}

	@Test
	public void aPageBuiltAgainStartsWithItsHistoryHidden() {
		pressMenuRow(R.id.showHistoryIncludeView);
		// A ViewPager keeps by default only the pages beside the current one, so moving three
		// pages away lets page 0 go and coming back builds it anew.
		AppTestSupport.page(controller.get(), 3);
		startApp(controller);
		press(R.id.digitTwoButton, R.id.EqualButton);
		assertEquals("2", shown(R.id.resultDisplayArea));
		assertEquals(View.GONE, page.findViewById(R.id.historyListView).getVisibility());
	}

	@Test
	public void keysEditTheExpressionAndThePageKeepsIt() {
		// the backspace takes back a whole function or mod, the clear key empties both displays
		press(R.id.digitNineButton, R.id.ModFunctionButton, R.id.SinFunctionButton,
				R.id.digitThreeButton, R.id.BackSpaceButton);
		// The first backspace takes back only the 3, and the "sin(" stays.
		assertEquals("9modsin(", shown(R.id.DisplayInputExpArea));
		press(R.id.BackSpaceButton, R.id.BackSpaceButton);
		// The next two backspaces take back "sin(" and then "mod", each in one press.
		assertEquals("9", shown(R.id.DisplayInputExpArea));
		press(R.id.EqualButton, R.id.ClearButton);
		assertEquals("", shown(R.id.DisplayInputExpArea));
		assertEquals("", shown(R.id.resultDisplayArea));

		// ± negates the whole expression and again gives it back
		press(R.id.digitOneButton, R.id.PlusButton, R.id.digitTwoButton,
				R.id.PlusMinusFunctionButton, R.id.EqualButton);
		assertEquals("-(1+2)", shown(R.id.DisplayInputExpArea));
		// The expression is wrapped as -( ), and pressing ± again removes the wrapper.
		assertEquals("-3", shown(R.id.resultDisplayArea));
		press(R.id.PlusMinusFunctionButton);
		assertEquals("1+2", shown(R.id.DisplayInputExpArea));

		// results are shown plainly, without the noise of binary fractions
		press(R.id.ClearButton, R.id.DotButton, R.id.digitOneButton, R.id.PlusButton,
				R.id.DotButton, R.id.digitTwoButton, R.id.EqualButton);
		// In doubles .1+.2 gives 0.30000000000000004, which must be shown as 0.3.
		assertEquals("0.3", shown(R.id.resultDisplayArea));

		// the expression and the result are shown again after a restart, and solve again
		startApp(AppTestSupport.restart(controller));
		assertEquals(".1+.2", shown(R.id.DisplayInputExpArea));
		assertEquals("0.3", shown(R.id.resultDisplayArea));
		// The backspace takes back the 2, so the expression becomes .1+.4, which solves to 0.5.
		press(R.id.BackSpaceButton, R.id.digitFourButton, R.id.EqualButton);
		assertEquals("0.5", shown(R.id.resultDisplayArea));

		// the history keeps the last 50 calculations
		for (int i = 0; i < 50; i++) {
			press(R.id.EqualButton);
		}
		ArrayList<String> history = savedHistory();
		assertEquals(50, history.size());
		assertEquals(".1+.4=0.5", history.get(0));
	}

	// the rules of the expression engine

	private static double solve(String expression) {
		// A new Calculator for each expression, so nothing left from one solve can reach the next
		// one.
		Calculator calculator = new Calculator();
		calculator.setExpression(expression);
		return calculator.evaluate();
	}

	private static void assertSolves(double expected, String expression) {
		// The expression is the assertion message; a tolerance of 1e-9 covers rounding in the
		// trigonometric and logarithmic results.
		assertEquals(expression, expected, solve(expression), 1e-9);
	}

	@Test
	public void engineKeepsPrecedenceAndSigns() {
		assertSolves(14, "2+3*4");
		// Minus and divide group to the left: 10-4-3 is 3, not 9; the powers group to the right:
		// 2^3^2 is 2^9, which is 512.
		assertSolves(3, "10-4-3");
		assertSolves(1, "12\u00f74\u00f73");
		assertSolves(18, "2*3^2");
		assertSolves(512, "2^3^2");
		assertSolves(20, "(2+3)*4");
		// A leading minus binds less tightly than ^, so -2^2 is -(4).
		assertSolves(-4, "-2^2");
		assertSolves(0.25, "2^-2");
		assertSolves(-6, "2*-3");
		assertSolves(5, "2--3");
	}

	@Test
	public void engineMultipliesImpliedProductsAndKnowsItsOperators() {
		assertSolves(2 * Math.PI, "2\u03C0");
		assertSolves(6, "3(1+1)");
		// The power applies to (3) before the implied product: 2*(3^2) is 18, not 36.
		assertSolves(18, "2(3)^2");
		assertSolves(Math.E, "e");
		// A percent sign just divides by 100: 50+10% is 50+0.1, not 10% of 50.
		assertSolves(50.1, "50+10%");
		assertSolves(20, "200*10%");
		assertSolves(1, "7mod3");
		// mod binds tighter than minus: 10-(7mod3) is 10-1.
		assertSolves(9, "10-7mod3");
		assertSolves(1, "0!");
		assertSolves(36, "3!^2");
		assertSolves(-6, "-3!");
	}

	@Test
	public void engineFunctions() {
		assertSolves(1, "sin(\u03C0\u00f72)");
		assertSolves(-1, "cos(\u03C0)");
		assertSolves(1, "tan(\u03C0\u00f74)");
		assertSolves(Math.PI / 2, "asin(1)");
		assertSolves(Math.PI, "acos(-1)");
		assertSolves(Math.PI / 4, "atan(1)");
		assertSolves(2, "ln(e^(2))");
		assertSolves(1000, "10^(3)");
		assertSolves(0.25, "1\u00f7(4)");
		assertSolves(4, "\u221A(16)");
		assertSolves(-5, "-(2+3)");
		Calculator graph = new Calculator();
		graph.setExpression("x^2+2x");
		// evaluate(2) puts 2 in for x: 2^2+2*2 is 8.
		assertEquals(8, graph.evaluate(2), 1e-9);
	}

	@Test
	public void engineRefusesWhatIsNoNumber() {
		String[] errors = { "", "5+*", "(2", "2)", "1.2.3", ".", "sin", "mod3", "2^",
				"\u221A(-1)", "1\u00f70", "1\u00f7(1\u00f70)", "(\u221A(-1))^0", "ln(0)", "asin(2)",
				"3.5!", "(-1)!", "x" };
		for (int i = 0; i < errors.length; i++) {
			try {
				solve(errors[i]);
				// fail throws an AssertionError, which is not an ArithmeticException, so it
				// escapes the catch and fails the test.
				fail(errors[i] + " gave a number");
			} catch (ArithmeticException e) {
				// refused, as it should be
			}
		}
	}
}
