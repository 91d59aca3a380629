/*
 * Handles the server's JSON reply to a username update. When "status" is true, the new name is
 * written to preferences, the in-memory session and the "session.sdk" file, and then the activity
 * is finished. The server's "message" is shown as a toast in either case.
 */
package com.ralbetec.gamesdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.android.volley.Response;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.RalbetecSession;

import org.json.JSONException;
import org.json.JSONObject;

class UsernameUpdateListener implements Response.Listener<JSONObject> {
    private final ProgressDialog dialog;
    private final Activity activity;
    private final RalbetecEditText editUsername;
    private final RalbetecSession user;

    UsernameUpdateListener(ProgressDialog dialog, Activity activity,
            RalbetecEditText editUsername, RalbetecSession user) {
        this.dialog = dialog;
        this.activity = activity;
        this.editUsername = editUsername;
        this.user = user;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("AAA", response.toString());
        // Dismissing the dialog before parsing means a malformed reply still closes it.
        dialog.dismiss();
        try {
            boolean status = response.getBoolean("status");
            if (status) {
                // The name is read from the edit field when the reply arrives, not when the
                // request was sent.
                RalbetecPreferenceHelper.getInstance().init(activity)
                        .saveUsername(editUsername.getText().toString());
                user.username = editUsername.getText().toString();
                // Serialized after the username is set, so the file matches the updated session.
                Util.writeToFile(JsonUtil.createJsonStringFromUser(user),
                        activity.getPackageName(), "session.sdk");
                // finish() does not return early, so the message toast below still runs on
                // success.
                activity.finish();
            }
            String message = response.getString("message");
            ErrorNotifier.showToastError(activity, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
