/*
 * Builds the grid cells for purchase amounts, each drawn over a shared nine-patch background. For
 * every position it shows the formatted amount with the item's unit. If the item has a bonus, it
 * also shows a bonus line with a currency unit; otherwise it hides that line. An item of type
 * "URL" loads its content into an image view, while other types supply the currency unit. That
 * unit is stored on the adapter, so a row uses the value left by the most recently bound row that
 * was not of type "URL".
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.model.AmountItem;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.BankAmountItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class BankAmountAdapter extends ArrayAdapter<AmountItem> {

    private static final class AmountViewHolder {
        private TextView amountText;
        private TextView unitText;
        private RelativeLayout unitContainer;
    }

    /**
     * Holds the same list that was given to the ArrayAdapter superclass, and getView reads rows
     * from it directly.
     */
    private ArrayList<AmountItem> items;
    private Context context;
    private int padding;
    private NinePatchDrawable background;
    /**
     * The pattern "#,###" groups thousands and drops decimals, so 1234567 becomes "1,234,567". The
     * separator character comes from the default locale.
     */
    private DecimalFormat amountFormat;
    /**
     * Starts empty, so a bonus shown before any non-URL row has been bound has no unit after it.
     */
    private String currencyUnit = "";

    public BankAmountAdapter(Context context, ArrayList<AmountItem> objects) {
        super(context, 0, objects);
        items = objects;
        this.context = context;
        padding = AppUtils.dpToPx(context, 2);
        Bitmap backgroundBitmap = AppUtils.decodeBase64Bitmap("iVBORw0KGgoAAAANSUhEUgAAAFAAAABACAYAAACNx/A2AAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAOAAAADgAAAA4AAAAOAAAAAAAAAA4AAABCAAAADgAAADIAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAGSyfaOAAADQ0lEQVR42u2cz0/UQBTHv5227C+IihCDGyXe9CwnbyTeJMaLNxP+BE/ejBdvXjxwIPtHGENM9GC4cMbEo/Fishx2N7JgJRZw2nke6JKh7dAuC1Lo+yZNl3a2nXn7eW/mvdACLBbrAssyHBfaOavkNiJtrzIN2mq16r7vLymlesQiIiKlVM/3/aVWq1XPAsr1PG+ZTZYuz/OWAbgmFxYA6lLKH7ZtT3F0SyoMw03Xde8A8AfuLGLGrLDxzIpsU9HBc+JtiOjIgT0Z4sXKOla/bcDblYC45HOKIlypuXh47xbePJ5D1bUTdjS5sANgMgzDnt7g+ft1vPveB8YnAbcKWJfcgESA3AN2tvD07hTePrkfp/AGgC0AQRqBCa1u/AGmZ4HGNZDtwBICcUoPfw3LAhHBiow8+DxoP+z55NhGu16u+xEBgQRqE/jc7iXuH5eT1kld26IG1K8AY3VYQmQuDK2Uz9YJz5uubZ3x/Ui4ACls+7+NsOgz7/Fyq4Azdmi8UmQXQgDO2MHYM5RJIOlolzH9GJlA1ogEEh3QVzYCozEzgUwgE8gEMoFMIBPIBJaRwMNk25DMX7gULaO4kChcaG1yFxPSjEmaC9MFdmVKGcNx46EcY2YX5kmkYJNIXqSpAC49an+G/X7uGJiIEYYYWCQjnrQ/pu/zMoZjIC+kmUAmkAlkApnAshGYtQ78X8n8eRcX8hKY6cLnmcwXrbjAMZBjYPEkTNYfJrkuSnHhtIoFw4zHyZ2cGy5UtOLCqP0btj27MC+keRJhAplAFhPIBDKBTCCLCWQCL18xYbIictMXT8bj23G5ZuHaK4XrVXu0f+0gIizMjoPkPlQYGjtyVtWO82pPSgHBXzy63Uj8AJkxMK5XD5qwv2ziQ2cXP6Vdiqc1p+0QC7MCL+eamc0Tj7t2Op0eRzazZmZmjjzuqrswAUAQBH02U7o025DJhcNut/up2Ww+Y3Ml1e12PwII9WN2zJ3F2tra1/n5+alGo3HTtu0amw2QUm612+2VxcXF1/1+fxuAHFAYnxFcABMArkZ7N2pT1pfvULRJADsAfkV7mTaJDP52cPBmikqM0DIrBLAfbYEeA/nVT/koHOwVs3TK+gdVZfSqgYmHvwAAAABJRU5ErkJggg==");
        // Built once here and reused for every row.
        amountFormat = new DecimalFormat("#,###");
        // 9 patch
        background = new NinePatchDrawable(context.getResources(), backgroundBitmap,
            backgroundBitmap.getNinePatchChunk(), new Rect(), null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // holder pattern
        AmountViewHolder holder = null;
        if (convertView == null) {
            convertView = new BankAmountItemView(context, padding);
            holder = new AmountViewHolder();
            holder.amountText = convertView.findViewById(234);
            holder.unitText = convertView.findViewById(235);
            // Only these three views are cached; the image view with id 241 is looked up again on
            // every bind.
            holder.unitContainer = convertView.findViewById(264);
            convertView.setTag(holder);
        } else {
            holder = (AmountViewHolder) convertView.getTag();
        }

        // The type is compared without regard to case, so "url" also counts; getType() must not
        // return null, or equalsIgnoreCase throws.
        if (items.get(position).getType().equalsIgnoreCase("URL")) {
            SmartImageView bankImageView = (SmartImageView) convertView.findViewById(241);
            if (items.get(position).getContent() != null) {
                bankImageView.setImageUrl(items.get(position).getContent());
            }
        } else {
            // An empty or null content sets the unit to "" rather than leaving the earlier value
            // in place.
            currencyUnit = TextUtils.isEmpty(items.get(position).getContent()) ? "" : items.get(position).getContent();
        }
        convertView.setBackgroundDrawable(background);

        // The cast to int drops the fraction before formatting, so 1500.75 is shown as "1,500".
        double amount = Double.parseDouble(String.valueOf((int)items.get(position).getAmount()));
        holder.amountText.setText(amountFormat.format(amount) + " " + items.get(position).unit);
        // A bonus that truncates to 0, such as 0.4, produces an empty string; otherwise a bonus of
        // 2000 with unit "gold" becomes "2,000 gold" and is uppercased to "2,000 GOLD" below.
        String promoAmount = (int)items.get(position).getBonus() == 0 ? "" : amountFormat.format(
            Double.valueOf(String.valueOf((int)items.get(position).getBonus()))) + " " + currencyUnit;
        holder.unitText.setText(promoAmount.toUpperCase(Locale.US));
        // The visibility is set in both branches, so a recycled row that showed a bonus is hidden
        // again when the new item has none.
        if (TextUtils.isEmpty(promoAmount)) {
            holder.unitContainer.setVisibility(View.GONE);
        } else {
            holder.unitContainer.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
