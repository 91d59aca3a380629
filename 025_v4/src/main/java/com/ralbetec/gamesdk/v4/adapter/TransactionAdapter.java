/*
 * Renders a list of payment results as rows of a list view, one row per result. Each row is a
 * TransactionItemView whose four text fields are found once and cached in a ViewHolder stored as
 * the view's tag. The row is then refilled from the result at that position, and the amount text
 * is formatted through a pattern looked up from the language helper.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.widget.TransactionItemView;

import java.util.List;
import java.util.Locale;

public final class TransactionAdapter extends ArrayAdapter<RalbetecPaymentResult> {

    private static final class ViewHolder {
        TextView transactionIdView;
        TextView amountView;
        TextView timeView;
        TextView typeView;
    }

    private Context context;
    private int itemPadding;
    private LangDbHelper callback;

    public TransactionAdapter(Context c, int resource, List<RalbetecPaymentResult> payList, LangDbHelper callback) {
        super(c, resource, payList);

        context = c;
        this.callback = callback;
        // A padding of 10 is passed through DisplayUtils.toDp once here and reused for every row
        // created.
        itemPadding = DisplayUtils.toDp(c, 10);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means no row is available to recycle, so a new one is built and its
        // fields are looked up by fixed numeric ids. Recycled rows reuse the holder kept in their
        // tag.
        if (convertView == null) {
            convertView = new TransactionItemView(context, itemPadding);
            viewHolder = new ViewHolder();
            viewHolder.transactionIdView = (TextView) convertView.findViewById(188);
            viewHolder.amountView = (TextView) convertView.findViewById(190);
            viewHolder.timeView = (TextView) convertView.findViewById(189);
            viewHolder.typeView = (TextView) convertView.findViewById(191);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RalbetecPaymentResult result = getItem(position);

        viewHolder.transactionIdView.setText(result.transactionId);
        viewHolder.typeView.setText(result.type.toUpperCase(Locale.US));
        viewHolder.timeView.setText(result.time);
        // The pattern fetched by key receives amount first and currency second, so it must consume
        // them in that order.
        viewHolder.amountView.setText(String.format(callback.getString("com_ralbetec_transaction_amount_format"), result.amount, result.currency));

        return convertView;
    }

}
