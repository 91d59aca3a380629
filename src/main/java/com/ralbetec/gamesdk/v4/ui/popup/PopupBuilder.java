/*
 * Wraps NotificationItem so callers work with popup types: make converts PopupAnimation and
 * PopupConfig to their notification forms and builds the item, and the setters return PopupBuilder
 * so calls can be chained.
 */
package com.ralbetec.gamesdk.v4.ui.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.ralbetec.gamesdk.v4.ui.notification.NotificationItem;

/**
 * A popup message at the top of the game's screen: a notification made with the popup's names.
 */
public class PopupBuilder extends NotificationItem {

	private PopupBuilder(Activity activity, CharSequence text, PopupAnimation animation, int viewGroupId,
			PopupConfig config) {
		// animation and config must be non-null, since their fields are read here.
		super(activity, text, animation.type, viewGroupId, config.config);
	}

	public static PopupBuilder make(Activity activity, CharSequence text, PopupAnimation animation, int viewGroupId,
			PopupConfig config) {
		return new PopupBuilder(activity, text, animation, viewGroupId, config);
	}

	@Override
	public PopupBuilder setIcon(Drawable icon) {
		super.setIcon(icon);
		return this;
	}

	public PopupBuilder setOnCloseListener(PopupCloseListener listener) {
		super.setOnCloseListener(listener);
		return this;
	}
}
