/*
 * A modal wait dialog. The constructor builds a horizontal panel holding an indeterminate
 * ProgressBar and then a white TextView. It puts that panel on a transparent window, so only the
 * panel's own background shows. setMessage and getMessage then write and read that one TextView.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.ColorParser;

/**
 * The SDK's "please wait" dialog: a spinner and a message on a dark rounded panel.
 */
public class LoadingDialog extends Dialog {
	private final TextView messageView;

	/**
	 * @param padding the panel's padding in pixels
	 */
	public LoadingDialog(int padding, Context context) {
		super(context);
		// Must run before setContentView, because Android refuses window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		panel.setGravity(Gravity.CENTER_VERTICAL);
		panel.setPadding(padding, padding, padding, padding);
		panel.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable("#cc000000"));
		panel.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		// Left padding only, to space the message from the spinner.
		messageView.setPadding(padding, 0, 0, 0);
		panel.addView(messageView);
		setContentView(panel);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Taps outside the panel no longer dismiss it; whether the dialog can be cancelled at all
		// is left unchanged.
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public CharSequence getMessage() {
		return messageView.getText();
	}
}
