package com.ralbetec.gamesdk.v4.callback;

/**
 * The payment flow's listener that the bank and confirm screens of other generations (ui.bank, ui.payment
 * ConfirmFragment) take and hand on; none of them calls a member of it.
 */
public interface PaymentCallback {
}
