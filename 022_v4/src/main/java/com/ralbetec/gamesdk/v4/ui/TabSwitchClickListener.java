/*
 * Click handler that closes a dialog, then moves a PaymentDialog to page index 2 of one of its two
 * pagers, chosen at construction by useAltPager.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.view.View;

final class TabSwitchClickListener implements View.OnClickListener {
    final PaymentDialog fragment;
    private final Dialog dialog;
    private final boolean useAltPager;

    TabSwitchClickListener(PaymentDialog fragment, Dialog dialog, boolean useAltPager) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.useAltPager = useAltPager;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (useAltPager) {
            fragment.altPager.setCurrentItem(2);
        } else {
            fragment.pager.setCurrentItem(2);
        }
    }
}
