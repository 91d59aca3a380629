// Stand-in for the Facebook SDK (sign-in service): the web dialog used for the friend invite
// (app requests). Nothing is shown: show() posts the answer of the stand-in user to the main Looper.
// With a stand-in login set (Session.setStandInLogin) the listener gets a Bundle whose "request"
// holds a made-up request id; with none it gets a FacebookOperationCanceledException.
package com.ralbetec.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralbetec.facebook.FacebookException;
import com.ralbetec.facebook.FacebookOperationCanceledException;
import com.ralbetec.facebook.Session;

import java.util.concurrent.atomic.AtomicInteger;

public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();

    private final Bundle parameters;
    private final OnCompleteListener listener;

    WebDialog(Bundle parameters, OnCompleteListener listener) {
        // The parameters are copied but never read, so the answer never depends on them.
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.listener = listener;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (Session.getStandInLogin() != null) {
                    Bundle values = new Bundle();
                    values.putString("request", "standin-request-" + REQUEST_IDS.incrementAndGet());
                    listener.onComplete(values, null);
                } else {
                    listener.onComplete(null, new FacebookOperationCanceledException(
                            "Stand-in: the user cancelled the dialog"));
                }
            }
        });
    }

    /** Builds the friend-invite (app requests) dialog. */
    public static class RequestsDialogBuilder {
        private final Bundle parameters;
        private OnCompleteListener listener;

        /**
         * Context and session are ignored; the SDK's builder throws for a session that is not
         * open, and this one never checks.
         */
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(parameters, listener);
        }
    }
}
