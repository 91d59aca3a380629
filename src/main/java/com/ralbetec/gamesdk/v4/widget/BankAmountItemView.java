/*
 * Builds one amount entry entirely in code: a vertical layout with a white 12sp description on top
 * and, below it, a row holding a bold yellow amount and a card image placed to its right. Every
 * size, margin and padding is a multiple of the gap argument, so one value scales the whole item.
 * The child views are not kept in fields, so they can be reached afterwards only through the view
 * tree, for example by the fixed ids set here.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;

public class BankAmountItemView extends LinearLayout {

    /**
     * Used for inflation from XML; it adds no children, so the described layout exists only when
     * the gap constructor is used.
     */
    public BankAmountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * gap is a pixel unit; for example, gap = 4 gives a 60x40 icon, 4-pixel margins and a minimum
     * height of 120.
     */
    public BankAmountItemView(Context context, int gap) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        TextView amountDescriptionTxt = new TextView(context);
        TextView amountTxt = new TextView(context);
        SmartImageView imageCard = new SmartImageView(context);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams amountDescriptionTxtLp =
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        LinearLayout.LayoutParams rlLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams amountTxtRlLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams mIcon = new RelativeLayout.LayoutParams(gap * 15, gap * 10);
        amountDescriptionTxtLp.setMargins(0, gap, gap, 0);
        amountTxtRlLp.setMargins(0, 0, gap, gap);
        // An id on amountTxt is required because the icon's RIGHT_OF rule refers to it.
        amountDescriptionTxt.setId(234);
        amountTxt.setId(235);
        rl.setId(264);
        imageCard.setId(241);
        setGravity(Gravity.CENTER_VERTICAL);
        amountDescriptionTxt.setTextColor(Color.WHITE);
        amountDescriptionTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        amountTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        amountTxt.setTextColor(Color.parseColor("#FECB2F"));
        amountTxt.setSingleLine(true);
        // The marquee scrolls only while the view is selected, so setSelected(true) is what starts
        // long amounts scrolling.
        amountTxt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        amountTxt.setSelected(true);
        amountTxt.setTypeface(Typeface.DEFAULT_BOLD);
        // (gap / 2) * 5 uses integer division, so for gap = 3 the right padding is 5 pixels, not
        // 7.5.
        amountDescriptionTxt.setPadding(gap * 5, gap * 5, (gap / 2) * 5, gap);
        rlLP.setMargins(0, 0, 0, gap*4);
        amountTxt.setPadding(gap * 5, gap, (gap / 2) * 5, gap);
        // Anchors the card image just right of the amount text, vertically centred in the row.
        mIcon.addRule(RelativeLayout.RIGHT_OF, amountTxt.getId());
        mIcon.addRule(RelativeLayout.CENTER_VERTICAL);
        imageCard.setScaleType(ImageView.ScaleType.FIT_START);
        amountTxtRlLp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(amountDescriptionTxt, amountDescriptionTxtLp);
        rl.addView(amountTxt, amountTxtRlLp);
        rl.addView(imageCard, mIcon);
        addView(rl, rlLP);
        setMinimumHeight(gap * 30);
    }
}
