package com.fenvezo.brain;

import com.renbevio.calculations.DataUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Loads the currencies and their rates from the rates file in the assets, and keeps the ones the
 * user has chosen to see.
 */
public class CountryCurrencyLoader {

	//one currency a line: code, name, units per one US dollar; lines starting with # are comments
	private static final String RATES_FILE = "currency_rates.txt";

	//every currency, sorted by name
	public static ArrayList<CountryCurrencyRate> currenciesList = new ArrayList<CountryCurrencyRate>();
	//the chosen currencies, in the same order, and their codes
	public ArrayList<CountryCurrencyRate> checkedCurrenciesArrayList = new ArrayList<CountryCurrencyRate>();
	public ArrayList<String> checkedCurrenciesNames = new ArrayList<String>();

	private static CountryCurrencyLoader countryCurrencyLoader = null;

	private CountryCurrencyLoader() {
	}

	public static CountryCurrencyLoader getInstance() {
		if (countryCurrencyLoader == null) {
			countryCurrencyLoader = new CountryCurrencyLoader();
		}
		return countryCurrencyLoader;
	}

	/**
	 * Several pages call this; the lists are emptied first, so each call builds them afresh and
	 * never doubles them. The lists are kept as objects, so adapters holding them see the new data.
	 */
	public void populateCountriesCurrencies() {
		currenciesList.clear();
		checkedCurrenciesArrayList.clear();
		checkedCurrenciesNames.clear();

		readRatesFile();
		// Sorted before the chosen currencies are picked, so the chosen lists come out in the same
		// order.
		Collections.sort(currenciesList, new MyCountryRateComparator());

		// Nothing saved yet means every currency is shown
		String savedCodes = CalculationsPreferences.getInstance().getSelectedCurrenciesCodes();
		// Splitting "" gives one empty code that matches nothing, hence the explicit empty check
		// below.
		List<String> selectedCodes = Arrays.asList(savedCodes.split(","));
		for (int i = 0; i < currenciesList.size(); i++) {
			CountryCurrencyRate currency = currenciesList.get(i);
			// Codes must match exactly: if they were saved as "USD, EUR", the space keeps EUR out.
			if (savedCodes.equals("") || selectedCodes.contains(currency.getCountryCode())) {
				checkedCurrenciesArrayList.add(currency);
				checkedCurrenciesNames.add(currency.getCountryCode());
			}
		}
	}

	private void readRatesFile() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					DataUtility.getContext().getAssets().open(RATES_FILE), "UTF-8"));
			String line = reader.readLine();
			while (line != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					// Every line that is not a comment needs three comma fields with a number as
					// the third, so names cannot hold commas. A short line or a bad rate throws
					// out of this method, as only IOException is caught.
					String[] fields = line.split(",");
					currenciesList.add(new CountryCurrencyRate(fields[0].trim(), fields[1].trim(),
							Double.parseDouble(fields[2].trim())));
				}
				line = reader.readLine();
			}
		} catch (IOException e) {
			// the file ships with the app; without it the currency lists stay empty
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
