/*
 * Sends form-encoded POST requests through Volley and turns each response body into a JSONObject.
 * The body is built from the name-value pairs given to the constructor. A parsed object reaches
 * the listener on Volley's delivery thread. A body that cannot be decoded or parsed becomes a
 * ParseError for the error listener. The tag and the one-attempt, ten-second retry policy match
 * SdkJsonRequest.
 */
package com.ralbetec.gamesdk.v4.api;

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

/**
 * The request implementation to handling get data json from internet
 */
public final class SdkPostRequest extends Request {

    private Response.Listener listener;
    private List<BasicNameValuePair> params;

    public SdkPostRequest(String tag, String url,
                          List<BasicNameValuePair> postParams,
                          Response.Listener listener,
                          Response.ErrorListener errorListener) {
        // method 1 = POST
        super(1, url, errorListener);
        // Kept as passed and read later by getParams when Volley builds the body, so the list must
        // not be null.
        params = postParams;
        this.listener = listener;
        setTag(tag);
        // One attempt with a ten-second timeout and no retries.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in the Content-Type header, or with
            // Volley's default charset when the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry comes from the response headers, so Volley's caching follows what
            // the server sent.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Either ParseError goes to the error listener, not to the response listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse succeeds only with a JSONObject.
        notifyListener((JSONObject) response);
    }

    private void notifyListener(JSONObject response){
        // With no listener, a parsed response is dropped without notice.
        if (listener != null){
            listener.onResponse(response);
        }
    }

    /**
     * Passing the POST parameters
     */
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the POST body. When two pairs share a name, the later
        // value replaces the earlier one.
        Map<String,String> params = new HashMap<String, String>();
        for(BasicNameValuePair pair : this.params) {
            params.put(pair.getName(), pair.getValue());
        }
        return params;
    }
    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Sends only a fixed User-agent string, replacing Volley's default empty header map.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-agent", "SampleAndroidGameSDK 4.4 46");
        return headers;
    }
}
