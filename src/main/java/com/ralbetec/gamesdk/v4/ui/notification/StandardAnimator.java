/*
 * Fills the animator set from AnimationEffect with two parallel animators per direction, both
 * using the inherited duration.
 */
package com.ralbetec.gamesdk.v4.ui.notification;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Slide-down-and-fade-in, slide-up-and-fade-out animation
 */
public class StandardAnimator extends AnimationEffect {

	@Override
	protected final void playIn(View target) {
		// Starts one view height above its place; an unmeasured view has height 0, so only the
		// fade would show.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "translationY", -target.getHeight(), 0).setDuration(duration),
				ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(duration));
	}

	@Override
	protected final void playOut(View target) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "translationY", 0, -target.getHeight()).setDuration(duration),
				ObjectAnimator.ofFloat(target, "alpha", 1, 0).setDuration(duration));
	}

	@Override
	protected final long adjustDuration(long duration) {
		return duration;
	}
}
