/*
 * Handles the server reply to a registration, closing the progress dialog first. On status true it
 * parses the login result, stores it in preferences and in a session.sdk file, shows a success
 * message and broadcasts a login-success intent with the package name. It then notifies the login
 * fragment callback and the SDK callback, and finishes the activity. On failure it shows the
 * server message. In both cases, when infUid is set the outcome is sent to the server log.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.LoginResultParser;
import com.ralbetec.gamesdk.v4.commons.MessageUtils;
import com.ralbetec.gamesdk.v4.commons.UiUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$9 implements Response.Listener<JSONObject> {
    BaseSDKActivty$9(BaseSDKActivty activty) {
        this.activity = activty; }

    final BaseSDKActivty activity;

    public void onResponse(JSONObject response) {
        activity.logger.logInfo(activity.tag, response.toString());
        // The dialog is left alone when the activity is finishing.
        if (activity != null && !activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) 
            activity.progressDialog.dismiss();

        try {
            boolean status = response.getBoolean("status");
            if (status) {
                String infuid2 = activity.infUid;
                if (!TextUtils.isEmpty(infuid2))
                    activity.apiClient.sendLog(infuid2, "Register success");

                // The same parsed result is kept twice: in preferences through the helper and
                // serialized to session.sdk under the package name.
                RalbetecUserLoginResult sdkRs = LoginResultParser.parseLoginResult(response);
                RalbetecPreferencesHelper datasys = RalbetecPreferencesHelper.getInstance().init(activity);
                datasys.saveLoginResult(sdkRs);
                UiUtils.saveFile(LoginResultParser.serialize(sdkRs), activity.getPackageName(), "session.sdk");
                MessageUtils.showMessage(activity, activity.resourceHelper.getString("com_ralbetec_register_success"));
                // Receivers of this action find the package name under the pkgn extra.
                Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
                Bundle bun = new Bundle();
                bun.putString("pkgn", activity.getPackageName());
                intent.putExtras(bun);
                activity.sendBroadcast(intent);

                // loginFragment must be non-null here; its callback runs before the SDK-wide
                // callback, and both run before finish().
                if (activity.loginFragment.getCallback() != null)
                    activity.loginFragment.getCallback().onSuccess();
                if (RalbetecGameSDK.getInstance().sdkCallback != null)
                    RalbetecGameSDK.getInstance().sdkCallback.onUserLoginSuccess(sdkRs);
                activity.finish();
            } else {
                String msg = response.getString("message");

                if (activity != null && !activity.isFinishing())
                    MessageUtils.showMessage(activity, msg);

                String infuid2 = activity.infUid;
                // A null or empty infUid ends the handler without logging the error.
                if (TextUtils.isEmpty(infuid2))
                    return;
                activity.apiClient.sendLog(infuid2, "Register error " + msg);

            }
        } catch (JSONException e) {
            // A missing status or message key lands here; on the success branch any steps already
            // done stay done.
            e.printStackTrace();
            return;
        }
    }

}
