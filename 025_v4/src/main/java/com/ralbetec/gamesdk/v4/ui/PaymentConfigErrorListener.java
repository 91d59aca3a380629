/*
 * Handles a failed payment-config request by falling back to a file named config.sdk, which the
 * success listener also writes. With no file, or an empty one, it builds a default config holding
 * three login options. With a file, it parses the JSON, stores the packages on the payment dialog,
 * and then either starts a single available method directly or shows the package list. Afterwards
 * it dismisses the SDK's progress dialog if it is showing.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.text.TextUtils;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.LoginResultParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.model.PackagePayment;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class PaymentConfigErrorListener implements Response.ErrorListener {

    private final PaymentDialog paymentDialog;

    PaymentConfigErrorListener(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if(paymentDialog.paymentMethods == null || paymentDialog.paymentMethods.size() != 1){
            paymentDialog.loadingView.setVisibility(View.GONE);
            paymentDialog.loadingView.clearAnimation();
        }
        paymentDialog.logger.e("PaymentDialog","getCf error");
        String config = null;
        try {
            // fall back to the cached config, or to the default login options when there is none
            if((config = DisplayUtils.readFile(paymentDialog.appContext.getPackageName(), "config.sdk")) == null|| TextUtils.isEmpty(config)){
                // This default config sets only login options, and the dialog's packagePayments is
                // left unchanged on this path.
                RalbetecGameSDKConfig localConfig = new RalbetecGameSDKConfig();
                List<String> loginOption = new ArrayList<String>();
                loginOption.add("LOGIN_RALBETEC");
                loginOption.add("LOGIN_FAST");
                loginOption.add("LOGIN_SOCIAL");
                localConfig.setLoginOptions(loginOption);
                paymentDialog.config = localConfig;
            }
            else{
                JSONObject response =  new JSONObject(config);
                paymentDialog.config = LoginResultParser.parseConfig(response);
                paymentDialog.config.setGameCurrency(paymentDialog.gameCurrency);
                paymentDialog.packagePayments = paymentDialog.config.getPackagePayments();
                // One package with exactly one method skips the list and starts that method. One
                // package with zero or several methods does neither, so nothing is started or
                // shown. Any other package count shows the list.
                if(paymentDialog.packagePayments.size() == 1 ){
                    if(((PackagePayment) paymentDialog.packagePayments.get(0)).paymentMethods!= null
                            && ((PackagePayment) paymentDialog.packagePayments.get(0)).paymentMethods.size() == 1)
                    {
                        String paymentMethod = ((PackagePayment) paymentDialog.packagePayments.get(0)).paymentMethods.get(0).method;
                        paymentDialog.startPayment(paymentMethod);
                    }
                }
                else{
                    paymentDialog.showPackagePayments();
                }
                if(RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing())
                    RalbetecGameSDK.progressDialog.dismiss();
            }
        } catch (Exception e){
            // Any failure while reading or parsing, including a null package list, is only
            // printed, and the dismiss below still runs.
            e.printStackTrace();
        }
        // Repeating the dismiss after the branch above does no harm, because isShowing is checked
        // first.
        if(RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing())
            RalbetecGameSDK.progressDialog.dismiss();
        error.printStackTrace();
    }
}
