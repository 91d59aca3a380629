package com.ralbetec.gamesdk.v4.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import android.support.v4.app.DialogFragment;

import java.util.Hashtable;

/**
 * Base for the SDK dialogs; it sizes the host activity's window from the SDK's stored screen size
 * before the fragment attaches.
 */
public abstract class BaseDialogFragment extends DialogFragment {
	protected StringResources helper;
	protected Context context;
	protected Hashtable<String, String> stringParams;
	protected RalbetecPreferencesHelper preferencesHelper;

	@Override
	@TargetApi(13)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// These are the activity's window attributes, not the dialog's; they change the host
		// window.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();

		// getActivity() is still null before super.onAttach, so the margin is measured on the
		// activity passed in.
		final int margin = SdkUtils.dpToPx(activity, 5);
		final boolean isTablet = SdkUtils.isTablet(activity);
		final int screenWidth = RalbetecGameSDK.getInstance().screenWidth;
		final int screenHeight = RalbetecGameSDK.getInstance().screenHeight;
		final Point size;

		if (RalbetecGameSDK.getInstance().landscape) {
			// The base size is 120 x 80 margins in landscape, e.g. 600 x 400 dp with a 5 dp
			// margin.
			size = computeDialogSize(screenWidth, screenHeight, 120 * margin, 80 * margin, margin);
			int width = size.x;
			int height = size.y;
			// Only tablets use the computed size; phones take the full screen less one margin on
			// each side.
			params.width = isTablet ? width : RalbetecGameSDK.getInstance().screenWidth - margin * 2;
			params.height = isTablet ? height : RalbetecGameSDK.getInstance().screenHeight - margin * 2;
		} else {
			size = computeDialogSize(screenWidth, screenHeight, 80 * margin, 120 * margin, margin);
			int width = size.x;
			int height = size.y;
			params.width = isTablet ? width : RalbetecGameSDK.getInstance().screenWidth - margin * 2;
			params.height = isTablet ? height : RalbetecGameSDK.getInstance().screenHeight - margin * 2;
		}

		activity.getWindow().setAttributes(params);

		super.onAttach(activity);
	}

	// Shrinks each side in steps of three margins until it fits the screen, if it exceeds half the screen
	private static Point computeDialogSize(int screenWidth, int screenHeight, int dialogWidth, int dialogHeight, int margin) {
		// Sides at or under half the screen are kept; larger sides always lose at least three
		// margins, then more until they fit.
		if (dialogWidth > screenWidth / 2) {
			int width = dialogWidth;
			do {
				width = width - (3 * margin);
				dialogWidth = width;
			}
			while (width > screenWidth);
		}

		if (dialogHeight > screenHeight / 2) {
			int height = dialogHeight;
			do {
				height = height - (3 * margin);
				dialogHeight = height;
			}
			while (height > screenHeight);
		}

		return new Point(dialogWidth, dialogHeight);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// The background bitmap must carry nine-patch chunk data; it uses the context field, which
		// must be set by this point.
		if (getBackgroundName() != null) {
			Bitmap bmp = SdkUtils.loadBitmap(getBackgroundName());
			dialog.getWindow().setBackgroundDrawable(new NinePatchDrawable(context.getResources(), bmp, bmp.getNinePatchChunk(), new Rect(), null));
		}

		return dialog;
	}

	protected abstract int getLayoutId();

	protected abstract int getDialogWidth();

	protected abstract String getBackgroundName();

	protected abstract View createView();

	protected abstract void setupView();

	protected abstract void setupListeners();
}
