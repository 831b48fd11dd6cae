/*
 * Builds the calculator screen from one of two layouts chosen by the shared theme value, scales
 * it, and wires up the equals button, the menu button and an input field that ignores touches.
 * Pressing equals hands the shared history list to the key pad manager. A drop-down menu, built
 * anew on each menu press, offers settings, copying the result or equation, showing or hiding
 * history, and clearing history. The static history flag in DataUtility sets the menu's show/hide
 * label and decides whether the adapter must be refreshed. HistoryPopulater draws each entry with
 * operator colouring and pads the list to at least four rows.
 */
package com.renbevio.calculations;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvezo.brain.CalculationsPreferences;
import com.fenvezo.brain.Calculator;
import com.fenvezo.brain.MainKeyPadInputManager;
import com.solretec.view.Settings;

import java.util.ArrayList;

public class CalculatorPage {

	private View calculatorPageView = null;
	private Button menuButton = null;
	private EditText inputExpressionDisplayArea = null;
	/**
	 * Replaced on every menu press, so each item listener dismisses the most recently shown
	 * window.
	 */
	private DropDownMenuWindow menu = null;
	private Calculator mainCalculator = null;
	private MainKeyPadInputManager keyPadInputManager = null;
	public ArrayList<String> historyArrayList = null;
	private ListView historyList = null;
	private TextView resultDisplayArea = null;
	/**
	 * Stays null until history is first shown, which is why every refresh checks the history flag
	 * first.
	 */
	private HistoryPopulater historyListAdapter = null;
	private Vibrator myVib = null;

	public CalculatorPage() {
		LayoutInflater inflater = (LayoutInflater) DataUtility.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // selectedTheme is a double, and only the exact value 1 picks calculator_page; any other
        // value picks the classic layout.
        if (DataUtility.selectedTheme == 1) {
            calculatorPageView = inflater.inflate(R.layout.calculator_page, null, false);
        } else {
            calculatorPageView = inflater.inflate(R.layout.classic_calculator_page, null, false);
        }
        // The cast requires DataUtility's context to be an Activity, otherwise a
        // ClassCastException is thrown here.
        ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(calculatorPageView);
		inputExpressionDisplayArea = (EditText) calculatorPageView
				.findViewById(R.id.DisplayInputExpArea);
		inputExpressionDisplayArea.setOnTouchListener(InputAreaTouchListener);
		myVib = (Vibrator) DataUtility.getContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		resultDisplayArea = (TextView) calculatorPageView
				.findViewById(R.id.resultDisplayArea);
		menuButton = (Button) calculatorPageView.findViewById(R.id.MenuButton);
		menuButton.setOnClickListener(menuButtonListener);
		historyList = (ListView) calculatorPageView
				.findViewById(R.id.historyListView);
		historyList.setVisibility(View.GONE);
		// A page built again starts with its history hidden and no adapter yet
		DataUtility.isShowingHistory = 0;
		Button equalButton = (Button) calculatorPageView
				.findViewById(R.id.EqualButton);
		equalButton.setOnClickListener(solveExpressionListener);
		// Solving, clearing and the adapter all share the one list that the preferences return.
		historyArrayList = CalculationsPreferences.getInstance()
				.getSavedHistoryOfMainCalculator();
        mainCalculator = new Calculator();
        keyPadInputManager = new MainKeyPadInputManager(calculatorPageView,
        		mainCalculator, (short)5);
	}

	public View getCalculatorPageView() {
		return calculatorPageView;
	}

