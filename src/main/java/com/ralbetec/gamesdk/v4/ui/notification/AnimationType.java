/*
 * Maps each notification animation name to an AnimationEffect subclass and creates a fresh
 * instance of it on each call.
 */
package com.ralbetec.gamesdk.v4.ui.notification;

/**
 * Notifications animation type 
 * 
 */
public enum AnimationType {

	flip(FlipAnimator.class),
	standard(StandardAnimator.class);

	private Class<? extends AnimationEffect> animatorClass;

	AnimationType(Class<? extends AnimationEffect> clazz) {
		animatorClass = clazz;
	}

	public final AnimationEffect createAnimator() {
		AnimationEffect animator = null;
		try {
			// The class needs a public no-argument constructor; a reflection failure becomes an
			// Error, so this method never returns null.
			animator = animatorClass.newInstance();
		} catch (ClassCastException cce) {
			throw new Error("Can not init animatorClazz instance");
		} catch (InstantiationException e) {
			throw new Error("Can not init animatorClazz instance");
		} catch (IllegalAccessException e) {
			throw new Error("Can not init animatorClazz instance");
		}

		return animator;
	}
}
