/*
 * Every dialog built from this class has no title bar; the feature is requested in the
 * constructor, before any content can be set.
 */
package com.ralbetec.gamesdk.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** The SDK's dialogs: a dialog window without a title bar. */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
