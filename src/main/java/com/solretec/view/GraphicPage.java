package com.solretec.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.DropDownMenuWindow;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;
import com.fenvezo.brain.CalculationsState;
import com.fenvezo.brain.MainKeyPadInputManager;

/**
 * The page that draws the graph
 */
public class GraphicPage
{
	/**
	 * The graphic page view
	 */
	private View graphicPageView = null;
	
	/**
	 * Go button wrapper view that accepts the on click listener
	 */
	private View goButtonWrapper = null;
	
	/**
	 * The go button
	 */
	private View goButton = null;
	
	/**
	 * The graph menu button
	 */
	private View graphicMenuButton = null;
	
	/**
	 * The input area for the function. Uses the display view
	 */
	private EditText equationInputArea = null;
	
	/**
	 * The numbers keypad layout
	 */
	private RelativeLayout numKeypad = null;
	
	/**
	 * The scroller of advanced functions for the graph
	 */
	private HorizontalScrollView advancedFunctionsScroll = null;
	
	/**
	 * Small hide button, acts like the go button
	 */
	private Button smallHideButton = null;
	
	/**
	 * The graph view that will be shown in the graph page
	 */
	private GraphView graphView = null;
	
	/**
	 * The state of the calculator
	 */
	private CalculationsState appState = null;
	
	/**
	 * Dialog that shows the zeros of the function in a list
	 */
	private Dialog zerosDisplayDialog;
	
	/**
	 * The vibration service
	 */
	private Vibrator myVib = null;
	
	/**
	 * The list of zeros in String format
	 */
	private ArrayAdapter<String> zerosAdapter;
	
	/**
	 * The graph menu
	 */
	private DropDownMenuWindow menu = null;
	
	/**
	 * Constructs a new instance of the graphic page
	 */
	public GraphicPage()
	{
		//initialise the graphic page
		LayoutInflater inflater = (LayoutInflater)DataUtility.
								getContext().
										getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Theme value 1 selects graphic_page; any other value falls back to the classic layout.
		if(DataUtility.selectedTheme == 1)
		{
			this.graphicPageView = inflater.inflate(R.layout.graphic_page, null, false);
		}
		else
		{
			this.graphicPageView = inflater.inflate(R.layout.classic_graphic_page, null, false);
		}
		
		//scale view
        ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(this.graphicPageView);
        
        this.myVib = (Vibrator)DataUtility.getContext().
        						getSystemService(Context.VIBRATOR_SERVICE);

        //set important, shared view components
        this.equationInputArea = (EditText)this.graphicPageView.findViewById(R.id.DisplayInputExpArea);
        // Java runs field initializers before the constructor body, so the anonymous listener
        // fields assigned below are already non-null here.
        this.equationInputArea.setOnTouchListener(InputAreaTouchListener);
        
        //initialise the wrapper
        this.goButtonWrapper = this.graphicPageView.findViewById(R.id.goButtonWrapper);
        // The wrapper, the go button and the small hide button share one listener, so any of them
        // switches to the graph.
        this.goButtonWrapper.setOnClickListener(this.goButtonListener);
        
        //add go button listener
        this.goButton = this.graphicPageView.findViewById(R.id.GoButton);
        this.goButton.setOnClickListener(this.goButtonListener);
        
        //add graph menu button listener
        this.graphicMenuButton = this.graphicPageView.findViewById(R.id.GraphicMenuButton);
        this.graphicMenuButton.setOnClickListener(this.graphicMenuButtonClickListener);
        
        //initialise the other views
        this.smallHideButton = (Button)this.graphicPageView.findViewById(R.id.SmallHideButton);
        this.smallHideButton.setOnClickListener(this.goButtonListener);
        // The keypad and scroller are toggled together by the go and input-area listeners.
        this.numKeypad = (RelativeLayout)this.graphicPageView.findViewById(R.id.NumberPad);
        this.advancedFunctionsScroll = 
        			(HorizontalScrollView)this.graphicPageView.findViewById(R.id.AdvancedFunctionsGraphView);
        
        //initialise the calculator state
        this.appState = new CalculationsState();
        // Each new GraphicPage replaces the shared entry point, so the most recently constructed
        // page owns DataUtility.appState.
        DataUtility.appState = this.appState;//make the data utility entry point
        
        //start main keypad input manager
        new MainKeyPadInputManager(this.graphicPageView, this.appState.getGraphCalc(), (short)6);
	}

	/**
	 * @return the graphic page
	 */
	public View getGraphicPageView()
	{
		return this.graphicPageView;
	}
	
