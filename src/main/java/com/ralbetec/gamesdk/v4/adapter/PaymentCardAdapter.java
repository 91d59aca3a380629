/*
 * Backs a grid of CardType entries with one plain TextView per card showing getName, using
 * positions as item ids.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.model.CardType;

import java.util.ArrayList;

/**
 * The grid of payment cards of PaymentCardFragment, each shown by its name.
 */
public final class PaymentCardAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CardType> cards;

	public PaymentCardAdapter(Context context, ArrayList<CardType> cards) {
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on recycled views being views this method returned, and all of those are
		// TextViews. Only the text is set, so new and reused cells look the same.
		TextView view = convertView != null ? (TextView) convertView : new TextView(context);
		view.setText(cards.get(position).getName());
		return view;
	}
}
