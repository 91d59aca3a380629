/*
 * Flips a notification about its top edge. Going in, it rotates on the X axis from -90 to 0
 * degrees while fading in; going out reverses both, with each fade lasting 1.5 times its rotation.
 */
package com.ralbetec.gamesdk.v4.ui.notification;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Flip-in and flip-out animation
 * 
 */
public class FlipAnimator extends AnimationEffect{

	long inDuration;
	long outDuration;
	
	public FlipAnimator(){
		// Both durations are copied from the base duration at construction (700 ms by default), so
		// a later setDuration call leaves them unchanged.
		inDuration = duration ;
		outDuration = duration ;
	}
	
	@Override
	protected final void playIn(View target) {
		ViewHelper.setPivotX(target, target.getWidth() / 2);
		// A pivot Y of 0 replaces the centered pivot so the view hinges on its top edge.
		ViewHelper.setPivotY(target, 0);
		// With 700 ms, 700*3/2 gives a 1050 ms fade; integer arithmetic truncates odd results,
		// e.g. 5*3/2 = 7.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "rotationX",-90, 0).setDuration(inDuration),
				ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(inDuration*3/2));
	}

	@Override
	protected final void playOut(View target) {
		ViewHelper.setPivotX(target, target.getWidth() / 2);
		ViewHelper.setPivotY(target, 0);
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "rotationX",0,-90).setDuration(outDuration),
				ObjectAnimator.ofFloat(target, "alpha", 1, 0).setDuration(outDuration*3/2));
	}

	@Override
	protected final long adjustDuration(long duration) {
		return duration;
	}
}
