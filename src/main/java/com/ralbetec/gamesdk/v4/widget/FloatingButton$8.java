package com.ralbetec.gamesdk.v4.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

final class FloatingButton$8 implements View.OnClickListener {
    final private CheckBox val$checkBox;
    final private Dialog val$dialog;
    final private FloatingButton outer;

    FloatingButton$8(FloatingButton outer, Dialog dialog, CheckBox checkBox) {
        super();
        this.outer = outer;
        this.val$dialog = dialog;
        this.val$checkBox = checkBox;
        return;
    }

    @Override
    public final void onClick(View view) {
        this.val$dialog.dismiss();
        if (this.val$checkBox.isChecked()) {
            this.outer.panel.setDontNoticeHide();
        }
        this.outer.button.setVisibility(8);
        this.outer.menuView.setVisibility(8);
        // Reset position matches the one used after the exit animation, so both hide paths leave
        // the same state.
        this.outer.layoutParams.x = 24;
        this.outer.layoutParams.y = 96;
        this.outer.windowManager.updateViewLayout(this.outer.button, this.outer.layoutParams);
        return;
    }
}
