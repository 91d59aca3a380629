/*
 * Splits a flat list of payment items into fixed-size pages for a fragment pager, with one
 * PaymentMethodFragment per page. The constructor picks the page size and stores the values every
 * page shares: state, notice URL, key, currencies, language and listener. getItem cuts the slice
 * for the requested page and gives it, with the shared values, to a new fragment through both its
 * arguments bundle and direct setters. getCount derives the page count from the same page size, so
 * the two always agree.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.os.Bundle;

import com.ralbetec.gamesdk.v4.callback.ItemSelectListener;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.GameCurrency;
import com.ralbetec.gamesdk.v4.model.PaymentInfo;
import com.ralbetec.gamesdk.v4.ui.fragment.PaymentMethodFragment;
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

public final class ItemPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<PaymentInfo> items = new ArrayList<PaymentInfo>();
	private String lang;
	private String[] titles;
	private ArrayList<GameCurrency> currencies;
	private ItemSelectListener listener;
	private String state;
	private String noticeUrl;
	private String apiKey;
	// items per page
	private int pageSize = 9;

	public ItemPagerAdapter(FragmentManager fm, ArrayList<PaymentInfo> items, String lang, String state, String noticeUrl, String apiKey,
			ArrayList<GameCurrency> currencies, ItemSelectListener listener, boolean isMultiAmount) {
		super(fm);
		this.items = items;
		this.state = state;
		this.noticeUrl = noticeUrl;
		this.apiKey = apiKey;
		this.lang = lang;
		this.currencies = currencies;
		this.listener = listener;
		// Page size is 6 only when the SDK reports landscape and the screen is not multi-amount;
		// every other case uses 9.
		if (RalbetecGameSDK.getInstance().isLandscape && !isMultiAmount) {
			pageSize = 6;
		} else {
			pageSize = 9;
		}
	}

	/**
	 * Replaces the list reference itself and notifies the pager so getCount is asked again for the
	 * new size.
	 */
	public final void setItems(ArrayList<PaymentInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int i) {
		int fromIndex = i * pageSize;
		// toIndex is clamped to the list size, so the last page may be short: with 10 items and a
		// page size of 9, page 1 runs from index 9 up to 10, one item.
		int toIndex = (i * pageSize + pageSize < items.size()) ? (i * pageSize + pageSize) : items.size();
		ArrayList<PaymentInfo> currentItems = new ArrayList<PaymentInfo>();

		for (int it = fromIndex; it < toIndex; it++) {
			PaymentInfo pm = items.get(it);
			currentItems.add(pm);
		}

		PaymentMethodFragment methodFragment = new PaymentMethodFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", currentItems);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("apiKey", apiKey);
		bundle.putSerializable("gameCurrency", currencies);
		bundle.putString("lang", lang);

		// The same slice goes to the fragment both by setter and in the bundle under "items".
		methodFragment.setItemSelectListener(listener);
		methodFragment.setItems(currentItems);

		methodFragment.setArguments(bundle);
		return methodFragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With no titles array, the title comes from the superclass.
		if (titles == null) {
			return super.getPageTitle(position);
		}
		return titles[position].toUpperCase(Locale.US);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		if (items == null) {
			return 0;
		} else if (items.size() % pageSize == 0) {
			return items.size() / pageSize;
		} else {
			return (int) Math.round(items.size() / pageSize + 0.5);
		}
	}
}
