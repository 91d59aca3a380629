/*
 * Handles a successful config fetch for the payment dialog. The response is cached on the SDK
 * singleton under the current session id and written to "config.sdk", then parsed into the
 * dialog's game config and payment packages. What happens next depends on the package count: one
 * package with exactly one method is dispatched straight away, and any other count goes to the
 * method list. The file is written before the activity check, so it is saved even when no UI
 * update follows.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.PackageInfo2;
import com.ralbetec.gamesdk.volley.Response;

import java.util.HashMap;

import org.json.JSONObject;

final class PaymentDialog$2 implements Response.Listener {
	final PaymentDialog dialog;

	PaymentDialog$2(PaymentDialog dialog) {
		this.dialog = dialog;
	}

	private void handleResponse(JSONObject response) {
		this.dialog.logger.e("PaymentDialog", "get cf success");
		this.dialog.logger.debug("PaymentDialog", response.toString());
		// With no session yet, a new id is made from the current time in milliseconds, and the
		// cache is replaced by a map holding only this response.
		if (RalbetecGameSDK.getInstance().sessionId == null) {
			Log.e("PaymentDialog", "recreate sessionID");
			RalbetecGameSDK.getInstance().sessionId = String.valueOf(System.currentTimeMillis());
			RalbetecGameSDK.getInstance().configCache = new HashMap<>();
			RalbetecGameSDK.getInstance().configCache.put(RalbetecGameSDK.getInstance().sessionId, response.toString());
		} else if ((RalbetecGameSDK.getInstance().configCache == null)
				|| (RalbetecGameSDK.getInstance().configCache.get(RalbetecGameSDK.getInstance().sessionId) == null)) {
			// Reached only when the session's entry is absent: the map is rebuilt with just this
			// entry, dropping any other sessions' entries, while an existing entry for the session
			// is left unchanged.
			RalbetecGameSDK.getInstance().configCache = new HashMap<>();
			RalbetecGameSDK.getInstance().configCache.put(RalbetecGameSDK.getInstance().sessionId, response.toString());
		}
		SdkUtils.writeFile(response.toString(), "config.sdk");
		// Without a live activity none of the steps below run, so the dialog fields stay unset and
		// the loading dialog stays up.
		if ((this.dialog.getActivity() != null) && (!this.dialog.getActivity().isFinishing())) {
			this.dialog.loadingImage.setVisibility(View.GONE);
			this.dialog.loadingImage.clearAnimation();
			this.dialog.configJson = response.toString();
			this.dialog.gameConfig = SdkResponseParser.parseGameConfig(response);
			this.dialog.gameConfig.setNoticeUrl(this.dialog.noticeUrl);
			this.dialog.paymentPackages = this.dialog.gameConfig.getPaymentPackages();
			// The same list object is stored on both the dialog and the SDK singleton.
			RalbetecGameSDK.getInstance().paymentPackages = this.dialog.paymentPackages;
			// a single package with a single method is opened directly
			if (this.dialog.paymentPackages.size() == 1) {
				// If that single package has no methods or several, nothing is dispatched and no
				// method list is loaded.
				if ((((PackageInfo2) this.dialog.paymentPackages.get(0)).paymentMethods != null)
						&& (((PackageInfo2) this.dialog.paymentPackages.get(0)).paymentMethods.size() == 1)) {
					String method = ((PackageInfo2) this.dialog.paymentPackages.get(0)).paymentMethods.get(0).code;
					this.dialog.dispatchPaymentMethod(method);
				}
			} else {
				this.dialog.loadPaymentMethods();
			}
			// The shared loading dialog is dismissed only on this live-activity path.
			if ((RalbetecGameSDK.loadingDialog != null) && (RalbetecGameSDK.loadingDialog.isShowing())) {
				RalbetecGameSDK.loadingDialog.dismiss();
			}
		}
	}

	@Override
	public final void onResponse(Object paramObject) {
		handleResponse((JSONObject) paramObject);
	}
}
