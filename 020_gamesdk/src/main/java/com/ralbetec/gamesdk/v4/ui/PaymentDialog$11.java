/*
 * Click handler that dismisses the given dialog and then moves one of the payment dialog's two
 * pagers to page index 2, choosing the pager from the flag set at construction.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.view.View;

final class PaymentDialog$11 implements View.OnClickListener {
    final PaymentDialog paymentDialog;
    private final Dialog dialog;
    private final boolean usePager;

    PaymentDialog$11(PaymentDialog paymentDialog, Dialog dialog, boolean usePager) {
        this.paymentDialog = paymentDialog;
        this.dialog = dialog;
        this.usePager = usePager;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        if (this.usePager) {
            this.paymentDialog.pager.setCurrentItem(2);
            return;
        }
        this.paymentDialog.viewPager.setCurrentItem(2);
    }
}
