/*
 * Base for SDK fragments that splits setup into two hooks. initVariables runs in onCreate, once
 * mContext holds the activity, and initActions runs in onActivityCreated, after onCreateView has
 * built the views, so work that needs views belongs in initActions.
 */
package com.ralbetec.gamesdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

	protected View mParent;

	protected Context mContext;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setRetainInstance(false);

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
