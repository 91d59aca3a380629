package com.ralbetec.gamesdk.v4.widget;

import android.animation.ValueAnimator;

final class FloatingButton$3$12 implements ValueAnimator.AnimatorUpdateListener {
    final private FloatingButton$3 outer;

    FloatingButton$3$12(FloatingButton$3 outer) {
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
