package com.ralbetec.gamesdk.v4.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The payment screens' fragment: the activity it is shown in, its view, the name it is tracked
 * under, and its two set-up steps: initialize() once it is created, onLoad() once its view is made.
 */
public abstract class BaseFragment extends Fragment {
	protected Activity activity;
	protected Context context;
	protected View rootView;
	protected String screenName;
	protected String screenPath;
	/** Whether going back from the screen closes its activity. */
	protected boolean finishOnBack;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onLoad();
	}

	protected abstract void initialize();

	protected abstract void onLoad();
}
