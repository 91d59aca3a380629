package com.ralbetec.gamesdk.v4.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the Twitter authorization page and returns the OAuth verifier as the activity result.
 */
public class  TwitterLoginView  extends Activity{
	

	String url;
	Intent i ;		
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// The launching intent is kept so the verifier can be returned on it as the result data.
		i = getIntent();		
		Bundle b = i.getExtras();
        if(b!=null){
        	url = b.getString("url");
        }
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	
				Log.i("Twitter", "url:"+url);
				
				if (url.contains("ralbetec://gamesdk?oauth_token=")) {
				    Uri uri = Uri.parse(url);
				     String oauth_verifier = uri.getQueryParameter("oauth_verifier");
				     i.putExtra("oauth_verifier", oauth_verifier);
				     setResult(Activity.RESULT_OK, i);
				     finish();
				      return true;
				}else if (url.contains("ralbetec://gamesdk?denied=")) {
					 setResult(Activity.RESULT_CANCELED);
				     finish();
				     return true;	
				}				
				return false;
			}
		});
		webView.loadUrl(url);			 
		setContentView(webView);
	}


 
}
