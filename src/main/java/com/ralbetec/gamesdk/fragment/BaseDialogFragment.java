/*
 * Dialog counterpart of BaseFragment, with the same initVariables and initActions hooks but
 * retained across configuration changes. A retained instance skips onCreate when its activity is
 * recreated, so initVariables runs once per instance while initActions runs again after every
 * re-attach.
 */
package com.ralbetec.gamesdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

public abstract class BaseDialogFragment extends DialogFragment {

	protected View mParent;
	
	protected Context mContext;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Refresh the context, as onCreate does not run again for a retained instance.
		mContext = getActivity();

		// Takes effect from the first attach onward: later activity recreations keep this instance
		// instead of building a new one.
		setRetainInstance(true);

		initActions();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();

		initVariables();
	}

	protected abstract void initVariables();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	protected abstract void initActions();
}
