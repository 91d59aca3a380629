/*
 * Adapts a list of RalbetecLanguage entries to a Spinner; each entry pairs a name with a flag
 * drawable. The closed spinner and the drop-down rows use separate layouts and separate holder
 * types. Each view method reuses a recycled row when one is given, keeping its views in a holder
 * stored as the row's tag. It then fills the text and image from getItem(position).
 */
package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ralbetec.gamesdk.R;

import java.util.List;

public class LanguageSpinnerAdapter extends ArrayAdapter<LanguageSpinnerAdapter.RalbetecLanguage> {

    private LayoutInflater inflater;

    /**
     * This keeps the constructor's list reference, but the view methods read entries through
     * getItem.
     */
    private List<RalbetecLanguage> langs;

    public LanguageSpinnerAdapter(Context context, int textViewResourceId,
            List<RalbetecLanguage> objects) {
        super(context, textViewResourceId, objects);
        this.langs = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when there is nothing to recycle; the tag holder saves repeated
        // findViewById calls on reused rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.com_ralbetec_icon_spinner_item, null);
            holder = new ViewHolder();
            holder.name = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_text_lang);
            holder.flag = (ImageView) convertView.findViewById(R.id.com_ralbetec_img_flag);
            convertView.setTag(holder);
        } else {
            // The cast assumes the recycled row came from this method. A drop-down row carries a
            // DropDownViewHolder tag and would fail the cast.
            holder = (ViewHolder) convertView.getTag();
        }

        RalbetecLanguage lang = getItem(position);
        holder.name.setText(lang.getName());
        // flagRes must be a drawable resource id, since setImageResource loads it as one.
        holder.flag.setImageResource(lang.getFlagRes());
        return convertView;
    }

    private class ViewHolder {
        RalbetecTextView name;
        ImageView flag;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownViewHolder holder = null;
        if (convertView == null) {
            // Drop-down rows use their own layout with a RalbetecCheckedTextView, so they need
            // their own holder type.
            convertView = inflater.inflate(R.layout.com_ralbetec_icon_spinner_dropdown_item, null);
            holder = new DropDownViewHolder();
            holder.name = (RalbetecCheckedTextView) convertView.findViewById(R.id.com_ralbetec_text_lang);
            holder.flag = (ImageView) convertView.findViewById(R.id.com_ralbetec_img_flag);
            convertView.setTag(holder);
        } else {
            holder = (DropDownViewHolder) convertView.getTag();
        }

        RalbetecLanguage lang = getItem(position);
        holder.name.setText(lang.getName());
        holder.flag.setImageResource(lang.getFlagRes());
        return convertView;
    }

    private class DropDownViewHolder {
        RalbetecCheckedTextView name;
        ImageView flag;
    }

    /**
     * Static, so entries can be built without an adapter instance; name and flag are fixed once
     * constructed.
     */
    public static class RalbetecLanguage {
        private String name;
        private int flagRes;

        public RalbetecLanguage(String name, int flagRes) {
            super();
            this.name = name;
            this.flagRes = flagRes;
        }

        public int getFlagRes() {
            return flagRes;
        }

        public String getName() {
            return name;
        }
    }
}
