/*
 * Builds the settings screen as a full-screen dialog and routes each tapped row to its own screen
 * or action. The constructor inflates and scales the layout, applies fonts and attaches a listener
 * to each row wrapper; the caller then uses showSettingsDialog. Row listeners open the
 * calculator-selection, currency, sales-tax and tips screens, the rate dialog, an email chooser,
 * or a theme dialog built on demand. The theme dialog stores its radio buttons in fields that its
 * OK listener reads later, so OK works only after the theme row has been tapped. Every path casts
 * or uses DataUtility.getContext(), which must be an Activity.
 */
package com.solretec.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.AppRater;
import com.fenvezo.brain.CalculationsPreferences;

public class Settings {

	/**
	 * Built once in the constructor; showSettingsDialog only shows this same instance, so it can
	 * be shown again after being dismissed.
	 */
	Dialog settingsDialog = null;
	/**
	 * Replaced with a new dialog on every tap of the theme row; the OK and cancel listeners close
	 * whichever dialog was built last.
	 */
	Dialog themesDialog = null;
	/**
	 * Set by the theme row listener and read by the theme OK listener; both stay null until the
	 * theme dialog has been opened once.
	 */
	RadioButton classicRadioButton = null;
	RadioButton glassRadioButton = null;


	/**
	 * Each tap gets a fresh editor on the private "Calculations" preferences and passes it to
	 * AppRater.showRateDialog; this listener does not commit it.
	 */
	View.OnClickListener AppRaterViewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {			
			SharedPreferences prefs = DataUtility.getContext().getSharedPreferences("Calculations", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			AppRater.showRateDialog(editor);

		}
	};

