/*
 * Robolectric tests of the currency page: typing an amount, reading the result rows, changing the
 * chosen currency from the unit menu or by touching a row, and choosing in the settings dialog
 * which currencies are listed. The row helpers ask the list's adapter for each row view. Names and
 * rates are looked up in CountryCurrencyLoader's static currenciesList and its singleton's checked
 * list, which the app and these tests share. The dialog helpers go in order: openCurrencySettings
 * returns the list that tick taps, and closeDialog presses a button of the latest dialog. What the
 * OK button saves in the preferences decides what later starts list.
 */
package com.renbevio.calculations;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvezo.brain.CalculationsPreferences;
import com.fenvezo.brain.CountryCurrencyLoader;
import com.fenvezo.brain.CountryCurrencyRate;
import com.solretec.view.CurrencySettingsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CurrencyPageTest {

	private static String unit(View page) {
		// The label of InputTypeButton names the currency that the typed amount is in.
		return ((TextView) page.findViewById(R.id.InputTypeButton)).getText().toString();
	}

	//the currency name and the amount that result row shows
	private static String[] row(View page, int position) {
		ListView list = (ListView) page.findViewById(R.id.ResulultAreaListView);
		// Passing a null convertView asks the adapter to build the row anew, instead of reading a
		// child the list has laid out.
		View row = list.getAdapter().getView(position, null, list);
		return new String[] { ((TextView) row.findViewById(R.id.ResultTypeText)).getText().toString(),
				((TextView) row.findViewById(R.id.resultNumberArea)).getText().toString() };
	}

	private static int rowOf(View page, String currency) {
		// Scans from position 0 with no bound, so the currency must be listed on the page.
		int position = 0;
		while (!row(page, position)[0].equals(currency))
			position++;
		return position;
	}

	private static double amount(View page, String currency) {
		return Double.parseDouble(row(page, rowOf(page, currency))[1]);
	}

	private static ArrayList<CountryCurrencyRate> chosen() {
		// The checked list is read each time, so callers see whatever the loader's last populate
		// call left.
		return CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList;
	}

	private static double rate(String currency) {
		// Rates are per one United States Dollar: the first test expects 100 dollars to show 100
		// times each rate.
		int position = 0;
		while (!CountryCurrencyLoader.currenciesList.get(position).getCountryName().equals(currency))
			position++;
		return CountryCurrencyLoader.currenciesList.get(position).getRate();
	}

	private static ListView menu() {
		// The same menu list serves the general menu and the unit menu; which one it holds depends
		// on the button that opened it.
		return (ListView) AppTestSupport.menuContent().findViewById(R.id.generalMenuList);
	}

	//opens Menu > Select currencies and returns the list of the dialog
	private static ListView openCurrencySettings(View page) {
		AppTestSupport.click(page, R.id.MenuButton);
		// Position 0 of the general menu is the currency selection.
		menu().getAdapter().getView(0, null, menu()).performClick();
		// Idling the main looper lets the dialog show before ShadowDialog.getLatestDialog reads
		// it.
		ShadowLooper.idleMainLooper();
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.currenciesListView);
	}

	//taps the check box of a row of the dialog; row 0 is "Select all"
	private static void tick(ListView currencies, String name) {
		int position = 0;
		if (name != null) {
			while (!CountryCurrencyLoader.currenciesList.get(position).getCountryName().equals(name))
				position++;
			// Dialog rows are currenciesList shifted down by one, so the first currency of the
			// list sits at row 1.
			position++;
		}
		currencies.getAdapter().getView(position, null, currencies).findViewById(R.id.settingsCheckBox).performClick();
	}

	private static void closeDialog(int button) {
		// The button is R.id.OkButton or R.id.cancelButton; idling afterwards lets the page update
		// before it is read.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void hundredDollarsListEachCurrencyAtItsRateAndFollowTheChosenOne() {
		// Page 2 of a default start is the currency page.
		View page = AppTestSupport.page(AppTestSupport.start().get(), 2);
		// On this page DoubleZeroButton appends two zeros, so clear, 1 and 00 give "100".
		AppTestSupport.click(page, R.id.ClearInputButton, R.id.digitOneButton, R.id.DoubleZeroButton);
		assertEquals("100", ((TextView) page.findViewById(R.id.InputArea)).getText().toString());
		assertEquals("United States Dollar", unit(page));
		for (int i = 0; i < chosen().size(); i++) {
			assertEquals(chosen().get(i).getCountryName(), row(page, i)[0]);
			// The tolerance lets the shown amount differ by about a hundredth from the exact
			// product.
			assertEquals(100 * chosen().get(i).getRate(), Double.parseDouble(row(page, i)[1]), 0.011);
		}

		AppTestSupport.click(page, R.id.InputTypeButton);
		// The row position is also used as the menu position, which needs the unit menu to list
		// currencies in the same order as the result rows.
		menu().getAdapter().getView(rowOf(page, "Euro"), null, menu()).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Euro", unit(page));
		assertEquals(100.0, amount(page, "Euro"), 0);
		// 100 euros are 100 / rate(Euro) dollars; with a rate of 0.8, for example, the dollar row
		// would show 125.
		assertEquals(100 / rate("Euro"), amount(page, "United States Dollar"), 0.011);

		ListView list = (ListView) page.findViewById(R.id.ResulultAreaListView);
		// getChildAt counts laid-out children, which equals the adapter position only while the
		// list is at its top; the typed 100 stays and is now in pounds.
		AppTestSupport.touch(list.getChildAt(rowOf(page, "British Pound")));
		assertEquals("British Pound", unit(page));
		// 100 pounds go to dollars by dividing by the pound's rate, then to euros by multiplying
		// by the euro's rate.
		assertEquals(100 / rate("British Pound") * rate("Euro"), amount(page, "Euro"), 0.011);
	}

	@Test
	public void threeChosenCurrenciesAreListedAlsoAfterARestart() {
		ActivityController<MainActivity> app = AppTestSupport.start();
		View page = AppTestSupport.page(app.get(), 2);
		AppTestSupport.click(page, R.id.ClearInputButton, R.id.digitOneButton, R.id.DoubleZeroButton);
		ListView currencies = openCurrencySettings(page);
		// With nothing saved every currency starts checked, so this first tap on "Select all"
		// unchecks them all and only the three tapped next stay checked.
		tick(currencies, null);
		tick(currencies, "Euro");
		tick(currencies, "Japanese Yen");
		tick(currencies, "United States Dollar");
		closeDialog(R.id.OkButton);
		assertListsEuroYenDollar(page);
		// The restarted activity must list the same three, read back from the saved choice.
		assertListsEuroYenDollar(AppTestSupport.page(AppTestSupport.restart(app).get(), 2));
	}

	private static void assertListsEuroYenDollar(View page) {
		assertEquals("Euro", row(page, 0)[0]);
		assertEquals("Japanese Yen", row(page, 1)[0]);
		assertEquals("United States Dollar", row(page, 2)[0]);
		// Position 3 gives a row with an empty name, after the three chosen currencies.
		assertEquals("", row(page, 3)[0]);
		// the dollar stays the chosen currency
		assertEquals("United States Dollar", unit(page));
		// The amount is still the typed 100 dollars, so the yen row shows 100 times the yen rate.
		assertEquals(100 * rate("Japanese Yen"), amount(page, "Japanese Yen"), 0.011);
	}

	@Test
	public void loaderBuildsTheListsAfreshOnEveryCall() {
		AppTestSupport.start();
		CountryCurrencyLoader loader = CountryCurrencyLoader.getInstance();
		int all = CountryCurrencyLoader.currenciesList.size();
		assertTrue(all >= 30);
		// Populating again must rebuild the lists, not append to them, so both keep the same size.
		loader.populateCountriesCurrencies();
		assertEquals(all, CountryCurrencyLoader.currenciesList.size());
		assertEquals(all, loader.checkedCurrenciesArrayList.size());
		// Names rise strictly when case is ignored, which also rules out two equal names.
		for (int i = 1; i < all; i++)
			assertTrue(CountryCurrencyLoader.currenciesList.get(i - 1).getCountryName()
					.compareToIgnoreCase(CountryCurrencyLoader.currenciesList.get(i).getCountryName()) < 0);

		// The codes are saved out of order; two populate calls must still give one entry per code.
		CalculationsPreferences.getInstance().saveSelectedCurrenciesCodes("JPY,EUR");
		loader.populateCountriesCurrencies();
		loader.populateCountriesCurrencies();
		assertEquals(all, CountryCurrencyLoader.currenciesList.size());
		// The checked names follow currenciesList order, EUR before JPY, not the saved order.
		assertEquals(Arrays.asList("EUR", "JPY"), loader.checkedCurrenciesNames);
		assertEquals("Japanese Yen", loader.checkedCurrenciesArrayList.get(1).getCountryName());
	}

	//nothing is saved without a change, without a currency checked, or on cancel
	@Test
	public void currencyChoiceIsKeptUnlessOkSavesOneAtLeast() {
		ActivityController<MainActivity> app = AppTestSupport.start();
		View page = AppTestSupport.page(app.get(), 2);
		// OK without a change leaves the saved codes empty.
		openCurrencySettings(page);
		closeDialog(R.id.OkButton);
		assertEquals("", CalculationsPreferences.getInstance().getSelectedCurrenciesCodes());

		ListView currencies = openCurrencySettings(page);
		tick(currencies, "Australian Dollar");
		tick(currencies, "Euro");
		closeDialog(R.id.OkButton);
		String saved = CalculationsPreferences.getInstance().getSelectedCurrenciesCodes();
		// Unchecking two of all the currencies saves the rest as comma-separated codes.
		assertEquals(CountryCurrencyLoader.currenciesList.size() - 2, saved.split(",").length);

		// "Select all" starts off with a part chosen: the first tap checks all, the second none
		currencies = openCurrencySettings(page);
		tick(currencies, null);
		tick(currencies, null);
		// Both taps end with no currency checked, so OK saves nothing.
		closeDialog(R.id.OkButton);
		//all checked and then each unchecked is none checked too
		currencies = openCurrencySettings(page);
		tick(currencies, null);
		// Every currency was checked by the tap above; this loop unchecks each one again.
		for (CountryCurrencyRate currency : CountryCurrencyLoader.currenciesList)
			tick(currencies, currency.getCountryName());
		closeDialog(R.id.OkButton);
		currencies = openCurrencySettings(page);
		tick(currencies, "Euro");
		// Cancel drops the Euro tap, so the codes saved earlier stay.
		closeDialog(R.id.cancelButton);
		assertEquals(saved, CalculationsPreferences.getInstance().getSelectedCurrenciesCodes());
		// The page still lists the choice saved above.
		assertEquals("Brazilian Real", row(page, 1)[0]);

		// from the settings there is no page to refresh: the chosen currency is kept for the next start
		AppTestSupport.click(page, R.id.InputTypeButton);
		menu().getAdapter().getView(rowOf(page, "Swiss Franc"), null, menu()).performClick();
		// The dialog is built with a null argument, so no page gets refreshed when it closes.
		new CurrencySettingsListView(null).showCurrencySettings();
		ShadowLooper.idleMainLooper();
		currencies = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.currenciesListView);
		// Unchecking Brazilian Real means that after the restart British Pound moves up to row 1.
		tick(currencies, "Brazilian Real");
		closeDialog(R.id.OkButton);
		page = AppTestSupport.page(AppTestSupport.restart(app).get(), 2);
		// Swiss Franc, picked before the settings changed, is the chosen currency after the
		// restart.
		assertEquals("Swiss Franc", unit(page));
		assertEquals("British Pound", row(page, 1)[0]);
	}
}
