/*
 * Serves the pages of a tabbed payment screen, choosing for each position among a user-info form,
 * a notice page and a default page. Two constructor flags steer the choice: hasActiveSubscription
 * becomes showForm and singleAmount becomes showDefault. The notice page is built once and kept in
 * methodFragment, so updateItems can push new items into it and switchMethod can replace it. After
 * notifyDataSetChanged, getItemPosition decides which pages are rebuilt. setPaymentInfo must come
 * before pages are created, because its values are copied into each new fragment's arguments at
 * that moment.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.ralbetec.gamesdk.v4.callback.ActionCallback;
import com.ralbetec.gamesdk.v4.callback.ConfirmListener;
import com.ralbetec.gamesdk.v4.callback.ItemSelectListener;
import com.ralbetec.gamesdk.v4.model.GameCurrency;
import com.ralbetec.gamesdk.v4.model.PaymentInfo;
import com.ralbetec.gamesdk.v4.ui.fragment.DefaultFragment;
import com.ralbetec.gamesdk.v4.ui.fragment.NoticeFragment;
import com.ralbetec.gamesdk.v4.ui.fragment.UpdateUserInfoFragment;
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public final class PaymentMethodPagerAdapter extends FragmentPagerAdapter {

	public enum PaymentMethod {
		SMS, CARD, BANK, GOOGLE_PLAY, BAOKIM, NGANLUONG, UNIPIN, DEFAULT
	}

	private String[] titles;
	private String lang;
	private String state;
	private String noticeUrl;
	private String apiKey;
	private String target;
	private ArrayList<GameCurrency> currencies;
	private FragmentManager fragmentManager;
	private Hashtable<String, String> images;
	/**
	 * The page shown at position 0 in showDefault mode; getItem creates it when first needed, and
	 * switchMethod can replace it.
	 */
	private Fragment methodFragment;
	/**
	 * Last list given to updateItems, kept so a notice page created later starts with it.
	 */
	private ArrayList<PaymentInfo> items;
	private ItemSelectListener listener;
	private ActionCallback cancelListener;
	private ConfirmListener confirmListener;
	private boolean showForm = false;
	private boolean showDefault = false;

	public PaymentMethodPagerAdapter(FragmentManager fm, String[] titles, boolean hasActiveSubscription, boolean singleAmount,
			Hashtable<String, String> images, String lang, ItemSelectListener listener, ConfirmListener confirmListener, ActionCallback cancelListener) {
		super(fm);
		this.fragmentManager = fm;
		this.titles = titles;
		this.images = images;
		this.lang = lang;
		this.showDefault = singleAmount;
		this.listener = listener;
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
		this.showForm = hasActiveSubscription;
	}

	public final void setPaymentInfo(String state, String noticeUrl, String apiKey, ArrayList<GameCurrency> currencies, String target) {
		this.state = state;
		this.noticeUrl = noticeUrl;
		this.apiKey = apiKey;
		this.currencies = currencies;
		this.target = target;
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment;
		Bundle bundle = new Bundle();

		// Example: with showForm false, showDefault true and three titles, positions 0, 1 and 2
		// give the notice page, a DefaultFragment and the form.
		if (i == 0) {
			if (showForm) {
				fragment = new UpdateUserInfoFragment();
				bundle.putSerializable("images", images);
				bundle.putString("lang", lang);
				bundle.putString("apiKey", apiKey);
				((UpdateUserInfoFragment) fragment).setUpdateCallback(confirmListener);
				((UpdateUserInfoFragment) fragment).setActionCallback(cancelListener);
				fragment.setArguments(bundle);
			} else if (showDefault) {
				// the method fragment is created once and reused
				if (methodFragment == null) {
					fragment = new NoticeFragment();
					bundle.putString("state", state);
					bundle.putString("noticeUrl", noticeUrl);
					bundle.putString("apiKey", apiKey);
					bundle.putSerializable("gameCurrency", currencies);
					bundle.putString("target", target);
					methodFragment = (NoticeFragment) fragment;
					((NoticeFragment) methodFragment).setCallback(listener);
					((NoticeFragment) methodFragment).setNotices(items);
					fragment.setArguments(bundle);
				} else {
					fragment = methodFragment;
				}
			} else {
				fragment = new DefaultFragment();
				bundle.putSerializable("images", images);
				bundle.putString("lang", lang);
				fragment.setArguments(bundle);
			}
		} else if (i == 2) {
			fragment = new UpdateUserInfoFragment();
			bundle.putSerializable("images", images);
			bundle.putString("lang", lang);
			bundle.putString("apiKey", apiKey);
			((UpdateUserInfoFragment) fragment).setUpdateCallback(confirmListener);
			((UpdateUserInfoFragment) fragment).setActionCallback(cancelListener);
			fragment.setArguments(bundle);
		} else {
			// Position 1 and positions from 3 on show a DefaultFragment only when showForm is
			// false and showDefault is true; every other case shows the form.
			if (showForm) {
				fragment = new UpdateUserInfoFragment();
				bundle.putSerializable("images", images);
				bundle.putString("lang", lang);
				bundle.putString("apiKey", apiKey);
				((UpdateUserInfoFragment) fragment).setUpdateCallback(confirmListener);
				((UpdateUserInfoFragment) fragment).setActionCallback(cancelListener);
				fragment.setArguments(bundle);
			} else if (showDefault) {
				fragment = new DefaultFragment();
				bundle.putSerializable("images", images);
				bundle.putString("lang", lang);
				fragment.setArguments(bundle);
			} else {
				fragment = new UpdateUserInfoFragment();
				bundle.putSerializable("images", images);
				bundle.putString("lang", lang);
				bundle.putString("apiKey", apiKey);
				((UpdateUserInfoFragment) fragment).setUpdateCallback(confirmListener);
				((UpdateUserInfoFragment) fragment).setActionCallback(cancelListener);
				fragment.setArguments(bundle);
			}
		}

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Locale.US keeps uppercasing free of device-locale rules such as the Turkish dotted i;
		// titles needs an entry for every position.
		return titles[position].toUpperCase(Locale.US);
	}

	@Override
	public int getCount() {
		// The page count is the title count, so titles must not be null.
		return titles.length;
	}

	private void refreshMethod() {
		// Only a NoticeFragment has a loading indicator to hide.
		if (methodFragment != null && methodFragment instanceof NoticeFragment) {
			((NoticeFragment) methodFragment).hideLoading();
		}
	}

	public void updateItems(ArrayList<PaymentInfo> items) {
		Log.e("ppa", "list method is null" + (items == null));

		// Stored first so a notice page built later also receives this list, even when none exists
		// yet.
		this.items = items;
		if (methodFragment != null) {
			// An existing notice page gets the new items at once and then has its loading state
			// cleared through refreshMethod.
			if (methodFragment instanceof NoticeFragment) {
				((NoticeFragment) methodFragment).setNotices(items);
			} else {
				Log.e("CHECK", "paymentAdapter is NOT instance of PaymentFragment");
			}
			refreshMethod();
		} else {
			this.items = items;
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	public void switchMethod(PaymentMethod pm, Fragment fragment) {
		switch (pm) {
			case SMS:

				break;

			case CARD:

				break;

			default:
				break;
		}

		// The current method page is removed from the fragment manager; commit schedules the
		// removal rather than running it at once.
		fragmentManager.beginTransaction().remove(methodFragment).commit();

		// Without a supplied fragment, a new NoticeFragment is built from the current payment
		// info, listener and items, as getItem does.
		if (fragment == null) {
			fragment = new NoticeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("state", state);
			bundle.putString("noticeUrl", noticeUrl);
			bundle.putString("apiKey", apiKey);
			bundle.putSerializable("gameCurrency", currencies);
			bundle.putString("target", target);

			((NoticeFragment) fragment).setCallback(listener);
			((NoticeFragment) fragment).setNotices(items);

			fragment.setArguments(bundle);
		}

		methodFragment = fragment;
		// Notifying makes the pager call getItemPosition; pages reported as none are rebuilt
		// through getItem, which for position 0 in showDefault mode returns the fragment just
		// stored.
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Form pages are always kept; once methodFragment is a DefaultFragment every page is kept;
		// any other page is dropped and recreated.
		if (object instanceof UpdateUserInfoFragment || methodFragment instanceof DefaultFragment)
			return -1; // position unchanged
		else
			return -2; // position none, page is recreated
	}
}
