/*
 * Builds a white, vertical confirmation panel with an HTML-formatted message above a row of one or
 * two rounded buttons that change colour when pressed, each wired to a click listener the caller
 * passes in. Each building constructor stores any custom button label in a field and only then
 * calls createLayout, which reads those fields, so a label must be assigned before that call. The
 * yesno flag decides whether the negative button is added at all. The fps argument is the pixel
 * unit for padding, margins and button height, and the panel width comes from screen settings held
 * in the RalbetecGameSDK singleton.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

public class ConfirmView extends LinearLayout {

	/**
	 * Optional button labels. When a field is null or empty, createLayout falls back to the
	 * platform's ok and cancel strings, and only the two label-taking constructors ever set them.
	 */
	private String positiveText, negativeText;

	/**
	 * Inflation constructor: it adds no children and leaves both label fields null.
	 */
	public ConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Two-button form with default labels: yesno is false, so both buttons are added.
	 */
	public ConfirmView(Context context, int fps, String message, OnClickListener listener1, OnClickListener listener2) {
		super(context);
		createLayout(context, fps, message, listener1, listener2, false);
	}

	/**
	 * Passing yesno true shows only the positive button. listener2 is still attached to the
	 * negative button, but that button is never added.
	 */
	public ConfirmView(Context context, int fps, String message, OnClickListener listener1, OnClickListener listener2, boolean yesno) {
		super(context);
		createLayout(context, fps, message, listener1, listener2, yesno);
	}

	/**
	 * Single-button form with a custom positive label. listener2 is passed as null, which has no
	 * effect because the negative button is not added when yesno is true.
	 */
	public ConfirmView(Context context, int fps, String message,
			String positiveText, OnClickListener listener1) {
		super(context);
		this.positiveText = positiveText;
		createLayout(context, fps, message, listener1, null, true);
	}

	public ConfirmView(Context context, int fps, String message,
			String negativeText, OnClickListener listener1,
			OnClickListener listener2) {
		super(context);
		// Two-button form with a custom negative label and the default positive label.
		this.positiveText = null;
		this.negativeText = negativeText;
		createLayout(context, fps, message, listener1, listener2, false);
	}

	/**
	 * Adds exactly two children to this view, in order: the message view and then the horizontal
	 * button row.
	 */
	private void createLayout(Context context, int fps, String message,
			OnClickListener listener1, OnClickListener listener2, boolean yesno) {
		int padding = fps;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);

		TextView tv = new TextView(context);
		TextView btnPositive = new TextView(context);
		TextView btnNegative = new TextView(context);

		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);

		btnPositive.setOnClickListener(listener1);
		btnNegative.setOnClickListener(listener2);
		
		// draw background for textview
		StateListDrawable shapePositive = new StateListDrawable();
		shapePositive.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		shapePositive.addState(new int[] {},
				ColorParser.getRoundBackgroudDrawable("#00cd6b"));
		
		// draw background for textview
		StateListDrawable shapeNegative = new StateListDrawable();
		shapeNegative.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		shapeNegative.addState(new int[] {},
				ColorParser.getRoundBackgroudDrawable("#00cd6b"));

		btnPositive.setBackgroundDrawable(shapePositive);
		btnNegative.setBackgroundDrawable(shapeNegative);

		// The message is parsed as HTML, so tags inside it are rendered and a literal < in plain
		// text has to be escaped by the caller.
		tv.setText(Html.fromHtml(message));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the platform ok label.
		if (TextUtils.isEmpty(this.positiveText)) {
			btnPositive.setText(android.R.string.ok);
		} else {
			btnPositive.setText(this.positiveText);
		}
		btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		btnPositive.setTextColor(Color.WHITE);
		btnPositive.setGravity(Gravity.CENTER);
		
		if (!TextUtils.isEmpty(negativeText)) {
			btnNegative.setText(negativeText);
		} else {
			btnNegative.setText(android.R.string.cancel);
		}
		btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		btnNegative.setTextColor(Color.WHITE);
		btnNegative.setGravity(Gravity.CENTER);
		
		// The multiplication happens before the integer division. For example, a portrait
		// screenWidth of 1080 gives 864, a landscape 1920 gives 1152, and with fixedDialogWidth
		// set and fps 10 the width is 300.
		int width = !RalbetecGameSDK.getInstance().fixedDialogWidth ? (RalbetecGameSDK.getInstance().isLandscape ? (RalbetecGameSDK.getInstance().screenWidth * 3) / 5 : (RalbetecGameSDK.getInstance().screenWidth * 4) / 5) : fps * 30;
		
		LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams btnLayout_lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both buttons have zero width and weight 1, so they share the row equally. Their height
		// is fixed at four units, e.g. 40 px when fps is 10.
		LinearLayout.LayoutParams btn_lp1 = new LinearLayout.LayoutParams(0, padding * 4, 1);
		LinearLayout.LayoutParams btn_lp2 = new LinearLayout.LayoutParams(0, padding * 4, 1);

		// The message gets twice the usual spacing above it, e.g. 20 px on top against 10 px on
		// the other sides when fps is 10.
		tv_lp.setMargins(padding, padding * 2, padding, padding);
		btnPositive.setPadding(padding, padding, padding, padding);
		// A lone button gets doubled side margins, e.g. 20 px instead of 10 px at fps 10, which
		// pulls it in from the edges of the full-width row.
		if (yesno)
			btn_lp1.setMargins(padding * 2, padding, padding * 2, padding);
		else
			btn_lp1.setMargins(padding, padding, padding, padding);
		btnNegative.setPadding(padding, padding, padding, padding);
		btn_lp2.setMargins(padding, padding, padding, padding);
		btnLayout_lp.setMargins(padding, padding, padding, padding);

		// The positive button is added first, so it sits on the left when both buttons are shown.
		this.addView(tv, tv_lp);
		btnLayout.addView(btnPositive, btn_lp1);
		if (!yesno) {
			btnLayout.addView(btnNegative, btn_lp2);
		}
		this.addView(btnLayout, btnLayout_lp);
	}
	
	/**
	 * Builds the same tree as createLayout, step for step, from the same fields. A layout change
	 * made in one method does not carry over to the other.
	 */
	private void createLayoutFromFields(Context context, int fps, String message,
			OnClickListener listener1, OnClickListener listener2, boolean yesno) {
		int padding = fps;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);

		TextView tv = new TextView(context);
		TextView btnPositive = new TextView(context);
		TextView btnNegative = new TextView(context);

		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);

		btnPositive.setOnClickListener(listener1);
		btnNegative.setOnClickListener(listener2);
		
		// draw background for textview
		StateListDrawable shapePositive = new StateListDrawable();
		shapePositive.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		shapePositive.addState(new int[] {},
				ColorParser.getRoundBackgroudDrawable("#00cd6b"));
		
		// draw background for textview
		StateListDrawable shapeNegative = new StateListDrawable();
		shapeNegative.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		shapeNegative.addState(new int[] {},
				ColorParser.getRoundBackgroudDrawable("#00cd6b"));

		btnPositive.setBackgroundDrawable(shapePositive);
		btnNegative.setBackgroundDrawable(shapeNegative);

		tv.setText(Html.fromHtml(message));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		
		if (TextUtils.isEmpty(this.positiveText)) {
			btnPositive.setText(android.R.string.ok);
		} else {
			btnPositive.setText(this.positiveText);
		}
		btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		btnPositive.setTextColor(Color.WHITE);
		btnPositive.setGravity(Gravity.CENTER);
		
		if (!TextUtils.isEmpty(negativeText)) {
			btnNegative.setText(negativeText);
		} else {
			btnNegative.setText(android.R.string.cancel);
		}
		btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		btnNegative.setTextColor(Color.WHITE);
		btnNegative.setGravity(Gravity.CENTER);
		
		// Same width rule as in createLayout, e.g. 864 px for a 1080 px portrait screen.
		int width = !RalbetecGameSDK.getInstance().fixedDialogWidth ? (RalbetecGameSDK.getInstance().isLandscape ? (RalbetecGameSDK.getInstance().screenWidth * 3) / 5 : (RalbetecGameSDK.getInstance().screenWidth * 4) / 5) : fps * 30;
		
		LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams btnLayout_lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams btn_lp1 = new LinearLayout.LayoutParams(0, padding * 4, 1);
		LinearLayout.LayoutParams btn_lp2 = new LinearLayout.LayoutParams(0, padding * 4, 1);

		tv_lp.setMargins(padding, padding * 2, padding, padding);
		btnPositive.setPadding(padding, padding, padding, padding);
		if (yesno)
			btn_lp1.setMargins(padding * 2, padding, padding * 2, padding);
		else
			btn_lp1.setMargins(padding, padding, padding, padding);
		btnNegative.setPadding(padding, padding, padding, padding);
		btn_lp2.setMargins(padding, padding, padding, padding);
		btnLayout_lp.setMargins(padding, padding, padding, padding);

		this.addView(tv, tv_lp);
		btnLayout.addView(btnPositive, btn_lp1);
		if (!yesno) {
			btnLayout.addView(btnNegative, btn_lp2);
		}
		this.addView(btnLayout, btnLayout_lp);
	}
}
