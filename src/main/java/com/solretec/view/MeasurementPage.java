/*
 * Builds the measurement conversion page and wires its controls. The constructor inflates one of
 * two layouts by theme and loads fourteen unit-name arrays into one table. It hooks up the input
 * field, hide button and menu button, then creates a ResultPopulateAdapter from that table, the
 * category index saved in CalculationsPreferences, the input-type button and page code 1. A
 * KeyBoardHandler then links the input field to that adapter. Touching the input shows the number
 * pad and shrinks the result list, the hide button reverses both, and each sets the shared
 * DataUtility.isKeyPadActive flag.
 */
package com.solretec.view;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.DropDownMenuWindow;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.CalculationsPreferences;
import com.fenvezo.brain.CountryCurrencyLoader;
import com.fenvezo.brain.KeyBoardHandler;

//This class is to setup the measurement page
public class MeasurementPage {

	/**
	 * Root of the inflated layout; every other view field here is looked up inside it.
	 */
	private View measurementPageView = null;
	private ListView resultListView = null;
	private EditText inputAreaText = null;
	private Button smallHideButton = null;
	private Button menuButton = null;
	/**
	 * Number pad container, switched between VISIBLE and GONE by the input touch listener and the
	 * hide listener.
	 */
	private RelativeLayout numKeyPadLayout = null;
	private ResultPopulateAdapter resultPopulateAdapter = null;
	/**
	 * Only handed to the result adapter at construction; nothing else in this class reads it.
	 */
	private Button selectedInputType = null;
	private Vibrator myVib = null;

	/**
	 * Category names used as the rows of the drop-down menu.
	 */
	private String []GeneralMeasurementTypes;
	/**
	 * One unit-name array per category, filled by loadStringArrays before the result adapter is
	 * built.
	 */
	private String AllListsData [] [];

	/**
	 * The listener fields set below are field initializers, so Java runs them before this body and
	 * they are already non-null here even though they are declared later in the class.
	 */
	public MeasurementPage(){
		LayoutInflater inflater = (LayoutInflater)DataUtility.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A theme value of exactly 1.0 picks measurement_page; any other value picks the classic
		// layout.
		if(DataUtility.selectedTheme == 1.0)
			measurementPageView = inflater.inflate(R.layout.measurement_page, null, false);
		else
			measurementPageView = inflater.inflate(R.layout.classic_measurement_page, null, false);
		// Must run before the adapter is created, otherwise AllListsData would still be null when
		// passed in.
		loadStringArrays();
		// Scaling is applied once to the whole inflated tree, before any child lookups or height
		// changes.
		ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(measurementPageView);
		myVib = (Vibrator)DataUtility.getContext().getSystemService(Context.VIBRATOR_SERVICE);

		inputAreaText = (EditText)measurementPageView.findViewById(R.id.InputArea);
		inputAreaText.setOnTouchListener(InputAreaTouchListener);
		inputAreaText.setSelection(inputAreaText.length());

		smallHideButton = (Button)measurementPageView.findViewById(R.id.SmallHideButton);
		smallHideButton.setOnClickListener(HideButtonClickListener);

		menuButton = (Button)measurementPageView.findViewById(R.id.MenuButton);
		menuButton.setOnClickListener(populateMenuListListener);

		selectedInputType = (Button)measurementPageView.findViewById(R.id.InputTypeButton);

		numKeyPadLayout = (RelativeLayout)measurementPageView.findViewById(R.id.NumberPad);
		// The saved category index is also copied into DataUtility.prevSelectedMenuItemIndex,
		// which MenuListAdapter compares with row positions under page code 1 to highlight the
		// current category.
		int prevSelectedMeasurement = CalculationsPreferences.getInstance().getPrevSelectedMeasurementCat();
		DataUtility.prevSelectedMenuItemIndex = prevSelectedMeasurement;

		//populate result area
		resultPopulateAdapter = new ResultPopulateAdapter(AllListsData, prevSelectedMeasurement,
				selectedInputType, (short) 1);
		resultListView = (ListView)measurementPageView.findViewById(R.id.ResulultAreaListView);
		resultListView.setAdapter(resultPopulateAdapter);
		// Populate countries and currencies list
		CountryCurrencyLoader cLoader = CountryCurrencyLoader.getInstance();
		cLoader.populateCountriesCurrencies();

		// Runs last because it needs both inputAreaText and resultPopulateAdapter to exist.
		applyKeyPadTouches(measurementPageView);
	}

