/*
 * Shows a list of Address entries as SMS amount rows, using the Address fields as row data.
 * Latitude and longitude become integers at the start of the title and detail lines, countryName
 * completes the title, and city is either an image URL or a subtitle. Every row uses one shared
 * nine-patch background built in the constructor from an embedded image. Each getView call sets
 * the shared subtitle field before writing both text lines, so the detail line reflects the
 * current position.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.Address;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.BankAmountItemView;

import java.util.ArrayList;
import java.util.Locale;

public final class SmsAmountAdapter extends ArrayAdapter<Address> {

    private static final class ViewHolder {
        private TextView titleView;
        private TextView detailView;
    }

    private Context context;
    /**
     * This is the list given to the constructor, which is also handed to ArrayAdapter; getView
     * reads rows from it by position.
     */
    private ArrayList<Address> items;
    private int itemPadding;
    private NinePatchDrawable background;
    private LangDbHelper callback;
    /**
     * A per-row scratch value written in getView: empty when the row shows an image, otherwise the
     * city text.
     */
    private String subtitle = "";

    private SmsAmountAdapter(Context c, int resource, ArrayList<Address> objects, LangDbHelper callback) {
        super(c, resource, objects);
        items = objects;
        context = c;
        // A padding of 2 converted by DisplayUtils.dpToPx, used for each new row view.
        itemPadding = DisplayUtils.dpToPx(c, 2);

        // Decodes the embedded image string into a bitmap. getNinePatchChunk supplies the stretch
        // data, and the empty Rect gives the drawable zero padding.
        Bitmap bmp = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAFAAAABACAYAAACNx/A2AAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAOAAAADgAAAA4AAAAOAAAAAAAAAA4AAABCAAAADgAAADIAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAGSyfaOAAADQ0lEQVR42u2cz0/UQBTHv5227C+IihCDGyXe9CwnbyTeJMaLNxP+BE/ejBdvXjxwIPtHGENM9GC4cMbEo/Fishx2N7JgJRZw2nke6JKh7dAuC1Lo+yZNl3a2nXn7eW/mvdACLBbrAssyHBfaOavkNiJtrzIN2mq16r7vLymlesQiIiKlVM/3/aVWq1XPAsr1PG+ZTZYuz/OWAbgmFxYA6lLKH7ZtT3F0SyoMw03Xde8A8AfuLGLGrLDxzIpsU9HBc+JtiOjIgT0Z4sXKOla/bcDblYC45HOKIlypuXh47xbePJ5D1bUTdjS5sANgMgzDnt7g+ft1vPveB8YnAbcKWJfcgESA3AN2tvD07hTePrkfp/AGgC0AQRqBCa1u/AGmZ4HGNZDtwBICcUoPfw3LAhHBiow8+DxoP+z55NhGu16u+xEBgQRqE/jc7iXuH5eT1kld26IG1K8AY3VYQmQuDK2Uz9YJz5uubZ3x/Ui4ACls+7+NsOgz7/Fyq4Azdmi8UmQXQgDO2MHYM5RJIOlolzH9GJlA1ogEEh3QVzYCozEzgUwgE8gEMoFMIBPIBJaRwMNk25DMX7gULaO4kChcaG1yFxPSjEmaC9MFdmVKGcNx46EcY2YX5kmkYJNIXqSpAC49an+G/X7uGJiIEYYYWCQjnrQ/pu/zMoZjIC+kmUAmkAlkApnAshGYtQ78X8n8eRcX8hKY6cLnmcwXrbjAMZBjYPEkTNYfJrkuSnHhtIoFw4zHyZ2cGy5UtOLCqP0btj27MC+keRJhAplAFhPIBDKBTCCLCWQCL18xYbIictMXT8bj23G5ZuHaK4XrVXu0f+0gIizMjoPkPlQYGjtyVtWO82pPSgHBXzy63Uj8AJkxMK5XD5qwv2ziQ2cXP6Vdiqc1p+0QC7MCL+eamc0Tj7t2Op0eRzazZmZmjjzuqrswAUAQBH02U7o025DJhcNut/up2Ww+Y3Ml1e12PwII9WN2zJ3F2tra1/n5+alGo3HTtu0amw2QUm612+2VxcXF1/1+fxuAHFAYnxFcABMArkZ7N2pT1pfvULRJADsAfkV7mTaJDP52cPBmikqM0DIrBLAfbYEeA/nVT/koHOwVs3TK+gdVZfSqgYmHvwAAAABJRU5ErkJggg==");
        background = new NinePatchDrawable(bmp,
                                           bmp.getNinePatchChunk(),
                                           new Rect(),
                                           null);

        this.callback = callback;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = new BankAmountItemView(context, itemPadding);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(234);
            viewHolder.detailView = (TextView) convertView.findViewById(235);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The background is set on both new and recycled rows, so every row shares the same
        // drawable instance.
        convertView.setBackgroundDrawable(background);

        // A row counts as an image row when district equals "URL" ignoring case, or when the
        // lower-cased city contains "http". For example, district "url" or a city starting with
        // "HTTP" both load the city into the image view.
        if (items.get(position).getDistrict().equalsIgnoreCase("URL") || items.get(position).getCity().toLowerCase(Locale.US).contains("http")) {
            convertView.findViewById(241).setVisibility(View.VISIBLE);
            ((SmartImageView) convertView.findViewById(241))
                                         .loadUrl(items.get(position).getCity());
            subtitle = "";
        } else {
            // INVISIBLE rather than GONE keeps the image view's space, so text rows stay aligned
            // with image rows.
            convertView.findViewById(241).setVisibility(View.INVISIBLE);
            subtitle = items.get(position).getCity();
        }


        // Latitude is truncated to an int, not rounded. For example, 25.9 with countryName "abc"
        // gives "25 ABC/SMS": the joined part is upper-cased and "/SMS" is appended afterwards.
        viewHolder.titleView.setText(new StringBuilder(Integer.toString((int) items.get(position).getLatitude())).append(" ")
                                                      .append(items.get(position).countryName).toString().toUpperCase(Locale.US) + "/SMS");
        // The detail line is the truncated longitude, a space, then the subtitle, so image rows
        // end with a trailing space, as in "100 ".
        viewHolder.detailView.setText(new StringBuilder(Integer.toString((int) items.get(position).getLongitude())).append(" ")
                                                      .append(subtitle).toString().toUpperCase(Locale.US));

        return convertView;
    }

}
