/*
 * Feeds a grid with one centered, black TextView per PaymentInfo, labelled with its amount cast to
 * int, and uses positions as item ids. The list is read in place, so changes to it show only when
 * the grid rebinds.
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
import com.ralbetec.gamesdk.v4.model.PaymentInfo;

import java.util.ArrayList;

/** The cells of MolPaymentFragment's amount grid: each amount as the whole number it is sent as. */
public final class AmountAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<PaymentInfo> amounts;

	public AmountAdapter(Context context, ArrayList<PaymentInfo> amounts) {
		this.context = context;
		this.amounts = amounts;
	}

	@Override
	public int getCount() {
		return amounts.size();
	}

	@Override
	public PaymentInfo getItem(int position) {
		return amounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView, and any other view is replaced by
		// a new one. Padding, gravity and color are set on every call, so new and reused cells
		// look the same.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = SdkUtils.dpToPx(context, 10);
		cell.setPadding(padding, padding, padding, padding);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(Color.BLACK);
		// If getAmount holds a fraction, the (int) cast drops it, so 50.9 would show as 50.
		cell.setText(String.valueOf((int) getItem(position).getAmount()));
		return cell;
	}
}
