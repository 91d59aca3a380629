package com.ralbetec.gamesdk.v4.ui.payment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GooglePlayPaymentFragment$5 implements Response.ErrorListener
{
	final GooglePlayPaymentFragment fragment;

	GooglePlayPaymentFragment$5(GooglePlayPaymentFragment fragment)
	{
		this.fragment =fragment;
	}

	/**
	 * Network failures show only the generic error; the payment callback is not notified here,
	 * unlike the JSON error paths.
	 */
	public void onErrorResponse(VolleyError error)
	{
		if ((fragment.loadingDialog != null) && (fragment.loadingDialog.isShowing()))
		{
			fragment.loadingDialog.dismiss();
		}
		fragment.showErrorDialog(fragment.stringResources.getString("com_ralbetec_error_occur"), false);
		error.printStackTrace();
	}
}
