/*
 * Handles a failed card-payment request for CardPaymentFragment2: it logs the error, closes the
 * fragment's progress dialog, tracks the failure when a tracking key is set, shows the user a
 * localized message, and reports a message to the SDK callback that may be more detailed.
 */
package com.ralbetec.gamesdk.v4.ui.fragment;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class CardPaymentErrorListener implements Response.ErrorListener {
   final CardPaymentFragment2 fragment;

   CardPaymentErrorListener(final CardPaymentFragment2 fragment2) {
      this.fragment = fragment2;
   }

   @Override
   public void onErrorResponse(VolleyError volleyError) {
      this.fragment.logger.logInfo("cardPaymentFail", volleyError.getMessage() + " ");
      if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
         this.fragment.progressDialog.dismiss();
      }

      if (volleyError.getLocalizedMessage() != null && !TextUtils.isEmpty(this.fragment.trackingKey)) {
         this.fragment.tracker.trackAction(this.fragment.trackingKey, "Make card payment error " + volleyError.getLocalizedMessage());
      }
      // Falls back to a built-in English sentence when the language table has no text for this
      // key.
      String localizedError = this.fragment.strings.getString("com_ralbetec_error_occur");
      String errorMessage;
      if(TextUtils.isEmpty(localizedError)) {
         errorMessage = "An unexpected error occurs, please try again.";
      } else {
         errorMessage = localizedError;
      }

      // The user sees only the localized text; the variable is reused below, so the callback may
      // receive a different, more technical message.
      MessageUtils.showMessage(this.fragment.activity, errorMessage);
      // The raw error message wins; only when it is null is the HTTP status appended, e.g. "An
      // unexpected error occurs, please try again.(StatusCode500)".
      if (volleyError.getMessage() != null) {
         errorMessage = volleyError.getMessage();
      } else if (volleyError.networkResponse != null) {
         errorMessage = errorMessage + "(StatusCode" + volleyError.networkResponse.statusCode + ")";
      }

      if (RalbetecGameSDK.getInstance().callback != null) {
         RalbetecGameSDK.getInstance().callback.onPaymentError(errorMessage);
      }

   }
}
