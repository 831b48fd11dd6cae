package com.solretec.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.CalculationsPreferences;
import com.fenvezo.brain.CountryCurrencyLoader;

import java.util.HashMap;

/**
 * The dialog to choose the currencies that the currency page lists. It is opened from the
 * currency page's menu, with that page's adapter, and from the settings, with none.
 */
public class CurrencySettingsListView {

	private Dialog currencySettingsDialog = null;
	private CurrencyListSelector currencyListSelector = null;
	private ResultPopulateAdapter resultPopulateAdapter = null;

	public CurrencySettingsListView(ResultPopulateAdapter adapter) {
		resultPopulateAdapter = adapter;
		LayoutInflater layoutInflater = (LayoutInflater)DataUtility.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View currencySettingsView = layoutInflater.inflate(R.layout.settings_currency_listview, null, false);
		ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(currencySettingsView);

		// The selector reads CountryCurrencyLoader.currenciesList by its own positions, so it is
		// given that very list
		currencyListSelector = new CurrencyListSelector(CountryCurrencyLoader.currenciesList);
		ListView currenciesListView = (ListView) currencySettingsView.findViewById(R.id.currenciesListView);
		currenciesListView.setAdapter(currencyListSelector);

		Button OkButton = (Button) currencySettingsView.findViewById(R.id.OkButton);
		Button cancelButton = (Button) currencySettingsView.findViewById(R.id.cancelButton);
		OkButton.setOnClickListener(OkButtonClickListener);
		cancelButton.setOnClickListener(CancelClickListener);

		currencySettingsDialog = new Dialog(DataUtility.getContext());
		//the layout has its own heading
		currencySettingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		currencySettingsDialog.setContentView(currencySettingsView);
	}

	public void showCurrencySettings() {
		currencySettingsDialog.show();
	}

	public View.OnClickListener OkButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) {
			// Nothing is saved when the user changed nothing, nor when no currency is checked:
			// the page needs one at least, so the saved choice is kept then.
			if (currencyListSelector.getHasUserChangedSettings() && currencyListSelector.getNoOfSelection() > 0) {
				CountryCurrencyLoader loader = CountryCurrencyLoader.getInstance();
				// the currency chosen on the page, to find it again in the new list
				String selectedCode = null;
				// Read before the new codes are saved, while this index still points into the list
				// the page was showing, so the currency can be found again by its name.
				int selectedIndex = CalculationsPreferences.getInstance().getPrevSelectedCurrency();
				// The saved index may be -1 or lie past the list's end; selectedCode then stays
				// null, indexOf(null) gives -1, and the first currency is taken.
				if (selectedIndex >= 0 && selectedIndex < loader.checkedCurrenciesNames.size())
					selectedCode = loader.checkedCurrenciesNames.get(selectedIndex);

				CalculationsPreferences.getInstance().saveSelectedCurrenciesCodes(getCheckedCodes());
				loader.populateCountriesCurrencies();

				// an unchecked chosen currency gives way to the first one listed
				selectedIndex = loader.checkedCurrenciesNames.indexOf(selectedCode);
				if (selectedIndex == -1)
					selectedIndex = 0;
				// With an adapter the page itself takes the new index; from the settings the index
				// is saved only when a currency was chosen before.
				if (resultPopulateAdapter != null)
					resultPopulateAdapter.notifyCurrencyDataChanged(selectedIndex);
				else if (selectedCode != null)
					CalculationsPreferences.getInstance().savePrevSelectedCurrency(selectedIndex);
			}
			// The dialog closes in every case, saved or not.
			currencySettingsDialog.dismiss();
		}
	};

	public View.OnClickListener CancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) {
			currencySettingsDialog.dismiss();
		}
	};

	//the codes of the checked currencies, comma separated; list position 0 is "Select all"
	private String getCheckedCodes() {
		HashMap<Integer, Integer> states = currencyListSelector.getEnteryAdapterStates();
		StringBuilder codes = new StringBuilder();
		// Row n of the list is entry n - 1 of currenciesList. A row missing from the states map
		// counts as unchecked, and only state 1 counts as checked.
		for (int position = 1; position <= CountryCurrencyLoader.currenciesList.size(); position++) {
			Integer state = states.get(position);
			if (state != null && state == 1) {
				// Commas go only between codes. For checked rows 1 and 3 this gives "A,C" with no
				// trailing comma.
				if (codes.length() > 0)
					codes.append(",");
				codes.append(CountryCurrencyLoader.currenciesList.get(position - 1).getCountryCode());
			}
		}
		return codes.toString();
	}
}
