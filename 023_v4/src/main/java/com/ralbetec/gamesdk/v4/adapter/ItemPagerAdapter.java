/*
 * Splits a list of payment items into pages of fixed size, each shown as an ItemGridFragment. The
 * page size is 6 in landscape and 9 otherwise, chosen once in the constructor. getCount derives
 * the page total from that size, and getItem copies one page-sized slice of the items into a new
 * fragment together with the shared settings and the click callback. setItems replaces the list
 * and asks the pager to refresh.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.os.Bundle;

import com.ralbetec.gamesdk.v4.callback.ItemClickCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.ConfigGroup;
import com.ralbetec.gamesdk.v4.model.PaymentItem;
import com.ralbetec.gamesdk.v4.ui.fragment.ItemGridFragment;
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

public final class ItemPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private ArrayList<PaymentItem> items = new ArrayList<PaymentItem>();
    private String state;
    private String noticeUrl;
    private String apiKey;
    private String lang;
    private ArrayList<ConfigGroup> gameCurrency;
    private ItemClickCallback callback;
    /**
     * Overwritten in the constructor, so the initial 9 matters only before construction completes.
     */
    private int pageSize = 9;

    public ItemPagerAdapter(FragmentManager fm, ArrayList<PaymentItem> items, String lang, String state,
            String noticeUrl, String apiKey, ArrayList<ConfigGroup> gameCurrency, ItemClickCallback callback) {
        super(fm);
        this.items = items;
        this.state = state;
        this.noticeUrl = noticeUrl;
        this.apiKey = apiKey;
        this.gameCurrency = gameCurrency;
        this.lang = lang;
        this.callback = callback;
        if (RalbetecGameSDK.getInstance().isLandscape) {
            pageSize = 6;
        } else {
            pageSize = 9;
        }
    }

    /**
     * Swaps the list and calls notifyDataSetChanged so that getCount is computed again for the new
     * size.
     */
    public void setItems(ArrayList<PaymentItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // With 10 items and a page size of 9, position 1 gives index 9 and toPos min(18, 10) = 10,
        // so the page holds one item.
        int index = position * pageSize;
        int toPos = index + pageSize < items.size() ? index + pageSize : items.size();
        ArrayList<PaymentItem> mItems = new ArrayList<PaymentItem>();
        while (index < toPos) {
            PaymentItem item = items.get(index);
            mItems.add(item);
            index++;
        }
        Bundle args = new Bundle();
        args.putSerializable("items", mItems);
        args.putString("state", state);
        args.putString("noticeUrl", noticeUrl);
        args.putString("apiKey", apiKey);
        args.putSerializable("gameCurrency", gameCurrency);
        args.putString("lang", lang);
        ItemGridFragment f = new ItemGridFragment();
        f.setItemClickListener(callback);
        // The slice is passed both directly through setItems and inside the arguments bundle.
        f.setItems(mItems);
        f.setArguments(args);
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position].toUpperCase(Locale.US);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            // Integer division comes first, so 0.5 is added to a whole number and rounding gives
            // the ceiling: 10 items / 9 = 1, and 1.5 rounds to 2 pages. An empty list returns 0.
            if (items.size() % pageSize == 0) {
                return items.size() / pageSize;
            } else {
                return (int) Math.round(items.size() / pageSize + 0.5);
            }
        }
    }
}
