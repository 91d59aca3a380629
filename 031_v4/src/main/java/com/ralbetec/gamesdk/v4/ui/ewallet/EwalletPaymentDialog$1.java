/*
 * Turns the server's JSON reply to an e-wallet payment into a callback on the SDK's payment
 * listener and a message for the user, working through fields of the enclosing dialog. It closes
 * the progress indicator first. It takes the success path only when "status" is true and
 * "error_code" is 0; any other pair goes to the error path with the server's "message".
 */
package com.ralbetec.gamesdk.v4.ui.ewallet;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.AlertUtils;
import com.ralbetec.gamesdk.v4.commons.JsonUtils;
import com.ralbetec.gamesdk.v4.commons.Messages;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// Handles the server's reply to an e-wallet payment request.
final class EwalletPaymentDialog$1 implements Response.Listener {
    /**
     * The dialog whose progress indicator, tracker, session, resources and context this callback
     * reads.
     */
    final EwalletPaymentDialog dialog;

    EwalletPaymentDialog$1(EwalletPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        Log.d(EwalletPaymentDialog.TAG, jSONObject.toString());
        // Dismissed before any parsing, so the indicator also closes when a missing field throws a
        // JSONException.
        this.dialog.progressDialog.dismiss();
        try {
            boolean z = jSONObject.getBoolean("status");
            int i = jSONObject.getInt("error_code");
            // Both checks must pass; for example, status true with error_code 5 is handled as an
            // error.
            if (z && i == 0) {
                if (!TextUtils.isEmpty(this.dialog.paymentId)) {
                    this.dialog.tracker.track(this.dialog.paymentId, "Make ewallet payment success");
                }
                RalbetecPaymentResult parsePaymentResult = JsonUtils.parsePaymentResult(jSONObject);
                if (RalbetecGameSDK.getInstance().paymentListener != null) {
                    RalbetecGameSDK.getInstance().paymentListener.onPaymentSuccess(parsePaymentResult, this.dialog.session.getPaymentData());
                    // Cleared only when a listener was present to receive the success.
                    Messages.pid = "";
                }
                // Fills the success text with the parsed amount and transaction id, then returns
                // so the error path is skipped.
                EwalletPaymentDialog.showResultMessage(this.dialog, this.dialog.resources.getString("com_ralbetec_congrats") + "\n" + String.format(this.dialog.resources.getString("com_ralbetec_pay_success"), String.valueOf(parsePaymentResult.amount), parsePaymentResult.transactionId));
                return;
            }
            String string = jSONObject.getString("message");
            Log.e("SDK", "payment error:" + string);
            if (!TextUtils.isEmpty(this.dialog.paymentId)) {
                this.dialog.tracker.track(this.dialog.paymentId, "Make ewallet payment error " + string);
            }
            if (RalbetecGameSDK.getInstance().paymentListener != null) {
                RalbetecGameSDK.getInstance().paymentListener.onPaymentError(string);
            }
            AlertUtils.showMessage(this.dialog.context, string);
        } catch (JSONException e) {
            e.printStackTrace();
            if (RalbetecGameSDK.getInstance().paymentListener != null) {
                RalbetecGameSDK.getInstance().paymentListener.onPaymentError("JSON Exception:" + e.getMessage());
            }
        }
    }
}
