package com.ralbetec.gamesdk.v4.callback;

import android.support.v4.app.Fragment;

/**
 * Shows the next screen of a payment flow in the host's place for it (MolPaymentFragment, BankMethodFragment).
 */
public interface FragmentNavigator {
	/** Shows the fragment under the tag; the callers pass its title, false, and the name of the step back. */
	void showFragment(Fragment fragment, String tag, String title, boolean flag, String headerName);
}
