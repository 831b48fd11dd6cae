/*
 * Fills the result list of several calculator pages, choosing per row what to show from the page
 * id given to a constructor: 1 converts the input across the units of one measurement category, 2
 * converts it across the checked currencies, 3 shows labelled result rows under two section
 * headings, and any other id shows plain label and result rows. For pages 1 and 2 the second
 * constructor restores the last source unit or currency and input, then computes a conversion
 * factor that getView multiplies into each row's unit value or rate. Taps on a row or on the
 * selected-item view change the source, recompute the factor, save the choice and refresh the
 * list.
 */
package com.solretec.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.DropDownMenuWindow;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.CalculationsPreferences;
import com.fenvezo.brain.CountryCurrencyLoader;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;

//Adapter used to populate the result area list in all the major pages 
public class ResultPopulateAdapter extends BaseAdapter {

	/**
	 * Row labels for the pages built by the first constructor; getView indexes it by row position
	 * and leaves padding rows past its end blank.
	 */
	private String[] staticList = null;
	/**
	 * Unit names per measurement category, indexed [category][unit]; on page 1 only the row of
	 * currentDisplayedListIndex is shown.
	 */
	private String[][] interactivetwoDList = null;
	private int currentDisplayedListIndex = 0;
	/**
	 * Index, within the current category, of the unit the input is given in; -1 until the second
	 * constructor reads it from preferences.
	 */
	private int currentSelectedMeasurement = -1;
	/**
	 * Shows the name of the selected unit or currency, and tapping it opens the drop-down menu;
	 * null when the first constructor is used.
	 */
	private TextView updateSelectedView = null;
	private short IS_FROM_PAGE = 0;
	private Double inputValue = 1.0;
	private int currentSlectedCurrencyIndex = 0;
	/**
	 * inputValue divided by the selected currency's rate; each currency row shows this times its
	 * own rate, so with rate 2 selected and input 10 the factor is 5 and a row with rate 4 shows
	 * 20.
	 */
	private Double currencyConversionFactor = 1.0;
	/**
	 * inputValue divided by the selected unit's entry in CalculationsConstants.measurementValues;
	 * a row shows this times its own entry, so a selected entry of 100, input 5 and a row entry of
	 * 1 give factor 0.05 and that row shows 0.05. Not used for temperature.
	 */
	private Double measurementConversionFactor = 1.0;
	/**
	 * Input expressed in each of the four temperature units, by unit index; getView reads it
	 * directly for category 4 because those conversions add offsets and cannot use one factor.
	 */
	private Double[] temperatureValues = new Double[4];
	/**
	 * Preformatted result strings matched to staticList by position; until updateMortgageResults
	 * is called the result column stays empty.
	 */
	private String[] mortgageCalculationResults = null;

