/*
 * Lets the user choose which of six calculators are enabled, through a full-screen dialog with one
 * checkbox row per calculator. The constructor loads the list of unchecked indexes from
 * CalculationsPreferences. The adapter draws each row from that list, row taps add or remove
 * indexes, and OK saves it. Cancel closes the dialog without saving. Index 0 cannot be unchecked.
 */
package com.solretec.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.CalculationsPreferences;

import java.util.ArrayList;

public class SettingsCalculators {

	Dialog calculatorSettingsDialog = null;
	ListView calculatorsSettingsList = null;

	/**
	 * Holds Integer indexes of unchecked calculators; a row is drawn checked exactly when its
	 * index is absent.
	 */
	public ArrayList<Integer> tempUnCheckCalculatorsList = null;

	/**
	 * The adapter reads positions 0 to 5, so the resource array needs at least six entries.
	 */
	String[] calculatorsNames = null;

	public View.OnClickListener OkButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Toast.makeText(DataUtility.getContext(), DataUtility.getContext().getResources().
					getString(R.string.settings_effect_text), Toast.LENGTH_SHORT).show();

			// Saves the working list as it stands after all row taps since the dialog opened.
			CalculationsPreferences.getInstance().saveUnSelectedCalculators(tempUnCheckCalculatorsList);
			
			calculatorSettingsDialog.cancel();
		}
	};

	public View.OnClickListener CancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing is saved; Settings builds a new instance per tap, so the next opening reads
			// the preferences again.
			calculatorSettingsDialog.cancel();
		}
	};


	View.OnClickListener checkBoxChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CompoundButton checkBox = (CompoundButton) v;
			// The tag is the row position set in getView, so it is the calculator index.
			int calculatorIndex = (Integer)checkBox.getTag();

			boolean isChecked = checkBox.isChecked();

			// The first calculator can never be unchecked
			if(calculatorIndex == 0 && !isChecked) {
				// Reverts an uncheck of index 0, so the first calculator is never added to the
				// list.
				checkBox.setChecked(true);

			}
			else {
				if(isChecked) {
					// Integer.valueOf makes this remove the value rather than a position; checking
					// row 3 with list [3, 5] leaves [5] instead of dropping the element at index
					// 3.
					tempUnCheckCalculatorsList.remove(Integer.valueOf(calculatorIndex));
				}
				else {
					tempUnCheckCalculatorsList.add(calculatorIndex);
				}
			}
		}
	};

	public SettingsCalculators() {
		/**
		 * Initializing the dailog box and attaching the view of settings for the same
		 */
		LayoutInflater inflater = (LayoutInflater) DataUtility.getContext().getSystemService
				(Activity.LAYOUT_INFLATER_SERVICE);

		View calculatorSettingsView = inflater.inflate(R.layout.settings_select_calculators, null, false);
		ScalingUtility.getInstance((Activity) DataUtility.getContext()).scaleView(calculatorSettingsView);
		// Row labels are taken from this array by position.
		calculatorsNames = DataUtility.getContext().getResources().getStringArray(R.array.calculatorsnames_array);

		// The loaded list is the working copy that the rows and OK both use.
		tempUnCheckCalculatorsList = CalculationsPreferences.getInstance().getUnSelectedCalculators();
		
		calculatorsSettingsList = (ListView) calculatorSettingsView.findViewById(R.id.calculatorsListView);
		calculatorsSettingsList.setAdapter(new SettingsCalculatorsAdapter());

		Button OkButton = (Button) calculatorSettingsView.findViewById(R.id.OkButton);
		Button cancelButton = (Button) calculatorSettingsView.findViewById(R.id.cancelButton);

		cancelButton.setOnClickListener(CancelClickListener);
		OkButton.setOnClickListener(OkButtonClickListener);

		// The translucent full-screen style keeps the title set below from appearing as a title
		// bar.
		calculatorSettingsDialog = new Dialog(DataUtility.getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		calculatorSettingsDialog.setTitle(DataUtility.getContext().getResources().
				getString(R.string.select_calculators_title));

		calculatorSettingsDialog.setContentView(calculatorSettingsView);

	}

	public void showSettingsCalculators() {
		calculatorSettingsDialog.show();
	}

	private class SettingsCalculatorsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is fixed at six and does not depend on the length of the names array.
			return 6;
		}

		@Override
		public Object getItem(int position) {
			// Item and id are both the position, which is also the calculator index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) DataUtility.getContext().getSystemService
					(Activity.LAYOUT_INFLATER_SERVICE);

			// A new row is inflated and scaled on every call, so its checkbox state always comes
			// from the working list below and never from an earlier row.
			View rowView =  inflater.inflate(R.layout.setting_listview_row, null, false);
			ScalingUtility.getInstance((Activity) DataUtility.getContext()).scaleView(rowView);

			TextView calculatorNameTextView = (TextView) rowView.findViewById(R.id.settingsRowDescription);
			calculatorNameTextView.setText(calculatorsNames[position]);

			CheckBox calculatorCheckBox = (CheckBox) rowView.findViewById(R.id.settingsCheckBox);

			calculatorCheckBox.setTag(position);
			calculatorCheckBox.setOnClickListener(checkBoxChangeListener);

			// contains autoboxes the position; with list [2, 5], rows 2 and 5 are drawn unchecked
			// and the other four are drawn checked.
			if(tempUnCheckCalculatorsList.contains(position)) {
				calculatorCheckBox.setChecked(false);
			}
			else {
				calculatorCheckBox.setChecked(true);
			}

			return rowView;
		}

	}


}
