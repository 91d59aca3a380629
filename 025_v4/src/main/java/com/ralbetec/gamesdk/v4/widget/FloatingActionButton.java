package com.ralbetec.gamesdk.v4.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;

/**
 * FloatingActionButton is a round button placed in the bottom right corner
 * of its layout, holding an optional content view.
 */
public final class FloatingActionButton extends FrameLayout {

	/**
	 * These sizes are in dp and shared by all instances. The builder changes them, so building one
	 * button changes the defaults seen by the next.
	 */
	public static int miniMargin = 4;
	public static int miniSize = 56, defaultSize = 52, defaultMargin = 0;

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            The parent {@link android.app.Activity} that contain this
	 *            button.
	 */
	public FloatingActionButton(Activity activity,
			FloatingActionButton.LayoutParams layoutParams,
			Drawable background, View contentView,
			FrameLayout.LayoutParams contentLayoutParams) {
		super(activity);

		// The given params place the button; with the builder default this is the bottom right
		// corner.
		setLayoutParams(layoutParams);
		setBackgroundCompat(background);

		if (contentView != null) {
			addChildView(contentView, contentLayoutParams);
		}

		// Set clickable for FAB
		setClickable(true);
	}

	/**
	 * Add a child View to this button's FrameLayout layout.
	 * 
	 * @param contentView
	 *            The content View to add to this layout.
	 * @param contentLayoutParams
	 *            The layout parameters for the content View.
	 */
	private void addChildView(View contentView,
			FrameLayout.LayoutParams contentLayoutParams) {
		// With no params given, the child is a square of defaultSize dp centred in the button. In
		// either case gravity is forced to CENTER, so a caller's gravity is replaced.
		if (contentLayoutParams == null) {
			int size = DisplayUtils.dpToPx(getContext(), defaultSize);
			int margin = DisplayUtils.dpToPx(getContext(), defaultMargin);
			contentLayoutParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
			contentLayoutParams.setMargins(margin, margin, margin, margin);
			contentLayoutParams.gravity = Gravity.CENTER;
		} else {
			contentLayoutParams.gravity = Gravity.CENTER;
		}

		// The child is made non-clickable so touches reach this button, which is the clickable
		// view.
		contentView.setClickable(false);
		addView(contentView, contentLayoutParams);
	}
	
	public static class LayoutParams extends FrameLayout.LayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		@SuppressWarnings("unused")
		private LayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * The byte argument only tells this overload apart from the private two-int one. It always
		 * anchors to the bottom right.
		 */
		public LayoutParams(int width, int height, byte temp) {
			super(width, height, Gravity.BOTTOM | Gravity.RIGHT);
		}

		@SuppressWarnings("unused")
		private LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		@SuppressWarnings("unused")
		private LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setBackgroundCompat(Drawable drawable) {
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			setBackground(drawable);
		} else {
			setBackgroundDrawable(drawable);
		}
	}

	private View getContentView() {
		return ((Activity) getContext()).getWindow().getDecorView()
				.findViewById(android.R.id.content);
	}

	public final static class Builder {

		private FloatingActionButton.LayoutParams layoutParams;
		private Drawable drawable;
		private View contentView;
		private FrameLayout.LayoutParams childLayoutParams;

		private Activity activity;

		/**
		 * Builder Constructor.
		 * 
		 * @param activity
		 *            The parent {@link android.app.Activity} that contains this
		 *            button.
		 */
		public Builder(Activity activity) {
			this.activity = activity;

			// Reads the static miniSize at construction time; a later setViewMini resizes this
			// outer button and changes the content size used in build.
			int size = DisplayUtils.dpToPx(activity, miniSize);
			int margin = DisplayUtils.dpToPx(activity, miniMargin);

			// The byte 0 only selects the bottom-right constructor.
			LayoutParams lp = new LayoutParams(size, size, (byte) 0);
			lp.setMargins(margin, margin, margin, margin);
			
			this.layoutParams = lp;
		}
		
		/**
		 * Mini gives 42 with content 38; normal gives 56 with content 52. These static fields are
		 * shared, and clearing the child params makes build use the new size.
		 */
		public Builder setViewMini(View contentView, boolean isMini) {
			if (isMini) {
				miniSize = 42;
				defaultSize = miniSize - 4;
			} else {
				miniSize = 56;
				defaultSize = miniSize - 4;
			}
			int size = DisplayUtils.dpToPx(activity, miniSize);
			this.layoutParams.width = size;
			this.layoutParams.height = size;
			this.contentView = contentView;
			this.childLayoutParams = null;
			return this;
		}

		private Builder setLayoutParams(
				FloatingActionButton.LayoutParams layoutParams) {
			this.layoutParams = layoutParams;
			return this;
		}

		private Builder setDrawable(Drawable drawable) {
			this.drawable = drawable;
			return this;
		}

		private Builder setDrawableResource(int res) {
			this.drawable = this.activity.getResources().getDrawable(res);
			return this;
		}

		/**
		 * Set the FrameLayout content view for the FloatingActionButton layout.
		 * 
		 * @param contentView
		 *            The child view for this FrameLayout.
		 * @return The FloatingActionButton Builder.
		 */
		private Builder setView(View contentView) {
			this.contentView = contentView;
			this.childLayoutParams = null;
			return this;
		}

		/**
		 * Build the FloatingActionButton object.
		 * 
		 * @return The final Floating Action Button.
		 */
		public final FloatingActionButton build() {
			return new FloatingActionButton(this.activity, this.layoutParams,
					this.drawable, this.contentView, this.childLayoutParams);
		}
	}
}
