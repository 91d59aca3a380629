package com.ralbetec.gamesdk.v4.widget;

import android.animation.Animator;

final class FloatingButton$3$2 implements Animator.AnimatorListener {
    final private FloatingButton$3 outer;

    FloatingButton$3$2(FloatingButton$3 outer) {
        super();
        this.outer = outer;
        return;
    }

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
