package com.renbevio.calculations;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The drop down menu of every page: shows a menu view below its anchor, and a touch outside the
 * window closes it.
 */
public class DropDownMenuWindow {

	private PopupWindow menuWindow = null;

	public DropDownMenuWindow(View menuView) {
		// Focusable, so the window takes key input and the back key closes it.
		menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The window needs a background for a touch outside it to close it
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menuWindow.setOutsideTouchable(true);
	}

	public void showCalculatorMenu(View anchorView) {
		// Shows the window below the anchor, aligned to its left edge.
		menuWindow.showAsDropDown(anchorView);
	}

	public void dismissWindow() {
		menuWindow.dismiss();
	}
}
