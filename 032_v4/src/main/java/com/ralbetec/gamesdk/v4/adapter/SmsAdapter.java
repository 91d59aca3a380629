/*
 * Binds payment options into SMSItemView rows. Each bind sets a title whose format depends on the
 * item's type, shows the currency either as text or as an image, and writes an amount taken from
 * the item's value. Rows are reused through a holder kept in the view's tag. The strings, the SDK
 * singleton's image table and the number format are all set once in the constructor.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.PaymentItem;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.SMSItemView;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.List;

public final class SmsAdapter extends ArrayAdapter<PaymentItem> {
	
	private Context context;
	/**
	 * itemWidth is 50 dp in pixels. layoutMode is set to 0 in the constructor and passed unchanged
	 * to each new row.
	 */
	private int itemWidth, layoutMode;
	private StringResources strings;
	private Hashtable<String, String> icons;
	/**
	 * When true, sms and gp rows show the item's own label instead of a formatted string.
	 */
	private boolean useRawLabel = false;
	private DecimalFormat amountFormat;
	
	public SmsAdapter(Context context, List<PaymentItem> items, StringResources strings, boolean useRawLabel) {
		super(context, 0, items);
		this.context = context;
		itemWidth = SdkUtils.dpToPx(context, 50);
		this.strings = strings;
		icons = RalbetecGameSDK.getInstance().getImageResources();
		layoutMode = 0;
		this.useRawLabel = useRawLabel;
		// The pattern has no grouping separator and only ever gets whole numbers here, so 10000
		// shows as "10000".
		amountFormat = new DecimalFormat("#.###");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsViewHolder holder;
		if (convertView == null) {
			// The row's nine-patch image is looked up by its file name in the SDK's image table.
			SMSItemView itemView = new SMSItemView(context, itemWidth, icons.get("com_ralbetec_btn_sms_right.9.png"), layoutMode);
			holder = new SmsViewHolder();
			holder.titleText = (TextView) itemView.findViewById(152);
			holder.amountText = (TextView) itemView.findViewById(154);
			holder.iconView = (SmartImageView) itemView.findViewById(151);
			holder.subtitleText = (TextView) itemView.findViewById(153);
			itemView.setTag(holder);
			convertView = itemView;
		} else {
			holder = (SmsViewHolder) convertView.getTag();
		}
		PaymentItem item = (PaymentItem) getItem(position);
		// TextUtils.equals treats a null type as unequal to every literal, so a row whose type
		// matches none of the four branches sets no title.
		if (TextUtils.equals(item.getType(), "sms")) {
			if (useRawLabel) {
				holder.titleText.setText(item.getLabel());
			} else {
				// The amount is truncated to int before formatting, so the format string must take
				// an integer in that slot.
				holder.titleText.setText(String
					.format(strings.getString("com_ralbetec_send_format"), item.getSyntax(),
						(int) item.getAmount(), item.getCurrency()));
			}
		} else if (TextUtils.equals(item.getType(), "bank")) {
			holder.titleText.setText(String.format(strings.getString("com_ralbetec_bank_amount_format"),
					(int) item.getAmount(), item.getCurrency()));
		} 
		
		else if (TextUtils.equals(item.getType(), "paypal")) {
			// Unlike the sms and bank branches, the amount goes in as a double here and keeps any
			// fraction.
			holder.titleText.setText(String.format(strings.getString("com_ralbetec_paypal_amount_format"),
					item.getAmount(), item.getCurrency()));
		}
		
		else if (TextUtils.equals(item.getType(), "gp")) {
			if (useRawLabel) {
				holder.titleText.setText(item.getLabel());
			} else {
				// The amount is passed as its string form, and the currency is the fixed text
				// "USD" whatever the item's own currency is.
				holder.titleText.setText(String
					.format(strings.getString("com_ralbetec_gp_amount_format"), item.getAmount() + "", "USD"));
			}
		}
		
		// the currency is shown either as text or as an image loaded from a URL
		if (TextUtils.equals(((PaymentItem) getItem(position)).getCurrencyType(), "STRING")) {
			holder.subtitleText.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.GONE);
			holder.subtitleText.setText(((PaymentItem) getItem(position)).getCurrency());
			holder.subtitleText.setTextColor(Color.parseColor("#D0CB47"));
		} else {
			holder.subtitleText.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageUrl(((PaymentItem) getItem(position)).getCurrency());
		}
		
		// The value is cast to int and round-tripped through a string, which drops the fraction:
		// 7.8 shows as "7".
		double amount = Double.parseDouble(String.valueOf((int) item.getValue()));
		holder.amountText.setText(amountFormat.format(amount) + "");
		return convertView;
	}

	private static final class SmsViewHolder {
		TextView titleText;
		TextView subtitleText;
		TextView amountText;
		SmartImageView iconView;
	}
}
