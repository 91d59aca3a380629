/*
 * Lays out a user picker as a vertical column over a background image: a white header with a back
 * button at the left and a centred bold title, a list that takes all remaining height, and a
 * cancel button at the bottom. Heights, sizes and gaps are multiples of margin, and every image is
 * looked up by file name in the SDK's image resource map and decoded before use.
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
import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

public class UserSelectionView extends LinearLayout {

	public UserSelectionView(Context context, int margin) {
		super(context);

		final int MENU_BUTTON = 216;
		final int CANCEL_BUTTON = 217;
		final int BACK_BUTTON = 220;

		this.setOrientation(LinearLayout.VERTICAL);
		// The map value is cast to String before decoding, so each key used here must map to a
		// string the decoder accepts.
		this.setBackgroundDrawable(new BitmapDrawable(AppUtils.decodeBitmap((String) RalbetecGameSDK.getInstance().getImageResources()
				.get("com_ralbetec_bg_payment.png"))));

		RelativeLayout headerContainer = new RelativeLayout(context);
		TextView topMenuTitle = new TextView(context);
		ListView menuContainer = new ListView(context);
		Button buttonCancel = new Button(context);
		TextView buttonCloseSubWindow = new TextView(context);

		menuContainer.setId(MENU_BUTTON);
		buttonCancel.setId(CANCEL_BUTTON);
		buttonCloseSubWindow.setId(BACK_BUTTON);

		// With margin 10 the header is 60 pixels tall, the back button 40 by 40 with a 10 pixel
		// left inset, and the cancel button 60 tall with 10 on every side.
		LayoutParams headerContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, margin * 6);
		RelativeLayout.LayoutParams topMenuTitleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams buttonCloseSubWindowLp = new RelativeLayout.LayoutParams(margin * 4, margin * 4);
		// Zero height with weight 1 lets the list absorb whatever space the header and cancel
		// button leave, so the button stays on screen however long the list grows.
		LayoutParams menuContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
		LayoutParams buttonCancelLp = new LayoutParams(LayoutParams.MATCH_PARENT, margin * 6);

		StateListDrawable buttonCancelBg = new StateListDrawable();
		// The pressed entry must be added before the empty state set, because a StateListDrawable
		// uses the first matching entry and an empty set matches every state.
		buttonCancelBg.addState(new int[] { android.R.attr.state_pressed }, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		buttonCancelBg.addState(new int[] {}, ColorParser.getRoundBackgroudDrawable("#0095da"));

		StateListDrawable buttonCloseSubWindowBg = new StateListDrawable();
		buttonCloseSubWindowBg.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(context
				.getResources(), AppUtils.decodeBitmap((String) RalbetecGameSDK.getInstance().getImageResources().get("com_ralbetec_ic_back_hover.png"))));
		buttonCloseSubWindowBg.addState(new int[] {}, new BitmapDrawable(context.getResources(), AppUtils.decodeBitmap((String) RalbetecGameSDK.getInstance()
				.getImageResources().get("com_ralbetec_ic_back.png"))));

		headerContainer.setBackgroundColor(Color.WHITE);
		buttonCancel.setBackgroundDrawable(buttonCancelBg);
		buttonCloseSubWindow.setBackgroundDrawable(buttonCloseSubWindowBg);

		topMenuTitle.setGravity(Gravity.CENTER);
		buttonCancel.setGravity(Gravity.CENTER);
		buttonCancel.setTextColor(0xffcccccc);
		buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		buttonCloseSubWindowLp.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonCloseSubWindowLp.leftMargin = margin;

		buttonCancelLp.setMargins(margin, margin, margin, margin);

		topMenuTitle.setTextColor(Color.BLACK);
		topMenuTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// The title is looked up by key in the SDK string database rather than set as literal
		// text.
		topMenuTitle.setText(RalbetecGameSDK.getInstance().getStringDatabase().getString("com_ralbetec_select_user"));
		topMenuTitle.setTypeface(Typeface.DEFAULT_BOLD);

		topMenuTitleLp.addRule(RelativeLayout.CENTER_IN_PARENT);

		// A transparent cache hint stops the list from painting a solid colour behind itself while
		// scrolling, so the background image stays visible.
		menuContainer.setCacheColorHint(0x00000000);

		headerContainer.addView(buttonCloseSubWindow, buttonCloseSubWindowLp);
		headerContainer.addView(topMenuTitle, topMenuTitleLp);
		this.addView(headerContainer, headerContainerLp);
		this.addView(menuContainer, menuContainerLp);
		this.addView(buttonCancel, buttonCancelLp);
	}

	public UserSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