	/**
	 * the listener for the go button
	 */
    View.OnClickListener goButtonListener = new View.OnClickListener()
    {
    	
		@Override
		public void onClick(View v)
		{
			//indicate the graph calculator is currently visible
			DataUtility.isGraphiCalculatorVisible = true;
			
			//hide the go button and show the graph menu button
			goButton.setVisibility(View.GONE);
    	    // The wrapper is hidden together with the button so its larger click area cannot fire
    	    // again while the graph shows.
    	    goButtonWrapper.setVisibility(View.GONE);
			
			graphicMenuButton.setVisibility(View.VISIBLE);
			//check if vibration is enabled
			if(DataUtility.isVibrationEnabled)
			{
				// Vibrate for 20 ms as tap feedback.
				myVib.vibrate(20);
			}
			
			//hide the number keypad
			numKeypad.setVisibility(View.GONE);
			
			//hide the advanced functions
			advancedFunctionsScroll.setVisibility(View.GONE);
			
			//show the view of the graph if it's not visible  
			if(graphView == null)
			{
				//the graph view container
				View GraphViewLayoutContainer  = ((LayoutInflater)DataUtility.getContext().
						getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
									inflate(R.layout.graphview_layout, null,false);
				
				//add the graph view container to the page
				((RelativeLayout)graphicPageView.findViewById(R.id.wrapperLayout)).
						addView(GraphViewLayoutContainer);
				
				//get the view
				graphView = (GraphView)graphicPageView.findViewById(R.id.graph);
				// Only a freshly inflated graph view gets mode 0; a reused view keeps whatever
				// mode it had.
				graphView.graphMode = 0;
				// On first creation the functions are not re-initialised or plotted here; only the
				// reuse branch calls initFns and plotFns.
				appState.setGraphView(graphView);
			}
			else//the view is reusable
			{
				//attach the graph view to the calculator state
				appState.setGraphView(graphView);
				
				//re init the functions of the calculator that will be graphed
				graphView.getCalculationsState().initFns();
				
				//plot functions
				graphView.getCalculationsState().plotFns();
			}
		}//on click
	};//variable definition


	/**
	 * Handles a touch on the input area
	 * takes care of hiding related view components
	 */
    View.OnTouchListener InputAreaTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			//show the packed views
			numKeypad.setVisibility(View.VISIBLE);
			advancedFunctionsScroll.setVisibility(View.VISIBLE);
			// The menu button stays hidden while editing, so trace can only be reached after go
			// has been pressed.
			graphicMenuButton.setVisibility(View.GONE);
			
			//show the graph button
			goButton.setVisibility(View.VISIBLE);
			goButtonWrapper.setVisibility(View.VISIBLE);
			// Cleared here and set back to true in goButtonListener; the flag tracks whether the
			// graph or the editing keypad is showing.
			DataUtility.isGraphiCalculatorVisible = false;
			
			//clear the prior calculations
			appState.resetCalcs();

			// Returning true consumes the event, so the EditText's own touch handling does not
			// run. This listener fires for every event of a gesture (down, move, up), so
			// resetCalcs can run several times per touch.
			return true;
		}
	};
    
    /**
     * When the graphic menu button is clicked
     */
    View.OnClickListener graphicMenuButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			handleGraphicMenuWindow();
		}
	};
	
	
	/**
	 * Handles the drop down graphical menu window.
	 */
	private void handleGraphicMenuWindow()
	{
		//the menu view
		View graphicCalculatorMenuWindowView = ((LayoutInflater)DataUtility.getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
									inflate(R.layout.graphic_calculator_menu, null,false);
		
		 //scale view
        ScalingUtility.getInstance((Activity)DataUtility.getContext()).scaleView(graphicCalculatorMenuWindowView);
        
        //set the trace listener
        TextView traceMenuTextView = (TextView)graphicCalculatorMenuWindowView.findViewById(R.id.TraceIncludeView).
				 findViewById(R.id.MenuRowUnitType);
        // The row layout is generic, so its label text is set in code for the trace entry.
        traceMenuTextView.setText(DataUtility.getContext().getResources().getString(R.string.graphic_trace));
        
        // The click listener is attached to the whole included row, not only its label, so a tap
        // anywhere on the row triggers trace.
        graphicCalculatorMenuWindowView.findViewById(R.id.TraceIncludeView).
        								setOnClickListener(this.traceGraphListener);
        
		//show the graph window
		this.menu = new DropDownMenuWindow(graphicCalculatorMenuWindowView);
		// A new menu window is built on every click, and menu always refers to the latest one,
		// which traceGraphListener dismisses.
		this.menu.showCalculatorMenu(this.graphicMenuButton);
		
	}
	
	/**
	 * The listener for the zeros in the graphic menu trigger
	 */
	View.OnClickListener zerosYInterceptListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		}
	};
	
	/**
	 * Listener for the trace graph menu item
	 */
    View.OnClickListener traceGraphListener = new View.OnClickListener()
    {		
		@Override
		public void onClick(View v)
		{
			//trace the graph
			graphView.trace();

			//hide the window
			menu.dismissWindow();
		}
	};
}
