// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley.toolbox;

import com.ralbetec.gamesdk.volley.Cache;
import com.ralbetec.gamesdk.volley.NetworkResponse;

import java.util.Map;

/** Reads the charset and the cache rules out of reply headers. */
public class HttpHeaderParser {

    /** Charset of the Content-Type header, ISO-8859-1 when none is given. */
    public static String parseCharset(Map<String, String> headers) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCharset(headers);
    }

    /** Cache entry for the reply, or null when the headers forbid caching. */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        com.android.volley.Cache.Entry real =
                com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response);
        if (real == null) {
            return null;
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = real.data;
        entry.etag = real.etag;
        entry.serverDate = real.serverDate;
        entry.lastModified = real.lastModified;
        entry.ttl = real.ttl;
        entry.softTtl = real.softTtl;
        entry.responseHeaders = real.responseHeaders;
        entry.allResponseHeaders = real.allResponseHeaders;
        return entry;
    }
}
