package com.ralbetec.gamesdk.v4.widget;

import android.app.Dialog;
import android.view.View;

final class FloatingButton$7 implements View.OnClickListener {
    final private Dialog val$dialog;
    final private FloatingButton outer;

    FloatingButton$7(FloatingButton outer, Dialog dialog) {
        super();
        this.outer = outer;
        this.val$dialog = dialog;
        return;
    }

    @Override
    public final void onClick(View view) {
        this.val$dialog.dismiss();
        return;
    }
}
