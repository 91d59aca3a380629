/*
 * Handles the server reply to an account removal. Status true with error code 0 logs the user out
 * locally: it clears the stored preferences, deletes the session file, tells the game through the
 * SDK callback and then asks the server to log out. Error code 2 opens a dialog that asks for
 * updated info first. Any other reply hides the progress dialog and toasts the server message.
 * Afterwards the dialog given at construction is dismissed when it is not null.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.StoragePaths;
import com.ralbetec.gamesdk.v4.commons.UiUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$17 implements Response.Listener<JSONObject>     {
    BaseSDKActivty$17(BaseSDKActivty activty, Dialog dilog) {
        this.activity = activty;
       dialog = dilog; }
    private final Dialog dialog;

    final BaseSDKActivty activity;

    public void onResponse(JSONObject response) {
        activity.logger.logError(activity.tag, response.toString());
        try {
            boolean status = response.getBoolean("status");
            int error = response.getInt("error_code");
            // Both keys are required; a missing error_code throws before any branch runs, so the
            // dialog stays open. Example: status false with code 2 opens the update dialog; status
            // true with code 5 falls to the toast.
            if (status && error == 0) {
                if (activity.progressDialog != null && !activity.progressDialog.isShowing() && !activity.isFinishing()) 
                    activity.progressDialog.show();
                // The id and token are read before clear() wipes them; the id goes to
                // onUserLogout.
                String userId = activity.userPreferences.getUserId();
                String accessToken = activity.userPreferences.getAccessToken();
                Log.e("SDK", "logout-" + userId);
                activity.userPreferences.clear();
                // The file name matches the session.sdk name that the register handler passes to
                // UiUtils.saveFile.
                String sessionFilePath = StoragePaths.BASE_PATH + activity.getPackageName() + "/session.sdk";
                UiUtils.deleteFile(sessionFilePath);
                if (RalbetecGameSDK.getInstance().sdkCallback != null)
                    RalbetecGameSDK.getInstance().sdkCallback.onUserLogout(userId);
                // Runs after clear(), so the access token sent here is the one read before clear().
                activity.apiClient.logout(accessToken, activity.getLogoutListener(), activity.getLogoutErrorListener());
            } else if (error == 2) 
                // The account info has to be updated before the account can be removed
                AlertDialogManager.showUpdateInfoBeforeRemove(activity, new BaseSDKActivty$17$1(this), activity.resourceHelper);
            else {
                // No request follows a refusal, so the progress dialog shown before the removal closes.
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                String message = response.getString("message");
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
            // Reached after all three branches, including the one that opens the update dialog.
            if (dialog == null)
                return;
            dialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
