/*
 * Builds the tip calculator page and connects its three input fields to an on-screen keypad and a
 * result list. The constructor picks a layout by theme, scales it, and loads the five result
 * labels before building ResultPopulateAdapter, because KeyBoardHandler takes that adapter.
 * Touching a field points the keypad at that field and shows the keypad, and the hide button hides
 * it again. On creation, tip values kept in DataUtility are written back into the fields and
 * recalculated. The menu button opens a drop-down that receives the same adapter and handler.
 */
package com.solretec.view;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.DropDownMenuWindow;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.KeyBoardHandler;

public class TippingPage {

	/**
	 * Five result labels, filled by loadStringText before the adapter is created.
	 */
	private String [] billingTextStrings;

	private View tippingPageView = null;

	private ListView resultListView = null;

	private EditText billAmountInputArea = null;
	private EditText peopleInputArea = null;
	private EditText tipInputArea = null;

	private Button smallHideButton = null;

	private RelativeLayout numKeyPadLayout = null;

	/**
	 * Created at the end of the constructor; the touch listener and the menu adapter both use this
	 * one instance.
	 */
	private KeyBoardHandler keyBoardHandler = null;

	private ResultPopulateAdapter resultPopulateAdapter = null;
	
	private Button menuButton = null;

	private Vibrator myVib = null;

	View.OnTouchListener InputAreaTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Each input field has its own case, and any other id falls back to the bill field.
			switch(v.getId()) {

			case R.id.BillAmountInputArea :
				keyBoardHandler.updateInputEditText(billAmountInputArea);
				// Puts the cursor after the last character before the field takes focus.
				Selection.setSelection(billAmountInputArea.getText(), billAmountInputArea.length());
				billAmountInputArea.requestFocus();
				break;

			case R.id.NoOfPeopleInput :
				keyBoardHandler.updateInputEditText(peopleInputArea);
				Selection.setSelection(peopleInputArea.getText(), peopleInputArea.length());
				peopleInputArea.requestFocus();
				break;

			case R.id.TipPercentageInput :
				keyBoardHandler.updateInputEditText(tipInputArea);
				Selection.setSelection(tipInputArea.getText(), tipInputArea.length());
				tipInputArea.requestFocus();
				break;

			default:
				keyBoardHandler.updateInputEditText(billAmountInputArea);
				Selection.setSelection(billAmountInputArea.getText(), billAmountInputArea.length());
				billAmountInputArea.requestFocus();
				break;

			}

