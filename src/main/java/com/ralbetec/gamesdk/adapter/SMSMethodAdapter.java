/*
 * Adapts a list of SMSConfig entries into rows that each show a network-loaded logo and a name,
 * reusing recycled row views through a tag-held ViewHolder.
 */
package com.ralbetec.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.core.RalbetecVolley;
import com.ralbetec.gamesdk.model.SMSConfig;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.List;

public class SMSMethodAdapter extends ArrayAdapter<SMSConfig> {

    private LayoutInflater inflater;

    public SMSMethodAdapter(Context context, int textViewResourceId, List<SMSConfig> objects) {
        super(context, textViewResourceId, objects);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.com_ralbetec_sms_type_item, null);

            holder = new ViewHolder();
            holder.icon = (NetworkImageView) convertView.findViewById(R.id.com_ralbetec_payment_icon);
            holder.name = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_payment_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SMSConfig item = getItem(position);
        holder.icon.setImageUrl(item.getLogo(), RalbetecVolley.getImageLoader());
        holder.name.setText(item.getName());

        return convertView;
    }

    private static class ViewHolder {
        NetworkImageView icon;
        RalbetecTextView name;
    }
}
