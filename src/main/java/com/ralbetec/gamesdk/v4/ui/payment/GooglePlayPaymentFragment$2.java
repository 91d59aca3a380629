package com.ralbetec.gamesdk.v4.ui.payment;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.ralbetec.gamesdk.commons.Util;

/**
 * Background task that consumes one purchase by its stored token; the Integer result is the
 * billing service's response code.
 */
final class GooglePlayPaymentFragment$2 extends AsyncTask<Void, Void, Integer> {
	private final String purchaseToken;
	final GooglePlayPaymentFragment this$0;

	GooglePlayPaymentFragment$2(GooglePlayPaymentFragment fragment, String purchaseToken)
	{
		super();
		this.this$0 = fragment;
		this.purchaseToken = purchaseToken;
	}

	private Integer consumePurchase()
	{
		int i;
		try
		{
			// 3 is the in-app billing API version
			i = this.this$0.billingService.consumePurchase(3, this.this$0.context.getPackageName(), Util.getPurchaseToken(purchaseToken));
			return i;
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	private void onPostResult(Integer result)
	{
		super.onPostExecute(result);
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	protected final Integer doInBackground(Void[] voids)
	{
		return consumePurchase();
	}
}
