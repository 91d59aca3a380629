/*
 * Handles a JSON reply carrying "status" and "error_code" for the given dialog. Status true with
 * code 0 shows the loading dialog, deletes the stored session file, tells the game's callback
 * onUserLogout and sends apiClient.logout with the access token. Code 2 opens the
 * update-before-remove prompt wired to BaseSDKActivty$17$1. Any other result closes the loading
 * dialog and toasts the reply's message.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.FileStore;
import com.ralbetec.gamesdk.v4.commons.StoragePaths;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$17 implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    private final Dialog dialog;

    BaseSDKActivty$17(BaseSDKActivty basesdkactivty, Dialog dialog2) {
        activity = basesdkactivty;

        dialog = dialog2;
    }

    public void onResponse(JSONObject response) {
        activity.logger.e(activity.logTag, response.toString());
        try {
            boolean isSuccess = response.getBoolean("status");
            // error_code is read even when status is false, so a reply without it falls into the
            // catch and the passed dialog stays open.
            int errorCode = response.getInt("error_code");

            if (isSuccess && errorCode == 0) {
                if (activity.loadingDialog != null && !activity.loadingDialog.isShowing() && !activity.isFinishing()) {
                    activity.loadingDialog.show();
                }

                // This reads the phone number; that value, not the access token, is what gets
                // logged and passed to onUserLogout.
                String accessToken = activity.sessionData.getPhone();

                Log.e("SDK", "logout-" + accessToken);

                activity.sessionData.getUserId();
                // The package name is appended directly to StoragePaths.ROOT_DIR, followed by
                // /session.sdk.
                String fileSession = StoragePaths.ROOT_DIR + activity.getPackageName() + "/session.sdk";
                FileStore.deleteFile(fileSession);

                if (RalbetecGameSDK.getInstance().callback != null) {
                    RalbetecGameSDK.getInstance().callback.onUserLogout(accessToken);
                }

                activity.apiClient.logout(activity.sessionData.getAccessToken(), BaseSDKActivty.access$4800(activity), BaseSDKActivty.access$4900(activity));
            } else if (errorCode == 2) {
                AlertDialogManager.showUpdateInfoBeforeRemove(activity, new BaseSDKActivty$17$1(this), activity.messageHelper);

            } else {
                // No request follows a refusal, so the loading dialog shown before the removal closes.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }

                String errorMessage = response.getString("message");

                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }

            // Every path that got past the JSON reads reaches this point, code 2 included, so the
            // passed dialog closes right after the prompt opens.
            if (dialog == null)
                return;

            dialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();

            return;
        }
    }

}
