/*
 * Handles the server-maintenance check response for a PaymentDialog. It logs the raw response,
 * then acts only while the dialog's toast view exists and its activity is not finishing. A
 * response with status true, error_code 0 and data.enabled 1 makes it show data.message in the
 * toast view and schedule hideNoticeTask for 15000 ms later. Any other response, or a
 * JSONException, leaves the view untouched.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.view.View;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class MaintenanceCheckListener implements Response.Listener<JSONObject> {

	final PaymentDialog paymentDialog;
	
	MaintenanceCheckListener(PaymentDialog paymentDialog){
		this.paymentDialog = paymentDialog;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		paymentDialog.eventTracker.logInfo("checkServerMaintainSuccess", "checkServerMaintainSuccess" + 
				((response != null)?response.toString():" got NULL"));
		if ((paymentDialog.toastView != null) && (paymentDialog.getActivity() != null && !paymentDialog.getActivity().isFinishing())){
			if (response == null)
				return;
			try{
				boolean status = response.getBoolean("status");
				int errorCode = response.getInt("error_code");
				if (status && errorCode == 0){
					JSONObject data = response.getJSONObject("data");
					if (data.getInt("enabled") == 1){
						paymentDialog.toastView.setVisibility(View.VISIBLE);
						paymentDialog.toastView.setText(data.getString("message"));
						// Pending posts are removed first, so a repeated notice restarts the
						// 15-second timer instead of an earlier post firing sooner.
						paymentDialog.handler.removeCallbacks(paymentDialog.hideNoticeTask);
						paymentDialog.handler.postDelayed(paymentDialog.hideNoticeTask, 15000);
					}else{
						return;
					}
				}else{
					return;
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

}
