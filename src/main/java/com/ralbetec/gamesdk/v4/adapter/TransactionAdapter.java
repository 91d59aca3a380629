/*
 * Fills list rows from payment transaction results. getView creates or recycles a
 * TransactionItemView built with a 10dp size and keeps its four text views in a holder stored as
 * the view's tag. It then writes the transaction id, upper-cased type, time and a formatted amount
 * for the item at that position, taking the format string from the StringResources callback.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.widget.TransactionItemView;

import java.util.List;
import java.util.Locale;

/**
 * Adapter provides ListView with ViewHolder, dataset is
 * List<RalbetecPaymentResult>
 * 
 */
public final class TransactionAdapter extends
		ArrayAdapter<RalbetecPaymentResult> {

	private Context context;
	private StringResources callback;
	private int itemSize;

	public TransactionAdapter(Context context,
			List<RalbetecPaymentResult> objects, StringResources cb) {
		super(context, 0, objects);
		this.context = context;
		this.callback = cb;
		this.itemSize = SdkUtils.dpToPx(context, 10);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TransactionItemViewHolder holder;
		// Views are looked up only for a new row. A recycled row reuses the holder from its tag,
		// so it must have been built by this adapter.
		if (convertView == null) {
			convertView = new TransactionItemView(context, itemSize);

			holder = new TransactionItemViewHolder();
			holder.transactionIdView = (TextView) convertView
					.findViewById(188);
			holder.amountView = (TextView) convertView
					.findViewById(190);
			holder.timeView = (TextView) convertView
					.findViewById(189);
			holder.typeView = (TextView) convertView
					.findViewById(191);

			convertView.setTag(holder);
		} else {
			holder = (TransactionItemViewHolder) convertView.getTag();
		}

		RalbetecPaymentResult result = getItem(position);

		holder.transactionIdView.setText(result.transactionId);
		// Upper-casing with Locale.US keeps the result the same whatever the device language, for
		// example avoiding the Turkish dotted and dotless i.
		holder.typeView.setText(result.type.toUpperCase(Locale.US));
		holder.timeView.setText(result.time);
		// The string found under this key is used as a format string, with the amount as its first
		// argument and the currency as its second, so the resource must take them in that order.
		holder.amountView
				.setText(String.format(
						callback.getString("com_ralbetec_transaction_amount_format"),
						result.amount, result.currency));

		return convertView;
	}

	private static final class TransactionItemViewHolder {
		private TextView transactionIdView;
		private TextView amountView;
		private TextView timeView;
		private TextView typeView;
	}
}
