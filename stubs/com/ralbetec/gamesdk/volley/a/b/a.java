// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley.a.b;

/** URL rewriter given to HurlStack; leaves every URL as it is. */
public class a implements com.android.volley.toolbox.HurlStack.UrlRewriter {

    @Override
    public String rewriteUrl(String originalUrl) {
        return originalUrl;
    }
}
