/*
 * Handles the server's reply to a BaoKim card payment request on behalf of its
 * BaoKimPaymentFragment. It logs the JSON and closes the fragment's progress dialog. On success it
 * stores the transaction id parsed from the reply and asks the fragment to check that transaction.
 * On failure it shows the server's message and, when a tracker id is set, sends a tracking event.
 * A JSON parse error shows a generic toast only while the host activity is still alive.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class CardPaymentResultListener implements Response.Listener
{
	/**
	 * Owning fragment: the listener writes its transactionId and uses its logger, progress dialog,
	 * tracker, context and resources.
	 */
	final BaoKimPaymentFragment outer;

	CardPaymentResultListener(BaoKimPaymentFragment smspackages)
	{
		outer = smspackages;
	}

	/**
	 * Runs the same steps as onResponse on a reply that is already typed as a JSONObject.
	 */
	private void handleCardPaymentResult(JSONObject res)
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
            	String[] arrData = ResponseParser.parsePaymentData(res, "BAOKIM");
            	outer.transactionId = arrData[0];
                outer.checkTransaction(outer.transactionId);
            } else
            {
                String msg = res.getString("message");
                MessageHelper.showMessage(outer.context, msg);
                if (!TextUtils.isEmpty(outer.trackerId))
                    outer.tracker.sendEvent(outer.trackerId, (new StringBuilder("Make card payment error ")).append(msg).toString());
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            if(outer.getActivity() != null && !outer.getActivity().isFinishing())
            	Toast.makeText(outer.context, outer.resourceHelper.getString("com_ralbetec_error_occur"), Toast.LENGTH_LONG).show();
        }
    }

	@Override
	public void onResponse(Object response)
	{
		// The request must deliver a JSONObject; any other type fails this cast.
		final JSONObject res = (JSONObject) response;
		outer.logger.log(outer.tag, res.toString());
        // The dialog is dismissed before parsing, so it closes for error and malformed replies
        // too.
        if (outer.progressDialog != null && outer.progressDialog.isShowing())
            outer.progressDialog.dismiss();
        try
        {
            // getBoolean and getInt throw JSONException when the key is missing or has the wrong
            // type, which sends control to the catch block.
            boolean status = res.getBoolean("status");
            int errorCode = res.getInt("error_code");
            // Both conditions are needed: status true with error_code 5 goes to the error branch.
            if (status && errorCode == 0)
            {
            	String[] arrData = ResponseParser.parsePaymentData(res, "BAOKIM");
            	// Index 0 of the parsed BaoKim data is the transaction id; it is stored on the
            	// fragment before checkTransaction runs.
            	outer.transactionId = arrData[0];
                outer.checkTransaction(outer.transactionId);
            } else
            {
                String msg = res.getString("message");
                MessageHelper.showMessage(outer.context, msg);
                if (!TextUtils.isEmpty(outer.trackerId))
                    outer.tracker.sendEvent(outer.trackerId, (new StringBuilder("Make card payment error ")).append(msg).toString());
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // The toast is skipped when the host activity is gone or finishing.
            if(outer.getActivity() != null && !outer.getActivity().isFinishing())
            	Toast.makeText(outer.context, outer.resourceHelper.getString("com_ralbetec_error_occur"), Toast.LENGTH_LONG).show();
        }
	}
}
