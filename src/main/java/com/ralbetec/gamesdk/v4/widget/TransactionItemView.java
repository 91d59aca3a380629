/*
 * Builds one transaction row in code as two horizontal lines above a thin gray divider. The top
 * line holds a bold blue description and a right-aligned gray price, and the bottom line a black
 * title and a right-aligned gray date. In each line the two texts split the width equally. The
 * margin argument sets the side insets, the spacing above and below the lines, and the divider
 * thickness. The ids 188–191 let other code find the four texts by id and fill them.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TransactionItemView extends LinearLayout {

	/**
	 * The XML inflation constructor adds no children; only the margin constructor builds the row.
	 */
	public TransactionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	public TransactionItemView(Context c, int margin) {
		super(c);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		final TextView price = new TextView(c);
		final TextView title = new TextView(c);
		final TextView description = new TextView(c);
		final TextView date = new TextView(c);
		
		LinearLayout topLayout = new LinearLayout(c);
		LinearLayout bottomLayout = new LinearLayout(c);
		
		View divider = new View(c);
		
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		price.setId(188);
		date.setId(189);
		title.setId(190);
		description.setId(191);

		LayoutParams wrapWrap = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams wrapWrap2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Zero width with weight 0.5 on both children of a line gives each half of that line's
		// width after margins; the weights only matter relative to each other.
		LayoutParams wrapWrap3 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
		LayoutParams wrapWrap4 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
		LayoutParams wrapWrap5 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
		LayoutParams wrapWrap6 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
		// Integer division sets the divider's thickness: margin 20 gives 2 pixels, and any margin
		// below 10 gives 0, so no divider shows.
		LayoutParams wrapDiv = new LayoutParams(LayoutParams.MATCH_PARENT, margin / 10);
		
		price.setTextColor(Color.parseColor("#666666"));
		price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		price.setSingleLine(true);
		price.setSelected(true);
		price.setEllipsize(TruncateAt.END);
		price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		date.setTextColor(Color.parseColor("#666666"));
		date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		date.setSingleLine(true);
		date.setSelected(true);
		// MARQUEE scrolls an overlong date instead of cutting it; the marquee runs only because
		// setSelected(true) was called on the line above.
		date.setEllipsize(TruncateAt.MARQUEE);
		date.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		title.setSingleLine(true);
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		title.setSelected(true);
		title.setEllipsize(TruncateAt.END);
		
		description.setTextColor(Color.parseColor("#0095da"));
		description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		description.setTypeface(Typeface.DEFAULT_BOLD);
		description.setGravity(Gravity.CENTER_VERTICAL);
		description.setSingleLine(true);
		description.setSelected(true);
		description.setEllipsize(TruncateAt.END);
		
		divider.setBackgroundColor(Color.parseColor("#dadada"));

		wrapWrap5.setMargins(margin, 0, margin, 0);
		wrapWrap6.setMargins(margin, 0, margin, 0);
		wrapWrap3.setMargins(margin, 0, margin, 0);
		wrapWrap4.setMargins(margin, 0, margin, 0);
		
		// Only the top line gets a top margin and only the bottom line a bottom margin, so the two
		// lines touch each other.
		wrapWrap.topMargin = margin;
		wrapWrap2.bottomMargin = margin;
		
		wrapDiv.setMargins(margin, 0, margin, 0);
		
		// The order in which the views are added sets their left-to-right order: description
		// before price, and title before date.
		topLayout.addView(description, wrapWrap4);
		topLayout.addView(price, wrapWrap3);
		bottomLayout.addView(title, wrapWrap5);
		bottomLayout.addView(date, wrapWrap6);
		
		addView(topLayout, wrapWrap);
		addView(bottomLayout, wrapWrap2);
		// The divider is added last, so it sits below both lines.
		addView(divider, wrapDiv);
	}

}
