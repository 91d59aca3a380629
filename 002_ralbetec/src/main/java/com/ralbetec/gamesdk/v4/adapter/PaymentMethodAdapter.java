/*
 * Builds list rows for AmountItem payment options. Each row shows an amount line whose format
 * depends on the item type ("sms", "bank", "paypal" or "gp"), then either a text label or an image
 * for the currency, then the item's value. Rows are SMSItemView instances created once and reused
 * through a ViewHolder stored as the view's tag. Format strings come from the supplied
 * LocalizedStrings, and the row background name is looked up in the SDK's image cache.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.LocalizedStrings;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.AmountItem;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.SMSItemView;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.List;

public final class PaymentMethodAdapter extends ArrayAdapter<AmountItem> {

	private Context context;
	private LocalizedStrings strings;
	private int style;
	private int iconSize;

	/**
	 * When true, "sms" and "gp" items show getDisplayText() as-is instead of a localized format
	 * string; "bank" and "paypal" items ignore this flag.
	 */
	private boolean showDisplayText = false;

	/**
	 * Map taken from the SDK's image cache at construction; only the
	 * "com_ralbetec_btn_sms_right.9.png" key is read here.
	 */
	private Hashtable<String, String> drawableNames;
	/**
	 * "#.###" prints at most three decimals and no trailing zeros, e.g. 12.5 gives "12.5" and 10.0
	 * gives "10".
	 */
	private DecimalFormat amountFormat;

    public PaymentMethodAdapter(Context context, List<AmountItem> objects, LocalizedStrings strings, boolean showDisplayText) {
        super(context, 0, objects);

		this.context = context;
		// A 50 dp icon size, converted to pixels for the device's density.
		iconSize = SdkUtils.dpToPx(context, 50);
		this.strings = strings;
		this.drawableNames = RalbetecGameSDK.getInstance().getImageCache();
		// Style passed to every new SMSItemView; it stays 0 in this class.
		this.style = 0;
		this.showDisplayText = showDisplayText;

		amountFormat = new DecimalFormat("#.###");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means there is no recycled row, so one is built and its child views
		// are found by fixed ids and kept in a ViewHolder; reused rows skip these lookups.
		if(convertView == null) {
			convertView = new SMSItemView(context, iconSize, drawableNames.get("com_ralbetec_btn_sms_right.9.png"), style);
			vh = new ViewHolder();
			vh.amountText = (TextView) convertView.findViewById(152);
			vh.valueText = (TextView) convertView.findViewById(154);
			vh.iconView = (SmartImageView) convertView.findViewById(151);
			vh.labelText = (TextView) convertView.findViewById(153);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		AmountItem item = getItem(position);

		// TextUtils.equals accepts null, so a null type matches no branch rather than throwing.
		if (TextUtils.equals(item.getType(), "sms")) {
			if (showDisplayText) {
				vh.amountText.setText(item.getDisplayText());
			} else {
				// The amount is cast to int, dropping any fraction (9.99 becomes 9); the format
				// receives the SMS syntax, the amount and the currency in that order.
				vh.amountText.setText(String.format(strings
						.getString("com_ralbetec_send_format"), item.getSmsSyntax(), (int)(item.getAmount()), item.getCurrency()));
			}
		} else if (TextUtils.equals(item.getType(), "bank")) {
			vh.amountText.setText(String.format(strings
					.getString("com_ralbetec_bank_amount_format"), (int)(item.getAmount()), item.getCurrency()));
		} else if (TextUtils.equals(item.getType(), "paypal")) {
			// PayPal passes the double amount unchanged, so its format string decides how many
			// decimals appear.
			vh.amountText.setText(String.format(strings
					.getString("com_ralbetec_paypal_amount_format"), item.getAmount(), item.getCurrency()));
		} else if (TextUtils.equals(item.getType(), "gp")) {
			if (showDisplayText) {
				vh.amountText.setText(item.getDisplayText());
			} else {
				// Appending "" yields Double's string form, e.g. 5.0 gives "5.0"; the currency is
				// always "USD" here.
				vh.amountText.setText(String.format(strings
						.getString("com_ralbetec_gp_amount_format"), item.getAmount() + "", "USD"));
			}
		}

		// Currency type "STRING" shows the currency as yellow text and hides the icon; any other
		// type hides the label and passes the currency string to the icon view.
		if (TextUtils.equals(getItem(position).getCurrencyType(), "STRING")) {
			vh.labelText.setVisibility(View.VISIBLE);
			vh.iconView.setVisibility(View.GONE);
			vh.labelText.setText(getItem(position).getCurrency());
			vh.labelText.setTextColor(Color.parseColor("#D0CB47"));
		} else {
			vh.labelText.setVisibility(View.GONE);
			vh.iconView.setVisibility(View.VISIBLE);
			vh.iconView.a(getItem(position).getCurrency());
		}

		// The int cast drops the fraction before formatting, so a value of 7.9 becomes 7 and is
		// shown as "7".
		double count = Double.parseDouble(String.valueOf((int)(item.getValue())));
		vh.valueText.setText(amountFormat.format(count) + "");

        return convertView;
	}

	private static final class ViewHolder {
		TextView amountText;
		TextView valueText;
		SmartImageView iconView;
		TextView labelText;
	}
}
