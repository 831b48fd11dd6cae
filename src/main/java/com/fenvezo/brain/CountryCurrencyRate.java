package com.fenvezo.brain;

/**
 * A currency of the currency calculator: its name, its code and its rate, in units of it per one
 * US dollar.
 */
public class CountryCurrencyRate {

	private String countryName = null;
	private String countryCode = null;
	private double rate = 1;

	/**
	 * The arguments follow the fields of the rates file: code, then name, then units per US
	 * dollar.
	 */
	public CountryCurrencyRate(String code, String name, double rateToDollar) {
		countryCode = code;
		countryName = name;
		rate = rateToDollar;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public double getRate() {
		return rate;
	}
}
