/*
 * Declares only abstract hooks for the layout, theme, title, content view, views and listeners;
 * subclasses supply every one of them, and nothing here calls them.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.support.v4.app.DialogFragment;
import android.view.View;

import java.util.Hashtable;

/**
 * Base for the SDK dialogs that build their view in code; the hooks below describe the dialog.
 */
public abstract class BaseDialogFragment2 extends DialogFragment {
	/** The SDK's images by file name. */
	protected Hashtable<String, String> imageResources;

	protected abstract int getLayoutId();

	protected abstract int getThemeId();

	protected abstract String getTitle();

	protected abstract View getContentView();

	protected abstract void setupViews();

	protected abstract void setupListeners();
}
