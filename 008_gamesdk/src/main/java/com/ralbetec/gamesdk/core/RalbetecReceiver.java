/*
 * Sends SDK broadcasts to three abstract callbacks that a game implements in a subclass. The
 * intent action picks the callback, and the login and payment actions carry a Serializable extra
 * that is cast to the session or the transaction result. Actions that match none of the three are
 * ignored.
 */
package com.ralbetec.gamesdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.TransactionResult;

public abstract class RalbetecReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent data) {
		String action = data.getAction();

		if (TextUtils.equals(action, "com.ralbetec.login.success")) {
			// Relies on the sender having attached extras; RegisterFragment stores the session
			// under this same key.
			RalbetecSession user = (RalbetecSession) data.getExtras().getSerializable("com.ralbetec.gamesdk.user");

			onLoginSuccess(user);
		} else if (TextUtils.equals(action, "com.ralbetec.logout.success")) {
			onLogoutSuccess();
		} else if (TextUtils.equals(action, "com.ralbetec.payment.success")) {
			TransactionResult result = (TransactionResult) data.getExtras().getSerializable(
					"com.ralbetec.gamesdk.payment.result");
			
			onPaymentSuccess(result);
		}
	}

	public abstract void onLoginSuccess(RalbetecSession user);
	
	public abstract void onLogoutSuccess();

	public abstract void onPaymentSuccess(TransactionResult result);

}
