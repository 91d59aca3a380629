// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

import com.android.volley.Header;

import java.util.List;
import java.util.Map;

/** An HTTP reply: statusCode, data, headers (inherited), plus {@code a}, the status code again. */
public class NetworkResponse extends com.android.volley.NetworkResponse {

    /** Obfuscated alias of {@link #statusCode}. */
    public final int a;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
            boolean notModified, long networkTimeMs) {
        super(statusCode, data, headers, notModified, networkTimeMs);
        a = statusCode;
    }

    public NetworkResponse(int statusCode, byte[] data, boolean notModified, long networkTimeMs,
            List<Header> allHeaders) {
        super(statusCode, data, notModified, networkTimeMs, allHeaders);
        a = statusCode;
    }

    /** Returns the response itself if it already is one of these, else a copy of it. */
    static NetworkResponse of(com.android.volley.NetworkResponse response) {
        if (response == null || response instanceof NetworkResponse) {
            return (NetworkResponse) response;
        }
        if (response.allHeaders != null) {
            return new NetworkResponse(response.statusCode, response.data, response.notModified,
                    response.networkTimeMs, response.allHeaders);
        }
        return new NetworkResponse(response.statusCode, response.data, response.headers,
                response.notModified, response.networkTimeMs);
    }
}
