/*
 * Click handler that only dismisses the dialog given at construction; the PaymentDialog it also
 * holds is not touched on click.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final PaymentDialog fragment;
    private final Dialog dialog;

    DismissClickListener(PaymentDialog fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
