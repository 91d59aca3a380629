/*
 * Builds a two-tab sign-in screen from a ViewPager and a TabPageIndicator. Position 0 is a
 * LoginFragment and every other position is a RegisterFragment. initVariables fills the TITLE
 * array from string resources. That array sets both the page count and the tab labels, so it must
 * be filled before the adapter is asked for either.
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
import com.ralbetec.gamesdk.widget.vpi.TabPageIndicator;

public class UserFragment extends BaseDialogFragment {
    private String TITLE[];

    private ViewPager viewPager;
    private TabPageIndicator indicator;

    @Override
    protected void initVariables() {
        // The array's length sets the page count. A third title with no new branch in getItem
        // would make that page another RegisterFragment.
        TITLE = new String[] { getString(R.string.com_ralbetec_login),
                getString(R.string.com_ralbetec_register) };
    }

    @Override
    protected void initActions() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_ralbetec_activity_login, null);
        viewPager = (ViewPager) mParent.findViewById(R.id.com_ralbetec_pager);
        indicator = (TabPageIndicator) mParent.findViewById(R.id.com_ralbetec_indicator);

        // The adapter gets the activity's support fragment manager, not this fragment's child
        // manager.
        FragmentPagerAdapter adapter = new RalbetecPagerAdapter(getActivity()
                .getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The indicator builds its tabs from the pager's adapter, so the adapter is set on the
        // pager first.
        indicator.setViewPager(viewPager);

        return mParent;
    }

    private class RalbetecPagerAdapter extends FragmentPagerAdapter {

        public RalbetecPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new LoginFragment();
            } else {
                fragment = new RegisterFragment();
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased only for display; a title of "Login" shows as "LOGIN", using
            // the default locale's rules.
            return TITLE[position].toUpperCase();
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
