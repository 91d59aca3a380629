/*
 * Click listener for the normal-update notice: it keeps the UpdateInfo it was created with and, on
 * a tap, passes it to showAnnouncement through the parent listener's sdk field.
 */
package com.ralbetec.gamesdk.v4.core;

import android.view.View;

import com.ralbetec.gamesdk.v4.model.UpdateInfo;

final class RalbetecGameSDK$8$1 implements View.OnClickListener
{
    final RalbetecGameSDK$8 parent;
    private final UpdateInfo updateInfo;

    RalbetecGameSDK$8$1(RalbetecGameSDK$8 parent, UpdateInfo updateInfo)
    {
        this.parent = parent;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(View v)
    {
        parent.sdk.showAnnouncement(updateInfo);
    }
}
