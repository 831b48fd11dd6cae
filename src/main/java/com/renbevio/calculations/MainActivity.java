/*
 * Shows up to six calculator pages in a swipeable CustomViewPager with a TabPageIndicator for
 * tabs. onCreate inflates and scales the layout and gives this activity to DataUtility. It then
 * loads page titles, the chosen calculators and the saved inputs from CalculationsPreferences into
 * DataUtility's static fields, and only after that attaches the adapter, which reads
 * selectedCalculators and TOTAL_PAGES. onPause writes DataUtility's fields back to preferences.
 * The adapter turns each pager position into a calculator index and builds that page's view.
 */
package com.renbevio.calculations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenvezo.brain.CalculationsPreferences;
import com.solretec.view.CurrencyPage;
import com.solretec.view.CustomViewPager;
import com.solretec.view.GraphicPage;
import com.solretec.view.MeasurementPage;
import com.solretec.view.MortgagePage;
import com.solretec.view.TippingPage;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;

public class MainActivity extends Activity {

	
	private CustomViewPager pageChanger;
	private PagePopulatingAdapter pageAdapter;
	private String[] page_titles;
	/**
	 * Starts at six and is reduced by the number of deselected calculators; getCount returns it,
	 * so it must equal selectedCalculators.length.
	 */
	private static int TOTAL_PAGES = 6;
	/**
	 * Maps a pager position to a calculator index: 0 calculator, 1 measurement, 2 currency, 3
	 * mortgage, 4 tipping, 5 graphic, matching the order of page_titles.
	 */
	int [] selectedCalculators = null;
	int prevPosition = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflator.inflate(R.layout.activity_main, null, false);
		// Scaling happens on the detached view before setContentView, so the layout is shown
		// already resized.
		ScalingUtility.getInstance(this).scaleView(mainView);
		
		setContentView(mainView);
		
