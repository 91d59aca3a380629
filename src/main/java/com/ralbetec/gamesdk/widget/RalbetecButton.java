/*
 * A Button whose typeface is set by Util.setButtonTypeface from its XML attributes. The code-only
 * constructor has no attributes and keeps the default typeface.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralbetec.gamesdk.commons.Util;

public class RalbetecButton extends Button {

    public RalbetecButton(Context context) {
        super(context);
    }

    public RalbetecButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The typeface is skipped in the layout editor's preview, where isInEditMode() is true.
        if (!isInEditMode()) {
            Util.setButtonTypeface(attrs, this);
        }
    }

    public RalbetecButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            Util.setButtonTypeface(attrs, this);
        }
    }

}
