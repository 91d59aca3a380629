/*
 * Sizes SDK dialogs from the screen size and orientation held by the SDK instance. Each dialog
 * gets a title-less window, whose background, when getTitle returns non-null, is a nine-patch
 * built from that value. Of the six abstract hooks, only getTitle is called here.
 */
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import android.support.v4.app.DialogFragment;

import java.util.Hashtable;

/**
 * Base class of the SDK dialogs
 *
 */
public abstract class RalbetecDialogFragment extends DialogFragment {
	/**
	 * Must be set before onCreateDialog whenever getTitle is non-null, since its resources build
	 * the background drawable.
	 */
	protected Context appContext;
	protected LangDbHelper listener;
	protected RalbetecPreferencesHelper preferencesHelper;
	protected Hashtable<String, String> dialogParams;

	@TargetApi(13)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		int max_width = RalbetecGameSDK.getInstance().screenWidth;
		int max_height = RalbetecGameSDK.getInstance().screenHeight;

		// These are the host activity's window attributes, not the dialog's; the computed size is
		// written back to the activity window before super.onAttach runs.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		Point bounds;
		// The design size is 127 by 85 scaler units in landscape and 85 by 127 in portrait.
		int scaler = DisplayUtils.dpToPx(getActivity(),5);
		boolean isLargeLayout = SdkUtils.isTablet(activity);
		if(RalbetecGameSDK.getInstance().landscape){
			bounds = computeDialogBounds(max_width, max_height, 127*scaler, 85*scaler, scaler);
			// Only tablets use the computed bounds; other devices take the full screen minus one
			// scaler on each side.
			params.width = isLargeLayout?bounds.x: RalbetecGameSDK.getInstance().screenWidth - 2 * scaler;
			params.height = isLargeLayout?bounds.y : RalbetecGameSDK.getInstance().screenHeight - 2 * scaler;
		}
		else {
			bounds = computeDialogBounds(max_width, max_height, 85*scaler, 127*scaler, scaler);
			params.width = isLargeLayout?bounds.x: RalbetecGameSDK.getInstance().screenWidth - 2 * scaler;
			params.height = isLargeLayout?bounds.y : RalbetecGameSDK.getInstance().screenHeight - 2 * scaler;
		}

		Log.i("onAttachDialog","onCreateBaseDialog: params.width:"+params.width+",params.height:"+params.height);
		activity.getWindow().setAttributes(params);
		super.onAttach(activity);
	}

	// A side larger than half of its limit is reduced in steps of 3 * scale until it no longer exceeds the limit.
	private static Point computeDialogBounds(int max_width, int max_height, int dialogWidth, int dialogHeight, int scale){
		int width = dialogWidth;
		int height = dialogHeight;
		// Example with scaler 10 on a 1920 by 1080 landscape screen: width 1270 exceeds 960, so 30
		// is taken off once, giving 1240. Height 850 exceeds 540 and becomes 820. A side at or
		// under half its limit is kept as given.
		if(width > max_width/2){
			do {
				width -= 3 * scale;
			} while (width > max_width);
		}
		if(height > max_height/2){
			do {
				height -= 3 * scale;
			} while (height > max_height);
		}
		return new Point(width, height);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		// Android requires window features to be requested before any content is set, so this
		// comes first.
		dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (getTitle() != null) {
			Bitmap bm = SdkUtils.decodeBitmap(getTitle());
			// The bitmap's own nine-patch chunk defines the stretch areas, and the empty Rect
			// gives zero padding.
			dlg
					.getWindow()
					.setBackgroundDrawable(
							new NinePatchDrawable(appContext.getResources(),
									bm, bm.getNinePatchChunk(), new Rect(), null));
		}
		return dlg;
	}

	protected abstract View createContentView();

	protected abstract void initViews();

	protected abstract void initListeners();

	protected abstract String getTitle();

	protected abstract int getTitleResId();

	protected abstract int getLayoutId();

}
