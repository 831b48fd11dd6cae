/*
 * Builds the mortgage page. It inflates one of two layouts by theme, collects ten result labels,
 * and finds five numeric input fields that share one touch listener. It then creates a
 * ResultPopulateAdapter from the labels with page code 3. One KeyBoardHandler serves all five
 * fields: touching a field shrinks the result list, points the handler at that field, puts the
 * cursor at its end and shows the number pad. The hide button hides the pad and restores the list
 * height. If DataUtility still holds any nonzero mortgage value, construction recomputes the
 * results and refills the fields.
 */
package com.solretec.view;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.Selection;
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
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.KeyBoardHandler;

import java.math.BigDecimal;

//This class is to setup the mortgage page
public class MortgagePage {

	private View mortgagePageView = null;
	private ListView resultListView = null;
	private EditText propertyInputArea = null;
	private EditText loanPercentage = null;
	private EditText loanAmountInput = null;
	private EditText InterestRateInput = null;
	private EditText NoOfMonthsInput = null;
	private Button smallHideButton = null;
	private RelativeLayout numKeyPadLayout = null;
	private ResultPopulateAdapter resultPopulateAdapter = null;
	/**
	 * Created in applyKeyPadTouches during construction, so it exists before any touch reaches the
	 * listener.
	 */
	private KeyBoardHandler keyBoardHandler = null;
	private Vibrator myVib = null;
	/**
	 * Ten labels for the result rows, filled by loadStringValues before the adapter is built.
	 */
	private String paymentTypes[] = null;

	/**
	 * The listener fields are field initializers, so they already exist when attached to the views
	 * below.
	 */
	public MortgagePage(){
		LayoutInflater inflater = (LayoutInflater)DataUtility.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(DataUtility.selectedTheme == 1.0)
			mortgagePageView = inflater.inflate(R.layout.mortgage_page, null, false);
		else
			mortgagePageView = inflater.inflate(R.layout.classic_mortgage_page, null, false);
		ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(mortgagePageView);
		myVib = (Vibrator)DataUtility.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Must come before adapter creation, which receives paymentTypes.
		loadStringValues();

		propertyInputArea = (EditText)mortgagePageView.findViewById(R.id.PropertyInput);
		propertyInputArea.setOnTouchListener(InputAreaTouchListener);

		loanPercentage = (EditText)mortgagePageView.findViewById(R.id.LoanPercentage);
		loanPercentage.setOnTouchListener(InputAreaTouchListener);

		loanAmountInput = (EditText)mortgagePageView.findViewById(R.id.LoanAmountInput);
		loanAmountInput.setOnTouchListener(InputAreaTouchListener);

		InterestRateInput = (EditText)mortgagePageView.findViewById(R.id.InterestRateInput);
		InterestRateInput.setOnTouchListener(InputAreaTouchListener);

		NoOfMonthsInput = (EditText)mortgagePageView.findViewById(R.id.NumberOfMonthsInput);
		NoOfMonthsInput.setOnTouchListener(InputAreaTouchListener);

		smallHideButton = (Button)mortgagePageView.findViewById(R.id.SmallHideButton);
		smallHideButton.setOnClickListener(HideButtonClickListener);

		numKeyPadLayout = (RelativeLayout)mortgagePageView.findViewById(R.id.NumberPad);

		resultListView = (ListView)mortgagePageView.findViewById(R.id.ResultAreaListView);
		//populate result area
		resultPopulateAdapter = new ResultPopulateAdapter(paymentTypes, (short) 3);
		resultListView.setAdapter(resultPopulateAdapter);
		applyKeyPadTouches(mortgagePageView);
	}
	
	private void loadStringValues(){
			// Two groups of five, a monthly heading and a biweekly heading, each followed by the
			// same four labels (payment amount, total, interest paid, payoff date); this order is
			// the row order handed to the adapter.
			paymentTypes = new String[]{DataUtility.getContext().getString(R.string.monthly_payment_text)
					,DataUtility.getContext().getString(R.string.amountOfpayment_text),
					DataUtility.getContext().getString(R.string.totalAmount_text), DataUtility.getContext().getString(R.string.interestPaid_text),
					DataUtility.getContext().getString(R.string.payoffdate_text),DataUtility.getContext().getString(R.string.biweekly_payment)
					, DataUtility.getContext().getString(R.string.amountOfpayment_text)
					,DataUtility.getContext().getString(R.string.totalAmount_text), DataUtility.getContext().getString(R.string.interestPaid_text),
					DataUtility.getContext().getString(R.string.payoffdate_text)};
	}

	//return the current view of mortgage page
	public View getMortgagePageView(){
		return mortgagePageView;
	}

