package com.ralbetec.gamesdk.v4.commons;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Round-cornered backgrounds of one colour for the SDK's buttons and panels.
 */
public final class ColorParser {
	private static final float CORNER_RADIUS = 10f;

	private ColorParser() {
	}

	public static Drawable getRoundBackgroudDrawable(String color) {
		return getRoundBackgroudDrawable(Color.parseColor(color));
	}

	public static Drawable getRoundBackgroudDrawable(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(CORNER_RADIUS);
		return drawable;
	}

	/** The same background with only its left corners round, for the left part of a row. */
	public static Drawable getRoundLeftDrawable(String color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor(color));
		drawable.setCornerRadii(new float[] { CORNER_RADIUS, CORNER_RADIUS, 0, 0, 0, 0, CORNER_RADIUS, CORNER_RADIUS });
		return drawable;
	}
}
