package com.renbevio.calculations;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.brain.CalculationsPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Starts the app from MainActivity in Robolectric and reaches its pages. A real start gets a new
 * process; here the static state of the app is put back before each start instead.
 */
public class AppTestSupport {

	public static ActivityController<MainActivity> start() {
		// The static values are set back before the activity is built, so the new activity reads
		// them as a fresh process would.
		resetStaticState();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	//pauses and closes the running app, then starts it again over the same saved preferences
	public static ActivityController<MainActivity> restart(ActivityController<MainActivity> controller) {
		// The pause, stop and destroy callbacks run as they do on a device, so what the app saves
		// then is there for the start that follows.
		controller.pause().stop().destroy();
		return start();
	}

	private static void resetStaticState() {
		try {
			// TOTAL_PAGES is private in MainActivity and is set back to 6 by reflection. Any
			// failure here stops the test.
			Field totalPages = MainActivity.class.getDeclaredField("TOTAL_PAGES");
			totalPages.setAccessible(true);
			totalPages.setInt(null, 6);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// the values a new process starts with
		DataUtility.prevSeleMeasurementIndex = -1;
		DataUtility.prevSeleCurrencyIndex = -1;
		DataUtility.prevSelectedMenuItemIndex = -1;
		DataUtility.isKeyPadActive = 1;
		DataUtility.isSolvedPressed = 0;
		DataUtility.mainCalInput = null;
		DataUtility.mainCalResultInput = null;
		DataUtility.measurementInput = 0;
		DataUtility.currencyInput = 0;
		DataUtility.appState = null;
		DataUtility.isShowingHistory = 0;
		DataUtility.isVibrationEnabled = false;
		DataUtility.isGraphiCalculatorVisible = false;
		DataUtility.updateMortgageInputValues(0, 0, 0, 0, 0);
		DataUtility.updateTippingValues(0, 0, 0);
		DataUtility.selectedTheme = 1;
		// the saved preferences of this test's application, before the app starts
		DataUtility.setContext(RuntimeEnvironment.getApplication());
	}

	//the app's saved preferences, to be set before start()
	public static CalculationsPreferences preferences() {
		// The context is set first, so getInstance reads this test application's preferences.
		DataUtility.setContext(RuntimeEnvironment.getApplication());
		return CalculationsPreferences.getInstance();
	}

	//shows the page at the pager position and returns its view
	public static View page(MainActivity activity, int position) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.awesomepager);
		((android.support.v4.view.ViewPager) pager).setCurrentItem(position, false);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The page at a position starts at that position times the pager's width. On a pager
			// 480 px wide, position 3 starts at 1440.
			if (child.getLeft() == position * pager.getWidth()) {
				return child;
			}
		}
		// This is reached when the pager has no page laid out at that position.
		throw new IllegalStateException("No page at position " + position);
	}

	//a finger put down on the view and lifted again
	public static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	//presses the keys of the page, one after the other
	public static void click(View page, int... ids) {
		for (int i = 0; i < ids.length; i++) {
			page.findViewById(ids[i]).performClick();
			ShadowLooper.idleMainLooper();
		}
	}

	private static final int[] DIGITS = { R.id.ZeroButton, R.id.digitOneButton, R.id.digitTwoButton,
			R.id.digitThreeButton, R.id.digitFourButton, R.id.digitFiveButton, R.id.digitSixButton,
			R.id.digitSevenButton, R.id.digitEightButton, R.id.digitNineButton };

	//touches the field, then clears it and types the digits and dots on the small number pad
	public static void type(View page, int field, String keys) {
		touch(page.findViewById(field));
		click(page, R.id.ClearInputButton);
		for (int i = 0; i < keys.length(); i++) {
			char key = keys.charAt(i);
			// Only digits and '.' may be typed. Any other character gives an index outside DIGITS
			// and throws.
			click(page, key == '.' ? R.id.DotButton : DIGITS[key - '0']);
		}
	}

	//the content of the drop down menu window shown last
	public static View menuContent() {
		// This is only the menu when a menu was opened just before.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
