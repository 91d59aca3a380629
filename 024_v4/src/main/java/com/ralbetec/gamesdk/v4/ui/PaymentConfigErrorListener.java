/*
 * Handles a failed payment-config request by falling back to the config stored in config.sdk,
 * which the success listener writes for accepted responses. A cached config is parsed into the
 * dialog's paymentConfig and package list. Then a lone payment option is opened directly, or the
 * method list is shown. Without a cached file, it installs a default RalbetecGameSDKConfig that
 * carries three login types. Both paths dismiss the shared SDK loading dialog. A parse exception
 * is printed and skips whatever steps remain.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.text.TextUtils;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.ResponseParser;
import com.ralbetec.gamesdk.v4.commons.ViewUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

final class PaymentConfigErrorListener implements Response.ErrorListener {

	final PaymentDialog paymentDialog;
	
	PaymentConfigErrorListener(PaymentDialog paymentDialog){
		this.paymentDialog = paymentDialog;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// The loading icon stops only when the payment method count is not exactly one, and a null
		// list also counts as not one. With exactly one method, it keeps spinning.
		if (paymentDialog.paymentMethods == null || paymentDialog.paymentMethods.size() != 1){
			paymentDialog.loadingIcon.setVisibility(View.GONE);
			paymentDialog.loadingIcon.clearAnimation();
		}
		paymentDialog.eventTracker.logError("PaymentDialog", "getCf error");
		try{
			String configData = null;
			if((!TextUtils.isEmpty(configData = ViewUtils.readFile(paymentDialog.context.getPackageName(), "config.sdk"))) && (configData != null)){
			JSONObject configJson = new JSONObject(configData);
			paymentDialog.paymentConfig = ResponseParser.parseConfig(configJson);
			paymentDialog.paymentConfig.setNoticeUrl(paymentDialog.noticeUrl);
			paymentDialog.packageInfoList = paymentDialog.paymentConfig.getPackageList();
			// Only one package holding exactly one option opens that option by code. A single
			// package with zero or several options falls through, so neither a method nor the list
			// is shown.
			if (paymentDialog.packageInfoList != null && paymentDialog.packageInfoList.size() == 1){
				String code;
				if (paymentDialog.packageInfoList.get(0).paymentOptions != null
						&& paymentDialog.packageInfoList.get(0).paymentOptions.size() == 1){
					code = paymentDialog.packageInfoList.get(0).paymentOptions.get(0).code;
					paymentDialog.openPaymentMethod(code);
				}
			}else if (paymentDialog.packageInfoList != null){
				paymentDialog.showPaymentMethods();
			}
			// The loading dialog is dismissed on both the cached-config and default-config
			// paths.
			if (RalbetecGameSDK.loadingDialog != null
					&& RalbetecGameSDK.loadingDialog.isShowing())
				RalbetecGameSDK.loadingDialog.dismiss();
			}else{
				// A default config is used when config.sdk is missing or empty. It sets only the
				// login types, LOGIN_RALBETEC, LOGIN_FAST and LOGIN_SOCIAL.
				paymentDialog.paymentConfig = new RalbetecGameSDKConfig();
				ArrayList<String> types = new ArrayList<String>();
				types.add("LOGIN_RALBETEC");
				types.add("LOGIN_FAST");
				types.add("LOGIN_SOCIAL");
				paymentDialog.paymentConfig.setLoginTypes(types);
				if (RalbetecGameSDK.loadingDialog != null
						&& RalbetecGameSDK.loadingDialog.isShowing())
					RalbetecGameSDK.loadingDialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		error.printStackTrace();
	}
}
