/*
 * Builds a screen for choosing a user entirely in code, with no XML. The header is a white row
 * holding a back control and a bold, centered title. A rounded purchase button sits at the bottom,
 * and a list fills the space between them. All sizes derive from the margin argument. The ids 216,
 * 217 and 220 let other code find the list, button and back view by id, since the constructor
 * stores no references to them.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.UiUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

public class UserSelectionView extends LinearLayout {

	/**
	 * The XML inflation constructor adds no children; only the margin constructor builds the
	 * layout.
	 */
	public UserSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Screen layout: a header of six margins, a list that takes all remaining height, and a
	 * purchase button of six margins. Images and text come from the RalbetecGameSDK singleton, so it
	 * must be set up before this view is built.
	 */
	public UserSelectionView(Context context, int margin) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundDrawable(new BitmapDrawable(UiUtils
				.decodeBitmap((String) RalbetecGameSDK
						.getInstance().getImageResources().get("com_ralbetec_bg_payment.png"))));
		RelativeLayout rlHeader = new RelativeLayout(context);
		TextView title = new TextView(context);
		ListView lv = new ListView(context);
		Button btPurchase = new Button(context);
		TextView back = new TextView(context);
		// These ids must stay unique within the view tree for lookups by id to return these views.
		lv.setId(216);
		btPurchase.setId(217);
		back.setId(220);
		LayoutParams wrapMatch = new LayoutParams(LayoutParams.MATCH_PARENT,
				margin * 6);
		RelativeLayout.LayoutParams fillMatch = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The back icon is a 4×margin square, so with margin 10 it is 40×40 inside the
		// 60-pixel-high header.
		RelativeLayout.LayoutParams wrapWrap = new RelativeLayout.LayoutParams(margin * 4, margin * 4);
		// Zero height with weight 1 makes LinearLayout give the list all height left after the
		// fixed header and button. For margin 10, the header takes 60 pixels and the button takes
		// 60 plus 10 above and 10 below, so the list gets the height minus 140.
		LayoutParams wrapWrap2 = new LayoutParams(LayoutParams.MATCH_PARENT, 0,
				1);
		LayoutParams wrapMatch1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				margin * 6);

		// Pressed is added before the empty state set because StateListDrawable uses the first
		// matching entry, and an empty set matches every state; reversing the order would hide the
		// pressed color.
		StateListDrawable sdPurchase = new StateListDrawable();
		sdPurchase.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		sdPurchase.addState(new int[] { }, ColorParser.getRoundBackgroudDrawable("#0095da"));
		
		StateListDrawable sdBack = new StateListDrawable();
		sdBack.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(context.getResources(), UiUtils
						.decodeBitmap((String) RalbetecGameSDK
								.getInstance().getImageResources().get("com_ralbetec_ic_back_hover.png"))));
		sdBack.addState(new int[] { },
				new BitmapDrawable(context.getResources(), UiUtils
						.decodeBitmap((String) RalbetecGameSDK
								.getInstance().getImageResources().get("com_ralbetec_ic_back.png"))));

		rlHeader.setBackgroundColor(Color.WHITE);
		btPurchase.setBackgroundDrawable(sdPurchase);
		back.setBackgroundDrawable(sdBack);
		title.setGravity(Gravity.CENTER);
		btPurchase.setGravity(Gravity.CENTER);
		btPurchase.setTextColor(Color.LTGRAY);
		btPurchase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);

		// The back icon is centered vertically and inset one margin from the header's left edge.
		wrapWrap.addRule(RelativeLayout.CENTER_VERTICAL);
		wrapWrap.leftMargin = margin;
		wrapMatch1.setMargins(margin, margin, margin, margin);

		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		title.setText(RalbetecGameSDK
				.getInstance().getStringResolver().getString("com_ralbetec_select_user"));
		title.setTypeface(Typeface.DEFAULT_BOLD);

		// The title spans the whole header and centers its text, so the text sits in the header's
		// middle regardless of the back icon's width.
		fillMatch.addRule(RelativeLayout.CENTER_IN_PARENT);

		// A transparent cache color hint keeps the background image visible behind the list while
		// it scrolls.
		lv.setCacheColorHint(Color.TRANSPARENT);

		rlHeader.addView(back, wrapWrap);
		rlHeader.addView(title, fillMatch);

		addView(rlHeader, wrapMatch);
		addView(lv, wrapWrap2);
		addView(btPurchase, wrapMatch1);
	}

}
