/*
 * Contract for a page-change listener that attaches to a ViewPager, optionally at a start
 * position, selects pages, and takes a separate settable listener.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.support.v4.view.ViewPager;

public interface PagerController extends ViewPager.OnPageChangeListener {

    void attachPager(ViewPager pager);

    void attachPager(ViewPager pager, int position);

    void setCurrentPage(int position);

    void setPageChangeListener(ViewPager.OnPageChangeListener listener);

    void removePageListener();
}
