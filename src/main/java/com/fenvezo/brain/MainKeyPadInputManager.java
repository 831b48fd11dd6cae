package com.fenvezo.brain;

import android.view.View;

import java.util.ArrayList;

// SKELETON: to be written
public class MainKeyPadInputManager {
	public MainKeyPadInputManager(View pageView, Calculator calculator, short pageId) {
	}
	public void solveMainCalculatorExpression(ArrayList<String> history) {
	}
	public void copyResultToClipBoard() {
	}
	public void copyEquation() {
	}
}
