/*
 * Displays a list of strings as single-line, centered, black CheckedTextView rows of fixed height,
 * and uses the same rows for a spinner's drop-down list.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.LangDbHelper;

import java.util.ArrayList;

public final class TextItemAdapter extends ArrayAdapter<String> {

    private Context context;
    private int itemHeight;
    private LangDbHelper callback;
    /**
     * This is the list given to the constructor, which is also held by ArrayAdapter; getView reads
     * each row's text from it by position.
     */
    private ArrayList<String> items;

    /**
     * itemHeight is 50 converted by DisplayUtils.dpToPx and fixes every row's height.
     */
    private TextItemAdapter(Context c, int resource, ArrayList<String> objects, LangDbHelper callback) {
        super(c, resource, objects);
        context = c;
        itemHeight = DisplayUtils.dpToPx(c, 50);
        this.callback = callback;
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Styling runs only when a new row is created; recycled rows keep it and just get new
        // text.
        if (convertView == null) {
            convertView = new CheckedTextView(context);
            ((CheckedTextView) convertView).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                                                     itemHeight));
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
        // Delegates so that drop-down entries look identical to the collapsed item, including the
        // fixed height.
        return getView(position, convertView, parent);
    }

}
