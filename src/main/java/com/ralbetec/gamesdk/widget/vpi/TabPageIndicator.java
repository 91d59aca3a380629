/*
 * Rebuilds its tabs whenever setViewPager is called and keeps the highlight in step with the
 * pager. Both tab taps and the pager's page-selected events call select, which recolours every
 * tab.
 */
package com.ralbetec.gamesdk.widget.vpi;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs over a ViewPager: one per page, titled by the pager's adapter; a tab shows its page. */
public class TabPageIndicator extends LinearLayout {
	private ViewPager pager;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		removeAllViews();
		// A pager without an adapter yields no tabs.
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// Copied so that each click listener keeps its own page number rather than the loop
			// variable.
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(16, 16, 16, 16);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pager.setCurrentItem(page);
					select(page);
				}
			});
			// Zero width with weight 1 shares the row equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// The page already showing fires no event, so it is highlighted here.
		select(pager.getCurrentItem());
	}

	private void select(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == page);
			tab.setTextColor(i == page ? Color.WHITE : Color.LTGRAY);
			tab.setBackgroundColor(i == page ? Color.rgb(0x1e, 0x5a, 0x9e) : Color.rgb(0x33, 0x33, 0x33));
		}
	}
}
