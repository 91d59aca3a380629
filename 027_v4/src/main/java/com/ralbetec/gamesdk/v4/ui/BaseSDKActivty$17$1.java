/*
 * Answers the two buttons of the prompt that BaseSDKActivty$17 shows for error code 2. Each button
 * shows the activity's loading dialog first. It then either requests removal with flag 1, or sends
 * updateInfoAndRemove with the game user id, a null second argument, the access token and the
 * chosen verifyType.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;

import com.ralbetec.gamesdk.v4.callback.RemoveAccountListener;

class BaseSDKActivty$17$1 implements RemoveAccountListener
{
    final BaseSDKActivty$17 parent;
    
    BaseSDKActivty$17$1(BaseSDKActivty$17 baseactivty)
    {
        parent = baseactivty;
    }
    
    @Override
    public void onRemoveClick(Dialog dialog)
    {
        parent.activity.loadingDialog.show();
        
        parent.activity.apiClient.removeAccount(parent.activity.sessionData.getAccessToken(), 1, BaseSDKActivty.access$4600(parent.activity, dialog), BaseSDKActivty.access$4700(parent.activity));
    }
    
    @Override
    public void onUpdateAndRemoveClick(String verifyType, Dialog dialog)
    {
        parent.activity.loadingDialog.show();
        
        parent.activity.apiClient.updateInfoAndRemove(parent.activity.gameUserId, null, parent.activity.sessionData.getAccessToken(), verifyType, BaseSDKActivty.access$5100(parent.activity, dialog), BaseSDKActivty.access$5200(parent.activity));
    }
}
