/*
 * Wraps a single WebView that fills a FrameLayout. getWebView hands callers that same view, so
 * they can configure it and load pages into it.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/** The Twitter sign-in page: a web view filling the layout. */
public class TwitterLoginLayout extends FrameLayout {
	private final WebView webView;

	public TwitterLoginLayout(Context context) {
		super(context);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebView getWebView() {
		return webView;
	}
}
