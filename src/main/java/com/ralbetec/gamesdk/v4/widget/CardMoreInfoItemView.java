/*
 * Builds one info row: a thin grey divider, then a horizontal line holding a grey title, a black
 * value and a network image. Every size is taken from the size argument; with size 100 the divider
 * is 2 px tall with 40 px side margins, the title has 40 px margins on the left, top and bottom,
 * the value has 10 px on the left and 40 px on the right, and the image is 50×50 with 20 px on the
 * left and 40 px on the right. Fixed ids let the code that fills the row find the title, value and
 * image.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;

public class CardMoreInfoItemView extends RelativeLayout {
	
	/**
	 * Used when inflating from XML; it adds no children, so the ids below are not present.
	 */
	public CardMoreInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CardMoreInfoItemView(Context context, int size) {
		super(context);
		
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView divider = new ImageView(context);
		TextView tvTitle = new TextView(context);
		TextView tvInfo = new TextView(context);
		SmartImageView siNetwork = new SmartImageView(context);
		
		tvTitle.setId(174);
		tvInfo.setId(172);
		siNetwork.setId(173);
		
		// size / 50 is integer division, so any size under 50 gives a divider 0 px tall.
		LayoutParams dividerLp = new LayoutParams(LayoutParams.MATCH_PARENT, size / 50);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Zero width with weight 1 makes the title take all width left over, pushing the value and
		// image to the right end.
		LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams tv2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams siLp = new LinearLayout.LayoutParams(size / 2, size / 2);
		
        divider.setImageDrawable(new ColorDrawable(Color.parseColor("#dadada")));
        
        // size / 5 is taken first and then doubled, so size 12 gives 2 * 2 = 4, not 4.8.
        tvLp.setMargins(size / 5 * 2, size / 5 * 2, 0, size / 5 * 2);
        tv2Lp.setMargins(size / 10, 0, size / 5 * 2, 0);
        siLp.rightMargin = size / 5 * 2;
        siLp.leftMargin = size / 5;
        dividerLp.leftMargin = size / 5 * 2;
        dividerLp.rightMargin = size / 5 * 2;
        
		tvTitle.setTextColor(Color.parseColor("#898e8c"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        
        tvInfo.setTextColor(Color.BLACK);
        tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        
        container.addView(tvTitle, tvLp);
        container.addView(tvInfo, tv2Lp);
        container.addView(siNetwork, siLp);

        this.addView(divider, dividerLp);
        this.addView(container, lp);
	}
}
