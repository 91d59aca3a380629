/*
 * Lists the e-wallet payment methods on offer, where each row shows the method's logo, loaded from
 * its URL, and its name. Rows are recycled through a tagged view holder, and images come from the
 * shared Volley image loader.
 */
package com.ralbetec.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.core.RalbetecVolley;
import com.ralbetec.gamesdk.model.EwalletConfig;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.List;

public class EwalletMethodAdapter extends ArrayAdapter<EwalletConfig> {

	private LayoutInflater inflater;

	public EwalletMethodAdapter(Context context, int textViewResourceId, List<EwalletConfig> objects) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the layout only for a new row; a recycled row gets its holder back from the
		// view tag, which saves the findViewById calls.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.com_ralbetec_sms_type_item, null);
			holder = new ViewHolder();

			holder.icon = (NetworkImageView) convertView.findViewById(R.id.com_ralbetec_payment_icon);
			holder.name = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_payment_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final EwalletConfig item = getItem(position);
		// Setting the URL on every bind makes a recycled row show this method's logo instead of
		// the one it held before.
		holder.icon.setImageUrl(item.getLogo(), RalbetecVolley.getImageLoader());
		holder.name.setText(item.getName());

		return convertView;
	}

	private static class ViewHolder {
		NetworkImageView icon;
		RalbetecTextView name;
	}
}
