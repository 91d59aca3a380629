package com.ralbetec.gamesdk.v4.widget;

import android.animation.Animator;

final class FloatingButton$3$13 implements Animator.AnimatorListener {
    final private FloatingButton$3 outer;

    FloatingButton$3$13(FloatingButton$3 outer) {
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
