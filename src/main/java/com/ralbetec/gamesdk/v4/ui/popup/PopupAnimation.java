/*
 * Maps each popup animation name to the notification AnimationType of the same name, which
 * PopupBuilder passes on.
 */
package com.ralbetec.gamesdk.v4.ui.popup;

import com.ralbetec.gamesdk.v4.ui.notification.AnimationType;

/**
 * How a popup comes and goes: the notification animations under the popup's names.
 */
public enum PopupAnimation {
	flip(AnimationType.flip),
	standard(AnimationType.standard);

	final AnimationType type;

	PopupAnimation(AnimationType type) {
		this.type = type;
	}
}
