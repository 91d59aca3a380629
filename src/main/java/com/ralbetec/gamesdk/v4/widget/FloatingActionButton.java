/*
 * A FrameLayout that acts as a clickable floating button. The Builder, given an Activity, starts
 * from a 56 dp square anchored bottom-right with 4 dp margins on every side, takes an optional
 * child view, and build() passes its state to the constructor. The constructor applies those
 * layout params and the background drawable, centres the child when one is given, and makes the
 * whole frame clickable.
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
import android.widget.FrameLayout;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;

/**
 * A clickable floating button with a background drawable and an optional centered child view.
 */

public final class FloatingActionButton extends FrameLayout 
{
	public static final int SIZE_FAB = 56;
	public static final int SIZE_LARGE = 4*16;
	     
	public static final int MARGIN_NONE = 0;
	public static final int MARGIN_SMALL = 4;
	
	public static class LayoutParams extends FrameLayout.LayoutParams 
	{
		public LayoutParams(Context paramContext, AttributeSet paramAttributeSet) 
		{
			super(paramContext, paramAttributeSet);
		}

		private LayoutParams(int paramInt1, int paramInt2) 
		{
			super(paramInt1, paramInt2);
		}
		
		// anchored to the bottom-right corner
		public LayoutParams(int paramInt1, int paramInt2, byte unused)
		{
			// 85 is Gravity.BOTTOM (80) combined with Gravity.RIGHT (5). The byte parameter only
			// tells this overload apart from the two-int one.
			super(paramInt1, paramInt2, 85);
		}

		private LayoutParams(ViewGroup.LayoutParams paramLayoutParams) 
		{
			super(paramLayoutParams);
		}

		private LayoutParams(ViewGroup.MarginLayoutParams paramMarginLayoutParams) 
		{
			super(paramMarginLayoutParams);
		}
	}
	
	public static final class Builder
	{
		private Activity activity;
        private Drawable drawable;
        private View view;
        private LayoutParams viewLayoutParams;
        private LayoutParams layoutParams;
		
		public Builder(Activity activity)
		{
			this.activity = activity;
			int rawSize = SdkUtils.dpToPx(activity, SIZE_FAB);
			int verticalMargin = SdkUtils.dpToPx(activity, MARGIN_SMALL);
			
			// Passing a byte selects the bottom-right overload, so every builder starts anchored
			// bottom-right.
			this.layoutParams = new LayoutParams(rawSize, rawSize, (byte) 0);
			this.layoutParams.setMargins(verticalMargin, verticalMargin, verticalMargin, verticalMargin);
		}
		
		private Builder setLayoutParams2(LayoutParams layoutParams)
		{
			this.layoutParams = layoutParams;
			return this;
		}
		
		private Builder setDrawable(Drawable drawable)
		{
			this.drawable = drawable;
			return this;
		}
		
		private Builder setDrawableResource(int resource)
		{
			return setDrawable(this.activity.getResources().getDrawable(resource));
		}
		
		public final Builder setView(View view)
		{
			return assignView(view);
		}
		
		/**
		 * Clears viewLayoutParams, and nothing else in the builder sets it, so build always passes
		 * null and the child gets the default square made in addCenteredChild.
		 */
		private Builder assignView(View view)
		{
			this.view = view;
			this.viewLayoutParams = null;
			return this;
		}
		
		public final FloatingActionButton build()
		{
			return new FloatingActionButton(this.activity, this.layoutParams, this.drawable, this.view, this.viewLayoutParams);
		}
	}
	
	public FloatingActionButton(Activity activity, LayoutParams layoutParams, Drawable drawable, View view, FrameLayout.LayoutParams viewLayoutParams) 
	{
		super(activity);
		
		setLayoutParams(layoutParams);
		setBackgroundCompat(drawable);
		
		if (view != null)
			addCenteredChild(view, viewLayoutParams);
		
		setClickable(true);
	}
	
    private void addCenteredChild(View child, FrameLayout.LayoutParams layoutParams)
    {
    	FrameLayout.LayoutParams ownLayoutParams = layoutParams;
    	if (ownLayoutParams == null)
    	{
    		// With no params given, the child becomes a 56 dp square, the same size as the button,
    		// with zero margins. 17 is Gravity.CENTER: horizontal 1 combined with vertical 16.
    		int rawSize = SdkUtils.dpToPx(getContext(), SIZE_FAB);
    		int verticalMargin = SdkUtils.dpToPx(getContext(), MARGIN_NONE);
    		ownLayoutParams = new FrameLayout.LayoutParams(rawSize, rawSize, 17);
    		ownLayoutParams.setMargins(verticalMargin, verticalMargin, verticalMargin, verticalMargin);
    	}
    	// Gravity is forced to centre even when the caller supplied params.
    	ownLayoutParams.gravity = 17;;
    	// A non-clickable child does not consume touches, so presses reach the frame, which is the
    	// clickable view.
    	child.setClickable(false);
    	addView(child, ownLayoutParams);
    }

    private View findContentView()
    {
    	return ((Activity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @SuppressLint("NewApi")
	private void setBackgroundCompat(Drawable drawable)
    {
    	// setBackground exists only from API 16; older releases fall back to
    	// setBackgroundDrawable, and the lint suppression covers the newer call.
    	if (Build.VERSION.SDK_INT >= 16)
    		setBackground(drawable);
    	else
    		setBackgroundDrawable(drawable);
    }
}
