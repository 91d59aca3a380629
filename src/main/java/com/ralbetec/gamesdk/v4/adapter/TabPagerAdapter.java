package com.ralbetec.gamesdk.v4.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralbetec.gamesdk.v4.ui.home.UserInfoFragment;

import java.util.ArrayList;

/**
 * The account screen's two tabs, one page a title: the player's info (page 0) and the transaction
 * log (page 1), both the account screen UserInfoFragment, the second opened at its history. Each
 * page gets the login methods under "com.ralbetec.gamesdk.login.methods".
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {
	private final String[] titles;
	private final ArrayList<String> methods;

	public TabPagerAdapter(FragmentManager fm, String[] titles, ArrayList<String> methods) {
		super(fm);
		this.titles = titles;
		this.methods = methods;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putStringArrayList("com.ralbetec.gamesdk.login.methods", methods);
		args.putBoolean(UserInfoFragment.ARG_HISTORY, position == 1);
		UserInfoFragment page = new UserInfoFragment();
		page.setArguments(args);
		return page;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}
}
