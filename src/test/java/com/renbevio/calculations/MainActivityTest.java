/*
 * Tests of the main activity: the tab strip and pager it builds, tab titles for two screen sizes,
 * leaving out deselected calculators, and mortgage and tipping inputs kept across a restart. Tabs
 * are read as the children of the indicator's first child, and PAGE_VIEWS confirms each page by a
 * view only that page holds.
 */
package com.renbevio.calculations;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MainActivityTest {

	// a view that only the page of each calculator holds, in calculator order
	private static final int[] PAGE_VIEWS = { R.id.EqualButton, R.id.InputArea, R.id.InputArea,
			R.id.PropertyInput, R.id.BillAmountInputArea, R.id.GoButton };

	private static ViewGroup tabs(MainActivity activity) {
		// Each tab view is a child of the indicator's first child.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
	}

	private static String tabTitle(MainActivity activity, int position) {
		// A tab's title is the text of its android.R.id.text1 view.
		return ((TextView) tabs(activity).getChildAt(position).findViewById(android.R.id.text1)).getText().toString();
	}

	@Test
	public void startShowsSixTabsThatOpenTheirPages() {
		MainActivity activity = AppTestSupport.start().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.awesomepager);
		String[] titles = { "Calculator", "Measure", "Currency", "Mortgage", "Tipping", "Graphic" };
		assertEquals(6, tabs(activity).getChildCount());
		// Going from the last tab down makes every click move the pager off its current page.
		for (int i = 5; i >= 0; i--) {
			assertEquals(titles[i], tabTitle(activity, i));
			tabs(activity).getChildAt(i).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(i, pager.getCurrentItem());
			// Measurement and currency pages both hold InputArea, so this check alone can't tell
			// them apart.
			assertNotNull(AppTestSupport.page(activity, i).findViewById(PAGE_VIEWS[i]));
		}
		// the measurement page is told apart from the currency page by its unit
		assertEquals("Kilometre", ((TextView) AppTestSupport.page(activity, 1)
				.findViewById(R.id.InputTypeButton)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w600dp-h1024dp-mdpi")
	public void otherScreensShowTheFullMeasurementTitle() {
		// On this wider screen tab 1 is titled "Measurement", not "Measure".
		assertEquals("Measurement", tabTitle(AppTestSupport.start().get(), 1));
	}

	@Test
	public void deselectedCalculatorsAreLeftOutAndTheRestMoveUp() {
		// Leaving out Measure and Mortgage keeps four tabs; Currency moves from 2 to 1, Tipping
		// from 4 to 2 and Graphic from 5 to 3.
		AppTestSupport.preferences().saveUnSelectedCalculators(new ArrayList<Integer>(Arrays.asList(1, 3)));
		MainActivity activity = AppTestSupport.start().get();
		assertEquals(4, tabs(activity).getChildCount());
		assertEquals("Currency", tabTitle(activity, 1));
		assertEquals("Tipping", tabTitle(activity, 2));
		assertNotNull(AppTestSupport.page(activity, 1).findViewById(R.id.InputArea));
		assertNotNull(AppTestSupport.page(activity, 3).findViewById(R.id.GoButton));
	}

	@Test
	public void inputsSurviveARestart() {
		ActivityController<MainActivity> controller = AppTestSupport.start();
		// what the mortgage and tipping pages keep while the user types
		DataUtility.updateMortgageInputValues(200000, 80, 250000, 5, 360);
		// Bill amount, number of people and tip percentage.
		DataUtility.updateTippingValues(100, 4, 15);
		// The restarted activity must bring the values back both into DataUtility and into the
		// page inputs.
		MainActivity activity = AppTestSupport.restart(controller).get();
		assertEquals(250000, DataUtility.propertyValue, 0);
		assertEquals(200000, DataUtility.loanAmount, 0);
		assertEquals(80, DataUtility.loanPercentage, 0);
		assertEquals(5, DataUtility.interestRate, 0);
		assertEquals(360, DataUtility.noOfMonths);
		View mortgagePage = AppTestSupport.page(activity, 3);
		assertEquals("250000", ((EditText) mortgagePage.findViewById(R.id.PropertyInput)).getText().toString());
		assertEquals("200000", ((EditText) mortgagePage.findViewById(R.id.LoanAmountInput)).getText().toString());
		View tippingPage = AppTestSupport.page(activity, 4);
		assertEquals("100", ((EditText) tippingPage.findViewById(R.id.BillAmountInputArea)).getText().toString());
		assertEquals("4", ((EditText) tippingPage.findViewById(R.id.NoOfPeopleInput)).getText().toString());
		assertEquals("15", ((EditText) tippingPage.findViewById(R.id.TipPercentageInput)).getText().toString());
	}
}
