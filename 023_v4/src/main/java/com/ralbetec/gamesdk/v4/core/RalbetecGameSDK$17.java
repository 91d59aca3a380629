package com.ralbetec.gamesdk.v4.core;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/** Xử lý tracking thất bại.
 * Ở đây đọc config cho thanh toán đã lưu từ file.
 */
final class RalbetecGameSDK$17 implements Response.ErrorListener {

    final RalbetecGameSDK sdk;
	RalbetecGameSDK$17(final RalbetecGameSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onErrorResponse(final VolleyError error) {
		//Tracking thất bại.
		sdk.inited = false;sdk.paymentInProgress = false;
		if (RalbetecGameSDK.loadingDialog != null && RalbetecGameSDK.loadingDialog.isShowing() && sdk.isActivityRunning()) {
			RalbetecGameSDK.loadingDialog.dismiss();
		}
		// Falls back to the config url cached by a past successful init; when it is empty the user
		// sees an error, but the fallback below still runs.
		sdk.configUrl = sdk.preferences.getConfigUrl();
		if (TextUtils.isEmpty(sdk.configUrl)) {
			Toast.makeText(sdk.context, sdk.stringDatabase.getString("com_ralbetec_error_occur"), Toast.LENGTH_LONG).show();
			Log.e("RalbetecGameSDK", "RalbetecGameSDK:Config URL is empty in trackerror case.");
		}
		//Case for tracking faild, we load config payment from file.
		try {
			String trackData = AppUtils.readFile(sdk.context.getPackageName(), "track.sdk");
			// With no cached track data, a fixed list of payment methods plus country "vn" and an
			// empty ga_id are saved.
			if (TextUtils.isEmpty(trackData)) {
				//No cache.
				sdk.preferences.saveCountryCode("vn");
				sdk.preferences.saveGaId("");
				//Lưu danh sách phương thức thanh toán cố định khi không có cache.
				final String fakePaymentMethod = "[\"PAYMENT_SMS\",\"PAYMENT_CARD\",\"PAYMENT_PAYPAL\",\"PAYMENT_EWALLET\",\"PAYMENT_UNIPIN\",\"PAYMENT_INTERNET_BANKING\",\"PAYMENT_APPLE\",\"PAYMENT_GOOGLE_PLAY\"]";
				sdk.preferences.savePaymentMethods(fakePaymentMethod);
				Log.e("tError", "Fix allowed method for testing");
			} else {
				// The cached data must have the server's init shape ("data" containing
				// payment_method, location.countrycode and ga_id); any mismatch is caught below
				// and nothing further is saved.
				final JSONObject jsonObj = new JSONObject(trackData);
				final JSONObject data = jsonObj.getJSONObject("data");
				//Đọc lại phương thức thanh toán, quốc gia và ga_id từ dữ liệu đã lưu.
				final JSONArray pMethods = data.getJSONArray("payment_method");
				final JSONObject dataLocation = data.getJSONObject("location");
				final String countryCode = dataLocation.getString("countrycode");
				final String gaId = data.getString("ga_id");
				sdk.preferences.saveCountryCode(countryCode);
				sdk.preferences.saveGaId(gaId);
				sdk.preferences.savePaymentMethods(pMethods.toString());
				if (!TextUtils.isEmpty(gaId)) {
					sdk.apiClient.trackEvent(gaId, "Start Game " + AppUtils.getAppName(sdk.context));
				}
			}
		} catch (final Exception oe) {
			oe.printStackTrace();
		}
		error.printStackTrace();
	}
}
