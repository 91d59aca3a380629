package com.ralbetec.gamesdk.v4.callback;

import com.ralbetec.support.v4.app.Fragment;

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
}