	View.OnClickListener menuButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// A 20 millisecond buzz, given only when vibration is switched on in the shared
			// settings.
			if (DataUtility.isVibrationEnabled) {
				myVib.vibrate(20);
			}
			prepareMenuWindow();
		}
	};

	// Consumes all touches so the input area cannot be edited directly
	View.OnTouchListener InputAreaTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	View.OnClickListener solveExpressionListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The manager gets the same list object the adapter reads, so anything it adds shows
			// up after the refresh below; the refresh is skipped while history is hidden because
			// the adapter may not exist yet.
			keyPadInputManager
					.solveMainCalculatorExpression(historyArrayList);
			if (DataUtility.isShowingHistory == 1) {
				historyListAdapter.notifyDataSetChanged();
			}
		}
	};

	View.OnClickListener settingsMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The settings dialog is opened before the menu is dismissed.
			Settings settingsScreen = new Settings();
			settingsScreen.showSettingsDialog();
			menu.dismissWindow();
		}
	};

	View.OnClickListener copyResultClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			keyPadInputManager.copyResultToClipBoard();
			menu.dismissWindow();
		}
	};

	View.OnClickListener copyEquationClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			keyPadInputManager.copyEquation();
			menu.dismissWindow();
		}
	};

	View.OnClickListener showHistoryClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each time history is shown a fresh adapter is created and attached; hiding only
			// hides the list and sets the flag to 0, leaving the old adapter in place.
			if (DataUtility.isShowingHistory == 0) {
				historyListAdapter = new HistoryPopulater();
				historyList.setAdapter(historyListAdapter);
				historyList.setVisibility(View.VISIBLE);
				DataUtility.isShowingHistory = 1;
			} else {
				DataUtility.isShowingHistory = 0;
				historyList.setVisibility(View.GONE);
			}
			menu.dismissWindow();
		}
	};

	View.OnClickListener clearHistoryClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The shared list is emptied in place and then saved, so a visible adapter sees zero
			// entries and draws four blank rows.
			historyArrayList.clear();
			CalculationsPreferences.getInstance().saveHistoryofMainCalculator(
					historyArrayList);
			if (DataUtility.isShowingHistory == 1) {
				historyListAdapter.notifyDataSetChanged();
			}
			menu.dismissWindow();
		}
	};

	/**
	 * Called on every menu press and builds a new menu view each time, so the listeners and labels
	 * are set again on every call.
	 */
	private void prepareMenuWindow() {
		LayoutInflater inflater = (LayoutInflater) DataUtility.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View calculatorMenuView = inflater.inflate(
				R.layout.calculator_menu, null, false);
		ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(calculatorMenuView);
		View settingsIncludeView = calculatorMenuView
				.findViewById(R.id.SettingsIncludeView);
		settingsIncludeView.setOnClickListener(settingsMenuClickListener);
		View copyResultClickIncludeView = calculatorMenuView
				.findViewById(R.id.copyResultIncludeView);
		copyResultClickIncludeView.setOnClickListener(copyResultClickListener);
		View copyEquationClickIncludeView = calculatorMenuView
				.findViewById(R.id.copyEquationIncludeView);
		copyEquationClickIncludeView
				.setOnClickListener(copyEquationClickListener);
		View showHistoryIncludeView = calculatorMenuView
				.findViewById(R.id.showHistoryIncludeView);
		showHistoryIncludeView.setOnClickListener(showHistoryClickListener);
		View clearHistoryIncludeView = calculatorMenuView
				.findViewById(R.id.clearHistoryIncludeView);
		clearHistoryIncludeView.setOnClickListener(clearHistoryClickListener);
		// Set the Text Labels for the individual views
		TextView settings = (TextView) settingsIncludeView
				.findViewById(R.id.MenuRowUnitType);
		TextView showHistoryText = (TextView) showHistoryIncludeView
				.findViewById(R.id.MenuRowUnitType);
		TextView clearHistoryText = (TextView) clearHistoryIncludeView
				.findViewById(R.id.MenuRowUnitType);
		TextView copyResultText = (TextView) copyResultClickIncludeView
				.findViewById(R.id.MenuRowUnitType);
		TextView copyEquationText = (TextView) copyEquationClickIncludeView
				.findViewById(R.id.MenuRowUnitType);
		settings.setText(DataUtility.getContext().getResources()
				.getString(R.string.settings));
		// The label follows the current flag: "show" when history is hidden (0), "hide" for any
		// other value.
		if (DataUtility.isShowingHistory == 0) {
			showHistoryText.setText(DataUtility.getContext().getResources()
					.getString(R.string.show_history_text));
		} else {
			showHistoryText.setText(DataUtility.getContext().getResources()
					.getString(R.string.hide_history_text));
		}
		clearHistoryText.setText(DataUtility.getContext().getResources()
				.getString(R.string.clear_history_text));
		copyResultText.setText(DataUtility.getContext().getResources()
				.getString(R.string.copy_result_text));
		copyEquationText.setText(DataUtility.getContext().getResources()
				.getString(R.string.copy_equation_text));
		// The field is assigned before the window is shown, so the item listeners' dismissWindow
		// calls reach this window.
		menu = new DropDownMenuWindow(calculatorMenuView);
		menu.showCalculatorMenu(menuButton);
	}

	private class HistoryPopulater extends BaseAdapter {
		/**
		 * Reports at least four rows so the list area looks filled. For example, 2 entries give 4
		 * rows, the last two blank, and 7 entries give 7 rows.
		 */
		public int getCount() {
			int count = historyArrayList.size();
			if (count < 4) {
				count = 4;
			}
			return count;
		}

		/**
		 * Returns the position itself rather than the history string; getView reads the list
		 * directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// Recycled rows come back through convertView, so only new rows are inflated and
			// scaled, and no row is scaled twice.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) DataUtility
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(
						R.layout.history_list_row, null, false);
				ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(rowView);
			}
			TextView historyItemText = (TextView) rowView
					.findViewById(R.id.HistoryListRowText);
			String displayText = "";
			// Padding rows beyond the list size get an empty string, which the colouring method
			// turns into empty text.
			if (position < historyArrayList.size()) {
				displayText = historyArrayList.get(position);
			}
			DataUtility.applyColourToTextView(displayText, historyItemText);
			return rowView;
		}
	}
}
