/*
 * Finishes login when the user taps an account in the selection dialog opened by
 * DeviceCheckListener. The tapped result is saved as the session, written to session.sdk and
 * stored as a session string. A login-success broadcast carrying the package name under "pkgn" is
 * then sent, and the dialog is dismissed.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.LoginResultParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

final class UserSelectionListener implements AdapterView.OnItemClickListener {
    final DeviceCheckListener parent;

    UserSelectionListener(DeviceCheckListener parent2) {
        this.parent = parent2;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast relies on the adapter holding RalbetecUserLoginResult items; any other item
        // type throws ClassCastException.
        RalbetecUserLoginResult result = (RalbetecUserLoginResult) adapterView.getItemAtPosition(position);
        this.parent.outer.sessionStore.saveSession(result);
        DisplayUtils.saveFile(LoginResultParser.toSessionString(result), this.parent.outer.context.getPackageName(), "session.sdk");
        // The same session string goes both to the file and to the session store.
        this.parent.outer.sessionStore.saveSessionString(LoginResultParser.toSessionString(result));
        Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
        Bundle bundle = new Bundle();
        bundle.putString("pkgn", this.parent.outer.context.getPackageName());
        intent.putExtras(bundle);
        this.parent.outer.context.sendBroadcast(intent);
        // This relies on DeviceCheckListener having stored the dialog in userSelectionDialog
        // before any tap can arrive.
        this.parent.outer.userSelectionDialog.dismiss();
    }
}
