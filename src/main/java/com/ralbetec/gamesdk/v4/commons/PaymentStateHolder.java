package com.ralbetec.gamesdk.v4.commons;

/**
 * The payment screens' state holder (ui.account MolPaymentFragment, PaymentItemFragment): they only
 * make one, and call none of its members.
 */
public final class PaymentStateHolder {
}
