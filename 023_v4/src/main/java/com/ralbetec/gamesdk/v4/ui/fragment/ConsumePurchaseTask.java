/*
 * Consumes an in-app purchase on a background thread through GooglePaymentFragment's billing
 * service, after converting the token with AppUtils.toPurchaseToken.
 */
package com.ralbetec.gamesdk.v4.ui.fragment;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.ralbetec.gamesdk.v4.commons.AppUtils;

final class ConsumePurchaseTask extends AsyncTask<Void, Void, Integer> {
	private final String token;
	final GooglePaymentFragment fragment;

	ConsumePurchaseTask(GooglePaymentFragment fragment, String token) {
		this.fragment = fragment;
		this.token = token;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(Integer result) {
		super.onPostExecute(result);
	}

	/**
	 * Returns the service's response code; if the remote call throws RemoteException, the initial
	 * 0 is returned instead.
	 */
	private Integer consumePurchase() {
		int response = 0;
		try {
			response = this.fragment.billingService.consumePurchase(3, this.fragment.activity.getPackageName(),
					AppUtils.toPurchaseToken(token));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected final Integer doInBackground(Void... params) {
		return consumePurchase();
	}
}
