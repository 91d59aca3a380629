/*
 * makeText builds a message, and setLayoutGravity can reposition it. show adds a styled TextView
 * over the activity's content and removes it once the style's duration has passed. Outside an
 * activity it falls back to a long Toast, which drops the style, the gravity and the click
 * listener.
 */
package com.ralbetec.gamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short message shown for a few seconds at the top of the activity's screen; tapping it runs its
 * click listener.
 */
public class AppMsg {
	/** A translucent information message. */
	public static final Style STYLE_INFO_TRANS = new Style(3000, Color.argb(0xcc, 0x1e, 0x5a, 0x9e));

	private final Context context;
	private final CharSequence text;
	private final Style style;
	private final View.OnClickListener clickListener;
	private int gravity = Gravity.TOP;

	/** How long a message stays and its background. */
	public static class Style {
		/**
		 * In milliseconds, as postDelayed takes it.
		 */
		final int duration;
		final int background;

		public Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
	}

	private AppMsg(Context context, CharSequence text, Style style, View.OnClickListener clickListener) {
		this.context = context;
		this.text = text;
		this.style = style;
		this.clickListener = clickListener;
	}

	public static AppMsg makeText(Context context, CharSequence text, Style style, View.OnClickListener clickListener) {
		return new AppMsg(context, text, style, clickListener);
	}

	public static AppMsg makeText(Context context, int resId, Style style, View.OnClickListener clickListener) {
		// The string is resolved now, from the context given.
		return new AppMsg(context, context.getString(resId), style, clickListener);
	}

	/** Where the message sits across the screen (Gravity.CENTER_HORIZONTAL and the like). */
	public AppMsg setLayoutGravity(int gravity) {
		// TOP is always kept, so the message stays at the top and the argument only picks its
		// horizontal place. For example, CENTER_HORIZONTAL becomes TOP|CENTER_HORIZONTAL.
		this.gravity = Gravity.TOP | gravity;
		return this;
	}

	public void show() {
		if (!(context instanceof Activity)) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			return;
		}
		final Activity activity = (Activity) context;
		final TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(style.background);
		// Padding is in raw pixels, not dp.
		view.setPadding(24, 16, 24, 16);
		view.setOnClickListener(clickListener);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
		// addContentView puts the view above the activity's layout. Each call to show adds a new
		// view, so two calls show two messages.
		activity.addContentView(view, params);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The parent check makes the removal do nothing if the view has already left the
				// layout.
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
			}
		}, style.duration);
	}
}
