package com.ralbetec.gamesdk.v4.callback;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 
 * Callback for fragment results
 *
 */
public interface FragmentCallback {
	
	/**
	 * Fragment callback result
	 */
	public void onFragmentResult(Fragment fragment, String token, String key, String value);

	/**
	 * Shows the next screen of a flow in the host's place for it, kept on the back stack under
	 * backStackName (the tag when null); clearBackStack drops the earlier screens first.
	 */
	public void openFragment(Fragment fragment, String tag, String backStackName, boolean clearBackStack, Bundle arguments);
}
