/*
 * Binds Language entries to a spinner-style list: the closed view shows only the language name,
 * while each dropdown row shows the name plus a flag image loaded from the entry's flag URL. Both
 * row types are built in code from item view classes sized by a 4 dp value. Each reuses recycled
 * rows through a view holder kept in the row's tag, so lookups by id happen only when a row is
 * first created.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.model.Language;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.DropdownLanguageItemView;
import com.ralbetec.gamesdk.v4.widget.LanguageItemView;

import java.util.List;

/**
 * Adapter for the language list and its dropdown.
 *
 */

public final class LanguageAdapter extends ArrayAdapter<Language> {

    private Context context;
    private int itemSize;

    public LanguageAdapter(Context context, List<Language> list) {
        super(context, 0, list);
        this.context = context;
        // 4 dp is converted once to pixels for the display density and passed to both row view
        // classes.
        itemSize = DisplayUtils.dpToPx(context, 4);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LanguageViewHolder viewHolder;
        // A new row looks up its children by ids 208 and 207; these must match the ids the row
        // view gives its children, or findViewById returns null and the binding below throws.
        if (convertView == null) {
            convertView = new LanguageItemView(context, itemSize);
            viewHolder = new LanguageViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(208);
            viewHolder.flagImage = (SmartImageView) convertView.findViewById(207);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LanguageViewHolder) convertView.getTag();
        }

        Language language = getItem(position);
        viewHolder.nameText.setText(language.getName());
        // The closed view hides its flag image; only dropdown rows show one.
        viewHolder.flagImage.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropdownViewHolder viewHolder;
        if (convertView == null) {
            convertView = new DropdownLanguageItemView(context, itemSize);
            viewHolder = new DropdownViewHolder();
            // The dropdown name view is cast to CheckedTextView, so the dropdown row must place
            // that type at id 208.
            viewHolder.nameText = (CheckedTextView) convertView.findViewById(208);
            viewHolder.flagImage = (SmartImageView) convertView.findViewById(207);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DropdownViewHolder) convertView.getTag();
        }

        Language language = getItem(position);
        viewHolder.nameText.setText(language.getName());
        // The flag is fetched from the entry's URL each time a dropdown row is bound, including
        // recycled rows.
        viewHolder.flagImage.setImageUrl(language.getFlagUrl());

        return convertView;
    }

    /**
     * Holders cache the child views so getView and getDropDownView skip findViewById on recycled
     * rows.
     */
    private final class LanguageViewHolder {
        TextView nameText;
        SmartImageView flagImage;
    }

    private final class DropdownViewHolder {
        CheckedTextView nameText;
        SmartImageView flagImage;
    }
}
