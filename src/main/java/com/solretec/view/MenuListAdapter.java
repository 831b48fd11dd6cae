/*
 * Feeds rows to a drop-down menu list. Row text comes from the given name array. When that array
 * is null, it comes from country names in CountryCurrencyLoader's checked-currency list, or from
 * its full currencies list when none are checked. getCount and getView make the same choice, so
 * positions stay in range. A row matching the stored selection for the calling page is drawn in
 * the highlight color. A click reads the row position from the view's tag, acts by page code, and
 * then dismisses the containing window.
 */
package com.solretec.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.DropDownMenuWindow;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.CountryCurrencyLoader;
import com.fenvezo.brain.KeyBoardHandler;

//this is the class to populate the menu list
public class MenuListAdapter extends BaseAdapter{

	private String []generalUnitTypes = null;
	private DropDownMenuWindow containerDropDown = null;
	private ResultPopulateAdapter resultPopulateAdapter = null;
	/**
	 * Page code from the caller; -1 only lasts until the constructor runs. Codes 0, 1 and 4 have
	 * their own click branches, and any other value opens currency settings.
	 */
	private short IS_CALLED_FROM_PAGE = -1;
	/**
	 * Null until setKeyBoardhandler is called; read only in the code 4 click branch.
	 */
	private KeyBoardHandler refreshKeyBoard = null;

	//constructor to reference the values passed in to this class
	public MenuListAdapter(String [] GeneralUnitTypes,DropDownMenuWindow dropDownMenuWindow,
			ResultPopulateAdapter adapter, short isCalledFrom){
		generalUnitTypes = GeneralUnitTypes;
		containerDropDown = dropDownMenuWindow;
		resultPopulateAdapter = adapter;
		IS_CALLED_FROM_PAGE = isCalledFrom;		
	}

	//render the data for each row
	@Override
	public View getView(int index, View view, ViewGroup parent) {

		View rowView = view;
		// Recycled rows skip inflation and scaling, since they were scaled when first created.
		if(rowView==null){
			LayoutInflater inflater = (LayoutInflater)DataUtility.getContext().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.general_menu_row, null, false);
			ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(rowView);
		}
		TextView generalUnitType = (TextView)rowView.findViewById(R.id.MenuRowUnitType);
		// The color is reset on every bind because a recycled row may still carry the highlight
		// from an earlier position.
		generalUnitType.setTextColor(Color.parseColor("#BBBBBB"));
		String rowText = null;
		if(generalUnitTypes != null)
			rowText = generalUnitTypes[index];
		else{
			// Same fallback as getCount: checked currencies first, the full list only when none
			// are checked.
			int size = CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.size();
			if(size > 0)
				rowText =CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.get(index).getCountryName();
			else
				rowText =CountryCurrencyLoader.getInstance().currenciesList.get(index).getCountryName();
		}
		generalUnitType.setText(rowText);
		// Page 0 with a name array checks prevSeleMeasurementIndex, page 0 without one checks
		// prevSeleCurrencyIndex, and page 1 checks prevSelectedMenuItemIndex either way; for
		// example, page 1 with that index at 3 highlights only row 3. Other codes highlight
		// nothing.
		if((IS_CALLED_FROM_PAGE == 0 && generalUnitTypes != null 
				&& DataUtility.prevSeleMeasurementIndex == index)
				|| (IS_CALLED_FROM_PAGE == 0 && generalUnitTypes == null
				&& DataUtility.prevSeleCurrencyIndex == index)
				|| (IS_CALLED_FROM_PAGE == 1
				&& DataUtility.prevSelectedMenuItemIndex == index))
					generalUnitType.setTextColor(Color.parseColor("#31C0F5"));

		// The position is stored as a boxed Integer so the one shared click listener can tell rows
		// apart; it is read back with an Integer cast.
		rowView.setTag(index);
		rowView.setOnClickListener(menuListRowClickListener);
		return rowView;
	}

	//a listener to handle the menu window row item click
	OnClickListener menuListRowClickListener = new OnClickListener() {

		@Override
		public void onClick(View clickedRow) {
			int clickedRowIndex = (Integer)clickedRow.getTag();
			if(IS_CALLED_FROM_PAGE == 0){
				if(generalUnitTypes!=null)
					resultPopulateAdapter.updateSelectedMeasurementType(clickedRowIndex);
				else
					resultPopulateAdapter.updateCurrencyConversion(clickedRowIndex);
			}
			else if(IS_CALLED_FROM_PAGE == 1){
				resultPopulateAdapter.updateCurrentSelectedListIndex(clickedRowIndex);
				// Records the chosen row as the highlighted menu item and resets
				// prevSeleMeasurementIndex to 0.
				DataUtility.prevSelectedMenuItemIndex = clickedRowIndex;
				DataUtility.prevSeleMeasurementIndex = 0;
			}
			else if(IS_CALLED_FROM_PAGE == 4){
				SalesTaxSettings settings = new SalesTaxSettings();
				settings.setKeyBoardHandlerObject(refreshKeyBoard);
				settings.showSalesTaxSettingsDialog();
			}
			else{
				CurrencySettingsListView settings = new CurrencySettingsListView(resultPopulateAdapter);
				settings.showCurrencySettings();
			}

			// Runs after every branch, so the window closes even when a settings dialog has just
			// been opened.
			containerDropDown.dismissWindow();
		}
	};

	@Override
	public int getCount() {
		int count;
		if(generalUnitTypes!=null)
			count = generalUnitTypes.length;
		else{
			count = CountryCurrencyLoader.getInstance().checkedCurrenciesArrayList.size();
			if(count == 0)
				count = CountryCurrencyLoader.getInstance().currenciesList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int index) {
		// Returns the position itself, boxed, not the row's text.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	public void setKeyBoardhandler(KeyBoardHandler refreshInput){
		refreshKeyBoard = refreshInput;
	}

}
