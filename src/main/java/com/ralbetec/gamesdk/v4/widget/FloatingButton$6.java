package com.ralbetec.gamesdk.v4.widget;

import android.animation.Animator;
import android.util.Log;

final class FloatingButton$6 implements Animator.AnimatorListener {
    final private FloatingButton outer;

    FloatingButton$6(FloatingButton outer) {
        super();
        this.outer = outer;
        return;
    }

    public final void onAnimationCancel(Animator animator) {
        return;
    }

    /**
     * After the exit animation, hides the menu and button and puts the button back at 24, 96, so
     * the next show starts from there.
     */
    public final void onAnimationEnd(Animator animator) {
        Log.e("FloatingButton", "on animation end..");
        this.outer.menuView.setVisibility(8);
        this.outer.button.setVisibility(8);
        this.outer.layoutParams.x = 24;
        this.outer.layoutParams.y = 96;
        this.outer.windowManager.updateViewLayout(this.outer.button, this.outer.layoutParams);
        return;
    }

    public final void onAnimationRepeat(Animator animator) {
        return;
    }

    public final void onAnimationStart(Animator animator) {
        Log.e("FloatingButton", "start animation..");
        return;
    }
}
