package com.ralbetec.gamesdk.v4.widget;

import android.animation.ValueAnimator;

final class FloatingButton$3$5 implements ValueAnimator.AnimatorUpdateListener {
    final private FloatingButton$3 outer;

    FloatingButton$3$5(FloatingButton$3 outer) {
        super();
        this.outer = outer;
        return;
    }

    /**
     * Moves the button horizontally on each frame; the vertical coordinate is left alone because
     * null is passed.
     */
    public final void onAnimationUpdate(ValueAnimator animator) {
        int value = ((Integer) animator.getAnimatedValue());
        this.outer.outer.moveView(this.outer.outer.button, value, null);
        return;
    }
}
