package com.ralbetec.gamesdk.v4.ui.payment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/** The payment screens' fragment: the activity it is shown in, and its two set-up steps. */
public abstract class BaseFragment extends Fragment {
	protected Activity activity;

	protected abstract void initialize();

	protected abstract void onLoad();
}
