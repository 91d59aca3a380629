/*
 * Item-click handler for the account picker that appears when a device check returns several
 * users. The chosen entry becomes the current user and its session string is stored twice, once in
 * the session file and once in the session manager. It then broadcasts login success tagged with
 * the host package name and closes the picker.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbetec.gamesdk.v4.commons.ConfigFileWriter;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

final class RalbetecGameSDK$17$1 implements AdapterView.OnItemClickListener {
	final RalbetecGameSDK$17 outer;
	RalbetecGameSDK$17$1(RalbetecGameSDK$17 paramRalbetecGameSDK) {
		this.outer = paramRalbetecGameSDK;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt,
			long paramId) {
		// Every list item must be a RalbetecUserLoginResult, as built by RalbetecGameSDK$17; any
		// other type throws ClassCastException.
		RalbetecUserLoginResult localResult = (RalbetecUserLoginResult) paramAdapterView.getItemAtPosition(paramInt);
		this.outer.sdk.sessionManager
				.setCurrentUser(localResult);
		ConfigFileWriter.writeFile(ResponseParser.toSessionString(localResult),
				this.outer.sdk.context.getPackageName(), "session.sdk");
		this.outer.sdk.sessionManager
				.saveUserData(ResponseParser.toSessionString(localResult));
		Intent localIntent = new Intent("com.ralbetec.gamesdk.login.success");
		Bundle localBundle = new Bundle();
		// Unlike the single-user path in RalbetecGameSDK$17, this broadcast carries the package
		// name under "pkgn" rather than the user object.
		localBundle.putString("pkgn", this.outer.sdk.context.getPackageName());
		localIntent.putExtras(localBundle);
		this.outer.sdk.context.sendBroadcast(localIntent);
		// The dialog is dismissed last, after the session is stored and the broadcast sent. It
		// uses the reference that RalbetecGameSDK$17 saved on the SDK.
		this.outer.sdk.userSelectionDialog.dismiss();
	}
}