		// Must run before the adapter asks for titles, because getPageTitle and getTitle cast
		// DataUtility's context to Activity.
		DataUtility.setContext(this);
		loadTitleStrings();
		// Must run before the adapter is created, since getCount and instantiateItem depend on
		// TOTAL_PAGES and selectedCalculators.
		loadSelectedCalculators();
		loadSavedInputValues();
		pageChanger = (CustomViewPager) findViewById(R.id.awesomepager);
		pageAdapter = new PagePopulatingAdapter();
		pageChanger.setAdapter(pageAdapter);
		TabPageIndicator mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(pageChanger);
		
	}
	
	

	private void loadTitleStrings() {
		String mainTitle = getResources().getString(R.string.main_page_title);
		String measurementTitle = getResources().getString(R.string.measuremrent_page_title);
		String currencyTitle = getResources().getString(R.string.currency_page_title);
		String mortgageTitle = getResources().getString(R.string.mortgage_page_title);
		String tippingTitle = getResources().getString(R.string.tipping_page_title);
		String graphicTitle = getResources().getString(R.string.graphic_page_title);
		
		// Array positions are calculator indices, so this order must match the branches in
		// instantiateItem.
		page_titles = new String[] { mainTitle,  measurementTitle,  currencyTitle,  mortgageTitle,  tippingTitle, graphicTitle};
		
	}

	private void loadSavedInputValues() {
		
		DataUtility.mainCalInput =  CalculationsPreferences.getInstance().getMainCalInput();
		DataUtility.selectedTheme = CalculationsPreferences.getInstance().getSelectedTheme();
		DataUtility.mainCalResultInput = CalculationsPreferences.getInstance().getMainCalResult();
		DataUtility.isVibrationEnabled = CalculationsPreferences.getInstance().getHapticVibrationSettings();
		DataUtility.measurementInput =CalculationsPreferences.getInstance().getMeasurementInput();
		DataUtility.currencyInput = CalculationsPreferences.getInstance().getCurrencyInput();
		// The array needs at least four entries; they are passed on in the order 2, 1, 0, 3,
		// followed by the month count.
		double mortgageInput[] = CalculationsPreferences.getInstance().getMortgageInputValues();
		int noOfMonths = CalculationsPreferences.getInstance().getMortgageMonths();
		DataUtility.updateMortgageInputValues(mortgageInput[2],mortgageInput[1],
				mortgageInput[0],mortgageInput[3],noOfMonths);
		double tipBillValue = CalculationsPreferences.getInstance().getTippingBillAmount();
		int tipNoOfPerson =  CalculationsPreferences.getInstance().getNoOfPeople();
		double tipPercentage =  CalculationsPreferences.getInstance().getTipPercentage();
		DataUtility.updateTippingValues(tipBillValue,tipNoOfPerson,tipPercentage);
	}

	private void loadSelectedCalculators() {
		
		ArrayList<Integer> unSelectedCaculators = CalculationsPreferences.getInstance().getUnSelectedCalculators();
		// For example, if calculators 1 and 4 are deselected, TOTAL_PAGES becomes 4 and the loop
		// fills selectedCalculators with {0, 2, 3, 5}.
		TOTAL_PAGES -= unSelectedCaculators.size();
		int j =0;
		selectedCalculators = new int[TOTAL_PAGES];
		// Keep the indices of the calculators that were not deselected, in order
		for(int i = 0;i< 6;i++){
			// The int is autoboxed to Integer, so contains compares values against the stored
			// Integers.
			if(!unSelectedCaculators.contains(i)){
				selectedCalculators[j] = i;
				j++;
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process after the activity is destroyed, so static state such as
		// TOTAL_PAGES and DataUtility's fields starts fresh on the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saving in onPause stores the inputs each time the activity leaves the foreground, not
		// only when it is destroyed.
		saveInputValuesOnAppClose();
	}
	
	private void saveInputValuesOnAppClose() {
		CalculationsPreferences.getInstance().saveMainCalInput(DataUtility.mainCalInput);
		CalculationsPreferences.getInstance().saveMainCalResultOutput(DataUtility.mainCalResultInput);
		CalculationsPreferences.getInstance().saveHapticVibrationSettings(DataUtility.isVibrationEnabled);
		CalculationsPreferences.getInstance().saveMeasurementInput(DataUtility.measurementInput);
		CalculationsPreferences.getInstance().saveCurrencyInput(DataUtility.currencyInput);
		CalculationsPreferences.getInstance().saveMortgageInputValues(DataUtility.propertyValue, DataUtility.loanPercentage, 
				DataUtility.loanAmount, DataUtility.interestRate,DataUtility.noOfMonths);
		CalculationsPreferences.getInstance().saveTippingCalInput(DataUtility.tipBillAmount, 
				DataUtility.tipNoOfPeople, DataUtility.tipPercentage);
		
	}
	
	private class PagePopulatingAdapter extends PagerAdapter implements
			TitleProvider {
		@Override
		public int getCount() {
			return TOTAL_PAGES;
		}

		@Override
		public Object instantiateItem(ViewGroup parent, int position) {
			
			View view = null;
			// An index outside 0 to 5 matches no branch and leaves view null.
			if(selectedCalculators[position] == 0){
				CalculatorPage calculationsPage = new CalculatorPage();
				view = calculationsPage.getCalculatorPageView();
				
			}else if(selectedCalculators[position] == 1){
				MeasurementPage measurementPage = new MeasurementPage();
				view = measurementPage.getMeasurementView();
			}else if(selectedCalculators[position] == 2){
				CurrencyPage currencyPage = new CurrencyPage();
				view = currencyPage.getCurrencyPageView();
			}
			else if(selectedCalculators[position] == 3){
				MortgagePage mortgagePage = new MortgagePage();
				view = mortgagePage.getMortgagePageView();
			}else if(selectedCalculators[position] == 4){
				TippingPage tippingPage = new TippingPage();
				view = tippingPage.getTippingView();
				
			}else if(selectedCalculators[position] == 5){
				GraphicPage graphicpage = new GraphicPage();
				view = graphicpage.getGraphicPageView();
			}
			// This flag is cleared whenever any page is built, including the graphic page.
			DataUtility.isGraphiCalculatorVisible = false;
			((ViewPager) parent).addView(view, 0);
			// The returned view also serves as the page's key object, which isViewFromObject
			// compares against.
			return view;
		}

		@Override
		public void destroyItem(ViewGroup parent, int position, Object view) {
			((ViewPager) parent).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A page matches its key because instantiateItem returns the view itself.
			return view.equals(obj);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			
			// Reads the current screen size so the shorter measurement title can be chosen for
			// 480x800.
			int width = ScalingUtility.getInstance((Activity)DataUtility.getContext()).getCurrentWidth();
			int height = ScalingUtility.getInstance((Activity)DataUtility.getContext()).getCurrentHeight();
			
			// 480x800 screens use the shorter measurement title
			if(selectedCalculators[position] == 1 && width == 480 && height == 800){
				return getResources().getString(R.string.measure_page_title);
			}
			return page_titles[selectedCalculators[position]];
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			Log.d("Hello","Hello");
			
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given, so pages are
			// rebuilt from selectedCalculators each time.
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			
		}

		@Override
		public String getTitle(int position) {
			// Uses the same title rule as getPageTitle; TitleProvider requires this method, and
			// the indicator may call either one.
			int width = ScalingUtility.getInstance((Activity)DataUtility.getContext()).getCurrentWidth();
			int height = ScalingUtility.getInstance((Activity)DataUtility.getContext()).getCurrentHeight();
			
			if(selectedCalculators[position] == 1 && width == 480 && height == 800){
				return getResources().getString(R.string.measure_page_title);
			}
			return page_titles[selectedCalculators[position]];
		}

		

	}

}
