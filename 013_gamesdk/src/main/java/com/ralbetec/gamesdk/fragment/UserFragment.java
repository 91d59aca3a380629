/*
 * Shows a dialog with two swipeable tabs, login and register, whose titles are localized strings.
 * initVariables builds TITLE from the language preference and database. The pager adapter uses
 * TITLE both for the page count and for the upper-cased tab labels, so TITLE must be set before
 * the ViewPager asks for pages. onCreateView connects the ViewPager to a TabPageIndicator.
 */
package com.ralbetec.gamesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.widget.vpi.TabPageIndicator;
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentPagerAdapter;
import com.ralbetec.support.v4.view.ViewPager;

public class UserFragment extends BaseDialogFragment {

	private ViewPager viewPager;
	private TabPageIndicator indicator;
	private String lang;
	private RalbetecDatabaseHelper db;
	/**
	 * The order matches getItem: index 0 is the login title and index 1 is the register title.
	 */
	private String TITLE[];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_activity_login, null);
		viewPager = (ViewPager) mParent.findViewById(R.id.com_ralbetec_pager);
		indicator = (TabPageIndicator) mParent.findViewById(R.id.com_ralbetec_indicator);
		// Built on the child fragment manager, so the page fragments belong to this dialog.
		FragmentPagerAdapter adapter = new RalbetecPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		
		return mParent;
	}
	
	@Override
	protected void initVariables() {
		RalbetecPreferenceHelper preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = preferenceHelper.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		// Each title is looked up with Util.getTextString for the stored language.
		TITLE = new String[] {
				Util.getTextString(mContext, lang, R.string.com_ralbetec_login, db),
				Util.getTextString(mContext, lang, R.string.com_ralbetec_register, db)
		};
	}
	
	/**
	 * Intentionally empty, because the page fragments handle their own actions.
	 */
	@Override
	protected void initActions() {
	}

	private class RalbetecPagerAdapter extends FragmentPagerAdapter {

		public RalbetecPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// Position 0 gives LoginFragment and every other position gives RegisterFragment; with
			// a count of 2, only position 1 reaches that branch.
			if (position == 0)
				fragment = new LoginFragment();
			else
				fragment = new RegisterFragment();
			
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab label is upper-cased with the default locale's rules.
			return TITLE[position].toUpperCase();
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
