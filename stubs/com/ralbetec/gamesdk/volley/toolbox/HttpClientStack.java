// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley.toolbox;

/** Stack for platforms older than API 9; here it is just the HttpURLConnection stack. */
public class HttpClientStack extends HurlStack {

    public HttpClientStack(q client) {
        super(null);
    }
}
