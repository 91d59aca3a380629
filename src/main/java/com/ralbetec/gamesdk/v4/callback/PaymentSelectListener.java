package com.ralbetec.gamesdk.v4.callback;

import com.ralbetec.gamesdk.v4.model.ItemModel;

/** Told which entry of the payment chooser the player tapped. */
public interface PaymentSelectListener {
	void onPaymentSelected(String method, String type, ItemModel item);
}
