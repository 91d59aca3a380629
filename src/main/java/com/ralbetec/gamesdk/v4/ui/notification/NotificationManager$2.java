package com.ralbetec.gamesdk.v4.ui.notification;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class NotificationManager$2 implements ViewTreeObserver.OnGlobalLayoutListener {
	final NotificationManager manager;
	
	NotificationManager$2(NotificationManager manager,View view, NotificationItem item) {
		this.manager = manager;
		
		this.view = view;
		this.item = item;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(16)
	@Override
    public final void onGlobalLayout() {
		// Removes itself first so the animation and hide run only once, on the first layout.
		if (Build.VERSION.SDK_INT < 16) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		item.getAnimationType().createAnimator().setDuration(item.getConfig().enterDuration).animateIn(item.getView());
		// 538183701 is MSG_HIDE; the hide comes after the display duration plus the in duration.
		manager.sendDelayed(item, 538183701, item.getDisplayDuration() + item.getInDuration());
    }
	
	private final NotificationItem item;
	private final View view;
}
