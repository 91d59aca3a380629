/*
 * A singleton Handler that shows one in-app notification at a time. enqueue adds an item and calls
 * displayNext, which posts a show message. showView attaches the view and registers a layout
 * listener that animates it in and schedules dismissal. dismiss animates the view out and
 * schedules removal plus the next display. removeView detaches the view and polls the queue. Every
 * step passes the Notification in Message.obj, and each step runs in handleMessage on the looper
 * thread of whoever first called getInstance.
 */
package com.ralbetec.gamesdk.v4.ui.notification;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressWarnings("all")
public final class NotificationManager extends Handler {

	/**
	 * Created on the first getInstance call. The no-argument Handler constructor binds to that
	 * thread's Looper, so the first call needs a thread that has one.
	 */
	private static NotificationManager instance;
	private final Queue<Notification> queue = new LinkedBlockingQueue<>();
	private NotificationAnimator callback;

	/**
	 * The what codes routed by handleMessage. Any other code goes to the default branch.
	 */
	private static final class MessageType {
		public static final int nextWhat = 538183699;
		public static final int showWhat = 538183700;
		public static final int dismissWhat = 538183701;
		public static final int removeWhat = 538183702;
	}

	private NotificationManager() {
	}

	public static synchronized NotificationManager getInstance() {
		if (instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}

	/**
	 * The callback is replaced on every call. The item is added only when the queue is empty, so a
	 * call made while a notification is pending leaves the queue unchanged.
	 */
	final void enqueue(final Notification item, NotificationAnimator callback) {
		this.callback = callback;
		if (queue.size() <= 0) {
			queue.add(item);
			displayNext();
		}
	}

	private static long totalDuration(final Notification item) {
		return item.getDuration() + item.getEffects().getAnimator().getDuration();
	}

	private void sendShowMessage(final Notification notification) {
		final Message message = obtainMessage(MessageType.showWhat);
		message.obj = notification;
		sendMessage(message);
	}

	final void sendDelayedMessage(final Notification notification,
			final int what, final long delay) {
		final Message message = obtainMessage(what);
		message.obj = notification;
		sendMessageDelayed(message, delay);
	}

	@Override
	public final void handleMessage(final Message message) {
		// Messages without a Notification are ignored. Runnables from postDelayed never reach this
		// method, because Handler runs a message's callback instead of calling handleMessage.
		final Notification notification = (Notification) message.obj;
		if (notification == null) {
			return;
		}
		switch (message.what) {
		case MessageType.showWhat:
			showView(notification);
			break;
		case MessageType.nextWhat:
			displayNext();
			break;
		case MessageType.dismissWhat:
			dismiss(notification);
			break;
		case MessageType.removeWhat:
			removeView(notification);
			break;
		default:
			super.handleMessage(message);
			break;
		}
		super.handleMessage(message);
	};

	private void displayNext() {
		Log.e("NiftyNotificationManager", "displayNotify");

		if (queue.isEmpty()) {
			return;
		}
		// peek keeps the item queued, so enqueue rejects new items until removeView polls it. An
		// item without an activity is polled immediately.
		final Notification notification = queue.peek(); // peek not remove, so
														// queue still > 0
		if (notification.getActivity() == null) {
			queue.poll();
		}
		// Example: a display duration of 3000 plus an animator duration of 400 gives 3400 ms.
		final long totalDuration = notification.getDuration()
				+ notification.getEffects().getAnimator().getDuration();
		// An item that is already showing is not shown again; displayNext is retried after
		// totalDuration.
		if (!notification.isShowing()) {
			sendShowMessage(notification);
		} else {
			sendDelayedMessage(notification, MessageType.nextWhat, totalDuration);
		}
		Log.e("NiftyNotificationManager", "wait " + totalDuration
				+ " miliseconds for done animation.");
		// The completion callback fires totalDuration after this call, independently of the
		// dismiss timing, which uses the in and out durations.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if (callback != null) {
					Log.e("Manager", "run PostDelayed");
					callback.onComplete();
				}
			}
		}, totalDuration);
	}

	private void showView(final Notification item) {
		// Is this item already displayed?
		if (item.isShowing()) {
			return;
		}
		final View view = item.getView();
		// if view not available into the window yet.
		if (view.getParent() == null) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// Null safe. if no layout params set default layout params.
			if (lp == null) {
				lp = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			if (item.getViewGroup() != null) {
				// A FrameLayout appends the view on top of its children. Other containers insert
				// it at index 0.
				if (item.getViewGroup() instanceof FrameLayout) {
					item.getViewGroup().addView(view, lp);
				} else {
					item.getViewGroup().addView(view, 0, lp);
				}
			} else {
				final Activity activity = item.getActivity();
				// stop if activity is null OR is finishing
				if (activity == null || activity.isFinishing()) {
					// The item is taken out of the queue so it cannot block later enqueue calls.
					queue.remove(item);
					return;
				}
				activity.addContentView(view, lp);
			}
		}
		// The layout request makes sure a layout pass follows, which fires the listener registered
		// below.
		view.requestLayout();
		// start the in-animation once the view has been laid out
		final ViewTreeObserver observer = view.getViewTreeObserver();
		if (observer != null) {
			observer.addOnGlobalLayoutListener(new NotificationManager$2(this, view, item));
		}
	}


	/**
	 * The animation runs only when the view is attached. Removal and the next display share the
	 * same delay, and removal is posted first, so it is handled first.
	 */
	protected final void dismiss(final Notification notification) {
		if ((ViewGroup) notification.getView().getParent() != null) {
			notification.getEffects().getAnimator().setDuration(notification.getConfiguration().animDuration)
					.animateOut(notification.getView());
			sendDelayedMessage(notification, MessageType.removeWhat,
					notification.getOutDuration());
			sendDelayedMessage(notification, MessageType.nextWhat,
					notification.getOutDuration());
		}
	}

	private void removeView(final Notification notification) {
		final View v = notification.getView();
		final ViewGroup vg = (ViewGroup) v.getParent();
		if (vg != null) {
			// The queue's head is polled, which is normally the displayed item because displayNext
			// only peeks. onRemoved and release are called on the polled item.
			final Notification nextItem = queue.poll();
			vg.removeView(v);
			if (nextItem != null) {
				nextItem.onRemoved();
				nextItem.release();
			}
		}
	}

}
