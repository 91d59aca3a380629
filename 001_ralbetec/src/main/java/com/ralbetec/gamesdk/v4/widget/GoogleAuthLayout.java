/*
 * Fills its parent with a single WebView inset by 5 dp on every side. The WebView gets the fixed
 * id 224 so it can be looked up by id. Only the one-argument constructor builds it, and the
 * inflation constructor adds no child.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ralbetec.gamesdk.v4.commons.UiUtils;

public class GoogleAuthLayout extends RelativeLayout {
	public GoogleAuthLayout(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		WebView webView = new WebView(context);
		webView.setId(224);

		RelativeLayout.LayoutParams paramsWebView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		int padding = UiUtils.dpToPx(context, 5);
		paramsWebView.setMargins(padding, padding, padding, padding);

		addView(webView, paramsWebView);
	}

	public GoogleAuthLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
