/*
 * Receives one selected PaymentOption from the SDK configuration's options.
 */
package com.ralbetec.gamesdk.v4.callback;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig.PaymentOption;

public interface ItemListener {
	void onItemSelected(PaymentOption item);
}
