/*
 * Shows bank entries as image tiles, each row a BankItemView whose icon holds the bank image
 * scaled to 90 by 60 dp over a nine-patch frame. The constructor decodes the frame once from an
 * embedded PNG. getView creates a row and its holder only when no recycled view is passed in, and
 * stores the holder in the view's tag. On every bind it sets the shared background and rescales
 * the image.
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

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.ui.view.images.BankList.BankItem;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.BankItemView;

import java.util.ArrayList;

public final class BankAdapter extends ArrayAdapter<BankItem> {

	/**
	 * Same list handed to the superclass; getView reads it directly by position.
	 */
	private ArrayList<BankItem> items;
	private Context context;
	/**
	 * One drawable instance, built in the constructor and set as background on every row's icon.
	 */
	private NinePatchDrawable background;
	private int padding;

	public BankAdapter(Context context, ArrayList<BankItem> items) {
		super(context, 0, items);
		this.items = items;
		this.context = context;
		// 2 dp converted to pixels, passed to each new BankItemView.
		padding = SdkUtils.dpToPx(context, 2);
		// nine-patch background image embedded as Base64 PNG
		Bitmap bm = SdkUtils
				.decodeBase64Bitmap("iVBORw0KGgoAAAANSUhEUgAAAFwAAABECAYAAAAMalKuAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAMAAAADwAAAAsAAAANAAAAAAAAAAwAAABNAAAACwAAADcAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEOARBeAAACAElEQVR42u2cS2rDMABER7IJXZUmodBue6RepGdob9CL9B7JIbptIb/SVWL86SI2JMaKP3LiUN5AiLAVyRqeR+BYkhBCqDcZxzF74jyqV5Z/pwflSkOD1Wr1PB6P340xj/jm4XiWfW02m5fpdPohKaky3Ei6ieP4MwiCByzzV5Ik32EYPknaFqQfGh5Iuk3TdI1V/claO5H0W1BuS+dDLOpdR57aUqSYPH+UZVmRRadySm3qD5CjOud4GtY3h0kSuhopN1jXadP6Q5l+rvG0rW+54wfMl2uj819OolgA4RCOMJxIQRAO4QjCIRzC0fkJN8YclZtSX9R1/b583tW3q7+h2+8y/lrDyxXbREzV0zKfp2/X1n6X8RMpTJpMmgjCIRxBOIQjDCdSIBxBOIQjCIdwhOFECoQjCIdwBOEQjpob7voXvOpTd0fULTpqe76u/74XRfU1/pOR4uq07oKbdNrlNYdLvjbRR/9ECpMmGY4gHMIRhEM4wnAiBcKxAMIhHF0p4b6LkvrWpa+n86KqrvJdlNS3Ln09LKq68kjJJGW73W4xGo3uscZfURQtCl9dhMfz+fwtiqIldnmbvZzNZq+S4qOcL5VvJE0k3eVlKzb8bR3l2m/yu5X0I2ktx1ao0n471FFudojZXqbHudGRHJv9Hh5jO2t/w6WK7azRhfUHmmFQXKAoSRwAAAAASUVORK5CYII=");
		// The chunk read from the decoded bitmap decides which parts stretch; the empty Rect gives
		// the drawable zero padding.
		background = new NinePatchDrawable(context.getResources(),
				bm, bm.getNinePatchChunk(), new Rect(), null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankViewHolder holder;
		if (convertView == null) {
			BankItemView itemView = new BankItemView(context, padding);
			holder = new BankViewHolder();
			// The numeric id must match the one the item view gives its icon, otherwise
			// findViewById returns null and binding fails.
			holder.iconView = (SmartImageView) itemView.findViewById(233);
			itemView.setTag(holder);
			convertView = itemView;
		} else {
			holder = (BankViewHolder) convertView.getTag();
		}
		holder.iconView.setBackgroundDrawable(background);
		// The bitmap is rescaled on every bind, recycled rows included, so each scroll repeats the
		// scaling work.
		holder.iconView
				.setImageDrawable(new BitmapDrawable(context.getResources(),
						SdkUtils.getScaledBitmap(items.get(position).image,
								SdkUtils.dpToPx(context, 90),
								SdkUtils.dpToPx(context, 60))));

		return convertView;
	}

	static final class BankViewHolder {
		SmartImageView iconView;
	}
}
