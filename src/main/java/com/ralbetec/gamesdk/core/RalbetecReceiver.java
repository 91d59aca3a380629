/*
 * Base class for game code that wants SDK events. onReceive matches the broadcast's action against
 * the RalbetecAction strings, reads any Parcelable payload from the extras, and calls the matching
 * abstract callback. A subclass implements the five callbacks and is registered for these actions;
 * an intent whose action matches none of them is ignored.
 */
package com.ralbetec.gamesdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralbetec.gamesdk.commons.RalbetecAction;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.TransactionResult;

public abstract class RalbetecReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.equals(action, RalbetecAction.LOGIN_SUCCESS_ACTION)) {
			// Login and switch broadcasts must carry extras, because getExtras() is used without a
			// null check; if the bundle lacks this key, the callback gets a null session.
			RalbetecSession session = intent.getExtras().getParcelable(
					"com.ralbetec.gamesdk.user");
			onLoginSuccess(session);
		} else if (TextUtils.equals(action, RalbetecAction.LOGOUT_SUCCESS_ACTION)) {
			onLogoutSuccess();
		} else if (TextUtils
				.equals(action, RalbetecAction.PAYMENT_SUCCESS_ACTION)) {
			// The payment result is read from its own extra key, not the session key used by login
			// and switch.
			TransactionResult transactionResult = intent.getExtras()
					.getParcelable("com.ralbetec.gamesdk.payment.result");
			onPaymentSuccess(transactionResult);
		} else if (TextUtils.equals(action, RalbetecAction.SWITCH_SUCCESS_ACTION)) {
			RalbetecSession session = intent.getExtras().getParcelable(
					"com.ralbetec.gamesdk.user");
			onSwitchAccountSuccess(session);
		} else if (TextUtils.equals(action, RalbetecAction.LOGIN_FAIL_ACTION)) {
			onLoginFail();
		}
	}

	public abstract void onLoginSuccess(RalbetecSession session);

	public abstract void onLogoutSuccess();

	public abstract void onSwitchAccountSuccess(RalbetecSession session);

	public abstract void onPaymentSuccess(TransactionResult transactionResult);

	public abstract void onLoginFail();

}
