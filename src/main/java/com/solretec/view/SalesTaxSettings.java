/*
 * Shows a dialog where the tip page's sales tax rate is entered and switched on or off, prefilled
 * from CalculationsPreferences. The constructor builds the dialog once, and
 * showSalesTaxSettingsDialog can then show it any number of times. OK validates the text, saves a
 * flag and the value, calls the KeyBoardHandler set through setKeyBoardHandlerObject, and closes;
 * Cancel only closes.
 */
package com.solretec.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.CalculationsPreferences;
import com.fenvezo.brain.KeyBoardHandler;

/**
 * this class used to show the dialog to add a sales tax along with tip
 * setting is available in tip calculation page
 */
public class SalesTaxSettings {

	private Dialog salesTaxSettingsDialog = null;
	private CompoundButton salesTaxSettingButton = null;
	private EditText salesTaxInput = null;
	private KeyBoardHandler refreshTippingHandler = null;
	
	public SalesTaxSettings(){
		// DataUtility's context must be an Activity for the scaling cast. The button listeners are
		// field initializers, which run before this body, so they are already set when attached
		// here.
		LayoutInflater layoutInflater = (LayoutInflater)DataUtility.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View salesTaxSettingsView = layoutInflater.inflate(R.layout.sales_tax_settings, null , false);
		ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(salesTaxSettingsView);
		Button OkButton = (Button) salesTaxSettingsView.findViewById(R.id.OkButton);
		Button cancelButton = (Button) salesTaxSettingsView.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(CancelClickListener);
		OkButton.setOnClickListener(OkButtonClickListener);
		salesTaxSettingButton = (CompoundButton) salesTaxSettingsView.findViewById(R.id.salesTaxCheckBox);
		salesTaxInput = (EditText) salesTaxSettingsView.findViewById(R.id.editSalesTaxtAmount);
		salesTaxInput.setSelection(0);

		//setting sales tax check box and sales tax value based on presaved value
		if(CalculationsPreferences.getInstance().getSalesTaxValuefromPref() != 0)
			salesTaxInput.setText(""+CalculationsPreferences.getInstance().getSalesTaxValuefromPref());
		if(CalculationsPreferences.getInstance().getSalesTaxSettingFlag() == 2)
			salesTaxSettingButton.setChecked(false);
		salesTaxSettingsDialog = new Dialog(DataUtility.getContext());
		salesTaxSettingsDialog.setTitle(DataUtility.getContext().getString(R.string.sales_tax_text));
		salesTaxSettingsDialog.setContentView(salesTaxSettingsView);
	}

	public void showSalesTaxSettingsDialog(){
		salesTaxSettingsDialog.show();
	}

	public View.OnClickListener OkButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) 
		{
			// Flag 1 means tax on, 2 off, -1 bad input; a valid value of 0 saves no flag, keeping
			// the old one, yet still saves 0 as the value. Without a handler the settings are
			// saved but the tip page is not refreshed here.
			int salesTaxSettingIndicator = 2;
			float value = 0.0f;

			//validation of sales tax value entered
			if(DataUtility.isValidNumber(salesTaxInput.getText().toString())){
				value = Float.valueOf(salesTaxInput.getText().toString());
				if(value != 0.0f)
				{
					if(salesTaxSettingButton.isChecked())
						salesTaxSettingIndicator = 1;
					CalculationsPreferences.getInstance().saveSalesTaxSettingFlag(salesTaxSettingIndicator);
				}
			}
			else{    //if the editText is empty or invalid data entered 
				CalculationsPreferences.getInstance().saveSalesTaxSettingFlag(-1);
			}

			// saving the values to the shared preferences
			CalculationsPreferences.getInstance().saveSalesTaxValueToPref(value);

			//to update the changes to the tip calculation page
			if(refreshTippingHandler != null)
				refreshTippingHandler.processUpdatedSalesTaxSettings();
			salesTaxSettingsDialog.cancel();
		}
	};

	public View.OnClickListener CancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) {
			salesTaxSettingsDialog.cancel();
		}
	};
	
	public void setKeyBoardHandlerObject(KeyBoardHandler keyBoardHandler)
	{
		refreshTippingHandler = keyBoardHandler;
	}

}
