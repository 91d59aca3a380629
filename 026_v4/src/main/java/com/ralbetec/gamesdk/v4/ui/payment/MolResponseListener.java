/*
 * Handles the server's reply to a MOL payment request on behalf of its MolPaymentFragment. After
 * closing the progress dialog, it treats a null reply as an error and shows a toast. Otherwise it
 * logs the JSON and, when status is true and error_code is 0, parses the MOL data, stores the
 * transaction id on the fragment, opens the returned URL in an external viewer and then starts
 * checking the transaction. A failed reply shows the server message and sends a tracking event if
 * a tracker id is set; JSON errors are only printed.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class MolResponseListener implements Response.Listener
{
	/**
	 * Owning fragment: holds the transactionId written here, plus the dialog, logger, tracker and
	 * resources used here.
	 */
	final MolPaymentFragment outer;

	MolResponseListener(MolPaymentFragment smspackages)
	{
		outer = smspackages;
	}

	/**
	 * Runs the same steps as onResponse on a reply that is already typed as a JSONObject.
	 */
	private void handleMolResponse(JSONObject res)
    {
        if (outer.progressDialog != null && outer.progressDialog.isShowing())
            outer.progressDialog.dismiss();
        if (res == null)
        {
            Toast.makeText(outer.context, (new StringBuilder(String.valueOf(outer.resourceHelper.getString("com_ralbetec_error_occur")))).toString(), Toast.LENGTH_SHORT).show();
        } else
        {
            try
            {
                outer.logger.log(outer.tag, res.toString());
                
                boolean status = res.getBoolean("status");
                int errorCode = res.getInt("error_code");
                if (status && errorCode == 0)
                {
                	String[] arrData = ResponseParser.parsePaymentData(res, "MOL");
                	if(arrData == null) {
                		Toast.makeText(outer.context, (new StringBuilder(String.valueOf(outer.resourceHelper.getString("com_ralbetec_error_occur")))).toString(), Toast.LENGTH_SHORT).show();
                	} else {
                		outer.transactionId = arrData[0];
                        String checkUrl = arrData[1];
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(checkUrl));
                        outer.startActivity(i);
                        outer.checkTransaction(outer.transactionId);
                	}
                }
                else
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
            }
        }
    }

	@Override
	public void onResponse(Object response)
	{
		// A null response passes this cast and is handled by the null check below.
		final JSONObject res = (JSONObject) response;
		if (outer.progressDialog != null && outer.progressDialog.isShowing())
            outer.progressDialog.dismiss();
        // The reply is logged only after this check, because calling res.toString() on null would
        // throw.
        if (res == null)
        {
            Toast.makeText(outer.context, (new StringBuilder(String.valueOf(outer.resourceHelper.getString("com_ralbetec_error_occur")))).toString(), Toast.LENGTH_SHORT).show();
        } else
        {
            try
            {
                outer.logger.log(outer.tag, res.toString());
                
                boolean status = res.getBoolean("status");
                int errorCode = res.getInt("error_code");
                if (status && errorCode == 0)
                {
                	String[] arrData = ResponseParser.parsePaymentData(res, "MOL");
                	// The parser may return null; then a generic toast is shown, no id is stored
                	// and no viewer is opened.
                	if(arrData == null) {
                		Toast.makeText(outer.context, (new StringBuilder(String.valueOf(outer.resourceHelper.getString("com_ralbetec_error_occur")))).toString(), Toast.LENGTH_SHORT).show();
                	} else {
                		outer.transactionId = arrData[0];
                        // Index 1 of the MOL data is used as the URL to open, and index 0 as the
                        // transaction id.
                        String checkUrl = arrData[1];
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(checkUrl));
                        // startActivity returns without waiting for the viewer, so
                        // checkTransaction begins while the page is open.
                        outer.startActivity(i);
                        outer.checkTransaction(outer.transactionId);
                	}
                }
                else
                {
                    // A reply without message throws JSONException here, so no message is shown
                    // and no event is sent.
                    String msg = res.getString("message");
                    MessageHelper.showMessage(outer.context, msg);
                    if (!TextUtils.isEmpty(outer.trackerId))
                        outer.tracker.sendEvent(outer.trackerId, (new StringBuilder("Make card payment error ")).append(msg).toString());
                }
            }
            catch (JSONException e)
            {
                // Parse errors are only printed; no toast is shown to the user.
                e.printStackTrace();
            }
        }
	}
}
