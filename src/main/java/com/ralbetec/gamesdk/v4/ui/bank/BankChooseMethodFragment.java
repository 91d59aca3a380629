/*
 * Keeps a payment callback and a fragment navigator handed in through setters after construction;
 * both stay null until their setter is called.
 */
package com.ralbetec.gamesdk.v4.ui.bank;

import android.support.v4.app.Fragment;

import com.ralbetec.gamesdk.v4.callback.FragmentNavigator;
import com.ralbetec.gamesdk.v4.callback.PaymentCallback;

/**
 * The step after a bank is chosen, which the bank screens open with the bank's payment arguments; it exists in no
 * folder and shows nothing more.
 */
public final class BankChooseMethodFragment extends Fragment {
	private PaymentCallback callback;
	private FragmentNavigator itemListener;

	public void setCallback(PaymentCallback callback) {
		this.callback = callback;
	}

	public void setItemListener(FragmentNavigator itemListener) {
		this.itemListener = itemListener;
	}
}
