/*
 * Fills its parent with a single WebView that has id 224 and a 5 dp inset on every side. The
 * AttributeSet constructor only calls super and adds no WebView.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;

public class GoogleAuthLayout extends RelativeLayout
{
	public GoogleAuthLayout(Context context) 
	{
		super(context);
		
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		WebView webView = new WebView(context);
		// The fixed id is how code holding this layout can look up the WebView.
		webView.setId(224);
	    
	    LayoutParams webViewParams = new LayoutParams(WebView.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    int margins = SdkUtils.dpToPx(context, 5);
	    webViewParams.setMargins(margins, margins, margins, margins);
	    
	    addView(webView, webViewParams);
	}

	public GoogleAuthLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
}