	View.OnClickListener hapticCheckListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast holds because this listener is attached only to the haptic CheckBox. Only
			// the static flag in memory changes; TippingPage reads it before each 20 ms vibration.
			CompoundButton checkBox = (CompoundButton) v;
			if (checkBox.isChecked()) {
				DataUtility.isVibrationEnabled = true;
			}
			else{
				DataUtility.isVibrationEnabled = false;
			}
		}
	};

	View.OnClickListener settingCurrenciesClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new screen object is built on every tap rather than kept in a field.
			CurrencySettingsListView currencySettings = new CurrencySettingsListView(null);
			currencySettings.showCurrencySettings();
		}
	};

	View.OnClickListener salesTaxSettingsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SalesTaxSettings salesTaxSettings = new SalesTaxSettings();
			salesTaxSettings.showSalesTaxSettingsDialog();

		}
	};

	View.OnClickListener tipsSettingsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TipsSettingsScreenManager tipsManager = new TipsSettingsScreenManager();
			tipsManager.showSettingsTipsDialog();
		}
	};

	View.OnClickListener feedBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Wrapped in a chooser so the user picks the sending app; it is started from the
			// shared context, which this class also casts to Activity.
			Intent email=new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, CalculationsConstants.FEEDBACK_EMAIL_ID);
			email.setType("plain/text");


			DataUtility.getContext().startActivity(Intent.createChooser(email, "Choose an Email client :"));

		}
	};

	View.OnClickListener settingsCalculatorsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new instance is built per tap, so its constructor reloads the unselected
			// calculators each time the screen opens.
			SettingsCalculators settingsCalculators = new SettingsCalculators();
			settingsCalculators.showSettingsCalculators();

		}
	};

	View.OnClickListener themeChangeSettingsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A new translucent dialog is built on every tap, along with a fresh view and fresh
			// radio buttons.
			themesDialog = new Dialog(DataUtility.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
			themesDialog.setTitle(DataUtility.getContext().getResources().getString(R.string.theme_dialog_head));
			
			LayoutInflater inflater = (LayoutInflater) DataUtility.getContext().getSystemService
					(Activity.LAYOUT_INFLATER_SERVICE);
			View themesSettings = inflater.inflate(R.layout.theme_selection_settings, null, false);
			// The cast requires the shared context to be an Activity; any other Context throws
			// ClassCastException here.
			ScalingUtility.getInstance((Activity) DataUtility.getContext()).scaleView(themesSettings);
			
			Button okButton = (Button) themesSettings.findViewById(R.id.OkButton);
			okButton.setOnClickListener(themesOkButtonListener);
			
			Button cancelButton = (Button) themesSettings.findViewById(R.id.cancelButton);
			cancelButton.setOnClickListener(themesCancelButtonListener);
			
			classicRadioButton = (RadioButton) themesSettings.findViewById(R.id.classicRadioButton);
			glassRadioButton = (RadioButton) themesSettings.findViewById(R.id.GlassRadioButton);
			
			// Stored value 2 checks the classic button; any other value, for example 1 or 0,
			// checks the glass button.
			if(DataUtility.selectedTheme == 2)
				classicRadioButton.setChecked(true);
			else
				glassRadioButton.setChecked(true);
			
			themesDialog.setContentView(themesSettings);
			themesDialog.show();
			
		}
	};
	
	View.OnClickListener themesOkButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// DataUtility.selectedTheme is not changed here; only the saved preference is, so
			// pages already built keep their current layout.
			Toast.makeText(DataUtility.getContext(), "Settings will take effect on next launch", Toast.LENGTH_SHORT).show();
			// Defaults to 1 for glass and switches to 2 when classic is checked, matching the
			// mapping used when the dialog opens. TippingPage treats 1 as its plain layout and any
			// other value as classic.
			int selectedTheme = 1;
			if(classicRadioButton.isChecked())
				selectedTheme = 2;
			
			CalculationsPreferences.getInstance().saveThemeSettings(selectedTheme);
			themesDialog.cancel();
		}
	};
	
	View.OnClickListener themesCancelButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			themesDialog.cancel();
		}
	};
	

	/**
	 * Inflates and scales the settings view, sets up fonts and the haptic checkbox, and attaches a
	 * listener to each row wrapper. It needs DataUtility.getContext() to be an Activity.
	 */
	public Settings() {
		/**
		 * Initializing the dailog box and attaching the view of settings for the same
		 */
		LayoutInflater inflater = (LayoutInflater) DataUtility.getContext().getSystemService
				(Activity.LAYOUT_INFLATER_SERVICE);

		View settingsView = inflater.inflate(R.layout.settings, null, false);
		ScalingUtility.getInstance((Activity) DataUtility.getContext()).scaleView(settingsView);
		// Theme_Black_NoTitleBar makes the settings dialog fill the screen with no title bar.
		settingsDialog = new Dialog(DataUtility.getContext(), android.R.style.Theme_Black_NoTitleBar);

		settingsDialog.setContentView(settingsView);

		TextView RateUsTextView = (TextView) settingsView.findViewById(R.id.RateusView);
		TextView RateUsDescription = (TextView)settingsView.findViewById(R.id.RateUsDescription);
		
		TextView settingCurrenciesTextView = (TextView) settingsView.findViewById(R.id.CurrenciesView);
		TextView settingsCurrenciesDescription = (TextView)settingsView.findViewById(R.id.CurrenciesDescription);


		TextView settingTextView = (TextView) settingsView.findViewById(R.id.SettingsHeading);

		TextView enableHepticTextView = (TextView) settingsView.findViewById(R.id.EnableHapticView);

		CheckBox enableHeapticCheckBox = (CheckBox) settingsView.findViewById(R.id.HapticCheckBox);
		// An OnClickListener fires only on user taps, so the setChecked call just below does not
		// change the flag again.
		enableHeapticCheckBox.setOnClickListener(hapticCheckListener);

		// Only checks the box; when the flag is false the box keeps the checked state set in the
		// layout.
		if(DataUtility.isVibrationEnabled)
			enableHeapticCheckBox.setChecked(true);


		TextView selectCaluclatorTextView = (TextView) settingsView.findViewById(R.id.SelectCalculatorView);
		TextView selectCaluclatorDescription = (TextView)settingsView.findViewById(R.id.SelectCalDescription);
		
		TextView salesTextView = (TextView) settingsView.findViewById(R.id.SalesTaxView);
		TextView salesTextDescription = (TextView)settingsView.findViewById(R.id.SalesTaxDescription);

		TextView tipsTextView = (TextView) settingsView.findViewById(R.id.TipsView);
		TextView tipsSettingDescription = (TextView)settingsView.findViewById(R.id.TipsDescription);

		TextView feedBackTextView = (TextView) settingsView.findViewById(R.id.FeedbackView);
		TextView feedBackDescription = (TextView)settingsView.findViewById(R.id.FeedbackDescription);

		TextView aboutAppTextView = (TextView) settingsView.findViewById(R.id.AboutView);
		TextView aboutAppDescription = (TextView)settingsView.findViewById(R.id.AboutDescription);
		
		TextView themeTextView = (TextView) settingsView.findViewById(R.id.ThemesView);
		TextView  themesDescription = (TextView)settingsView.findViewById(R.id.ThemesDescription);


		// The heading uses the medium weight and every other label and description uses the
		// regular weight.
		DataUtility.applyFontToTextView(settingTextView, "Roboto-Medium.ttf");
		DataUtility.applyFontToTextView(RateUsTextView, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(settingCurrenciesTextView, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(enableHepticTextView, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(selectCaluclatorTextView, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(salesTextView, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(tipsTextView, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(feedBackTextView, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(aboutAppTextView, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(themeTextView, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(RateUsDescription, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(settingsCurrenciesDescription, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(selectCaluclatorDescription, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(salesTextDescription, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(tipsSettingDescription, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(feedBackDescription, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(aboutAppDescription, "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView(themesDescription, "Roboto-Regular.ttf");
		
		
		
		// Click handlers sit on the whole row wrappers, not on the text views, so the entire row
		// is tappable. No handler is attached here for the about row.
		settingsView.findViewById(R.id.ThirdWrapperSettingsRow).setOnClickListener(settingCurrenciesClickListener);
		settingsView.findViewById(R.id.FourthWrapperSettingsRow).setOnClickListener(salesTaxSettingsListener);
		settingsView.findViewById(R.id.FifthWrapperSettingsRow).setOnClickListener(tipsSettingsListener);
		settingsView.findViewById(R.id.SixWrapperSettingsRow).setOnClickListener(AppRaterViewListener);
		settingsView.findViewById(R.id.SevenWrapperSettingsRow).setOnClickListener(feedBackClickListener);
		settingsView.findViewById(R.id.secondWrapperSettingsRow).setOnClickListener(settingsCalculatorsListener);
		settingsView.findViewById(R.id.NinthWrapperSettingsRow).setOnClickListener(themeChangeSettingsListener);

	}

	/**
	 * The haptic checkbox keeps the state it was given at construction; it is not refreshed from
	 * the flag on later shows.
	 */
	public void showSettingsDialog(){
		settingsDialog.show();
	}

}
