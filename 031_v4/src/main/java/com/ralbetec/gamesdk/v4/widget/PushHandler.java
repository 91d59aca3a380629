/*
 * Turns an incoming push intent into a system notification. IntentService calls onHandleIntent on
 * its worker thread, which reads the alert, title and optional URL extras. When alert and title
 * are both non-empty, it calls showNotification, which reads the small icon and launch class from
 * the SDK preferences and posts the notification with the app icon as its large image.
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
        super("PushHandler");
    }

    /**
     * Posts one notification. Tapping it opens url in a viewer when url is non-empty, and
     * otherwise starts the activity named by the stored launch class.
     */
    private void showNotification(Context context, String message, String title, String url) {
        Log.e("PushMessage", "PushMessage:" + message);
        Bitmap bmLargeIcon = getAppIconBitmap();
        RalbetecPreferencesHelper ralbetecSharedPreference = RalbetecGameSDK.getInstance().getPreferencesHelper(context);
        // -1 means no icon. It stays -1 when the preferences helper is null, so a missing helper
        // also ends in the early return below and kClassName is not used on that path.
        int smallIcon = -1;
        String kClassName = null;
        if (ralbetecSharedPreference != null) {
            smallIcon = ralbetecSharedPreference.getNotificationIcon();
            kClassName = ralbetecSharedPreference.getLaunchClassName();
        }

        if (smallIcon == -1) {
            Log.e("Push", "PushMessage doesnt execute due to no icon");
            return;
        }

        // Open the given URL if present, otherwise launch the stored activity class
        Intent intent;
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = new Intent();
            intent.setClassName(context, kClassName);
        }
        // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent with request code 0
        // before this one is created, so only the newest tap target stays valid.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification oNoti = new NotificationCompat.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setContentText(message)
                .setContentTitle(title)
                .setSmallIcon(smallIcon)
                .setAutoCancel(true)
                .setTicker(title)
                .setLargeIcon(bmLargeIcon)
                .setContentIntent(pIntent)
                .build();
        // Because the id is fixed, each push replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(2323, oNoti);
    }

    /**
     * Returns the app's launcher icon as a Bitmap, or null if the package name lookup fails.
     */
    private Bitmap getAppIconBitmap() {
        Bitmap bitmap = null;
        try {
            String pkgName = this.getPackageName();
            Drawable drawableAppIcon;
            drawableAppIcon = this.getPackageManager().getApplicationIcon(pkgName);
            if (drawableAppIcon instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawableAppIcon).getBitmap();
            } else {
                // A drawable that is not a BitmapDrawable, such as a vector or adaptive icon, is
                // drawn onto a new ARGB_8888 bitmap at its intrinsic width and height.
                bitmap = Bitmap.createBitmap(drawableAppIcon.getIntrinsicWidth(), drawableAppIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawableAppIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawableAppIcon.draw(canvas);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PushHandler", "PushHandler,getAppIconFail-NameNotFound.");
        }

        Log.e("", bitmap == null ? "GetIconAppNull" : "GetIconAppSuccess");
        return bitmap;

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String alert = extras.getString("alert");
            String title = extras.getString("title");
            extras.getString("s_pid");
            extras.getString("s_pm");
            String s_purl = extras.getString("s_purl");

            // TextUtils.isEmpty treats null and "" alike, so a push missing either extra is only
            // logged.
            if (!TextUtils.isEmpty(alert) && !TextUtils.isEmpty(title)) {
                showNotification(this, alert, title, s_purl);
            } else {
                Log.w("PHandler", "No act with:" + alert + title);
            }
        }
    }
}
