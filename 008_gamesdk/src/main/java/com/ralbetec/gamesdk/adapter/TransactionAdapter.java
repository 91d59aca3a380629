/*
 * Shows the transaction history list, reusing recycled rows and caching their child views in a
 * ViewHolder. Each row is filled with the id, upper-cased type, time and formatted amount of the
 * TransactionResult at its position.
 */
package com.ralbetec.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.List;

public class TransactionAdapter extends ArrayAdapter<TransactionResult> {

	private LayoutInflater inflater;
	private Context context;

	public TransactionAdapter(Context context, int textViewResourceId,
			List<TransactionResult> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stored in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView transactionId;
		TextView amount;
		RalbetecTextView time;
		RalbetecTextView type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Null means no recycled row is available; a reused row already carries its holder from
		// setTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.com_ralbetec_transaction_item, null);
			holder = new ViewHolder();
			holder.transactionId = (TextView) convertView
					.findViewById(R.id.com_ralbetec_transaction_id);
			holder.amount = (TextView) convertView
					.findViewById(R.id.com_ralbetec_transaction_amount);
			holder.time = (RalbetecTextView) convertView
					.findViewById(R.id.com_ralbetec_transaction_time);
			holder.type = (RalbetecTextView) convertView
					.findViewById(R.id.com_ralbetec_transaction_type);
			// Cache the viewHolder object inside the fresh view
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TransactionResult result = getItem(position);
		holder.transactionId.setText(String.format(context.getString(R.string.com_ralbetec_transaction_id), result.getTransactionId()));
		// getType must be non-null, since toUpperCase is called on it directly.
		holder.type.setText(result.getType().toUpperCase());
		holder.time.setText(result.getTime());
		// The format resource receives the amount first and the currency second, so its
		// placeholders must expect that order.
		holder.amount.setText(String.format(context.getString(R.string.com_ralbetec_transaction_amount_format), result.getAmount(), result.getCurrency()));

		return convertView;
	}
}
