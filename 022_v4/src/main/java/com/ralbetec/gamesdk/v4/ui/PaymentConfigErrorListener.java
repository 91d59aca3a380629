/*
 * Recovers when the payment-config request fails. It stops the PaymentDialog's loading animation
 * and rebuilds sdkConfig from the cached config.sdk file, or from a default config with three
 * login methods when no cache is found. With a cache, it re-derives packagePayments and either
 * jumps straight to the single available payment method or shows the package list.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.CardUtils;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

final class PaymentConfigErrorListener implements Response.ErrorListener {
    final PaymentDialog paymentDialog;

    PaymentConfigErrorListener(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // 8 is View.GONE.
        paymentDialog.loadingView.setVisibility(8);
        paymentDialog.loadingView.clearAnimation();
        paymentDialog.logger.error("PaymentDialog", "getCf error");
        try {
            // fall back to the cached config, or to the default login methods when nothing is cached
            String cacheSdkConfig = SdkUtils.readFile(paymentDialog.context.getPackageName(), "config.sdk");
            // TextUtils.isEmpty treats null as empty, so a null result and an empty string both
            // take the default path.
            if (TextUtils.isEmpty(cacheSdkConfig) || cacheSdkConfig == null) {
                paymentDialog.sdkConfig = new RalbetecGameSDKConfig();
                ArrayList<String> listPaymentSupport = new ArrayList<>();
                // These defaults set only the login methods, so packagePayments stays unchanged on
                // this path; the loading dialog still closes.
                listPaymentSupport.add("LOGIN_RALBETEC");
                listPaymentSupport.add("LOGIN_FAST");
                listPaymentSupport.add("LOGIN_SOCIAL");
                paymentDialog.sdkConfig.setLoginMethods(listPaymentSupport);
                if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()) {
                    RalbetecGameSDK.progressDialog.dismiss();
                }
            } else {
                JSONObject responseJSON = new JSONObject(cacheSdkConfig);
                paymentDialog.sdkConfig = CardUtils.parseConfig(responseJSON);
                paymentDialog.sdkConfig.setPaymentPackage(paymentDialog.paymentPackage);
                paymentDialog.packagePayments = paymentDialog.sdkConfig.getPackagePayments();
                // One package with exactly one method selects that method directly. One package
                // with zero or several methods shows nothing further here. Any other count,
                // including zero packages, shows the package list.
                if (paymentDialog.packagePayments.size() == 1) {
                    if (paymentDialog.packagePayments.get(0).methods != null && paymentDialog.packagePayments.get(0).methods.size() == 1) {
                        String saveMethod = paymentDialog.packagePayments.get(0).methods.get(0).type;
                        paymentDialog.selectPaymentMethod(saveMethod);
                    }
                } else {
                    paymentDialog.showPaymentPackages();
                }
                if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()) {
                    RalbetecGameSDK.progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            // Any failure in the block, such as an unparsable cache or a null packagePayments,
            // skips the progress-dialog dismissal that ends each branch.
            e.printStackTrace();
        }
        error.printStackTrace();
    }
}
