/*
 * Splits a list of items into pages of 6 in landscape or 9 otherwise, each page a
 * PaymentMethodFragment holding its slice plus shared payment settings. setItems bumps a version
 * that getItemId folds into every id. getItemPosition returns POSITION_NONE. Together these make
 * every page rebuild after a list change, instead of reusing fragments cached under old ids.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.os.Bundle;

import com.ralbetec.gamesdk.v4.callback.PaymentSelectListener;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.ItemModel;
import com.ralbetec.gamesdk.v4.model.PackageInfo2;
import com.ralbetec.gamesdk.v4.ui.payment.PaymentMethodFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

public final class ItemPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<ItemModel> items = new ArrayList<ItemModel>();
	private String[] titles;
	private int pageSize = 9;
	private String state, noticeUrl, apiKey, lang;
	private PaymentSelectListener callback;
	private ArrayList<PackageInfo2> gameCurrency;
	/**
	 * Counts calls to setItems and fills the upper 32 bits of each item id.
	 */
	private int itemsVersion = 0;

	public ItemPagerAdapter(FragmentManager fm, ArrayList<ItemModel> items, String lang, 
			String state, String noticeUrl, String apiKey, ArrayList<PackageInfo2> gameCurrency, PaymentSelectListener callback) {
		super(fm);
		this.items = items;
		this.state = state;
		this.noticeUrl = noticeUrl;
		this.apiKey = apiKey;
		this.gameCurrency = gameCurrency;
		this.lang = lang;
		this.callback = callback;
		if (RalbetecGameSDK.getInstance().landscape) {
			pageSize = 6;
		} else {
			pageSize = 9;
		}
	}
	
	public void setItems(ArrayList<ItemModel> items) {
		this.items = items;
		itemsVersion++;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public long getItemId(int position) {
		// Version 2 at position 3 gives (2 << 32) | 3. The cast to long comes before the shift so
		// the version bits are not lost.
		return ((long) itemsVersion << 32) | position;
	}

	@Override
	public Fragment getItem(int position) {
		int start = position * pageSize;
		// With 14 items and 9 per page, page 1 gets start 9 and end min(18, 14) = 14, so it holds
		// indices 9 to 13.
		int end = (position * pageSize + pageSize < items.size()) ? (position
				* pageSize + pageSize) : items.size();
		ArrayList<ItemModel> model = new ArrayList<ItemModel>();
		for (int i = start; i < end; i++) {
			model.add(items.get(i));
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", model);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("apiKey", apiKey);
		bundle.putSerializable("gameCurrency", gameCurrency);
		bundle.putString("lang", lang);
		PaymentMethodFragment fragment = new PaymentMethodFragment();
		// The listener cannot travel in the Bundle, so it is set directly on the fragment, along
		// with the slice.
		fragment.setPaymentListener(callback);
		fragment.setItems(model);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titles == null) {
			// Without titles, the default page title is returned.
			return super.getPageTitle(position);
		}
		return titles[position].toUpperCase(Locale.US);
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		// An exact multiple gives size / pageSize pages. Otherwise, for example, 10 items at 9 per
		// page gives integer 1, plus 0.5, which rounds to 2.
		if (items.size() % pageSize == 0) {
			return items.size() / pageSize;
		} else {
			// one extra page for the remaining items
			return (int) Math.round((items.size() / pageSize) + 0.5d);
		}
	}
}
