/*
 * Renders purchase packages as tiles built from Address objects whose fields are reused for
 * display. Latitude is the main amount, with countryName as its label. Longitude is an optional
 * second amount with a currency suffix. District is a type marker, and city holds either an image
 * URL or that currency text. Each bind formats both amounts with one shared DecimalFormat and
 * hides the second-amount container when longitude truncates to zero. The currency string is an
 * adapter field, so its value carries over from one bind to the next.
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

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.model.Address;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.BankAmountItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class BankAmountAdapter extends ArrayAdapter<Address>{
	private int padding;
	private ArrayList<Address> amounts;
	private Context context;
	private NinePatchDrawable background;
	/**
	 * The pattern "#,###" groups thousands and prints no decimal places.
	 */
	private DecimalFormat formatter;
	/**
	 * Starts empty and is updated only on rows whose district is not "URL".
	 */
	private String currency = "";

	private BankAmountAdapter(Context context, int textViewResourceId, ArrayList<Address> amounts) {
		super(context, textViewResourceId, amounts);
		this.amounts = amounts;
		this.context = context;
		padding = DisplayUtils.dpToPx(context, 2);
		
		// Decoded once per adapter and wrapped as a nine-patch below, so every tile shares one
		// stretchable frame.
		Bitmap bm = DisplayUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAFAAAABACAYAAACNx/A2AAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAOAAAADgAAAA4AAAAOAAAAAAAAAA4AAABCAAAADgAAADIAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAGSyfaOAAADQ0lEQVR42u2cz0/UQBTHv5227C+IihCDGyXe9CwnbyTeJMaLNxP+BE/ejBdvXjxwIPtHGENM9GC4cMbEo/Fishx2N7JgJRZw2nke6JKh7dAuC1Lo+yZNl3a2nXn7eW/mvdACLBbrAssyHBfaOavkNiJtrzIN2mq16r7vLymlesQiIiKlVM/3/aVWq1XPAsr1PG+ZTZYuz/OWAbgmFxYA6lLKH7ZtT3F0SyoMw03Xde8A8AfuLGLGrLDxzIpsU9HBc+JtiOjIgT0Z4sXKOla/bcDblYC45HOKIlypuXh47xbePJ5D1bUTdjS5sANgMgzDnt7g+ft1vPveB8YnAbcKWJfcgESA3AN2tvD07hTePrkfp/AGgC0AQRqBCa1u/AGmZ4HGNZDtwBICcUoPfw3LAhHBiow8+DxoP+z55NhGu16u+xEBgQRqE/jc7iXuH5eT1kld26IG1K8AY3VYQmQuDK2Uz9YJz5uubZ3x/Ui4ACls+7+NsOgz7/Fyq4Azdmi8UmQXQgDO2MHYM5RJIOlolzH9GJlA1ogEEh3QVzYCozEzgUwgE8gEMoFMIBPIBJaRwMNk25DMX7gULaO4kChcaG1yFxPSjEmaC9MFdmVKGcNx46EcY2YX5kmkYJNIXqSpAC49an+G/X7uGJiIEYYYWCQjnrQ/pu/zMoZjIC+kmUAmkAlkApnAshGYtQ78X8n8eRcX8hKY6cLnmcwXrbjAMZBjYPEkTNYfJrkuSnHhtIoFw4zHyZ2cGy5UtOLCqP0btj27MC+keRJhAplAFhPIBDKBTCCLCWQCL18xYbIictMXT8bj23G5ZuHaK4XrVXu0f+0gIizMjoPkPlQYGjtyVtWO82pPSgHBXzy63Uj8AJkxMK5XD5qwv2ziQ2cXP6Vdiqc1p+0QC7MCL+eamc0Tj7t2Op0eRzazZmZmjjzuqrswAUAQBH02U7o025DJhcNut/up2Ww+Y3Ml1e12PwII9WN2zJ3F2tra1/n5+alGo3HTtu0amw2QUm612+2VxcXF1/1+fxuAHFAYnxFcABMArkZ7N2pT1pfvULRJADsAfkV7mTaJDP52cPBmikqM0DIrBLAfbYEeA/nVT/koHOwVs3TK+gdVZfSqgYmHvwAAAABJRU5ErkJggg==");
		formatter = new DecimalFormat("#,###");

		background = new NinePatchDrawable(context.getResources(), bm, bm.getNinePatchChunk(), new Rect(), null);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AmountViewHolder viewHolder;
		// A view and holder are built only when nothing is recycled, so the three findViewById
		// lookups run once per view.
		if (convertView == null) {
			convertView = new BankAmountItemView(context, padding);
			viewHolder = new AmountViewHolder();
			viewHolder.amountView = (TextView)convertView.findViewById(R.id.bank_coin_amount);
			viewHolder.currencyView = (TextView)convertView.findViewById(R.id.bank_coin_currency);
			viewHolder.container = (RelativeLayout)convertView.findViewById(R.id.bank_message_container);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (AmountViewHolder) convertView.getTag();
		}
		
		// A district of "URL", in any letter case, makes city an image URL that is loaded into the
		// big image view, and a null city leaves that image unchanged. On any other row city is
		// taken as the currency text, with null or empty becoming "".
		if (amounts.get(position).getDistrict().equalsIgnoreCase("URL")) {
			SmartImageView mImageView = (SmartImageView)convertView.findViewById(R.id.bank_big_amounts_image);
			if (amounts.get(position).getCity() != null) {
				mImageView.setImageUrl(amounts.get(position).getCity());
			}
		} else {
			currency = TextUtils.isEmpty(amounts.get(position).getCity()) ? "" : amounts.get(position).getCity();
		}
		
		// The background is set on every bind, so a recycled view always carries the shared frame.
		convertView.setBackgroundDrawable(background);
		
		// The amount is cast to int first, which drops any fraction. For example, latitude 12500.9
		// becomes 12500, is formatted as "12,500" in a comma-grouping locale, and is then joined
		// to countryName with a space.
		double price = Double.parseDouble(String.valueOf((int)amounts.get(position).getLatitude()));
		viewHolder.amountView.setText(new StringBuilder(formatter.format(price)).append(" ").append(amounts.get(position).countryName).toString());
		
		// A longitude that truncates to 0 gives an empty string. Otherwise, for example, longitude
		// 1500.4 with currency "abc" gives "1,500 abc", which is shown as "1,500 ABC". Uppercasing
		// with Locale.US keeps that result the same whatever the device language.
		String del = (int)amounts.get(position).getLongitude() == 0 ? "" : new StringBuilder(formatter.format(Double.valueOf(String.valueOf((int)amounts.get(position).getLongitude())))).append(" ").append(currency).toString();
		viewHolder.currencyView.setText(del.toUpperCase(Locale.US));
		
		// Visibility is set both ways because a recycled row may have been hidden or shown by an
		// earlier position.
		if (TextUtils.isEmpty(del)) 
			viewHolder.container.setVisibility(View.GONE);
		else
			viewHolder.container.setVisibility(View.VISIBLE);
		
		return convertView;
	}
	
	private final static class AmountViewHolder {
		private TextView amountView;
		private TextView currencyView;
		private RelativeLayout container;
	}
}