			numKeyPadLayout.setVisibility(View.VISIBLE);
			// Returning true consumes the touch, so the field's own touch handling, which would
			// place the cursor and raise the system keyboard, does not run.
			return true;
		}
	};

	View.OnClickListener HideButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(DataUtility.isVibrationEnabled){
				// Vibrates for 20 ms only when the haptic flag set from Settings is on.
				myVib.vibrate(20);
			}
			numKeyPadLayout.setVisibility(View.GONE);
		}
	};

	View.OnClickListener menuButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(DataUtility.isVibrationEnabled){
				myVib.vibrate(20);
			}
			prepareMenuWindow();
			
		}
	};

	public TippingPage() {

		/**
		 * Initializing the View for Tipping Page
		 */
		LayoutInflater  layoutInflater = (LayoutInflater) DataUtility.getContext().getSystemService
				(Activity.LAYOUT_INFLATER_SERVICE);

		// Theme 1 uses the plain layout and any other value uses the classic one; the value is
		// read once, when the page is built.
		if(DataUtility.selectedTheme == 1)
		tippingPageView = layoutInflater.inflate(R.layout.tipping_page, null, false);
		else
		tippingPageView = layoutInflater.inflate(R.layout.classic_tipping_page, null, false);

		ScalingUtility scalingUtility = ScalingUtility.getInstance((Activity) DataUtility.getContext());
		scalingUtility.scaleView(tippingPageView);


		// Must run before the adapter is created, because the adapter is given this label array.
		loadStringText();

		myVib = (Vibrator) DataUtility.getContext().getSystemService(Context.VIBRATOR_SERVICE);

		billAmountInputArea = (EditText) tippingPageView.findViewById(R.id.BillAmountInputArea);
		billAmountInputArea.setOnTouchListener(InputAreaTouchListener);

		peopleInputArea = (EditText) tippingPageView.findViewById(R.id.NoOfPeopleInput);
		peopleInputArea.setOnTouchListener(InputAreaTouchListener);

		tipInputArea = (EditText)tippingPageView.findViewById(R.id.TipPercentageInput);
		tipInputArea.setOnTouchListener(InputAreaTouchListener);
		
		menuButton = (Button) tippingPageView.findViewById(R.id.MenuButton);
		menuButton.setOnClickListener(menuButtonClickListener);
		
		
		smallHideButton = (Button) tippingPageView.findViewById(R.id.SmallHideButton);
		smallHideButton.setOnClickListener(HideButtonClickListener);

		numKeyPadLayout = (RelativeLayout) tippingPageView.findViewById(R.id.NumberPad);

		// The same short value 4 is also passed to KeyBoardHandler and MenuListAdapter below.
		resultPopulateAdapter = new ResultPopulateAdapter(billingTextStrings, (short) 4);

		resultListView = (ListView) tippingPageView.findViewById(R.id.ResulultAreaListView);
		resultListView.setAdapter(resultPopulateAdapter);

		// Runs last, because the handler needs the three fields and the adapter built above.
		applyKeyPadTouches(tippingPageView);

	}

	/**
	 * Loading the string resources for the result labels
	 */
	private void loadStringText() {
		billingTextStrings = new String[] {
				DataUtility.getContext().getResources().getString(R.string.tip_amount_text),
				DataUtility.getContext().getResources().getString(R.string.tip_each_text),
				DataUtility.getContext().getResources().getString(R.string.sales_tax_text),
				DataUtility.getContext().getResources().getString(R.string.tip_total_bill),
				DataUtility.getContext().getResources().getString(R.string.tip_total_each) ,
		};

	}

	/**
	 * @return View for the Tipping page
	 */
	public View getTippingView() {
		// Returns the single view built in the constructor, the same instance on every call.
		return tippingPageView;
	}

	/**
	 * This will associate the virtual touch keyboard touches to the Tipping View.
	 * 
	 * @param tippingPageView Views holding the UI for the entire tipping page
	 */
	private void applyKeyPadTouches(View tippingPageView) {

		// The bill field is the first keypad target; touches move the target to other fields.
		keyBoardHandler = new KeyBoardHandler(billAmountInputArea, resultPopulateAdapter, (short) 4);
		// Passes the tip fields in bill, people, tip order, with null for the two remaining slots.
		keyBoardHandler.setMortgageInputValuesContainers(billAmountInputArea, peopleInputArea, tipInputArea, null, null);
		keyBoardHandler.addUserInteractionWithSmallKeyPad(tippingPageView);

		// Restores the saved values if any one is nonzero; for example, a bill of 50, 0 people and
		// 0 tip is still restored, while all zeros leave the fields as the layout sets them.
		if(DataUtility.tipBillAmount != 0.0d || DataUtility.tipNoOfPeople != 0 || DataUtility.tipPercentage != 0.0d) {
			billAmountInputArea.setText(DataUtility.discardZerosAfterDecimal(String.valueOf(DataUtility.tipBillAmount)));
			tipInputArea.setText(DataUtility.discardZerosAfterDecimal(String.valueOf(DataUtility.tipPercentage)));
			peopleInputArea.setText(""+DataUtility.tipNoOfPeople);
			// The stored tip is a percentage and is scaled to a fraction, so 15 becomes 0.15.
			keyBoardHandler.calculateTippingValues(DataUtility.tipBillAmount, DataUtility.tipNoOfPeople, DataUtility.tipPercentage * 0.01);
		}
	}
	
	/**
	 * This will prepare the drop down menu window
	 */
	private void prepareMenuWindow() {
		// The menu has a single entry, for sales tax settings.
		String[] salesTaxOption = new String[] {
				DataUtility.getContext().getString(R.string.sales_tax_settings),
				};

		View menuListView = ((LayoutInflater) DataUtility.getContext().getSystemService
				(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.general_menu_list, null, false);

		DropDownMenuWindow dropDownMenu = new DropDownMenuWindow(menuListView);
		// The window is shown before its list gets an adapter, so the list is filled after it
		// appears.
		dropDownMenu.showCalculatorMenu(menuButton);

		ListView generalSettingList = (ListView) menuListView.findViewById(R.id.generalMenuList);

		MenuListAdapter menuListAdapter = new MenuListAdapter(salesTaxOption, dropDownMenu, resultPopulateAdapter, (short)4);
		generalSettingList.setAdapter(menuListAdapter);

		// The handler is passed in after the adapter is built and set on the list.
		menuListAdapter.setKeyBoardhandler(keyBoardHandler);

	}

}
