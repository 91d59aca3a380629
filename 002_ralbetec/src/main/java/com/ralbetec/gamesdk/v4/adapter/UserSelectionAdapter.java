/*
 * List adapter for saved login results: each row shows a username and a remove button. Pressing
 * remove asks for confirmation, and the positive button shows the loading dialog and calls
 * removeAccount with that account's access token. The fields are package-private so that listener
 * classes in this package can reach the API, strings, loading dialog and context. The create*
 * methods build those listeners, each bound to this adapter.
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
import com.ralbetec.gamesdk.v4.commons.LocalizedStrings;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.NetworkHelper;
import com.ralbetec.gamesdk.v4.widget.AccountItemView;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.ralbetec.gamesdk.volley.n;

import java.util.List;

import org.json.JSONObject;

public final class UserSelectionAdapter extends ArrayAdapter<RalbetecUserLoginResult> {

	NetworkHelper api;
	LocalizedStrings strings;
	/**
	 * A single loading dialog per adapter, shown before each request; UpdateAccountListener
	 * dismisses it when its response arrives.
	 */
	LoadingDialog loadingDialog;
	private int itemPadding;
    Context context;

	public UserSelectionAdapter(Context context, List<RalbetecUserLoginResult> objects, NetworkHelper api) {
		super(context, 0, objects);

        this.api = api;
        this.context = context;
        // The SDK's static dialog style is used. The strings must be fetched on the next line
        // before setMessage can read the loading text.
        loadingDialog = new LoadingDialog(RalbetecGameSDK.dialogStyle, context);
		strings = RalbetecGameSDK.getInstance().getStringResources();
		loadingDialog.setMessage(strings.getString("com_ralbetec_loading"));
		// An 8 dp row padding, converted to pixels.
		itemPadding = SdkUtils.dpToPx(context, 8);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// With no recycled row, one is built and its views are found by fixed ids and cached in
		// the tag; reused rows take the cached holder.
		if (convertView == null) {
			convertView = new AccountItemView(itemPadding, context);
			vh = new ViewHolder();
            vh.usernameView = (TextView) convertView.findViewById(218);
            vh.removeButton = (ImageView) convertView.findViewById(219);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listeners capture this row's account. A new listener is set
        // on every bind, so a recycled row never acts on the account it showed before.
        final RalbetecUserLoginResult result = getItem(position);

        vh.usernameView.setText(result.username);
        vh.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When only one account is listed, removal is refused with a short toast and no
                // confirmation appears.
                if (getCount() == 1) {
                    Toast.makeText(context, strings.getString("com_ralbetec_cannot_remove_remain_account"), Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                loadingDialog.show();
                                // No account dialog is open on this path, so null is passed as the
                                // dialog; the flag is 0, as in UpdateAccountListener.
                                api.removeAccount(result.accessToken, 0, createRemoveListener(result, null), createErrorListener());
                                break;

                            // The negative button only closes the confirmation; any other button
                            // value does nothing.
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                AlertDialogManager.showButtonsDialog(context, strings.getString("com_ralbetec_confirm_remove_account"), listener);
            }
        });

        return convertView;
    }

    /**
     * Each call returns a new listener bound to this adapter, the given account and the dialog,
     * which may be null.
     */
    n.b<JSONObject> createRemoveListener(RalbetecUserLoginResult result, Dialog dialogView) {
        return new RemoveResponseListener(this, result, dialogView);
    }

    n.a createErrorListener() {
        return new ErrorResponseListener(this);
    }

    n.b<JSONObject> createUpdateListener(Dialog dialogView, RalbetecUserLoginResult result) {
        return new UpdateAccountListener(this, result, dialogView);
    }

    n.a createUpdateErrorListener() {
        return new UpdateErrorListener(this);
    }

    private static final class ViewHolder {
        ImageView removeButton;
        TextView usernameView;
    }
}
