/*
 * Shows a draggable round button over the activity's screen in a window of its own, plus a second
 * untouchable window that marks where to drop the button to hide it. Both windows go through the
 * activity's WindowManager and are moved by rewriting their WindowManager.LayoutParams in
 * moveView. A touch starts in DragTouchListener. A tap opens the SDK's user screen. A drag moves
 * the button; a release elsewhere snaps it to the nearest edge, and its move-end listeners queue
 * hideRunnable, which dims the button through TwoStepFadeListener. A release over the drop place
 * calls hideByPlayer, which either animates the button away or shows a notice whose OK button
 * hides it; both paths reset the position to 24, 96. attach must run before any move, since every
 * position change calls updateViewLayout.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

/**
 * The SDK's floating button over the game's screen, in a window of its own. A tap opens the SDK's
 * screen; a drag moves it (DragTouchListener) and shows, in a second window, the place to drop it on
 * to hide it.
 */
public class FloatingButton extends FrameLayout {
	final Activity activity;
	final WindowManager windowManager;
	final WindowManager.LayoutParams layoutParams;
	/**
	 * Read only in ACTION_MOVE; when false no drag ever starts, so every release counts as a tap.
	 */
	boolean draggable = true;
	/**
	 * Guards attach and detach so neither window is added or removed twice.
	 */
	private boolean attached;
	/** The view in the button's window: the button itself. */
	final View button = this;
	/** The place to drop the button on to hide it, shown while the button is dragged. */
	final View menuView;
	/**
	 * Holds the drop place's position and size; isOverMenu compares the button's centre against
	 * it.
	 */
	final WindowManager.LayoutParams menuParams;
	/** Keeps the player's "don't show again" for the notice shown on hiding the button. */
	final RalbetecPreferencesHelper panel;
	/**
	 * Created on the constructing thread, so hideRunnable runs on that thread's looper.
	 */
	final Handler handler = new Handler();
	/** The button dims once it has rested a while at the edge. */
	final View fadeView = this;
	/**
	 * The first fade step sets this alpha and the second sets a third of it.
	 */
	final float fadeAlpha = 0.9f;
	final OnFadeListener fadeListener = new TwoStepFadeListener(this);
	/**
	 * One fixed instance, so removeCallbacks in ACTION_DOWN and in the move-end listeners can find
	 * and drop the queued fade.
	 */
	final Runnable hideRunnable = new Runnable() {
		public void run() {
			fadeListener.onFade();
		}
	};

	interface OnFadeListener {
		void onFade();
	}

