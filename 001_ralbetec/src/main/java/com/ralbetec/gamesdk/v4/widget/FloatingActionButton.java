/*
 * Turns a FrameLayout into a clickable floating button whose size, margins and gravity come from
 * LayoutParams built by the nested Builder. The Builder starts with a square of buttonSize dp and
 * buttonInnerMargin dp margins. setContent switches the static size fields between a large and a
 * normal set and resizes the params, and build hands params, drawable and content to the
 * constructor. The constructor applies the params, sets the background and adds the content
 * centred. The public static size fields are shared by every instance and Builder, so one
 * setContent call changes the size that later Builders and addContent calls read.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.ralbetec.gamesdk.v4.commons.UiUtils;

public final class FloatingActionButton extends FrameLayout {
	/**
	 * Sizes and margins are in dp and are converted to pixels with dpToPx wherever they are used.
	 */
	public static int	buttonSize			= 56;
	public static int	buttonMargin		= 0;
	public static int	buttonInnerMargin	= 4;
	public static int	largeButtonSize		= 64;

	public static final class Builder {
		private Activity activity;
		private Drawable drawable;
		private FloatingActionButton.LayoutParams params;
		private View content;
		private FloatingActionButton.LayoutParams contentParams;

		/**
		 * Worked example with the defaults: 56 dp becomes a 56 by 56 dp frame with 4 dp margins on
		 * all four sides.
		 */
		public Builder(Activity activity) {
			this.activity = activity;
			// The size is read when the Builder is created, and a later setContent resizes this
			// frame to match the content size.
			int size = UiUtils.dpToPx(activity, buttonSize);
			int margin = UiUtils.dpToPx(activity, buttonInnerMargin);

			FloatingActionButton.LayoutParams lp = new FloatingActionButton.LayoutParams(
					size, size, (byte) 0);
			lp.setMargins(margin, margin, margin, margin);
			this.params = lp;
		}

		@SuppressWarnings("unused")
		private FloatingActionButton.Builder setParams(
				FloatingActionButton.LayoutParams params) {
			this.params = params;
			return this;
		}

		@SuppressWarnings("unused")
		private FloatingActionButton.Builder setDrawable(Drawable drawable) {
			this.drawable = drawable;
			return this;
		}

		@SuppressWarnings("unused")
		private FloatingActionButton.Builder setIconResource(int resId) {
			Drawable _drawable = activity.getResources().getDrawable(resId);
			this.drawable = _drawable;
			return this;
		}

		/**
		 * largeContent true sets the button to 42 dp (and the large size to 48). false restores 56
		 * and 64. The params are then resized to the new button size, and the content params are
		 * cleared so that addContent builds its own.
		 */
		public final FloatingActionButton.Builder setContent(View content,
				boolean largeContent) {
			if (largeContent) {
				largeButtonSize = 48;
				buttonSize = 42;
			} else {
				largeButtonSize = 64;
				buttonSize = 56;
			}

			int size = UiUtils.dpToPx(activity, buttonSize);
			this.params.width = size;
			this.params.height = size;

			this.content = content;
			this.contentParams = null;

			return this;
		}

		@SuppressWarnings("unused")
		private FloatingActionButton.Builder setContentView(View content) {
			this.content = content;
			this.contentParams = null;

			return this;
		}

		/**
		 * contentParams is null on every Builder path, so the constructor always sizes the content
		 * itself.
		 */
		public final FloatingActionButton build() {
			return new FloatingActionButton(activity, params, drawable,
					content, contentParams);
		}
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		@SuppressWarnings("unused")
		private LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		@SuppressWarnings("unused")
		private LayoutParams(ViewGroup.LayoutParams lp) {
			super(lp);
		}

		@SuppressWarnings("unused")
		private LayoutParams(ViewGroup.MarginLayoutParams lp) {
			super(lp);
		}

		/**
		 * The super call takes width, height and gravity, so size becomes the width and margin the
		 * height, the flag is not used, and gravity is fixed at 85. The Builder passes the size
		 * for both values, which keeps the button square.
		 */
		public LayoutParams(int size, int margin, byte flag) {
			super(size, margin, 85);
		}
	}

	public FloatingActionButton(Activity activity,
			FloatingActionButton.LayoutParams params, Drawable drawable,
			View content, FrameLayout.LayoutParams contentParams) {
		super(activity);
		this.setLayoutParams(params);
		this.setButtonBackground(drawable);
		if (content != null) {
			this.addContent(content, contentParams);
		}
		// The frame itself takes clicks. addContent makes the content non-clickable so that taps
		// reach this frame.
		this.setClickable(true);
	}

	@SuppressWarnings("unused")
	private View findContentView() {
		// The context must be an Activity because it is cast. The method looks a view up by a
		// fixed id in the window's decor view.
		Window w = ((Activity) this.getContext()).getWindow();
		View decor = w.getDecorView();
		return decor.findViewById(16908290);
	}

	@SuppressLint("NewApi")
	private void setButtonBackground(Drawable drawable) {
		// setBackground exists only from API 16. Older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			setBackground(drawable);
		} else {
			this.setBackgroundDrawable(drawable);
		}
	}

	@SuppressWarnings("deprecation")
	private void addContent(View view, FrameLayout.LayoutParams params) {
		// Without params, the content becomes a square of buttonSize with buttonMargin margins.
		// For example it is 56 dp with 0 margin by default, or 42 dp after setContent with
		// largeContent true.
		if (params == null) {
			int size = UiUtils.dpToPx(this.getContext(), buttonSize);
			int margin = UiUtils.dpToPx(this.getContext(), buttonMargin);
			params = new FrameLayout.LayoutParams(size, size, 17);
			params.setMargins(margin, margin, margin, margin);
		}

		// Gravity 17 is forced even onto params passed in by the caller.
		params.gravity = 17;
		view.setClickable(false);
		this.addView(view, params);
	}
}
