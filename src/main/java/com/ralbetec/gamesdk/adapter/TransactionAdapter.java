/*
 * Shows a player's past transactions, one row each, with the transaction id, amount with currency,
 * time and type. The id and amount are built from localized format strings that Util.getTextString
 * looks up for the chosen language. The short constructor reads that language from the saved
 * preferences and then hands everything to the full constructor.
 */
package com.ralbetec.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.List;

public class TransactionAdapter extends ArrayAdapter<TransactionResult> {

	private LayoutInflater inflater;
	private Context context;

	private String lang;
	/**
	 * Built for the same language as lang and used only for the localized format lookups in
	 * getView.
	 */
	private RalbetecDatabaseHelper db;

	/** In the language the player chose. */
	public TransactionAdapter(Context context, int textViewResourceId, List<TransactionResult> objects) {
		// Reads the saved language from the preference singleton, which must be initialised with
		// this context first, and then delegates.
		this(context, textViewResourceId, objects, RalbetecPreferenceHelper.getInstance().init(context).getLang());
	}

	public TransactionAdapter(Context context, int textViewResourceId, List<TransactionResult> objects, String lang) {
		super(context, textViewResourceId, objects);
		this.context = context;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.lang = lang;
		db = new RalbetecDatabaseHelper(context, lang);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled through a holder stored in the view tag, so the four child views are
		// found only once for each inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.com_ralbetec_transaction_item, null);
			holder = new ViewHolder();

			holder.transactionId = (TextView) convertView.findViewById(R.id.com_ralbetec_transaction_id);
			holder.amount = (TextView) convertView.findViewById(R.id.com_ralbetec_transaction_amount);
			holder.time = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_transaction_time);
			holder.type = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_transaction_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TransactionResult result = getItem(position);
		// The id format string receives result.transactionId as its only argument.
		holder.transactionId.setText(String.format(
				Util.getTextString(context, lang, R.string.com_ralbetec_transaction_id, db), result.transactionId));
		// The type is shown upper-cased in the default locale, and result.type must not be null
		// here.
		holder.type.setText(result.type.toUpperCase());
		holder.time.setText(result.time);
		// The amount format receives the amount and then the currency code, in that order, so the
		// localized string must expect its arguments in the same order.
		holder.amount.setText(String.format(
				Util.getTextString(context, lang, R.string.com_ralbetec_transaction_amount_format, db), result.amount,
				result.currency));

		return convertView;
	}

	private static class ViewHolder {
		TextView transactionId;
		TextView amount;
		RalbetecTextView time;
		RalbetecTextView type;
	}
}
