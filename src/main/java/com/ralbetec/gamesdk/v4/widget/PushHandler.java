/*
 * Turns an incoming push intent into a system notification: on its worker thread the service reads
 * alert, title, id, message and URL extras, folds them into one text line and posts it with the
 * app icon. Tapping opens the URL when one is given, and each post gets a time-based id, so it
 * usually appears beside earlier ones rather than replacing them.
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

import android.support.v4.app.NotificationCompat;

public class PushHandler extends IntentService {

	public PushHandler() {
		super("PushHandler");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// An intent without extras posts nothing.
		if (extras != null) {
			String msg = extras.getString("alert");
			String title = extras.getString("title");
			String pushid = extras.getString("s_pid");
			String pushMess = extras.getString("s_pm");
			String pushURL = extras.getString("s_purl");

			// Missing extras print as null, for example
			// "alert:Hi,title:Sale,pushid:7,pushMess:null,pushURL:null".
			String message = "alert:" + msg + "," + "title:" + title + "," + "pushid:" + pushid + "," + "pushMess:" + pushMess + ","
					+ "pushURL:" + pushURL;
			showNotification(PushHandler.this, message, title, pushURL);
		}
	}

	private void showNotification(Context context, String message, String title, String PushURL) {
		Log.e("PushMessage", "PushMessage:" + message);
		Bitmap appIconBitmap = loadAppIcon();

		Intent intent;
		if (!TextUtils.isEmpty(PushURL)) {
			intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(PushURL));
		} else {
			intent = new Intent();
		}
		// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent with request code 0 and
		// creates a new one carrying this intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis()).setContentText(message)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title).setAutoCancel(true).setTicker(title).setLargeIcon(appIconBitmap).setContentIntent(pendingIntent)
				.build();
		// Casting the millisecond time to int keeps only its low 32 bits as the id.
		notificationManager.notify((int) System.currentTimeMillis(), notification);
	}

	private Bitmap loadAppIcon() {
		// The value stays null when the package lookup fails, and the notification then has no
		// large icon.
		Bitmap bitmap = null;
		String packageName = getPackageName();
		try {
			Drawable drawable = getPackageManager().getApplicationIcon(packageName);
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// Render non-bitmap icons onto a fresh bitmap
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PushHandler", "PushHandler,getAppIconFail-NameNotFound.");
		}
		Log.e("", bitmap != null ? "GetIconAppSuccess" : "GetIconAppNull");
		return bitmap;
	}
}
