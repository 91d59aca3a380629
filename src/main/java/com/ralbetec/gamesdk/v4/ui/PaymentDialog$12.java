package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Only dismisses the given dialog and changes no payment state.
 */
final class PaymentDialog$12 implements View.OnClickListener {
    final PaymentDialog paymentDialog;
    private final Dialog dialog;

    PaymentDialog$12(PaymentDialog paymentDialog, Dialog dialog) {
        this.paymentDialog = paymentDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
