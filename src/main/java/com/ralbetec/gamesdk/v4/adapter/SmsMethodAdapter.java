/*
 * Shows NoticeContent entries as SMS-method rows, each with an icon loaded from the entry's
 * message field as a URL and its title as the name. The constructor is private, so only code
 * inside this class can create an instance.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.model.NoticeContent;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.SMSMethodItemView;

import java.util.List;

public final class SmsMethodAdapter extends ArrayAdapter<NoticeContent> {

	private Context context;
	private int itemSize;

	private SmsMethodAdapter(Context context, int resource, List<NoticeContent> objects) {
		super(context, resource, objects);
		// 50 dp is converted to pixels for the row view.
		itemSize = DisplayUtils.dpToPx(context, 50);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsViewHolder viewHolder = null;
		// A new row finds its icon and name views once, by ids 149 and 150, and keeps them in the
		// tag.
		if (convertView == null) {
			convertView = new SMSMethodItemView(context, itemSize);
			viewHolder = new SmsViewHolder();
			viewHolder.iconView = (SmartImageView) convertView.findViewById(149);
			viewHolder.nameText = (TextView) convertView.findViewById(150);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SmsViewHolder) convertView.getTag();
		}

		NoticeContent currentPayment = getItem(position);
		// The message field is treated as an image URL and loaded again each time a row is bound.
		viewHolder.iconView.loadUrl(currentPayment.getMessage());
		viewHolder.nameText.setText(currentPayment.getTitle());

		return convertView;
	}

	private static final class SmsViewHolder {
		SmartImageView iconView;
		TextView nameText;
	}

}
