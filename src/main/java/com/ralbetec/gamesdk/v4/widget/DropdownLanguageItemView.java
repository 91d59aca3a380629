/*
 * Builds a horizontal row on a light grey background with a 6u square flag image and a single-line
 * language label, both vertically centred and placed 2u from the left. The fixed ids 207 and 208
 * let the two views be looked up by id. The label is a CheckedTextView, so it can carry a checked
 * state. The flag's 2u top and bottom margins make the row at least 10u tall.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;

public class DropdownLanguageItemView extends LinearLayout {
	public DropdownLanguageItemView(Context context, int u) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.parseColor("#f2f2f2"));

		SmartImageView mFlag = new SmartImageView(context);
		CheckedTextView mLanguage = new CheckedTextView(context);

		mFlag.setId(207);
		mLanguage.setId(208);

		LayoutParams mFlagParams = new LayoutParams(u * 6, u * 6);
		LayoutParams mLanguageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Marquee scrolling runs only while the view is selected and single-line, so all three
		// calls are needed together.
		mLanguage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mLanguage.setSelected(true);
		mLanguage.setSingleLine(true);
		mLanguage.setTextColor(Color.parseColor("#898e8c"));

		mFlagParams.leftMargin = u * 2;
		mFlagParams.topMargin = u * 2;
		mFlagParams.bottomMargin = u * 2;
		mFlagParams.gravity = Gravity.CENTER_VERTICAL;

		mLanguageParams.leftMargin = u * 2;
		mLanguageParams.gravity = Gravity.CENTER_VERTICAL;

		addView(mFlag, mFlagParams);
		addView(mLanguage, mLanguageParams);
	}

	public DropdownLanguageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
