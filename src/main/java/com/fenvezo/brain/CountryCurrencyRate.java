package com.fenvezo.brain;

// SKELETON: to be written
public class CountryCurrencyRate {
	public String getCountryName() {
		return "";
	}
	public String getCountryCode() {
		return "";
	}
	public double getRate() {
		return 1;
	}
}
