// Stand-in for the Facebook SDK (sign-in service): the two helpers the project's ToolTipBubbleLayout
// needs, done for real (dp to px with TypedValue, base64 image decoding with BitmapFactory).
package com.ralbetec.facebook.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.TypedValue;

public final class Utility {
    private Utility() {
    }

    public static int convertDPToPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Null for null input or bytes that are no image; IllegalArgumentException for bad base64. */
    public static Bitmap decodeBitmapFromBase64(String base64) {
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
