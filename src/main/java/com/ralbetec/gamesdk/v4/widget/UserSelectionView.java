/*
 * Builds a user-selection screen as a vertical layout with three parts: a white header holding a
 * back control and a centered bold title, a list that takes the spare height, and a full-width
 * button at the bottom. The list, button and back control get the fixed ids 216, 217 and 220, so
 * they can be found by id once the view is built. The view sets no adapter or click handlers
 * itself. Images and the title text come from the RalbetecGameSDK singleton's image and string
 * resources.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

public class UserSelectionView extends LinearLayout {

	/**
	 * Only calls the superclass. It builds none of the child views and sets no orientation or
	 * background.
	 */
	public UserSelectionView(Context context, AttributeSet builder) {
		super(context, builder);
	}

	// leftMargin is the base unit for every size and margin in this view
	public UserSelectionView(Context context, int leftMargin) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// The panel background is an image looked up by file name in the SDK's image map and
		// decoded by SdkUtils.
		setBackgroundDrawable(new BitmapDrawable(SdkUtils
				.decodeBitmap(RalbetecGameSDK.getInstance().getImageResources().get("com_ralbetec_bg_payment.png"))));
		RelativeLayout header = new RelativeLayout(context);
		TextView title = new TextView(context);
		ListView list = new ListView(context);
		Button actionNewUser = new Button(context);
		TextView btnBack = new TextView(context);
		list.setId(216);
		actionNewUser.setId(217);
		btnBack.setId(220);

		Drawable actionBg;
		// The pressed state goes in before the empty state set because a StateListDrawable uses
		// the first state that matches, and an empty set matches every state. In the reverse order
		// the grey pressed color would never show.
		StateListDrawable heighLightDr = new StateListDrawable();
		heighLightDr.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		heighLightDr.addState(new int[] {},
				ColorParser.getRoundBackgroudDrawable("#0095da"));
		actionBg = heighLightDr;
		
		Drawable backBg;
		StateListDrawable backHL = new StateListDrawable();
		backHL.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(context.getResources(), SdkUtils.decodeBitmap(RalbetecGameSDK.getInstance().getImageResources()
						.get("com_ralbetec_ic_back_hover.png"))));
		backHL.addState(new int[] { },
				new BitmapDrawable(context.getResources(), SdkUtils.decodeBitmap(RalbetecGameSDK.getInstance().getImageResources()
						.get("com_ralbetec_ic_back.png"))));
		backBg = backHL;

		header.setBackgroundColor(Color.WHITE);
		
		actionNewUser.setBackgroundDrawable(actionBg);
		btnBack.setBackgroundDrawable(backBg);
		// Every size scales from leftMargin. With 10 px, the header and button are 60 tall, the
		// back control is 40 by 40 with a 10 px left margin, and the button has 10 px margins on
		// all sides.
		LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, leftMargin * 6);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
				leftMargin * 4,
				leftMargin * 4);
		backLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backLp.leftMargin = leftMargin;

		// Height 0 with weight 1 gives the list whatever height the header and button leave.
		LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1);
		LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, leftMargin * 6);
		actionNewUser.setGravity(Gravity.CENTER);
		actionNewUser.setTextColor(Color.LTGRAY);
		actionNewUser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		actionLp.setMargins(leftMargin, leftMargin, leftMargin, leftMargin);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setText(RalbetecGameSDK.getInstance().getStringHelper().getString("com_ralbetec_select_user"));
		title.setTypeface(Typeface.DEFAULT_BOLD);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setGravity(Gravity.CENTER);
		// A transparent cache hint keeps the list from filling with a solid color while it scrolls
		// over the image background.
		list.setCacheColorHint(Color.TRANSPARENT);
		// Back is added before the title. The title spans the whole header and centers its text
		// across it.
		header.addView(btnBack, backLp);
		header.addView(title, titleLp);
		addView(header, headerLp);
		addView(list, listLp);
		addView(actionNewUser, actionLp);
	}

}
