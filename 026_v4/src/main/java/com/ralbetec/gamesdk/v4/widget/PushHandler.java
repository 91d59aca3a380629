/*
 * Turns an incoming push intent's extras into a single status-bar notification on a background
 * worker thread. onHandleIntent reads the alert, title and push fields and joins them into one
 * text, then showPushNotification builds the notification. That method takes the small icon and
 * fallback activity name from the SDK preferences and the large icon from getAppIconBitmap.
 * Tapping the notification opens the pushed URL if there is one, otherwise the configured
 * activity.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.support.v4.app.NotificationCompat;

/**
 * The name passed to the superclass only labels the worker thread that runs onHandleIntent.
 */
public class PushHandler extends IntentService {
	public PushHandler() {
		super("PushHandler");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final Bundle bundle = intent.getExtras();
		// Intents without extras post nothing.
		if (bundle != null) {
			final String message = bundle.getString("alert");
			final String title = bundle.getString("title");
			final String pushid = bundle.getString("s_pid");
			final String pushMess = bundle.getString("s_pm");
			final String pushURL = bundle.getString("s_purl");
			// Missing extras are concatenated as the text null, so alert Hi with title T and no
			// other fields gives alert:Hi,title:T,pushid:null,pushMess:null,pushURL:null.
			final String messageSend = "alert:" + message + ",title:" + title
					+ ",pushid:" + pushid + ",pushMess:" + pushMess
					+ ",pushURL:" + pushURL;
			showPushNotification(this, messageSend, title, pushURL);
		}
	}

	private void showPushNotification(final Context context,
			final String message, final String title, final String urlSend) {
		Log.e("PushMessage", "PushMessage:" + message);
		final Bitmap largeIcon = getAppIconBitmap();
		final RalbetecPreferencesHelper preferencesHelper = RalbetecGameSDK
				.getInstance().getPreferencesHelper(context);
		int iconResId = -1;
		String activityLoading = null;
		if (preferencesHelper != null) {
			iconResId = preferencesHelper.getPushIconResId();
			activityLoading = preferencesHelper.getPushActivityClassName();
		}
		// -1 means either no preferences helper or no stored icon, and the small icon is needed to
		// post, so the push is dropped.
		if (iconResId == -1) {
			Log.e("Push", "PushMessage doesnt execute due to no icon");
			return;
		}
		// Open the pushed URL if there is one, otherwise the configured activity
		final Intent intent;
		if (!TextUtils.isEmpty(urlSend)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSend));
		} else {
			intent = new Intent();
			intent.setClassName(context, activityLoading);
		}
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent of this
		// kind, so a tap follows the newest push's target.
		final PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		final NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setWhen(System.currentTimeMillis())
				.setContentText(message).setContentTitle(title)
				.setSmallIcon(iconResId).setAutoCancel(true)
				.setTicker(title).setLargeIcon(largeIcon)
				.setContentIntent(contentIntent);

		Notification note = mBuilder.build();
		// The fixed id 2323 makes each new push replace the previous one rather than stacking.
		manager.notify(2323, note);
	}

	private Bitmap getAppIconBitmap() {
		Bitmap bitmap = null;
		try {
			final String packageName = getPackageName();
			final Drawable drawable = getPackageManager()
					.getApplicationIcon(packageName);
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// Icons that are not bitmaps are drawn onto an ARGB_8888 bitmap of their intrinsic
				// size.
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PushHandler", "PushHandler,getAppIconFail-NameNotFound.");
		}
		// Null is returned when the package lookup fails, and the builder then receives a null
		// large icon.
		Log.e("", bitmap == null ? "GetIconAppNull" : "GetIconAppSuccess");
		return bitmap;
	}
}
