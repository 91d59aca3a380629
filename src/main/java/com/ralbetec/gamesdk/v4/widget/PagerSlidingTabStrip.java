/*
 * Configures the library tab strip from colour strings and keeps the current page's tab title in a
 * separate selected colour. Both page selections and the first binding in a call markSelected,
 * which recolours every text tab.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The horizontal tab strip over a pager (the account screen's): the served
 * com.astuetz PagerSlidingTabStrip, set up with the SDK's colours, in the order
 * VerticalPagerSlidingTabStrip takes them; the current page's title takes the selected text colour.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
	private final int selectedTextColor;

	public PagerSlidingTabStrip(Context context, String indicatorColor, String underlineColor, String textColor,
			String selectedTextColor, String dividerColor, String backgroundColor, boolean shouldExpand) {
		super(context);
		// Color.parseColor throws IllegalArgumentException on an unknown string, so one bad colour
		// fails the whole constructor.
		this.selectedTextColor = Color.parseColor(selectedTextColor);
		setIndicatorColor(Color.parseColor(indicatorColor));
		setUnderlineColor(Color.parseColor(underlineColor));
		setTextColor(Color.parseColor(textColor));
		setDividerColor(Color.parseColor(dividerColor));
		setBackgroundColor(Color.parseColor(backgroundColor));
		setShouldExpand(shouldExpand);
		setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markSelected(position);
			}
		});
	}

	/** Shows the pager's pages as tabs; the pager must have its adapter. */
	public final void a(ViewPager pager) {
		setViewPager(pager);
		// The page already showing fires no selection event, so it is coloured here, after
		// setViewPager has built the tabs.
		markSelected(pager.getCurrentItem());
	}

	private void markSelected(int position) {
		// The strip's first child holds the tabs. Tabs that are not TextViews are skipped, and
		// every other tab is reset to the plain text colour.
		ViewGroup tabs = (ViewGroup) getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i) instanceof TextView) {
				((TextView) tabs.getChildAt(i)).setTextColor(i == position ? selectedTextColor : getTextColor());
			}
		}
	}
}
