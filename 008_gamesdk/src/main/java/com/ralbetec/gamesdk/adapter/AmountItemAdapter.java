/*
 * Turns each amount option into a list row, reusing recycled rows through a ViewHolder. The price
 * text follows the item's payment type. The game currency appears as a name or as a network-loaded
 * icon beside the virtual amount. It comes from the single GameCurrency given at construction, so
 * every row shows the same currency.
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
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecVolley;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.List;

public class AmountItemAdapter extends ArrayAdapter<AmountItemView> {

	private LayoutInflater inflater;
	/**
	 * Read on every getView call, so it must be non-null.
	 */
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;

	public AmountItemAdapter(Context context, int textViewResourceId,
			List<AmountItemView> objects, RalbetecGameSDKConfig.GameCurrency gameCurrency) {
		// ArrayAdapter receives the resource id, but getView inflates its own layout, so the id
		// does not shape these rows.
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gameCurrency = gameCurrency;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	private static class ViewHolder {
		RalbetecTextView textAmount;
		RalbetecTextView textVirtualAmount;
		NetworkImageView virtualIcon;
		RalbetecTextView virtualCurrencyName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Null means no recycled row is available; a reused row already carries its holder from
		// setTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.com_ralbetec_sms_button, null);
			holder = new ViewHolder();
			holder.textAmount = (RalbetecTextView) convertView
					.findViewById(R.id.com_ralbetec_text_amount);
			holder.textVirtualAmount = (RalbetecTextView) convertView
					.findViewById(R.id.com_ralbetec_text_virtual_amount);
			holder.virtualIcon = (NetworkImageView) convertView
					.findViewById(R.id.com_ralbetec_img_virtual_currency_icon);
			holder.virtualCurrencyName = (RalbetecTextView) convertView
					.findViewById(R.id.com_ralbetec_virtual_currency_name);
			// Cache the viewHolder object inside the fresh view
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AmountItemView item = getItem(position);
		// Format arguments differ by type: sms passes send number, amount and currency; bank and
		// paypal pass amount and currency; gp passes send number and currency with no amount.
		if (TextUtils.equals(item.getType(), "sms")) {
			holder.textAmount.setText(String.format(getContext().getString(R.string.com_ralbetec_send_format), item.getSendNumber(), item.getAmount(), item.getCurrency()));
		} else if (TextUtils.equals(item.getType(), "bank")) {
			holder.textAmount.setText(String.format(getContext().getString(R.string.com_ralbetec_bank_amount_format), item.getAmount(), item.getCurrency()));
		} else if (TextUtils.equals(item.getType(), "paypal")) {
			holder.textAmount.setText(String.format(getContext().getString(R.string.com_ralbetec_paypal_amount_format), item.getAmount().toString(), item.getCurrency()));
		} else if (TextUtils.equals(item.getType(), "gp")) {
			holder.textAmount.setText(String.format(getContext().getString(R.string.com_ralbetec_gp_amount_format), item.getSendNumber(), item.getCurrency()));
		}
		
		String iconType = gameCurrency.getType();
		// Each branch sets the visibility of both views, so a recycled row never keeps the other
		// branch's view showing.
		if (TextUtils.equals(iconType, "STRING")) {
			holder.virtualCurrencyName.setVisibility(View.VISIBLE);
			holder.virtualIcon.setVisibility(View.GONE);
			holder.virtualCurrencyName.setText(gameCurrency.getData());
			holder.virtualCurrencyName.setTextColor(getContext().getResources().getColor(R.color.com_ralbetec_game_currency_color));
		} else {
			holder.virtualCurrencyName.setVisibility(View.GONE);
			holder.virtualIcon.setVisibility(View.VISIBLE);
			holder.virtualIcon.setImageUrl(gameCurrency.getData(), RalbetecVolley.getImageLoader());
		}
		holder.textVirtualAmount.setText(String.valueOf(item.getVirtualAmount()));

		return convertView;
	}
}
