package com.ralbetec.gamesdk.v4.widget;

import android.animation.ValueAnimator;
import android.view.View;

final class FloatingButton$4 implements ValueAnimator.AnimatorUpdateListener {
    final private View val$view;
    final private FloatingButton outer;

    FloatingButton$4(FloatingButton outer, View view) {
        super();
        this.outer = outer;
        this.val$view = view;
        return;
    }

    /**
     * Moves the captured view, not always the button, horizontally to the animated value; y is
     * left unchanged.
     */
    public final void onAnimationUpdate(ValueAnimator animator) {
        this.outer.moveView(this.val$view, ((Integer) animator.getAnimatedValue()).intValue(), null);
        return;
    }
}
