/*
 * Robolectric tests of the measurement page: converting typed values into every unit of a
 * category, changing the category from the general menu and the unit from the unit menu or a
 * result row, the sign toggle, hiding the number pad, and how results are formatted. pickFromMenu
 * picks from whichever menu the last button opened: MenuButton shows categories in UNIT_ARRAYS
 * order, and InputTypeButton shows the units of the current category. The last test checks the
 * conversion table itself: each unit array has as many entries as its row of
 * CalculationsConstants.measurementValues, and known ratios follow from pairs of factors.
 */
package com.renbevio.calculations;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solretec.view.CalculationsConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MeasurementPageTest {

	//the unit arrays in the order of the rows of CalculationsConstants.measurementValues
	private static final int[] UNIT_ARRAYS = { R.array.lengthtypes_array, R.array.areatypes_array,
			R.array.weighttypes_array, R.array.timetypes_array, R.array.temptypes_array,
			R.array.volumetypes_array, R.array.memorytypes_array, R.array.forcetypes_array,
			R.array.cookingtypes_array, R.array.angletypes_array, R.array.energytypes_array,
			R.array.powertypes_array, R.array.speedtypes_array, R.array.densitytypes_array };

	private static String text(View page, int id) {
		// Reads the text of any TextView on the page by id.
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	//the unit name and the value that result row shows
	private static String[] row(View page, int position) {
		ListView list = (ListView) page.findViewById(R.id.ResulultAreaListView);
		// A null convertView makes the adapter build the row afresh.
		View row = list.getAdapter().getView(position, null, list);
		return new String[] { ((TextView) row.findViewById(R.id.ResultTypeText)).getText().toString(),
				((TextView) row.findViewById(R.id.resultNumberArea)).getText().toString() };
	}

	private static void pickFromMenu(int position) {
		ListView menu = (ListView) AppTestSupport.menuContent().findViewById(R.id.generalMenuList);
		// Idling lets the page apply the choice before it is read.
		menu.getAdapter().getView(position, null, menu).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void fiveKilometresListEveryLengthUnit() {
		// Page 1 is the measurement page, which starts with length in kilometres.
		View page = AppTestSupport.page(AppTestSupport.start().get(), 1);
		AppTestSupport.click(page, R.id.ClearInputButton, R.id.digitFiveButton);
		assertEquals("Kilometre", text(page, R.id.InputTypeButton));
		// Row 0 is the input unit itself; 5 km are 5000 metres and 500000 centimetres.
		assertEquals("Metre", row(page, 1)[0]);
		assertEquals("5000", row(page, 1)[1]);
		assertEquals("500000", row(page, 2)[1]);
		assertEquals("Mile", row(page, 5)[0]);
		// 5 / 1.609344 gives about 3.10686 miles, and 5 / 1.852 about 2.69978 nautical miles.
		assertEquals(3.10686, Double.parseDouble(row(page, 5)[1]), 0.00001);
		assertEquals("Nautical mile", row(page, 9)[0]);
		assertEquals(2.69978, Double.parseDouble(row(page, 9)[1]), 0.00001);
	}

	@Test
	public void unitAndCategoryChangeFromTheMenusAndTheRows() {
		View page = AppTestSupport.page(AppTestSupport.start().get(), 1);
		AppTestSupport.click(page, R.id.ClearInputButton, R.id.digitFiveButton);
		AppTestSupport.click(page, R.id.InputTypeButton);
		// Unit 1 of length is Metre, so the 5 is now metres and the kilometre row shows 0.005.
		pickFromMenu(1);
		assertEquals("Metre", text(page, R.id.InputTypeButton));
		assertEquals("0.005", row(page, 0)[1]);

		// a tap on the Foot row
		AppTestSupport.touch(((ListView) page.findViewById(R.id.ResulultAreaListView)).getChildAt(7));
		assertEquals("Foot", text(page, R.id.InputTypeButton));
		// 5 feet are 5 × 0.3048 = 1.524 metres in row 1.
		assertEquals(1.524, Double.parseDouble(row(page, 1)[1]), 1e-9);

		AppTestSupport.click(page, R.id.MenuButton);
		// Category 4 is temperature, which starts on Celsius; its unit 1 is Fahrenheit.
		pickFromMenu(4);
		assertEquals("Celsius", text(page, R.id.InputTypeButton));
		AppTestSupport.click(page, R.id.InputTypeButton);
		pickFromMenu(1);
		assertEquals("Fahrenheit", text(page, R.id.InputTypeButton));
		AppTestSupport.click(page, R.id.ClearInputButton, R.id.digitTwoButton, R.id.digitOneButton, R.id.digitTwoButton);
		assertEquals("Celsius", row(page, 0)[0]);
		// 212 °F is 100 °C, and row 2 shows 100 + 273.15.
		assertEquals("100", row(page, 0)[1]);
		assertEquals("373.15", row(page, 2)[1]);
	}

	@Test
	public void doubleZeroTogglesTheSignHideGivesTheListTheRoomAndARestartKeepsTheChoice() {
		ActivityController<MainActivity> app = AppTestSupport.start();
		View page = AppTestSupport.page(app.get(), 1);
		// On this page DoubleZeroButton toggles the sign, so 5 becomes -5.
		AppTestSupport.click(page, R.id.ClearInputButton, R.id.digitFiveButton, R.id.DoubleZeroButton);
		assertEquals("-5", text(page, R.id.InputArea));
		assertEquals("-5000", row(page, 1)[1]);
		AppTestSupport.click(page, R.id.DoubleZeroButton);
		assertEquals("5", text(page, R.id.InputArea));

		View list = page.findViewById(R.id.ResulultAreaListView);
		// Measured before hiding so the grown height can be compared.
		int heightWithPad = list.getHeight();
		// Hiding the pad makes the list fill the page down to its bottom.
		AppTestSupport.click(page, R.id.SmallHideButton);
		assertEquals(View.GONE, page.findViewById(R.id.NumberPad).getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.getLayoutParams().height);
		assertEquals(page.getHeight(), list.getBottom());
		assertTrue(list.getHeight() > heightWithPad);

		AppTestSupport.click(page, R.id.MenuButton);
		// Category 2 is weight and its unit 7 is Pound; 2 pounds are 2 × 0.45359237 kg, and
		// category, unit and input all come back after the restart.
		pickFromMenu(2);
		AppTestSupport.click(page, R.id.InputTypeButton);
		pickFromMenu(7);
		AppTestSupport.click(page, R.id.ClearInputButton, R.id.digitTwoButton);
		page = AppTestSupport.page(AppTestSupport.restart(app).get(), 1);
		assertEquals("Pound", text(page, R.id.InputTypeButton));
		assertEquals("2", text(page, R.id.InputArea));
		assertEquals("Kilogram", row(page, 1)[0]);
		assertEquals("0.90718474", row(page, 1)[1]);
	}

	@Test
	public void aSecondDotIsNotTypedAndResultsKeepTheirMagnitude() {
		View page = AppTestSupport.page(AppTestSupport.start().get(), 1);
		// The second dot is ignored, giving 1.5 km, or 1500 metres.
		AppTestSupport.click(page, R.id.ClearInputButton, R.id.digitOneButton, R.id.DotButton, R.id.DotButton,
				R.id.digitFiveButton);
		assertEquals("1.5", text(page, R.id.InputArea));
		assertEquals("1500", row(page, 1)[1]);
		//values from a thousand million and below a thousand-millionth are written with an exponent
		AppTestSupport.click(page, R.id.ClearInputButton, R.id.digitOneButton);
		// A 1 and eight zeros make 100000000 km, which is 1E13 cm.
		for (int zeros = 0; zeros < 8; zeros++)
			AppTestSupport.click(page, R.id.ZeroButton);
		assertEquals("Centimetre", row(page, 2)[0]);
		assertEquals("1E13", row(page, 2)[1]);
		AppTestSupport.click(page, R.id.MenuButton);
		// Category 6 is memory, which starts on Bit; 1 bit is 1 / (8 × 1024^5) petabytes, about
		// 1.110223E-16.
		pickFromMenu(6);
		AppTestSupport.click(page, R.id.ClearInputButton, R.id.digitOneButton);
		assertEquals("Bit", text(page, R.id.InputTypeButton));
		assertEquals("Petabyte", row(page, 6)[0]);
		assertEquals("1.110223E-16", row(page, 6)[1]);

		//nines after the point round a negative value away from zero too
		AppTestSupport.click(page, R.id.MenuButton);
		pickFromMenu(4);
		AppTestSupport.click(page, R.id.ClearInputButton, R.id.digitTwoButton, R.id.DotButton);
		for (int nines = 0; nines < 5; nines++)
			AppTestSupport.click(page, R.id.digitNineButton);
		// Toggling the sign of 2.99999 gives -2.99999, and the row shows -3.
		AppTestSupport.click(page, R.id.DoubleZeroButton);
		assertEquals("-2.99999", text(page, R.id.InputArea));
		assertEquals("-3", row(page, 0)[1]);
	}

	//every unit array lines up with its row of factors, and the factors give the defined ratios
	@Test
	public void factorsLineUpWithTheUnitsAndGiveTheDefinedRatios() {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		// The category names, the unit arrays and the rows of factors all have one entry per
		// category.
		assertEquals(UNIT_ARRAYS.length, resources.getStringArray(R.array.generaltypes_array).length);
		assertEquals(UNIT_ARRAYS.length, CalculationsConstants.measurementValues.length);
		for (int category = 0; category < UNIT_ARRAYS.length; category++)
			assertEquals("category " + category, resources.getStringArray(UNIT_ARRAYS[category]).length,
					CalculationsConstants.measurementValues[category].length);

		// category, unit, how many of the other unit it makes, the other unit
		Object[][] ratios = {
				{ 0, "Mile", 5280.0, "Foot" }, { 0, "Inch", 2.54, "Centimetre" }, { 0, "Nautical mile", 1852.0, "Metre" },
				{ 1, "Sq mile", 640.0, "Acre" }, { 1, "Acre", 4840.0, "Sq yard" }, { 1, "Hectare", 10000.0, "Sq metre" },
				{ 2, "Long ton", 2240.0, "Pound" }, { 2, "Stone", 14.0, "Pound" }, { 2, "Pound", 16.0, "Ounce" },
				{ 2, "Troy ounce", 155.517384, "Carat" }, { 2, "Short ton", 907184.74, "Gram" },
				{ 3, "Year", 365.25, "Day" }, { 3, "Week", 10080.0, "Minute" },
				{ 5, "US gallon", 231.0, "Cubic inch" }, { 5, "US gallon", 128.0, "US fl ounce" },
				{ 5, "UK gallon", 160.0, "UK fl ounce" }, { 5, "Cubic foot", 28.316846592, "Litre" },
				{ 6, "Gigabyte", 1024.0 * 1024 * 1024 * 8, "Bit" }, { 6, "Petabyte", 1024.0, "Terabyte" },
				{ 7, "Kilogram-force", 9.80665, "Newton" }, { 7, "Pound-force", 9.80665 / 0.3048, "Poundal" },
				{ 8, "US cup", 16.0, "US tablespoon" }, { 8, "US tablespoon", 3.0, "US teaspoon" },
				{ 8, "US gallon", 3.785411784, "Litre" },
				{ 9, "Turn", 2 * Math.PI, "Radian" }, { 9, "Degree", 3600.0, "Arcsecond" }, { 9, "Turn", 400.0, "Gradian" },
				{ 10, "Kilowatt hour", 3600.0, "Kilojoule" }, { 10, "Kilocalorie", 4184.0, "Joule" },
				{ 10, "Joule", 6.241509074e18, "Electronvolt" }, { 10, "Foot-pound", 13558179.483314004, "Erg" },
				{ 11, "Horsepower", 550.0, "Foot-pound/s" }, { 11, "Metric hp", 0.73549875, "Kilowatt" },
				{ 11, "Watt", 3600 / 1055.05585262, "BTU/hour" },
				{ 12, "Knot", 1.852, "Km/hour" }, { 12, "Mile/hour", 22 / 15.0, "Foot/second" },
				{ 13, "g/cm³", 1000.0, "kg/m³" }, { 13, "lb/in³", 1728.0, "lb/ft³" }, { 13, "lb/US gallon", 7.48051948, "lb/ft³" }
		};
		for (Object[] ratio : ratios) {
			int category = (Integer) ratio[0];
			double[] factors = CalculationsConstants.measurementValues[category];
			List<String> units = Arrays.asList(resources.getStringArray(UNIT_ARRAYS[category]));
			// One of unit ratio[1] is factor[other] / factor[unit] of unit ratio[3]; for Mile and
			// Foot that quotient must be 5280.
			double converted = 1 / factors[units.indexOf((String) ratio[1])] * factors[units.indexOf((String) ratio[3])];
			double expected = (Double) ratio[2];
			// The tolerance is relative, a billionth of the expected value.
			assertEquals(ratio[1] + " in " + ratio[3], expected, converted, expected * 1e-9);
		}
	}
}
