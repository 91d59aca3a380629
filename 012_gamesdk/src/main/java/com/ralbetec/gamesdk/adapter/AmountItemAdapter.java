/*
 * Renders payment amount options as rows holding a price label, a virtual currency amount and its
 * icon. The price label's format depends on the item's type. SMS items show the send number and
 * the amount, while bank and PayPal items show the amount alone, each through its own string
 * resource.
 */
package com.ralbetec.gamesdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.List;

public class AmountItemAdapter extends ArrayAdapter<AmountItemView> {

	private static class ViewHolder {
		RalbetecTextView textAmount;
		RalbetecTextView textVirtualAmount;
		ImageView virtualIcon;
	}

	private LayoutInflater inflater;

	public AmountItemAdapter(Context context, int textViewResourceId,
			List<AmountItemView> objects) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated only when no recycled one is passed in, and its child views are
		// cached in a tag holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.com_ralbetec_sms_button, null);
			holder = new ViewHolder();
			// get view
			holder.textAmount = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_text_amount);
			holder.textVirtualAmount = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_text_virtual_amount);
			holder.virtualIcon = (ImageView) convertView.findViewById(R.id.com_ralbetec_img_virtual_currency_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AmountItemView item = getItem(position);

		// TextUtils.equals accepts a null type, which matches none of the three literals, so for
		// null or any other type the price label is not set in this call.
		if (TextUtils.equals(item.getType(), "sms")) {
			holder.textAmount.setText(String.format(
					getContext().getString(R.string.com_ralbetec_send_format),
					item.getSendNumber(), item.getAmount()));
		} else if (TextUtils.equals(item.getType(), "bank")) {

			holder.textAmount.setText(String.format(
					getContext().getString(
							R.string.com_ralbetec_bank_amount_format),
					item.getAmount()));

		} else if (TextUtils.equals(item.getType(), "paypal")) {

			holder.textAmount.setText(String.format(
					getContext().getString(
							R.string.com_ralbetec_paypal_amount_format),
					item.getAmount().toString()));

		}
		// Concatenating with an empty string yields a String, so the CharSequence overload of
		// setText is used whatever type the value has.
		holder.textVirtualAmount.setText("" + item.getVirtualAmount());
		holder.virtualIcon.setImageResource(item.getIconRes());

		return convertView;
	}

}
