package com.ralbetec.gamesdk.v4.ui.payment;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.Messages;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class GooglePlayPaymentFragment$3 implements Response.Listener<JSONObject> {
	final GooglePlayPaymentFragment fragment;

	GooglePlayPaymentFragment$3(GooglePlayPaymentFragment fragment)
	{
		this.fragment = fragment;
	}

	private void handleResponse(JSONObject response)
	{
		fragment.logger.debug(fragment.logTag, response.toString());
		if ((fragment.loadingDialog != null) && (fragment.loadingDialog.isShowing())){
			fragment.loadingDialog.dismiss();
		}
		try
		{
			boolean status = response.getBoolean("status");
			int errorCode = response.getInt("error_code");
			String message = fragment.stringResources.getString("com_ralbetec_error_occur");
			if (response.has("message"))
				message = response.getString("message");
			// A present but empty "message" falls back to a fixed English text, not the resource
			// string.
			if (TextUtils.isEmpty(message))
				message = "An unexpected error occurs, please try again.";

			// Success needs both a true "status" and an "error_code" of 0; anything else goes to
			// the failure branch.
			if ((status) && (errorCode == 0))
			{
				if (!TextUtils.isEmpty(fragment.trackingId))
					fragment.apiClient.sendAnalyticsEvent(fragment.trackingId, "Confirm google payment success");

				// A confirmed request can still carry a failed transaction, checked separately
				// under "transaction".
				if (response.getJSONObject("transaction").getBoolean("status"))
				{
					// confirmed: the purchase is consumed, so it can be bought again
					new GooglePlayPaymentFragment$2(fragment, fragment.purchaseData).execute();
					RalbetecPaymentResult paymentResult = SdkResponseParser.parsePaymentResult(response);

					if (RalbetecGameSDK.getInstance().sdkCallback != null)
					{
						RalbetecGameSDK.getInstance().sdkCallback.onPaymentSuccess(paymentResult, fragment.target);
						// Messages.pid is cleared only when a success callback exists to receive
						// the result.
						Messages.pid = "";
					}
					// The format string takes the amount and the transaction id, in that order.
					String paymentMessage = String.format(fragment.stringResources.getString("com_ralbetec_pay_success"), new Object[] { String.valueOf(paymentResult.amount), paymentResult.transactionId });
					
					fragment.showErrorDialog(new StringBuilder(String.valueOf(fragment.stringResources.getString("com_ralbetec_congrats"))).append("<br>").append(paymentMessage).toString(), true);
				}
				else
				{
					fragment.showErrorDialog(message, false);
					if (RalbetecGameSDK.getInstance().sdkCallback != null)
					{
						RalbetecGameSDK.getInstance().sdkCallback.onPaymentError("Payment Error.Transaction status : false");
					}
				}
			}
			else
			{
				fragment.showErrorDialog(message, false);
				if (!TextUtils.isEmpty(fragment.trackingId))
				{
					fragment.apiClient.sendAnalyticsEvent(fragment.trackingId, new StringBuilder("Confirm google payment fail ").append(message).toString());
				}

				// Without a registered callback the error is only shown and logged, not reported.
				if (RalbetecGameSDK.getInstance().sdkCallback == null)
					return;

				RalbetecGameSDK.getInstance().sdkCallback.onPaymentError(message);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			fragment.showErrorDialog(fragment.stringResources.getString("com_ralbetec_error_occur"), false);
		}
	}

	public void onResponse(JSONObject response)
	{
		handleResponse(response);
	}
}
