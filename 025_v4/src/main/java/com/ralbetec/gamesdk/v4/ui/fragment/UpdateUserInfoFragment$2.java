/*
 * Handles the server's reply to the profile load. It logs the raw body, then acts only while the
 * activity is still alive. A reply whose status is true and error_code is 0 fills the email and
 * phone fields and saves both values to preferences. Any other reply asks the SDK to log in again
 * and closes the activity. JSON parse failures are printed and otherwise ignored.
 */
package com.ralbetec.gamesdk.v4.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateUserInfoFragment$2 implements Response.Listener {
    final /* synthetic */ UpdateUserInfoFragment this$0;

    UpdateUserInfoFragment$2(UpdateUserInfoFragment updateUserInfoFragment) {
        this.this$0 = updateUserInfoFragment;
    }

    @Override
    public void onResponse(Object jsonObj) {
        JSONObject jsonObj2 = (JSONObject) jsonObj;
        // Logged before the activity check, so the body is recorded even when the screen has
        // already gone away.
        this.this$0.sessionState.e(this.this$0.simpleClassName, jsonObj2.toString());
        // The reply can arrive after the user has left the screen, so the views of a missing or
        // finishing activity are not touched.
        if (this.this$0.getActivity() != null && !this.this$0.getActivity().isFinishing()) {
            boolean status;
            int errorCode;
            try {
                status = jsonObj2.getBoolean("status");
                errorCode = jsonObj2.getInt("error_code");
                // Both conditions must hold. For example, status true with error_code 5 skips this
                // block and goes to the re-login path.
                if (status && errorCode == 0) {
                    this.this$0.passwordContainer.setVisibility(8);
                    this.this$0.validators.reset();
                    this.this$0.changePasswordButton.setVisibility(View.VISIBLE);
                    JSONObject dataObj = jsonObj2.getJSONObject("data");
                    // Each key is optional. When a key is absent, its field and its preference
                    // keep their current values.
                    if (dataObj.has("email")) {
                        String email = dataObj.getString("email");
                        this.this$0.emailField.setText(email);
                        // An empty email makes the field editable so the user can add one, and
                        // notifies the callback if one is set.
                        if (TextUtils.isEmpty(email)) {
                            this.this$0.emailField.setEnabled(true);
                            if (this.this$0.actionCallback != null) {
                                this.this$0.actionCallback.onEmailEmpty();
                            }
                        }
                        this.this$0.preferences.setEmail(email);
                    }
                    if (dataObj.has("phone")) {
                        // The phone is kept on the fragment as a baseline, which the save handler
                        // later overwrites from the field.
                        this.this$0.originalPhone = dataObj.getString("phone");
                        if (TextUtils.isEmpty(this.this$0.originalPhone)) {
                            this.this$0.phoneField.setEnabled(true);
                        }
                        this.this$0.phoneField.setText(this.this$0.originalPhone);
                        this.this$0.preferences.setPhone(this.this$0.originalPhone);
                    }
                    return;
                }
                // A missing or mistyped status or error_code throws a JSONException, which is
                // caught below, so that case neither fills the fields nor asks for login.
                RalbetecGameSDK.getInstance().requestLogin(this.this$0.getActivity());
                this.this$0.getActivity().finish();
                Context context = this.this$0.context;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
