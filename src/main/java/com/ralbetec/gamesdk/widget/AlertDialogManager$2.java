package com.ralbetec.gamesdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.model.RalbetecSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler for the user-info form: sends username, and email/phone when filled, to the server
 * with the given access token.
 */
class AlertDialogManager$2
  implements View.OnClickListener
{
  private final RalbetecEditText editEmail;
  private final RalbetecEditText editPhone;
  private final RalbetecEditText editUsername;
  private final Activity context;
  private final String lang;
  private final RalbetecDatabaseHelper db;
  private final RalbetecNetworkHelper nwHelper;
  private final String accessToken;
  private final RalbetecSession user;

  AlertDialogManager$2(RalbetecEditText editEmail, RalbetecEditText editPhone, RalbetecEditText editUsername, Activity context, String lang, RalbetecDatabaseHelper db, RalbetecNetworkHelper nwHelper, String accessToken, RalbetecSession user)
  {
    this.editEmail = editEmail;
    this.editPhone = editPhone;
    this.editUsername = editUsername;
    this.context = context;
    this.lang = lang;
    this.db = db;
    this.nwHelper = nwHelper;
    this.accessToken = accessToken;
    this.user = user;
  }

  public void onClick(View view)
  {
    String updatedUsername = "";
    JSONObject json = new JSONObject();
    try
    {
      String email = this.editEmail.getText().toString();
      String phone = this.editPhone.getText().toString();
      updatedUsername = this.editUsername.getText().toString();
      // Username is required; an empty field shows a toast and no request is sent.
      if (TextUtils.isEmpty(updatedUsername))
      {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.context, Util.getTextString(this.context, this.lang, R.string.com_ralbetec_username_cannot_empty, this.db), 0).show();
        return;
      }
      json.put("username", updatedUsername);
      // Email and phone are optional and only sent when filled in
      if (!TextUtils.isEmpty(email))
        json.put("email", email);
      if (!TextUtils.isEmpty(phone))
        json.put("phone", phone);
      // The dialog is handed to both callbacks so whichever one runs can close it; it is only
      // shown once the JSON is built.
      ProgressDialog loadingDialog = new ProgressDialog(this.context);
      loadingDialog.setMessage(Util.getTextString(this.context, this.lang, R.string.com_ralbetec_loading, this.db));
      loadingDialog.show();
      // The first callback also gets the username field and session, the second gets lang and db
      // for localized messages.
      this.nwHelper.updateUserInfo(this.accessToken, json.toString(),
          new UsernameUpdateListener(loadingDialog, this.context, this.editUsername, this.user),
          new UsernameUpdateErrorListener(loadingDialog, this.context, this.lang, this.db));
    }
    catch (JSONException e)
    {
      // A JSON error is only logged, so no request is made and no message is shown.
      e.printStackTrace();
    }
  }
}
