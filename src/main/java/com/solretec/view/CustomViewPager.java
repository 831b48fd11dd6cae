package com.solretec.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renbevio.calculations.DataUtility;

/**
 * The pager of the calculator pages. While the graph of the graphic page is showing, a drag pans
 * the graph, so the pager does not change the page by swiping.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While the graph shows, returning false here and in onTouchEvent leaves every drag to the
		// graph, so swiping never turns the page.
		if (DataUtility.isGraphiCalculatorVisible) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (DataUtility.isGraphiCalculatorVisible) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
