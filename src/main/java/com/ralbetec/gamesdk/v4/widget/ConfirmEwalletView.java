/*
 * Builds the confirm step as a vertical stack in code: the code field, the hidden message text,
 * then a rounded confirm button made of a LinearLayout with a centred label. The view keeps no
 * fields, so callers work with its children only through their ids.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.StringResources;

/**
 * The confirm step of an e-wallet or OTP payment: the code field (id 245), a message (id 257,
 * hidden until a screen shows it) and the confirm button (id 246). Sizes are multiples of u.
 */
public class ConfirmEwalletView extends LinearLayout {

	public ConfirmEwalletView(Context context, int u, StringResources strings) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// For example u = 10 gives 20 px padding on every side, a 50 px code field and a 40 px
		// button 10 px below the message.
		setPadding(2 * u, 2 * u, 2 * u, 2 * u);

		EditText otpInput = new EditText(context);
		otpInput.setId(245);
		otpInput.setTextColor(Color.BLACK);
		otpInput.setHintTextColor(Color.LTGRAY);
		otpInput.setSingleLine(true);

		TextView message = new TextView(context);
		message.setId(257);
		message.setTextColor(Color.DKGRAY);
		message.setVisibility(GONE);

		// The button is a LinearLayout, so its click listener goes on id 246 itself, and the label
		// inside is only text.
		LinearLayout submit = new LinearLayout(context);
		submit.setId(246);
		submit.setGravity(Gravity.CENTER);
		submit.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable("#0095da"));
		TextView submitText = new TextView(context);
		submitText.setText(strings.getString("com_ralbetec_confirm"));
		submitText.setTextColor(Color.WHITE);
		submitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		submit.addView(submitText);

		addView(otpInput, new LayoutParams(LayoutParams.MATCH_PARENT, 5 * u));
		addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutParams submitParams = new LayoutParams(LayoutParams.MATCH_PARENT, 4 * u);
		submitParams.topMargin = u;
		addView(submit, submitParams);
	}
}
