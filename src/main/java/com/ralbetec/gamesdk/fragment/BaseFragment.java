/*
 * Base for dialog fragments: onCreate stores the host activity in mContext and then calls
 * initVariables, and onActivityCreated retains the instance and then calls initActions, so
 * subclass state exists before actions are wired.
 */
package com.ralbetec.gamesdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;

public abstract class BaseFragment extends DialogFragment {

	protected View mParent;
	protected Context mContext;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setRetainInstance(true);

		initActions();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mContext = getActivity();
		// Runs after mContext is set, so subclasses may use it here.
		initVariables();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// only a fragment shown as a dialog has a dialog window; embedded in a pager it has none
		if (getDialog() != null) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	protected abstract void initVariables();

	protected abstract void initActions();
}
