/*
 * Builds a dialog with two tabs, login and register, shown as pages of a ViewPager with a
 * TabPageIndicator above it. initVariables reads the language from preferences and looks up the
 * two localized tab labels into TITLE. The pager adapter reads TITLE for both the page count and
 * the page titles, so TITLE must be filled before the pager asks for them. The adapter builds a
 * LoginFragment for page 0 and a RegisterFragment for any other page.
 */
package com.ralbetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.widget.vpi.TabPageIndicator;

public class UserFragment extends BaseDialogFragment {
	private RalbetecDatabaseHelper db;
	private TabPageIndicator indicator;
	/**
	 * Localized tab labels indexed by pager position: 0 is login and 1 is register. Its length
	 * sets how many pages the adapter reports.
	 */
	private String[] TITLE;
	private ViewPager viewPager;
	private String lang;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_activity_login, null);
		viewPager = (ViewPager) mParent.findViewById(R.id.com_ralbetec_pager);
		indicator = (TabPageIndicator) mParent.findViewById(R.id.com_ralbetec_indicator);

		// The child fragment manager is used so the login and register pages live as fragments
		// nested inside this dialog fragment.
		FragmentPagerAdapter adapter = new RalbetecPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		// The adapter must already be set at this point, because the indicator builds its tabs
		// from the pager's adapter titles and count.
		indicator.setViewPager(viewPager);

		return mParent;
	}

	@Override
	protected void initVariables() {
		RalbetecPreferenceHelper helper = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = helper.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		// The order of these entries must match getItem: login first, register second.
		TITLE = new String[] {
				Util.getTextString(mContext, lang, R.string.com_ralbetec_login, db),
				Util.getTextString(mContext, lang, R.string.com_ralbetec_register, db) };
	}

	@Override
	protected void initActions() {

	}
	
	private class RalbetecPagerAdapter extends FragmentPagerAdapter {

		public RalbetecPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f;
			// Any position other than 0 gives the register page. With TITLE holding two labels,
			// only position 1 reaches the else branch.
			if (position == 0) {
				f = new LoginFragment();
			} else {
				f = new RegisterFragment();
			}

			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Labels are upper-cased with the default locale, for example "login" becomes "LOGIN".
			return TITLE[position].toUpperCase();
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

	}
}
