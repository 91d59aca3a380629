package com.ralbetec.gamesdk.v4.callback;

import com.ralbetec.gamesdk.v4.model.PaymentOption;

/**
 * Reports which payment option the user selected.
 */
public interface ItemListener {
	void onItemSelected(PaymentOption item);
}
