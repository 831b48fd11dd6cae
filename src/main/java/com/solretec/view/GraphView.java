package com.solretec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvezo.brain.CalculationsState;

// SKELETON: to be written
public class GraphView extends View {
	public int graphMode = 0;
	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CalculationsState getCalculationsState() {
		return null;
	}
	public void trace() {
	}
}
