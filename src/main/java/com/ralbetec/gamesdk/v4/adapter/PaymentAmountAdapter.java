/*
 * Builds each row of a payment-amount list from an Address record whose fields carry payment data.
 * Street picks the method type, city is either display text or an image URL, latitude holds the
 * amount in the row text and longitude the number in the value column. Rows are created in code as
 * GoogleItemView sized by a 50 dp value, and recycled rows reuse a holder kept in the tag. Row
 * texts come from format strings looked up by key in LangDbHelper. For sms and gp rows,
 * showRawText swaps the formatted text for the postal-code text.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.Address;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.GoogleItemView;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.List;

/**
 * Lists the amounts available for one payment method.
 * The row text depends on the method type (sms, bank, paypal, gp).
 */
public final class PaymentAmountAdapter extends ArrayAdapter<Address> {
	private final Context context;
	private final DecimalFormat amountFormat;
	private final int itemSize;
	private final LangDbHelper resources;
	private final Hashtable<String, String> images;
	/**
	 * style stays 0 here and is passed to every new row view.
	 */
	private int style;
	private boolean showRawText = false;

	public PaymentAmountAdapter(Context context, List<Address> objects, LangDbHelper resources, boolean showRawText) {
		super(context, 0, objects);

		this.context = context;
		this.itemSize = DisplayUtils.dpToPx(context, 50);
		this.resources = resources;
		images = RalbetecGameSDK.getInstance().getImageResources();
		style = 0;
		this.showRawText = showRawText;
		// "#.###" shows at most three fraction digits and drops trailing zeros, so 2.5 prints as
		// "2.5" and 3.0 as "3".
		amountFormat = new DecimalFormat("#.###");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentViewHolder viewHolder = null;
		if (convertView == null) {
			// The row background is looked up in the SDK image table by its file-name key.
			convertView = new GoogleItemView(context, itemSize, images.get("com_ralbetec_btn_sms_right.9.png"), style);

			viewHolder = new PaymentViewHolder();
			viewHolder.amountText = (TextView) convertView.findViewById(152);
			viewHolder.valueText = (TextView) convertView.findViewById(154);
			viewHolder.icon = (SmartImageView) convertView.findViewById(151);
			viewHolder.label = (TextView) convertView.findViewById(153);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PaymentViewHolder) convertView.getTag();
		}

		Address address = getItem(position);

		// sms text uses name, latitude cut to an int and city, so a latitude of 10000.9 shows as
		// 10000.
		if (TextUtils.equals(address.getStreet(), "sms")) {
			if (showRawText) {
				viewHolder.amountText.setText(address.getPostalCode());
			} else {
				viewHolder.amountText.setText(String.format(resources.getString("com_ralbetec_send_format"), address.getName(), (int) address.getLatitude(), address
						.getCity()));
			}
		} else
			if (TextUtils.equals(address.getStreet(), "bank")) {
				// bank also cuts latitude to an int, while paypal passes the double unchanged and
				// gp passes it as a string with a fixed "USD".
				viewHolder.amountText.setText(String.format(resources.getString("com_ralbetec_bank_amount_format"), (int) address.getLatitude(), address.getCity()));
			} else if (TextUtils.equals(address.getStreet(), "paypal")) {
				viewHolder.amountText.setText(String.format(resources.getString("com_ralbetec_paypal_amount_format"), address.getLatitude(), address.getCity()));
			} else if (TextUtils.equals(address.getStreet(), "gp")) {
				if (showRawText) {
					viewHolder.amountText.setText(address.getPostalCode());
				} else {
					viewHolder.amountText.setText(String.format(resources.getString("com_ralbetec_gp_amount_format"), address.getLatitude() + "", "USD"));
				}
			}

		// A district of "STRING" shows the city as coloured text and hides the icon; any other
		// district loads the city as an image URL.
		if (TextUtils.equals(getItem(position).getDistrict(), "STRING")) {
			viewHolder.label.setVisibility(View.VISIBLE);
			viewHolder.icon.setVisibility(View.GONE);
			viewHolder.label.setText(getItem(position).getCity());
			viewHolder.label.setTextColor(Color.parseColor("#D0CB47"));
		} else {
			viewHolder.label.setVisibility(View.GONE);
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.loadUrl(getItem(position).getCity());
		}

		// Longitude is cut to an int before formatting, so no fraction appears: 12.7 becomes 12
		// and prints as "12".
		double amount = Double.parseDouble(String.valueOf((int) address.getLongitude()));
		viewHolder.valueText.setText(amountFormat.format(amount) + "");
		return convertView;
	}

	private static final class PaymentViewHolder {
		TextView amountText;
		TextView valueText;
		SmartImageView icon;
		TextView label;
	}

}
