/*
 * Lists banks as logo tiles. Each row is a BankItemView whose SmartImageView gets a shared
 * nine-patch frame and a logo bitmap decoded from the bank's sourceName. The adapter keeps its own
 * reference to the item list, and getCount and getView both read that reference, so the row count
 * and the rows come from the same list. The constructor is private, so instances can only be made
 * from code inside this class.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.ui.view.bank.BankNames.BankInfo;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.BankItemView;

import java.util.ArrayList;

public final class BankAdapter extends ArrayAdapter<BankInfo> {
	/**
	 * getCount and getView read from this list.
	 */
	private ArrayList<BankInfo> items;

	private Context context;
	/**
	 * Spacing of 2 dp, converted once and passed to each newly built tile view.
	 */
	private int padding;
	private NinePatchDrawable background;

	private BankAdapter(Context context, int textViewResourceId, ArrayList<BankInfo> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		padding = DisplayUtils.dpToPx(context, 2);

		// The frame image is decoded once per adapter and wrapped as a nine-patch, so it stretches
		// to any tile size using the chunk stored in the bitmap. The empty Rect gives the drawable
		// zero padding.
		Bitmap bm = DisplayUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAFwAAABECAYAAAAMalKuAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAMAAAADwAAAAsAAAANAAAAAAAAAAwAAABNAAAACwAAADcAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEOARBeAAACAElEQVR42u2cS2rDMABER7IJXZUmodBue6RepGdob9CL9B7JIbptIb/SVWL86SI2JMaKP3LiUN5AiLAVyRqeR+BYkhBCqDcZxzF74jyqV5Z/pwflSkOD1Wr1PB6P340xj/jm4XiWfW02m5fpdPohKaky3Ei6ieP4MwiCByzzV5Ik32EYPknaFqQfGh5Iuk3TdI1V/claO5H0W1BuS+dDLOpdR57aUqSYPH+UZVmRRadySm3qD5CjOud4GtY3h0kSuhopN1jXadP6Q5l+rvG0rW+54wfMl2uj819OolgA4RCOMJxIQRAO4QjCIRzC0fkJN8YclZtSX9R1/b583tW3q7+h2+8y/lrDyxXbREzV0zKfp2/X1n6X8RMpTJpMmgjCIRxBOIQjDCdSIBxBOIQjCIdwhOFECoQjCIdwBOEQjpob7voXvOpTd0fULTpqe76u/74XRfU1/pOR4uq07oKbdNrlNYdLvjbRR/9ECpMmGY4gHMIRhEM4wnAiBcKxAMIhHF0p4b6LkvrWpa+n86KqrvJdlNS3Ln09LKq68kjJJGW73W4xGo3uscZfURQtCl9dhMfz+fwtiqIldnmbvZzNZq+S4qOcL5VvJE0k3eVlKzb8bR3l2m/yu5X0I2ktx1ao0n471FFudojZXqbHudGRHJv9Hh5jO2t/w6WK7azRhfUHmmFQXKAoSRwAAAAASUVORK5CYII=");
		background = new NinePatchDrawable(context.getResources(), bm, bm.getNinePatchChunk(), new Rect(), null);
	}

	private void setItems(ArrayList<BankInfo> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	private BankInfo itemAt(int position) {
		if (position >= items.size())
			return items.get(0);
		else
			return items.get(position);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder;
		// A view and holder are created only when no recycled view is offered; otherwise the
		// holder kept in the tag supplies the image view.
		if (convertView == null) {
			convertView = new BankItemView(context, padding);
			viewHolder = new ItemViewHolder();
			viewHolder.image = (SmartImageView) convertView.findViewById(R.id.bank_logo_value_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}

		// The same drawable instance is set as the background of every tile.
		viewHolder.image.setBackgroundDrawable(background);
		BankInfo mBankInfo = items.get(position);

		// The logo is decoded and scaled again on each bind, with no caching, to a target of 90 by
		// 60 dp converted to pixels for this context.
		viewHolder.image.setImageDrawable(new BitmapDrawable(context.getResources(), DisplayUtils.decodeScaledBitmap(
				mBankInfo.sourceName, DisplayUtils.dpToPx(context, 90), DisplayUtils.dpToPx(context, 60))));

		return convertView;
	}

	final static class ItemViewHolder {
		SmartImageView image;
	}
}
