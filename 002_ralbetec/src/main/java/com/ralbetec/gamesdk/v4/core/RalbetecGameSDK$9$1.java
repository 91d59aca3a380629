/*
 * Handles a tap in the account selection list. The chosen login result becomes the current user
 * and is saved as JSON in "session.sdk" under the app's package name. A localized toast then shows
 * the username, and the selection dialog is dismissed.
 */
package com.ralbetec.gamesdk.v4.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.JsonParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

final class RalbetecGameSDK$9$1 implements AdapterView.OnItemClickListener {
    /**
     * Reaches the SDK instance through this$0, which is used for the user manager, the context,
     * the resources and the dialog.
     */
    final RalbetecGameSDK$9 this$1;

    RalbetecGameSDK$9$1(RalbetecGameSDK$9 listener) {
        this$1 = listener;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RalbetecUserLoginResult selected = (RalbetecUserLoginResult)parent.getItemAtPosition(position);
        this$1.this$0.userManager.setCurrentUser(selected);
        SdkUtils.saveData(JsonParser.loginResultToJson(selected), this$1.this$0.context.getPackageName(), "session.sdk");
        // Duration 0 is Toast.LENGTH_SHORT. The format string fills its placeholder with the
        // selected username.
        Toast.makeText(this$1.this$0.context, String.format(this$1.this$0.resourceManager.getString("com_ralbetec_switch_success"), new Object[]{selected.username}), 0).show();
        this$1.this$0.userSelectionDialog.dismiss();
    }
}
