package com.ralbetec.gamesdk.v4.ui.notification;

import android.view.Gravity;

/**
 * Configuration for a notification
 *
 */
public final class NotificationConfig {
	
	public static final int DEFAULT_ENTER_DURATION = 700;
	public static final int DEFAULT_DISPLAY_DURATION = 1500;

	/**
	 * Package-private and final; NotificationManager reads enterDuration directly from these
	 * fields.
	 */
	final long enterDuration;
	final long displayDuration;
	final String textColor;
	final String backgroundColor;
	final int padding;
	final int height;
	final String titleColor;
	final int gravity;
	final int animationType;
	

	/**
	 * Copies every builder field, so later builder changes don't affect a built config.
	 */
	private NotificationConfig(Builder builder) {
		this.enterDuration = builder.enterDuration;
		this.displayDuration = builder.displayDuration;
		this.textColor = builder.textColor;
		this.backgroundColor = builder.backgroundColor;
		this.padding = builder.padding;
		this.height = builder.height;
		this.titleColor = builder.titleColor;
		this.gravity = builder.gravity;
		this.animationType = builder.animationType;
	}

	public static final class Builder {
		private long enterDuration;
		private long displayDuration;
		private String textColor;
		private String backgroundColor;
		private int padding;
		private int height;
		private String titleColor;
		private int gravity;
		private int animationType;

		/**
		 * Defaults: 700 ms enter, 1500 ms display, colors as ARGB hex strings, padding 5, height
		 * 48, centered gravity, animation type 2.
		 */
		public Builder() {
			this.enterDuration = DEFAULT_ENTER_DURATION;
			this.displayDuration = DEFAULT_DISPLAY_DURATION;
			this.textColor = "#FF444444";
			this.backgroundColor = "#FFBDC3C7";
			this.padding = 5;
			this.height = 48;
			this.titleColor = "#FFFFFFFF";
			this.gravity = Gravity.CENTER;
			this.animationType = 2;
		}
		
		private Builder(NotificationConfig config) {
			this.enterDuration = config.enterDuration;
			this.textColor = config.textColor;
			this.backgroundColor = config.backgroundColor;
			this.padding = config.padding;
			this.height = config.height;
			this.titleColor = config.titleColor;
			this.gravity = config.gravity;
			this.animationType = config.animationType;
		}

		/**
		 * Lengthens out the time a notification takes to 'enter' the screen
		 * 
		 * @return this Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public final Builder useLongEnter() {
			// 1000 ms instead of the default 700 ms.
			this.enterDuration = 1000L;
			return this;
		}

		/**
		 * Lengthens the time a notification stays on-screen before it leaves
		 * 
		 * @return this Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public final Builder useLongDisplay() {
			// 3000 ms instead of the default 1500 ms.
			this.displayDuration = 3000L;
			return this;
		}

		/**
		 * Set text color for notification
		 * 
		 * @return this Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public final Builder setTextColor(String color) {
			this.textColor = color;
			return this;
		}

		/**
		 * Set background color for notification
		 * 
		 * @return this Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public final Builder setBackgroundColor(String color) {
			this.backgroundColor = color;
			return this;
		}

		/**
		 * Set padding for notification
		 * 
		 * @return this Builder object to allow for chaining of calls to set
		 *         methods
		 */
		private Builder setPadding(int padding) {
			this.padding = padding;
			return this;
		}

		/**
		 * Sets a taller notification height
		 * 
		 * @return this Builder object to allow for chaining of calls to set methods
		 */
		public final Builder setHeight() {
			// The only taller value offered is 66, against the default 48.
			this.height = 66;
			return this;
		}

		/**
		 * Set title color for notification
		 * 
		 * @return this Builder object to allow for chaining of calls to set
		 *         methods
		 */
		private Builder setTitleColor(String color) {
			this.titleColor = color;
			return this;
		}

		/**
		 * Centers the text vertically in the notification using the Gravity property
		 * 
		 * @return this Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public final Builder setCenterGravity() {
			// Replaces the default Gravity.CENTER, which drops horizontal centering.
			this.gravity = Gravity.CENTER_VERTICAL;
			return this;
		}
		
		/**
		 * Sets the same value 2 the default builder already has.
		 */
		public final Builder setAnimationType() {
			this.animationType = 2;
			return this;
		}
		
		/**
		 * Builds the configured Notification object
		 * 
		 * @return the finished {@link NotificationConfig}
		 */
		public final NotificationConfig build() {
			return new NotificationConfig(this);
		}
	}
}
