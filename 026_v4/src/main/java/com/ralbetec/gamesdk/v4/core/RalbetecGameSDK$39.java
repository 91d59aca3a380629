/*
 * Background task that runs the owner's fetchSessionValue off the main thread, then, back on the
 * main thread, stores the result in owner.sessionValue.
 */
package com.ralbetec.gamesdk.v4.core;

import android.os.AsyncTask;

final class RalbetecGameSDK$39 extends AsyncTask<Void, Void, String>
{
	final RalbetecGameSDK owner;

	RalbetecGameSDK$39(RalbetecGameSDK paramRalbetecGameSDK)
	{
		this.owner = paramRalbetecGameSDK;
	}

	private String computeValue()
	{
		return this.owner.fetchSessionValue();
	}

	private void storeResult(String paramString)
	{
		this.owner.sessionValue = paramString;
		// A null result still overwrites sessionValue, but the session object keeps whatever value
		// it had before.
		if (this.owner.sessionValue != null)
		{
			this.owner.session.setSessionValue(this.owner.sessionValue);
		}
	}

	protected final String doInBackground(Void[] paramArrayOfVoid)
	{
		return computeValue();
	}

	@Override
	protected final void onPostExecute(String paramString)
	{
		storeResult(paramString);
	}
}
