/*
 * A clickable FrameLayout used as a round icon button. The nested Builder collects an activity, a
 * background, an optional child view and layout params, and build passes them to the constructor.
 * The constructor copies the background, installs it, adds the child and applies the layout
 * params. By default the button is an ICON_SIZE dp square anchored top-left, computed when the
 * Builder is created.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;

public final class CircleButton extends FrameLayout {
    /**
     * Width and height in dp; the Builder converts them to pixels with SdkUtils.dpToPx.
     */
    final public static int ICON_SIZE = 36;
    final public static int DEFAULT_MARGIN = 0;

    public CircleButton(Activity activity, FrameLayout.LayoutParams layoutParams, Drawable background, View view, FrameLayout.LayoutParams viewParams)
    {
        super(activity);
        if (background != null) {
            // mutate plus newDrawable gives this button its own drawable instance, so state or
            // bounds changes made here do not alter other views that share the original
            // background.
            background = background.mutate().getConstantState().newDrawable();
        }
        this.setBackgroundCompat(background);
        if (view != null) {
            // When viewParams is null, addChildView supplies centered wrap-content params.
            this.addChildView(view, viewParams);
        }
        this.setLayoutParams(layoutParams);
        // Making the FrameLayout clickable lets it receive taps itself.
        this.setClickable(true);
        return;
    }

    private void addChildView(View view, FrameLayout.LayoutParams params) {
        if (params == null) {
            // -2 is WRAP_CONTENT and 17 is Gravity.CENTER, so the child sits centered at its
            // natural size.
            params = new FrameLayout.LayoutParams(-2, -2, 17);
            int margin = SdkUtils.dpToPx(this.getContext(), CircleButton.DEFAULT_MARGIN);
            params.setMargins(margin, margin, margin, margin);
        }
        // The child is made non-clickable so touches fall through to this button instead of being
        // consumed by the child.
        view.setClickable(false);
        this.addView(view, params);
        return;
    }

    private void addChildView(View view)
    {
        this.addChildView(view, null);
        return;
    }

    @SuppressLint(value={"NewApi"})
    private void setBackgroundCompat(Drawable background)
    {
        // setBackground only exists from API 16, and older platforms need setBackgroundDrawable;
        // that is why the NewApi lint warning is suppressed.
        if (Build.VERSION.SDK_INT >= 16) {
            this.setBackground(background);
        } else {
            this.setBackgroundDrawable(background);
        }
        return;
    }

    public final static class Builder {
        private Activity activity;
        private Drawable background;
        private FrameLayout.LayoutParams layoutParams;
        private FrameLayout.LayoutParams viewParams;
        private View view;

        private Builder(Activity activity)
        {
            this.activity = activity;
            // Default params are an ICON_SIZE dp square with gravity 51, which is TOP|LEFT.
            this.layoutParams = new FrameLayout.LayoutParams(SdkUtils.dpToPx(activity, CircleButton.ICON_SIZE), SdkUtils.dpToPx(activity, CircleButton.ICON_SIZE), 51);
            return;
        }

        private CircleButton build()
        {
            // viewParams may still be null here, which triggers the centered default in
            // addChildView.
            return new CircleButton(this.activity, this.layoutParams, this.background, this.view, this.viewParams);
        }

        private CircleButton.Builder setBackground(Drawable background)
        {
            this.background = background;
            return this;
        }

        private CircleButton.Builder setLayoutParams(FrameLayout.LayoutParams layoutParams)
        {
            this.layoutParams = layoutParams;
            return this;
        }

        private CircleButton.Builder setView(View view)
        {
            this.view = view;
            return this;
        }

        private CircleButton.Builder setView(View view, FrameLayout.LayoutParams viewParams)
        {
            this.view = view;
            this.viewParams = viewParams;
            return this;
        }
    }
}
