/*
 * Closes a dialog when clicked, saves a "don't show again" preference if its check box is ticked,
 * then hides both floating views of the owning FloatingButton and moves the button back to its
 * reset position on screen.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

final class DismissClickListener implements View.OnClickListener {
    final FloatingButton outer;
    private final Dialog dialog;
    private final CheckBox checkBox;

    DismissClickListener(FloatingButton outer, Dialog dialog, CheckBox checkBox) {
        this.outer = outer;
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (checkBox.isChecked()) {
            outer.prefs.setDontShowAgain();
        }
        // Hide the floating views and move the button back to its default position
        outer.floatingView.setVisibility(View.GONE);
        outer.secondaryView.setVisibility(View.GONE);
        outer.layoutParams.x = 24;
        outer.layoutParams.y = 96;
        // Changing layoutParams alone does not move the attached view; updateViewLayout applies
        // the new x and y.
        outer.windowManager.updateViewLayout(outer.floatingView, outer.layoutParams);
    }

}
