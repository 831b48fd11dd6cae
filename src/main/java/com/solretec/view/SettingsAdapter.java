/*
 * Shows the currency list as rows, each pairing a country name with a checkbox, and records the
 * user's pending check changes without saving them. Rows come from a shared currencies list in
 * CountryCurrencyLoader, indexed by position. Each row's checkbox state is rebuilt in getView from
 * the saved codes and two session lists. The click listener updates those lists.
 */
package com.solretec.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.CountryCurrencyLoader;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {

	/**
	 * When false, getCount returns 0, so the list shows no rows.
	 */
	private boolean isCurrencySetting = false;

	/**
	 * Positions unchecked this session. In getView they win over both the saved codes and
	 * tempCheckCurrenciesList.
	 */
	public ArrayList<Integer> tempUnCheckCurrenciesList = null;
	public ArrayList<Integer> tempCheckCurrenciesList = null;

	public SettingsAdapter(boolean isCurrencySetting) {
		this.isCurrencySetting = isCurrencySetting;

		tempUnCheckCurrenciesList = new ArrayList<Integer>();
		tempCheckCurrenciesList = new ArrayList<Integer>();

	}

	@Override
	public int getCount() {
		int result = 0;

		if (isCurrencySetting) {
			// Row positions are indexes into currenciesList, which getView reads with the same
			// position.
			result = CountryCurrencyLoader.getInstance().currenciesList.size();
		}

		return result;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) DataUtility.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is discarded, so each row starts
		// from the layout's default check state.
		convertView = inflater.inflate(R.layout.setting_listview_row, null,
				false);

		ScalingUtility.getInstance((Activity) DataUtility.getContext())
				.scaleView(convertView);

		TextView txtDescription = (TextView) convertView
				.findViewById(R.id.settingsRowDescription);

		txtDescription.setText(CountryCurrencyLoader.getInstance().currenciesList
				.get(position).getCountryName());

		CheckBox checkBox = (CheckBox) convertView
				.findViewById(R.id.settingsCheckBox);
		// The position is carried in the tag because one listener serves every row.
		checkBox.setTag(position);
		checkBox.setOnClickListener(checkBoxChangeListener);

		// Checked when the currency is saved or was just checked, unless it was just unchecked
		if (CountryCurrencyLoader.getInstance().checkedCurrenciesNames.size() > 0
				|| tempCheckCurrenciesList.size() > 0) {
			// For example, a position whose code is saved but which also sits in the unchecked
			// list shows unchecked. If there are no saved codes and no pending checks, setChecked
			// is never called.
			if (CountryCurrencyLoader.getInstance().checkedCurrenciesNames
					.contains(CountryCurrencyLoader.getInstance().currenciesList
							.get(position).getCountryCode())
					|| tempCheckCurrenciesList.contains(position)
					) {
				if (!tempUnCheckCurrenciesList.contains(position)) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			} else {
				checkBox.setChecked(false);
			}
		}

		return convertView;
	}

	View.OnClickListener checkBoxChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CompoundButton checkBox = (CompoundButton) v;
			int position = (Integer) checkBox.getTag();
			boolean ischecked = checkBox.isChecked();
			if (ischecked) {
				// Integer.valueOf makes remove drop that value, not the element at index position.
				tempUnCheckCurrenciesList.remove(Integer.valueOf(position));
				tempCheckCurrenciesList.add(position);
			} else {
				tempUnCheckCurrenciesList.add(position);
				tempCheckCurrenciesList.remove(Integer.valueOf(position));
			}
		}
	};

}
