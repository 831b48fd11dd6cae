/*
 * Shows a full-screen dialog that pages through six tip screens, with previous and next buttons
 * and six indicator circles where the current one glows. The constructor inflates and scales the
 * layout, wires the buttons, and starts on tip one with previous disabled; showSettingsTipsDialog
 * only displays the dialog. Each click calls moveBack or moveNext, which change displayTipIndex,
 * keep it within 1 to 6 and toggle the buttons at either end. Then showTipView repaints the
 * background and the circles from that index. The constructor casts DataUtility.getContext() to
 * Activity, so that context must be an Activity or the cast throws.
 */
package com.solretec.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;

public class TipsSettingsScreenManager {

	// Display tips settings screen
	Dialog tipsSettingsDialog = null;	
	/**
	 * Index of the tip on screen, kept between 1 and 6; it starts at 1 to match the glow set on
	 * circle one and the disabled previous button.
	 */
	private short displayTipIndex = 1;	
	
	// Tips buttons
	Button prevButton = null;
	Button nextButton = null;	
	View tipsView = null;	
	
	View simpleCircleOne = null;
	View simpleCircleTwo = null;
	View simpleCircleThree = null;
	View simpleCircleFour = null;
	View simpleCircleFive = null;
	View simpleCircleSix = null;
	

	public TipsSettingsScreenManager(){
		
		// Create Settings. View from layout
		LayoutInflater inflater = (LayoutInflater) DataUtility.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View settingsScrollView = inflater.inflate(R.layout.settings_tips, null, false);

		// Scale
		ScalingUtility.getInstance((Activity) DataUtility.getContext()).scaleView(settingsScrollView);				

		TextView heading = (TextView) settingsScrollView.findViewById(R.id.SettingsHeading);
		DataUtility.applyFontToTextView(heading, "Roboto-Medium.ttf");				
		
		tipsView = settingsScrollView.findViewById(R.id.mainTipView);
		
		prevButton = (Button) settingsScrollView.findViewById(R.id.PrevButton);
		nextButton = (Button) settingsScrollView.findViewById(R.id.NextButton);
		
		prevButton.setOnClickListener(prevTipClickListener);
		nextButton.setOnClickListener(nextTipClickListener);
		
		// Previous starts disabled because the first tip is showing; moveNext enables it again.
		prevButton.setEnabled(false);
		prevButton.setClickable(false);
		
		simpleCircleOne = settingsScrollView.findViewById(R.id.simpleCircleOne);
		simpleCircleTwo = settingsScrollView.findViewById(R.id.simpleCircleTwo);
		simpleCircleThree = settingsScrollView.findViewById(R.id.simpleCircleThree);
		simpleCircleFour = settingsScrollView.findViewById(R.id.simpleCircleFour);
		simpleCircleFive = settingsScrollView.findViewById(R.id.simpleCircleFive);
		simpleCircleSix = settingsScrollView.findViewById(R.id.simpleCircleSix);
		
		simpleCircleOne.setBackgroundResource(R.drawable.tip_bubble_glow);
		
		tipsSettingsDialog = new Dialog(DataUtility.getContext(), android.R.style.Theme_Black_NoTitleBar);
		tipsSettingsDialog.setContentView(settingsScrollView);				
		
	}
  
	public void showSettingsTipsDialog(){
		tipsSettingsDialog.show();		
	}		
	
	private void showTipView(){
		
		// Every circle is dimmed first so that only the one picked below glows, whichever circle
		// glowed before.
		simpleCircleOne.setBackgroundResource(R.drawable.tip_bubble_dim);
		simpleCircleTwo.setBackgroundResource(R.drawable.tip_bubble_dim);
		simpleCircleThree.setBackgroundResource(R.drawable.tip_bubble_dim);
		simpleCircleFour.setBackgroundResource(R.drawable.tip_bubble_dim);
		simpleCircleFive.setBackgroundResource(R.drawable.tip_bubble_dim);
		simpleCircleSix.setBackgroundResource(R.drawable.tip_bubble_dim);
		
		switch(displayTipIndex)
		{
			case 2: 
				tipsView.setBackgroundResource(R.drawable.tip_screen_2);
				simpleCircleTwo.setBackgroundResource(R.drawable.tip_bubble_glow);
				break;
			case 3:
				tipsView.setBackgroundResource(R.drawable.tip_screen_3);
				simpleCircleThree.setBackgroundResource(R.drawable.tip_bubble_glow);
				break;
			case 4:
				tipsView.setBackgroundResource(R.drawable.tip_screen_4);
				simpleCircleFour.setBackgroundResource(R.drawable.tip_bubble_glow);				
				break;
			case 5:
				tipsView.setBackgroundResource(R.drawable.tip_screen_5);
				simpleCircleFive.setBackgroundResource(R.drawable.tip_bubble_glow);
				break;
			case 6:
				tipsView.setBackgroundResource(R.drawable.tip_screen_6);
				simpleCircleSix.setBackgroundResource(R.drawable.tip_bubble_glow);
				break;
			// Any index outside 2 to 6, including 1, falls here and shows the first tip.
			default:
				tipsView.setBackgroundResource(R.drawable.tip_screen_1);
				simpleCircleOne.setBackgroundResource(R.drawable.tip_bubble_glow);
				break;				
		}			
	
	}

	private void moveNext(){
		
		displayTipIndex++;
		
		prevButton.setEnabled(true);
		prevButton.setClickable(true);
		
		// Holds the index at 6 and turns next off at the last tip; for example, a click at tip 5
		// gives 6 and disables the next button.
		if(displayTipIndex >= 6) {
			displayTipIndex = 6;
			nextButton.setEnabled(false);
			nextButton.setClickable(false);
		}
		
		showTipView();
		
	}
	
	private void moveBack(){
		
		displayTipIndex--;
		
		nextButton.setEnabled(true);
		nextButton.setClickable(true);
		
		// Mirrors moveNext at the other end: a click at tip 2 gives 1 and disables the previous
		// button.
		if(displayTipIndex <= 1) {
			displayTipIndex = 1;
			prevButton.setEnabled(false);
			prevButton.setClickable(false);
		}
		
		showTipView();		
		
	}
	
	/**
	 * The listeners are field initializers, so they are assigned before the constructor body runs
	 * and can be attached to the buttons there.
	 */
	View.OnClickListener prevTipClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			moveBack();
			
		}
	};
	
	View.OnClickListener nextTipClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			moveNext();								
			
		}
	};		
	
		
}
