/*
 * Sets the text colour to the base colour and tints the background, which draws the underline,
 * with the primary colour.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.EditText;

/**
 * A text field in the two colours its caller gives: the base colour for its text, the primary colour
 * for its underline.
 */
public class MaterialEditText extends EditText {
	public MaterialEditText(Context context, int baseColor, int primaryColor) {
		super(context);
		setTextColor(baseColor);
		// View.setBackgroundTintList needs API 21 or later.
		setBackgroundTintList(ColorStateList.valueOf(primaryColor));
	}
}
