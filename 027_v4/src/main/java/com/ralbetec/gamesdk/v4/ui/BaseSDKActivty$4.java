/*
 * Cancel listener that stops pending requests tagged Quick_login along with the three login tags
 * from ApiRequestKeys. It then restores the loading dialog's default message and finishes the
 * activity when finishOnError is set.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.DialogInterface;

class BaseSDKActivty$4 implements DialogInterface.OnCancelListener
{
    final BaseSDKActivty activity;
    
    BaseSDKActivty$4(BaseSDKActivty basesdkactivty)
    {
        activity = basesdkactivty;
    }
    
    public void onCancel(DialogInterface dialog)
    {
        activity.apiClient.cancelRequests("Quick_login");
        activity.apiClient.cancelRequests("LGIFBT");
        activity.apiClient.cancelRequests("LGIGLT");
        activity.apiClient.cancelRequests("LGINOR");
        activity.loadingDialog.setMessage(activity.messageHelper.getString("com_ralbetec_loading"));
        
        if (BaseSDKActivty.finishOnError)
        {
            activity.finish();
        }
    }
}
