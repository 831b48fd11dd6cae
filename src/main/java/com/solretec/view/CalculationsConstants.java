package com.solretec.view;

/**
 * Constant data of the calculators.
 */
public class CalculationsConstants {

	//the address that the feedback e-mail is sent to
	public static final String[] FEEDBACK_EMAIL_ID = { "feedback@renbevio.com" };

	/**
	 * One row per measurement category, in the order of generaltypes_array, and one entry per unit
	 * of that category's unit array, in its order: how many of that unit make one base unit of the
	 * category. A value goes from unit a to unit b as value / row[a] * row[b].
	 */
	public static final double[][] measurementValues = {
		//length, per metre: km, m, cm, mm, micrometre, mile, yard, foot, inch, nautical mile
		{ 1/1000.0, 1, 100, 1000, 1000000, 1/1609.344, 1/0.9144, 1/0.3048, 1/0.0254, 1/1852.0 },
		//area, per square metre: sq km, hectare, sq m, sq cm, sq mm, sq mile, acre, sq yard, sq foot, sq inch
		{ 1/1000000.0, 1/10000.0, 1, 10000, 1000000, 1/2589988.110336, 1/4046.8564224,
			1/0.83612736, 1/0.09290304, 1/0.00064516 },
		//weight, per kilogram: tonne, kg, g, mg, long ton, short ton, stone, pound, ounce, troy ounce, carat (0.2 g)
		{ 1/1000.0, 1, 1000, 1000000, 1/1016.0469088, 1/907.18474, 1/6.35029318, 1/0.45359237,
			1/0.028349523125, 1/0.0311034768, 5000 },
		//time, per second: year (Julian, 365.25 days), week, day, hour, minute, s, ms, microsecond, ns
		{ 1/31557600.0, 1/604800.0, 1/86400.0, 1/3600.0, 1/60.0, 1, 1000, 1000000, 1000000000 },
		//temperature: the readings are worked out in ResultPopulateAdapter; these are only the sizes
		//of a degree per kelvin: Celsius, Fahrenheit, Kelvin, Rankine
		{ 1, 1.8, 1, 1.8 },
		//volume, per litre: cubic metre, litre, ml, cubic foot, cubic inch, US gallon, US quart,
		//US pint, US fluid ounce, UK gallon, UK pint, UK fluid ounce
		{ 1/1000.0, 1, 1000, 1/28.316846592, 1/0.016387064, 1/3.785411784, 1/0.946352946,
			1/0.473176473, 1/0.0295735295625, 1/4.54609, 1/0.56826125, 1/0.0284130625 },
		//memory, per byte, in binary multiples (a kilobyte is 1024 bytes): bit, byte, KB, MB, GB, TB, PB
		{ 8, 1, 1/1024.0, 1/(1024.0*1024), 1/(1024.0*1024*1024), 1/(1024.0*1024*1024*1024),
			1/(1024.0*1024*1024*1024*1024) },
		//force, per newton: kN, N, dyne, kilogram-force, pound-force, poundal
		{ 1/1000.0, 1, 100000, 1/9.80665, 1/4.4482216152605, 1/0.138254954376 },
		//cooking, per millilitre: US teaspoon, tablespoon, fluid ounce, cup, pint, quart, gallon, ml, litre
		{ 1/4.92892159375, 1/14.78676478125, 1/29.5735295625, 1/236.5882365, 1/473.176473,
			1/946.352946, 1/3785.411784, 1, 1/1000.0 },
		//angles, per degree: degree, radian, gradian, arcminute, arcsecond, turn
		{ 1, Math.PI/180, 10/9.0, 60, 3600, 1/360.0 },
		//energy, per joule: J, kJ, calorie (4.184 J), kilocalorie, watt hour, kilowatt hour,
		//electronvolt, BTU (international table), foot-pound, erg
		{ 1, 1/1000.0, 1/4.184, 1/4184.0, 1/3600.0, 1/3600000.0, 1/1.602176634e-19, 1/1055.05585262,
			1/1.3558179483314004, 10000000 },
		//power, per watt: W, kW, MW, horsepower (550 foot-pounds a second), metric horsepower,
		//BTU per hour, foot-pound per second
		{ 1, 1/1000.0, 1/1000000.0, 1/745.69987158227022, 1/735.49875, 3600/1055.05585262,
			1/1.3558179483314004 },
		//speed, per metre a second: m/s, km/h, mile/h, foot/s, knot
		{ 1, 3.6, 3600/1609.344, 1/0.3048, 3600/1852.0 },
		//density, per kg/m3: kg/m3, g/cm3, g/litre, kg/litre, lb/cubic foot, lb/cubic inch, lb/US gallon
		{ 1, 1/1000.0, 1, 1/1000.0, 0.028316846592/0.45359237, 0.000016387064/0.45359237,
			0.003785411784/0.45359237 }
	};
}
