/*
 * Handles a failed config fetch by falling back to a saved "config.sdk" file read from the app's
 * package. If the file has content, it is parsed and routed the same way as a live response: one
 * package with one method is dispatched directly, and any other package count loads the method
 * list. With no saved content, a default config carrying three login methods is built instead.
 * Parse failures are caught and only printed, so on that path the loading dialog is left showing.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.text.TextUtils;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.model.PackageInfo2;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class PaymentDialog$3 implements Response.ErrorListener {
	final PaymentDialog dialog;

	PaymentDialog$3(PaymentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onErrorResponse(VolleyError paramVolleyError) {
		// The spinner is hidden first, outside the try, so it goes away even if reading or parsing
		// the file throws.
		this.dialog.loadingImage.setVisibility(View.GONE);
		this.dialog.loadingImage.clearAnimation();
		this.dialog.logger.e("PaymentDialog", "getCf error");
		try {
			String content = SdkUtils.readPackageFile(this.dialog.context.getPackageName(),
					"config.sdk");
			if ((!TextUtils.isEmpty(content)) && (content != null)) {
				JSONObject localJSONObject = new JSONObject(content);
				this.dialog.gameConfig = SdkResponseParser
						.parseGameConfig(localJSONObject);
				this.dialog.gameConfig.setNoticeUrl(this.dialog.noticeUrl);
				// Packages are set on the dialog only; the SDK-wide package list and the session
				// config cache are not touched on this path.
				this.dialog.paymentPackages = this.dialog.gameConfig.getPaymentPackages();
				if (this.dialog.paymentPackages.size() == 1) {
					// A single package with no methods or several methods leads to neither a
					// dispatch nor a method list.
					if ((((PackageInfo2) this.dialog.paymentPackages.get(0)).paymentMethods != null)
							&& (((PackageInfo2) this.dialog.paymentPackages.get(0)).paymentMethods
									.size() == 1)) {
						String method = ((PackageInfo2) this.dialog.paymentPackages
								.get(0)).paymentMethods.get(0).code;
						this.dialog.dispatchPaymentMethod(method);
					}
				} else {
					this.dialog.loadPaymentMethods();
				}
				if ((RalbetecGameSDK.loadingDialog != null)
						&& (RalbetecGameSDK.loadingDialog.isShowing())) {
					RalbetecGameSDK.loadingDialog.dismiss();
				}
			} else {
				// Without a saved config, only login methods are set; paymentPackages keeps its
				// earlier value and the loading dialog is dismissed on this path.
				this.dialog.gameConfig = new RalbetecGameSDKConfig();
				List localList = new ArrayList();
				localList.add("LOGIN_RALBETEC");
				localList.add("LOGIN_FAST");
				localList.add("LOGIN_SOCIAL");
				this.dialog.gameConfig.setLoginMethods(localList);
				if ((RalbetecGameSDK.loadingDialog != null)
						&& (RalbetecGameSDK.loadingDialog.isShowing())) {
					RalbetecGameSDK.loadingDialog.dismiss();
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// The network error is printed after the fallback, whether or not the fallback succeeded.
		paramVolleyError.printStackTrace();
	}
}
