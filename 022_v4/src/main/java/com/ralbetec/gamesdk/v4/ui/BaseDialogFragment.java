/*
 * Base for the SDK's dialog fragments. It sizes the host activity's window when the fragment
 * attaches, and builds a title-less dialog whose window background can be a nine-patch image named
 * by the subclass. Subclasses supply the layout, title, content view, view setup and listener
 * hooks. The context field must be assigned before onCreateDialog runs, because the background
 * drawable is built from context.getResources().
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

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.LocalizedStrings;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.support.v4.app.DialogFragment;

import java.util.Hashtable;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Context context;
    protected Hashtable<String, String> currentDialog;
    protected LocalizedStrings logger;
    protected RalbetecPreferencesHelper preferences;

    protected abstract String getBackgroundImageName();

    protected abstract View getContentView();

    protected abstract int getLayoutId();

    protected abstract int getTitleId();

    protected abstract void initViews();

    protected abstract void setupListeners();

    @Override
    @TargetApi(13)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // All sizes are in pixels and built from this 5 dp unit. The preferred dialog is 120 by 80
        // units in landscape and 80 by 120 units in portrait.
        int dialogPadding = SdkUtils.dpToPx(getActivity(), 5);
        // Only tablets use the clamped preferred size. Other devices get the whole screen minus
        // one unit on each side, for example 1080 - 2*10 = 1060 px wide at 10 px per unit.
        boolean isTablet = SdkUtils.isTablet(activity);
        int widthMax = RalbetecGameSDK.getInstance().screenWidth;
        int heightMax = RalbetecGameSDK.getInstance().screenHeight;
        if (RalbetecGameSDK.getInstance().isLandscape) {
            Point clampPoint = clampToScreen(widthMax, heightMax, 120 * dialogPadding, 80 * dialogPadding, dialogPadding);
            int width = clampPoint.x;
            int height = clampPoint.y;
            activity.getWindow().getAttributes().width = isTablet ? width : RalbetecGameSDK.getInstance().screenWidth - (2 * dialogPadding);
            activity.getWindow().getAttributes().height = isTablet ? height : RalbetecGameSDK.getInstance().screenHeight - (2 * dialogPadding);
        } else {
            Point clampPoint = clampToScreen(widthMax, heightMax, 80 * dialogPadding, 120 * dialogPadding, dialogPadding);
            int width = clampPoint.x;
            int height = clampPoint.y;
            activity.getWindow().getAttributes().width = isTablet ? width : RalbetecGameSDK.getInstance().screenWidth - (2 * dialogPadding);
            activity.getWindow().getAttributes().height = isTablet ? height : RalbetecGameSDK.getInstance().screenHeight - (2 * dialogPadding);
        }
        Log.i("onAttachDialog", "onCreateBaseDialog: params.width:" + activity.getWindow().getAttributes().width + ",params.height:" + activity.getWindow().getAttributes().height);
        // Writing the attributes back through setAttributes is what applies the new width and
        // height to the window, and it happens before super.onAttach.
        activity.getWindow().setAttributes(activity.getWindow().getAttributes());
        super.onAttach(activity);
    }

    /**
     * Shrinks each dimension in steps of three padding units, but only when it exceeds half the
     * screen. In that case the do-while takes at least one step and stops once the value fits.
     * Example with a 10 px unit on a 1024 by 600 landscape screen: width 1200 > 512 drops by 30
     * six times to 1020, and height 800 > 300 drops seven times to 590.
     */
    private static Point clampToScreen(int widthMax, int heightMax, int dialogWidth, int dialogHeight, int dialogPadding) {
        if (dialogWidth > widthMax / 2) {
            do {
                dialogWidth -= dialogPadding * 3;
            } while (dialogWidth > widthMax);
        }
        if (dialogHeight > heightMax / 2) {
            do {
                dialogHeight -= dialogPadding * 3;
            } while (dialogHeight > heightMax);
        }
        return new Point(dialogWidth, dialogHeight);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog receives content, which is why it comes right
        // after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // When the subclass returns null, the dialog keeps its default window background.
        if (getBackgroundImageName() != null) {
            Bitmap backgroundImage = SdkUtils.decodeBitmap(getBackgroundImageName());
            // The chunk holds the stretch regions of a compiled nine-patch. The empty Rect passed
            // below gives the drawable zero padding.
            byte[] chunk = backgroundImage.getNinePatchChunk();

            NinePatchDrawable patchy = new NinePatchDrawable(context.getResources(), backgroundImage, chunk, new Rect(), null);
            dialog.getWindow().setBackgroundDrawable(patchy);
        }
        return dialog;
    }
}
