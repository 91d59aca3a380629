/*
 * Handles a failed Volley request for the activity. It prints and logs the error and closes the
 * loading dialog with a localized error message. When the static finishOnError flag is set, it
 * also calls BaseSDKActivty.access$400() and finishes the activity.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

class BaseSDKActivty$10 implements Response.ErrorListener
{
    final BaseSDKActivty activity;
    
    BaseSDKActivty$10(BaseSDKActivty basesdkactivty)
    {
        super();
        
        activity = basesdkactivty;
    }
    
    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        volleyerror.printStackTrace();
        activity.logger.e(activity.logTag, "register Error");
        
        // The error message is shown only when the loading dialog was still up on a live activity,
        // so an already dismissed dialog produces no message.
        if (activity != null && !activity.isFinishing() && activity.loadingDialog != null && activity.loadingDialog.isShowing())
        {
            activity.loadingDialog.dismiss();
            MessageHelper.showMessage(activity, activity.messageHelper.getString("com_ralbetec_error"));
        }
        
        if (BaseSDKActivty.finishOnError)
        {
            BaseSDKActivty.access$400();
            
            activity.finish();
            
            return;
        }
    }
}
