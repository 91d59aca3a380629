/*
 * Volley error callback for a username update request, closing the progress dialog and showing an
 * error toast. The toast text is a fixed string resource, resolved for lang through db, whatever
 * the error was.
 */
package com.ralbetec.gamesdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.Util;

class UsernameUpdateErrorListener implements Response.ErrorListener {
    private final ProgressDialog dialog;
    private final Activity activity;
    private final String lang;
    private final RalbetecDatabaseHelper db;

    UsernameUpdateErrorListener(ProgressDialog dialog, Activity activity,
            String lang, RalbetecDatabaseHelper db) {
        this.dialog = dialog;
        this.activity = activity;
        this.lang = lang;
        this.db = db;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        // The dialog is dismissed on every error, so the spinner never outlives a failed request.
        dialog.dismiss();
        ErrorNotifier
                .showToastError(
                        activity,
                        Util.getTextString(activity, lang,
                                R.string.com_ralbetec_payment_error, db));
    }
}
