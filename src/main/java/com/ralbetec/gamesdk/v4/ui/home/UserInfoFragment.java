/*
 * Builds the whole screen in code, with fixed view ids so that onViewCreated can find the buttons
 * it wires up. When the view is created it fires two requests, one for the player's info and one
 * for this device's accounts. Each callback checks isAdded, because an answer may arrive after the
 * fragment has left its activity. The accounts list and the transaction list share one weighted
 * slot and are switched by visibility. The history is fetched lazily in pages that append to one
 * shared list.
 */
package com.ralbetec.gamesdk.v4.ui.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.adapter.AccountAdapter;
import com.ralbetec.gamesdk.v4.adapter.TransactionAdapter;
import com.ralbetec.gamesdk.v4.callback.LogoutClickListener;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecPaymentResult;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.ui.UpdateUserInfoDialog;
import com.ralbetec.gamesdk.v4.widget.RalbetecLoadmoreListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The account screen: the player's info from the server, the update of that info, the accounts kept
 * on this device (to log in with another or remove one), the transaction history, and logout.
 */
public class UserInfoFragment extends Fragment {
	public static final String TAG = "userinfo_fragment_tag";

	/**
	 * Hand-picked ids are needed because no layout file assigns any; they must differ from each
	 * other within this view.
	 */
	public static final int ID_INFO = 501;
	public static final int ID_UPDATE = 502;
	public static final int ID_HISTORY = 503;
	public static final int ID_LOGOUT = 504;
	public static final int ID_ACCOUNTS = 505;
	public static final int ID_TRANSACTIONS = 506;
	/** An argument: open at the transaction history. */
	public static final String ARG_HISTORY = "com.ralbetec.gamesdk.history";

	/** Transactions fetched a page at a time. */
	static final int PAGE = 20;

	private StringResources strings;
	private GameApiClient apiClient;
	private RalbetecUserLoginResult session;
	private TextView info;
	private ListView accounts;
	private RalbetecLoadmoreListView transactions;
	private TransactionAdapter transactionAdapter;
	/**
	 * Backs the transaction adapter; its size is the offset of the next page to load.
	 */
	private final List<RalbetecPaymentResult> transactionList = new ArrayList<RalbetecPaymentResult>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		strings = RalbetecGameSDK.getInstance().getStringHelper();
		apiClient = GameApiClient.getInstance();
		// A selected account must exist here, because its username and access token are read
		// without a null check.
		session = RalbetecGameSDK.getInstance().getSelectedAccount();
		int padding = SdkUtils.dpToPx(getActivity(), 10);

