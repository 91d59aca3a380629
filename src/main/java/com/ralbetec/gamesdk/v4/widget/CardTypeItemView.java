/*
 * Builds a white card type row in code: a black name text of the given height, followed by a one
 * pixel line image decoded from lineImage.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;

/** One row of the card type list: the card's name (id 171) over a divider line. */
public class CardTypeItemView extends LinearLayout {

	public CardTypeItemView(Context context, int height, String lineImage) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		TextView name = new TextView(context);
		// The id is the only way to reach the text, as the view keeps no field for it.
		name.setId(171);
		name.setTextColor(Color.BLACK);
		name.setGravity(Gravity.CENTER_VERTICAL);
		// Left padding is a third of the row height, integer divided; for example height 60 gives
		// 20 px and height 50 gives 16 px.
		name.setPadding(height / 3, 0, 0, 0);
		addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		ImageView line = new ImageView(context);
		line.setScaleType(ImageView.ScaleType.FIT_XY);
		line.setImageDrawable(new BitmapDrawable(getResources(), SdkUtils.decodeBitmap(lineImage)));
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
	}
}
