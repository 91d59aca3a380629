/*
 * A one-shot layout listener for a notification view. After the view's first layout it unregisters
 * itself, plays the in-animation, and schedules the dismiss step.
 */
package com.ralbetec.gamesdk.v4.ui.notification;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class NotificationManager$2 implements ViewTreeObserver.OnGlobalLayoutListener {
	final /* synthetic */ NotificationManager this$0;
	private final /* synthetic */ View val$view;
	private final /* synthetic */ Notification val$notification;

	NotificationManager$2(NotificationManager notificationManager, View view,
			Notification notification) {
		this.this$0 = notificationManager;
		this.val$view = view;
		this.val$notification = notification;
	}

	@TargetApi(16)
	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		// Before API 16 only the older removal method exists. Removing the listener first stops
		// the animation from replaying on every later layout pass.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			this.val$view.getViewTreeObserver().removeGlobalOnLayoutListener(
					this);
		} else {
			this.val$view.getViewTreeObserver().removeOnGlobalLayoutListener(
					this);
		}
		this.val$notification.getEffects().getAnimator()
				.setDuration(this.val$notification.getConfiguration().animDuration)
				.animateIn(this.val$notification.getView());
		// The what value equals dismissWhat. Example: a display duration of 3000 plus an in
		// duration of 400 posts the dismiss 3400 ms later.
		this.this$0.sendDelayedMessage(this.val$notification, 538183701,
				this.val$notification.getDuration() + this.val$notification.getInDuration());
	}
}
