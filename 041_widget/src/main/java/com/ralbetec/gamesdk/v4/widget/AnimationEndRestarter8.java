/*
 * Ends of the watched animation push outer.owner.N's next run on outer.owner.M back to 1500 ms
 * after the end.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.animation.Animator;

final class AnimationEndRestarter8 implements Animator.AnimatorListener
{
    /**
     * outer is dereferenced only in onAnimationEnd, so a null parent fails there and not at
     * construction.
     */
    final e$3 outer;

    AnimationEndRestarter8(e$3 parent)
    {
        outer = parent;
    }

    public final void onAnimationStart(Animator animator)
    {
    }

    public final void onAnimationRepeat(Animator animator)
    {
    }

    public final void onAnimationEnd(Animator animator)
    {
        // Reschedule the owner's pending callback 1.5 s after the animation finishes
        outer.owner.M.removeCallbacks(outer.owner.N);
        // Since earlier posts of N are cleared first, just one run is ever pending from this
        // listener.
        outer.owner.M.postDelayed(outer.owner.N, 1500L);
    }

    public final void onAnimationCancel(Animator animator)
    {
    }
}
