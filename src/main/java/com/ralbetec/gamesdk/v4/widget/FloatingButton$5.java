package com.ralbetec.gamesdk.v4.widget;

import android.animation.ValueAnimator;
import android.view.View;

final class FloatingButton$5 implements ValueAnimator.AnimatorUpdateListener {
    final private View val$view;
    final private FloatingButton outer;

    FloatingButton$5(FloatingButton outer, View view) {
        super();
        this.outer = outer;
        this.val$view = view;
        return;
    }

    public final void onAnimationUpdate(ValueAnimator animator) {
        // Reads the value named "translationY", so the animator must carry a property with that
        // name or this returns null.
        this.outer.moveView(this.val$view, null, ((Integer) animator.getAnimatedValue("translationY")).intValue());
        return;
    }
}
