/*
 * Gives apps a receiver base class for the login-success broadcast: onReceive takes the session
 * stored under com.ralbetec.gamesdk.user from the intent extras and passes it to the subclass's
 * onLoginSuccess.
 */
package com.ralbetec.gamesdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralbetec.gamesdk.model.RalbetecSession;

public abstract class RalbetecLoginReceiver extends BroadcastReceiver {

	public abstract void onLoginSuccess(RalbetecSession user);
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		RalbetecSession bundledUser = (RalbetecSession) bundle
				.getParcelable("com.ralbetec.gamesdk.user");
		onLoginSuccess(bundledUser);
	}
}
