/*
 * Builds a white vertical dialog body: an HTML-formatted message above a row holding one or two
 * green rounded text buttons, confirm and, unless single-button, cancel. All sizes scale from the
 * unit u. Buttons are 4u tall, margins are u or 2u, and the width is 30u unless the SDK reports no
 * fixed dialog width, in which case it is a fraction of the screen width. The three building
 * constructors all route to buildLayout.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

public class ConfirmView extends LinearLayout {
	private String buttonText;

	/**
	 * Two-button form, the same as passing singleButton false.
	 */
	public ConfirmView(Context context, int u, String message, OnClickListener confirmListener,
			OnClickListener cancelListener) {
		super(context);
		buildLayout(context, u, message, confirmListener, cancelListener, Boolean.FALSE);
	}
	
	public ConfirmView(Context context, int u, String message, OnClickListener confirmListener,
			OnClickListener cancelListener, boolean singleButton) {
		super(context);
		buildLayout(context, u, message, confirmListener, cancelListener, singleButton);
	}
	
	/**
	 * buttonText is stored before buildLayout because the confirm label is chosen inside it. There
	 * is no cancel listener, and only one button is shown.
	 */
	public ConfirmView(Context context, int u, String message, String buttonText, OnClickListener confirmListener) {
		super(context);
		this.buttonText = buttonText;
		buildLayout(context, u, message, confirmListener, null, Boolean.TRUE);
	}
	
	private void buildLayout(Context context, int u, String message, OnClickListener confirmListener,
							 OnClickListener cancelListener, boolean singleButton) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);

		TextView mTextView = new TextView(context);
		TextView mTextViewConfirm = new TextView(context);
		TextView mTextViewCancel = new TextView(context);
		LinearLayout mButtonsLayout = new LinearLayout(context);
		mButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// With u = 10 the content is 300 px wide.
		int viewWidth = u * 30;

		// Width 0 with weight 1 on each button splits the row evenly between two buttons, and a
		// single button fills the row.
		LayoutParams mTextViewConfirmForLayoutParams = new LayoutParams(0, u * 4, 1f);
		LayoutParams mTextViewCancelParams = new LayoutParams(0, u * 4, 1f);

		mTextViewConfirm.setOnClickListener(confirmListener);
		// The cancel listener may be null. On the single-button path the cancel view is never
		// added.
		mTextViewCancel.setOnClickListener(cancelListener);

		// Without a fixed dialog width, use a fraction of the screen width
		if (!RalbetecGameSDK.getInstance().fixedDialogWidth) {
			// Multiplying before dividing keeps integer precision. A 1080 px portrait screen gives
			// 1080 * 4 / 5 = 864, and a 1920 px landscape screen gives 1920 * 3 / 5 = 1152.
			viewWidth = RalbetecGameSDK.getInstance().screenWidth * (RalbetecGameSDK.getInstance().landscape ? 3 : 4) / 5;
		}

		LayoutParams mTextViewParamsForLayout = new LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT);
		LayoutParams mButtonsLayoutParams = new LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT);

		StateListDrawable selectorBtnExitRed = new StateListDrawable();
		// The pressed state comes first, because the first matching state set wins and the empty
		// set matches every state.
		selectorBtnExitRed.addState(
				new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		selectorBtnExitRed.addState(new int[] { /* default */},
				ColorParser.getRoundBackgroudDrawable("#00cd6b"));

		StateListDrawable selectorBtnExitWhite = new StateListDrawable();
		selectorBtnExitWhite.addState(
				new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		selectorBtnExitWhite.addState(new int[] { /* default */},
				ColorParser.getRoundBackgroudDrawable("#00cd6b"));
		
		mTextViewConfirm.setBackgroundDrawable(selectorBtnExitRed);
		mTextViewCancel.setBackgroundDrawable(selectorBtnExitWhite);

		mTextView.setText(Html.fromHtml(message));
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);

		// A null or empty buttonText falls back to the system OK string.
		if (TextUtils.isEmpty(buttonText)) {
			mTextViewConfirm.setText(android.R.string.ok);
		} else {
			mTextViewConfirm.setText(buttonText);
		}
		mTextViewConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mTextViewConfirm.setTextColor(Color.WHITE);
		mTextViewConfirm.setGravity(Gravity.CENTER);

		mTextViewCancel.setText(android.R.string.cancel);
		mTextViewCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mTextViewCancel.setTextColor(Color.WHITE);
		mTextViewCancel.setGravity(Gravity.CENTER);
		
		// The message has u margins at the sides and bottom and 2u on top.
		mTextViewParamsForLayout.setMargins(u, u * 2, u, u);
		mTextViewConfirm.setPadding(u, u, u, u);
		// A lone button is inset 2u at the sides. With two buttons each one has u margins.
		if (singleButton) {
			mTextViewConfirmForLayoutParams.setMargins(u * 2, u, u * 2, u);
		} else {
			mTextViewConfirmForLayoutParams.setMargins(u, u, u, u);
		}
		mTextViewCancel.setPadding(u, u, u, u);
		mTextViewCancelParams.setMargins(u, u, u, u);
		mButtonsLayoutParams.setMargins(u, u, u, u);

		addView(mTextView, mTextViewParamsForLayout);

		mButtonsLayout.addView(mTextViewConfirm, mTextViewConfirmForLayoutParams);
		// The cancel view is always built and styled, but it is added only in the two-button form.
		if (!singleButton) {
			mButtonsLayout.addView(mTextViewCancel, mTextViewCancelParams);
		}
		
		addView(mButtonsLayout, mButtonsLayoutParams);
	}

	/**
	 * Inflation constructor: it only calls super and adds no children.
	 */
	public ConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
