/*
 * Binds each payment amount option to a row that shows the real-money price and the virtual amount
 * it buys. The price text uses a localized format string chosen by the item's type, which is sms,
 * bank, paypal or gp. The virtual currency is shown in one of three ways. If no game currency was
 * given, the item's own icon resource is used. If the currency type is STRING, its data is shown
 * as a coloured name; for any other type, its data is loaded as an image URL.
 */
package com.ralbetec.gamesdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecVolley;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.List;

public class AmountItemAdapter extends ArrayAdapter<AmountItemView> {

	private LayoutInflater inflater;
	/**
	 * May be null; getView then uses each item's own icon instead of a shared currency display.
	 */
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	private Context context;

	/**
	 * Supplies localized format strings through Util.getTextString for the language in lang.
	 */
	private RalbetecDatabaseHelper db;
	private String lang;

	public AmountItemAdapter(Context context, int textViewResourceId, List<AmountItemView> objects,
			RalbetecGameSDKConfig.GameCurrency gameCurrency, String lang) {
		super(context, textViewResourceId, objects);
		this.context = context;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.gameCurrency = gameCurrency;
		this.lang = lang;
		db = new RalbetecDatabaseHelper(context, lang);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled through a tagged holder, so all four child views are looked up only
		// once for each inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.com_ralbetec_sms_button, null);
			holder = new ViewHolder();

			holder.textAmount = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_text_amount);
			holder.textVirtualAmount = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_text_virtual_amount);
			holder.virtualIcon = (NetworkImageView) convertView.findViewById(R.id.com_ralbetec_img_virtual_currency_icon);
			holder.virtualCurrencyName = (RalbetecTextView) convertView
					.findViewById(R.id.com_ralbetec_virtual_currency_name);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AmountItemView item = getItem(position);
		// For SMS the format gets the send number, the amount cast to int and the currency; the
		// cast drops any fraction, so 9.99 would show as 9.
		if (TextUtils.equals(item.getType(), "sms")) {
			holder.textAmount.setText(String.format(Util.getTextString(context, lang,
					R.string.com_ralbetec_send_format,
					db), item.getSendNumber(),
					(int) item
							.getAmount(),
					item.getCurrency()));
		} else if (TextUtils.equals(item.getType(), "bank")) {
			// For bank the amount is also cast to int, so the text shows whole units only.
			holder.textAmount.setText(String.format(Util.getTextString(context,
					lang, R.string.com_ralbetec_bank_amount_format,
					db), (int) item
					.getAmount(), item
					.getCurrency()));
		} else if (TextUtils.equals(item.getType(), "paypal")) {
			// For PayPal the amount is passed without a cast, so any fractional part reaches the
			// format string.
			holder.textAmount.setText(String.format(Util.getTextString(context,
					lang, R.string.com_ralbetec_paypal_amount_format,
					db), item.getAmount(), item.getCurrency()));
		} else if (TextUtils.equals(item.getType(), "gp")) {
			// For gp the format gets the send number and the currency, and no amount at all.
			holder.textAmount.setText(String.format(Util.getTextString(context,
					lang, R.string.com_ralbetec_gp_amount_format,
					db), item.getSendNumber(),
					item.getCurrency()));
		}

		// Without a game currency (the older BankPaymentActivity) each item carries its currency's
		// icon. Type STRING shows gameCurrency.data as a name; any other type treats data as an
		// image URL.
		if (gameCurrency == null) {
			holder.virtualIcon.setImageResource(item.getIconRes());
		} else if (TextUtils.equals(gameCurrency.type, "STRING")) {
			// Only one of name and icon is visible at a time, and both visibilities are set here
			// because a recycled row may have shown the other one.
			holder.virtualCurrencyName.setVisibility(View.VISIBLE);
			holder.virtualIcon.setVisibility(View.GONE);

			holder.virtualCurrencyName.setText(gameCurrency.data);
			holder.virtualCurrencyName.setTextColor(getContext().getResources().getColor(
					R.color.com_ralbetec_game_currency_color));
		} else {
			holder.virtualCurrencyName.setVisibility(View.GONE);
			holder.virtualIcon.setVisibility(View.VISIBLE);

			holder.virtualIcon.setImageUrl(gameCurrency.data, RalbetecVolley.getImageLoader());
		}

		// Concatenating with "" turns the number into text; passing an int straight to setText
		// would be taken as a string resource id.
		holder.textVirtualAmount.setText(item.getVirtualAmount() + "");

		return convertView;
	}

	private static class ViewHolder {
		RalbetecTextView textAmount;
		NetworkImageView virtualIcon;
		RalbetecTextView textVirtualAmount;
		RalbetecTextView virtualCurrencyName;
	}

}
