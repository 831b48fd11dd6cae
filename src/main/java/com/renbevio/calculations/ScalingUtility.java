package com.renbevio.calculations;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Layouts are written in pixels for a 480x800 screen. This scales a view tree from that design
 * size to the real screen: widths and horizontal spacing by the width ratio, heights and vertical
 * spacing by the height ratio, and text by the smaller of the two.
 */
public class ScalingUtility {

	private static final float DESIGN_WIDTH = 480f;
	private static final float DESIGN_HEIGHT = 800f;

	private static ScalingUtility scalingUtility = null;

	private int currentWidth = 0;
	private int currentHeight = 0;
	private float widthRatio = 1f;
	private float heightRatio = 1f;

	private ScalingUtility() {
	}

	public static ScalingUtility getInstance(Activity activity) {
		if (scalingUtility == null) {
			scalingUtility = new ScalingUtility();
		}
		// The size is read again on every call, so the ratios follow rotation and the last
		// activity passed in.
		scalingUtility.readScreenSize(activity);
		return scalingUtility;
	}

	private void readScreenSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		currentWidth = metrics.widthPixels;
		currentHeight = metrics.heightPixels;
		// Float division: a 720x1280 screen gives 1.5 and 1.6.
		widthRatio = currentWidth / DESIGN_WIDTH;
		heightRatio = currentHeight / DESIGN_HEIGHT;
	}

	public int getCurrentWidth() {
		return currentWidth;
	}

	public int getCurrentHeight() {
		return currentHeight;
	}

	//scales one height of the 480x800 design to the current screen
	public int resizeProvidedHeight(int height) {
		// Rounded to the nearest pixel: 45 at ratio 1.5 gives 68.
		return Math.round(height * heightRatio);
	}

	private int resizeProvidedWidth(int width) {
		return Math.round(width * widthRatio);
	}

	//scales the sizes, margins, paddings and text sizes of the view and all its children
	public void scaleView(View view) {
		// Scales the values it finds, so a tree scaled twice grows twice. Each tree must be scaled
		// once, after inflation.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A root inflated without a parent has no layout params; then only its padding, text and
		// children are scaled.
		if (params != null) {
			// MATCH_PARENT and WRAP_CONTENT are negative and stay as they are
			if (params.width > 0) {
				params.width = resizeProvidedWidth(params.width);
			}
			if (params.height > 0) {
				params.height = resizeProvidedHeight(params.height);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.setMargins(resizeProvidedWidth(margins.leftMargin),
						resizeProvidedHeight(margins.topMargin),
						resizeProvidedWidth(margins.rightMargin),
						resizeProvidedHeight(margins.bottomMargin));
			}
			view.setLayoutParams(params);
		}
		view.setPadding(resizeProvidedWidth(view.getPaddingLeft()),
				resizeProvidedHeight(view.getPaddingTop()),
				resizeProvidedWidth(view.getPaddingRight()),
				resizeProvidedHeight(view.getPaddingBottom()));
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textView.getTextSize() * Math.min(widthRatio, heightRatio));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Recurses through every level, so nested children are scaled too.
				scaleView(group.getChildAt(i));
			}
		}
	}
}
