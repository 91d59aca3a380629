/*
 * Binds a list of saved sessions to rows that each show a username and a delete button. Pressing
 * delete shows the adapter's progress dialog and asks the network helper to remove that session by
 * its access token. The success listener drops the row only when the server reports a true status.
 * Both listeners dismiss the dialog.
 */
package com.ralbetec.gamesdk.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAdapter extends ArrayAdapter<RalbetecSession> {
	
	private static class ViewHolder {
		RalbetecTextView name;
		Button btnDelete;
	}
	
	private Context context;
	private LayoutInflater inflater;
	private RalbetecNetworkHelper nwHelper;
	private ProgressDialog dialog;

	public AccountAdapter(Context context, int textViewResourceId, List<RalbetecSession> objects, RalbetecNetworkHelper helper) {
		super(context, textViewResourceId, objects);
		this.nwHelper = helper;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One dialog is built up front and shared by every row, so overlapping deletes show and
		// dismiss the same instance.
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when none is handed in for reuse, and its child views are
		// cached in the tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.com_ralbetec_list_account_item, null);
			holder = new ViewHolder();
			// get view
			holder.name = (RalbetecTextView) convertView.findViewById(R.id.com_ralbetec_text_account);
			holder.btnDelete = (Button) convertView.findViewById(R.id.com_ralbetec_btn_delete_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final RalbetecSession user = getItem(position);
		
		holder.name.setText(user.getUsername());
		// The listener is replaced on every bind because a recycled row's button would otherwise
		// still delete the session that row showed before.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show();
				nwHelper.removeAccount(user.getAccessToken(), removeSuccess(user), removeError());
			}
		});
		
		return convertView;
	}
	
	private Response.Listener<JSONObject> removeSuccess(final RalbetecSession user) {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				// The dialog is dismissed before parsing, so a malformed reply cannot leave it on
				// screen.
				dialog.dismiss();
				try {
					// A reply without a boolean status throws JSONException, which is only
					// printed, and the row stays in the list.
					boolean status = response.getBoolean("status");
					if (status) {
						Toast.makeText(context, R.string.com_ralbetec_remove_success, Toast.LENGTH_SHORT).show();
						remove(user);
						notifyDataSetChanged();
					} else {
						Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	private Response.ErrorListener removeError() {
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
			}
		};
	}

}
