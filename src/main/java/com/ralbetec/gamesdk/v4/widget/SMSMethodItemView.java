/*
 * Builds one list row in code: a square logo image screenWidth pixels on each side and a black
 * title placed to its right. Both are centered vertically and separated by a gap of screenWidth /
 * 5.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;

public class SMSMethodItemView extends RelativeLayout {

	public SMSMethodItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public SMSMethodItemView(Context c, int screenWidth) {
		super(c);
		
		final SmartImageView logoImage = new SmartImageView(c);
		final TextView title = new TextView(c);
		
		LayoutParams logoImageParam = new LayoutParams(screenWidth, screenWidth);
		LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		logoImage.setId(149);
		title.setId(150);
		titleParam.leftMargin = screenWidth / 5;
		logoImageParam.setMargins(screenWidth / 5, 0, 0, 0);
		logoImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
		// RIGHT_OF refers to the logo by id 149, so that id and this rule must change together.
		// For example, screenWidth 50 gives a 50×50 logo inset 10 pixels from the left and the
		// title starting 10 pixels after it.
		titleParam.addRule(RelativeLayout.RIGHT_OF, 149);
		titleParam.addRule(RelativeLayout.CENTER_VERTICAL);
		title.setTextColor(Color.BLACK);
		
		addView(logoImage, logoImageParam);
		addView(title, titleParam);
	}

}