		LinearLayout screen = new LinearLayout(getActivity());
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.setPadding(padding, padding, padding, padding);
		screen.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable("#f5f5f5"));
		TextView title = new TextView(getActivity());
		title.setText(strings.getString("com_ralbetec_user_info"));
		screen.addView(title);
		info = new TextView(getActivity());
		info.setId(ID_INFO);
		// Shows the locally known username until the server's answer replaces this text.
		info.setText(String.format(strings.getString("com_ralbetec_user_name"), session.username));
		screen.addView(info);
		screen.addView(button(ID_UPDATE, strings.getString("com_ralbetec_update_user_info"), "#00cd6b"));
		screen.addView(button(ID_HISTORY, strings.getString("com_ralbetec_transaction_log"), "#0095da"));
		screen.addView(button(ID_LOGOUT, strings.getString("com_ralbetec_logout"), "#d81e3d"));
		accounts = new ListView(getActivity());
		accounts.setId(ID_ACCOUNTS);
		// Height 0 with weight 1 gives this list all the space left below the buttons; the
		// transaction list gets the same, and only one of the two is visible at a time.
		screen.addView(accounts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		transactions = new RalbetecLoadmoreListView(getActivity(), null);
		transactions.setId(ID_TRANSACTIONS);
		transactions.setVisibility(View.GONE);
		screen.addView(transactions, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		return screen;
	}

	/**
	 * Makes white text on a rounded background of the given color, with the given id for
	 * findViewById.
	 */
	private Button button(int id, String text, String color) {
		Button button = new Button(getActivity());
		button.setId(id);
		button.setText(text);
		button.setTextColor(0xffffffff);
		button.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable(color));
		return button;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(ID_UPDATE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateUserInfoDialog dialog = new UpdateUserInfoDialog();
				Bundle args = new Bundle();
				// The dialog receives the current session as a parcelable under this key.
				args.putParcelable("com.ralbetec.gamesdk.session", session);
				dialog.setArguments(args);
				dialog.show(getFragmentManager(), "update_info_tag");
			}
		});
		view.findViewById(ID_HISTORY).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTransactions();
			}
		});
		view.findViewById(ID_LOGOUT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LogoutClickListener) getActivity()).onClickLogoutListener();
			}
		});
		apiClient.getUserInfo(session.accessToken, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// The text is replaced only for a true status with a "data" object; any other
				// answer shows the server's message, which is empty when absent.
				if (isAdded() && response.optBoolean("status") && data != null) {
					info.setText(String.format(strings.getString("com_ralbetec_user_name"), data.optString("username"))
							+ "\n" + String.format(strings.getString("com_ralbetec_user_id"), data.optString("user_id"))
							+ "\n" + data.optString("email") + "\n" + data.optString("phone"));
				} else if (isAdded()) {
					ToastUtils.show(getActivity(), response.optString("message"));
				}
			}
		}, errorListener());
		// The accounts of this device come from this request's answer.
		apiClient.checkDeviceId("CKDVCT", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isAdded()) {
					// Each parsed login result becomes one row of the accounts list.
					showAccounts(SdkResponseParser.parseLoginResultList(response));
				}
			}
		}, errorListener());
		if (getArguments() != null && getArguments().getBoolean(ARG_HISTORY)) {
			showTransactions();
		}
	}

	/** The accounts of this device: tapping one logs in with it, its button removes it. */
	private void showAccounts(List<RalbetecUserLoginResult> list) {
		accounts.setAdapter(new AccountAdapter(getActivity(), list, apiClient));
		accounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switches the SDK to the tapped account, starts fetching it, and closes the
				// activity without waiting for that fetch.
				RalbetecUserLoginResult account = (RalbetecUserLoginResult) parent.getItemAtPosition(position);
				RalbetecGameSDK.getInstance().setSelectedAccount(account);
				RalbetecGameSDK.getInstance().fetchAccount(apiClient, account.accessToken,
						RalbetecGameSDK.getInstance().getApiKey());
				getActivity().finish();
			}
		});
	}

	/** The transaction history in place of the accounts, loading the next page at its end. */
	final void showTransactions() {
		accounts.setVisibility(View.GONE);
		transactions.setVisibility(View.VISIBLE);
		// The adapter and the first page are made only on the first call; later calls just swap
		// the lists back, keeping the rows already loaded.
		if (transactionAdapter == null) {
			transactionAdapter = new TransactionAdapter(getActivity(), transactionList, strings);
			transactions.setAdapter(transactionAdapter);
			transactions.setLoadMoreListener(new RalbetecLoadmoreListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					// The next page starts after the rows already held: with 40 rows loaded, the
					// request starts at 40.
					loadTransactions(transactionList.size());
				}
			});
			loadTransactions(0);
		}
	}

	final void loadTransactions(int start) {
		// The session's access token and the start offset select the page.
		apiClient.getTransactionList(session.accessToken, start, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isAdded()) {
					// Rows are appended, and finishLoadMore is called on success and on error
					// alike so the list can ask for the next page again.
					transactionAdapter.addAll(SdkResponseParser.parsePaymentResults(response));
					transactions.finishLoadMore();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Reuses the generic error toast, which has its own isAdded check.
				errorListener().onErrorResponse(error);
				if (isAdded()) {
					transactions.finishLoadMore();
				}
			}
		});
	}

	/**
	 * Makes a fresh listener for each request; it toasts the generic error only while the fragment
	 * is attached.
	 */
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isAdded()) {
					ToastUtils.show(getActivity(), strings.getString("com_ralbetec_error"));
				}
			}
		};
	}

	// Logout confirmation: closes the dialog and the screen, then logs out
	static final class LogoutConfirmClickListener implements View.OnClickListener {
		final UserInfoFragment fragment;

		LogoutConfirmClickListener(final UserInfoFragment fragment, final Dialog confirmDialog) {
			this.fragment = fragment;
			dialog = confirmDialog;
		}

		@Override
		public final void onClick(final View view) {
			// Dismisses the dialog before finishing the activity; logout runs last, once the screen is
			// already closing.
			dialog.dismiss();
			// getActivity() is used without a null check, so the fragment must still be attached
			// when the button is pressed.
			fragment.getActivity().finish();
			RalbetecGameSDK.getInstance().logout(false);
		}

		private final Dialog dialog;
	}
}
