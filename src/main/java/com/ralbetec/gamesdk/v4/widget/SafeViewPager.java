/*
 * A ViewPager whose canScroll decides whether a child can scroll horizontally. For itself, for
 * children that are not pagers, or on API 11 and above, it defers to ViewPager. Any exception is
 * logged and treated as not scrollable.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;

import android.support.v4.view.ViewPager;

public final class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context) {
        super(context);
        return;
    }

    @Override
    protected final boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        boolean result;
        try {
            if ((view == this) || (!(view instanceof ViewPager)) || (Build.VERSION.SDK_INT >= 11)) {
                result = super.canScroll(view, checkV, dx, x, y);
            } else {
                // Nested pager on old platforms: stop scrolling at the first and last page
                ViewPager pager = ((ViewPager) view);
                int currentItem = pager.getCurrentItem();
                // Blocks dx < 0 on the last page and dx > 0 on the first page. With 3 pages and
                // item 2 current, dx -5 gives false and dx 5 gives true.
                if ((currentItem != (pager.getAdapter().getCount() - 1)) || (dx >= 0)) {
                    if ((currentItem != 0) || (dx <= 0)) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            // Swallowing the exception makes the parent treat the child as unable to scroll
            // instead of crashing.
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
