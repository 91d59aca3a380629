/*
 * Base for notification show and hide animations. A subclass adds its animators to the shared
 * AnimatorSet in playIn or playOut, and animateIn or animateOut centers the view's pivot, calls
 * that hook, then starts the set. getDuration passes the stored duration through the subclass's
 * adjustDuration.
 */
package com.ralbetec.gamesdk.v4.ui.notification;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/** 
 * Notifications animation base class
 * 
 */
public abstract class AnimationEffect {
	
	public long duration = DEFAULT_DURATION; // Global Animation duration
	public static final int DEFAULT_DURATION = 700;
	/**
	 * Created once per instance; animateIn and animateOut both start this same set.
	 */
	private AnimatorSet animatorSet;

	/**
	 * @param duration the configured duration
	 * @return the duration this animation actually uses
	 */
	protected abstract long adjustDuration(long duration);

	/**
	 * Set the animations which its should perform
	 */
	protected abstract void playIn(View target);

	protected abstract void playOut(View target);

	public AnimationEffect() {
		this.animatorSet = new AnimatorSet();
	}

	/**
	 * The pivot is centered before playIn so a subclass may override it there; the set starts only
	 * after the hook has added its animators.
	 */
	public final void animateIn(View target) {
		centerPivot(target);
		playIn(target);
		animatorSet.start();
	}

	public final void animateOut(View target) {
		centerPivot(target);
		playOut(target);
		animatorSet.start();
	}

	private static void centerPivot(View view) {
		// The pivot is half the view's current size, e.g. a 300 px width gives pivot X 150; before
		// layout both sizes are 0.
		ViewHelper.setPivotX(view, view.getWidth() / 2.0f);
		ViewHelper.setPivotY(view, view.getHeight() / 2.0f);
	}

	public final AnimationEffect setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public final long getDuration() {
		return adjustDuration(duration);
	}

	public final AnimatorSet getAnimatorSet() {
		return animatorSet;
	}
}
