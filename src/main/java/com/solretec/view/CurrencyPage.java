/*
 * Builds the currency conversion page: it inflates a themed layout, scales it, loads the country
 * currency data, and wires the input field, the number keypad, the result list and a drop-down
 * menu. Touching the input field shows the keypad and shrinks the result list to make room, while
 * the hide button removes the keypad and lets the list fill its parent. The page shares state with
 * the rest of the app through static DataUtility fields: the keypad flag, the vibration switch,
 * the selected theme and the last currency input. The same ResultPopulateAdapter is handed to the
 * KeyBoardHandler and to the menu adapter, so both act on one result list.
 */
package com.solretec.view;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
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
import com.fenvezo.brain.CountryCurrencyLoader;
import com.fenvezo.brain.KeyBoardHandler;

public class CurrencyPage {
    
    private View currencyPageView = null;
    private ListView resultListView =null;
    private EditText inputAreaText = null;
    private Button smallHideButton =null;
    /**
     * Given to ResultPopulateAdapter when it is built, so the adapter can work with the input type
     * button.
     */
    private Button SelectedCurrency=null;
    private RelativeLayout numKeyPadLayout= null;
    Button menuButton=null;
    private ResultPopulateAdapter resultPopulateAdapter=null;

    private Vibrator myVib=null;

    /**
     * Getting the view also marks the keypad as active.
     */
    public View getCurrencyPageView() {
        DataUtility.isKeyPadActive=1;
        return currencyPageView;
    }

    public CurrencyPage(){
        LayoutInflater inflater = (LayoutInflater) DataUtility.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        //check the current theme selected and populate accordingly the resource view file.
        if(DataUtility.selectedTheme==1) {
            currencyPageView = inflater.inflate(R.layout.measurement_page, null, false);
            Button zeroZeroButtton = (Button) currencyPageView.findViewById(R.id.DoubleZeroButton);
            zeroZeroButtton.setBackgroundResource(R.drawable.num_00_selector);
        }else{
            currencyPageView = inflater.inflate(R.layout.classic_measurement_page, null, false);
            Button zeroZeroButtton = (Button) currencyPageView.findViewById(R.id.DoubleZeroButton);
            zeroZeroButtton.setBackgroundResource(R.drawable.classic_num_00_selector);
        }
        // Scaling runs once over the whole inflated tree, so every child found below is already
        // scaled.
        ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(currencyPageView);
        myVib=(Vibrator)DataUtility.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        CountryCurrencyLoader currencyLoader = CountryCurrencyLoader.getInstance();
        // Currency data is loaded before the adapter and the keyboard handler are created.
        currencyLoader.populateCountriesCurrencies();

        inputAreaText=(EditText) currencyPageView.findViewById(R.id.InputArea);
        inputAreaText.setOnTouchListener(InputAreaTouchListener);

        inputAreaText.setSelection(inputAreaText.length());
        SelectedCurrency=(Button) currencyPageView.findViewById(R.id.InputTypeButton);
        smallHideButton=(Button) currencyPageView.findViewById(R.id.SmallHideButton);
        smallHideButton.setOnClickListener(HideButtonClickListener);

        menuButton=(Button) currencyPageView.findViewById(R.id.MenuButton);
        menuButton.setOnClickListener(populateMenuListListener);

        numKeyPadLayout=(RelativeLayout) currencyPageView.findViewById(R.id.NumberPad);

        resultListView=(ListView) currencyPageView.findViewById(R.id.ResulultAreaListView);

        // Page type 2 is also passed to KeyBoardHandler and MenuListAdapter, so all three must use
        // the same value.
        resultPopulateAdapter=new ResultPopulateAdapter(null, -1,SelectedCurrency, (short) 2);

        resultListView.setAdapter(resultPopulateAdapter);

        // This must come after the adapter is created, because KeyBoardHandler receives
        // resultPopulateAdapter; calling it earlier would pass null.
        applyKeyPadTouches(currencyPageView);
    }
    /**
     * Returning true consumes the touch, so the EditText's default touch handling does not run;
     * instead the keypad is shown and the list is cut to a scaled height of 520.
     */
    View.OnTouchListener InputAreaTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            DataUtility.isKeyPadActive = 1;
            inputAreaText.append("");
            inputAreaText.setSelection(inputAreaText.length());
            numKeyPadLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultListView.getLayoutParams();
            params.height = ScalingUtility.getInstance((Activity)DataUtility.getContext()).resizeProvidedHeight(520);
            resultListView.setLayoutParams(params);
            return true;
        }
    };

    View.OnClickListener HideButtonClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // A 20 ms buzz, only when vibration is enabled.
            if(DataUtility.isVibrationEnabled)myVib.vibrate(20);
            DataUtility.isKeyPadActive=0;
            numKeyPadLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultListView.getLayoutParams();
            // FILL_PARENT gives the list back the room the hidden keypad used.
            params.height = RelativeLayout.LayoutParams.FILL_PARENT;
            resultListView.setLayoutParams(params);
        }
    };
    private void applyKeyPadTouches(View ancestorView){
        KeyBoardHandler keyboardHandler = new KeyBoardHandler(inputAreaText, resultPopulateAdapter, (short) 2);

        keyboardHandler.addUserInteractionWithSmallKeyPad(ancestorView);
        // The last currency input is restored into the field, with zeros after the decimal point
        // removed, and the caret is then moved to the end.
        inputAreaText.setText(DataUtility.discardZerosAfterDecimal(String.valueOf(DataUtility.currencyInput)));
        inputAreaText.setSelection(inputAreaText.length());
    }
    /**
     * responsible for handling the menu and setting click from menu  options
     */
    View.OnClickListener populateMenuListListener = new View.OnClickListener() {
        public void onClick(View view) {
            if(DataUtility.isVibrationEnabled)myVib.vibrate(20);
            prepareMenuWindow();
        }
    };

    private void prepareMenuWindow() {
        String selectCurrencies=DataUtility.getContext().getResources().getString(R.string.select_currencies_text);
        // The menu offers a single option, the select-currencies text.
        String[] menuOptions={selectCurrencies};

        LayoutInflater inflater = (LayoutInflater) DataUtility.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.general_menu_list,null,false);
        DropDownMenuWindow menuWindow=new DropDownMenuWindow (popupView);

        menuWindow.showCalculatorMenu(menuButton);
        ListView menuList = (ListView)popupView.findViewById(R.id.generalMenuList);
        // The menu adapter receives the window and the shared result adapter together with page
        // type 2.
        MenuListAdapter menuListAdapter=new MenuListAdapter(menuOptions,menuWindow,resultPopulateAdapter,(short) 2);
        menuList.setAdapter(menuListAdapter);
    }

}
