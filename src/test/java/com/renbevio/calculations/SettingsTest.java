/*
 * Robolectric tests of the settings dialog opened from the menu on the first page, covering its
 * haptic, calculators, themes, tips, feedback, rate-us, sales-tax and currencies rows.
 * openSettings and latestDialogView drive the UI and then idle the main looper, so each newly
 * shown dialog is the latest one ShadowDialog knows. Several tests restart the activity through
 * the same controller to check that a choice is kept and applied on the next start. They read the
 * stored state through CalculationsPreferences, DataUtility and the "Calculations" shared
 * preferences.
 */
package com.renbevio.calculations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvezo.brain.CalculationsPreferences;
import com.fenvezo.brain.CountryCurrencyLoader;
import com.solretec.view.CalculationsConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SettingsTest {

	// Settings opens from the main calculator page's menu
	private View openSettings(MainActivity activity) {
		// The menu button sits on page 0, and the Settings entry is looked up in the menu content
		// that AppTestSupport returns.
		AppTestSupport.click(AppTestSupport.page(activity, 0), R.id.MenuButton);
		AppTestSupport.menuContent().findViewById(R.id.SettingsIncludeView).performClick();
		return latestDialogView();
	}

	private View latestDialogView() {
		// Runs the tasks queued on the main looper first, so a dialog shown by the click is
		// already the latest one.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private CheckBox rowCheckBox(ListView list, int row) {
		// getChildAt sees only rows the list has laid out, so the row index must be one of those.
		return (CheckBox) list.getChildAt(row).findViewById(R.id.settingsCheckBox);
	}

	@Test
	public void hapticCheckBoxTurnsVibrationOnAndOffAndIsSavedOnPause() {
		ActivityController<MainActivity> controller = AppTestSupport.start();
		CheckBox haptic = (CheckBox) openSettings(controller.get()).findViewById(R.id.HapticCheckBox);
		// Vibration starts off, and the click turns the static DataUtility flag on at once.
		assertFalse(haptic.isChecked());
		haptic.performClick();
		assertTrue(DataUtility.isVibrationEnabled);

		// After a restart the box is checked again, so the setting was stored when the activity
		// went away.
		haptic = (CheckBox) openSettings(AppTestSupport.restart(controller).get()).findViewById(R.id.HapticCheckBox);
		assertTrue(haptic.isChecked());
		haptic.performClick();
		assertFalse(DataUtility.isVibrationEnabled);
	}

	@Test
	public void unselectedCalculatorIsLeftOutOnTheNextStart() {
		ActivityController<MainActivity> controller = AppTestSupport.start();
		openSettings(controller.get()).findViewById(R.id.secondWrapperSettingsRow).performClick();
		Dialog calculatorsDialog = ShadowDialog.getLatestDialog();
		View calculatorsView = latestDialogView();
		ListView list = (ListView) calculatorsView.findViewById(R.id.calculatorsListView);
		// Six calculators are listed, one row each.
		assertEquals(6, list.getChildCount());

		// Row 0 starts unchecked and row 3 starts checked. After both clicks, only index 3 is in
		// the unselected list.
		rowCheckBox(list, 0).performClick();
		assertTrue(rowCheckBox(list, 0).isChecked());
		rowCheckBox(list, 3).performClick();
		assertFalse(rowCheckBox(list, 3).isChecked());
		calculatorsView.findViewById(R.id.OkButton).performClick();
		// OK closes the dialog and stores the choice.
		assertFalse(calculatorsDialog.isShowing());
		assertEquals(Arrays.asList(3), CalculationsPreferences.getInstance().getUnSelectedCalculators());

		MainActivity activity = AppTestSupport.restart(controller).get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		// With calculator 3 left out, five tabs remain and Tipping moves up to index 3.
		assertEquals(5, tabs.getChildCount());
		assertEquals("Tipping", ((TextView) tabs.getChildAt(3).findViewById(android.R.id.text1)).getText().toString());

		// cancel drops what was changed
		openSettings(activity).findViewById(R.id.secondWrapperSettingsRow).performClick();
		calculatorsView = latestDialogView();
		list = (ListView) calculatorsView.findViewById(R.id.calculatorsListView);
		// The dialog reopens with the saved choice, so row 3 is still unchecked.
		assertFalse(rowCheckBox(list, 3).isChecked());
		rowCheckBox(list, 5).performClick();
		calculatorsView.findViewById(R.id.cancelButton).performClick();
		assertEquals(Arrays.asList(3), CalculationsPreferences.getInstance().getUnSelectedCalculators());
	}

	@Test
	public void classicThemeIsUsedFromTheNextStart() {
		ActivityController<MainActivity> controller = AppTestSupport.start();
		openSettings(controller.get()).findViewById(R.id.NinthWrapperSettingsRow).performClick();
		View themesView = latestDialogView();
		// Glass is the theme chosen at the start.
		assertTrue(((RadioButton) themesView.findViewById(R.id.GlassRadioButton)).isChecked());
		themesView.findViewById(R.id.classicRadioButton).performClick();
		themesView.findViewById(R.id.OkButton).performClick();
		// The classic choice is stored as theme 2.
		assertEquals(2, CalculationsPreferences.getInstance().getSelectedTheme());

		// every page of the classic theme has the black background
		MainActivity activity = AppTestSupport.restart(controller).get();
		for (int i = 0; i < 6; i++) {
			// 0xFF000000 is opaque black in ARGB.
			assertEquals(0xFF000000, ((ColorDrawable) AppTestSupport.page(activity, i).getBackground()).getColor());
		}
	}

	@Test
	public void tipsWalkThroughSixScreens() {
		openSettings(AppTestSupport.start().get()).findViewById(R.id.FifthWrapperSettingsRow).performClick();
		View tipsView = latestDialogView();
		View prev = tipsView.findViewById(R.id.PrevButton);
		View next = tipsView.findViewById(R.id.NextButton);
		int[] screens = { R.drawable.tip_screen_1, R.drawable.tip_screen_2, R.drawable.tip_screen_3,
				R.drawable.tip_screen_4, R.drawable.tip_screen_5, R.drawable.tip_screen_6 };
		int[] bubbles = { R.id.simpleCircleOne, R.id.simpleCircleTwo, R.id.simpleCircleThree,
				R.id.simpleCircleFour, R.id.simpleCircleFive, R.id.simpleCircleSix };

		for (int step = 0; step < 11; step++) {
			// Steps 0 to 5 show screens 0 to 5 while clicking Next. Steps 6 to 10 show screens 4
			// down to 0 while clicking Prev, so step 7 shows 10 − 7 = 3.
			int shown = step < 6 ? step : 10 - step;
			// getCreatedFromResId tells which drawable resource the background was made from.
			assertEquals(screens[shown], Shadows.shadowOf(tipsView.findViewById(R.id.mainTipView).getBackground()).getCreatedFromResId());
			for (int i = 0; i < 6; i++) {
				int bubble = Shadows.shadowOf(tipsView.findViewById(bubbles[i]).getBackground()).getCreatedFromResId();
				// Only the bubble of the screen shown glows, and the other five are dim.
				assertEquals(i == shown ? R.drawable.tip_bubble_glow : R.drawable.tip_bubble_dim, bubble);
			}
			// Prev is off on the first screen and Next is off on the last.
			assertEquals(shown > 0, prev.isEnabled());
			assertEquals(shown < 5, next.isEnabled());
			(step < 5 ? next : prev).performClick();
		}
	}

	@Test
	public void feedbackAndRateUsRows() {
		MainActivity activity = AppTestSupport.start().get();
		View settings = openSettings(activity);

		settings.findViewById(R.id.SevenWrapperSettingsRow).performClick();
		// getNextStartedActivity takes the started intent off the shadow's queue, so the later
		// null checks see only new starts.
		Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The chooser wraps an ACTION_SEND intent addressed to the feedback addresses in
		// CalculationsConstants.
		assertArrayEquals(CalculationsConstants.FEEDBACK_EMAIL_ID, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		SharedPreferences prefs = activity.getSharedPreferences("Calculations", Context.MODE_PRIVATE);
		// remind me later only closes
		settings.findViewById(R.id.SixWrapperSettingsRow).performClick();
		Dialog rateDialog = ShadowDialog.getLatestDialog();
		latestDialogView().findViewById(R.id.RemindAppButton).performClick();
		assertFalse(rateDialog.isShowing());
		// Remind me later neither writes dontshowagain nor starts an activity.
		assertFalse(prefs.contains("dontshowagain"));
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

		// no thanks stores that it is not to be asked again
		settings.findViewById(R.id.SixWrapperSettingsRow).performClick();
		latestDialogView().findViewById(R.id.NoButton).performClick();
		assertTrue(prefs.getBoolean("dontshowagain", false));
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		// Clearing the flag lets the next step check that Rate also sets it.
		prefs.edit().clear().commit();

		settings.findViewById(R.id.SixWrapperSettingsRow).performClick();
		rateDialog = ShadowDialog.getLatestDialog();
		latestDialogView().findViewById(R.id.RateAppButton).performClick();
		Intent market = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Rate opens the store page for this package through a market URI, stores the flag and
		// closes the dialog.
		assertEquals("market://details?id=com.renbevio.calculations", market.getDataString());
		assertTrue(prefs.getBoolean("dontshowagain", false));
		assertFalse(rateDialog.isShowing());
	}

	@Test
	public void salesTaxAndCurrenciesRowsOpenTheirDialogs() {
		View settings = openSettings(AppTestSupport.start().get());
		Dialog settingsDialog = ShadowDialog.getLatestDialog();

		settings.findViewById(R.id.FourthWrapperSettingsRow).performClick();
		Dialog salesTaxDialog = ShadowDialog.getLatestDialog();
		assertTrue(salesTaxDialog.isShowing());
		assertNotNull(latestDialogView().findViewById(R.id.editSalesTaxtAmount));
		// Dismissed before the next row is clicked.
		salesTaxDialog.dismiss();

		settings.findViewById(R.id.ThirdWrapperSettingsRow).performClick();
		Dialog currenciesDialog = ShadowDialog.getLatestDialog();
		// Each row's click must leave a new latest dialog, so the currencies dialog must be
		// neither the settings dialog nor the sales-tax one.
		assertNotSame(settingsDialog, currenciesDialog);
		assertNotSame(salesTaxDialog, currenciesDialog);
		assertTrue(currenciesDialog.isShowing());
		// the list of every currency, after its "Select all" row
		ListView currencies = (ListView) latestDialogView().findViewById(R.id.currenciesListView);
		// getCount is the adapter's count, so rows the list has not laid out are counted too.
		assertEquals(CountryCurrencyLoader.currenciesList.size() + 1, currencies.getAdapter().getCount());
	}
}
