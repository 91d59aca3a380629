// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley.toolbox;

import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.Map;

/** HttpURLConnection stack: the real HurlStack does the work. */
public class HurlStack extends HttpStack {

    private final com.android.volley.toolbox.HurlStack stack;

    public HurlStack(com.ralbetec.gamesdk.volley.a.b.a urlRewriter) {
        stack = new com.android.volley.toolbox.HurlStack(urlRewriter);
    }

    @Override
    public HttpResponse executeRequest(com.android.volley.Request<?> request,
            Map<String, String> additionalHeaders)
            throws IOException, com.android.volley.AuthFailureError {
        return stack.executeRequest(request, additionalHeaders);
    }
}
