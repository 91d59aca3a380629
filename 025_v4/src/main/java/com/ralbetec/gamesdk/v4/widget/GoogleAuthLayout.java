/*
 * Fills its parent with a single WebView, inset 5 dp on each side. The WebView is given id 224 so
 * it can be found later with findViewById.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;

public class GoogleAuthLayout extends RelativeLayout {

	public GoogleAuthLayout(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		WebView web_auth = new WebView(context);
		web_auth.setId(224);

		LayoutParams web_auth_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int size = DisplayUtils.dpToPx(context, 5);
		web_auth_lp.setMargins(size, size, size, size);

		this.addView(web_auth, web_auth_lp);
	}

	/**
	 * Inflation constructor: no WebView is added, so a lookup of id 224 returns null.
	 */
	public GoogleAuthLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
