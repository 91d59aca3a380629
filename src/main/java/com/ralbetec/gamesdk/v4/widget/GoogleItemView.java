/*
 * Builds one row of fixed pixel height. A title cell on the left takes 1.5 shares of the width and
 * a describer cell on the right takes 1 share; the describer has a nine-patch background decoded
 * from bg and lines up a value label, a square image and a coin label. All sizes and gaps are
 * fractions of the height, and margin also acts as a switch: 0 selects smaller title text and a
 * narrower gap after the image. The children get fixed ids 151 to 154 for lookup.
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
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;

public class GoogleItemView extends RelativeLayout {

	/**
	 * Inflation constructor: it builds no row.
	 */
	public GoogleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GoogleItemView(Context context, int heightunit, String bg, int margin) {
		super(context);
		int height = heightunit;

		LinearLayout view_horizontal = new LinearLayout(context);
		TextView layout_title = new TextView(context);

		LinearLayout layout_describer = new LinearLayout(context);
		layout_describer.setOrientation(LinearLayout.HORIZONTAL);
		layout_describer.setGravity(Gravity.CENTER);
		
		TextView product_value = new TextView(context);
		SmartImageView product_image = new SmartImageView(context);
		TextView product_coin = new TextView(context);
		
		view_horizontal.setOrientation(LinearLayout.HORIZONTAL);

		// set View Layout
		LayoutParams view_horizontal_lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);

		// Title and describer split the width 1.5 to 1, e.g. 300 px and 200 px of a 500 px row.
		LinearLayout.LayoutParams layout_title_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);

		LinearLayout.LayoutParams product_value_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams layout_describer_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

		// The image is a square half the row height, e.g. 50 px for a height of 100.
		LayoutParams product_image_lp = new LayoutParams(height / 2, height / 2);
		LayoutParams product_coin_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// draw background for view
		Bitmap bmp = SdkUtils.decodeBitmap(bg);
		// The decoded bitmap must carry a nine-patch chunk that marks its stretchable regions. The
		// empty Rect gives the drawable zero padding.
		layout_describer.setBackgroundDrawable(new NinePatchDrawable(bmp, bmp.getNinePatchChunk(), new Rect(), null));
		layout_title.setBackgroundDrawable(ColorParser.getRoundLeftDrawable("#12a7eb"));

		// Add some id
		product_image.setId(151);
		layout_title.setId(152);
		layout_title.setGravity(Gravity.CENTER);
		
		product_coin.setId(153);
		product_value.setId(154);
		
		view_horizontal_lp.setMargins(margin, 0, margin, 0);
		// Integer division sets the gaps. At height 100 the image margins are 20 left and 20
		// bottom, with a right margin of 20 when margin is 0 and 60 otherwise. At height 7, height
		// / 5 is 1, so the right margin is 3.
		product_image_lp.setMargins(height / 5, 0, (margin == 0) ? (height / 5) : ((height / 5) * 3), height / 5);
		// Gap after the coin label, e.g. 30 px at height 100.
		product_coin_lp.setMargins(0, 0, (height / 10) * 3, 0);
		
		// Left padding of one fifth of the height, e.g. 20 px, keeps the title text clear of the
		// rounded left edge.
		layout_title.setPadding(height / 5, 0, 0, 0);
		
		// A zero margin means a tighter row, so the title drops from 18 sp to 14 sp.
		layout_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (margin == 0) ? 14 : 18);
		layout_title.setTextColor(Color.WHITE);
		
		product_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		product_value.setTextColor(Color.WHITE);
		product_value.setGravity(Gravity.CENTER);
		product_value.setPadding(0, 0, height / 5, 0);
		
		product_image_lp.addRule(15);
		product_image_lp.addRule(11);
		
		product_coin_lp.addRule(15);
		product_coin_lp.addRule(11);
		
		product_value_lp.gravity = Gravity.CENTER_VERTICAL;
		
		product_coin.setTextColor(Color.BLACK);
		
		layout_describer.addView(product_value, product_value_lp);
		layout_describer.addView(product_image, product_image_lp);
		layout_describer.addView(product_coin, product_coin_lp);

		view_horizontal.addView(layout_title, layout_title_lp);
		view_horizontal.addView(layout_describer, layout_describer_lp);

		this.addView(view_horizontal, view_horizontal_lp);
	}
}
