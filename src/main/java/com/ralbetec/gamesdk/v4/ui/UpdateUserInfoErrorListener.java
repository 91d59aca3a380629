/*
 * On a failed profile update, it dismisses the dialog's progress dialog if showing and toasts the
 * error string. A fixed English message is used when that string is empty. The toast uses the
 * static appContext from the most recent onCreateView.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UpdateUserInfoErrorListener implements Response.ErrorListener {

	final FirstUpdateUserInfoDialog dialog;
	
	UpdateUserInfoErrorListener(FirstUpdateUserInfoDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if (dialog.progressDialog != null && dialog.progressDialog.isShowing())
			dialog.progressDialog.dismiss();
		String message = dialog.commonStrings.getString("com_ralbetec_payment_error");
		if (TextUtils.isEmpty(message)) 
			message = "An unexpected error occurs, please try again.";
		ToastUtils.show(FirstUpdateUserInfoDialog.appContext, message);
	}
}
