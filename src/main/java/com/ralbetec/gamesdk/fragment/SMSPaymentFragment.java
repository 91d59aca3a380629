/*
 * Lists the SMS payment methods from the saved payment config whose vendor list contains the
 * device's carrier, and opens the MOMT amount screen for one of them. initVariables filters the
 * methods, onCreateView shows them, and initActions reads the arguments and the SDK config file
 * before acting. A single MOMT method is opened at once without a back-stack entry; otherwise a
 * tap opens it with one. makeMOMTPayment builds the bundle of keys that SMSMOMTFragment reads.
 */
package com.ralbetec.gamesdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.adapter.SMSMethodAdapter;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.SMSConfig;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSPaymentFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	
	private List<SMSConfig> listSMS = new ArrayList<SMSConfig>();
	private ImageButton btnBack;
	private RalbetecPreferenceHelper preferenceHelper;
	private String lang, vendor, noticeUrl, state, apiKey, sandboxApiKey;
	private RalbetecGameSDKConfig config;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	private static final String TAG = SMSPaymentFragment.class.getSimpleName();
	private RalbetecDatabaseHelper db;
	
	@Override
	protected void initVariables() {
		preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = preferenceHelper.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		
		String savedConfig = preferenceHelper.getPaymentConfig();
		// The carrier is upper-cased, so it matches only vendor strings stored in upper case, e.g.
		// carrier "abc" matches "ABC" but not "Abc".
		vendor = Util.getCarrier(mContext).toUpperCase();
		Log.d(TAG, savedConfig);
		try {
			JSONObject jsonObject = new JSONObject(savedConfig);
			JSONArray array = jsonObject.getJSONArray("SMS");
			int length = array.length();
			List<String> returnedVendor = new ArrayList<String>();
			for (int i=0; i<length; i++) {
				// vendors are checked per SMS method
				returnedVendor.clear();
				JSONObject smsObj = array.getJSONObject(i);
				// A method missing vendor, logo, type or name throws; the catch then ends the
				// whole loop, so later methods are not listed.
				JSONArray vendorArr = smsObj.getJSONArray("vendor");
				for (int j=0; j<vendorArr.length(); j++) {
					returnedVendor.add(vendorArr.getString(j));
				}
				if (returnedVendor.contains(vendor)) {
					SMSConfig smsConfig = new SMSConfig();
					smsConfig.setLogo(smsObj.getString("logo"));
					smsConfig.setType(smsObj.getString("type"));
					smsConfig.setName(smsObj.getString("name"));
					listSMS.add(smsConfig);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_select_sms, null);
		RalbetecTextView textPayViaSMS = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_pay_via_sms);
		textPayViaSMS.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via_sms, db));
		ListView listView = (ListView) mParent.findViewById(R.id.com_ralbetec_list_sms_type);
		SMSMethodAdapter adapter = new SMSMethodAdapter(mContext, R.layout.com_ralbetec_sms_type_item, listSMS);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		btnBack = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_back);
		btnBack.setOnClickListener(this);
		
		return mParent;
	}

	@Override
	protected void initActions() {
		noticeUrl = preferenceHelper.getNoticeUrl();
		if(TextUtils.isEmpty(noticeUrl)) {		
			noticeUrl = getArguments().getString("noticeUrl");
		}
		
		state = getArguments().getString("state");
		
		apiKey = getArguments().getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = getArguments().getString("com.ralbetec.gamesdk.pref.sb_apikey");
		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) getArguments().getParcelable("icon");
		
		try {
			// If reading config.sdk or parsing it throws, the exception is only printed and config
			// may stay null.
			String savedConfig = Util.getStringFromFile(mContext.getPackageName(), "config.sdk");
			JSONObject jsonObject = new JSONObject(savedConfig);
			
			config = JsonUtil.parseConfiguration(jsonObject);
			config.setNoticeUrl(noticeUrl);
			
		} catch(Exception e) { 
			e.printStackTrace();
		}
		// skip select payment if only one payment method
		if (listSMS.size() == 1) {
			SMSConfig sms = listSMS.get(0);
			String type = sms.getType();
			// The type check ignores case, so "momt" also qualifies; a single method of any other
			// type leaves the list on screen.
			if (type.equalsIgnoreCase("MOMT")) {
				// runs after the config above is read
				makeMOMTPayment(false);
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SMSConfig sms = (SMSConfig) parent.getItemAtPosition(position);
		String type = sms.getType();
		if (type.equalsIgnoreCase("MOMT")) {
			// A tap adds a back-stack entry so Back returns here, while the automatic path in
			// initActions does not.
			makeMOMTPayment(true);
		}
	}
	
	private void makeMOMTPayment(boolean addToBackStack) {
		Fragment smsFragment = new SMSMOMTFragment();
		// If several methods are named PAYMENT_SMS, the last one wins.
		List<RalbetecGameSDKConfig.PaymentMethod> supportPayments = config.getPaymentMethods();
		RalbetecGameSDKConfig.PaymentMethod smsMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
			if (TextUtils.equals(ap.name, "PAYMENT_SMS")) {
				smsMethod = ap;
			}
		}
		// This local listSMS shadows the field: it holds that method's payment options, not the
		// carrier-filtered methods.
		ArrayList<RalbetecGameSDKConfig.PaymentOption> listSMS = smsMethod.paymentOptions;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.sms", listSMS);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		// These keys must match what SMSMOMTFragment.initVariables reads.
		bundle.putParcelable("icon", gameCurrency);
		smsFragment.setArguments(bundle);
		doFragmentTransaction(smsFragment, addToBackStack);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.com_ralbetec_btn_back) {
			finish();
		}
	}

	private void finish() {
		getFragmentManager().popBackStack();
	}
	
	/**
	 * replace swaps the contents of R.id.fragment_container under a fade; without addToBackStack,
	 * a later pop does not bring this screen back.
	 */
	private void doFragmentTransaction(Fragment fragment, boolean addToBackStack) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		if(addToBackStack)
			fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

}
