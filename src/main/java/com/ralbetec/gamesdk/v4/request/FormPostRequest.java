/*
 * A Volley POST request that sends form fields and parses the reply body as a JSON object. The
 * constructor fixes the method, tag and retry policy, and calls SdkInitializer.initialize. Volley
 * then calls getParams and getHeaders to build the request, parseNetworkResponse off the main
 * thread to decode the body, and deliverResponse to pass the parsed object to the listener.
 */
package com.ralbetec.gamesdk.v4.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class FormPostRequest extends Request {

    private List<BasicNameValuePair> params;
    private Response.Listener listener;

    public FormPostRequest(String tag,
                           String url,
                           List<BasicNameValuePair> params,
                           Response.Listener listener,
                           Response.ErrorListener errorListener) {
        // method 1 is POST
        super(1, url, errorListener);
        SdkInitializer.initialize();
        this.params = params;
        this.listener = listener;
        setTag(tag);
        // A 10000 ms timeout, zero retries and a backoff multiplier of 1.0, so a slow or failed
        // call fails once without being resent.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A bad charset and invalid JSON both become a ParseError, which Volley routes to the
            // error listener instead of the success listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    private void notifyResponse(JSONObject json) {
        // With a null listener, a successful response is dropped silently.
        if (listener != null) {
            listener.onResponse(json);
        }
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();
        // For duplicate names only the last value survives, because each put overwrites the
        // earlier one.
        for (BasicNameValuePair pair : params) {
            map.put(pair.getName(), pair.getValue());
        }
        return map;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("User-agent", "RalbetecAndroidGameSDK 4.0 40");
        return headers;
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast matches the JSONObject produced by parseNetworkResponse.
        notifyResponse((JSONObject) response);
    }

}
