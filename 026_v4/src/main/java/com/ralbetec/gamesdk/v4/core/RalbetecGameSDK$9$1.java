/*
 * Item click handler for the account picker. It takes the chosen RalbetecUserLoginResult from the
 * adapter, makes it the session user and saves it to session.sdk. It then broadcasts login success
 * with the package name under "pkgn" and closes the selection dialog.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbetec.gamesdk.v4.commons.FileStorage;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

final class RalbetecGameSDK$9$1
	implements AdapterView.OnItemClickListener
{
	final RalbetecGameSDK$9 parent;

	RalbetecGameSDK$9$1(RalbetecGameSDK$9 param9)
	{
		this.parent = param9;
	}

	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		// The cast expects the adapter from showUserSelectionDialog to hold
		// RalbetecUserLoginResult items; any other item type throws ClassCastException.
		RalbetecUserLoginResult localRalbetecUserLoginResult = (RalbetecUserLoginResult)paramAdapterView.getItemAtPosition(paramInt);
		this.parent.owner.session.setUser(localRalbetecUserLoginResult);
		FileStorage.saveToFile(ResponseParser.serializeUser(localRalbetecUserLoginResult), this.parent.owner.context.getPackageName(), "session.sdk");
		Intent localIntent = new Intent("com.ralbetec.gamesdk.login.success");
		Bundle localBundle;
		(localBundle = new Bundle()).putString("pkgn", this.parent.owner.context.getPackageName());
		localIntent.putExtras(localBundle);
		this.parent.owner.context.sendBroadcast(localIntent);
		// The dialog closes only after the session, the file and the broadcast are done.
		this.parent.owner.userSelectionDialog.dismiss();
	}
}
