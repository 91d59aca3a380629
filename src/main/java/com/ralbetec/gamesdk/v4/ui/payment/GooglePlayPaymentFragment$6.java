package com.ralbetec.gamesdk.v4.ui.payment;

import com.android.volley.VolleyError;

/**
 * Network or HTTP failure of the confirmation request; unlike the response listener, it shows the
 * generic error but never notifies the payment callback.
 */
final class GooglePlayPaymentFragment$6 implements com.android.volley.Response.ErrorListener {
       final GooglePlayPaymentFragment fragment;
        
        GooglePlayPaymentFragment$6(GooglePlayPaymentFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public final void onErrorResponse(VolleyError error) {
            if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            fragment.showErrorDialog(fragment.stringResources.getString("com_ralbetec_error_occur"), false);
            error.printStackTrace();
        }
    }