	//a listener to handle the touch interaction with input edit text area
	View.OnTouchListener InputAreaTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Fires for every touch event and returns true, consuming it, so the field's own focus
			// and cursor handling does not run; both are done by hand below.
			LayoutParams resultAreaParams = (LayoutParams) resultListView.getLayoutParams();
			// The 313 passes through ScalingUtility so the shortened list matches the scaled
			// layout.
			resultAreaParams.height = ScalingUtility.getInstance((Activity)DataUtility.getContext()).resizeProvidedHeight(313);
			resultListView.setLayoutParams(resultAreaParams);
			// Redirects the shared KeyBoardHandler to the touched field; NumberOfMonthsInput is
			// the only other view given this listener, so it falls to default.
			switch(v.getId()){
				case R.id.PropertyInput:
					keyBoardHandler.updateInputEditText(propertyInputArea);				
					Selection.setSelection(propertyInputArea.getText(), propertyInputArea.length());
					propertyInputArea.requestFocus();
					break;
				case R.id.LoanPercentage:
					keyBoardHandler.updateInputEditText(loanPercentage);				
					Selection.setSelection(loanPercentage.getText(), loanPercentage.length());
					loanPercentage.requestFocus();
					break;
				case R.id.LoanAmountInput:
					keyBoardHandler.updateInputEditText(loanAmountInput);
					Selection.setSelection(loanAmountInput.getText(), loanAmountInput.length());
					loanAmountInput.requestFocus();
					break;
				case R.id.InterestRateInput:
					keyBoardHandler.updateInputEditText(InterestRateInput);
					Selection.setSelection(InterestRateInput.getText(), InterestRateInput.length());
					InterestRateInput.requestFocus();
					break;	
				default:
					keyBoardHandler.updateInputEditText(NoOfMonthsInput);
					Selection.setSelection(NoOfMonthsInput.getText(), NoOfMonthsInput.length());
					NoOfMonthsInput.requestFocus();
			}
			numKeyPadLayout.setVisibility(View.VISIBLE);
			return true;
		}
	};
	//add listeners to the keypad
	private void applyKeyPadTouches(View mainPageView){
		// Starts with the property field as its target; the other four become the target only
		// through updateInputEditText in the touch listener.
		keyBoardHandler = new KeyBoardHandler(propertyInputArea, resultPopulateAdapter, 
				(short) 3);
		// All five fields are handed over as a set, separate from the single active target.
		keyBoardHandler.setMortgageInputValuesContainers(propertyInputArea, loanPercentage,
				loanAmountInput, InterestRateInput, NoOfMonthsInput);
		keyBoardHandler.addUserInteractionWithSmallKeyPad(mainPageView);
		// Restores earlier values only when at least one of the five is nonzero; if all are 0, the
		// fields keep their layout contents.
		if(DataUtility.propertyValue != 0 || DataUtility.loanPercentage != 0
				|| DataUtility.loanAmount != 0 || DataUtility.interestRate != 0
				|| DataUtility.noOfMonths != 0){
			// Results are recomputed from rate, months and loan amount only; property value and
			// loan percentage are not passed.
			keyBoardHandler.calculateMortgageResults(DataUtility.interestRate,
					DataUtility.noOfMonths,DataUtility.loanAmount);
			// For a double, String.valueOf switches to exponent form from 10^7 upward (15000000.0
			// gives "1.5E7"), while BigDecimal.valueOf(15000000.0).toPlainString() gives
			// "15000000", which is why the two money fields use the latter.
			propertyInputArea.setText(DataUtility.discardZerosAfterDecimal(BigDecimal.valueOf(DataUtility.propertyValue).toPlainString()));
			loanPercentage.setText(DataUtility.discardZerosAfterDecimal(String.valueOf(DataUtility.loanPercentage)));
			loanAmountInput.setText(DataUtility.discardZerosAfterDecimal(BigDecimal.valueOf(DataUtility.loanAmount).toPlainString()));
			InterestRateInput.setText(DataUtility.discardZerosAfterDecimal(String.valueOf(DataUtility.interestRate)));
			// Months are shown by plain string concatenation, with no zero trimming.
			NoOfMonthsInput.setText(DataUtility.noOfMonths+"");
		}
	}

	OnClickListener HideButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A 20 ms vibration happens only when the global vibration setting is on.
			if(DataUtility.isVibrationEnabled)		
				myVib.vibrate(20);
			numKeyPadLayout.setVisibility(View.GONE);
			LayoutParams resultAreaParams = (LayoutParams) resultListView.getLayoutParams();
			// MATCH_PARENT undoes the scaled 313 height set when a field was touched.
			resultAreaParams.height = LayoutParams.MATCH_PARENT;
			resultListView.setLayoutParams(resultAreaParams);		
		}
	};
}
