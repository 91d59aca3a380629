/*
 * Turns touches on the floating window into tap or drag callbacks. A down stores the start points,
 * moves beyond the touch slop shift the window through the shared layout params, and an up reports
 * either a tap or the end of a drag. Without a listener, every event goes to FrameLayout's default
 * handling.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The SDK's floating button over the game, in a window of its own: a tap tells the listener, a drag
 * moves the button.
 */
public class RalbetecSDKButton extends FrameLayout {
	private final WindowManager windowManager;
	/**
	 * Shared with the window manager: x and y are the window's position, changed here and applied
	 * with updateViewLayout.
	 */
	private final WindowManager.LayoutParams params;
	private final ImageView chatheadImageView;
	private ChatheadListener listener;
	private float downX;
	private float downY;
	private int startX;
	private int startY;
	private boolean dragging;

	public RalbetecSDKButton(Context context, WindowManager windowManager, WindowManager.LayoutParams params) {
		super(context);
		this.windowManager = windowManager;
		this.params = params;
		chatheadImageView = new ImageView(context);
		addView(chatheadImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnChatheadClickListener(ChatheadListener listener) {
		this.listener = listener;
	}

	public ImageView getChatheadImageView() {
		return chatheadImageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				startX = params.x;
				startY = params.y;
				dragging = false;
				listener.onTouch(this);
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downX;
				float dy = event.getRawY() - downY;
				// Once past the slop, the gesture stays a drag until the next down, even if the
				// finger comes back. For example, with the window at x 0, a down at raw x 500 and
				// a move to 520 under a slop of 16, the distance is 20, so x becomes 20.
				if (dragging || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					dragging = true;
					params.x = startX + (int) dx;
					params.y = startY + (int) dy;
					windowManager.updateViewLayout(this, params);
					listener.onDragging(this);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					listener.onStopDrag(this);
				} else {
					listener.onClick(this);
				}
				return true;
			// Cancel and any other action fall through to FrameLayout, and dragging is not reset
			// until the next down.
			default:
				return super.onTouchEvent(event);
		}
	}

	/** Told of the button's taps and drags. */
	public interface ChatheadListener {
		void onClick(RalbetecSDKButton button);

		void onTouch(RalbetecSDKButton button);

		void onDragging(RalbetecSDKButton button);

		void onStopDrag(RalbetecSDKButton button);

		void onTrashMeets(RalbetecSDKButton button);

		void onTrashNotMeets(RalbetecSDKButton button);

		void onDestoryView(RalbetecSDKButton button);
	}
}
