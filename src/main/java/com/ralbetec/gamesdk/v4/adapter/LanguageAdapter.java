/*
 * Feeds a language spinner. The closed view shows only the language name, with its flag hidden.
 * Each drop-down row shows the name in a checkable text view and loads the flag from its URL. Both
 * paths build a row view the first time and then reuse it through a holder kept in its tag.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.model.LanguageItem;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.DropdownLanguageItemView;
import com.ralbetec.gamesdk.v4.widget.LanguageItemView;

import java.util.List;

public final class LanguageAdapter extends ArrayAdapter<LanguageItem> {
	
	private Context context;
	private int iconSize;
	
	public LanguageAdapter(Context context, List<LanguageItem> languageItems) {
		super(context, 0, languageItems);
		this.context = context;
		// 4 dp in pixels, passed to both kinds of row view.
		iconSize = SdkUtils.dpToPx(context, 4);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LanguageViewHolder holder;
		if (convertView == null) {
			LanguageItemView content = new LanguageItemView(context, iconSize);
			holder = new LanguageViewHolder();
			holder.nameText = (TextView) content.findViewById(208);
			holder.flagView = (SmartImageView) content.findViewById(207);
			content.setTag(holder);
			convertView = content;
		} else {
			holder = (LanguageViewHolder) convertView.getTag();
		}
		LanguageItem item = getItem(position);
		holder.nameText.setText(item.getName());
		// Hidden on every bind, so the closed spinner never shows a flag even though its row view
		// contains one.
		holder.flagView.setVisibility(View.GONE);
		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		DropdownViewHolder holder;
		if (convertView == null) {
			DropdownLanguageItemView content = new DropdownLanguageItemView(context, iconSize);
			holder = new DropdownViewHolder();
			// The same ids as in getView are used, but the name is cast to CheckedTextView, so the
			// drop-down row must supply that type at this id.
			holder.nameText = (CheckedTextView) content.findViewById(208);
			holder.flagView = (SmartImageView) content.findViewById(207);
			content.setTag(holder);
			convertView = content;
		} else {
			// Drop-down rows carry a DropdownViewHolder in their tag, separate from the holder the
			// closed view uses.
			holder = (DropdownViewHolder) convertView.getTag();
		}
		LanguageItem item = getItem(position);
		holder.nameText.setText(item.getName());
		holder.flagView.loadUrl(item.getFlagUrl());
		return convertView;
	}
	
    private final class LanguageViewHolder {
        TextView nameText;
        SmartImageView flagView;
    }
    
    private final class DropdownViewHolder {
    	CheckedTextView nameText;
        SmartImageView flagView;
    }
}
