/*
 * Adapts the notification dismiss callback to a popup close callback: onDismissed only forwards to
 * onClose.
 */
package com.ralbetec.gamesdk.v4.ui.popup;

import com.ralbetec.gamesdk.v4.ui.notification.DismissListener;

/**
 * Told when a popup has had its time on screen.
 */
public interface PopupCloseListener extends DismissListener {
	void onClose();

	@Override
	default void onDismissed() {
		onClose();
	}
}
