/*
 * Shows a WebView that loads the url extra and watches where it navigates. A redirect to the
 * callback carrying oauth_token returns RESULT_OK with oauth_verifier added to the launching
 * intent. A denied callback returns RESULT_CANCELED, and either callback ends the activity.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TwitterLoginView extends Activity {

    String authUrl;
    Intent callbackIntent;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final WebView webView = new WebView(this);
        // The launching intent is reused as the result, so the caller gets its own extras back
        // plus oauth_verifier.
        callbackIntent = this.getIntent();
        Bundle extras = callbackIntent.getExtras();
        if (null != extras) {
            authUrl = extras.getString("url");
        }

        webView.requestFocus(View.FOCUS_DOWN);


        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (url.contains("ralbetec://gamesdk?oauth_token=")) {
                    Uri uri = Uri.parse(url);
                    String oauth_verifier = uri.getQueryParameter("oauth_verifier");
                    callbackIntent.putExtra("oauth_verifier", oauth_verifier);
                    TwitterLoginView.this.setResult(Activity.RESULT_OK, callbackIntent);
                    TwitterLoginView.this.finish();
                    return true;
                }
                else if (url.contains("ralbetec://gamesdk?denied=")) {
                    TwitterLoginView.this.setResult(Activity.RESULT_CANCELED);
                    TwitterLoginView.this.finish();
                    return true;
                }

                // Returning false lets the WebView load every other URL itself, such as the
                // sign-in pages.
                return false;
            }
        });

        webView.loadUrl(authUrl);
        setContentView(webView);
    }
}
