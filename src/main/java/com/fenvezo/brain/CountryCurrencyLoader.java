package com.fenvezo.brain;

import java.util.ArrayList;

// SKELETON: to be written
public class CountryCurrencyLoader {
	public static ArrayList<CountryCurrencyRate> currenciesList = new ArrayList<CountryCurrencyRate>();
	public ArrayList<CountryCurrencyRate> checkedCurrenciesArrayList = new ArrayList<CountryCurrencyRate>();
	public ArrayList<String> checkedCurrenciesNames = new ArrayList<String>();
	private static CountryCurrencyLoader countryCurrencyLoader = null;
	public static CountryCurrencyLoader getInstance() {
		if (countryCurrencyLoader == null) {
			countryCurrencyLoader = new CountryCurrencyLoader();
		}
		return countryCurrencyLoader;
	}
	public void populateCountriesCurrencies() {
	}
}
