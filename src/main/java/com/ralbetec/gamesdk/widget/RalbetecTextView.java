/*
 * Applies the SDK font through Util.setTypeface in the constructors that take layout attributes,
 * except in the layout editor.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralbetec.gamesdk.commons.Util;

/** The SDK's labels: a TextView in the SDK's font. */
public class RalbetecTextView extends TextView {

	/**
	 * Without attributes no font is applied, so views made in code keep the default font.
	 */
	public RalbetecTextView(Context context) {
		super(context);
	}

	public RalbetecTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			Util.setTypeface(attrs, this);
		}
	}

	public RalbetecTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			Util.setTypeface(attrs, this);
		}
	}
}
