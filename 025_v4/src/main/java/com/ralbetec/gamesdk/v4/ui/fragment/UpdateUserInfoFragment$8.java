/*
 * Handles the server's reply to a profile save. It logs the reply, dismisses the loading dialog,
 * and while the activity is alive resets the password section and takes the current phone as the
 * new baseline. On success it either finishes the activity when pendingFlag is set, or locks and
 * saves the contact fields. In every parsed case it ends by toasting the server's message.
 */
package com.ralbetec.gamesdk.v4.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.ToastHelper;
import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateUserInfoFragment$8 implements Response.Listener {
    final /* synthetic */ UpdateUserInfoFragment this$0;

    UpdateUserInfoFragment$8(UpdateUserInfoFragment updateUserInfoFragment) {
        this.this$0 = updateUserInfoFragment;
    }

    @Override
    public void onResponse(Object jsonObj) {
        JSONObject jsonObj2 = (JSONObject) jsonObj;
        this.this$0.sessionState.e(this.this$0.simpleClassName, jsonObj2.toString());
        // The loading dialog is dismissed before the activity check, so it is dismissed whether or
        // not the screen is still alive.
        if (this.this$0.loadingDialog != null && this.this$0.loadingDialog.isShowing()) {
            this.this$0.loadingDialog.dismiss();
        }
        if (this.this$0.getActivity() != null && !this.this$0.getActivity().isFinishing()) {
            if (this.this$0.phoneField != null) {
                // This runs before status is read, so the field's phone becomes the baseline even
                // for a failed save.
                this.this$0.originalPhone = this.this$0.phoneField.getText().toString();
            }
            this.this$0.newPasswordField.setText("");
            this.this$0.confirmPasswordField.setText("");
            this.this$0.changePasswordButton.setVisibility(View.VISIBLE);
            this.this$0.passwordContainer.setVisibility(8);
            try {
                boolean status = jsonObj2.getBoolean("status");
                // Example: status true with pendingFlag set runs log() only if passwordChanged,
                // then finishes the activity. The toast below still runs.
                if (status && this.this$0.pendingFlag) {
                    if (this.this$0.passwordChanged) {
                        this.this$0.log();
                    }
                    this.this$0.getActivity().finish();
                } else if (status) {
                    // The fields are locked and saved only when an email is present. With an empty
                    // email both fields stay editable and preferences are untouched.
                    if (!TextUtils.isEmpty(this.this$0.emailField.getText().toString())) {
                        this.this$0.emailField.setEnabled(false);
                        this.this$0.phoneField.setEnabled(false);
                        this.this$0.preferences.setEmail(this.this$0.emailField.getText().toString());
                        this.this$0.preferences.setPhone(this.this$0.phoneField.getText().toString());
                    }
                    if (this.this$0.passwordChanged) {
                        this.this$0.log();
                    }
                }
                // The message is shown for both success and failure. A missing "message" key
                // throws, which skips the toast.
                String message = jsonObj2.getString("message");
                ToastHelper.show(this.this$0.context, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
