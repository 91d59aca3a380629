/*
 * Builds one list row per payment item, showing the price per SMS and the amount that price buys.
 * The constructor makes one nine-patch background and a 2dp size, and every row reuses both.
 * getView creates or recycles a BankAmountItemView, keeps its two text views in a holder, and
 * fills them from the item at that position. For each row, the amount unit is shown either as an
 * image loaded from a URL or as text after the amount.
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

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.model.PaymentItem;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.BankAmountItemView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter showing the price per SMS and the amount received for each payment item.
 */
public final class BankAmountAdapter2 extends ArrayAdapter<PaymentItem> {

	private Context context;
	private ArrayList<PaymentItem> items;
	private NinePatchDrawable backgroundDrawable;
	private int itemSize;
	private StringResources callback;
	/**
	 * Scratch text for the row being bound. getView sets it in both branches before using it, so
	 * one row's unit never carries over to the next.
	 */
	private String detail = "";

	public BankAmountAdapter2(Context context,
			ArrayList<PaymentItem> banksData, StringResources cb) {
		super(context, 0, banksData);
		this.items = banksData;
		this.context = context;

		itemSize = SdkUtils.dpToPx(context, 2);
		Bitmap bmii = SdkUtils
				.decodeBase64Bitmap("iVBORw0KGgoAAAANSUhEUgAAAFAAAABACAYAAACNx/A2AAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAOAAAADgAAAA4AAAAOAAAAAAAAAA4AAABCAAAADgAAADIAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAGSyfaOAAADQ0lEQVR42u2cz0/UQBTHv5027329r2p4Ga1GOy85Cqm1pIy6MXFgnzY9RtgZk6iSuoJbRBrcgFRlg2yiOHvo2fjmR7JgJRZw2nke6JKh7dAuC1Lo+yZNl3a2nXn7eW/mvdACLBbrAssyHBfaOavkNiJtrzIN2mq16r7vLymlesQiIiKlVM/3/aVWq1XPAsr1PG+ZTZYuz/OWAbgmFxYA6lLKH7ZtT3F0SyoMw03Xde8A8AfuLGLGrLDxzIpsU9HBc+JtiOjIgT0Z4sXKOla/bcDblYC45HOKIlypuXh47xbePJ5D1bUTdjS5sANgMgzDnt7g+ft1vPveB8YnAbcKWJfcgESA3AN2tvD07hTePrkfp/AGgC0AQRqBCa1u/AGmZ4HGNZDtwBICcUoPfw3LAhHBiow8+DxoP+z55NhGu16u+xEBgQRqE/jc7iXuH5eT1kld26IG1K8AY3VYQmQuDK2Uz9YJz5uubZ3x/Ui4ACls+7+NsOgz7/Fyq4Azdmi8UmQXQgDO2MHYM5RJIOlolzH9GJlA1ogEEh3QVzYCozEzgUwgE8gEMoFMIBPIBJaRwMNk25DMX7gULaO4kChcaG1yFxPSjEmaC9MFdmVKGcNx46EcY2YX5kmkYJNIXqSpAC49an+G/X7uGJiIEYYYWCQjnrQ/pu/zMoZjIC+kmUAmkAlkApnAshGYtQ78X8n8eRcX8hKY6cLnmcwXrbjAMZBjYPEkTNYfJrkuSnHhtIoFw4zHyZ2cGy5UtOLCqP0btj27MC+keRJhAplAFhPIBDKBTCCLCWQCL18xYbIictMXT8bj23G5ZuHaK4XrVXu0f+0gIizMjoPkPlQYGjtyVtWO82pPSgHBXzy63Uj8AJkxMK5XD5qwv2ziQ2cXP6Vdiqc1p+0QC7MCL+eamc0Tj7t2Op0eRzazZmZmjjzuqrswAUAQBH02U7o025DJhcNut/up2Ww+Y3Ml1e12PwII9WN2zJ3F2tra1/n5+alGo3HTtu0amw2QUm612+2VxcXF1/1+fxuAHFAYnxFcABMArkZ7N2pT1pfvULRJADsAfkV7mTaJDP52cPBmikqM0DIrBLAfbYEeA/nVT/koHOwVs3TK+gdVZfSqgYmHvwAAAABJRU5ErkJggg==");
		// One drawable instance, built from the decoded bitmap and its embedded nine-patch chunk,
		// is kept and set as the background of every row in getView.
		backgroundDrawable = new NinePatchDrawable(bmii,
				bmii.getNinePatchChunk(), new Rect(), null);

		this.callback = cb;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankAmountItemViewHolder holder;

		// The row view is built and its text views are looked up only once. Recycled views carry
		// the holder in their tag, which assumes every convertView passed back was created here.
		if (convertView == null) {
			convertView = new BankAmountItemView(context, itemSize);

			holder = new BankAmountItemViewHolder();
			holder.amountView = (TextView) convertView
					.findViewById(234);
			holder.detailView = (TextView) convertView
					.findViewById(235);

			convertView.setTag(holder);
		} else {
			holder = (BankAmountItemViewHolder) convertView.getTag();
		}
		convertView.setBackgroundDrawable(backgroundDrawable);

		// The amount unit is either plain text or an image URL
		if (items.get(position).getAmountUnitType()
				.equalsIgnoreCase("URL")
				|| items.get(position).getAmountUnit().toLowerCase(Locale.US)
						.contains("http")) {
			// This branch runs when the unit type is "URL" in any letter case, or the unit text
			// contains "http". The unit is then loaded as an image, and the amount gets no text
			// suffix.
			SmartImageView itemImage = (SmartImageView) convertView
					.findViewById(241);
			itemImage.setImageUrl(items.get(position).getAmountUnit());
			detail = "";
		} else {
			detail = items.get(position).getAmountUnit();
		}
		// The (int) casts drop any fraction. For example, price 5.9 with currency "usd" and amount
		// 100.7 with unit "gems" end up as "5 USD/SMS" and "100 GEMS".
		String price = String
				.valueOf((int) items.get(position).getPrice()) + " " + items.get(position).currency;
		String amount = String.valueOf((int) items.get(position).getAmount()) + " " + detail;

		price = price.toUpperCase(Locale.US) + "/SMS";
		amount = amount.toUpperCase(Locale.US);

		// The holder field named amountView receives the price string, and detailView receives the
		// amount string.
		holder.amountView.setText(price);
		holder.detailView.setText(amount);

		return convertView;
	}

	private static final class BankAmountItemViewHolder {
		private TextView amountView;
		private TextView detailView;
	}
}
