/*
 * Adapts a list of SupportedLanguage items for a spinner, showing each one's nation name and a
 * flag image fetched through the shared Volley ImageLoader. The closed spinner and its drop-down
 * use separate layouts and separate holder classes. Each method reuses convertView when given one,
 * reading back the holder it stored as the view's tag.
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.core.RalbetecVolley;
import com.ralbetec.gamesdk.model.SupportedLanguage;

import java.util.List;

public class LanguageSpinnerAdapter extends ArrayAdapter<SupportedLanguage> {

	/**
	 * Caches the child views of the closed-spinner layout so that they are looked up only once per
	 * inflated view.
	 */
	private class ViewHolder {
		RalbetecTextView name;
		NetworkImageView flag;
	}
	
	/**
	 * The drop-down rows use a checked text view, which this holder keeps apart from the
	 * closed-view holder.
	 */
	private class DropDownViewHolder {
		RalbetecCheckedTextView name;
		NetworkImageView flag;
	}
	
	private LayoutInflater inflater;
	public LanguageSpinnerAdapter(Context context, int textViewResourceId, List<SupportedLanguage> objects) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A new view is inflated and tagged with its holder; a reused view must come from this
		// same method, since its tag is cast back to ViewHolder.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.com_ralbetec_icon_spinner_item, null);
			holder = new ViewHolder();
			holder.name = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_text_lang);
			holder.flag = (NetworkImageView) convertView.findViewById(R.id.com_ralbetec_img_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SupportedLanguage lang = getItem(position);
		holder.name.setText(lang.getNation());
		// The flag URL is set on every bind, so a reused row shows the current language's flag
		// rather than an earlier one.
		holder.flag.setImageUrl(lang.getFlag(), RalbetecVolley.getImageLoader());
		
		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		DropDownViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.com_ralbetec_icon_spinner_dropdown_item, null);
			holder = new DropDownViewHolder();
			holder.name = (RalbetecCheckedTextView) convertView.findViewById(R.id.com_ralbetec_text_lang);
			holder.flag = (NetworkImageView) convertView.findViewById(R.id.com_ralbetec_img_flag);
			convertView.setTag(holder);
		} else {
			// The tag is cast to DropDownViewHolder, so reused views here must come from
			// getDropDownView.
			holder = (DropDownViewHolder) convertView.getTag();
		}
		
		SupportedLanguage dropdown = getItem(position);
		holder.name.setText(dropdown.getNation());
		holder.flag.setImageUrl(dropdown.getFlag(), RalbetecVolley.getImageLoader());
		
		return convertView;
	}
}
