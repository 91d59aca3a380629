/*
 * A plain EditText built from layout attributes, with no behaviour of its own added.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A field for a voucher's serial or PIN. */
public class MaskedEditText extends EditText {

	public MaskedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
