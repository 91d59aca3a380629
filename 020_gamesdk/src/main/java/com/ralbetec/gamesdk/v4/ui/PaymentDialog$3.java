/*
 * Error listener for the payment config request that falls back to the config.sdk copy written by
 * an earlier success. With a cached copy, it parses it into the dialog's config and then either
 * opens a payment fragment straight away or builds the payment methods list. Without one, it
 * installs a default config holding three login methods. The spinner follows the same rule as the
 * success path, and the SDK loading dialog is dismissed in both branches.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.ConfigParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.model.PaymentPackage;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

final class PaymentDialog$3 implements Response.ErrorListener {
    final PaymentDialog paymentDialog;

    PaymentDialog$3(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Same rule as the success listener: the spinner stays only when the back stack exists and
        // has exactly one entry.
        if ((this.paymentDialog.backStack == null) || (this.paymentDialog.backStack.size() != 1)) {
            this.paymentDialog.loadingIcon.setVisibility(8);
            this.paymentDialog.loadingIcon.clearAnimation();
        }
        this.paymentDialog.logger.error("PaymentDialog", "getCf error");
        try {
            // Fall back to the config saved on disk
            String cachedConfig = SdkUtils.readFromFile(this.paymentDialog.hostActivity.getPackageName(), "config.sdk");
            // An empty or missing file takes the default-config branch below.
            if ((!TextUtils.isEmpty(cachedConfig)) && (cachedConfig != null)) {
                JSONObject json = new JSONObject(cachedConfig);
                this.paymentDialog.config = ConfigParser.parse(json);
                this.paymentDialog.config.setNoticeUrl(this.paymentDialog.noticeUrl);
                this.paymentDialog.methods = this.paymentDialog.config.getPaymentPackages();
                // Routing example: one package with one item opens that item's payment fragment
                // directly by its id; two or more packages build the methods list; one package
                // whose items are null or not exactly one gets neither.
                if ((this.paymentDialog.methods != null) && (this.paymentDialog.methods.size() == 1)) {
                    if ((((PaymentPackage) this.paymentDialog.methods.get(0)).items != null) && (((PaymentPackage) this.paymentDialog.methods.get(0)).items.size() == 1)) {
                        String packageId = ((PaymentPackage) this.paymentDialog.methods.get(0)).items.get(0).id;
                        this.paymentDialog.addPaymentFragment(packageId);
                    }
                } else if (this.paymentDialog.methods != null) {
                    this.paymentDialog.loadPaymentMethods();
                }
                if ((RalbetecGameSDK.loadingDialog != null) && (RalbetecGameSDK.loadingDialog.isShowing())) {
                    RalbetecGameSDK.loadingDialog.dismiss();
                }
            } else {
                // With no cached config, only the login methods are set; no payment methods are
                // loaded, and the loading dialog closes.
                this.paymentDialog.config = new RalbetecGameSDKConfig();
                ArrayList loginMethods = new ArrayList<>();
                loginMethods.add("LOGIN_RALBETEC");
                loginMethods.add("LOGIN_FAST");
                loginMethods.add("LOGIN_SOCIAL");
                this.paymentDialog.config.setLoginMethods(loginMethods);
                if ((RalbetecGameSDK.loadingDialog != null) && (RalbetecGameSDK.loadingDialog.isShowing())) {
                    RalbetecGameSDK.loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The network error is printed in every case, after the fallback has run.
        error.printStackTrace();
    }
}
