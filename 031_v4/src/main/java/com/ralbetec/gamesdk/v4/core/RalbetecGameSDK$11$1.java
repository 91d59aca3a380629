/*
 * Handles a tap in the multi-account picker that RalbetecGameSDK$11 shows: the chosen account is
 * saved to preferences and session.sdk as the active session, a login success broadcast goes out,
 * and the picker closes.
 */
package com.ralbetec.gamesdk.v4.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

final class RalbetecGameSDK$11$1 implements AdapterView.OnItemClickListener {
    final RalbetecGameSDK$11 parent;

    RalbetecGameSDK$11$1(RalbetecGameSDK$11 ralbetecGameSDK$11) {
        this.parent = ralbetecGameSDK$11;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        RalbetecUserLoginResult user = (RalbetecUserLoginResult) adapterView.getItemAtPosition(position);
        this.parent.sdk.preferences.saveUser(user);
        AppUtils.saveToFile(JsonParser.toJson(user), this.parent.sdk.context.getPackageName(), "session.sdk");
        // Unlike the single-account path, this broadcast sets no target package and carries only
        // the package name under "pkgn", not the user parcel.
        Intent intent = new Intent("com.ralbetec.gamesdk.login.success");
        Bundle bundle = new Bundle();
        bundle.putString("pkgn", this.parent.sdk.context.getPackageName());
        intent.putExtras(bundle);
        this.parent.sdk.context.sendBroadcast(intent);
        this.parent.sdk.userSelectionDialog.dismiss();
    }
}
