/*
 * Supplies the fragments for a tabbed pager: position 0 is a LoginFragment and every other
 * position is a RegisterFragment. Both fragments receive the extras table under the key "images"
 * and the language under "lang". getItem keeps a reference to the last fragment of each kind, and
 * applyCredentials relies on those references. It must therefore run only after getItem has
 * created both tabs, or it fails with a NullPointerException.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.os.Bundle;

import com.ralbetec.gamesdk.v4.callback.DialogCallback;
import com.ralbetec.gamesdk.v4.callback.LoginCallback;
import com.ralbetec.gamesdk.v4.callback.RegisterCallback;
import com.ralbetec.gamesdk.v4.callback.RegisterResult;
import com.ralbetec.gamesdk.v4.ui.fragment.LoginFragment;
import com.ralbetec.gamesdk.v4.ui.fragment.RegisterFragment;
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentPagerAdapter;

import java.util.Hashtable;
import java.util.Locale;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private Hashtable<String, String> extras;
    private LoginCallback loginCallback;
    private RegisterCallback registerCallback;
    private String lang;
    private RegisterFragment registerFragment;
    private LoginFragment loginFragment;
    private String pageTitle;

    public TabPagerAdapter(FragmentManager fm, String[] varargTitles, Hashtable<String, String> extras,
            LoginCallback loginCallback, RegisterCallback registerCallback, String lang) {
        super(fm);
        // The tab count and the titles both come from this array, so its length decides how many
        // pages exist.
        titles = varargTitles;
        this.extras = extras;
        this.loginCallback = loginCallback;
        this.registerCallback = registerCallback;
        this.lang = lang;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putSerializable("images", extras);
        args.putString("lang", lang);

        Fragment f = null;
        if (position == 0) {
            f = new LoginFragment();
            loginFragment = (LoginFragment) f;
            ((LoginFragment) f).setCallback(loginCallback);
        } else {
            f = new RegisterFragment();
            registerFragment = (RegisterFragment) f;
            ((RegisterFragment) f).setListener(registerCallback);
        }
        f.setArguments(args);
        return f;
    }

    private DialogCallback getDialogCallback() {
        return loginFragment.getCallback();
    }

    public RegisterResult applyCredentials() {
        // The entered value is split on "@": "name@secret" gives two parts and is passed to
        // onCredentials, while text with no "@" or with more than one is not passed.
        pageTitle = registerFragment.getEnteredValue();
        String[] arry = pageTitle.split("@");
        if (arry.length == 2 && loginFragment.getCallback() != null) {
            loginFragment.getCallback().onCredentials(arry[0], arry[1]);
        }
        // The register data is returned even when the split did not produce two parts.
        return registerFragment.getRegisterData();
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
