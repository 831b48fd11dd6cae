package com.fenvezo.brain;

import com.solretec.view.GraphView;

// SKELETON: to be written
public class CalculationsState {
	private Calculator graphCalc = new Calculator();
	public Calculator getGraphCalc() {
		return graphCalc;
	}
	public void setGraphView(GraphView graphView) {
	}
	public void initFns() {
	}
	public void plotFns() {
	}
	public void resetCalcs() {
	}
}
