package com.solretec.view;

// SKELETON: to be written
public class CurrencySettingsListView {
	public CurrencySettingsListView(ResultPopulateAdapter adapter) {
	}
	public void showCurrencySettings() {
	}
}
