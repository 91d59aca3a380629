package com.ralbetec.gamesdk.v4.widget;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * The button's touch listener (in no folder: written for its pieces FloatingButton$3$1 ... $3$16,
 * the moves to the edge and the dimming after them). A touch without a move is a tap; a drag moves
 * the button and shows the place to hide it; let go there, the button is hidden, elsewhere it goes
 * to the nearest edge of the screen.
 */
final class FloatingButton$3 implements View.OnTouchListener {
	final FloatingButton outer;
	private float downX;
	private float downY;
	private int startX;
	private int startY;
	private boolean dragged;

	FloatingButton$3(FloatingButton outer) {
		this.outer = outer;
	}

	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			outer.handler.removeCallbacks(outer.hideRunnable);
			ViewHelper.setAlpha(outer.fadeView, 1f);
			downX = event.getRawX();
			downY = event.getRawY();
			startX = outer.layoutParams.x;
			startY = outer.layoutParams.y;
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (event.getRawX() - downX);
			int dy = (int) (event.getRawY() - downY);
			if (outer.draggable && (dragged || Math.abs(dx) + Math.abs(dy) > outer.layoutParams.width / 4)) {
				dragged = true;
				outer.menuView.setVisibility(View.VISIBLE);
				outer.moveView(outer.button, startX + dx, startY + dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				view.performClick();
			} else if (outer.isOverMenu()) {
				outer.hideByPlayer();
			} else {
				outer.menuView.setVisibility(View.GONE);
				toNearestEdge();
			}
			return true;
		}
		return false;
	}

	/** Moves the button to the nearest edge of the screen, then dims it after a while. */
	private void toNearestEdge() {
		int x = outer.layoutParams.x;
		int y = outer.layoutParams.y;
		boolean left = x + outer.layoutParams.width / 2 < outer.screenWidth() / 2;
		boolean top = y + outer.layoutParams.height / 2 < outer.screenHeight() / 2;
		int toX = left ? 0 : outer.screenWidth() - outer.layoutParams.width;
		int toY = top ? 0 : outer.screenHeight() - outer.layoutParams.height;
		boolean alongX = Math.abs(toX - x) <= Math.abs(toY - y);
		ValueAnimator animator = alongX ? ValueAnimator.ofInt(x, toX) : ValueAnimator.ofInt(y, toY);
		if (top && left) {
			animator.addUpdateListener(alongX ? new FloatingButton$3$1(this) : new FloatingButton$3$3(this));
			animator.addListener(alongX ? new FloatingButton$3$2(this) : new FloatingButton$3$4(this));
		} else if (top) {
			animator.addUpdateListener(alongX ? new FloatingButton$3$5(this) : new FloatingButton$3$7(this));
			animator.addListener(alongX ? new FloatingButton$3$6(this) : new FloatingButton$3$8(this));
		} else if (left) {
			animator.addUpdateListener(alongX ? new FloatingButton$3$12(this) : new FloatingButton$3$10(this));
			animator.addListener(alongX ? new FloatingButton$3$11(this) : new FloatingButton$3$9(this));
		} else {
			animator.addUpdateListener(alongX ? new FloatingButton$3$16(this) : new FloatingButton$3$14(this));
			animator.addListener(alongX ? new FloatingButton$3$15(this) : new FloatingButton$3$13(this));
		}
		animator.setDuration(200).start();
	}
}
