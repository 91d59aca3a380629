/*
 * Lists the available payment methods as rows of an icon and a name, taking both from each item.
 * Rows are recycled, with their child views cached in a tag holder.
 */
package com.ralbetec.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.model.PaymentMethodItemView;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.List;

public class PaymentMethodAdapter extends ArrayAdapter<PaymentMethodItemView> {

	private static class ViewHolder {
		ImageView icon;
		RalbetecTextView name;
	}
	
	private LayoutInflater inflater;

	public PaymentMethodAdapter(Context context, int textViewResourceId,
			List<PaymentMethodItemView> objects) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the layout parameters on the row's root are dropped, and the
			// list supplies its defaults.
			convertView = inflater.inflate(R.layout.com_ralbetec_payment_method_item, null);
			holder = new ViewHolder();
			// get view
			holder.icon = (ImageView) convertView.findViewById(R.id.com_ralbetec_payment_icon);
			holder.name = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_payment_name);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder set when it was inflated, so this cast
			// holds.
			holder = (ViewHolder) convertView.getTag();
		}
		
		PaymentMethodItemView item = getItem(position);
		
		// getIcon must return a drawable resource id, because setImageResource resolves the value
		// as one.
		holder.icon.setImageResource(item.getIcon());
		holder.name.setText(item.getName());
		
		return convertView;
	}

}
