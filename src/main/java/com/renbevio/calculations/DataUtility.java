package com.renbevio.calculations;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvezo.brain.CalculationsState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static state shared by all screens. setContext must run before anything calls getContext or the
 * font helpers, which dereference mContext.
 */
public class DataUtility {
	//Shared Data
	private static Context mContext = null;
	public static int prevSeleMeasurementIndex = -1;
	public static int prevSeleCurrencyIndex = -1;
	public static int prevSelectedMenuItemIndex = -1;
	public static byte isKeyPadActive = 1;
	public static byte isSolvedPressed = 0;
	public static String mainCalInput = null;
    public static String mainCalResultInput = null;
	public static double measurementInput = 0;
	public static double currencyInput = 0;
	public static CalculationsState appState = null;
	public static byte isShowingHistory = 0;
	public static boolean isVibrationEnabled = false;
	public static boolean isGraphiCalculatorVisible = false;
	//values for the mortgage calculator
	public static int noOfMonths = 0;
	public static double propertyValue = 0;
	public static double loanPercentage = 0;
	public static double interestRate = 0;
	public static double loanAmount = 0;
	//values for the tipping calculations
	public static double tipBillAmount = 0;
	public static int tipNoOfPeople = 0;
	public static double tipPercentage = 0;
    public static double selectedTheme = 1;
	
	
	public static void setContext(Context context){
		mContext = context;
	}
	
	//Method for getting the context of the application
	public static Context getContext(){
		return mContext;
	}
	
	//Method to apply the font to a TextView
	public static void applyFontToTextView(TextView view, String fontFileName){
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), fontFileName);
		view.setTypeface(typeFace);
	}

	//Method to apply font to a Button
	public static void applyFontToButton(Button button, String fontFileName){
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), fontFileName);
		button.setTypeface(typeFace);
	}
	
	//checks whether the input string is a valid number
	public static boolean isValidNumber(String inputNumber){
		// Accepts an optional sign, then digits, then an optional single dot that must be followed
		// by at least one digit. For example, "5", "-.5" and "3.25" match, but "5." and "" do not.
		// A null input throws at matcher().
		String expression = "^[-+]?[0-9]*\\.?[0-9]+$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputNumber);
		return matcher.matches();
	}
	
	//method to apply Syntax highlighting to the input expression view
	public static void applyColourToOperators(String displayString, EditText inputExpressionArea){
		int count = 0;
		char[] charcterArray = displayString.toCharArray();
		String operator = "-+*\u00f7=%";
		String sqrtSymbol = "\u221A";
		String singleChar = "";
		int prevIndex = 0;
		SpannableString text = new SpannableString(displayString);
		for (count = 0; count < charcterArray.length; count++) {
			//get the next character from the string to compare with the operator string
			singleChar = "" +charcterArray[count];
			if (operator.contains(singleChar) || singleChar.equalsIgnoreCase(sqrtSymbol)) {
				text.setSpan(new ForegroundColorSpan(Color.parseColor("#ACB5BE")),
						prevIndex, count, 0);
				text.setSpan(new ForegroundColorSpan(Color.parseColor("#33B5E5")),
						count, count + 1, 0);
				prevIndex = count + 1;
			}
		}
		text.setSpan(new ForegroundColorSpan(Color.parseColor("#ACB5BE")),
				prevIndex, displayString.length(), 0);
		inputExpressionArea.setText(text, TextView.BufferType.SPANNABLE);
	}
	
	//method to apply Syntax highlighting to a TextView
    public static void applyColourToTextView(String displayString, TextView inputExpressionArea){
        int count = 0;
        char[] charcterArray = displayString.toCharArray();
        String operator = "-+*\u00f7=%";
        String sqrtSymbol = "\u221A";
        String singleChar = "";
        int prevIndex = 0;
        SpannableString text = new SpannableString(displayString);
        for (count = 0; count < charcterArray.length; count++) {
            //get the next character from the string to compare with the operator string
            singleChar = "" +charcterArray[count];
            if (operator.contains(singleChar) || singleChar.equalsIgnoreCase(sqrtSymbol)) {
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#ACB5BE")),
                        prevIndex, count, 0);
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#33B5E5")),
                        count, count + 1, 0);
                prevIndex = count + 1;
            }
        }
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#ACB5BE")),
                prevIndex, displayString.length(), 0);
        inputExpressionArea.setText(text, TextView.BufferType.SPANNABLE);
    }
	
	//method to remove the zeros after the decimal point
	public static String discardZerosAfterDecimal(String originalString){
		int decimalIndex = originalString.indexOf('.');
		if (decimalIndex != -1) {
			char[] decimalString = originalString.substring(decimalIndex + 1)
					.toCharArray();
			int i = 0;
			for (i = 0; i < decimalString.length; i++) {
				if (decimalString[i] != '0') {
					break;
				}
			}
			if (i == decimalString.length) {
				originalString = originalString.substring(0, decimalIndex);
			}
		}
		return originalString;
	}
	
	//method that rounds the value away from zero if the first (up to 4) digits
	//after the decimal point are all '9'
	public static String RoundNine(String originalString) {
		int decimalIndex = originalString.indexOf('.');
		if (decimalIndex != -1) {
			char[] decimalString = originalString.substring(decimalIndex + 1)
					.toCharArray();
			int numberLength = decimalString.length;
			if (numberLength > 4) {
				numberLength = 4;
			}
			int i = 0;
			for (i = 0; i < numberLength; i++) {
				if ((decimalString[i] != '9') && (decimalString[i] != '.')) {
					break;
				}
			}
			if (i == numberLength) {
				// The input must parse as a double here, or Double.valueOf throws
				// NumberFormatException.
				Double result = Double.valueOf(originalString);
				originalString = String.valueOf(Math.rint(result));
			}
		}
		return originalString;
	}
	
	//method that drops the decimal part if the first (up to 2) digits
	//after the decimal point are all '0'
	// the number must not start with '0'
	public static String RoundZero(String originalString){
		int decimalIndex = originalString.indexOf('.');
		if(decimalIndex != -1){
			 char[] decimalString = originalString.substring(decimalIndex+1).toCharArray();
			 int numberLength = decimalString.length;
			 if(numberLength > 2){
				 numberLength = 2;
			 }
			 // Values whose first character is '0', such as "0.001", are left untouched. The
			 // string is non-empty here because it contains a '.'.
			 if(!originalString.substring(0, 1).equalsIgnoreCase("0")){
				 int i = 0;
				 for(i = 0; i < numberLength; i++){
					 if((decimalString[i] != '0') && (decimalString[i] != '.')){
						 break;
					 }
				 }
				 if(i == numberLength){
					 originalString = originalString.substring(0, decimalIndex);
				 }
			 }
		 }
		 return originalString;
	}
	
	//method for updating the values for the mortgage calculator
	public static void updateMortgageInputValues(double loan, double loanPercen, double property, 
			double interest, int months){
		propertyValue = property;
		loanAmount = loan;
		loanPercentage = loanPercen;
		interestRate = interest;
		noOfMonths = months;
	}
	
	//method for updating the values for the tipping calculator
	public static void updateTippingValues(double amount, int people, double tip){
		tipBillAmount = amount;
		tipNoOfPeople = people;
		tipPercentage = tip;
	}

}
