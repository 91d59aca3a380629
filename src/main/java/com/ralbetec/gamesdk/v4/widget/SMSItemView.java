/*
 * Builds one fixed-height row in code. A horizontal strip holds a price label and a code label
 * sharing the width 1.5 to 1, with an icon and a shop label laid over the strip's right side.
 * Label text and the icon image are never set here, so callers fill them in through the fixed
 * child ids. The padding argument doubles as a mode switch for margins and text size.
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

public class SMSItemView extends RelativeLayout {

	public SMSItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * itemHeight (in pixels) drives every size below. decodeNinePatchBitmap is decoded into the
	 * code label's nine-patch background. updatePrepaidInfoPadding sets the strip's side margins,
	 * and when it is zero it selects the compact spacing and text size.
	 */
	public SMSItemView(Context context, int itemHeight, String decodeNinePatchBitmap, int updatePrepaidInfoPadding) {
		super(context);

		LinearLayout llInfo = new LinearLayout(context);
		TextView tvPrice = new TextView(context);
		TextView tvCode = new TextView(context);
		SmartImageView iv_push_stacked_btn = new SmartImageView(context);
		TextView tvShop = new TextView(context);

		llInfo.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
		// With weights 1.5 and 1 and zero widths, a 250 px strip gives the price label 150 px and
		// the code label 100 px.
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f);
		LinearLayout.LayoutParams tvCodeParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);

		LayoutParams ivIconParams = new LayoutParams(itemHeight / 2, itemHeight / 2);
		LayoutParams tvShopParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The decoded bitmap must carry a nine-patch chunk, because that chunk defines how the
		// code label's background stretches.
		Bitmap bmPrice = SdkUtils.decodeBitmap(decodeNinePatchBitmap);

		tvCode.setBackgroundDrawable(new NinePatchDrawable(bmPrice, bmPrice.getNinePatchChunk(), new Rect(), null));
		tvPrice.setBackgroundDrawable(ColorParser.getRoundLeftDrawable("#12a7eb"));

		// These ids are the only way outside code can reach the unnamed children, for example with
		// findViewById(152) to set the price text.
		iv_push_stacked_btn.setId(151);
		tvPrice.setId(152);
		tvShop.setId(153);
		tvCode.setId(154);

		llParams.setMargins(updatePrepaidInfoPadding, 0, updatePrepaidInfoPadding, 0);
		// Sizes are worked out with integer division. At itemHeight 100 the icon is 50 x 50 with
		// left margin 20, bottom margin 20, and a right margin of 20 when padding is zero or 60
		// otherwise. At itemHeight 48 the values are 9 and 27.
		ivIconParams.setMargins(itemHeight / 5, 0,
				updatePrepaidInfoPadding == 0 ? itemHeight / 5 : itemHeight / 5 * 3, itemHeight / 5);
		tvShopParams.setMargins(0, 0, itemHeight / 10 * 3, 0);

		tvPrice.setPadding(itemHeight / 5, 0, 0, 0);
		// Zero padding selects the compact 14sp price text, and any other padding value selects
		// 18sp.
		tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, updatePrepaidInfoPadding == 0 ? 14 : 18);
		tvPrice.setTextColor(Color.WHITE);
		tvPrice.setGravity(Gravity.CENTER_VERTICAL);
		tvCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvCode.setTextColor(Color.WHITE);
		tvCode.setGravity(Gravity.CENTER);
		tvCode.setPadding(0, 0, itemHeight / 5, 0);

		// The icon and the shop label are both vertically centred and aligned to the parent's
		// right edge, so they are drawn on top of the right end of the strip.
		ivIconParams.addRule(CENTER_VERTICAL);
		ivIconParams.addRule(ALIGN_PARENT_RIGHT);
		tvShopParams.addRule(CENTER_VERTICAL);
		tvShopParams.addRule(ALIGN_PARENT_RIGHT);
		tvCodeParams.gravity = Gravity.CENTER;

		tvShop.setTextColor(Color.BLACK);

		llInfo.addView(tvPrice, tvParams);
		llInfo.addView(tvCode, tvCodeParams);

		addView(llInfo, llParams);
		addView(iv_push_stacked_btn, ivIconParams);
		addView(tvShop, tvShopParams);

	}
}
