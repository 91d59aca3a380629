/*
 * Shows bank choices as a list of image cells, and all the cells share one nine-patch background.
 * Each bind creates or reuses a BankItemView, sets that shared background on its image view and
 * assigns it a freshly decoded bitmap. The bitmap comes from the item's imageUrl with a 90 by 60
 * dp target size.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.ui.view.bank.BankListView.ImageItem;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.BankItemView;

import java.util.ArrayList;

public final class BankItemAdapter extends ArrayAdapter<ImageItem> {

    /**
     * Caches only the image view, since that is the single child that getView changes.
     */
    static final class ItemViewHolder {
        SmartImageView image;
    }

    /**
     * Holds the same list that was given to the superclass, and rows are read from it directly by
     * position.
     */
    private ArrayList<ImageItem> items;
    private Context context;
    private int padding;
    private NinePatchDrawable background;

    public BankItemAdapter(Context context, ArrayList<ImageItem> objects) {
        super(context, 0, objects);
        items = objects;
        this.context = context;
        // Two dp converted to pixels for the current screen density and used as the padding of
        // each new row view.
        padding = AppUtils.dpToPx(context, 2);
        Bitmap backgroundBitmap = AppUtils.decodeBase64Bitmap("iVBORw0KGgoAAAANSUhEUgAAAFwAAABECAYAAAAMalKuAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAMAAAADwAAAAsAAAANAAAAAAAAAAwAAABNAAAACwAAADcAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEOARBeAAACAElEQVR42u2cS2rDMABER7IJXZUmodBue6RepGdob9CL9B7JIbptIb/SVWL86SI2JMaKP3LiUN5AiLAVyRqeR+BYkhBCqDcZxzF74jyqV5Z/pwflSkOD1Wr1PB6P340xj/jm4XiWfW02m5fpdPohKaky3Ei6ieP4MwiCByzzV5Ik32EYPknaFqQfGh5Iuk3TdI1V/claO5H0W1BuS+dDLOpdR57aUqSYPH+UZVmRRadySm3qD5CjOud4GtY3h0kSuhopN1jXadP6Q5l+rvG0rW+54wfMl2uj819OolgA4RCOMJxIQRAO4QjCIRzC0fkJN8YclZtSX9R1/b583tW3q7+h2+8y/lrDyxXbREzV0zKfp2/X1n6X8RMpTJpMmgjCIRxBOIQjDCdSIBxBOIQjCIdwhOFECoQjCIdwBOEQjpob7voXvOpTd0fULTpqe76u/74XRfU1/pOR4uq07oKbdNrlNYdLvjbRR/9ECpMmGY4gHMIRhEM4wnAiBcKxAMIhHF0p4b6LkvrWpa+n86KqrvJdlNS3Ln09LKq68kjJJGW73W4xGo3uscZfURQtCl9dhMfz+fwtiqIldnmbvZzNZq+S4qOcL5VvJE0k3eVlKzb8bR3l2m/yu5X0I2ktx1ao0n471FFudojZXqbHudGRHJv9Hh5jO2t/w6WK7azRhfUHmmFQXKAoSRwAAAAASUVORK5CYII=");
        // 9 patch
        background = new NinePatchDrawable(context.getResources(), backgroundBitmap,
            backgroundBitmap.getNinePatchChunk(), new Rect(), null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // holder pattern
        ItemViewHolder holder = null;
        if (convertView == null) {
            convertView = new BankItemView(context, padding);
            holder = new ItemViewHolder();
            // Id 233 is looked up in the BankItemView that was just built.
            holder.image = convertView.findViewById(233);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The background is set again on each bind, including recycled rows.
        holder.image.setBackgroundDrawable(background);
        // A new bitmap is decoded on every bind, scrolling included, with the target size
        // recomputed from 90 by 60 dp each time. Nothing is cached between binds.
        holder.image.setImageDrawable(new BitmapDrawable(context.getResources(), AppUtils.decodeScaledBitmap(
            items.get(position).imageUrl, AppUtils.dpToPx(context, 90), AppUtils.dpToPx(context, 60))));
        return convertView;
    }
}
