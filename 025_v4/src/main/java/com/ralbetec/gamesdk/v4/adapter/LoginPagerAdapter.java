/*
 * Supplies the pages of a tabbed pager. The page count and the tab titles come from the titles
 * array, while the position alone decides which fragment is built. Position 0 gets a notice
 * fragment carrying the language code, position 1 gets an update-user-info fragment carrying the
 * methods list, and every later position gets a plain default fragment.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.os.Bundle;

import com.ralbetec.gamesdk.v4.ui.fragment.DefaultFragment;
import com.ralbetec.gamesdk.v4.ui.fragment.NoticeFragment;
import com.ralbetec.gamesdk.v4.ui.fragment.UpdateUserInfoFragment;
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class LoginPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    /**
     * Nothing in this class reassigns it, so the notice page always receives "en".
     */
    private String lang = "en";
    private ArrayList<String> methods;

    private LoginPagerAdapter(FragmentManager fm, String[] strings, ArrayList<String> methods) {
        super(fm);
        this.titles = strings;
        this.methods = methods;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new NoticeFragment();
            Bundle b = new Bundle();
            b.putString("lang", lang);
            fragment.setArguments(b);
        } else if (position == 1) {
            fragment = new UpdateUserInfoFragment();
            Bundle b = new Bundle();
            b.putStringArrayList("com.ralbetec.gamesdk.login.methods", methods);
            fragment.setArguments(b);
        } else {
            fragment = new DefaultFragment();
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Upper-cases with the default locale. Throws ArrayIndexOutOfBoundsException when position
        // is not below titles.length, which getCount keeps true for the pager.
        return titles[position].toUpperCase();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

}
