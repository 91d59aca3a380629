/*
 * Puts NotificationConfig behind a popup builder: only the text and background colors reach the
 * notification builder, and build wraps its result.
 */
package com.ralbetec.gamesdk.v4.ui.popup;

import com.ralbetec.gamesdk.v4.ui.notification.NotificationConfig;

/**
 * The look of a popup: a notification config, built with the popup's names.
 */
public final class PopupConfig {
	/**
	 * Read by PopupBuilder and handed on to NotificationItem.
	 */
	final NotificationConfig config;

	private PopupConfig(NotificationConfig config) {
		this.config = config;
	}

	public static final class Builder {
		private final NotificationConfig.Builder builder = new NotificationConfig.Builder();

		/**
		 * The withDefault methods change nothing and only return the builder, so the notification
		 * builder's own settings stay in effect.
		 */
		public Builder withDefaultWidth() {
			return this;
		}

		public Builder withDefaultHeight() {
			return this;
		}

		public Builder withDefaultPadding() {
			return this;
		}

		public Builder withDefaultMargin() {
			return this;
		}

		public Builder withDefaultDuration() {
			return this;
		}

		public Builder setTextColor(String color) {
			builder.setTextColor(color);
			return this;
		}

		public Builder setBackgroundColor(String color) {
			builder.setBackgroundColor(color);
			return this;
		}

		public PopupConfig build() {
			return new PopupConfig(builder.build());
		}
	}
}
