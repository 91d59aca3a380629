package com.ralbetec.gamesdk.v4.widget;

import android.animation.ValueAnimator;

final class FloatingButton$3$16 implements ValueAnimator.AnimatorUpdateListener {
    final private FloatingButton$3 outer;

    FloatingButton$3$16(FloatingButton$3 outer) {
        super();
        this.outer = outer;
        return;
    }

    /**
     * Applies the animated Integer as the button's x position; passing null for y keeps the
     * vertical position.
     */
    public final void onAnimationUpdate(ValueAnimator animator) {
        int value = ((Integer) animator.getAnimatedValue());
        this.outer.outer.moveView(this.outer.outer.button, value, null);
        return;
    }
}
