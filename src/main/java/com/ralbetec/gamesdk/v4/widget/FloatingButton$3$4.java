package com.ralbetec.gamesdk.v4.widget;

import android.animation.Animator;

final class FloatingButton$3$4 implements Animator.AnimatorListener {
    final private FloatingButton$3 outer;

    FloatingButton$3$4(FloatingButton$3 outer) {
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
