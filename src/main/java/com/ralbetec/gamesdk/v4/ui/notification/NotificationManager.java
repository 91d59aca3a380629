package com.ralbetec.gamesdk.v4.ui.notification;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shows notifications one at a time through a queue handled on this
 * handler's thread. A notification passed to enqueue is added only while the
 * queue is empty; it is then attached to its view group or activity,
 * animated in, hidden after its duration and removed.
 * 
 */
public final class NotificationManager extends Handler {

	private DismissListener listener;

	/**
	 * The head stays queued while shown and is polled only in removeNotification.
	 */
	private final Queue<NotificationItem> queue = new LinkedBlockingQueue<NotificationItem>();
	private static NotificationManager instance;


	private static final class MessageWhat {
		/**
		 * Codes are consecutive; AnimateInOnLayoutListener sends MSG_HIDE by its literal value, so
		 * keep them in step.
		 */
		public static final int MSG_NEXT = 538183699;
		public static final int MSG_SHOW = 538183700;
		public static final int MSG_HIDE = 538183701;
		public static final int MSG_REMOVE = 538183702;
	}

	private NotificationManager() {
		// only allow a single instance
	}

	/**
	 * The first caller's thread must have a Looper, since the no-arg Handler constructor binds to
	 * it; all messages run there.
	 */
	public static synchronized NotificationManager getInstance() {
		if (instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}

	/**
	 * The listener is replaced on every call, even when the notification is dropped because one is
	 * already queued.
	 */
	final void enqueue(NotificationItem notification,
			DismissListener dismissListener) {
		this.listener = dismissListener;
		if (queue.size() <= 0) {
			queue.add(notification);
			displayNext();
		}
	}

	/**
	 * For example, 1500 ms display plus an animator duration of 700 ms gives 2200 ms.
	 */
	private static long totalDuration(NotificationItem notification) {
		return notification.getDisplayDuration() + notification.getAnimationType().createAnimator().getDuration();
	}

	private void scheduleAdd(NotificationItem notification) {
		Message msg = obtainMessage(MessageWhat.MSG_SHOW);
		msg.obj = notification;
		sendMessage(msg);
	}

	final void sendDelayed(NotificationItem notification, int what, long delay) {
		Message msg = obtainMessage(what);
		msg.obj = notification;
		sendMessageDelayed(msg, delay);
	}

	@Override
	public final void handleMessage(Message msg) {
		NotificationItem notification = (NotificationItem) msg.obj;

		if (notification == null) {
			return;
		}

		switch (msg.what) {
			case MessageWhat.MSG_SHOW:
				if (!notification.isShowing()) {
					// add view
					addViewToParent(notification);
				}
				break;
			case MessageWhat.MSG_HIDE:
				// hide notification
				hideNotification(notification);
				break;
			case MessageWhat.MSG_REMOVE:
				// remove notification
				removeNotification(notification);
				break;
			case MessageWhat.MSG_NEXT:
				// check if there is any pending notification and display it
				displayNext();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
		super.handleMessage(msg);
	}

	private void displayNext() {
		Log.e("NiftyNotificationManager", "displayNotify");
		if (queue.isEmpty()) {
			return;
		}
		final NotificationItem node;
		node = queue.peek(); // only peek here - aim is to leave item on head of
								// queue until it's fully displayed

		// an item without an activity is taken off the queue
		if (node.getActivity() == null) {
			queue.poll();
		}

		// Computed even for a node just polled off the queue.
		long totalDurationMills = totalDuration(node);

		// A node not yet showing is attached through MSG_SHOW; one already showing makes the queue
		// be checked again after its total duration.
		if (!node.isShowing()) {
			scheduleAdd(node);
		} else {
			// already showing: look at the queue again once it is done
			sendDelayed(node, MessageWhat.MSG_NEXT, totalDurationMills);
		}

		Log.e("NiftyNotificationManager","wait "+totalDurationMills+" miliseconds for done animation.");
		
		// The listener fires after the total duration whichever branch ran, independent of hide
		// and remove.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(NotificationManager.this.listener!=null){
					Log.e("Manager","run PostDelayed");
					NotificationManager.this.listener.onDismissed();
				}
			}
		}, totalDurationMills);
	}

	private void addViewToParent(final NotificationItem notification) {
		if (notification.isShowing()) {
			return; // we've already been added
		}
		final View vg = notification.getView();
		// A view that already has a parent is not attached again; it only gets a new layout pass
		// and the animation.
		if (vg.getParent() == null) {
			ViewGroup.LayoutParams params = vg.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// attach to parent
			if (notification.getViewGroup() != null) {
				if (notification.getViewGroup() instanceof FrameLayout) {
					// if parent is FrameLayout, use given LayoutParams
					notification.getViewGroup().addView(vg, params);
				} else {
					// otherwise insert it as the first child
					notification.getViewGroup().addView(vg, 0, params);
				}

			} else {
				final Activity activity = notification.getActivity();
				if (activity != null && !activity.isFinishing()) {
					activity.addContentView(vg, params);
				} else {
					// Without a live activity nothing is attached, and no animation or hide is
					// scheduled; the notification leaves the queue so later ones are accepted.
					queue.remove(notification);
					return;
				}
			}
		}

		vg.requestLayout();
		final ViewTreeObserver vto = vg.getViewTreeObserver();
		if (vto != null) {
			// animate in once the layout is known, then schedule the hide
			vto.addOnGlobalLayoutListener(new AnimateInOnLayoutListener(this, vg, notification));
		}
	}

	/**
	 * Animates out using the config's enterDuration; removal and the next display both wait for
	 * getOutDuration.
	 */
	protected final void hideNotification(final NotificationItem notification) {
		final ViewGroup parent = (ViewGroup) notification.getView().getParent();
		if (parent != null) {
			notification.getAnimationType().createAnimator().setDuration(notification.getConfig().enterDuration)
					.animateOut(notification.getView());
			sendDelayed(notification, MessageWhat.MSG_REMOVE, notification.getOutDuration());
			sendDelayed(notification, MessageWhat.MSG_NEXT, notification.getOutDuration());
		}
	}

	private void removeNotification(NotificationItem notification) {
		final View niftyView = notification.getView();

		final ViewGroup parent = (ViewGroup) niftyView.getParent();
		if (parent != null) {
			// Polls the current queue head and clears its activity and view group references.
			final NotificationItem n = queue.poll();
			parent.removeView(notification.getView());
			if (n != null) {
				n.clearActivity();
				n.clearViewGroup();
			}
		}
	}

	static final class AnimateInOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final NotificationManager manager;

		AnimateInOnLayoutListener(NotificationManager manager,View view, NotificationItem item) {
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
}
