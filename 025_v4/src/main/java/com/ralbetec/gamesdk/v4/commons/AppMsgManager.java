/*
 * Queues popup message views and shows them one at a time through the Handler it extends, so every
 * step runs on the looper of the thread that created the instance. enqueue adds a message and
 * calls processQueue, which posts a show for the head; show attaches and fades in the view and
 * schedules a hide; hide fades it out, polls the head and posts another processQueue. The queue
 * and the two fade animations live in one lazily created singleton, so messages from all callers
 * share one order.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.LinkedList;
import java.util.Queue;

public final class AppMsgManager extends Handler {
    /**
     * Single shared manager, created by the first getInstance call.
     */
    private static AppMsgManager instance;
    private Queue<AppMsg> queue;
    private static final int MSG_SHOW_R = -1040157475;
    private static final int MSG_HIDE_R = -1040155167;
    private static final int MSG_PROCESS_QUEUE_R = 794631;

    private Animation inAnimation;
    private Animation outAnimation;

    private AppMsgManager() {
        queue = new LinkedList<>();
    }

    /**
     * Synchronized so two threads calling this first cannot each create a manager.
     */
    synchronized static AppMsgManager getInstance() {
        if (instance == null) {
            instance = new AppMsgManager();
        }
        return instance;
    }

    final void enqueue(AppMsg appMsg) {
        queue.add(appMsg);
        // Both animations are loaded once, from the first message's activity, and reused for every
        // later message.
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(appMsg.getActivity(), android.R.anim.fade_in);
        }
        if (outAnimation == null) {
            outAnimation = AnimationUtils.loadAnimation(appMsg.getActivity(), android.R.anim.fade_out);
        }
        processQueue();
    }

    final void remove(AppMsg appMsg) {
        // removeMessages cancels every pending hide, whichever message it carries, before this one
        // is hidden at once.
        if (queue.contains(appMsg)) {
            removeMessages(MSG_HIDE_R);
            hide(appMsg);
            queue.remove(appMsg);
        }
    }

    final void clear() {
        if (queue != null) {
            queue.clear();
        }
        removeMessages(MSG_PROCESS_QUEUE_R);
        removeMessages(MSG_SHOW_R);
        removeMessages(MSG_HIDE_R);
    }

    private void processQueue() {
        if (queue.isEmpty()) {
            return;
        }

        AppMsg appMsg = queue.peek();

        // A message whose activity is gone is dropped, and the rest of the queue is handled in a
        // later handler pass.
        if (appMsg.getActivity() == null) {
            queue.poll();
            sendMessage(obtainMessage(MSG_PROCESS_QUEUE_R));
            return;
        }

        if (!appMsg.isShowing()) {
            Message message = obtainMessage(MSG_SHOW_R);
            message.obj = appMsg;
            sendMessage(message);
        } else {
            // While the head is still showing, retry after its display time plus both fades; with
            // a 3000 ms duration and 300 ms fades that is 3600 ms.
            sendMessageDelayed(obtainMessage(MSG_PROCESS_QUEUE_R), (appMsg.getDuration() + inAnimation.getDuration() + outAnimation.getDuration()));
        }
    }

    private void show(AppMsg appMsg) {
        View view = appMsg.getView();
        // The view is added only once, so a non-floating view left in its parent after hiding is
        // shown again by making it visible.
        if (view.getParent() == null) {
            appMsg.getActivity().addContentView(view, appMsg.getLayoutParams());
        }

        view.startAnimation(inAnimation);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        Message message = obtainMessage(MSG_HIDE_R);
        message.obj = appMsg;
        sendMessageDelayed(message, appMsg.getDuration());
    }

    private void hide(AppMsg appMsg) {
        ViewGroup viewGroup = (ViewGroup) appMsg.getView().getParent();

        if (viewGroup != null) {
            // The shared fade-out gets a new listener on every hide, replacing the one set for the
            // previous message.
            outAnimation.setAnimationListener(new HideAnimationListener(appMsg));
            appMsg.getView().startAnimation(outAnimation);
            // Polling removes the head, so this relies on the hidden message being at the head of
            // the queue.
            queue.poll();
            // Floating views are detached at once; others stay attached, become invisible now and
            // GONE when the fade-out ends.
            if ((appMsg.isFloating())) {
                viewGroup.removeView(appMsg.getView());
            } else {
                appMsg.getView().setVisibility(View.INVISIBLE);
            }
            sendMessage(obtainMessage(MSG_PROCESS_QUEUE_R));
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        // Routes the three private what codes to their steps; any other code goes to Handler's
        // default handling.
        switch (msg.what) {
            case MSG_SHOW_R:
                show((AppMsg) msg.obj);
                break;
            case MSG_HIDE_R:
                hide((AppMsg)msg.obj);
                break;
            case MSG_PROCESS_QUEUE_R:
                processQueue();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Fade-out listener; only onAnimationEnd acts, collapsing a non-floating view.
     */
    private static final class HideAnimationListener implements Animation.AnimationListener {
        private AppMsg appMsg;

        private HideAnimationListener(AppMsg appMsg) {
            this.appMsg = appMsg;
        }

        @Override public final void onAnimationStart(Animation animation) {
        }

        @Override public final void onAnimationEnd(Animation animation) {
            if (!appMsg.isFloating()) {
                appMsg.getView().setVisibility(View.GONE);
            }
        }

        @Override public final void onAnimationRepeat(Animation animation) {
        }
    }
}
