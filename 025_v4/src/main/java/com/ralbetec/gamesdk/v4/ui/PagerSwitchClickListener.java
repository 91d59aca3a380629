/*
 * Pressing the bound view closes the given dialog and turns one pager to a fixed page. The
 * secondary pager is used when altPager is true, otherwise the main pager.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog and moves one of the payment dialog's pagers to another page.
 */
final class PagerSwitchClickListener implements View.OnClickListener {

	private final PaymentDialog paymentDialog;
	private final boolean altPager;
	private final Dialog dialog;

	PagerSwitchClickListener(PaymentDialog paymentDialog, Dialog dialog, boolean altPager) {
		this.paymentDialog = paymentDialog;
		this.dialog = dialog;
		this.altPager = altPager;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if(altPager){
			// The target index is 2 when hasHiddenPage is false and 1 when it is true.
			if(!paymentDialog.hasHiddenPage)
				paymentDialog.secondaryPager.setCurrentItem(2);
			else
				paymentDialog.secondaryPager.setCurrentItem(1);
		} else{
			if(!paymentDialog.hasHiddenPage)
				paymentDialog.mainPager.setCurrentItem(2);
			else
				paymentDialog.mainPager.setCurrentItem(1);
		}
	}

}
