/*
 * EditText that, when inflated with attributes, is forced to a single line and passes those
 * attributes to Util.setTypeface.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ralbetec.gamesdk.commons.Util;

public class RalbetecEditText extends EditText {

	public RalbetecEditText(Context context) {
		// Code-only construction skips init, keeping the default line mode and typeface.
		super(context);
	}

	public RalbetecEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public RalbetecEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		setSingleLine(true);
		// Skipped in the layout editor preview, where isInEditMode is true.
		if (!isInEditMode()) {
			Util.setTypeface(attrs, this);
		}
	}
}
