/*
 * Turns an incoming intent's extras into a single status-bar notification, on the worker thread
 * that IntentService gives onHandleIntent. onHandleIntent reads "alert", "title" and "s_purl" and
 * stops when alert or title is empty. showNotification then takes the small icon and launcher
 * activity name from the SDK preferences and builds a tap action. That action opens the URL, or
 * that activity when no URL is given. It posts under one fixed id, so a new push replaces the one
 * shown before, and loadAppIcon supplies the large icon as a bitmap.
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

public class PushHandler extends IntentService {

	public PushHandler() {
		// The name passed to IntentService is used for its worker thread.
		super("PushHandler");
	}

	private void showNotification(Context context, String pushMessage, String title, String url){
		Log.e("PushMessage", "PushMessage:" + pushMessage);
		Bitmap icon = loadAppIcon();

		RalbetecPreferencesHelper pref = RalbetecGameSDK.getInstance().getPreferencesHelper(context);
		// -1 means no icon is configured; it also stays -1 when the preferences helper is null,
		// which ends the method at the check below.
		int notiIcon = -1;
		String launcherActivity = null;
		if(pref != null){
			notiIcon = pref.getNotificationIcon();
			launcherActivity = pref.getLauncherActivity();
		}
		// A notification needs a small icon, so nothing is posted without one.
		if(notiIcon == -1 ){
			Log.e("Push", "PushMessage doesnt execute due to no icon");
			return;
		}
		Intent openIntent;
		// A non-empty url opens in whatever app handles ACTION_VIEW for it; a null or empty url
		// falls back to the launcher activity class named in preferences.
		if(!TextUtils.isEmpty(url)) {
			openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} else {
			openIntent = new Intent();
			openIntent.setClassName(context, launcherActivity);
		}
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 
				0, openIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		.setWhen(System.currentTimeMillis())
		.setContentText(pushMessage)
		.setContentTitle(title)
		.setSmallIcon(notiIcon)
		.setAutoCancel(true)
		.setTicker(title)
		.setLargeIcon(icon)
		.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();

		// The fixed id 2323 makes each call update the same notification rather than add another.
		mNotificationManager.notify(2323, notification);
	}

	/**
	 * Returns the app's icon as a Bitmap, or null when the package lookup throws
	 * NameNotFoundException.
	 */
	private Bitmap loadAppIcon(){
		Bitmap appIcon = null;
		try {
			PackageManager pm = getPackageManager();
			String pkgName = getPackageName();
			Drawable appIconDrawable = pm.getApplicationIcon(pkgName);
			// A BitmapDrawable already holds a bitmap and is reused as is; any other drawable is
			// rendered onto a new ARGB_8888 bitmap at its intrinsic size.
			if(appIconDrawable instanceof BitmapDrawable){
				BitmapDrawable bitmapDrawable = (BitmapDrawable) appIconDrawable;
				appIcon = bitmapDrawable.getBitmap();
			} else {
				Bitmap bitmap = Bitmap.createBitmap(
						appIconDrawable.getIntrinsicWidth(),
						appIconDrawable.getIntrinsicHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// Bounds must cover the whole canvas, or draw() paints the drawable at its default
				// zero-size bounds.
				appIconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				appIconDrawable.draw(canvas);
				appIcon = bitmap;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("PushHandler", "PushHandler,getAppIconFail-NameNotFound.");
		}
		Log.e("", appIcon == null ? "GetIconAppNull" : "GetIconAppSuccess");
		return appIcon;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle b = intent.getExtras();
		if(b != null){
			String alert = b.getString("alert");
			String title = b.getString("title");
			String pid = b.getString("s_pid");
			String pmessage = b.getString("s_pm");
			String pUrl = b.getString("s_purl");
			// TextUtils.isEmpty treats null as empty, so a missing alert or title key also drops
			// the push.
			if(TextUtils.isEmpty(alert) || TextUtils.isEmpty(title)) {
				Log.w("PHandler", "No act with:" + alert + title);
				return;
			}
			
			showNotification(this, alert, title, pUrl);
		}
	}

}
