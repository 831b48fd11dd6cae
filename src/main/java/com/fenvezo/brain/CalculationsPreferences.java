/*
 * Stores and reads back the calculators' saved inputs and the app settings, each value under its
 * own key in one private preferences file. Every save method commits at once, and every read falls
 * back to a default when the key was never saved. Doubles are kept as the long bits of the value
 * and lists as JSON array text. The single instance holds no fields: each call fetches the
 * preferences again from the context DataUtility returns at that moment.
 */
package com.fenvezo.brain;

import android.content.Context;
import android.content.SharedPreferences;

import com.renbevio.calculations.DataUtility;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The saved inputs and settings of the app, kept in the "Calculations" preferences file.
 */
public class CalculationsPreferences {

	/**
	 * Saved values live in the file of this name, so renaming it leaves earlier values unread.
	 */
	private static final String PREFERENCES_NAME = "Calculations";

	/**
	 * These key strings are what is written to the file; renaming one drops the value saved under
	 * the old name.
	 */
	private static final String MAIN_CAL_INPUT = "MainCalInput";
	private static final String MAIN_CAL_RESULT = "MainCalResult";
	private static final String SELECTED_THEME = "SelectedTheme";
	private static final String HAPTIC_VIBRATION = "HapticVibration";
	private static final String MEASUREMENT_INPUT = "MeasurementInput";
	private static final String CURRENCY_INPUT = "CurrencyInput";
	private static final String MORTGAGE_PROPERTY = "MortgageProperty";
	private static final String MORTGAGE_PERCENTAGE = "MortgagePercentage";
	private static final String MORTGAGE_LOAN = "MortgageLoan";
	private static final String MORTGAGE_INTEREST = "MortgageInterest";
	private static final String MORTGAGE_MONTHS = "MortgageMonths";
	private static final String TIP_BILL_AMOUNT = "TipBillAmount";
	private static final String TIP_NO_OF_PEOPLE = "TipNoOfPeople";
	private static final String TIP_PERCENTAGE = "TipPercentage";
	private static final String UNSELECTED_CALCULATORS = "UnSelectedCalculators";
	private static final String MAIN_CAL_HISTORY = "MainCalHistory";
	private static final String PREV_MEASUREMENT_CAT = "PrevMeasurementCat";
	private static final String PREV_MEASUREMENT_UNIT = "PrevMeasurementUnit";
	private static final String PREV_CURRENCY = "PrevCurrency";
	private static final String SALES_TAX_FLAG = "SalesTaxFlag";
	private static final String SALES_TAX_VALUE = "SalesTaxValue";
	private static final String SELECTED_CURRENCIES = "SelectedCurrencies";

	/**
	 * Built on the first getInstance call and reused after that; since it keeps no state, every
	 * call reads the same file.
	 */
	private static CalculationsPreferences calculationsPreferences = null;

	private CalculationsPreferences() {
	}

	public static CalculationsPreferences getInstance() {
		if (calculationsPreferences == null) {
			calculationsPreferences = new CalculationsPreferences();
		}
		return calculationsPreferences;
	}

