package com.solretec.view;

/**
 * Constant data of the calculators.
 */
public class CalculationsConstants {

	//the address that the feedback e-mail is sent to
	public static final String[] FEEDBACK_EMAIL_ID = { "feedback@renbevio.com" };

	// SKELETON: to be written
	public static final double[][] measurementValues = {};
}
