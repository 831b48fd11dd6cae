package com.fenvezo.brain;

import android.content.SharedPreferences;

// SKELETON: to be written
public class AppRater {
	public static void showRateDialog(SharedPreferences.Editor editor) {
	}
}
