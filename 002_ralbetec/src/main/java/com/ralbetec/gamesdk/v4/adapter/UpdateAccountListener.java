/*
 * Handles the response to an account info update. It prints the response, hides the adapter's
 * loading dialog and, if the JSON "status" is true, requests removal of the account and closes the
 * dialog. The "message" field is then shown as a long toast, whether status was true or false. If
 * "status" or "message" is missing or has the wrong type, a JSONException ends handling, and its
 * stack trace is printed.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.volley.n;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateAccountListener implements n.b {

    final UserSelectionAdapter adapter;
    private final RalbetecUserLoginResult result;
    private final Dialog dialog;

    UpdateAccountListener(UserSelectionAdapter adapter, RalbetecUserLoginResult result, Dialog dialogView) {
        this.adapter = adapter;
        this.result = result;
        dialog = dialogView;
    }

    private void handleResponse(JSONObject response) {
        System.err.println(response.toString());
        if (adapter.loadingDialog != null && adapter.loadingDialog.isShowing()) {
            adapter.loadingDialog.dismiss();
        }
        try {
            if (response.getBoolean("status")) {
                // Removal here passes 0 and reuses the adapter's listeners, passing this dialog to
                // the success listener.
                adapter.api.removeAccount(result.accessToken, 0, adapter.createRemoveListener(result, dialog), adapter.createErrorListener());
                dialog.dismiss();
            }
            String message = response.getString("message");
            Toast.makeText(adapter.context, message, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object obj) {
      // The response object is cast to JSONObject, so any other type throws ClassCastException.
      handleResponse((JSONObject) obj);
    }
}
