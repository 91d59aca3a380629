/*
 * Reacts to Facebook session state changes for BaseSDKActivty. Once the session is open, it asks
 * for the email permission if the active session lacks it, and otherwise reopens the active
 * session. Both paths route results back through the activity's statusCallback. An exception is
 * only logged, whatever the session state.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.ralbetec.facebook.Session;
import com.ralbetec.facebook.SessionState;

import java.util.ArrayList;

class FacebookStatusCallback implements Session.StatusCallback {
    final BaseSDKActivty activity;

    FacebookStatusCallback(BaseSDKActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Session session, SessionState state, Exception exception) {
        if (session != null) {
            if (state.isOpened()) {
                // The check uses the global active session rather than the session argument passed
                // to this call.
                if (!(Session.getActiveSession().getPermissions().contains("email"))) {
                    Log.e("RequestMorePermis", "requesting..");
                    ArrayList permissions = new ArrayList();
                    permissions.add("email");
                    // Email is requested through the publish-permissions call, and the reply comes
                    // back to the activity's statusCallback.
                    Session.getActiveSession().requestNewPublishPermissions(new Session.NewPermissionsRequest(
                            this.activity, permissions).setCallback(this.activity.statusCallback));
                } else {
                    Session.openActiveSession(this.activity, true, this.activity.statusCallback);
                }
            }
        }
        if (exception != null) {
            Log.e("Result - openActiveSession", new StringBuilder("Exception :").append(exception.getMessage())
                    .toString());
        }
    }
}
