/*
 * Completes login when the user picks one of several accounts in the selection dialog. The chosen
 * login result is saved to preferences and serialised to session.sdk, a login-success broadcast is
 * sent, and the dialog stored on the SDK is dismissed.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

/**
 * Called on user selected an account. SDK is now in logged-in state.
 * 
 */
final class RalbetecGameSDK$7$1 implements AdapterView.OnItemClickListener {
    final RalbetecGameSDK$7 owner;

    RalbetecGameSDK$7$1(RalbetecGameSDK$7 owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog's adapter must hold RalbetecUserLoginResult items, or this cast throws.
        RalbetecUserLoginResult loginResult = (RalbetecUserLoginResult) parent.getItemAtPosition(position);
        // save login information
        owner.sdk.preferences.saveLoginResult(loginResult);
        AppUtils.saveToFile(JsonParser.toJson(loginResult), owner.sdk.context.getPackageName(),
                "session.sdk");
        // dispatch login success broadcast
        Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
        // Unlike the single-account path in the check-device handler, this broadcast sets no
        // target package and carries only the package name under "pkgn", not the user object.
        Bundle bundle = new Bundle();
        bundle.putString("pkgn", owner.sdk.context.getPackageName());
        intent.putExtras(bundle);
        owner.sdk.context.sendBroadcast(intent);
        // dismiss dialog
        owner.sdk.userSelectionDialog.dismiss();
    }
}
