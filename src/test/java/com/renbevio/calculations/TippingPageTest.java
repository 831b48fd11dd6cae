/*
 * Robolectric tests of the tipping page, page 4 of MainActivity, which splits a bill with a tip
 * among people and can add a sales tax or take it out. billOf100For4With15Tip fills the three
 * inputs, and setSalesTax works the sales-tax dialog reached from the page's menu. results reads
 * the five result rows through the list's adapter into one string for comparison. The tests check
 * rounding to cents, the tax both added and included in the bill, an empty people field, a
 * restart, and cancelling the dialog.
 */
package com.renbevio.calculations;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class TippingPageTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	//the five result rows as "label value", one a line
	private static String results(View page) {
		ListView list = (ListView) page.findViewById(R.id.ResulultAreaListView);
		StringBuilder rows = new StringBuilder();
		for (int position = 0; position < 5; position++) {
			// Rows come from the adapter with no recycled view, so all five are read even if the
			// list has not laid them out.
			View row = list.getAdapter().getView(position, null, list);
			rows.append(text(row, R.id.ResultTypeText)).append(' ').append(text(row, R.id.resultNumberArea)).append('\n');
		}
		return rows.toString();
	}

	private static View billOf100For4With15Tip(MainActivity activity) {
		View page = AppTestSupport.page(activity, 4);
		AppTestSupport.type(page, R.id.BillAmountInputArea, "100");
		AppTestSupport.type(page, R.id.NoOfPeopleInput, "4");
		AppTestSupport.type(page, R.id.TipPercentageInput, "15");
		return page;
	}

	//Menu > Sales tax settings
	private static Dialog salesTaxDialog(View page) {
		AppTestSupport.click(page, R.id.MenuButton);
		View menu = AppTestSupport.menuContent();
		// The popup menu content is measured and laid out by hand within 480×800, so its ListView
		// creates the rows that getChildAt returns.
		menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
		ListView menuList = (ListView) menu.findViewById(R.id.generalMenuList);
		// The first menu row must be the sales tax entry before it is clicked.
		assertEquals("Sales tax settings", text(menuList.getChildAt(0), R.id.MenuRowUnitType));
		menuList.getChildAt(0).performClick();
		// Idling the main looper lets the dialog be shown before it is fetched as the latest.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	private static void setSalesTax(View page, String value, boolean includedInBill) {
		Dialog dialog = salesTaxDialog(page);
		((EditText) dialog.findViewById(R.id.editSalesTaxtAmount)).setText(value);
		((CheckBox) dialog.findViewById(R.id.salesTaxCheckBox)).setChecked(includedInBill);
		dialog.findViewById(R.id.OkButton).performClick();
		// Idled again so the page has updated before any results are read.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void billPeopleAndTipListTheTipAndTheTotals() {
		View page = billOf100For4With15Tip(AppTestSupport.start().get());
		// 15 % of 100 is 15.00, and 15.00 / 4 = 3.75. The total is 100 + 15 = 115.00, and 115 / 4
		// = 28.75. With no tax set, the tax row reads n/a.
		assertEquals("Tip 15.00\nTip each 3.75\nSales tax n/a\nTotal 115.00\nTotal each 28.75\n", results(page));
		//a cent is added only to a value beyond it: 10 % of 11 is 1.10
		AppTestSupport.type(page, R.id.BillAmountInputArea, "11");
		AppTestSupport.type(page, R.id.TipPercentageInput, "10");
		// 1.10 / 4 = 0.275 shows as 0.28, and 12.10 / 4 = 3.025 shows as 3.03.
		assertEquals("Tip 1.10\nTip each 0.28\nSales tax n/a\nTotal 12.10\nTotal each 3.03\n", results(page));
	}

	@Test
	public void salesTaxIsAddedOrTakenOutOfTheBill() {
		View page = billOf100For4With15Tip(AppTestSupport.start().get());
		setSalesTax(page, "10", false);
		// With the tax added on top, 10 % of 100 is 10.00, so the total is 100 + 15 + 10 = 125.00,
		// or 31.25 each.
		assertEquals("Tip 15.00\nTip each 3.75\nSales tax 10.00\nTotal 125.00\nTotal each 31.25\n", results(page));
		setSalesTax(page, "10", true);
		// With the tax included in the bill, the bill before tax is 100 / 1.10 ≈ 90.91 and its 15
		// % tip is ≈ 13.64. The tax ≈ 9.09 shows as 9.10, and the total is 100 + 13.64 = 113.64,
		// or 28.41 each.
		assertEquals("Tip 13.64\nTip each 3.41\nSales tax 9.10\nTotal 113.64\nTotal each 28.41\n", results(page));
		setSalesTax(page, "5.", false);
		// A tax of "5." gives the same rows as having no tax.
		assertEquals("Tip 15.00\nTip each 3.75\nSales tax n/a\nTotal 115.00\nTotal each 28.75\n", results(page));
	}

	@Test
	public void aRestartShowsTheSameInputsAndResults() {
		ActivityController<MainActivity> controller = AppTestSupport.start();
		billOf100For4With15Tip(controller.get());
		View page = AppTestSupport.page(AppTestSupport.restart(controller).get(), 4);
		// The restarted page shows the same three inputs as they were typed.
		assertEquals("100", text(page, R.id.BillAmountInputArea));
		assertEquals("4", text(page, R.id.NoOfPeopleInput));
		assertEquals("15", text(page, R.id.TipPercentageInput));
		assertEquals("Tip 15.00\nTip each 3.75\nSales tax n/a\nTotal 115.00\nTotal each 28.75\n", results(page));
	}

	@Test
	public void withoutPeopleThePerPersonValuesStayZero() {
		View page = billOf100For4With15Tip(AppTestSupport.start().get());
		AppTestSupport.type(page, R.id.NoOfPeopleInput, "");
		// An empty people field leaves the per-person rows at 0, while the whole-bill rows are
		// unchanged.
		assertEquals("Tip 15.00\nTip each 0\nSales tax n/a\nTotal 115.00\nTotal each 0\n", results(page));
	}

	@Test
	public void theDialogShowsTheSavedTaxAndCancelKeepsIt() {
		View page = billOf100For4With15Tip(AppTestSupport.start().get());
		setSalesTax(page, "10", false);
		Dialog dialog = salesTaxDialog(page);
		// The dialog shows the saved 10 as 10.0 and not included.
		assertEquals("10.0", text(dialog.getWindow().getDecorView(), R.id.editSalesTaxtAmount));
		assertFalse(((CheckBox) dialog.findViewById(R.id.salesTaxCheckBox)).isChecked());
		((EditText) dialog.findViewById(R.id.editSalesTaxtAmount)).setText("20");
		dialog.findViewById(R.id.cancelButton).performClick();
		assertFalse(dialog.isShowing());
		// Cancel closes without storing 20, so the results still use 10 percent.
		assertEquals("Tip 15.00\nTip each 3.75\nSales tax 10.00\nTotal 125.00\nTotal each 31.25\n", results(page));

		setSalesTax(page, "10", true);
		// Reopening the dialog shows the included box now checked.
		assertTrue(((CheckBox) salesTaxDialog(page).findViewById(R.id.salesTaxCheckBox)).isChecked());
	}
}
