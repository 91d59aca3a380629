/*
 * Supplies rows for a card vendor picker, where each row shows a vendor logo loaded from a URL and
 * the vendor name. getView and getDropDownView both pass to one shared builder, so the closed
 * spinner and its open drop-down list show the same row layout. Logos are fetched through the
 * shared Volley image loader.
 */
package com.ralbetec.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.core.RalbetecVolley;
import com.ralbetec.gamesdk.model.CardConfig;

import java.util.List;

public class CardVendorAdapter extends ArrayAdapter<CardConfig> {

	private LayoutInflater inflater;

	public CardVendorAdapter(Context context, int resource, List<CardConfig> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(convertView, position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(convertView, position);
	}

	/**
	 * Shared by both view callbacks: it reuses convertView and its tagged holder when one is
	 * given, and otherwise inflates the drop-down item layout.
	 */
	private View getCustomView(View convertView, int position) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.com_ralbetec_dropdown_list_item, null);
			holder = new ViewHolder();

			holder.logo = (NetworkImageView) convertView.findViewById(R.id.card_logo);
			holder.name = (TextView) convertView.findViewById(R.id.card_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CardConfig card = getItem(position);
		// NetworkImageView fetches card.getLogo() through the shared loader and replaces any image
		// the recycled view was showing.
		holder.logo.setImageUrl(card.getLogo(), RalbetecVolley.getImageLoader());
		holder.name.setText(card.getName());

		return convertView;
	}

	private class ViewHolder {
		NetworkImageView logo;
		TextView name;
	}
}
