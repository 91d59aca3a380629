/*
 * Abstract base for the SDK's dialog fragments: subclasses supply content, layout, theme, title
 * and view-setup hooks, and the base sizes the window and skins the dialog. onAttach reads the
 * screen size and orientation from the RalbetecGameSDK singleton and writes a width and height
 * into the host activity's window attributes. Tablets get a size derived by calculateDialogSize,
 * and phones get the full screen less a 5dp margin on each side. onCreateDialog then removes the
 * title bar and, when getTitle returns a name, uses it to load a nine-patch background, which
 * reads the context field.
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
import com.ralbetec.gamesdk.v4.commons.LocalizedStrings;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.support.v4.app.DialogFragment;

import java.util.Hashtable;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Read by onCreateDialog for resources whenever getTitle is non-null; this class never assigns
     * it, so a subclass must set it before the dialog is created.
     */
    protected Context context;
    protected LocalizedStrings helper;
    protected RalbetecPreferencesHelper preferencesHelper;
    protected Hashtable<String, String> stringParams;

    public BaseDialogFragment() {
    }

    /**
     * Subclass hooks; of these, the base class itself calls only getTitle, from onCreateDialog.
     */
    protected abstract View createContentView();

    protected abstract int getLayoutId();

    protected abstract int getThemeId();

    protected abstract String getTitle();

    protected abstract void initViews();

    protected abstract void bindViews();

    @Override
    @TargetApi(value = 13)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        // These attributes belong to the host activity's window, not to the dialog's own window.
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // One unit of 5dp in pixels; the preferred sizes are multiples of it, so landscape asks
        // for 600dp by 400dp and portrait for 400dp by 600dp.
        int i = SdkUtils.dpToPx(getActivity(), 5);
        boolean isTablet = SdkUtils.isTablet(activity);
        int screenWidth = RalbetecGameSDK.getInstance().screenWidth;
        int screenHeight = RalbetecGameSDK.getInstance().screenHeight;
        if (RalbetecGameSDK.getInstance().isLandscape) {
            Point point = calculateDialogSize(screenWidth, screenHeight, i * 120, i * 80, i);
            // On a phone in landscape with a 1920px-wide screen and a 10px unit, the width becomes
            // 1920 - 20 = 1900.
            layoutParams.width = isTablet ? point.x : RalbetecGameSDK.getInstance().screenWidth - (i * 2);
            layoutParams.height = isTablet ? point.y : RalbetecGameSDK.getInstance().screenHeight - (i * 2);
        } else {
            Point point = calculateDialogSize(screenWidth, screenHeight, i * 80, i * 120, i);
            layoutParams.width = isTablet ? point.x : RalbetecGameSDK.getInstance().screenWidth - (i * 2);
            layoutParams.height = isTablet ? point.y : RalbetecGameSDK.getInstance().screenHeight - (i * 2);
        }
        Log.e("onAttachDialog", (new StringBuilder("onCreateBaseDialog: params.width:")).append(layoutParams.width)
                .append(",params.height:").append(layoutParams.height)
                .toString());
        // Writing the attributes back is what makes the new size take effect; changing the object
        // alone does nothing.
        window.setAttributes(layoutParams);
        super.onAttach(activity);
    }

    // Shrinks each dimension larger than half the screen in steps of three margins until it fits the screen
    private static Point calculateDialogSize(int deviceWidth, int deviceHeight, int maxWidth, int maxHeight, int margin5dp) {
        Log.e("calculateWidthHeight", (new StringBuilder("BEFORE deviceWidth:")).append(deviceWidth).append(",maxWidth:")
                .append(maxWidth).append(",deviceHeight:").append(deviceHeight)
                .append(",maxHeight:").append(maxHeight).append(",margin5dp:")
                .append(margin5dp).toString());
        // Example with a 10px margin and a 1920x1080 screen: 1200 is over 960, so it drops to
        // 1170, which already fits 1920; the height of 800 is over 540 and becomes 770.
        if (maxWidth > deviceWidth / 2)
            for (maxWidth -= margin5dp * 3; maxWidth > deviceWidth; maxWidth -= margin5dp * 3);

        if (maxHeight > deviceHeight / 2)
            for (maxHeight -= margin5dp * 3; maxHeight > deviceHeight; maxHeight -= margin5dp * 3);

        Point point = new Point(maxWidth, maxHeight);
        Log.e("calculateWidthHeight", (new StringBuilder("Processed: deviceWidth:")).append(deviceWidth).append(",maxWidth:")
                .append(maxWidth).append(",deviceHeight:").append(deviceHeight)
                .append(",maxHeight:").append(maxHeight).append(",margin5dp:")
                .append(margin5dp).toString());
        return point;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before any content is
        // added, so it comes straight after the dialog is built.
        dialog.getWindow().requestFeature(1);
        if (getTitle() != null) {
            // The title string serves as the name of the nine-patch image. Its chunk supplies the
            // stretch regions, and the empty Rect gives zero padding.
            Bitmap bitmap = SdkUtils.loadNinePatchBitmap(getTitle());
            dialog.getWindow().setBackgroundDrawable(
                    new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(),
                            new Rect(), null));
        }
        Log.e("onCreateDialog", "BaseDialog");
        return dialog;
    }
}
