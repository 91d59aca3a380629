package com.ralbetec.gamesdk.v4.widget;

import android.os.Handler;

import com.nineoldandroids.view.ViewHelper;

/**
 * Fade listener: sets the faded alpha at once, then a third of it after 200 ms, so the button dims
 * in two steps.
 */
final class FloatingButton$2 implements FloatingButton.OnFadeListener {
    final private FloatingButton outer;

    FloatingButton$2(FloatingButton outer) {
        super();
        this.outer = outer;
        return;
    }

    @Override
    public final void onFade() {
        ViewHelper.setAlpha(this.outer.fadeView, this.outer.fadeAlpha);
        // Dim the view further after a short delay
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                ViewHelper.setAlpha(FloatingButton$2.this.outer.fadeView, (FloatingButton$2.this.outer.fadeAlpha / 3f));
                return;
            }
        }, 200);
        return;
    }
}
