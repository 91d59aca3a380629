/*
 * Turns SDK broadcasts into typed callbacks: onReceive matches the intent action against four
 * fixed strings and calls the matching abstract method, so subclasses only implement the four
 * handlers. Login and account switch both deliver a serialized session under the same extras key,
 * payment delivers a transaction result, and logout carries no data.
 */
package com.ralbetec.gamesdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.model.TransactionResult;

/**
 * RalbetecReceiver allows app receive event change from SDK
 * 
 */
public abstract class RalbetecReceiver extends BroadcastReceiver {	

	public RalbetecReceiver() {
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// TextUtils.equals tolerates null, so an intent with no action, or with any other action,
		// matches no branch and is ignored.
		String action = intent.getAction();
		if(TextUtils.equals(action, "com.ralbetec.login.success")) {
			Bundle bundle = intent.getExtras();
			RalbetecSession session = (RalbetecSession) bundle.getSerializable("com.ralbetec.gamesdk.user");
			this.onLoginSuccess(session);
		}
		else if(TextUtils.equals(action, "com.ralbetec.logout.success")) {
			this.onLogoutSuccess();
		}
		else if(TextUtils.equals(action, "com.ralbetec.payment.success")) {
			Bundle bundle = intent.getExtras();
			// The payment result is read from its own extras key, not the session key.
			TransactionResult result = (TransactionResult) bundle.getSerializable("com.ralbetec.gamesdk.payment.result");
			this.onPaymentSuccess(result);
		}
		else if (TextUtils.equals(action, "com.ralbetec.switch.success")) {
			Bundle bundle = intent.getExtras();
			RalbetecSession session = (RalbetecSession) bundle.getSerializable("com.ralbetec.gamesdk.user");
			// This uses the same extras key and session type as login; the session is the account
			// switched to.
			this.onSwitchAccountSuccess(session);
		}
	}

	/**
	 * Call back when logged in successfully
	 */
	public abstract void onLoginSuccess(RalbetecSession sessionObj);

	/**
	 * Call back when logged out successfully
	 */
	public abstract void onLogoutSuccess();

	/**
	 * Call back when purchase successfully. Developer will receive all information about transaction and bill 
	 * using this object
	 */
	public abstract void onPaymentSuccess(TransactionResult result);

	/**
	 * Call back when switched to another account successfully
	 */
	public abstract void onSwitchAccountSuccess(RalbetecSession sessionObj);
}
