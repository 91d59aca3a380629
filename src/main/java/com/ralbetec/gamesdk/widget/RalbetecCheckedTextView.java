/*
 * A CheckedTextView that applies the SDK font from its layout attributes through Util.setTypeface.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.ralbetec.gamesdk.commons.Util;

/** A checkable label in the SDK's font (the language list's rows). */
public class RalbetecCheckedTextView extends CheckedTextView {

	public RalbetecCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The font is skipped in the layout editor's preview.
		if (!isInEditMode()) {
			Util.setTypeface(attrs, this);
		}
	}
}
