/*
 * Drives an on-screen numeric keypad that edits whichever EditText is current, and recomputes
 * results after every key press. Each key listener changes the text and then calls
 * processInputEffect, which parses the field and routes by the caller id. Page 3 recomputes
 * mortgage figures from the five container fields, page 4 recomputes tip figures from the first
 * three, and any other page passes the parsed value to the adapter. The container fields must be
 * set through setMortgageInputValuesContainers before keys are pressed on pages 3 or 4, and
 * addUserInteractionWithSmallKeyPad must run before any key press reaches these listeners.
 */
package com.fenvezo.brain;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.R;
import com.solretec.view.ResultPopulateAdapter;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class KeyBoardHandler {

    private EditText updateTextBox = null;
    private ResultPopulateAdapter resultAdapter = null;

    /**
     * Caller id fixed at construction: 1 turns the double-zero key into a sign toggle, 3 selects
     * mortgage handling, 4 selects tipping, and any other value forwards the parsed number to the
     * adapter.
     */
    private short IS_FROM_PAGE = -1;

    /**
     * On the mortgage page these hold property value, down payment percent, down payment amount,
     * interest rate and months, in that order; the tipping path reads the first three as bill,
     * people and tip percent.
     */
    private EditText firstInputValueContainer = null;
    private EditText secondInputValueContainer = null;
    private EditText thirdInputValueContainer = null;
    private EditText fourthInputValueContainer = null;
    private EditText fifthInputValueContainer = null;
    /**
     * Last parsed value of the current field, reset to 0.0 at the start of each
     * processInputEffect.
     */
    private Double inputValue = 0.0;

    private Vibrator myVib = null;

    /**
     * DataUtility.getContext() must already return a usable context here, since the vibrator
     * service is fetched from it once and kept for every key press.
     */
    public KeyBoardHandler(EditText inputText, ResultPopulateAdapter adapter, short callerId) {
        this.updateTextBox = inputText;
        this.resultAdapter = adapter;
        this.IS_FROM_PAGE = callerId;
        this.myVib = (Vibrator) DataUtility.getContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setMortgageInputValuesContainers(EditText propertyInput,
                                                 EditText loanPercentage,
                                                 EditText loanAmount,
                                                 EditText interestRate,
                                                 EditText months) {
        firstInputValueContainer = propertyInput;
        secondInputValueContainer = loanPercentage;
        thirdInputValueContainer = loanAmount;
        fourthInputValueContainer = interestRate;
        fifthInputValueContainer = months;
    }

    /**
     * Later key presses edit this field, and the identity checks against the container fields
     * decide how it is parsed, limited and reformatted.
     */
    public void updateInputEditText(EditText editText) {
        updateTextBox = editText;
    }

    /**
     * Any minus sign is taken to be the leading character: it is dropped and the rest is negated,
     * so "-12.5" gives -12.5.
     */
    private Double solveExpression(String inVal) {
        if (inVal.contains("-")) {
            return -1 * Double.valueOf(inVal.substring(1));
        }

        return Double.valueOf(inVal);
    }

    private void processInputEffect() {

        if (DataUtility.isVibrationEnabled) {
            myVib.vibrate(20);
        }

        String inputValueString = updateTextBox.getText().toString();
        // Text that fails isValidDouble, such as "" or "12.", therefore counts as 0.
        inputValue = 0.0;

        // Only the property and amount fields are shown with grouping commas, so only their text
        // needs the commas removed before parsing.
        if (updateTextBox == firstInputValueContainer ||
                updateTextBox == thirdInputValueContainer) {
            inputValueString = inputValueString.replace(",", "");
        }

        if (isValidDouble(inputValueString)) {
            if (inputValueString.contains("-")) {
                // A lone "-", which the sign toggle leaves in an empty field, is not parsed and
                // stays 0.
                if (inputValueString.length() > 1) {
                    inputValue = solveExpression(inputValueString);
                }
            } else {
                inputValue = solveExpression(inputValueString);
            }
        }

        if (IS_FROM_PAGE == 3) {
            if (updateTextBox == firstInputValueContainer ||
                    updateTextBox == thirdInputValueContainer) {
                // The field is reformatted with US grouping, for example 250000 becomes "250,000".
                // The cursor then moves to the end so the next append lands after the last digit.
                // An empty field, or one ending in a dot, is left as typed rather than shown as "0".
                if (isValidDouble(inputValueString)) {
                    NumberFormat formater = NumberFormat.getInstance(Locale.US);
                    updateTextBox.setText(formater.format(inputValue));
                    updateTextBox.setSelection(updateTextBox.length());
                }
            }
            // The value is passed after the reformat above, so the mortgage figures use the parsed
            // number rather than the field's new grouped text.
            updateMortgageCalculationsAndRefreshAdapter(inputValue);
        } else if (IS_FROM_PAGE == 4) {
            updateTippingCalculations();
        } else {
            resultAdapter.updateUserInput(inputValue);
        }
    }

    /**
     * Caps field length on the mortgage page only: at most 6 characters for the percent field and
     * 5 for the interest rate. For example, "1234" in the percent field still accepts "00" (4 + 2
     * = 6), but "12345" refuses it (5 + 2 = 7).
     */
    private boolean shouldAppendInput(int noOfDigits) {
        if (IS_FROM_PAGE == 3) {
            if (updateTextBox == secondInputValueContainer) {
                if (updateTextBox.length() + noOfDigits > 6) {
                    return false;
                }
            } else if (updateTextBox == fourthInputValueContainer) {
                if (updateTextBox.length() + noOfDigits > 5) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Keeps the down payment percent and amount in step with each other, then reads all five
     * fields and recomputes the results.
     */
    private void updateMortgageCalculationsAndRefreshAdapter(Double inputValue) {

        Double propertyValue = 0.0;
        Double downPaymentPercentage = 0.0;
        Double interestRate = 0.0;
        int timePeriod = 0;

        NumberFormat formater = NumberFormat.getInstance(Locale.US);

        if (updateTextBox == secondInputValueContainer
                && isValidDouble(firstInputValueContainer.getText().toString())) {
            String inputValueString = firstInputValueContainer.getText().toString().replace(",", "");
            // The cast applies to the product before the division by 100, so the division is on
            // integers. For example, 20 percent of 250,000 gives 5,000,000, then 50,000, shown as
            // "50,000", and 12.5 percent of 1,001 gives 12512, then 125.
            int downPaymentAmount = (int) (inputValue * Double.valueOf(inputValueString)) / 100;
            thirdInputValueContainer.setText(formater.format(downPaymentAmount));

        } else if (updateTextBox == thirdInputValueContainer
                && isValidDouble(firstInputValueContainer.getText().toString())) {
            String inputValueString = firstInputValueContainer.getText().toString().replace(",", "");
            propertyValue = Double.valueOf(inputValueString);
            // A property value of 0 gives no percentage, so the field keeps its value.
            if (propertyValue != 0) {
                // For example, 50,000 of 250,000 gives 20.0, and a third of the value gives
                // 33.333333333333336, which is cut to "33.333" to fit the six-character limit of
                // the percent field.
                Double downPaymentPercent = (inputValue * 100 / propertyValue);
                String downPayValue = BigDecimal.valueOf(downPaymentPercent).toPlainString();
                // limit to six characters
                if (downPayValue.length() > 6) {
                    downPayValue = DataUtility.discardZerosAfterDecimal(downPayValue.substring(0, 6));
                }
                secondInputValueContainer.setText(downPayValue);
            }
        }

        // Fields that are empty or end in a dot leave their value at 0.
        Double loanAmount = 0.0;

        if (firstInputValueContainer.getText() != null && isValidDouble(firstInputValueContainer.getText().toString())) {
            String inputValueString = firstInputValueContainer.getText().toString().replace(",", "");
            propertyValue = Double.valueOf(inputValueString);
        }
        // The percent, rate and months fields are never grouped, so they are parsed without
        // removing commas.
        if (secondInputValueContainer.getText() != null && isValidDouble(secondInputValueContainer.getText().toString())) {
            downPaymentPercentage = Double.valueOf(secondInputValueContainer.getText().toString());
        }
        if (thirdInputValueContainer.getText() != null && isValidDouble(thirdInputValueContainer.getText().toString())) {
            String inputValueString = thirdInputValueContainer.getText().toString().replace(",", "");
            loanAmount = Double.valueOf(inputValueString);
        }
        if (fourthInputValueContainer.getText() != null && isValidDouble(fourthInputValueContainer.getText().toString())) {
            interestRate = Double.valueOf(fourthInputValueContainer.getText().toString());
        }
        if (fifthInputValueContainer.getText() != null && isValidDouble(fifthInputValueContainer.getText().toString())) {
            // Months are truncated to a whole number.
            timePeriod = Double.valueOf(fifthInputValueContainer.getText().toString()).intValue();
        }

        // The inputs are stored in DataUtility before the results are computed.
        DataUtility.updateMortgageInputValues(loanAmount,
                downPaymentPercentage,
                propertyValue,
                interestRate,
                timePeriod);
        calculateMortgageResults(interestRate, timePeriod, loanAmount);

    }

    /**
     * Fills ten strings for the adapter. Slots 0 to 4 hold the monthly payment, number of
     * payments, total paid, interest paid and payoff date, and slots 5 to 9 hold the same figures
     * for the bi-weekly plan. The monthly payment uses the annuity formula r·L / (1 − (1+r)^−n).
     */
    public void calculateMortgageResults(double interestRate,
                                         int timePeriod,
                                         double loanAmount) {

        String[] arrayOfValues = new String[10];

        Double monthlyMortgagePayment = 0.0;

        Double monthlySummation = 0.0;

        Double monthlyTotalInterestPaid = 0.0;
        Double biWeeklySummation = 0.0;
        Double biWeeklyTotalInterestPaid = 0.0;
        Double biWeeklyPaymentAmount = 0.0;

        NumberFormat formater =
                NumberFormat.getInstance(Locale.US);

        Double monthlyInterestRate = interestRate / 1200; //1.2 -> 0.012/12.0
        Double monthlyMortgageLoanFactor = 1 - Math.pow((1 + monthlyInterestRate), (timePeriod * -1));

        // A zero rate or zero months makes the factor 0, so the payment stays 0. For example,
        // 200,000 at 6 percent over 360 months gives r = 0.005, a factor of about 0.834, and a
        // payment of about 1199.10 before rounding up to two places.
        if (monthlyMortgageLoanFactor != 0) {
            monthlyMortgagePayment =
                    (monthlyInterestRate * loanAmount) / (monthlyMortgageLoanFactor);
        }
        monthlyMortgagePayment = roundDouble(monthlyMortgagePayment, 2);

        // The total is the rounded payment times the months, and the interest paid is that total
        // minus the loan.
        monthlySummation = timePeriod * monthlyMortgagePayment;
        monthlySummation = roundDouble(monthlySummation, 2);
        monthlyTotalInterestPaid = monthlySummation - loanAmount;
        monthlyTotalInterestPaid = roundDouble(monthlyTotalInterestPaid, 2);

        arrayOfValues[0] =
                formater.format(monthlyMortgagePayment);
        arrayOfValues[1] =
                String.valueOf(timePeriod);
        arrayOfValues[2] =
                formater.format(monthlySummation);
        arrayOfValues[3] =
                formater.format(monthlyTotalInterestPaid);


        //BI-WEEKLY CALCULATION
        Double annualInterestRate = monthlyInterestRate * 12.0;
        // Whole years are taken before multiplying, so partial years are dropped: 360 months and
        // 366 months both give 30 × 26 = 780 payments.
        int numOfBiWeeklyPayments = timePeriod / 12 * 26;
        double biWeeklyInterestRate = annualInterestRate / 26.0;
        // This converts back to months, so 780 payments give 360, and the factor below is the same
        // (1+r)^n as in the monthly case.
        int adjustedBiWeeklyPayments = (numOfBiWeeklyPayments * 12) / 26;
        Double biWeeklyMortgageLoanFactor =
                Math.pow((1 + annualInterestRate / 12), adjustedBiWeeklyPayments);


        // The factor is 1 when the rate is zero or there are fewer than 12 months, and then the
        // payment stays 0.
        if (biWeeklyMortgageLoanFactor != 1) {
            // This works out to the monthly annuity payment scaled by 12/26; the 1199.10 example
            // gives about 553.43 per bi-weekly payment.
            biWeeklyPaymentAmount =
                    biWeeklyInterestRate * loanAmount * biWeeklyMortgageLoanFactor
                            / (biWeeklyMortgageLoanFactor - 1);
        }
        biWeeklyPaymentAmount = roundDouble(biWeeklyPaymentAmount, 2);

        biWeeklySummation = numOfBiWeeklyPayments * biWeeklyPaymentAmount;
        biWeeklySummation = roundDouble(biWeeklySummation, 2);
        biWeeklyTotalInterestPaid = biWeeklySummation - loanAmount;
        biWeeklyTotalInterestPaid = roundDouble(biWeeklyTotalInterestPaid, 2);

        arrayOfValues[5] = formater.format(biWeeklyPaymentAmount);
        arrayOfValues[6] = String.valueOf(numOfBiWeeklyPayments);
        arrayOfValues[7] = formater.format(biWeeklySummation);
        arrayOfValues[8] = formater.format(biWeeklyTotalInterestPaid);


        // Both plans share one payoff date: today plus the whole years and the remaining months,
        // shown as month/year with the month counted from 1.
        Date date = new Date();

        int noOfMonths = timePeriod % 12;
        int noOfYears = timePeriod / 12;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, noOfYears);
        calendar.add(Calendar.MONTH, noOfMonths);

        // Calendar.MONTH is zero-based
        String payOffDate = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/" +
                String.valueOf(calendar.get(Calendar.YEAR));


        arrayOfValues[4] = payOffDate;
        arrayOfValues[9] = payOffDate;

        // Only text that is exactly "0.0" is replaced.
        for (int i = 0; i < arrayOfValues.length; i++) {
            if (arrayOfValues[i].equalsIgnoreCase("0.0")) {
                arrayOfValues[i] = "0";
            }
        }

        resultAdapter.updateMortgageResults(arrayOfValues);
    }

    /**
     * Bill, people and tip percent are parsed without removing commas; the people count is
     * truncated to a whole number, and the percent is turned into a fraction.
     */
    private void updateTippingCalculations() {

        Double billAmount = 0.0;
        int noOfPeople = 0;
        Double tipPercent = 0.0; // in percentage(%) terms
        Double tipDecimal = 0.0; // in decimal (0.x) terms

        if (firstInputValueContainer.getText() != null &&
                isValidDouble(firstInputValueContainer.getText().toString())) {
            billAmount = Double.valueOf(firstInputValueContainer.getText().toString());
        }
        if (secondInputValueContainer.getText() != null &&
                isValidDouble(secondInputValueContainer.getText().toString())) {
            noOfPeople = Double.valueOf(secondInputValueContainer.getText().toString()).intValue();
        }

        if (thirdInputValueContainer.getText() != null &&
                isValidDouble(thirdInputValueContainer.getText().toString())) {
            tipPercent = Double.valueOf(thirdInputValueContainer.getText().toString());
            tipDecimal = tipPercent * 0.01;
        }

        // tipDecimal × 100 gives the percent back, or 0 when the tip field is empty or unparsed.
        DataUtility.updateTippingValues(billAmount, noOfPeople, tipDecimal * 100);
        calculateTippingValues(billAmount, noOfPeople, tipDecimal);
    }

    /**
     * Fills five strings: tip, tip per person, sales tax or "n/a", total, and total per person.
     * The tax rate comes from the preferences as a percent and is scaled to a fraction, and the
     * flag chooses how tax relates to the bill.
     */
    public void calculateTippingValues(double billAmount,
                                       int noOfPeople,
                                       double tipDecimal) {


        Double tipAmount = 0.0;
        Double tipPerPerson = 0.0;
        Double salesTax = 0.0;
        Double total = 0.0;
        Double totalPerPerson = 0.0;
        String[] arrayOfValues = new String[5];


        int salesTaxSettingFlag = CalculationsPreferences.getInstance().getSalesTaxSettingFlag();

        double salesTaxValueFromSettings = CalculationsPreferences.getInstance().getSalesTaxValuefromPref();
        salesTaxValueFromSettings *= 0.01;

        // Here the bill already includes tax, and the tip is taken on the pre-tax part. For
        // example, a bill of 108 with 8 percent tax and a 15 percent tip gives a tip of 15, tax of
        // 8 and a total of 123.
        if (salesTaxSettingFlag == 1) {
            // after tax amount
            tipAmount = (tipDecimal * billAmount) / (1 + salesTaxValueFromSettings);

            // With zero people, the per-person figures stay 0 rather than dividing by zero.
            if (noOfPeople != 0) {
                tipPerPerson = tipAmount / noOfPeople;
            }

            salesTax = billAmount - (billAmount / (1 + salesTaxValueFromSettings));
            total = tipAmount + billAmount;
            if (noOfPeople != 0) {
                totalPerPerson = total / noOfPeople;
            }
        } else if (salesTaxSettingFlag == 2) {
            //before tax amount
            tipAmount = tipDecimal * billAmount;

            if (noOfPeople != 0) {
                tipPerPerson = tipAmount / noOfPeople;
            }

            salesTax = salesTaxValueFromSettings * billAmount;
            total = tipAmount + billAmount + salesTax;
            if (noOfPeople != 0) {
                totalPerPerson = total / noOfPeople;
            }
        } else {
            // no tax
            tipAmount = tipDecimal * billAmount;

            if (noOfPeople != 0) {
                tipPerPerson = tipAmount / noOfPeople;
            }

            // With no tax, salesTax stays 0 and is shown as "n/a" below.
            total = tipAmount + billAmount;
            if (noOfPeople != 0) {
                totalPerPerson = total / noOfPeople;
            }
        }

        // Each figure is rounded up to cents by roundDouble before being turned into text.
        tipAmount = roundDouble(tipAmount, 2);
        tipPerPerson = roundDouble(tipPerPerson, 2);
        salesTax = roundDouble(salesTax, 2);
        total = roundDouble(total, 2);
        totalPerPerson = roundDouble(totalPerPerson, 2);

        arrayOfValues[0] = tipAmount.toString();
        arrayOfValues[1] = tipPerPerson.toString();
        // A tax rate of 0 under either tax flag also shows "n/a".
        if (salesTax != 0) {
            arrayOfValues[2] = salesTax.toString();
        } else {
            arrayOfValues[2] = "n/a";
        }
        arrayOfValues[3] = total.toString();
        arrayOfValues[4] = totalPerPerson.toString();

        // Pads the text to two decimals: Double.toString gives "15.0", which becomes "15.00",
        // "0.0" becomes "0", "12.35" is unchanged, and "n/a" has no dot, so it is skipped.
        for (int i = 0; i < arrayOfValues.length; i++) {

            String zeroTwice = "00";
            String zeroOnce = "0";
            int decimalPosition = arrayOfValues[i].indexOf('.');

            if (arrayOfValues[i].equalsIgnoreCase("0.0")) {
                arrayOfValues[i] = "0";
            } else if (decimalPosition != -1) {
                if (arrayOfValues[i] != "n/a" && arrayOfValues[i].substring(decimalPosition + 1).length() < 2) {
                    int length = arrayOfValues[i].substring(decimalPosition).length();
                    if (length == 0) {
                        arrayOfValues[i] = arrayOfValues[i] + zeroTwice;
                    } else {
                        arrayOfValues[i] = arrayOfValues[i] + zeroOnce;
                    }
                }
            }
        }

        // Tipping results reach the adapter through the same method that the mortgage results use.
        resultAdapter.updateMortgageResults(arrayOfValues);
    }

    /**
     * Only empty text and text whose first dot is its last character fail. Anything else passes,
     * so "12." fails while "-" and "1,234" pass, and callers still rely on their own comma removal
     * and sign checks before Double.valueOf.
     */
    private boolean isValidDouble(String str) {
        if (str.indexOf('.') == str.length() - 1 || str.equalsIgnoreCase("")) {
            return false;
        }


        return true;
    }

    /**
     * Looks up all fifteen keypad buttons by id in the given view and attaches the listeners
     * below, so the view must contain every one of these ids.
     */
    public void addUserInteractionWithSmallKeyPad(View view) {
        Button digitOneButton =
                (Button) view.findViewById(R.id.digitOneButton);
        Button digitTwoButton =
                (Button) view.findViewById(R.id.digitTwoButton);
        Button digitThreeButton =
                (Button) view.findViewById(R.id.digitThreeButton);
        Button digitFourButton =
                (Button) view.findViewById(R.id.digitFourButton);
        Button digitFiveButton =
                (Button) view.findViewById(R.id.digitFiveButton);
        Button digitSixButton =
                (Button) view.findViewById(R.id.digitSixButton);
        Button digitSevenButton =
                (Button) view.findViewById(R.id.digitSevenButton);
        Button digitEightButton =
                (Button) view.findViewById(R.id.digitEightButton);
        Button digitNineButton =
                (Button) view.findViewById(R.id.digitNineButton);

        Button ClearButton =
                (Button) view.findViewById(R.id.ClearInputButton);
        Button BackSpaceButton =
                (Button) view.findViewById(R.id.BackSpaceButton);
        Button DotButton =
                (Button) view.findViewById(R.id.DotButton);
        Button ZeroButton =
                (Button) view.findViewById(R.id.ZeroButton);
        Button DoubleZeroButton =
                (Button) view.findViewById(R.id.DoubleZeroButton);


        digitOneButton.setOnClickListener(digitOneClickListener);
        digitTwoButton.setOnClickListener(digitTwoClickListener);
        digitThreeButton.setOnClickListener(digitThreeClickListener);
        digitFourButton.setOnClickListener(digitFourClickListener);
        digitFiveButton.setOnClickListener(digitFiveClickListener);
        digitSixButton.setOnClickListener(digitSixClickListener);
        digitSevenButton.setOnClickListener(digitSevenClickListener);
        digitEightButton.setOnClickListener(digitEightClickListener);
        digitNineButton.setOnClickListener(digitNineClickListener);

        ClearButton.setOnClickListener(clearButtonClickListener);
        BackSpaceButton.setOnClickListener(backSpaceButtonClickListener);
        DotButton.setOnClickListener(dotButtonClickListener);
        ZeroButton.setOnClickListener(zeroButtonClickListener);
        DoubleZeroButton.setOnClickListener(doubleZeroButtonClickListener);
    }

    /**
     * Each digit listener works the same way: it checks the length limit, appends its digit at the
     * end of the text, then reparses and recomputes.
     */
    public View.OnClickListener digitOneClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (shouldAppendInput(1)) {
                        updateTextBox.append("1");
                        processInputEffect();
                    }
                }
            };

    public View.OnClickListener digitThreeClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (shouldAppendInput(1)) {
                        updateTextBox.append("3");
                        processInputEffect();
                    }
                }
            };

    public View.OnClickListener digitFourClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (shouldAppendInput(1)) {
                        updateTextBox.append("4");
                        processInputEffect();
                    }
                }
            };

    public View.OnClickListener digitTwoClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (shouldAppendInput(1)) {
                        updateTextBox.append("2");
                        processInputEffect();
                    }
                }
            };

    public View.OnClickListener digitFiveClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (shouldAppendInput(1)) {
                        updateTextBox.append("5");
                        processInputEffect();
                    }
                }
            };

    public View.OnClickListener digitSixClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shouldAppendInput(1)) {
                        updateTextBox.append("6");
                        processInputEffect();
                    }
                }
            };

    public View.OnClickListener digitSevenClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (shouldAppendInput(1)) {
                        updateTextBox.append("7");
                        processInputEffect();
                    }
                }
            };

    public View.OnClickListener digitEightClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (shouldAppendInput(1)) {
                        updateTextBox.append("8");
                        processInputEffect();
                    }
                }
            };

    public View.OnClickListener digitNineClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (shouldAppendInput(1)) {
                        updateTextBox.append("9");
                        processInputEffect();
                    }
                }
            };

    public View.OnClickListener clearButtonClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reprocessing an empty field sets the value to 0 and refreshes every result.
                    updateTextBox.setText("");
                    processInputEffect();
                }
            };

    /**
     * On the grouped fields, deleting from "250,000" leaves "250,00", which is parsed as 25000 and
     * reformatted to "25,000".
     */
    public View.OnClickListener backSpaceButtonClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String tmp = updateTextBox.getText().toString();
                    if (tmp.length() >= 1) {
                        String newString = tmp.substring(0, tmp.length() - 1);
                        updateTextBox.setText(newString);
                        // The cursor returns to the end so that later appends follow the last
                        // character.
                        updateTextBox.setSelection(newString.length());
                    }
                    // This also runs when the field was already empty, so the results are
                    // refreshed either way.
                    processInputEffect();
                }
            };

    public View.OnClickListener dotButtonClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // a number takes one dot only
                    if (shouldAppendInput(1) && !updateTextBox.getText().toString().contains(".")) {
                        updateTextBox.append(".");
                        processInputEffect();
                    }
                }
            };

    public View.OnClickListener zeroButtonClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (shouldAppendInput(1)) {
                        updateTextBox.append("0");
                        processInputEffect();
                    }
                }
            };

    public View.OnClickListener doubleZeroButtonClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // on page 1 this key toggles the sign instead
                    if (IS_FROM_PAGE == 1) {

                        // A lone "-" is typed without recomputing, because it would parse as 0
                        // anyway.
                        if (updateTextBox.length() == 0) {
                            updateTextBox.append("-");
                        } else {
                            if (!updateTextBox.getText().toString().contains("-")) {
                                String newStr = "-" + updateTextBox.getText().toString();
                                updateTextBox.setText(newStr);
                                processInputEffect();

                            } else {
                                String newStr = updateTextBox.getText().toString();
                                // This drops the first character, assuming the minus added above
                                // is still in front.
                                newStr = newStr.substring(1);
                                updateTextBox.setText(newStr);
                                processInputEffect();
                            }
                        }
                        updateTextBox.setSelection(updateTextBox.length());

                    } else {
                        // Counts two characters against the page-3 length limit.
                        if (shouldAppendInput(2)) {
                            updateTextBox.append("00");
                            processInputEffect();
                        }
                    }
                }
            };


    /**
     * Rounds the value, taken to the 15 digits that a double holds, toward positive infinity. For
     * example, 12.341 becomes 12.35, 1.1 stays 1.1 and -12.349 becomes -12.34. Values whose text
     * ends in a dot come back as 1.0.
     */
    private Double roundDouble(Double org, int num) {
        // Text that ends in a dot fails isValidDouble, which gives the 1.0 result; Double.toString
        // output normally has digits after the dot.
        if (!isValidDouble(org.toString())) {
            return 1.0;
        }

        // Trimming to 15 significant digits first removes binary noise before the ceiling step:
        // 0.1 + 0.2 = 0.30000000000000004 becomes 0.3 and then 0.30, where ceiling alone would
        // give 0.31.
        BigDecimal x = BigDecimal.valueOf(org.doubleValue()).round(new MathContext(15))
                .setScale(num, BigDecimal.ROUND_CEILING);
        return x.doubleValue();
    }

    /**
     * Re-reads the tipping fields and recomputes them under the current tax preferences, so the
     * container fields must already be set.
     */
    public void processUpdatedSalesTaxSettings() {
        updateTippingCalculations();
    }
}