	//Load the all the string array values from resources
	private void loadStringArrays(){
		GeneralMeasurementTypes = DataUtility.getContext().getResources().getStringArray(R.array.generaltypes_array);
		String LengthMeasurementTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.lengthtypes_array);
		String AreaMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.areatypes_array);
		String WeightMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.weighttypes_array);
		String TimeMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.timetypes_array);
		String TemperatureMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.temptypes_array);
		String VolumeMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.volumetypes_array);
		String MemoryMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.memorytypes_array);
		String ForceMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.forcetypes_array);
		String CookingMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.cookingtypes_array);
		String AnglesMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.angletypes_array);
		String EnergyMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.energytypes_array);
		String PowerMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.powertypes_array);
		String SpeedMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.speedtypes_array);
		String DensityMeasurementUnitTypes [] = DataUtility.getContext().getResources().getStringArray(R.array.densitytypes_array);

		// Fourteen lists in a fixed order, length at position 0 through density at position 13;
		// the table is handed to ResultPopulateAdapter together with a category index.
		AllListsData = new String[][]{LengthMeasurementTypes,AreaMeasurementUnitTypes,WeightMeasurementUnitTypes,
				TimeMeasurementUnitTypes,TemperatureMeasurementUnitTypes,VolumeMeasurementUnitTypes,
				MemoryMeasurementUnitTypes,ForceMeasurementUnitTypes,CookingMeasurementUnitTypes,
				AnglesMeasurementUnitTypes,EnergyMeasurementUnitTypes,
				PowerMeasurementUnitTypes,SpeedMeasurementUnitTypes,DensityMeasurementUnitTypes};
	}	

	//return the current view of Measurement page
	public View getMeasurementView(){
		// Each retrieval sets the shared keypad flag to 1 before returning the same view instance.
		DataUtility.isKeyPadActive = 1;
		return measurementPageView;
	}

	//a listener to handle the touch interaction with input edit text area
	View.OnTouchListener InputAreaTouchListener = new View.OnTouchListener() {

		// Fires for every touch event and returns true, which consumes it, so the field's own
		// touch handling never runs; the cursor is moved to the end by hand and the number pad is
		// shown instead.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			inputAreaText.append("");
			inputAreaText.setSelection(inputAreaText.length());
			numKeyPadLayout.setVisibility(View.VISIBLE);
			//set a flag to know keypad is visible
			DataUtility.isKeyPadActive = 1;
			LayoutParams resultAreaParams = (LayoutParams) resultListView.getLayoutParams();
			// The 520 passes through ScalingUtility so the shortened list height follows the same
			// scaling as the rest of the layout.
			resultAreaParams.height = ScalingUtility.getInstance((Activity)DataUtility.getContext()).resizeProvidedHeight(520);
			resultListView.setLayoutParams(resultAreaParams);
			return true;
		}
	};
	//add listeners to the keypad
	private void applyKeyPadTouches(View mainPageView){
		// Page code 1 matches the code given to the result adapter and the menu adapter.
		KeyBoardHandler smallKeyBoard = new KeyBoardHandler(inputAreaText, resultPopulateAdapter, 
				(short) 1);
		smallKeyBoard.addUserInteractionWithSmallKeyPad(mainPageView);
		// Restores the last measurement input held in DataUtility, converted with String.valueOf
		// and run through discardZerosAfterDecimal before display; the cursor is then placed at
		// the end.
		inputAreaText.setText(DataUtility.discardZerosAfterDecimal(String.valueOf(DataUtility.measurementInput)));
		inputAreaText.setSelection(inputAreaText.length());
	}

	OnClickListener HideButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A 20 ms vibration happens only when the global vibration setting is on.
			if(DataUtility.isVibrationEnabled)		
				myVib.vibrate(20);
			numKeyPadLayout.setVisibility(View.GONE);
			//reset the keypad visible flag
			DataUtility.isKeyPadActive = 0;
			LayoutParams resultAreaParams = (LayoutParams) resultListView.getLayoutParams();
			// MATCH_PARENT undoes the scaled 520 height set when the input was touched.
			resultAreaParams.height = LayoutParams.MATCH_PARENT;
			resultListView.setLayoutParams(resultAreaParams);
		}
	};

	//This listener handles the menu button click to show the drop down list menu
	OnClickListener populateMenuListListener = new OnClickListener() {	
		@Override
		public void onClick(View view) {
			if(DataUtility.isVibrationEnabled)		
				myVib.vibrate(20);
			prepareMenuWindow();
		}
	};

	//show the menu window to select measurement types
	private void prepareMenuWindow(){		
		// A fresh menu view and DropDownMenuWindow are made on each click; the window is shown
		// anchored to the menu button, and its list gets an adapter holding that window so a row
		// click can dismiss it.
		LayoutInflater inflater = (LayoutInflater)DataUtility.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuWindowView = inflater.inflate(R.layout.general_menu_list, null, false);
		DropDownMenuWindow dropDownMenu = new DropDownMenuWindow(menuWindowView);
		dropDownMenu.showCalculatorMenu(menuButton);

		ListView generalMenuListView = (ListView)menuWindowView.findViewById(R.id.generalMenuList);
		// Page code 1 makes a row click call updateCurrentSelectedListIndex, store the row in
		// prevSelectedMenuItemIndex and reset prevSeleMeasurementIndex to 0.
		MenuListAdapter menuAdapter = new MenuListAdapter(GeneralMeasurementTypes, dropDownMenu,
					resultPopulateAdapter, (short) 1);
		generalMenuListView.setAdapter(menuAdapter);
	}

}
