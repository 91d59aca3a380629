/*
 * Handles the reply to a device check that returns the accounts already tied to this device. When
 * "status" is true and "error_code" is 0, the reply is parsed into a list of
 * RalbetecUserLoginResult. An empty list sends the login-method bundle to access$4100's sibling
 * access$3900, and a single account is saved and broadcast as a login success. Several accounts
 * open a selection dialog whose click handler saves and broadcasts the chosen one. Any other
 * status or code also falls back to the login methods, and the selection dialog is kept on the
 * SDK's userSelectionDialog field so the click handler can close it.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.FileStore;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class RalbetecGameSDK$16 implements Response.Listener
{
    final  RalbetecGameSDK sdk;
    
    RalbetecGameSDK$16(final RalbetecGameSDK sdk) {
        this.sdk = sdk;
    }
    
    /**
     * Returns the SDK instance captured by the given listener.
     */
    private static RalbetecGameSDK getOuterSdk(final RalbetecGameSDK$16 listener) {
        return listener.sdk;
    }
    
    /**
     * Takes an already-parsed JSONObject and applies the same device-check branches as onResponse.
     */
    private void handleDeviceCheckResponse(final JSONObject jsonObject) {
        this.sdk.logger.debug(this.sdk.logTag, jsonObject.toString());
        try {
            final boolean status = jsonObject.getBoolean("status");
            final int errorCode = jsonObject.getInt("error_code");
            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(this.sdk.trackingId)) {
                    this.sdk.tracker.trackEvent(this.sdk.trackingId, "check device success");
                }
                final List<RalbetecUserLoginResult> parseLoginResults = JsonParser.parseLoginResults(jsonObject);
                if (parseLoginResults.size() == 0) {
                    final Bundle bundle = new Bundle();
                    bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.sdk.loginConfig.getLoginMethods());
                    RalbetecGameSDK.access$3900(this.sdk, bundle);
                }
                else if (parseLoginResults.size() == 1) {
                    final RalbetecUserLoginResult loginResult = parseLoginResults.get(0);
                    this.sdk.prefs.saveUser(loginResult);
                    FileStore.saveFile(JsonParser.loginResultToJson(loginResult), this.sdk.context.getPackageName(), "session.sdk");
                    final Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("com.ralbetec.gamesdk.user", loginResult);
                    intent.putExtras(bundle);
                    this.sdk.context.sendBroadcast(intent);
                }
                else {
                    this.sdk.userSelectionDialog = AlertDialogManager.showUserSelectionDialog(this.sdk.context, true, parseLoginResults, this.sdk.tracker, new AdapterView.OnItemClickListener() {
                        public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                            final RalbetecUserLoginResult ralbetecUserLoginResult = (RalbetecUserLoginResult)adapterView.getItemAtPosition(position);
                            sdk.prefs.saveUser(ralbetecUserLoginResult);
                            FileStore.saveFile(JsonParser.loginResultToJson(ralbetecUserLoginResult), sdk.context.getPackageName(), "session.sdk");
                            final Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                            final Bundle extras = new Bundle();
                            extras.putString("pkgn", sdk.context.getPackageName());
                            intent.putExtras(extras);
                            sdk.context.sendBroadcast(intent);
                            sdk.userSelectionDialog.dismiss();
                        }
                    });
                }
            }
            else {
                final Bundle bundle = new Bundle();
                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.sdk.loginConfig.getLoginMethods());
                RalbetecGameSDK.access$3900(this.sdk, bundle);
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void onResponse(final Object o) {
        final JSONObject jsonObject = (JSONObject)o;
        this.sdk.logger.debug(this.sdk.logTag, jsonObject.toString());
        try {
            // Both keys are required: if either is missing, getBoolean or getInt throws, and the
            // catch only prints the trace, so no dialog or broadcast follows.
            final boolean status = jsonObject.getBoolean("status");
            final int errorCode = jsonObject.getInt("error_code");
            // Example: status true with error_code 0 proceeds to the account list, while status
            // true with error_code 3 takes the login-method fallback at the bottom.
            if (status && errorCode == 0) {
                if (!TextUtils.isEmpty(this.sdk.trackingId)) {
                    this.sdk.tracker.trackEvent(this.sdk.trackingId, "check device success");
                }
                // Only the size of the parsed list picks the path below: zero, exactly one, or
                // more.
                final List<RalbetecUserLoginResult> parseLoginResults = JsonParser.parseLoginResults(jsonObject);
                if (parseLoginResults.size() == 0) {
                    final Bundle bundle = new Bundle();
                    bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.sdk.loginConfig.getLoginMethods());
                    // An empty list means no account is known for this device, so the configured
                    // login methods from loginConfig are offered.
                    RalbetecGameSDK.access$3900(this.sdk, bundle);
                }
                else if (parseLoginResults.size() == 1) {
                    // A single account is logged in without asking the user.
                    final RalbetecUserLoginResult loginResult = parseLoginResults.get(0);
                    // The account is stored in prefs and as JSON in session.sdk under the package
                    // name before the broadcast goes out, so receivers can read either store.
                    this.sdk.prefs.saveUser(loginResult);
                    FileStore.saveFile(JsonParser.loginResultToJson(loginResult), this.sdk.context.getPackageName(), "session.sdk");
                    final Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                    final Bundle bundle = new Bundle();
                    // This path attaches the user as a Parcelable under com.ralbetec.gamesdk.user,
                    // while the selection path below sends only the package name under pkgn.
                    bundle.putParcelable("com.ralbetec.gamesdk.user", loginResult);
                    intent.putExtras(bundle);
                    this.sdk.context.sendBroadcast(intent);
                }
                else {
                    // The returned dialog is stored on the SDK as soon as it is shown, and the
                    // click handler reads that field to dismiss it.
                    this.sdk.userSelectionDialog = AlertDialogManager.showUserSelectionDialog(this.sdk.context, true, parseLoginResults, this.sdk.tracker, new AdapterView.OnItemClickListener() {
                        public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                            // getItemAtPosition returns the adapter's item, cast back to the
                            // account type the dialog was built from.
                            final RalbetecUserLoginResult ralbetecUserLoginResult = (RalbetecUserLoginResult)adapterView.getItemAtPosition(position);
                            sdk.prefs.saveUser(ralbetecUserLoginResult);
                            FileStore.saveFile(JsonParser.loginResultToJson(ralbetecUserLoginResult), sdk.context.getPackageName(), "session.sdk");
                            final Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                            final Bundle extras = new Bundle();
                            // Receivers of this broadcast get only the package name, so they must
                            // read the chosen user from prefs or session.sdk.
                            extras.putString("pkgn", sdk.context.getPackageName());
                            intent.putExtras(extras);
                            sdk.context.sendBroadcast(intent);
                            // Dismissed last, after the chosen account is stored and announced.
                            sdk.userSelectionDialog.dismiss();
                        }
                    });
                }
            }
            else {
                // A false status or a nonzero error_code falls back to the login methods, just as
                // an empty account list does.
                final Bundle bundle = new Bundle();
                bundle.putStringArrayList("com.ralbetec.gamesdk.login.methods", this.sdk.loginConfig.getLoginMethods());
                RalbetecGameSDK.access$3900(this.sdk, bundle);
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
