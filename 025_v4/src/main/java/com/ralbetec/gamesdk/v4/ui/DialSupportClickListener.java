/*
 * Closes the given dialog, then opens the phone dialer with the support number when the payment
 * dialog allows calling support. If calling is not allowed, or no activity can handle the dial
 * intent, it shows the payment dialog's support message as a short toast instead.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class DialSupportClickListener implements View.OnClickListener {

	private final PaymentDialog paymentDialog;
	private final Dialog dialog;

	DialSupportClickListener(PaymentDialog paymentDialog, Dialog dialog) {
		this.paymentDialog = paymentDialog;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if(paymentDialog.canCallSupport){
	    	try{
	    		Intent callIntent = new Intent(Intent.ACTION_DIAL);
	    		callIntent.setData(Uri.parse("tel:"+paymentDialog.preferencesHelper.getSupportPhone()));
	    		paymentDialog.startActivity(callIntent);
	    		// Returning here keeps the toast from showing once the dialer has started.
	    		return;
	    	}
	    	catch(ActivityNotFoundException ex){
	    		// no dialer available: fall through to the toast
	    	}
	    }    
	    Toast.makeText(paymentDialog.appContext, paymentDialog.supportMessage, Toast.LENGTH_SHORT).show();
	}

}
