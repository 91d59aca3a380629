package com.ralbetec.gamesdk.v4.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

/**
 * The SDK's floating button over the game's screen, in a window of its own. A tap opens the SDK's
 * screen; a drag moves it (FloatingButton$3) and shows, in a second window, the place to drop it on
 * to hide it.
 */
public class FloatingButton extends FrameLayout {
	final Activity activity;
	final WindowManager windowManager;
	final WindowManager.LayoutParams layoutParams;
	boolean draggable = true;
	private boolean attached;
	/** The view in the button's window: the button itself. */
	final View button = this;
	/** The place to drop the button on to hide it, shown while the button is dragged. */
	final View menuView;
	final WindowManager.LayoutParams menuParams;
	/** Keeps the player's "don't show again" for the notice shown on hiding the button. */
	final RalbetecPreferencesHelper panel;
	final Handler handler = new Handler();
	/** The button dims once it has rested a while at the edge. */
	final View fadeView = this;
	final float fadeAlpha = 0.9f;
	final OnFadeListener fadeListener = new FloatingButton$2(this);
	final Runnable hideRunnable = new Runnable() {
		public void run() {
			fadeListener.onFade();
		}
	};

	interface OnFadeListener {
		void onFade();
	}

	public FloatingButton(Activity activity, boolean hidden) {
		super(activity);
		this.activity = activity;
		this.windowManager = activity.getWindowManager();
		int size = SdkUtils.dpToPx(activity, 48);
		layoutParams = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.x = 24;
		layoutParams.y = 96;
		setVisibility(hidden ? GONE : VISIBLE);
		setBackgroundDrawable(new BitmapDrawable(getResources(), SdkUtils.loadBitmap("com_ralbetec_ic_ralbetec_logo_round.png")));
		setOnTouchListener(new FloatingButton$3(this));
		setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				RalbetecGameSDK.getInstance().showUserInfo();
			}
		});
		panel = RalbetecGameSDK.getInstance().getPreferences(activity);
		int menuSize = SdkUtils.dpToPx(activity, 64);
		GradientDrawable place = new GradientDrawable();
		place.setShape(GradientDrawable.OVAL);
		place.setColor(0x80000000);
		menuView = new View(activity);
		menuView.setBackgroundDrawable(place);
		menuView.setVisibility(GONE);
		menuParams = new WindowManager.LayoutParams(menuSize, menuSize, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		menuParams.gravity = Gravity.TOP | Gravity.LEFT;
		menuParams.x = (screenWidth() - menuSize) / 2;
		menuParams.y = screenHeight() - menuSize * 2;
	}

	int screenWidth() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	int screenHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** Moves a view of the windows to x, y; a null keeps that coordinate. */
	void moveView(View view, Integer x, Integer y) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
		if (x != null) {
			params.x = x;
		}
		if (y != null) {
			params.y = y;
		}
		windowManager.updateViewLayout(view, params);
	}

	/** Whether the button's centre is on the place to drop it on to hide it. */
	boolean isOverMenu() {
		int x = layoutParams.x + layoutParams.width / 2;
		int y = layoutParams.y + layoutParams.height / 2;
		return x >= menuParams.x && x <= menuParams.x + menuParams.width && y >= menuParams.y
				&& y <= menuParams.y + menuParams.height;
	}

	/**
	 * The player dropped the button on the hiding place: the notice says how to have it back, with
	 * "don't show again"; once the player chose that, the button just goes out of the screen.
	 */
	void hideByPlayer() {
		if (panel.isDontNoticeHide()) {
			ValueAnimator exit = ValueAnimator.ofPropertyValuesHolder(
					PropertyValuesHolder.ofInt("translationX", layoutParams.x, menuParams.x),
					PropertyValuesHolder.ofInt("translationY", layoutParams.y, screenHeight()));
			exit.addUpdateListener(new FloatingButton$4(this, button));
			exit.addUpdateListener(new FloatingButton$5(this, button));
			exit.addListener(new FloatingButton$6(this));
			exit.setDuration(300).start();
			return;
		}
		menuView.setVisibility(GONE);
		StringResources strings = RalbetecGameSDK.getInstance().getStringHelper();
		Dialog dialog = new Dialog(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(activity);
		message.setText(strings.getString("com_ralbetec_guild_show_sdk_button_again"));
		layout.addView(message);
		CheckBox checkBox = new CheckBox(activity);
		checkBox.setText(strings.getString("com_ralbetec_dont_show_again"));
		layout.addView(checkBox);
		Button cancel = new Button(activity);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new FloatingButton$7(this, dialog));
		layout.addView(cancel);
		Button ok = new Button(activity);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new FloatingButton$8(this, dialog, checkBox));
		layout.addView(ok);
		dialog.setContentView(layout);
		dialog.show();
	}

	/** Puts the button over the game's screen. */
	public void attach() {
		if (!attached) {
			windowManager.addView(this, layoutParams);
			windowManager.addView(menuView, menuParams);
			attached = true;
		}
	}

	/** Takes the button off the screen. */
	public void detach() {
		if (attached) {
			windowManager.removeView(this);
			windowManager.removeView(menuView);
			attached = false;
		}
	}

	public void setShown(boolean shown) {
		setVisibility(shown ? VISIBLE : GONE);
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}
}
