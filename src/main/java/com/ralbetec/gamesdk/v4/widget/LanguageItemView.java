/*
 * Builds the same flag-and-label row as DropdownLanguageItemView, but with a plain TextView, no
 * background colour and no vertical margins on the flag, so the row is as tall as the 6u flag.
 * FIT_XY stretches the flag image to fill its square whatever its aspect ratio.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;

public class LanguageItemView extends LinearLayout {
	public LanguageItemView(Context context, int u) {
		super(context);
		setOrientation(HORIZONTAL);

		SmartImageView mFlag = new SmartImageView(context);
		TextView mLanguage = new TextView(context);

		// These are the same ids DropdownLanguageItemView uses for its flag and label.
		mFlag.setId(207);
		mLanguage.setId(208);

		mFlag.setScaleType(ImageView.ScaleType.FIT_XY);

		LayoutParams mFlagParams = new LayoutParams(u * 6, u * 6);
		LayoutParams mLanguageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// The marquee scrolls only while the label is selected and single-line, which is why both
		// calls follow.
		mLanguage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mLanguage.setSelected(true);
		mLanguage.setSingleLine(true);
		mLanguage.setTextColor(Color.parseColor("#898e8c"));

		mFlagParams.leftMargin = u * 2;
		mFlagParams.gravity = Gravity.CENTER_VERTICAL;

		mLanguageParams.leftMargin = u * 2;
		mLanguageParams.gravity = Gravity.CENTER_VERTICAL;

		addView(mFlag, mFlagParams);
		addView(mLanguage, mLanguageParams);
	}

	public LanguageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