	/**
	 * getView tags each row with its position; on page 1 the tapped unit becomes the source unit
	 * and on page 2 the tapped currency becomes the source currency. Rows of other pages get no
	 * listener.
	 */
	View.OnClickListener resultListRowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) 
		{
			int position = (Integer)clickedView.getTag();
			if(IS_FROM_PAGE == 1)
				updateSelectedMeasurementType(position);
			else if(IS_FROM_PAGE == 2)
				updateCurrencyConversion(position);
		}
	};

	View.OnClickListener UpdateUnitTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) 
		{
			prepareMenuWindow();
		}
	};

	/**
	 * Used for pages whose rows are fixed labels; no selected-item view is set, so no menu can be
	 * opened from this instance.
	 */
	public ResultPopulateAdapter(String[] unitTypes , short pageId) {
		staticList = unitTypes;
		IS_FROM_PAGE = pageId;
	}

	/**
	 * selectedView must be non-null, since it gets the menu listener here. The saved selection
	 * must be loaded before restorePrevState, which uses those indices and inputValue to set the
	 * label and the factor.
	 */
	public ResultPopulateAdapter(String[][] interactiveList , int currentIndex , TextView selectedView, short PageIndex)
	{
		interactivetwoDList = interactiveList;
		currentDisplayedListIndex = currentIndex;
		updateSelectedView = selectedView;
		IS_FROM_PAGE = PageIndex;
		updateSelectedView.setOnClickListener(UpdateUnitTypeClickListener);
		retrievePrevSavedValues();
		restorePrevState();
	}

	private void retrievePrevSavedValues()
	{
		// Page 1 takes the saved unit and the last input held in DataUtility, and mirrors the unit
		// index into DataUtility.prevSeleMeasurementIndex.
		if(IS_FROM_PAGE == 1){
			currentSelectedMeasurement = CalculationsPreferences.getInstance().getPrevSelectedMeasurementUnit();
			DataUtility.prevSeleMeasurementIndex = currentSelectedMeasurement;
			inputValue = DataUtility.measurementInput;
		}
		else if(IS_FROM_PAGE == 2){
			// -1 means no currency was saved, so the dollar, or else the first currency, is chosen
			// and then saved so later loads find it.
			currentSlectedCurrencyIndex = CalculationsPreferences.getInstance().getPrevSelectedCurrency();
			if(currentSlectedCurrencyIndex == -1)
				findDefaultUSCurrencyIndex();
			DataUtility.prevSeleCurrencyIndex = currentSlectedCurrencyIndex;
			CalculationsPreferences.getInstance().savePrevSelectedCurrency(currentSlectedCurrencyIndex);
			inputValue = DataUtility.currencyInput;
		}
	}

	private void restorePrevState()
	{    	
		if(IS_FROM_PAGE == 1)
			updateCurrentSelectedListIndex();
		else if(IS_FROM_PAGE == 2)
			updateCurrencyConversion();
	}

	public int getCount() {
		return calculateCount();
	}

	/**
	 * Starts from the real row count (checked currencies on page 2, units of the category on page
	 * 1, 0 otherwise); pages 4 and 3 then get fixed counts of 14 and 10, and any other page is
	 * padded to at least 9 rows with the keypad active or 16 without, so 5 units with the keypad
	 * shown give 9 rows.
	 */
	private int calculateCount()
	{
		int count = 0;

		if(IS_FROM_PAGE == 2)
			count = CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.size();
		else if(IS_FROM_PAGE == 1)
			count = interactivetwoDList[currentDisplayedListIndex].length;

		if(IS_FROM_PAGE == 4)
			count = 14;
		else if(IS_FROM_PAGE == 3)
			count = 10 ;
		else if (DataUtility.isKeyPadActive == 1 && count < 9)
			count = 9;
		else if (DataUtility.isKeyPadActive == 0 && count < 16)
			count = 16;

		return count;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows keep their inflated, scaled layout; only new rows are inflated with the
		// DataUtility context, which must be an Activity for the scaling cast.
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)DataUtility.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.result_area_row, null , false);
			ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(convertView);
		}

		TextView inputUnitTypeView = (TextView)convertView.findViewById(R.id.ResultTypeText);
		TextView resultValueTextView = (TextView)convertView.findViewById(R.id.resultNumberArea);

		// A recycled row may still show a heading or texts from another position, so all are
		// cleared before any branch fills them.
		convertView.findViewById(R.id.RowHeading).setVisibility(View.GONE);
		inputUnitTypeView.setText("");
		resultValueTextView.setText("");

		if(IS_FROM_PAGE == 2)
		{
			String currencyName = "";
			// -1 marks a padding row past the checked currencies; rounding leaves it unchanged and
			// the value stays blank.
			Double rate = -1.0;
			if(position < CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.size())
			{
				currencyName = CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.get(position).getCountryName();
				rate = currencyConversionFactor*CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.get(position).getRate();
			}

			inputUnitTypeView.setText(currencyName);
			// Rounding uses ROUND_CEILING to two places on the 15 digits that a double holds, so
			// 1.231 shows as 1.24, 0.1 as 0.1 and -1.239 as -1.23.
			rate = roundDouble(rate , (short)2);
			if(rate == 0.0)
				resultValueTextView.setText("0");
			else if(rate != -1.0)
				resultValueTextView.setText(""+ rate);

			convertView.setTag(position);
			convertView.setOnClickListener(resultListRowClickListener);
		}
		else if(IS_FROM_PAGE == 1)
		{
			// -1 marks a padding row with no unit, which leaves the value blank.
			Double resultValue = -1.0;
			NumberFormat formatter = new DecimalFormat("#.######E0");

			//unit types list is shown
			if(currentDisplayedListIndex < CalculationsConstants.measurementValues.length){

				//if temperature is chosen
				if(currentDisplayedListIndex == 4 && position < temperatureValues.length)
					resultValue =  temperatureValues[position];
				else if(position < CalculationsConstants.measurementValues[currentDisplayedListIndex].length)
					resultValue = measurementConversionFactor * CalculationsConstants.measurementValues[currentDisplayedListIndex][position];

				// The digits are counted in the plain form, as Double.toString writes 1e7 or more
				// as "1.2E7"; a plain form without a point is all integer digits.
				String plainValue = BigDecimal.valueOf(resultValue).toPlainString();
				// Characters before the point, sign included, pick the format: more than 9, or a
				// nonzero magnitude below 1e-9, switch to the exponential pattern, so
				// 1234567890.5, with 10, is shown in exponential form.
				int decimalIndex = plainValue.indexOf('.');
				int totalDigitsBeforeDecim = plainValue.length();

				if(decimalIndex != -1)
					totalDigitsBeforeDecim = decimalIndex;

				//if the digits before decimal is greater than 9 the result number will be classified as very large or very small number and shown in exponential format
				if(totalDigitsBeforeDecim > 9 || (resultValue != 0 && Math.abs(resultValue) < 1e-9))
					resultValueTextView.setText(formatter.format(resultValue));
				else if(resultValue != -1.0){
					String truncatedDecimal = plainValue;
					// A string of 12 or more characters after the DataUtility rounding helpers
					// keeps only its first 11, so 3.14159265358979, if the helpers pass it through
					// unchanged, shows as 3.141592653.
					int index = 11;
					if(decimalIndex == 11)
						index = 11 - 1;
					truncatedDecimal = DataUtility.RoundZero(DataUtility.RoundNine(truncatedDecimal));
					if(truncatedDecimal.length() > 10)
						truncatedDecimal = truncatedDecimal.substring(0,index);

					//after truncating round 0 or 9 values in between the characters then discard the zeros after decimal if exists
					truncatedDecimal = DataUtility.discardZerosAfterDecimal(truncatedDecimal);

					resultValueTextView.setText(truncatedDecimal);
				}
			}

			// Only real units get a label; padding rows keep the blank one.
			if(position < interactivetwoDList[currentDisplayedListIndex].length )
				inputUnitTypeView.setText(interactivetwoDList[currentDisplayedListIndex][position]);

			convertView.setTag(position);
			convertView.setOnClickListener(resultListRowClickListener);

		}
		else if(IS_FROM_PAGE == 3){	//rows with section headings
			// Rows 0 and 5 also reveal the heading above them, carrying the monthly and biweekly
			// section titles.
			if(position < staticList.length){
				inputUnitTypeView.setText(staticList[position]);
				if(position == 0){
					TextView rowheader = (TextView)convertView.findViewById(R.id.RowHeading);
					rowheader.setVisibility(View.VISIBLE);
					rowheader.setText(DataUtility.getContext().getString(R.string.monthly_head_text));
				}
				else if(position == 5){
					TextView rowheader = (TextView)convertView.findViewById(R.id.RowHeading);
					rowheader.setVisibility(View.VISIBLE);
					rowheader.setText(DataUtility.getContext().getString(R.string.biweekly_head));
				}

				if(mortgageCalculationResults != null && position < mortgageCalculationResults.length)
					resultValueTextView.setText(mortgageCalculationResults[position]);
			}
		}
		else{	//plain static rows of the other pages
			if(position < staticList.length){
				inputUnitTypeView.setText(staticList[position]);
				if(mortgageCalculationResults != null && position < mortgageCalculationResults.length)
					resultValueTextView.setText(mortgageCalculationResults[position]);
			}
		}

		return convertView;

	}

	/**
	 * Switching category resets the source unit to the first one, updates the label and factor,
	 * and saves both category and unit so the second constructor restores them.
	 */
	public void updateCurrentSelectedListIndex(int index) {
		currentDisplayedListIndex = index;
		currentSelectedMeasurement = 0;
		DataUtility.prevSeleMeasurementIndex = currentSelectedMeasurement;
		updateCurrentSelectedListIndex();
		CalculationsPreferences.getInstance().savePrevSelectedMeasurementCat(index);
		CalculationsPreferences.getInstance().savePrevSelectedMeasurementUnitType(currentSelectedMeasurement);
	}

	private void updateCurrentSelectedListIndex() {
		// currentSelectedMeasurement must index the current category, since it is used here
		// without a bounds check.
		updateSelectedView.setText(interactivetwoDList[currentDisplayedListIndex][currentSelectedMeasurement]);
		updateMeasurementConversionFactor();
	}

	private void prepareMenuWindow()
	{
		// Builds a fresh drop-down on each tap, anchored on the selected-item view; page 1 hands
		// the menu adapter the current category's units, page 2 passes null for the list, and both
		// pass this adapter.
		LayoutInflater layoutInflater = (LayoutInflater)DataUtility.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View generalListView = layoutInflater.inflate(R.layout.general_menu_list, null , false);
		DropDownMenuWindow menu = new DropDownMenuWindow(generalListView);
		menu.showCalculatorMenu(updateSelectedView);
		ListView menuListView = (ListView)generalListView.findViewById(R.id.generalMenuList);
		MenuListAdapter menuListAdapter = null;
		if(IS_FROM_PAGE == 1)
			menuListAdapter = new MenuListAdapter(interactivetwoDList[currentDisplayedListIndex] , menu , this, (short)0);
		else if(IS_FROM_PAGE == 2)
			menuListAdapter = new MenuListAdapter(null , menu, this ,(short) 0);
		menuListView.setAdapter(menuListAdapter);
	}

	public void updateSelectedMeasurementType(int position)
	{	
		// Positions past the category's units, the padding rows, are ignored.
		if(position < interactivetwoDList[currentDisplayedListIndex].length)
		{
			DataUtility.prevSeleMeasurementIndex = position;
			currentSelectedMeasurement = position;
			String selectedType =  interactivetwoDList[currentDisplayedListIndex][position];
			if(updateSelectedView != null)
				updateSelectedView.setText(selectedType);
			updateMeasurementConversionFactor();
			CalculationsPreferences.getInstance().savePrevSelectedMeasurementUnitType(position);
		}
	}

	public void updateCurrencyConversion(int currencyIndex)
	{
		// Padding rows past the checked currencies are ignored.
		if(currencyIndex < CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.size())
		{
			currentSlectedCurrencyIndex = currencyIndex;
			DataUtility.prevSeleCurrencyIndex = currencyIndex;
			updateCurrencyConversion();
			notifyDataSetChanged();	
			CalculationsPreferences.getInstance().savePrevSelectedCurrency(currentSlectedCurrencyIndex);
		}
	}

	private void updateCurrencyConversion()
	{
		if(currentSlectedCurrencyIndex < CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.size())
		{
			String currencyName = CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.get(currentSlectedCurrencyIndex).getCountryName();
			//conversion factor calculated based on the ration i.e. rate being t1,    t1/1 = t2/conversion factor ... 
			currencyConversionFactor = inputValue / CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.get(currentSlectedCurrencyIndex).getRate(); 
			if(updateSelectedView != null)
				updateSelectedView.setText(currencyName);
		}
	}

	/**
	 * The new amount is also stored in DataUtility, so an adapter built later starts from it.
	 */
	public void updateUserInput(Double inputCurrency) {
		inputValue = inputCurrency;
		if(IS_FROM_PAGE == 2){
			updateCurrencyConversionFactor();
			DataUtility.currencyInput = inputValue;
		}
		else{
			updateMeasurementConversionFactor();
			DataUtility.measurementInput = inputValue;
		}
	}

	public void updateMortgageResults(String[] results)
	{
		mortgageCalculationResults = results;
		notifyDataSetChanged();
	}

	/**
	 * Category 4 refills the temperature array from the input in the selected unit instead of
	 * setting a factor; the list is refreshed in every case.
	 */
	private void updateMeasurementConversionFactor()
	{
		if(currentDisplayedListIndex < CalculationsConstants.measurementValues.length){
			//For temperature class because of its non linear conversion factor with some constants are handles separately
			if(currentDisplayedListIndex == 4)
				populateTemperatureList(inputValue , (short)currentSelectedMeasurement);
			else 
				measurementConversionFactor = inputValue / CalculationsConstants.measurementValues[currentDisplayedListIndex][currentSelectedMeasurement];
		}
		notifyDataSetChanged();
	}

	private void updateCurrencyConversionFactor()
	{
		if(currentSlectedCurrencyIndex < CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.size())
		{
			currencyConversionFactor = inputValue / CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.get(currentSlectedCurrencyIndex).getRate();
			notifyDataSetChanged();
		}
	}

	private void findDefaultUSCurrencyIndex()
	{
		// Linear, case-insensitive search by currency name.
		int index = 0;
		while(index < CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.size())
		{
			if(CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.get(index).getCountryName().equalsIgnoreCase("United States Dollar"))
				break;
			index++;
		}
		//falls back to the first currency when the dollar is not in the list
		if(index >= CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.size())
			index = 0;
		currentSlectedCurrencyIndex = index;	
	}

	private static Double roundDouble(Double unroundedNumber , short precisionLimit)
	{
		// Rounding to 15 significant digits first removes binary noise before the ceiling: 0.1 +
		// 0.2 is 0.30000000000000004, which becomes 0.300000000000000 and then 0.30, where a
		// direct ceiling would give 0.31.
		BigDecimal rounded = BigDecimal.valueOf(unroundedNumber).round(new MathContext(15))
				.setScale(precisionLimit, BigDecimal.ROUND_CEILING);
		return rounded.doubleValue();
	}

	/**
	 * Each unit is turned into Celsius first. Fahrenheit and Rankine are divided by 1.8, that is
	 * multiplied by 5/9 exactly, so 212 gives 100.
	 */
	private void populateTemperatureList(double sourceValue , short selectedTempUnitType)
	{
		// Unit indices 0 to 3 are Celsius, Fahrenheit, Kelvin and Rankine; any other index leaves
		// the array as it was.
		switch (selectedTempUnitType) {
		case 0:	//celsius
			convertFromCelsiusToOtherUnits(sourceValue);
			break;
		case 1:	//fahrenheit
			convertFromCelsiusToOtherUnits(((sourceValue - 32)/1.8));
			break;
		case 2: //kelvin
			convertFromCelsiusToOtherUnits((sourceValue - 273.15));
			break;
		case 3: //rankine
			convertFromCelsiusToOtherUnits(((sourceValue - 491.67)/1.8));
			break;
		}        
	}

	private void convertFromCelsiusToOtherUnits(double sourceValue )
	{
		// Slots follow the same unit indices, so 100 gives 100, 212, 373.15 and 671.67.
		temperatureValues[0] = sourceValue;
		temperatureValues[1] = (sourceValue * 1.8) + 32;
		temperatureValues[2] = sourceValue + 273.15;
		temperatureValues[3] = (sourceValue * 1.8) + 491.67;
	}

	/**
	 * Selects the currency, which already refreshes for a valid index, then refreshes again in any
	 * case.
	 */
	public void notifyCurrencyDataChanged(int updateSelectedCurrency)
	{
		updateCurrencyConversion(updateSelectedCurrency);
		notifyDataSetChanged();
	}
}
