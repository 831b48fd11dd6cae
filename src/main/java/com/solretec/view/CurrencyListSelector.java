package com.solretec.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.CalculationsPreferences;
import com.fenvezo.brain.CountryCurrencyLoader;
import com.fenvezo.brain.CountryCurrencyRate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An custom adapter class which handles the list view of currency selection in
 * the settings menu of the calculator.
 */
public class CurrencyListSelector extends
        ArrayAdapter<CountryCurrencyRate> {

    /**
     * Backing list for the currency rows; row n of the list view shows items.get(n - 1), because
     * row 0 is the "Select all" row.
     */
    private ArrayList<CountryCurrencyRate> items;
    /**
     * Check state per list position, 0 for unchecked and 1 for checked; position 0 is the "Select
     * all" row, so the map holds items.size() + 1 keys after construction.
     */
    HashMap<Integer, Integer> enteryAdapterStates = new HashMap<Integer, Integer>();

    public HashMap<Integer, Integer> getEnteryAdapterStates() {
        return enteryAdapterStates;
    }

    public void setEnteryAdapterStates(HashMap<Integer, Integer> enteryAdapterStates) {
        this.enteryAdapterStates = enteryAdapterStates;
    }

    private int noOfSelection = 0;

    public int getNoOfSelection() {
        return noOfSelection;
    }

    //Do changes in settings list
    private boolean hasUserChangedSettings = false;

    public boolean getHasUserChangedSettings() {
        return hasUserChangedSettings;
    }

    public void setHasUserChangedSettings(boolean hasUserChangedSettings) {
        this.hasUserChangedSettings = hasUserChangedSettings;
    }

    /**
     * Parameterize constructor of this class which checks the already saved
     * entries if any in the list view and set it in the check box on after
     * opening the setting dialog to handle if values are checked but not saved
     * when user try to exit the list then it will set the last saved entery of
     * checkbox.
     *
     * @param currencyRates - list of currency rates shown in the list view.
     */
    public CurrencyListSelector(
            ArrayList<CountryCurrencyRate> currencyRates) {
        super(DataUtility.getContext(),
                0, currencyRates);
        this.items = currencyRates;
        checkMarkAlreadyEntries();
    }

    /**
     * This util is called after dialog creation to handle if some values are
     * some already checked then it marks the selection of the list view to
     * saved results. If nothing is saved yet, every entry is marked.
     * Note - the hashmap keys are the list positions, where position 0 is the
     * "Select all" row and position n is currency index n - 1.
     */
    private void checkMarkAlreadyEntries() {
        String selectedCodes = CalculationsPreferences
                .getInstance().getSelectedCurrenciesCodes();
        // Loops to items.size() inclusive to cover the extra "Select all" row; currency lookups
        // use CountryCurrencyLoader.currenciesList, not items, so the two lists must line up index
        // by index.
        for (int count = 0; count < items.size() + 1; count++) {
            // With no saved codes every row, "Select all" included, is checked. Otherwise "Select
            // all" starts unchecked and a currency is checked only if its code appears in the
            // saved string (substring match).
            if (!selectedCodes.equalsIgnoreCase("")
                    && (count <= 0 || !selectedCodes
                    .contains(CountryCurrencyLoader.currenciesList
                            .get(count - 1).getCountryCode()))) {
                enteryAdapterStates.put(count, 0);
            } else {
                enteryAdapterStates.put(count, 1);
                noOfSelection++;
            }
        }
    }

    /**
     * Selects or de-selects all.
     *
     * @param state the state
     */
    private void selectOrDeselectAll(int state) {
        // Clearing first and recounting keeps noOfSelection equal to the number of 1 entries,
        // which includes the "Select all" row when state is 1.
        enteryAdapterStates.clear();
        noOfSelection = 0;
        for (int count = 0; count < items.size() + 1; count++) {
            enteryAdapterStates.put(count, state);
            if (state == 1) {
                noOfSelection++;
            }
        }
    }

    /*
     * Returns the number of currency list.
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    public int getCount() {
        // One more than the currency count for the leading "Select all" row.
        return items.size() + 1;
    }

    /**
     * A simple function When user is checking the check box for the rates or
     * de-selecting it. Then it will populate the check box if select or remove
     * the check mark from the check box.
     *
     * @param position    - int type : position of the row.
     * @param convertView - recycled row view, may be null
     * @param parent      - parent view group
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
        { // if it's not recycled, initialize some attributes
            LayoutInflater inflater = (LayoutInflater) DataUtility.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated rows are scaled once; recycled views are reused as they are, so scaling is
            // not applied twice.
            view = inflater.inflate(R.layout.setting_listview_row, null);
            ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(view);
        }
        TextView text = (TextView) view.findViewById(R.id.settingsRowDescription);
        CheckBox checkedTv = (CheckBox) view.findViewById(R.id.settingsCheckBox);
        if (position == 0) {
            text.setText("Select all");
        } else {
            CountryCurrencyRate countryCurrencyRate = items
                    .get(position - 1);
            text.setText(countryCurrencyRate.getCountryName());
        }
        // A fresh listener is bound on every bind, so a recycled checkbox always reports the
        // position it currently shows.
        checkedTv.setOnClickListener(new ChangeListener(position, this));
        // Positions missing from the map, such as after clearHashMap, leave the checkbox with
        // whatever state the recycled view last had.
        if (enteryAdapterStates.containsKey(position)) {
            if (enteryAdapterStates.get(position) == 0) {
                checkedTv.setChecked(false);
            } else if (enteryAdapterStates.get(position) == 1) {
                checkedTv.setChecked(true);
            }
        }
        return view;
    }

    class ChangeListener implements View.OnClickListener {
        int position = -1;
        CurrencyListSelector currencyAdapter = null;

        public ChangeListener(int rowPosition, CurrencyListSelector adapter) {
            position = rowPosition;
            currencyAdapter = adapter;
        }

        public void onClick(View v) {
            // Any tap marks the settings as changed, even if it restores the earlier state.
            hasUserChangedSettings = true;
            CheckBox cb = (CheckBox) v;
            if (cb.isChecked()) {
                if (position == 0) {
                    selectOrDeselectAll(1);
                    // A redraw is needed so every visible row shows the new state.
                    currencyAdapter.notifyDataSetChanged();
                } else {
                    enteryAdapterStates.put(position, 1);
                    noOfSelection++;
                    // Checking one currency also clears the "Select all" mark if it was set.
                    // Assumes key 0 is present; after clearHashMap this get returns null and
                    // unboxing throws.
                    if (enteryAdapterStates.get(0) == 1) {
                        enteryAdapterStates.put(0, 0);
                        currencyAdapter.notifyDataSetChanged();
                    }
                }
            } else {

                if (position == 0) {
                    selectOrDeselectAll(0);
                    currencyAdapter.notifyDataSetChanged();
                } else {
                    enteryAdapterStates.put(position, 0);
                    // Unchecking a currency drops the "Select all" mark, since not all rows are
                    // checked any more, and the mark's count with it.
                    noOfSelection--;
                    if (enteryAdapterStates.get(0) == 1) {
                        enteryAdapterStates.put(0, 0);
                        noOfSelection--;
                        currencyAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Utility function call to clear the hash map after the user has
     * intentionally selected the list.
     */
    public void clearHashMap() {
        enteryAdapterStates.clear();
    }
}
