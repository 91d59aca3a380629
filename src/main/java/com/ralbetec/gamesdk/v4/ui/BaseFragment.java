package com.ralbetec.gamesdk.v4.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.Hashtable;

/**
 * Base of the screens built in code (FirstUpdateUserInfoDialog); the hooks below describe the screen.
 */
public abstract class BaseFragment extends Fragment {
	/** The SDK's images by file name. */
	protected Hashtable<String, String> imageDataMap;

	protected abstract void onShow();

	protected abstract void onHide();

	protected abstract int getLayoutId();

	protected abstract int getTitleResId();

	protected abstract String getTitle();

	protected abstract View getContentView();
}
