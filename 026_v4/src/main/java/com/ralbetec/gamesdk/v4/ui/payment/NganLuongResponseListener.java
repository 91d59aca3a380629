/*
 * Handles the server's reply to a NganLuong payment request. It logs the reply and closes the
 * fragment's progress dialog. When status is true and error_code is 0, it passes the hash and data
 * parsed from the reply to the fragment's openPaymentPage. Otherwise it shows the server's message
 * and may send a tracking event; JSON errors are only printed.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class NganLuongResponseListener implements Response.Listener {

	final NganLuongPaymentFragment outer;

	NganLuongResponseListener(NganLuongPaymentFragment smspackages) {
		outer = smspackages;
	}

	/**
	 * Runs the same steps as onResponse on a reply that is already typed as a JSONObject.
	 */
	private void handleNganLuongResponse(JSONObject res)
	{
		outer.logger.log(outer.tag, res.toString());
		if (outer.progressDialog != null && outer.progressDialog.isShowing())
			outer.progressDialog.dismiss();
		try
		{
			boolean status = res.getBoolean("status");
			int errorCode = res.getInt("error_code");
			if (status && errorCode == 0)
			{
				String[] arrData = ResponseParser.parsePaymentData(res, "NGANLUONG");
				String hash = arrData[0];
				String data = arrData[1];
				outer.openPaymentPage(hash, data);
			} else
			{
				String msg = res.getString("message");
				MessageHelper.showMessage(outer.context, msg);
				if (!TextUtils.isEmpty(outer.trackerId))
					outer.tracker.sendEvent(outer.trackerId, (new StringBuilder("Make card payment error ")).append(msg).toString());
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object response) {
		// The request must deliver a JSONObject; logging follows directly, with no null check.
		final JSONObject res = (JSONObject) response;
		outer.logger.log(outer.tag, res.toString());
		if (outer.progressDialog != null && outer.progressDialog.isShowing())
			outer.progressDialog.dismiss();
		try
		{
			boolean status = res.getBoolean("status");
			int errorCode = res.getInt("error_code");
			if (status && errorCode == 0)
			{
				// The parsed array must hold two entries: index 0 is passed as the hash and index
				// 1 as the data, in that order.
				String[] arrData = ResponseParser.parsePaymentData(res, "NGANLUONG");
				String hash = arrData[0];
				String data = arrData[1];
				outer.openPaymentPage(hash, data);
			} else
			{
				// Missing message throws JSONException, which is caught below and only printed.
				String msg = res.getString("message");
				MessageHelper.showMessage(outer.context, msg);
				if (!TextUtils.isEmpty(outer.trackerId))
					outer.tracker.sendEvent(outer.trackerId, (new StringBuilder("Make card payment error ")).append(msg).toString());
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
