/*
 * Shows popup views one at a time by passing messages through this Handler, which is a
 * process-wide singleton. enqueue queues a popup and calls showNext, which posts a display
 * message. displayNotification attaches the view and, after its first layout, animates it in and
 * schedules a dismiss. dismiss animates it out and schedules both removal and the next show.
 * removeNotification takes the head off the queue, detaches its view and starts the next popup;
 * one dismiss listener field serves every popup.
 */
package com.ralbetec.gamesdk.v4.ui.notification;

import android.annotation.SuppressLint;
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

@SuppressLint("HandlerLeak")
public final class NotificationManager extends Handler{

	/**
	 * The head of the queue is the popup on screen; removeNotification polls it off, as does
	 * showNext when the head has no activity.
	 */
	private final Queue<PopupView> pending = new LinkedBlockingQueue<PopupView>();

	private static NotificationManager sInstance;

	/**
	 * Listener from the latest enqueue call, notified after each showNext delay; every enqueue
	 * replaces the previous one.
	 */
	private PopupDismissListener instance;

	private NotificationManager() {
	}

	public static synchronized NotificationManager getInstance() {
		if (sInstance == null) {
			sInstance = new NotificationManager();
		}
		return sInstance;
	}

	/**
	 * The listener is replaced on every call, but a popup is queued and shown only when nothing is
	 * pending; while another popup is queued, the new one is not added.
	 */
	void enqueue(PopupView mNotification, PopupDismissListener lIntance) {
		instance = lIntance;
		if (pending.size() <= 0) {
			pending.add(mNotification);
			showNext();
		}
	}

	/**
	 * Time until the entry animation ends; for example, a delay of 500 ms and an effect lasting
	 * 700 ms give 1200 ms.
	 */
	private static long totalDelay(PopupView notification) {
		return notification.getDelay() + notification.getConfiguration().getEffect().getDuration();
	}

	private void sendDisplay(PopupView notification) {
		Message message = obtainMessage(MessageWhat.MSG_DISPLAY);
		message.obj = notification;
		sendMessage(message);
	}

	/**
	 * obj carries the popup so that handleMessage can cast it back and route it by what.
	 */
	void sendDelayed(PopupView notification, final int what, long delay) {
		Message message = obtainMessage(what);
		message.obj = notification;
		sendMessageDelayed(message, delay);
	}

	@Override
	public void handleMessage(Message message) {
		// Each message sent by this class carries a popup in obj; a message without one is
		// ignored.
		PopupView mNotification = (PopupView) message.obj;
		if (mNotification == null) {
			return;
		}
		switch (message.what) {
			case MessageWhat.MSG_DISPLAY :
				displayNotification(mNotification);
				break;
			case MessageWhat.MSG_DISMISS :
				dismiss(mNotification);
				break;
			case MessageWhat.MSG_REMOVE :
				removeNotification(mNotification);
				break;
			case MessageWhat.MSG_SHOW_NEXT :
				showNext();
				break;
			default :
				super.handleMessage(message);
		}
		super.handleMessage(message);
	}

	private final void showNext() {
		 Log.e("NiftyNotificationManager", "displayNotify");

		if (pending.isEmpty()) {
			return;
		}

		// Peeks rather than polls, so the popup stays at the head until removeNotification takes
		// it off.
		PopupView notification = pending.peek();
		if (notification.getActivity() == null) {
			pending.poll();
		}

		long totalDelay = totalDelay(notification);
		// If the head is already on screen, showNext is retried after its entry time instead of
		// displaying the popup twice.
		if (!notification.isShowing()) {
			sendDisplay(notification);
		} else {
			sendDelayed(notification, MessageWhat.MSG_SHOW_NEXT, totalDelay);
		}
		 Log.e("NiftyNotificationManager", "wait "+totalDelay+" miliseconds for done animation.");

		// The listener fires after the same delay whether the popup was displayed or rescheduled.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (instance != null ) {
					Log.e("Manager", "run PostDelayed");
					instance.onDismiss();
				}

			}
		}, totalDelay);
	}

	private final void displayNotification(PopupView notification) {

		if (notification.isShowing())
			return;

		final View view = notification.getView();
		// A view that already has a parent is not attached again; it is only laid out and
		// animated.
		if (view.getParent() == null) {

			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			if ( notification.getContainer() != null) {
				// In a FrameLayout the view is added last so it draws on top; any other container
				// gets it at index 0.
				if (notification.getContainer() instanceof FrameLayout) {
					(notification.getContainer()).addView(view, params);
				} else {
					(notification.getContainer()).addView(view, 0, params);
				}
			} else {
				Activity activity = notification.getActivity();
				// With no activity, or one that is finishing, nothing is attached and no dismiss
				// is scheduled.
				if (activity == null || activity.isFinishing()) {
					return;
				} else {
					activity.addContentView(view, params);
				}
			}

		}
		view.requestLayout();

		//set timer for animation
		ViewTreeObserver observer = view.getViewTreeObserver();
		if (observer != null) {
			// Animating waits for the first layout so the view has its size; the listener removes
			// itself so it runs only once.
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					// removeOnGlobalLayoutListener exists only from Jelly Bean on; older releases
					// need the deprecated name.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}

					notification.getConfiguration().getEffect()
							.setDuration(notification.getType().duration)
							.animateIn(notification.getView());
					// The dismiss is timed from this layout pass; for example, a 500 ms delay plus
					// 3000 ms on screen gives 3500 ms.
					sendDelayed(notification, MessageWhat.MSG_DISMISS, notification.getDelay() + notification.getDisplayDuration());

				}
			});
		}
	}

	protected final void dismiss(PopupView notification) {
		// A detached view has nothing to animate out, so neither removal nor the next show is
		// scheduled.
		final ViewGroup parent = (ViewGroup) notification.getView().getParent();
		if (parent == null) 
			return;

		notification.getConfiguration().getEffect()
				.setDuration(notification.getType().duration)
				.animateOut(notification.getView());
		// Both messages wait for the hide duration, so the view leaves after its exit animation;
		// messages due at the same time are handled in the order they were sent.
		sendDelayed(notification, MessageWhat.MSG_REMOVE, notification.getHideDuration());
		sendDelayed(notification, MessageWhat.MSG_SHOW_NEXT, notification.getHideDuration());
	}

	private final void removeNotification(PopupView notification) {

		final View view = notification.getView();
		final ViewGroup parent = (ViewGroup) view.getParent();
		if (parent == null) 
			return;

		// Takes the finished popup off the head before looking at the next one.
		pending.poll();
		PopupView nextNotification = pending.peek();
		parent.removeView(view);

		// The next popup is started through its own prepare and show calls rather than through
		// showNext.
		if (nextNotification != null) {
			nextNotification.prepare();
			nextNotification.show();
		}
	}

	/**
	 * Distinct what codes that tell handleMessage which step to run.
	 */
	private static final class MessageWhat {
		public static final int MSG_SHOW_NEXT = 0x20140813;
		public static final int MSG_DISPLAY = 0x20140814;
		public static final int MSG_DISMISS = 0x20140815;
		public static final int MSG_REMOVE = 0x20140816;
	}

}
