// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley.toolbox;

import com.ralbetec.gamesdk.volley.NetworkResponse;
import com.ralbetec.gamesdk.volley.Request;
import com.ralbetec.gamesdk.volley.Response;

import java.io.UnsupportedEncodingException;

/** GET request whose reply body is delivered as a String. */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(0, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
