package com.ralbetec.gamesdk.v4.widget;

import android.animation.ValueAnimator;

/**
 * Update listener that moves the button vertically; the null first argument leaves the horizontal
 * position unchanged.
 */
final class FloatingButton$3$10 implements ValueAnimator.AnimatorUpdateListener {
    final private FloatingButton$3 outer;

    FloatingButton$3$10(FloatingButton$3 outer) {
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
