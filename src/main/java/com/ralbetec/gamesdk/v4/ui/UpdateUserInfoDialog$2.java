package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error handler for the profile update: the form stays open with the error shown.
 */
final class UpdateUserInfoDialog$2 implements Response.ErrorListener {
	final UpdateUserInfoDialog dialog;

	UpdateUserInfoDialog$2(UpdateUserInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (dialog.progressDialog != null && dialog.progressDialog.isShowing()) {
			dialog.progressDialog.dismiss();
		}
		ToastUtils.show(UpdateUserInfoDialog.context, dialog.settings.getString("com_ralbetec_error"));
	}
}
