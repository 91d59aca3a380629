/*
 * Builds its view lazily from the NotificationConfig, converting its sizes from dp to pixels with
 * the activity's display metrics. It hands the NotificationManager the parent group, animation
 * type and durations it needs to show and remove the message. The manager can drop the item's
 * activity and parent through clearActivity and clearViewGroup.
 */
package com.ralbetec.gamesdk.v4.ui.notification;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A short message that drops in at the top of the game's screen, stays for the configured time and
 * leaves again, one at a time through the {@link NotificationManager}. It is queued as soon as it is
 * made; its icon and close listener may still be set until it shows.
 */
public class NotificationItem {
	private Activity activity;
	private ViewGroup viewGroup;
	private final CharSequence text;
	private final AnimationType animationType;
	private final NotificationConfig config;
	private Drawable icon;
	private View view;

	protected NotificationItem(Activity activity, CharSequence text, AnimationType animationType, int viewGroupId,
			NotificationConfig config) {
		this.activity = activity;
		this.text = text;
		this.animationType = animationType;
		this.config = config;
		View group = activity.findViewById(viewGroupId);
		// Null when the id finds no view, or finds a view that is not a ViewGroup.
		this.viewGroup = group instanceof ViewGroup ? (ViewGroup) group : null;
		// Queued here with no listener; setOnCloseListener calls enqueue again for the same item,
		// this time with the listener.
		NotificationManager.getInstance().enqueue(this, null);
	}

	/**
	 * @param viewGroupId the view that holds the message; where the screen has none, the message goes
	 *            over the activity's content
	 */
	public static NotificationItem make(Activity activity, CharSequence text, AnimationType animationType,
			int viewGroupId, NotificationConfig config) {
		return new NotificationItem(activity, text, animationType, viewGroupId, config);
	}

	public NotificationItem setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}

	/** The listener is told once the message has had its time on screen. */
	public NotificationItem setOnCloseListener(DismissListener listener) {
		NotificationManager.getInstance().enqueue(this, listener);
		return this;
	}

	public CharSequence getText() {
		return text;
	}

	final View getView() {
		// Built once and cached, so an icon set after the first call is never shown.
		if (view == null) {
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(config.gravity);
			// Color.parseColor throws IllegalArgumentException for a color string it cannot read.
			layout.setBackgroundColor(Color.parseColor(config.backgroundColor));
			int padding = dp(config.padding);
			layout.setPadding(padding, padding, padding, padding);
			layout.setMinimumHeight(dp(config.height));
			if (icon != null) {
				ImageView iconView = new ImageView(activity);
				iconView.setImageDrawable(icon);
				// The icon is a square as tall as the bar minus its padding on both sides: a
				// height of 48 and a padding of 8 give a 32 dp icon.
				layout.addView(iconView, new LinearLayout.LayoutParams(dp(config.height - 2 * config.padding),
						dp(config.height - 2 * config.padding)));
			}
			TextView textView = new TextView(activity);
			textView.setText(text);
			textView.setTextColor(Color.parseColor(config.textColor));
			textView.setPadding(padding, 0, padding, 0);
			layout.addView(textView);
			view = layout;
		}
		return view;
	}

	private int dp(int value) {
		// The cast truncates, so 1.5 pixels become 1.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				activity.getResources().getDisplayMetrics());
	}

	final ViewGroup getViewGroup() {
		return viewGroup;
	}

	final Activity getActivity() {
		return activity;
	}

	final AnimationType getAnimationType() {
		return animationType;
	}

	final NotificationConfig getConfig() {
		return config;
	}

	final long getDisplayDuration() {
		return config.displayDuration;
	}

	final long getInDuration() {
		// The enter duration is set on a new animator and read back; the exit takes the same time.
		return animationType.createAnimator().setDuration(config.enterDuration).getDuration();
	}

	final long getOutDuration() {
		return getInDuration();
	}

	/** Whether it is on the screen now. */
	public final boolean isShowing() {
		return view != null && view.getParent() != null;
	}

	final void clearActivity() {
		// After this, dp would throw on the null activity, so only a view that is already built
		// can still be returned.
		activity = null;
	}

	final void clearViewGroup() {
		viewGroup = null;
	}
}
