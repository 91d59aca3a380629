// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Base of all requests; a real Volley request. Subclasses implement the shaded
 * {@link #parseNetworkResponse(NetworkResponse)} (run on a network thread) and
 * {@link #deliverResponse(Object)} (run on the main thread). For POST, {@link #getParams()} is sent
 * as a url-encoded form body; {@link #getHeaders()} are added to the request.
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    /** @param method 0 = GET, 1 = POST (as {@code Request.Method}) */
    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, toRealListener(listener));
    }

    private static com.android.volley.Response.ErrorListener toRealListener(
            final Response.ErrorListener listener) {
        if (listener == null) {
            return null;
        }
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.onErrorResponse(VolleyError.of(error));
            }
        };
    }

    /** Obfuscated alias of {@link #setRetryPolicy}. */
    public Request<?> a(RetryPolicy retryPolicy) {
        setRetryPolicy(retryPolicy);
        return this;
    }

    /** Obfuscated alias of {@link #setTag}. */
    public Request<?> b(Object tag) {
        setTag(tag);
        return this;
    }

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(
            com.android.volley.NetworkResponse response) {
        Response<T> parsed = parseNetworkResponse(NetworkResponse.of(response));
        if (parsed == null) {
            return null;
        }
        if (parsed.isSuccess()) {
            return com.android.volley.Response.success(parsed.result, parsed.cacheEntry);
        }
        return com.android.volley.Response.error(parsed.error);
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected abstract void deliverResponse(T response);

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }
}
