/*
 * Runnable that, when run, reads the SDK's current fields through the login listener and passes
 * them to the network helper's sendFacebookData call.
 */
package com.ralbetec.gamesdk.v4.core;

final class FacebookTokenRunnable implements Runnable {
    final FacebookLoginListener loginListener;

    FacebookTokenRunnable(FacebookLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public final void run() {
        // The fields are read each time run executes, not when the runnable is built.
        this.loginListener.sdk.networkHelper.sendFacebookData("FB_TAG", this.loginListener.sdk.apiKey,
                this.loginListener.sdk.gcmSenderState,
                this.loginListener.sdk.gcmMessage, this.loginListener.sdk.getAdvertisingId(),
                this.loginListener.sdk.getImageResources());
    }
}