	/**
	 * With hidden true the button starts GONE, but attach still adds both windows; setShown brings
	 * it back.
	 */
	public FloatingButton(Activity activity, boolean hidden) {
		super(activity);
		this.activity = activity;
		this.windowManager = activity.getWindowManager();
		// Converts 48 dp to pixels; the button's window is that many pixels square.
		int size = SdkUtils.dpToPx(activity, 48);
		// FLAG_NOT_FOCUSABLE leaves key input with the game's window, while touches on the button
		// still reach it.
		layoutParams = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// TOP|LEFT makes x and y plain pixel offsets from the top-left corner, which moveView,
		// isOverMenu and toNearestEdge all assume.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// 24 and 96 are pixels, not dp; ExitEndListener and NoticeOkClickListener reset to these
		// same values.
		layoutParams.x = 24;
		layoutParams.y = 96;
		setVisibility(hidden ? GONE : VISIBLE);
		setBackgroundDrawable(new BitmapDrawable(getResources(), SdkUtils.loadBitmap("com_ralbetec_ic_ralbetec_logo_round.png")));
		// This listener consumes every touch, so the click listener below runs only through its
		// performClick on a tap.
		setOnTouchListener(new DragTouchListener(this));
		setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				RalbetecGameSDK.getInstance().showUserInfo();
			}
		});
		panel = RalbetecGameSDK.getInstance().getPreferences(activity);
		int menuSize = SdkUtils.dpToPx(activity, 64);
		GradientDrawable place = new GradientDrawable();
		place.setShape(GradientDrawable.OVAL);
		// 0x80000000 is ARGB black at about half alpha.
		place.setColor(0x80000000);
		menuView = new View(activity);
		menuView.setBackgroundDrawable(place);
		// Stays GONE until a drag starts; the window is added anyway in attach.
		menuView.setVisibility(GONE);
		// FLAG_NOT_TOUCHABLE lets touches on the drop place pass through to whatever lies beneath
		// it.
		menuParams = new WindowManager.LayoutParams(menuSize, menuSize, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		menuParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Centred horizontally with one menuSize of space below it; on a 1080x1920 screen with
		// menuSize 192, x = (1080 - 192) / 2 = 444 and y = 1920 - 384 = 1536.
		menuParams.x = (screenWidth() - menuSize) / 2;
		menuParams.y = screenHeight() - menuSize * 2;
	}

	int screenWidth() {
		// Read fresh on each call from the activity's display metrics.
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	int screenHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** Moves a view of the windows to x, y; a null keeps that coordinate. */
	void moveView(View view, Integer x, Integer y) {
		// For the button these params are the layoutParams object given to addView in attach,
		// which is how layoutParams.x and y follow each move.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
		if (x != null) {
			params.x = x;
		}
		if (y != null) {
			params.y = y;
		}
		// The view must already be added to the window manager; updateViewLayout throws
		// IllegalArgumentException otherwise.
		windowManager.updateViewLayout(view, params);
	}

	/** Whether the button's centre is on the place to drop it on to hide it. */
	boolean isOverMenu() {
		// Uses the button's centre; with a 144 px button at 480, 1560 the centre is 552, 1632.
		int x = layoutParams.x + layoutParams.width / 2;
		int y = layoutParams.y + layoutParams.height / 2;
		// The bounds are inclusive; against a menu at 444, 1536 and 192 px square, 552 lies in
		// 444..636 and 1632 in 1536..1728, so the result is true.
		return x >= menuParams.x && x <= menuParams.x + menuParams.width && y >= menuParams.y
				&& y <= menuParams.y + menuParams.height;
	}

	/**
	 * The player dropped the button on the hiding place: the notice says how to have it back, with
	 * "don't show again"; once the player chose that, the button just goes out of the screen.
	 */
	void hideByPlayer() {
		// Once the player has ticked "don't show again" the notice is skipped and only the exit
		// animation runs.
		if (panel.isDontNoticeHide()) {
			// The names are labels that the exit listeners read back; this ValueAnimator has no
			// target, so no view translation is set. X runs to the drop place's x, and Y runs to
			// screenHeight, which is just below the screen.
			ValueAnimator exit = ValueAnimator.ofPropertyValuesHolder(
					PropertyValuesHolder.ofInt("translationX", layoutParams.x, menuParams.x),
					PropertyValuesHolder.ofInt("translationY", layoutParams.y, screenHeight()));
			exit.addUpdateListener(new ExitMoveXListener(this, button));
			exit.addUpdateListener(new ExitMoveYListener(this, button));
			exit.addListener(new ExitEndListener(this));
			// ExitEndListener makes the button GONE and resets its position after these 300 ms.
			exit.setDuration(300).start();
			return;
		}
		// The drop place is hidden right away, because the notice takes over from here.
		menuView.setVisibility(GONE);
		StringResources strings = RalbetecGameSDK.getInstance().getStringHelper();
		// The notice is built entirely in code, with a vertical layout holding the message, the
		// checkbox, Cancel and OK.
		Dialog dialog = new Dialog(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(activity);
		message.setText(strings.getString("com_ralbetec_guild_show_sdk_button_again"));
		layout.addView(message);
		CheckBox checkBox = new CheckBox(activity);
		checkBox.setText(strings.getString("com_ralbetec_dont_show_again"));
		layout.addView(checkBox);
		Button cancel = new Button(activity);
		cancel.setText(android.R.string.cancel);
		// Cancel only dismisses, so the button stays where it was dropped and the notice appears
		// again on the next drop.
		cancel.setOnClickListener(new NoticeCancelClickListener(this, dialog));
		layout.addView(cancel);
		Button ok = new Button(activity);
		ok.setText(android.R.string.ok);
		// OK gets the checkbox so it can read the choice when it is pressed.
		ok.setOnClickListener(new NoticeOkClickListener(this, dialog, checkBox));
		layout.addView(ok);
		dialog.setContentView(layout);
		dialog.show();
	}

	/** Puts the button over the game's screen. */
	public void attach() {
		if (!attached) {
			// The button's window is added first, then the drop place's.
			windowManager.addView(this, layoutParams);
			windowManager.addView(menuView, menuParams);
			attached = true;
		}
	}

	/** Takes the button off the screen. */
	public void detach() {
		if (attached) {
			// Both windows are removed; a later attach adds them again with the same params
			// objects.
			windowManager.removeView(this);
			windowManager.removeView(menuView);
			attached = false;
		}
	}

	public void setShown(boolean shown) {
		// Affects only the button; the drop place keeps its own visibility.
		setVisibility(shown ? VISIBLE : GONE);
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	/**
	 * Fade listener: sets the faded alpha at once, then a third of it after 200 ms, so the button dims
	 * in two steps.
	 */
	static final class TwoStepFadeListener implements FloatingButton.OnFadeListener {
		final private FloatingButton outer;

		/**
		 * Keeps the button whose fadeView and fadeAlpha it reads on each fade.
		 */
		TwoStepFadeListener(FloatingButton outer) {
			super();
			this.outer = outer;
			return;
		}

		@Override
		public final void onFade() {
			// Runs through hideRunnable 1500 ms after a snap to the edge ends.
			ViewHelper.setAlpha(this.outer.fadeView, this.outer.fadeAlpha);
			// Dim the view further after a short delay
			new Handler().postDelayed(new Runnable() {
				public final void run() {
					// With fadeAlpha 0.9 this sets 0.3; the runnable goes on a new Handler of its
					// own, not the button's handler.
					ViewHelper.setAlpha(TwoStepFadeListener.this.outer.fadeView, (TwoStepFadeListener.this.outer.fadeAlpha / 3f));
					return;
				}
			}, 200);
			return;
		}
	}

	/**
	 * The button's touch listener (in no folder: written for its pieces, the movers and move-end
	 * listeners nested below: the moves to the edge and the dimming after them). A touch without a move is a tap; a drag moves
	 * the button and shows the place to hide it; let go there, the button is hidden, elsewhere it goes
	 * to the nearest edge of the screen.
	 */
	static final class DragTouchListener implements View.OnTouchListener {
		final FloatingButton outer;
		/**
		 * Raw coordinates are relative to the screen, so they stay steady while the button moves
		 * under the finger; view-relative coordinates would shift with every move.
		 */
		private float downX;
		private float downY;
		/**
		 * The button's window position at ACTION_DOWN, the base for every later move of the
		 * gesture.
		 */
		private int startX;
		private int startY;
		/**
		 * Reset on each ACTION_DOWN; once set it stays set for the rest of the gesture, so a drag
		 * cannot turn back into a tap.
		 */
		private boolean dragged;

		DragTouchListener(FloatingButton outer) {
			this.outer = outer;
		}

		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A touch cancels any queued fade and restores full alpha.
				outer.handler.removeCallbacks(outer.hideRunnable);
				ViewHelper.setAlpha(outer.fadeView, 1f);
				downX = event.getRawX();
				downY = event.getRawY();
				startX = outer.layoutParams.x;
				startY = outer.layoutParams.y;
				dragged = false;
				// Returning true keeps the MOVE and UP events of this gesture coming to this
				// listener.
				return true;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) (event.getRawX() - downX);
				int dy = (int) (event.getRawY() - downY);
				// A drag starts only after the finger moves more than a quarter of the button's
				// width in |dx| + |dy|; for a 144 px button, 20 + 20 = 40 > 36 starts it, but 30 +
				// 5 = 35 does not.
				if (outer.draggable && (dragged || Math.abs(dx) + Math.abs(dy) > outer.layoutParams.width / 4)) {
					dragged = true;
					outer.menuView.setVisibility(View.VISIBLE);
					// The position is the start position plus the total offset, not a sum of
					// steps, so rounding to int never builds up.
					outer.moveView(outer.button, startX + dx, startY + dy);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragged) {
					// performClick runs the click listener set in the constructor.
					view.performClick();
				} else if (outer.isOverMenu()) {
					// The drop place is left showing here; hideByPlayer hides it on the notice
					// path, and ExitEndListener hides it on the other.
					outer.hideByPlayer();
				} else {
					outer.menuView.setVisibility(View.GONE);
					toNearestEdge();
				}
				return true;
			}
			// Other actions, ACTION_CANCEL among them, return false and change no state.
			return false;
		}

		/** Moves the button to the nearest edge of the screen, then dims it after a while. */
		private void toNearestEdge() {
			// Chooses a corner from the side of each half the centre lies in, then moves along one
			// axis only, to whichever edge of that corner is nearer.
			int x = outer.layoutParams.x;
			int y = outer.layoutParams.y;
			// On a 1080x1920 screen, a 144 px button at 300, 1000 has its centre at 372, 1072, so
			// left is true and top is false.
			boolean left = x + outer.layoutParams.width / 2 < outer.screenWidth() / 2;
			boolean top = y + outer.layoutParams.height / 2 < outer.screenHeight() / 2;
			int toX = left ? 0 : outer.screenWidth() - outer.layoutParams.width;
			// Continuing the example, toX = 0 and toY = 1920 - 144 = 1776.
			int toY = top ? 0 : outer.screenHeight() - outer.layoutParams.height;
			// 300 <= 776, so the move is along x from 300 to 0 and y stays 1000; a tie also moves
			// along x.
			boolean alongX = Math.abs(toX - x) <= Math.abs(toY - y);
			// ofInt yields Integer values, which the mover classes cast back to int.
			ValueAnimator animator = alongX ? ValueAnimator.ofInt(x, toX) : ValueAnimator.ofInt(y, toY);
			// The corner only picks which listener classes are used; all X movers set x, all Y
			// movers set y, and every move-end listener queues the same fade.
			if (top && left) {
				animator.addUpdateListener(alongX ? new TopLeftXMover(this) : new TopLeftYMover(this));
				animator.addListener(alongX ? new TopLeftXMoveEndListener(this) : new TopLeftYMoveEndListener(this));
			} else if (top) {
				animator.addUpdateListener(alongX ? new TopRightXMover(this) : new TopRightYMover(this));
				animator.addListener(alongX ? new TopRightXMoveEndListener(this) : new TopRightYMoveEndListener(this));
			} else if (left) {
				animator.addUpdateListener(alongX ? new BottomLeftXMover(this) : new BottomLeftYMover(this));
				animator.addListener(alongX ? new BottomLeftXMoveEndListener(this) : new BottomLeftYMoveEndListener(this));
			} else {
				animator.addUpdateListener(alongX ? new BottomRightXMover(this) : new BottomRightYMover(this));
				animator.addListener(alongX ? new BottomRightXMoveEndListener(this) : new BottomRightYMoveEndListener(this));
			}
			// The snap takes 200 ms; the fade is queued 1500 ms after it ends.
			animator.setDuration(200).start();
		}

		/**
		 * Update listener that moves the button horizontally; the null second argument leaves the vertical
		 * position unchanged.
		 */
		static final class TopLeftXMover implements ValueAnimator.AnimatorUpdateListener {
			final private DragTouchListener outer;

			TopLeftXMover(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			public final void onAnimationUpdate(ValueAnimator animator) {
				// The cast holds because toNearestEdge builds this animator with
				// ValueAnimator.ofInt.
				int value = ((Integer) animator.getAnimatedValue());
				this.outer.outer.moveView(this.outer.outer.button, value, null);
				return;
			}
		}

		/**
		 * Paired with TopLeftXMover; its only work is done in onAnimationEnd.
		 */
		static final class TopLeftXMoveEndListener implements Animator.AnimatorListener {
			final private DragTouchListener outer;

			TopLeftXMoveEndListener(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			/**
			 * A cancelled Animator also calls onAnimationEnd, so the fade is still queued without
			 * code here.
			 */
			public final void onAnimationCancel(Animator animator) {
				return;
			}

			/**
			 * Clearing the queued hide before posting keeps at most one pending, timed 1500 ms from this
			 * animation's end.
			 */
			public final void onAnimationEnd(Animator animator) {
				this.outer.outer.handler.removeCallbacks(this.outer.outer.hideRunnable);
				this.outer.outer.handler.postDelayed(this.outer.outer.hideRunnable, 1500);
				return;
			}

			public final void onAnimationRepeat(Animator animator) {
				return;
			}

			public final void onAnimationStart(Animator animator) {
				return;
			}
		}

		/**
		 * Used when the top-left snap is nearer along y than along x.
		 */
		static final class TopLeftYMover implements ValueAnimator.AnimatorUpdateListener {
			final private DragTouchListener outer;

			TopLeftYMover(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			/**
			 * Applies the animated Integer as the button's y position; passing null for x keeps the
			 * horizontal position.
			 */
			public final void onAnimationUpdate(ValueAnimator animator) {
				int value = ((Integer) animator.getAnimatedValue());
				this.outer.outer.moveView(this.outer.outer.button, null, value);
				return;
			}
		}

		/**
		 * Paired with TopLeftYMover, which it follows in toNearestEdge.
		 */
		static final class TopLeftYMoveEndListener implements Animator.AnimatorListener {
			final private DragTouchListener outer;

			TopLeftYMoveEndListener(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			public final void onAnimationCancel(Animator animator) {
				return;
			}

			/**
			 * The hide is re-armed for 1500 ms after this animation ends, and any earlier pending hide is
			 * dropped first.
			 */
			public final void onAnimationEnd(Animator animator) {
				this.outer.outer.handler.removeCallbacks(this.outer.outer.hideRunnable);
				this.outer.outer.handler.postDelayed(this.outer.outer.hideRunnable, 1500);
				return;
			}

			public final void onAnimationRepeat(Animator animator) {
				return;
			}

			public final void onAnimationStart(Animator animator) {
				return;
			}
		}

		/**
		 * Used for the top-right corner when the snap is along x, toward screenWidth minus the
		 * button's width.
		 */
		static final class TopRightXMover implements ValueAnimator.AnimatorUpdateListener {
			final private DragTouchListener outer;

			TopRightXMover(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			/**
			 * Moves the button horizontally on each frame; the vertical coordinate is left alone because
			 * null is passed.
			 */
			public final void onAnimationUpdate(ValueAnimator animator) {
				int value = ((Integer) animator.getAnimatedValue());
				this.outer.outer.moveView(this.outer.outer.button, value, null);
				return;
			}
		}

		/**
		 * Paired with TopRightXMover.
		 */
		static final class TopRightXMoveEndListener implements Animator.AnimatorListener {
			final private DragTouchListener outer;

			TopRightXMoveEndListener(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			public final void onAnimationCancel(Animator animator) {
				return;
			}

			/**
			 * Cancel-then-post keeps only one hide queued, firing 1500 ms after the most recent animation
			 * finishes.
			 */
			public final void onAnimationEnd(Animator animator) {
				this.outer.outer.handler.removeCallbacks(this.outer.outer.hideRunnable);
				this.outer.outer.handler.postDelayed(this.outer.outer.hideRunnable, 1500);
				return;
			}

			public final void onAnimationRepeat(Animator animator) {
				return;
			}

			public final void onAnimationStart(Animator animator) {
				return;
			}
		}

		/**
		 * Used for the top-right corner when the snap runs along y to 0.
		 */
		static final class TopRightYMover implements ValueAnimator.AnimatorUpdateListener {
			final private DragTouchListener outer;

			TopRightYMover(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			/**
			 * Moves the button vertically on each frame; the horizontal coordinate is left alone because
			 * null is passed.
			 */
			public final void onAnimationUpdate(ValueAnimator animator) {
				int value = ((Integer) animator.getAnimatedValue());
				this.outer.outer.moveView(this.outer.outer.button, null, value);
				return;
			}
		}

		/**
		 * Paired with TopRightYMover.
		 */
		static final class TopRightYMoveEndListener implements Animator.AnimatorListener {
			final private DragTouchListener outer;

			TopRightYMoveEndListener(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			public final void onAnimationCancel(Animator animator) {
				return;
			}

			/**
			 * Restarts the 1500 ms hide timer on end; removing it first avoids duplicate hides from
			 * overlapping animations.
			 */
			public final void onAnimationEnd(Animator animator) {
				this.outer.outer.handler.removeCallbacks(this.outer.outer.hideRunnable);
				this.outer.outer.handler.postDelayed(this.outer.outer.hideRunnable, 1500);
				return;
			}

			public final void onAnimationRepeat(Animator animator) {
				return;
			}

			public final void onAnimationStart(Animator animator) {
				return;
			}
		}

		/**
		 * Paired with BottomLeftYMover, which moves y toward screenHeight minus the button's
		 * height.
		 */
		static final class BottomLeftYMoveEndListener implements Animator.AnimatorListener {
			final private DragTouchListener outer;

			BottomLeftYMoveEndListener(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			public final void onAnimationCancel(Animator animator) {
				return;
			}

			/**
			 * Only the end event matters here: it reschedules the single pending hide to fire 1500 ms
			 * later.
			 */
			public final void onAnimationEnd(Animator animator) {
				this.outer.outer.handler.removeCallbacks(this.outer.outer.hideRunnable);
				this.outer.outer.handler.postDelayed(this.outer.outer.hideRunnable, 1500);
				return;
			}

			public final void onAnimationRepeat(Animator animator) {
				return;
			}

			public final void onAnimationStart(Animator animator) {
				return;
			}
		}

		/**
		 * Update listener that moves the button vertically; the null first argument leaves the horizontal
		 * position unchanged.
		 */
		static final class BottomLeftYMover implements ValueAnimator.AnimatorUpdateListener {
			final private DragTouchListener outer;

			BottomLeftYMover(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			public final void onAnimationUpdate(ValueAnimator animator) {
				int value = ((Integer) animator.getAnimatedValue());
				this.outer.outer.moveView(this.outer.outer.button, null, value);
				return;
			}
		}

		/**
		 * Paired with BottomLeftXMover, which moves x to 0.
		 */
		static final class BottomLeftXMoveEndListener implements Animator.AnimatorListener {
			final private DragTouchListener outer;

			BottomLeftXMoveEndListener(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			public final void onAnimationCancel(Animator animator) {
				return;
			}

			/**
			 * Removing the pending hide first means only one hide is queued, so it runs 1500 ms after the
			 * latest animation ends.
			 */
			public final void onAnimationEnd(Animator animator) {
				this.outer.outer.handler.removeCallbacks(this.outer.outer.hideRunnable);
				this.outer.outer.handler.postDelayed(this.outer.outer.hideRunnable, 1500);
				return;
			}

			public final void onAnimationRepeat(Animator animator) {
				return;
			}

			public final void onAnimationStart(Animator animator) {
				return;
			}
		}

		/**
		 * Used for the bottom-left corner when the snap is along x.
		 */
		static final class BottomLeftXMover implements ValueAnimator.AnimatorUpdateListener {
			final private DragTouchListener outer;

			BottomLeftXMover(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			/**
			 * Horizontal move step for the button; each animated Integer becomes its x position while y
			 * stays unchanged.
			 */
			public final void onAnimationUpdate(ValueAnimator animator) {
				int value = ((Integer) animator.getAnimatedValue());
				this.outer.outer.moveView(this.outer.outer.button, value, null);
				return;
			}
		}

		/**
		 * Paired with BottomRightYMover.
		 */
		static final class BottomRightYMoveEndListener implements Animator.AnimatorListener {
			final private DragTouchListener outer;

			BottomRightYMoveEndListener(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			public final void onAnimationCancel(Animator animator) {
				return;
			}

			/**
			 * Any earlier hide is cancelled before this one is queued, so several animations ending close
			 * together fire it only once.
			 */
			public final void onAnimationEnd(Animator animator) {
				this.outer.outer.handler.removeCallbacks(this.outer.outer.hideRunnable);
				this.outer.outer.handler.postDelayed(this.outer.outer.hideRunnable, 1500);
				return;
			}

			public final void onAnimationRepeat(Animator animator) {
				return;
			}

			public final void onAnimationStart(Animator animator) {
				return;
			}
		}

		/**
		 * Used for the bottom-right corner when the snap is along y.
		 */
		static final class BottomRightYMover implements ValueAnimator.AnimatorUpdateListener {
			final private DragTouchListener outer;

			BottomRightYMover(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			/**
			 * Vertical move step for the button; each animated Integer becomes its y position while x
			 * stays unchanged.
			 */
			public final void onAnimationUpdate(ValueAnimator animator) {
				int value = ((Integer) animator.getAnimatedValue());
				this.outer.outer.moveView(this.outer.outer.button, null, value);
				return;
			}
		}

		/**
		 * Paired with BottomRightXMover.
		 */
		static final class BottomRightXMoveEndListener implements Animator.AnimatorListener {
			final private DragTouchListener outer;

			BottomRightXMoveEndListener(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			public final void onAnimationCancel(Animator animator) {
				return;
			}

			/**
			 * Restarts the 1500 ms hide countdown from the end of this animation and drops any hide that
			 * was still pending.
			 */
			public final void onAnimationEnd(Animator animator) {
				this.outer.outer.handler.removeCallbacks(this.outer.outer.hideRunnable);
				this.outer.outer.handler.postDelayed(this.outer.outer.hideRunnable, 1500);
				return;
			}

			public final void onAnimationRepeat(Animator animator) {
				return;
			}

			public final void onAnimationStart(Animator animator) {
				return;
			}
		}

		/**
		 * Used for the bottom-right corner when the snap is along x.
		 */
		static final class BottomRightXMover implements ValueAnimator.AnimatorUpdateListener {
			final private DragTouchListener outer;

			BottomRightXMover(DragTouchListener outer) {
				super();
				this.outer = outer;
				return;
			}

			/**
			 * Applies the animated Integer as the button's x position; passing null for y keeps the
			 * vertical position.
			 */
			public final void onAnimationUpdate(ValueAnimator animator) {
				int value = ((Integer) animator.getAnimatedValue());
				this.outer.outer.moveView(this.outer.outer.button, value, null);
				return;
			}
		}
	}

	/**
	 * Reads the exit animation from hideByPlayer, where it is given the button.
	 */
	static final class ExitMoveXListener implements ValueAnimator.AnimatorUpdateListener {
		final private View val$view;
		final private FloatingButton outer;

		ExitMoveXListener(FloatingButton outer, View view) {
			super();
			this.outer = outer;
			this.val$view = view;
			return;
		}

		/**
		 * Moves the captured view, not always the button, horizontally to the animated value; y is
		 * left unchanged.
		 */
		public final void onAnimationUpdate(ValueAnimator animator) {
			// With several value holders, getAnimatedValue() with no name returns the first one's
			// value, which in hideByPlayer is translationX.
			this.outer.moveView(this.val$view, ((Integer) animator.getAnimatedValue()).intValue(), null);
			return;
		}
	}

	static final class ExitMoveYListener implements ValueAnimator.AnimatorUpdateListener {
		final private View val$view;
		final private FloatingButton outer;

		/**
		 * Built alongside ExitMoveXListener on the same animator, so each frame sets x and then y.
		 */
		ExitMoveYListener(FloatingButton outer, View view) {
			super();
			this.outer = outer;
			this.val$view = view;
			return;
		}

		public final void onAnimationUpdate(ValueAnimator animator) {
			// Reads the value named "translationY", so the animator must carry a property with that
			// name or this returns null.
			this.outer.moveView(this.val$view, null, ((Integer) animator.getAnimatedValue("translationY")).intValue());
			return;
		}
	}

	static final class ExitEndListener implements Animator.AnimatorListener {
		final private FloatingButton outer;

		ExitEndListener(FloatingButton outer) {
			super();
			this.outer = outer;
			return;
		}

		/**
		 * A cancel is followed by onAnimationEnd, so the hiding and reset below still run.
		 */
		public final void onAnimationCancel(Animator animator) {
			return;
		}

		/**
		 * After the exit animation, hides the menu and button and puts the button back at 24, 96, so
		 * the next show starts from there.
		 */
		public final void onAnimationEnd(Animator animator) {
			// Logs at error level on each end of the exit animation.
			Log.e("FloatingButton", "on animation end..");
			// 8 is View.GONE, for the drop place and then the button.
			this.outer.menuView.setVisibility(8);
			this.outer.button.setVisibility(8);
			this.outer.layoutParams.x = 24;
			this.outer.layoutParams.y = 96;
			// The button is still added to the window manager here; only its visibility changed,
			// so updateViewLayout can move it.
			this.outer.windowManager.updateViewLayout(this.outer.button, this.outer.layoutParams);
			return;
		}

		public final void onAnimationRepeat(Animator animator) {
			return;
		}

		public final void onAnimationStart(Animator animator) {
			Log.e("FloatingButton", "start animation..");
			return;
		}
	}

	/**
	 * Holds the dialog built in hideByPlayer so the Cancel button can close it.
	 */
	static final class NoticeCancelClickListener implements View.OnClickListener {
		final private Dialog val$dialog;
		final private FloatingButton outer;

		NoticeCancelClickListener(FloatingButton outer, Dialog dialog) {
			super();
			this.outer = outer;
			this.val$dialog = dialog;
			return;
		}

		@Override
		public final void onClick(View view) {
			// Leaves the preference, the button's visibility and its position as they were.
			this.val$dialog.dismiss();
			return;
		}
	}

	/**
	 * Holds the dialog and checkbox from hideByPlayer for the OK button.
	 */
	static final class NoticeOkClickListener implements View.OnClickListener {
		final private CheckBox val$checkBox;
		final private Dialog val$dialog;
		final private FloatingButton outer;

		NoticeOkClickListener(FloatingButton outer, Dialog dialog, CheckBox checkBox) {
			super();
			this.outer = outer;
			this.val$dialog = dialog;
			this.val$checkBox = checkBox;
			return;
		}

		@Override
		public final void onClick(View view) {
			// The checkbox keeps its checked state after the dialog is dismissed, so reading it
			// afterwards still works.
			this.val$dialog.dismiss();
			if (this.val$checkBox.isChecked()) {
				// Saved only when ticked; after that, hideByPlayer takes the animated exit path
				// and the notice is not shown again.
				this.outer.panel.setDontNoticeHide();
			}
			// 8 is View.GONE; the button comes back through setShown(true).
			this.outer.button.setVisibility(8);
			this.outer.menuView.setVisibility(8);
			// Reset position matches the one used after the exit animation, so both hide paths leave
			// the same state.
			this.outer.layoutParams.x = 24;
			this.outer.layoutParams.y = 96;
			this.outer.windowManager.updateViewLayout(this.outer.button, this.outer.layoutParams);
			return;
		}
	}
}
