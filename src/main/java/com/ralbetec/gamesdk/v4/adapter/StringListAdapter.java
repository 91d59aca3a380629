/*
 * Shows a list of strings as centered, single-line, black CheckedTextView rows of a fixed 50dp
 * height, using the same row look for the closed view and the drop-down.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;

import java.util.ArrayList;

/**
 * Adapter showing an ArrayList<String> as centered single-line checked text views
 * 
 */
public final class StringListAdapter extends ArrayAdapter<String> {
	private Context context;
	private ArrayList<String> items;
	private int itemHeight;
	private StringResources callback;

	public StringListAdapter(Context context, ArrayList<String> items,
			StringResources callback) {
		super(context, 0, items);
		this.context = context;
		this.itemHeight = SdkUtils.dpToPx(context, 50);
		this.callback = callback;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Styling is applied only when a row is created. Recycled rows keep it, and only their
			// text is replaced. setSelected(true) lets the MARQUEE ellipsize scroll long text,
			// because a marquee runs only on a selected or focused view.
			convertView = new CheckedTextView(context);
			((CheckedTextView) convertView)
					.setLayoutParams(new AbsListView.LayoutParams(
							LayoutParams.MATCH_PARENT, itemHeight));
			((CheckedTextView) convertView).setSelected(true);
			((CheckedTextView) convertView).setSingleLine(true);
			((CheckedTextView) convertView).setEllipsize(TextUtils.TruncateAt.MARQUEE);
			((CheckedTextView) convertView).setTextColor(Color.BLACK);
			((CheckedTextView) convertView).setGravity(Gravity.CENTER);
		}
		((CheckedTextView) convertView).setText(items.get(position));
		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Reusing getView gives drop-down rows the same height, color and centering as the closed
		// view.
		return getView(position, convertView, parent);
	}
}
