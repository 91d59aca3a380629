package com.ralbetec.gamesdk.v4.widget;

import android.animation.ValueAnimator;

final class FloatingButton$3$14 implements ValueAnimator.AnimatorUpdateListener {
    final private FloatingButton$3 outer;

    FloatingButton$3$14(FloatingButton$3 outer) {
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
