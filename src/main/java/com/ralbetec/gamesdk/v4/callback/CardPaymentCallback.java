package com.ralbetec.gamesdk.v4.callback;

/** Told that the card payment screen is done and its host may close it. */
public interface CardPaymentCallback {
	void onClose();
}
