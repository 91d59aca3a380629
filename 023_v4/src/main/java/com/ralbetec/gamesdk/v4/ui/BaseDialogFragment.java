/*
 * Base for the SDK's dialogs. On attach it resizes the host activity's window from the screen size
 * the SDK recorded. When the dialog is built it drops the title bar and, if the subclass returns a
 * background path, uses that bitmap as a nine-patch background. In that case the context field
 * must be set before onCreateDialog runs, because the drawable is built from its resources.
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
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.LanguageDbHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.support.v4.app.DialogFragment;

import java.util.Hashtable;

public abstract class BaseDialogFragment extends DialogFragment {
	protected Context context;
	protected RalbetecPreferencesHelper preferencesHelper;
	protected Hashtable<String, String> params;
	protected LanguageDbHelper configHelper;

	/**
	 * Abstract methods
	 */
	protected abstract String getBackgroundPath();

	/**
	 * Only getBackgroundPath is called by this class; the remaining hooks are left for subclasses
	 * to call.
	 */
	protected abstract int getLayoutId();

	protected abstract int getTitleId();

	protected abstract View getContentView();

	protected abstract void initViews();

	protected abstract void setupListeners();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// fixing layout here
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();

		// paddingInDp is 5dp in pixels; in landscape the caps are 120 and 80 times it (600dp by
		// 400dp), and portrait swaps them.
		int paddingInDp = AppUtils.dpToPx(getActivity(), 5);
		boolean isTablet = AppUtils.isTablet(activity);
		int actw = RalbetecGameSDK.getInstance().screenWidth;
		int acth = RalbetecGameSDK.getInstance().screenHeight;
		if (RalbetecGameSDK.getInstance().isLandscape) {
			Point marginDetail = calculateSize(actw, acth, paddingInDp * 120,
					paddingInDp * 80, paddingInDp);
			int width = marginDetail.x;
			int height = marginDetail.y;
			// Tablets take the capped size, while phones fill the screen less 5dp on each side;
			// for example, 1280x720 at density 2 gives 1260x700.
			params.width = isTablet ? width
					: RalbetecGameSDK.getInstance().screenWidth - paddingInDp * 2;
			params.height = isTablet ? height
					: RalbetecGameSDK.getInstance().screenHeight - paddingInDp * 2;
		} else {
			Point marginDetail = calculateSize(actw, acth, paddingInDp * 80,
					paddingInDp * 120, paddingInDp);
			int width = marginDetail.x;
			int height = marginDetail.y;
			params.width = isTablet ? width
					: RalbetecGameSDK.getInstance().screenWidth - paddingInDp * 2;
			params.height = isTablet ? height
					: RalbetecGameSDK.getInstance().screenHeight - paddingInDp * 2;
		}

		Log.e("onAttachDialog", "onCreateBaseDialog: params.width:"
				+ params.width + ",params.height:" + params.height);
		activity.getWindow().setAttributes(params);
		super.onAttach(activity);
	}

	private static Point calculateSize(int deviceWidth, int deviceHeight,
			int maxWidth, int maxHeight, int margin5dp) {
		Log.e("calculateWidthHeight", "BEFORE deviceWidth:" + deviceWidth
				+ ",maxWidth:" + maxWidth + ",deviceHeight:" + deviceHeight
				+ ",maxHeight:" + maxHeight + ",margin5dp:" + margin5dp);
		// A cap above half the device size is cut in 15dp steps, at least once, until it fits. For
		// example, with 5dp=10px, a 1280x720 landscape screen turns 1200x800 into 1170x710. A cap
		// at or under half the device size stays unchanged.
		if (maxWidth > (deviceWidth / 2)) {
			do {
				maxWidth -= margin5dp * 3;
			} while (maxWidth > deviceWidth);
		}

		if (maxHeight > (deviceHeight / 2)) {
			do {
				maxHeight -= margin5dp * 3;
			} while (maxHeight > deviceHeight);
		}
		Point size = new Point(maxWidth, maxHeight);

		Log.e("calculateWidthHeight", "Processed: deviceWidth:" + deviceWidth
				+ ",maxWidth:" + maxWidth + ",deviceHeight:" + deviceHeight
				+ ",maxHeight:" + maxHeight + ",margin5dp:" + margin5dp);
		return size;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog baseDialog = super.onCreateDialog(savedInstanceState);
		// remove the dialog title
		baseDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		if (getBackgroundPath() != null) {
			Bitmap bm = AppUtils.loadBitmap(getBackgroundPath());
			baseDialog
					.getWindow()
					.setBackgroundDrawable(
							new NinePatchDrawable(context.getResources(), bm,
									bm.getNinePatchChunk(), new Rect(), null));
		}
		Log.e("onCreateDialog", "BaseDialog");
		return baseDialog;
	}
}
