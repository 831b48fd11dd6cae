package com.fenvezo.brain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbevio.calculations.DataUtility;
import com.renbevio.calculations.R;
import com.renbevio.calculations.ScalingUtility;

/**
 * Asks the user to rate the app in the store. What the user answers is written to the editor
 * handed in, which is committed on every answer.
 */
public class AppRater {

	//key of the flag that keeps the dialog from being shown again
	private static final String DONT_SHOW_AGAIN = "dontshowagain";

	/**
	 * Uses the context held by DataUtility for the dialog, the inflater and the store intent. It
	 * is cast to Activity below, so that context must be an Activity when this is called.
	 */
	public static void showRateDialog(final SharedPreferences.Editor editor) {
		final Context context = DataUtility.getContext();
		final Dialog rateDialog = new Dialog(context);
		rateDialog.setTitle(context.getResources().getString(R.string.rate_dialog_head));

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, the root view gets no layout params, so scaleView scales only
		// its padding, text and children.
		View raterView = inflater.inflate(R.layout.app_rater_view, null, false);
		ScalingUtility.getInstance((Activity) context).scaleView(raterView);

		DataUtility.applyFontToTextView((TextView) raterView.findViewById(R.id.AppText), "Roboto-Regular.ttf");
		DataUtility.applyFontToTextView((TextView) raterView.findViewById(R.id.ThanksText), "Roboto-Regular.ttf");

		View.OnClickListener rateClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the store page of this app; once rated the dialog is not shown again.
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
				editor.putBoolean(DONT_SHOW_AGAIN, true);
				editor.commit();
				rateDialog.dismiss();
			}
		};

		View.OnClickListener remindClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is stored, so the dialog may be shown again later.
				editor.commit();
				rateDialog.dismiss();
			}
		};

		View.OnClickListener noThanksClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean(DONT_SHOW_AGAIN, true);
				editor.commit();
				rateDialog.dismiss();
			}
		};

		// The three buttons must exist in app_rater_view, or findViewById gives null and setting
		// the listener throws.
		Button rateButton = (Button) raterView.findViewById(R.id.RateAppButton);
		rateButton.setOnClickListener(rateClickListener);
		Button remindButton = (Button) raterView.findViewById(R.id.RemindAppButton);
		remindButton.setOnClickListener(remindClickListener);
		Button noButton = (Button) raterView.findViewById(R.id.NoButton);
		noButton.setOnClickListener(noThanksClickListener);

		rateDialog.setContentView(raterView);
		rateDialog.show();
	}
}
