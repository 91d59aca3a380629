package com.ralbetec.gamesdk.v4.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;

/**
 * The SDK's floating button over the game's screen, in a window of its own.
 */
public class FloatingButton extends FrameLayout {
	final Activity activity;
	final WindowManager windowManager;
	final WindowManager.LayoutParams layoutParams;
	boolean draggable = true;
	private boolean attached;

	public FloatingButton(Activity activity, boolean hidden) {
		super(activity);
		this.activity = activity;
		this.windowManager = activity.getWindowManager();
		int size = SdkUtils.dpToPx(activity, 48);
		layoutParams = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.x = 24;
		layoutParams.y = 96;
		setVisibility(hidden ? GONE : VISIBLE);
	}

	/** Puts the button over the game's screen. */
	public void attach() {
		if (!attached) {
			windowManager.addView(this, layoutParams);
			attached = true;
		}
	}

	/** Takes the button off the screen. */
	public void detach() {
		if (attached) {
			windowManager.removeView(this);
			attached = false;
		}
	}

	public void setShown(boolean shown) {
		setVisibility(shown ? VISIBLE : GONE);
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}
}
