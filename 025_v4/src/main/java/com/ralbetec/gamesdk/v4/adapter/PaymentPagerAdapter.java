/*
 * Two-page pager for login and registration: position 0 builds a LoginFragment and every other
 * position a RegisterFragment, each given the shared image table and language. getItem keeps the
 * latest instance of each in listFragment and methodFragment. confirmPayment reads from both of
 * them, so it works only after both pages have been created.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.os.Bundle;

import com.ralbetec.gamesdk.v4.callback.LoginClickListener;
import com.ralbetec.gamesdk.v4.callback.PaymentCallback;
import com.ralbetec.gamesdk.v4.callback.PaymentResult;
import com.ralbetec.gamesdk.v4.callback.RegisterClickListener;
import com.ralbetec.gamesdk.v4.ui.fragment.LoginFragment;
import com.ralbetec.gamesdk.v4.ui.fragment.RegisterFragment;
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentPagerAdapter;

import java.util.Hashtable;
import java.util.Locale;

public final class PaymentPagerAdapter extends FragmentPagerAdapter {

	private String[] titles;
	private String lang;
	private Hashtable<String, String> images;
	private LoginClickListener itemListener;
	private RegisterClickListener paymentListener;
	private LoginFragment listFragment;
	private RegisterFragment methodFragment;
	private String apiKey;

	public PaymentPagerAdapter(FragmentManager fm, String[] titles, Hashtable<String, String> images, LoginClickListener itemListener,
			RegisterClickListener paymentListener, String lang) {
		super(fm);
		this.titles = titles;
		this.images = images;
		this.itemListener = itemListener;
		this.paymentListener = paymentListener;
		this.lang = lang;
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment;
		Bundle bundle = new Bundle();
		bundle.putSerializable("images", images);
		bundle.putString("lang", lang);
		if (i == 0) {
			fragment = new LoginFragment();
			// Kept so confirmPayment can reach this page's payment callback.
			listFragment = (LoginFragment) fragment;
			((LoginFragment) fragment).setLoginCallback(itemListener);
		} else {
			fragment = new RegisterFragment();
			methodFragment = (RegisterFragment) fragment;
			((RegisterFragment) fragment).setRegisterCallback(paymentListener);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	private PaymentCallback currentCallback() {
		return listFragment.getPaymentCallback();
	}

	public PaymentResult confirmPayment() {
		apiKey = methodFragment.getEmail();
		String[] splitEmail = apiKey.split("@");
		// The email parts are passed on only when the callback is non-null; the registration data
		// is returned either way.
		if (splitEmail.length == 2 && listFragment.getPaymentCallback() != null) {
			listFragment.getPaymentCallback().setEmail(splitEmail[0], splitEmail[1]);
		}
		return methodFragment.getRegisterData();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position].toUpperCase(Locale.US);
	}

	@Override
	public int getCount() {
		return titles.length;
	}
}
