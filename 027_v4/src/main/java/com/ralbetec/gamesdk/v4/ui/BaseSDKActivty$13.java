/*
 * Handles a JSON reply for the given dialog. A true "status" starts account removal through
 * apiClient.removeAccount with flag 0 and dismisses the dialog; otherwise the loading dialog is
 * closed. In both cases the reply's "message" is shown as a long toast.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.ralbetec.gamesdk.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BaseSDKActivty$13 implements Response.Listener<JSONObject>
{
    final BaseSDKActivty activity;
    
    private final Dialog dialog;
    
    BaseSDKActivty$13(BaseSDKActivty basesdkactivty, Dialog dialog2)
    {
        activity = basesdkactivty;
        
        dialog = dialog2;
    }
    
    public void onResponse(JSONObject response)
    {
        activity.logger.e(activity.logTag, response.toString());
        
        // The loading dialog is shown here and, when removal starts, left for the remove request's listeners to close.
        if (activity.loadingDialog != null && !activity.loadingDialog.isShowing())
        {
            activity.loadingDialog.show();
        }
        try
        {
            if (response.getBoolean("status"))
            {
                // Flag 0 here differs from the 1 sent by BaseSDKActivty$17$1.onRemoveClick; the
                // two objects passed last are obtained from the activity for this dialog.
                activity.apiClient.removeAccount(activity.sessionData.getAccessToken(), 0, BaseSDKActivty.access$4600(activity, dialog), BaseSDKActivty.access$4700(activity));
                
                dialog.dismiss();
            }
            else if (activity.loadingDialog != null)
            {
                activity.loadingDialog.dismiss();
            }
            
            String errorMessage = response.getString("message");
            
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        }
        catch (JSONException e)
        {
            // A missing "status" or "message" key ends here with only a stack trace and no toast.
            e.printStackTrace();
        }
    }
}
