/*
 * Shows the user's saved accounts as a list, with each row giving a name and a remove button. A
 * tap on remove is refused when only one row is left; otherwise it opens a confirmation dialog,
 * shows the shared loading dialog and sends the removal request through accountApi. The
 * package-level fields and the four listener factory methods let RemoveDialogCallback reuse the
 * same loading dialog, API client and listener creation through its owner's adapter reference.
 */
package com.ralbetec.gamesdk.v4.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.AppUtils;
import com.ralbetec.gamesdk.v4.commons.LanguageDbHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.ApiClient;
import com.ralbetec.gamesdk.v4.widget.AccountItemView;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.ralbetec.gamesdk.volley.Response;

import java.util.List;

import org.json.JSONObject;

public final class AccountListAdapter extends ArrayAdapter<RalbetecUserLoginResult> {

    /**
     * Caches the two child views of a row so that recycled rows skip the findViewById lookups.
     */
    private static final class AccountViewHolder {
        TextView nameView;
        ImageView removeButton;
    }

    /**
     * These fields are package-private so that RemoveDialogCallback can reach them; one loading
     * dialog is shared by every request this adapter and its callbacks start.
     */
    ApiClient accountApi;
    LoadingDialog loadingDialog;
    LanguageDbHelper localizer;
    Context context;
    /**
     * Converted from 8 dp to pixels once in the constructor and handed to every new row view.
     */
    private int padding = 0;

    /**
     * Passes 0 as the layout resource because getView builds each row itself and never inflates
     * one.
     */
    public AccountListAdapter(Context context, List<RalbetecUserLoginResult> objects, ApiClient accountApi) {
        super(context, 0, objects);
        this.accountApi = accountApi;
        this.context = context;
        loadingDialog = new LoadingDialog(RalbetecGameSDK.dialogWidth, context);
        localizer = RalbetecGameSDK.getInstance().getStringDatabase();
        loadingDialog.setMessage(localizer.lookupString("com_ralbetec_loading"));
        padding = AppUtils.dpToPx(context, 8);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // holder pattern
        AccountViewHolder holder;
        if (convertView == null) {
            convertView = new AccountItemView(padding, context);
            holder = new AccountViewHolder();
            // The ids 218 and 219 are looked up inside the AccountItemView that was just built.
            holder.nameView = convertView.findViewById(218);
            holder.removeButton = convertView.findViewById(219);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        // The final local lets the click listener below remove the account bound to this position,
        // even after the row view is reused for another position.
        final RalbetecUserLoginResult b = getItem(position);

        holder.nameView.setText(b.username);
        // A new listener is set on every bind, so a recycled row never keeps the listener of the
        // account it showed before.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getCount() is checked at click time, so a list reduced to one entry blocks
                // removing that last account.
                if (getCount() == 1) {
                    Toast.makeText(context, localizer.lookupString("com_ralbetec_cannot_remove_remain_account"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    DialogInterface.OnClickListener removeListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    loadingDialog.show();
                                    // Passes a null dialog to the success listener, because this
                                    // path has no extra dialog to close, and 0 as the second
                                    // argument, where RemoveDialogCallback passes 1.
                                    accountApi.removeAccount(b.accessToken, 0,
                                            createRemoveSuccessListener(b, null), createRemoveErrorListener());
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }

                    };
                    AlertDialogManager.showButtonsDialog(context,
                            localizer.lookupString("com_ralbetec_confirm_remove_account"), removeListener);
                }
            }
        });
        return convertView;
    }

    /**
     * Note that the order of the arguments differs between the remove and update factories:
     * (result, dialog) here and (dialog, result) in createUpdateSuccessListener.
     */
    Response.Listener<JSONObject> createRemoveSuccessListener(RalbetecUserLoginResult result, Dialog dialog) {
        return new RemoveSuccessListener(this, result, dialog);
    }

    Response.ErrorListener createRemoveErrorListener() {
        return new RemoveErrorListener(this);
    }

    Response.Listener<JSONObject> createUpdateSuccessListener(Dialog dialog, RalbetecUserLoginResult result) {
        return new UpdateSuccessListener(this, result, dialog);
    }

    Response.ErrorListener createUpdateErrorListener() {
        return new UpdateErrorListener(this);
    }
}
