/*
 * Builds one account row: a 16sp black text label on the left and an icon on the right, both
 * centred vertically. All sizes come from marginSize: the row is 6 times marginSize tall and the
 * icon is a square 3 times marginSize wide with a marginSize gap on the right, so marginSize 10
 * gives a 60 px row and a 30×30 icon. Fixed ids let code that holds the row find the label and
 * icon with findViewById.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

public class AccountItemView extends RelativeLayout {

	/**
	 * Used when inflating from XML; it adds no children, so ids 218 and 219 do not exist in rows
	 * built this way.
	 */
	public AccountItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AccountItemView(int marginSize, Context context) {
		super(context);
		
		TextView tv = new TextView(context);
		ImageView imv = new ImageView(context);
		
		tv.setId(218);
		imv.setId(219);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, marginSize * 6);		
		LayoutParams lp2 = new LayoutParams(marginSize * 3, marginSize * 3);
		
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.leftMargin = marginSize;
		
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        
        lp2.rightMargin = marginSize;
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imv.setScaleType(ScaleType.FIT_XY);
        
        // The icon bitmap comes from the SDK's shared image-resource map by key and is decoded at
        // the icon's own pixel size.
        String resource = RalbetecGameSDK.getInstance().getImageResources().get("com_ralbetec_ic_x.png");
        imv.setImageDrawable(new BitmapDrawable(context.getResources(), DisplayUtils.decodeScaledBitmap(resource, marginSize * 3, marginSize * 3)));
        
        this.addView(tv, lp);
        this.addView(imv, lp2);
	}

}
