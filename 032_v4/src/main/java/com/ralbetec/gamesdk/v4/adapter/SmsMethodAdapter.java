/*
 * Shows SMS methods as rows of icon plus name, each row an SMSMethodItemView. A row and its holder
 * are created only when nothing is recycled. Every bind loads the icon from the method's URL and
 * sets its name.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.SmsMethod;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.SMSMethodItemView;

import java.util.List;

public final class SmsMethodAdapter extends ArrayAdapter<SmsMethod> {

	private Context context;
	private int itemSize;
	
	public SmsMethodAdapter(Context context, List<SmsMethod> items) {
		super(context, 0, items);
		// 50 dp in pixels, passed to each new row as its size.
		itemSize = SdkUtils.dpToPx(context, 50);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsMethodViewHolder holder;
		if (convertView == null) {
			SMSMethodItemView itemView = new SMSMethodItemView(context, itemSize);
			holder = new SmsMethodViewHolder();
			// These ids must match those the item view assigns, otherwise the lookups return null
			// and binding fails.
			holder.iconView = (SmartImageView) itemView.findViewById(149);
			holder.nameText = (TextView) itemView.findViewById(150);
			itemView.setTag(holder);
			convertView = itemView;
		} else {
			holder = (SmsMethodViewHolder) convertView.getTag();
		}
		SmsMethod item = getItem(position);
		holder.iconView.setImageUrl(item.getIconUrl());
		holder.nameText.setText(item.getName());
		return convertView;
	}

	private static final class SmsMethodViewHolder {
		SmartImageView iconView;
		TextView nameText;
	}
}
