/*
 * Backs a grid of BankEntry rows, each a plain TextView holding the bank's name. setBanks replaces
 * the whole list and notifies the grid, while getBank and getItem read whatever list is current,
 * by position.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.ui.view.images.BankNames.BankEntry;

import java.util.ArrayList;

/**
 * The bank screens' grid of banks (ui.bank), each shown by its name; setBanks swaps in a filtered list.
 */
public final class BankListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BankEntry> banks;

	public BankListAdapter(Context context, ArrayList<BankEntry> banks) {
		this.context = context;
		this.banks = banks;
	}

	/**
	 * Swapping the reference and then calling notifyDataSetChanged makes the grid ask again for
	 * the count and the rows. Item ids are positions, so after a swap the same id can name another
	 * bank.
	 */
	public void setBanks(ArrayList<BankEntry> banks) {
		this.banks = banks;
		notifyDataSetChanged();
	}

	public BankEntry getBank(int position) {
		return banks.get(position);
	}

	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int position) {
		return getBank(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView : new TextView(context);
		view.setText(getBank(position).name);
		return view;
	}
}
