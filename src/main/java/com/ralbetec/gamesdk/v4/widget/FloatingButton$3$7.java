package com.ralbetec.gamesdk.v4.widget;

import android.animation.ValueAnimator;

final class FloatingButton$3$7 implements ValueAnimator.AnimatorUpdateListener {
    final private FloatingButton$3 outer;

    FloatingButton$3$7(FloatingButton$3 outer) {
        super();
        this.outer = outer;
        return;
    }

    /**
     * Moves the button vertically on each frame; the horizontal coordinate is left alone because
     * null is passed.
     */
    public final void onAnimationUpdate(ValueAnimator animator) {
        int value = ((Integer) animator.getAnimatedValue());
        this.outer.outer.moveView(this.outer.outer.button, null, value);
        return;
    }
}
