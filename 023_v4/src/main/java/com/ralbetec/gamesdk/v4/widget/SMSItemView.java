/*
 * Builds one fixed-height row in which a horizontal strip splits the full width between a title
 * and a description, while an image view and a credit text sit over its right edge, both
 * vertically centred. Every size is derived from the height argument, and margin both insets the
 * row and, when zero, picks a smaller title text and a narrower right gap for the image.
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
import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;

public class SMSItemView extends RelativeLayout {

	public SMSItemView(Context context, int height, String resource, int margin) {
		super(context);

		LinearLayout innerLayout = new LinearLayout(context);
		TextView title = new TextView(context);
		TextView description = new TextView(context);
		SmartImageView otherService = new SmartImageView(context);
		TextView credit = new TextView(context);

		final int DESCRIPTION = 154;
		final int TITLE = 152;
		final int OTHER_SERVICE = 151;
		final int OTHER = 153;

		innerLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams parentLp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		// Title and description have zero base width and share the strip by weight 1.5 to 1.0, so
		// the title gets 60 percent and the description 40 percent.
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
		LinearLayout.LayoutParams descriptionLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		// The image is a square half the row height, so height 100 gives 50 by 50.
		LayoutParams otherServiceLp = new LayoutParams(height / 2, height / 2);
		LayoutParams creditLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		Bitmap bitmap = AppUtils.decodeBitmap(resource);
		// The decoded bitmap must carry nine-patch chunk data to stretch; the empty Rect adds no
		// padding from the background.
		NinePatchDrawable np = new NinePatchDrawable(bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
		description.setBackgroundDrawable(np);
		title.setBackgroundDrawable(ColorParser.getRoundLeftDrawable("#12a7eb"));

		otherService.setId(OTHER_SERVICE);
		title.setId(TITLE);
		credit.setId(OTHER);
		description.setId(DESCRIPTION);

		parentLp.setMargins(margin, 0, margin, 0);
		// Integer division applies: height 100 gives left and bottom gaps of 20, and a right gap
		// of 20 when margin is 0 or 60 otherwise; height 57 gives 11 and 33.
		otherServiceLp.setMargins(height / 5, 0, margin == 0 ? (height / 5) : ((height / 5) * 3), height / 5);
		// With height 100 the credit text sits 30 pixels from the right edge.
		creditLp.setMargins(0, 0, (height / 10) * 3, 0);

		title.setPadding(height / 5, 0, 0, 0);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, margin == 0 ? 14 : 18);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER_VERTICAL);

		description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		description.setTextColor(Color.WHITE);
		description.setGravity(Gravity.CENTER);
		description.setPadding(0, 0, height / 5, 0);

		otherServiceLp.addRule(RelativeLayout.CENTER_VERTICAL);
		otherServiceLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		creditLp.addRule(RelativeLayout.CENTER_VERTICAL);
		creditLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		descriptionLp.gravity = Gravity.CENTER;

		credit.setTextColor(0xff000000);

		innerLayout.addView(title, titleLp);
		innerLayout.addView(description, descriptionLp);

		this.addView(innerLayout, parentLp);
		this.addView(otherService, otherServiceLp);
		this.addView(credit, creditLp);
	}

	/**
	 * The inflation path adds no children.
	 */
	public SMSItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
