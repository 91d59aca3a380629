/*
 * Shows bank top-up amounts in BankAmountItemView rows. Each row has a main text with the amount
 * and its unit, and a cost line with the value plus currency that is hidden when the value is
 * zero. A nine-patch frame, decoded once in the constructor, is set as every row's background. The
 * currency text lives in a field shared across binds. So a row whose currency type is "URL" gets
 * its cost suffix from whichever non-URL row was bound before it.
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

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.PaymentItem;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.BankAmountItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class BankAmountAdapter extends ArrayAdapter<PaymentItem>{

	/**
	 * Same list as the adapter's backing list; getView reads it by position.
	 */
	private ArrayList<PaymentItem> items;
	private Context context;
	private NinePatchDrawable background;
	private int padding;
	private DecimalFormat amountFormat;
	/**
	 * Updated only when a row whose currency type is not "URL" is bound; it starts empty.
	 */
	private String currency = "";
	
	public BankAmountAdapter(Context context, ArrayList<PaymentItem> items) {
		super(context, 0, items);
		this.items = items;
		this.context = context;
		padding = SdkUtils.dpToPx(context, 2);
		// nine-patch background image embedded as Base64 PNG
		Bitmap bm = SdkUtils
				.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAFAAAABACAYAAACNx/A2AAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAOAAAADgAAAA4AAAAOAAAAAAAAAA4AAABCAAAADgAAADIAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAGSyfaOAAADQ0lEQVR42u2cz0/UQBTHv5227C+IihCDGyXe9CwnbyTeJMaLNxP+BE/ejBdvXjxwIPtHGENM9GC4cMbEo/Fishx2N7JgJRZw2nke6JKh7dAuC1Lo+yZNl3a2nXn7eW/mvdACLBbrAssyHBfaOavkNiJtrzIN2mq16r7vLymlesQiIiKlVM/3/aVWq1XPAsr1PG+ZTZYuz/OWAbgmFxYA6lLKH7ZtT3F0SyoMw03Xde8A8AfuLGLGrLDxzIpsU9HBc+JtiOjIgT0Z4sXKOla/bcDblYC45HOKIlypuXh47xbePJ5D1bUTdjS5sANgMgzDnt7g+ft1vPveB8YnAbcKWJfcgESA3AN2tvD07hTePrkfp/AGgC0AQRqBCa1u/AGmZ4HGNZDtwBICcUoPfw3LAhHBiow8+DxoP+z55NhGu16u+xEBgQRqE/jc7iXuH5eT1kld26IG1K8AY3VYQmQuDK2Uz9YJz5uubZ3x/Ui4ACls+7+NsOgz7/Fyq4Azdmi8UmQXQgDO2MHYM5RJIOlolzH9GJlA1ogEEh3QVzYCozEzgUwgE8gEMoFMIBPIBJaRwMNk25DMX7gULaO4kChcaG1yFxPSjEmaC9MFdmVKGcNx46EcY2YX5kmkYJNIXqSpAC49an+G/X7uGJiIEYYYWCQjnrQ/pu/zMoZjIC+kmUAmkAlkApnAshGYtQ78X8n8eRcX8hKY6cLnmcwXrbjAMZBjYPEkTNYfJrkuSnHhtIoFw4zHyZ2cGy5UtOLCqP0btj27MC+keRJhAplAFhPIBDKBTCCLCWQCL18xYbIictMXT8bj23G5ZuHaK4XrVXu0f+0gIizMjoPkPlQYGjtyVtWO82pPSgHBXzy63Uj8AJkxMK5XD5qwv2ziQ2cXP6Vdiqc1p+0QC7MCL+eamc0Tj7t2Op0eRzazZmZmjjzuqrswAUAQBH02U7o025DJhcNut/up2Ww+Y3Ml1e12PwII9WN2zJ3F2tra1/n5+alGo3HTtu0amw2QUm612+2VxcXF1/1+fxuAHFAYnxFcABMArkZ7N2pT1pfvULRJADsAfkV7mTaJDP52cPBmikqM0DIrBLAfbYEeA/nVT/koHOwVs3TK+gdVZfSqgYmHvwAAAABJRU5ErkJggg==");
		// Groups digits with the default locale's separator and shows no fraction, e.g. 25000
		// becomes "25,000" where the separator is a comma.
		amountFormat = new DecimalFormat("#,###");
		// The empty Rect gives zero padding; the stretch areas come from the bitmap's chunk.
		background = new NinePatchDrawable(context.getResources(),
				bm, bm.getNinePatchChunk(), new Rect(), null);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankAmountViewHolder holder;
		if (convertView == null) {
			BankAmountItemView itemView = new BankAmountItemView(context, padding);
			holder = new BankAmountViewHolder();
			holder.amountText = (TextView) itemView.findViewById(234);
			holder.currencyText = (TextView) itemView.findViewById(235);
			holder.container = (RelativeLayout) itemView.findViewById(264);
			itemView.setTag(holder);
			convertView = itemView;
		} else {
			holder = (BankAmountViewHolder) convertView.getTag();
		}
		
		// For "URL" rows (matched ignoring case) the currency string is loaded as an image, and
		// the shared currency text is left unchanged.
		if (items.get(position).getCurrencyType().equalsIgnoreCase("URL")) {
			SmartImageView smartImageView = (SmartImageView) convertView.findViewById(241);
			if (items.get(position).getCurrency() != null) {
				smartImageView.loadUrl(items.get(position).getCurrency());
			}
		} else {
			// A null or empty currency becomes "", so the cost line never shows "null".
			currency = TextUtils.isEmpty(
					items.get(position).getCurrency()) ? "" : items.get(
					position).getCurrency();
		}
		
		convertView.setBackgroundDrawable(background);

		// The amount is truncated to int before formatting: 1500.9 shows as "1,500" followed by
		// the unit.
		double amount = Double.parseDouble(String.valueOf((int) items.get(position).getAmount()));
		holder.amountText.setText(amountFormat.format(amount) + " "
				+ items.get(position).unit);

		// A value that truncates to 0 gives an empty cost. Otherwise, for example, value 20000
		// with currency "abc" gives "20,000 abc", which is shown uppercased as "20,000 ABC".
		String unitCost = ((int) items.get(position).getValue() == 0) ? ""
				: (amountFormat.format(Double.valueOf(String.valueOf((int) items
						.get(position).getValue()))) + " " + currency);
		holder.currencyText.setText(unitCost.toUpperCase(Locale.US));

		// Hides the whole cost container when there is no cost, so no blank line is left.
		if (TextUtils.isEmpty(unitCost)) {
			holder.container.setVisibility(View.GONE);
		} else {
			holder.container.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private static final class BankAmountViewHolder {
		private TextView amountText;
		private TextView currencyText;
		private RelativeLayout container;
	}
}
