/*
 * Shows the e-wallet payment choices listed in the stored payment configuration and passes the
 * chosen one to a vendor-specific payment fragment. initVariables parses the config's EWALLET
 * array into listEW, and onCreateView hands that list to an EwalletMethodAdapter for the list
 * view. A tapped row, or a configuration with exactly one entry, is routed by its vendor string to
 * one of two builders. Each builder copies the shared fields (state, target, notice URL and both
 * API keys) plus that entry's amounts into a new fragment's arguments. doFragmentTransaction then
 * swaps the new fragment in and records a back-stack entry, which the back button pops.
 */
package com.ralbetec.gamesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.adapter.EwalletMethodAdapter;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.EwalletConfig;
import com.ralbetec.gamesdk.widget.RalbetecTextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EwalletPaymentFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Filled only in initVariables and passed to the adapter in onCreateView, so a failed or
	 * partial parse shows as an empty or shorter list.
	 */
	private List<EwalletConfig> listEW = new ArrayList<EwalletConfig>();
	private ImageButton btnBack;
	private String lang;
	private String state;
	private String target;
	private String noticeUrl;
	private String apiKey;
	private String sandboxApiKey;
	private String gaId;
	private RalbetecDatabaseHelper db;
	private RalbetecPreferenceHelper preferences;

	@Override
	protected void initVariables() {
		preferences = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = preferences.getLang();
		// Used in onCreateView to look up the localized label texts for lang.
		db = new RalbetecDatabaseHelper(mContext, lang);
		Util.setLanguage(mContext, lang);
		gaId = preferences.getGaId();

		Bundle bundle = getArguments();
		state = bundle.getString("state");
		// Tags the payment with the stored user, e.g. user name abc and id 7 give
		// username:abc|userid:7.
		target = new StringBuilder().append("username:").append(preferences.getUserName()).append("|")
				.append("userid:").append(preferences.getUserId()).toString();
		noticeUrl = bundle.getString("noticeUrl");
		// The API keys arrive under preference-style key names, and the builders forward them
		// under the same names.
		apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");

		String paymentConfig = preferences.getPaymentConfig();
		// If the config is missing or lacks a field, a JSONException ends parsing. Entries added
		// before the failure stay in listEW and the rest are dropped.
		try {
			JSONObject paymentConfigObj = new JSONObject(paymentConfig);
			JSONArray ewalletArr = paymentConfigObj.getJSONArray("EWALLET");
			int length = ewalletArr.length();
			for (int i = 0; i < length; i++) {
				JSONObject ewalletObj = ewalletArr.getJSONObject(i);

				EwalletConfig ewalletConfig = new EwalletConfig();
				ewalletConfig.setKey(ewalletObj.getString("key"));
				ewalletConfig.setLogo(ewalletObj.getString("logo"));
				ewalletConfig.setName(ewalletObj.getString("name"));
				ewalletConfig.setType(ewalletObj.getString("type"));
				ewalletConfig.setVendor(ewalletObj.getString("vendor"));

				JSONArray amountArr = ewalletObj.getJSONArray("amounts");
				int amountLength = amountArr.length();
				// Amounts stay as strings in config order and are forwarded unchanged in the
				// bundle.
				ArrayList<String> amounts = new ArrayList<String>();
				for (int j = 0; j < amountLength; j++) {
					amounts.add(amountArr.getString(j));
				}

				ewalletConfig.setAmounts(amounts);

				listEW.add(ewalletConfig);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A single configured e-wallet skips the selection list
		if (listEW.size() == 1) {
			EwalletConfig ew = listEW.get(0);
			String vendor = ew.getVendor();
			// Vendor matching ignores case. Any other vendor, or a null-free list of zero or
			// several entries, leaves this screen showing its list.
			if (vendor.equalsIgnoreCase("nganluong")) {
				makeNganLuongPayment(ew.getAmounts());
			} else if (vendor.equalsIgnoreCase("baokim")) {
				makeBaoKimPayment(ew.getAmounts());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_ewallet, null);

		// Each label's text comes from Util.getTextString with the current language and database,
		// not directly from the layout.
		RalbetecTextView textPayVia = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_pay_via);
		textPayVia.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_pay_via, db));

		RalbetecTextView textPayViaEwallet = (RalbetecTextView) mParent
				.findViewById(R.id.com_ralbetec_text_pay_via_ewallet);
		textPayViaEwallet.setText(Util.getTextString(mContext, lang,
				R.string.com_ralbetec_pay_via_ewallet, db));

		ListView listView = (ListView) mParent
				.findViewById(R.id.com_ralbetec_list_sms_type);

		EwalletMethodAdapter adapter = new EwalletMethodAdapter(
				mContext, R.layout.com_ralbetec_sms_type_item, listEW);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		btnBack = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_back);
		btnBack.setOnClickListener(this);

		return mParent;
	}

	@Override
	protected void initActions() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// The adapter's item at pos is the same EwalletConfig type built in initVariables. An
		// unrecognized vendor makes the tap do nothing.
		EwalletConfig ew = (EwalletConfig) parent.getItemAtPosition(pos);
		String vendor = ew.getVendor();

		if (vendor.equalsIgnoreCase("nganluong")) {
			makeNganLuongPayment(ew.getAmounts());
		} else if (vendor.equalsIgnoreCase("baokim")) {
			makeBaoKimPayment(ew.getAmounts());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it pops this screen off the back stack.
		if (v.getId() == R.id.com_ralbetec_btn_back) {
			finish();
		}
	}

	/**
	 * Builds the argument bundle from the fields set in initVariables plus this entry's amounts.
	 * makeBaoKimPayment fills the same keys and differs only in the fragment it creates.
	 */
	private void makeNganLuongPayment(ArrayList<String> amounts) {
		Fragment fragment = new NganLuongPaymentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("lang", lang);
		bundle.putString("state", state);
		bundle.putString("target", target);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putStringArrayList("amounts", amounts);
		fragment.setArguments(bundle);
		doFragmentTransaction(fragment);
	}

	private void makeBaoKimPayment(ArrayList<String> amounts) {
		Fragment fragment = new BaoKimPaymentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("lang", lang);
		bundle.putString("state", state);
		bundle.putString("target", target);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putStringArrayList("amounts", amounts);
		fragment.setArguments(bundle);
		doFragmentTransaction(fragment);
	}

	private void finish() {
		// popBackStack is asynchronous and undoes the most recent transaction added to the back
		// stack.
		getFragmentManager().popBackStack();
	}

	private void doFragmentTransaction(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// replace puts the payment fragment into fragment_container in place of this one.
		// addToBackStack(null) lets a later pop bring this screen back. commit is scheduled, not
		// run immediately.
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

}