	private SharedPreferences getPreferences() {
		return DataUtility.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Preferences have no double type, so all 64 bits of the double are stored as a long and read
	 * back exactly, where a float would round a value such as 0.1.
	 */
	private void saveDouble(String key, double value) {
		getPreferences().edit().putLong(key, Double.doubleToLongBits(value)).commit();
	}

	private double getDouble(String key) {
		// The default is the bit pattern of 0.0, so a key never saved reads back as 0.0.
		return Double.longBitsToDouble(getPreferences().getLong(key, Double.doubleToLongBits(0)));
	}

	private void saveInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	//lists are saved as JSON arrays
	private JSONArray getList(String key) {
		try {
			// A missing key gives "[]" and so an empty array.
			return new JSONArray(getPreferences().getString(key, "[]"));
		} catch (JSONException e) {
			// Text that is not valid JSON also yields an empty list instead of an exception
			// reaching the caller.
			return new JSONArray();
		}
	}

	//main calculator
	public void saveMainCalInput(String input) {
		getPreferences().edit().putString(MAIN_CAL_INPUT, input).commit();
	}

	public String getMainCalInput() {
		return getPreferences().getString(MAIN_CAL_INPUT, null);
	}

	public void saveMainCalResultOutput(String result) {
		getPreferences().edit().putString(MAIN_CAL_RESULT, result).commit();
	}

	public String getMainCalResult() {
		return getPreferences().getString(MAIN_CAL_RESULT, null);
	}

	public void saveHistoryofMainCalculator(ArrayList<String> history) {
		// The whole list is written as one JSON string, as in ["1+1=2","2*3=6"], replacing the
		// list saved before.
		getPreferences().edit().putString(MAIN_CAL_HISTORY, new JSONArray(history).toString()).commit();
	}

	public ArrayList<String> getSavedHistoryOfMainCalculator() {
		JSONArray savedHistory = getList(MAIN_CAL_HISTORY);
		// 50 is only the starting capacity; a longer saved list still loads whole, in saved order.
		ArrayList<String> history = new ArrayList<String>(50);
		for (int i = 0; i < savedHistory.length(); i++) {
			history.add(savedHistory.optString(i));
		}
		return history;
	}

	//settings: 1 is the glass theme, 2 the classic one
	public void saveThemeSettings(int theme) {
		saveInt(SELECTED_THEME, theme);
	}

	public int getSelectedTheme() {
		// With nothing saved, theme 1 is used.
		return getPreferences().getInt(SELECTED_THEME, 1);
	}

	public void saveHapticVibrationSettings(boolean isEnabled) {
		getPreferences().edit().putBoolean(HAPTIC_VIBRATION, isEnabled).commit();
	}

	public boolean getHapticVibrationSettings() {
		return getPreferences().getBoolean(HAPTIC_VIBRATION, false);
	}

	public void saveUnSelectedCalculators(ArrayList<Integer> unSelectedCalculators) {
		getPreferences().edit().putString(UNSELECTED_CALCULATORS,
				new JSONArray(unSelectedCalculators).toString()).commit();
	}

	public ArrayList<Integer> getUnSelectedCalculators() {
		JSONArray saved = getList(UNSELECTED_CALCULATORS);
		ArrayList<Integer> unSelectedCalculators = new ArrayList<Integer>();
		for (int i = 0; i < saved.length(); i++) {
			// An element that is not a number comes back as 0.
			unSelectedCalculators.add(saved.optInt(i));
		}
		return unSelectedCalculators;
	}

	//measurement calculator
	public void saveMeasurementInput(double input) {
		saveDouble(MEASUREMENT_INPUT, input);
	}

	public double getMeasurementInput() {
		return getDouble(MEASUREMENT_INPUT);
	}

	public void savePrevSelectedMeasurementCat(int category) {
		saveInt(PREV_MEASUREMENT_CAT, category);
	}

	public int getPrevSelectedMeasurementCat() {
		return getPreferences().getInt(PREV_MEASUREMENT_CAT, 0);
	}

	public void savePrevSelectedMeasurementUnitType(int unit) {
		saveInt(PREV_MEASUREMENT_UNIT, unit);
	}

	public int getPrevSelectedMeasurementUnit() {
		return getPreferences().getInt(PREV_MEASUREMENT_UNIT, 0);
	}

	//currency calculator
	public void saveCurrencyInput(double input) {
		saveDouble(CURRENCY_INPUT, input);
	}

	public double getCurrencyInput() {
		return getDouble(CURRENCY_INPUT);
	}

	public void savePrevSelectedCurrency(int currencyIndex) {
		saveInt(PREV_CURRENCY, currencyIndex);
	}

	public int getPrevSelectedCurrency() {
		// The default of -1 is outside any list index, so a caller can tell nothing was saved yet.
		return getPreferences().getInt(PREV_CURRENCY, -1);
	}

	public void saveSelectedCurrenciesCodes(String currenciesCodes) {
		getPreferences().edit().putString(SELECTED_CURRENCIES, currenciesCodes).commit();
	}

	public String getSelectedCurrenciesCodes() {
		// The codes are one comma-separated string; the empty default is read by the currency
		// loader as showing every currency.
		return getPreferences().getString(SELECTED_CURRENCIES, "");
	}

	//mortgage calculator
	public void saveMortgageInputValues(double property, double percentage, double loan,
			double interest, int months) {
		// Each value is its own commit, so this call makes five separate writes.
		saveDouble(MORTGAGE_PROPERTY, property);
		saveDouble(MORTGAGE_PERCENTAGE, percentage);
		saveDouble(MORTGAGE_LOAN, loan);
		saveDouble(MORTGAGE_INTEREST, interest);
		saveInt(MORTGAGE_MONTHS, months);
	}

	// property, percentage, loan and interest, in the order they are saved
	public double[] getMortgageInputValues() {
		// The month count is left out because it is an int; getMortgageMonths reads it.
		return new double[] { getDouble(MORTGAGE_PROPERTY), getDouble(MORTGAGE_PERCENTAGE),
				getDouble(MORTGAGE_LOAN), getDouble(MORTGAGE_INTEREST) };
	}

	public int getMortgageMonths() {
		return getPreferences().getInt(MORTGAGE_MONTHS, 0);
	}

	//tipping calculator
	public void saveTippingCalInput(double billAmount, int noOfPeople, double tipPercentage) {
		saveDouble(TIP_BILL_AMOUNT, billAmount);
		saveInt(TIP_NO_OF_PEOPLE, noOfPeople);
		saveDouble(TIP_PERCENTAGE, tipPercentage);
	}

	public double getTippingBillAmount() {
		return getDouble(TIP_BILL_AMOUNT);
	}

	public int getNoOfPeople() {
		return getPreferences().getInt(TIP_NO_OF_PEOPLE, 0);
	}

	public double getTipPercentage() {
		return getDouble(TIP_PERCENTAGE);
	}

	public void saveSalesTaxSettingFlag(int flag) {
		saveInt(SALES_TAX_FLAG, flag);
	}

	public int getSalesTaxSettingFlag() {
		// -1 marks that no flag has been saved yet.
		return getPreferences().getInt(SALES_TAX_FLAG, -1);
	}

	public void saveSalesTaxValueToPref(float value) {
		// Unlike the other decimal inputs, this value is stored as a float, so it keeps only float
		// precision.
		getPreferences().edit().putFloat(SALES_TAX_VALUE, value).commit();
	}

	public float getSalesTaxValuefromPref() {
		return getPreferences().getFloat(SALES_TAX_VALUE, 0f);
	}
}
