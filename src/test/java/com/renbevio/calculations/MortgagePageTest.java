/*
 * Robolectric tests for the mortgage page, which AppTestSupport returns as page 3 of MainActivity.
 * The tests type into the property, loan, percentage, rate and months fields, then read back both
 * the fields and result rows 0 to 9. Helpers read a TextView's text, build a result row straight
 * from the list's adapter, and format a payoff month the way the rows show it. Each test starts
 * its own activity. One test restarts the activity through the same controller to check that the
 * inputs come back.
 */
package com.renbevio.calculations;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MortgagePageTest {

	private static String text(View page, int field) {
		return ((TextView) page.findViewById(field)).getText().toString();
	}

	//what the result list shows in a row, as "label value"
	private static String row(View page, int position) {
		ListView list = (ListView) page.findViewById(R.id.ResultAreaListView);
		// Asks the adapter for a fresh row with no recycled view, so the row's text can be read
		// whether or not the list has laid out its children.
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.ResultTypeText) + " " + text(row, R.id.resultNumberArea);
	}

	private static String monthsFromNow(int months) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.MONTH, months);
		// Calendar.MONTH counts from 0, hence the + 1. The result is month/year without zero
		// padding, so month index 0 gives "1/" followed by the year.
		return (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.YEAR);
	}

	@Test
	public void propertyLoanRateAndMonthsListThePayments() {
		View page = AppTestSupport.page(AppTestSupport.start().get(), 3);
		AppTestSupport.type(page, R.id.PropertyInput, "250000");
		assertEquals("250,000", text(page, R.id.PropertyInput));
		AppTestSupport.type(page, R.id.LoanAmountInput, "100000");
		// 100,000 of a 250,000 property is 40 percent, written as 40.0.
		assertEquals("40.0", text(page, R.id.LoanPercentage));
		AppTestSupport.type(page, R.id.LoanPercentage, "80");
		// 80 percent of 250,000 gives 200,000, so the percentage and the amount each update the
		// other.
		assertEquals("200,000", text(page, R.id.LoanAmountInput));
		AppTestSupport.type(page, R.id.InterestRateInput, "5");
		AppTestSupport.type(page, R.id.NumberOfMonthsInput, "360");

		// Both payoff rows expect the same month, because 360 monthly payments and 780 bi-weekly
		// ones both end 360 months on.
		String payoff = monthsFromNow(360);
		assertEquals("Monthly payment 1,073.65", row(page, 0));
		assertEquals("No. of payments 360", row(page, 1));
		// 1,073.65 × 360 = 386,514, and less the 200,000 loan that leaves 186,514 interest.
		assertEquals("Total amount 386,514", row(page, 2));
		assertEquals("Interest paid 186,514", row(page, 3));
		assertEquals("Payoff date " + payoff, row(page, 4));
		assertEquals("Bi-weekly payment 495.53", row(page, 5));
		// 780 is 30 years of 26 bi-weekly payments, and 495.53 × 780 = 386,513.4, shown with its
		// one decimal.
		assertEquals("No. of payments 780", row(page, 6));
		assertEquals("Total amount 386,513.4", row(page, 7));
		assertEquals("Interest paid 186,513.4", row(page, 8));
		assertEquals("Payoff date " + payoff, row(page, 9));

		//a row used again for the first result gets the monthly heading back
		ListView list = (ListView) page.findViewById(R.id.ResultAreaListView);
		// The view built for position 5 is handed back as the recycled view for position 0, as a
		// ListView does when it scrolls.
		View reused = list.getAdapter().getView(0, list.getAdapter().getView(5, null, list), list);
		assertEquals("Monthly", text(reused, R.id.RowHeading));
	}

	@Test
	public void fieldsKeepTheirLengthsCountHalfTypedValuesAsZeroAndSurviveARestart() {
		ActivityController<MainActivity> controller = AppTestSupport.start();
		View page = AppTestSupport.page(controller.get(), 3);
		AppTestSupport.type(page, R.id.PropertyInput, "250000");
		AppTestSupport.type(page, R.id.NumberOfMonthsInput, "360");
		AppTestSupport.type(page, R.id.LoanPercentage, "80.12345");
		// The percentage and rate fields keep three decimals, so the extra digits typed are
		// dropped.
		assertEquals("80.123", text(page, R.id.LoanPercentage));
		AppTestSupport.type(page, R.id.InterestRateInput, "5.12345");
		assertEquals("5.123", text(page, R.id.InterestRateInput));

		// A rate ending in a dot still counts as 0 for the payment.
		AppTestSupport.type(page, R.id.InterestRateInput, "12.");
		assertEquals("Monthly payment 0", row(page, 0));
		AppTestSupport.type(page, R.id.InterestRateInput, "5");
		AppTestSupport.type(page, R.id.NumberOfMonthsInput, "");
		assertEquals("No. of payments 0", row(page, 1));
		AppTestSupport.type(page, R.id.NumberOfMonthsInput, "360");

		// Restarting through the same controller checks that the last inputs come back, and they
		// come back without grouping commas.
		page = AppTestSupport.page(AppTestSupport.restart(controller).get(), 3);
		assertEquals("250000", text(page, R.id.PropertyInput));
		assertEquals("80.123", text(page, R.id.LoanPercentage));
		// 80.123 percent of 250,000 is 200,307.5, and the field shows 200307.
		assertEquals("200307", text(page, R.id.LoanAmountInput));
		assertEquals("5", text(page, R.id.InterestRateInput));
		assertEquals("360", text(page, R.id.NumberOfMonthsInput));
		assertEquals("Monthly payment 1,075.3", row(page, 0));
	}

	@Test
	public void anAmountGivesAPercentageOfSixCharactersOnlyWithAProperty() {
		View page = AppTestSupport.page(AppTestSupport.start().get(), 3);
		AppTestSupport.type(page, R.id.LoanAmountInput, "100000");
		assertEquals("", text(page, R.id.LoanPercentage));
		AppTestSupport.type(page, R.id.PropertyInput, "300000");
		AppTestSupport.type(page, R.id.LoanAmountInput, "100000");
		// 100,000 / 300,000 = 0.33333…, cut to six characters as 33.333.
		assertEquals("33.333", text(page, R.id.LoanPercentage));
		//a property of 0 gives no percentage, and a dot typed keeps the number before it
		AppTestSupport.type(page, R.id.PropertyInput, "0");
		AppTestSupport.type(page, R.id.LoanAmountInput, "5");
		// 33.333 is still the value from 100,000 of 300,000, left as it was.
		assertEquals("33.333", text(page, R.id.LoanPercentage));
		AppTestSupport.type(page, R.id.PropertyInput, "250000.");
		assertEquals("250,000.", text(page, R.id.PropertyInput));
		AppTestSupport.click(page, R.id.digitFiveButton);
		assertEquals("250,000.5", text(page, R.id.PropertyInput));
	}

	@Test
	public void aZeroRateOrATermUnderAYearLeavesThosePaymentsAtZero() {
		View page = AppTestSupport.page(AppTestSupport.start().get(), 3);
		AppTestSupport.type(page, R.id.LoanAmountInput, "200000");
		AppTestSupport.type(page, R.id.InterestRateInput, "0");
		AppTestSupport.type(page, R.id.NumberOfMonthsInput, "360");
		assertEquals("Monthly payment 0", row(page, 0));
		assertEquals("Bi-weekly payment 0", row(page, 5));
		AppTestSupport.type(page, R.id.InterestRateInput, "5");
		AppTestSupport.type(page, R.id.NumberOfMonthsInput, "6");
		// A 6-month term still gets a monthly payment and a payoff date six months on, while the
		// bi-weekly rows stay at 0.
		assertEquals("Monthly payment 33,821.13", row(page, 0));
		assertEquals("Payoff date " + monthsFromNow(6), row(page, 4));
		assertEquals("Bi-weekly payment 0", row(page, 5));
		assertEquals("No. of payments 0", row(page, 6));
	}
}
