/*
 * Backs the chooser grid with one centered, padded TextView per ItemModel showing its name. It
 * reads the list by position and uses positions as item ids.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.ItemModel;

import java.util.ArrayList;

/** The cells of the payment chooser's grid: each entry's name. */
public final class PaymentItemAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<ItemModel> items;

	public PaymentItemAdapter(Context context, ArrayList<ItemModel> items) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 and the grid shows nothing
		// instead of failing on size().
		this.items = items == null ? new ArrayList<ItemModel>() : items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ItemModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView. A padding of 10 dp, converted on
		// each call through SdkUtils.dpToPx, is applied to both reused and new cells.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = SdkUtils.dpToPx(context, 10);
		cell.setPadding(padding, padding, padding, padding);
		cell.setGravity(Gravity.CENTER);
		// the chooser's background is black
		cell.setTextColor(Color.WHITE);
		cell.setText(getItem(position).getName());
		return cell;
	}
}
