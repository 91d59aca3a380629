/*
 * A pass-through Activity that opens the app's own launch activity from an incoming link and then
 * finishes. For a view intent whose scheme matches, it copies the pid query value onto the launch
 * intent as extra "p", but only when pid, r and h are all present. The source parameter is logged
 * and not forwarded.
 */
package com.ralbetec.gamesdk.v4.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class RalbetecURIHandler extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packageName = this.getPackageName();
		Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
		final Intent intent = getIntent();
		// An intent with no data simply starts the app, and finish always follows, so this
		// activity never stays on screen.
		if (intent.getData() != null) {
			handleIntent(intent);
		} else {
			startActivity(launchIntent);
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Does nothing when the intent has no data. Both branches start the launch intent, and only
	 * the matching ACTION_VIEW case can add the payment extra.
	 */
	private void handleIntent(Intent intent) {
		String packageName = this.getPackageName();
		Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent.getData() != null) {
			// Any scheme containing "ralbetec" counts as a match. A URI without a scheme makes
			// getScheme return null, which throws here.
			if (intent.getData().getScheme().contains("ralbetec")) {
				if (Intent.ACTION_VIEW.equals(intent.getAction())) {
					Uri uri = intent.getData();
					String paymentID = uri.getQueryParameter("pid");
					String source = uri.getQueryParameter("source");
					String r = uri.getQueryParameter("r");
					String h = uri.getQueryParameter("h");
					Log.e("RalbetecURIHandler", "pid:" + paymentID + "," + "source:" + source + "," + "r:" + r + "," + "h:" + h);
					if (paymentID != null && r != null && h != null) {
						launchIntent.putExtra("p", paymentID);
					}
				}
				startActivity(launchIntent);
				return;
			} else {
				startActivity(launchIntent);
				return;
			}
		}
	}

	/**
	 * Reads the API key from the application's meta-data. If the package name is not found, the
	 * method returns the initial value of ret.
	 */
	private String getApiKeyFromManifest() {
		String ret = "";
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			ret = bundle.getString("com.ralbetec.apiKey");
		} catch (PackageManager.NameNotFoundException e1) {
		}
		return ret;
	}
}
