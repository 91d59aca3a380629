/*
 * A LinearLayout that holds the login form's listeners for its host: the constructor passes only
 * the context to the superclass and adds no child views, setLoginListener stores a listener, and
 * getResultCallback returns the stored result callback.
 */
package com.ralbetec.gamesdk.v4.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralbetec.gamesdk.v4.callback.LoginHelpListener;
import com.ralbetec.gamesdk.v4.callback.LoginLanguageListener;
import com.ralbetec.gamesdk.v4.callback.LoginListener;
import com.ralbetec.gamesdk.v4.callback.LoginResultCallback;
import com.ralbetec.gamesdk.v4.commons.LanguageDbHelper;
import com.ralbetec.gamesdk.v4.model.LanguageItem;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * LoginFragment's login form; it exists in no folder and shows nothing more.
 */
public class LoginView extends LinearLayout {
	private LoginListener loginListener;
	private LoginResultCallback resultCallback;

	public LoginView(Context context, LanguageDbHelper strings, Hashtable<String, String> images,
			ArrayList<LanguageItem> languages, String language, LoginLanguageListener languageListener,
			LoginHelpListener helpListener) {
		// The strings, images, languages, language and listeners are accepted but not kept.
		super(context);
	}

	public void setLoginListener(LoginListener listener) {
		loginListener = listener;
	}

	public LoginResultCallback getResultCallback() {
		return resultCallback;
	}
}
