/*
 * Builds a fixed-height row split into a label on the left and a value area on the right. Weights
 * 1.5 and 1 give the label 60% and the value area 40% of the row width. The value area is a
 * horizontal LinearLayout with a nine-patch background decoded from backgroundData, holding value
 * text, an image and currency text. type is used both as the side margin in pixels and as a style
 * switch: 0 gives smaller label text and a narrower right margin for the image.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.UiUtils;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;

public class GoogleItemView extends RelativeLayout {

	public GoogleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * backgroundData must decode to a bitmap that carries nine-patch chunk data, because the
	 * drawable is built from that chunk.
	 */
	public GoogleItemView(Context context, int height, String backgroundData, int type) {
		super(context);
		LinearLayout parent = new LinearLayout(context);

		TextView label = new TextView(context);
		LinearLayout valueLayout = new LinearLayout(context);
		valueLayout.setOrientation(LinearLayout.HORIZONTAL);
		valueLayout.setGravity(Gravity.CENTER);
		TextView value = new TextView(context);
		SmartImageView iconNext = new SmartImageView(context);
		TextView currency = new TextView(context);

		parent.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams paramParent = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		LinearLayout.LayoutParams paramLabel = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f);
		LinearLayout.LayoutParams paramValueText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams paramValueLayout = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		// The image is a square half the row height, so height 100 gives 50 by 50.
		LayoutParams paramIconNext = new LayoutParams(height / 2, height / 2);
		LayoutParams paramValue = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		Bitmap mBitmapBg = UiUtils.decodeBitmap(backgroundData);
		NinePatchDrawable selectorValueLayout = new NinePatchDrawable(mBitmapBg, mBitmapBg.getNinePatchChunk(), new Rect(), null);

		valueLayout.setBackgroundDrawable(selectorValueLayout);
		label.setBackgroundDrawable(ColorParser.getRoundLeftDrawable("#12a7eb"));

		// Fixed ids let the image, label, currency and value views be looked up by id after
		// construction.
		iconNext.setId(151);
		label.setId(152);
		label.setGravity(Gravity.CENTER);
		currency.setId(153);
		value.setId(154);

		// type doubles as the left and right margin of the whole row, in pixels.
		paramParent.setMargins(type, 0, type, 0);

		// With height 100 the image gets left 20, bottom 20, and right 20 when type is 0 or 60
		// otherwise. Integer division runs first, so height 37 gives 7, and 21 for the wider right
		// margin.
		paramIconNext.setMargins(height / 5, 0, type == 0 ? height / 5 : height / 5 * 3, height / 5);
		// height / 10 * 3 divides first: 100 gives 30, but 37 gives 9 rather than 11.
		paramValue.setMargins(0, 0, height / 10 * 3, 0);

		label.setPadding(height / 5, 0, 0, 0);
		// type 0 selects 14 sp label text, and any other type selects 18 sp.
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, type == 0 ? 14 : 18);
		label.setTextColor(Color.WHITE);

		value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		value.setTextColor(Color.WHITE);
		value.setGravity(Gravity.CENTER);
		value.setPadding(0, 0, height / 5, 0);

		paramIconNext.addRule(RelativeLayout.CENTER_VERTICAL);
		paramIconNext.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		paramValue.addRule(RelativeLayout.CENTER_VERTICAL);
		paramValue.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		paramValueText.gravity = Gravity.CENTER_VERTICAL;
		currency.setTextColor(Color.BLACK);

		// The children sit left to right in this order: value, image, currency.
		valueLayout.addView(value, paramValueText);
		valueLayout.addView(iconNext, paramIconNext);
		valueLayout.addView(currency, paramValue);

		parent.addView(label, paramLabel);
		parent.addView(valueLayout, paramValueLayout);

		addView(parent, paramParent);
	}
}
