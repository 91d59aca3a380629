/*
 * Lists the SMS payment methods whose vendor list contains the device's carrier, and hands a MOMT
 * choice on to SMSMOMTFragment. initVariables parses the stored payment configuration into
 * listSMS, and onCreateView binds that list to a ListView. initActions reads the launch arguments
 * and the saved SDK configuration, and opens the MOMT screen at once when exactly one method
 * matched and it is MOMT. The state, notice URL, both API keys and the currency are passed
 * unchanged into the next fragment's bundle. initActions uses preferenceHelper, which
 * initVariables sets, so initVariables must run first.
 */
package com.ralbetec.gamesdk.fragment;

import android.os.Bundle;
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
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSPaymentFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private static final String TAG = SMSPaymentFragment.class.getSimpleName();
	
	private String vendor;
	private List<SMSConfig> listSMS = new ArrayList<SMSConfig>();
	private ImageButton btnBack;
	private RalbetecPreferenceHelper preferenceHelper;
	private String lang;
	private RalbetecDatabaseHelper db;
	private String apiKey;
	private String sandboxApiKey;
	private String noticeUrl;
	private RalbetecGameSDKConfig config;
	private String state;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	
	@Override
	protected void initVariables() {
		preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = preferenceHelper.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		String paymentConfig = preferenceHelper.getPaymentConfig();
		// List.contains below compares with equals, so only vendor entries written in upper case
		// can match this value.
		vendor = Util.getCarrier(mContext).toUpperCase();
		Log.d(TAG, paymentConfig);
		
		// A JSON error, such as a missing "SMS", "vendor", "logo", "type" or "name" key, stops the
		// loop at that entry: methods already added stay in listSMS and later entries are dropped.
		try {
			JSONObject paymentConfigObj = new JSONObject(paymentConfig);
			JSONArray smsArray = paymentConfigObj.getJSONArray("SMS");
			int length = smsArray.length();
			
			for (int i = 0; i < length; i++) {
				JSONObject smsObj = smsArray.getJSONObject(i);
				JSONArray vendorArr = smsObj.getJSONArray("vendor");
				
				// only keep SMS methods supported by the current carrier
				List<String> returnedVendor = new ArrayList<String>();
				for (int j = 0; j < vendorArr.length(); j++) {
					returnedVendor.add(vendorArr.getString(j));
				}
				
				// For example, with vendor "ABC" and an entry listing ["ABC","XYZ"], the entry is
				// kept; an entry listing only ["XYZ"] is skipped.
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
		SMSMethodAdapter adapter = new SMSMethodAdapter(mContext,
				R.layout.com_ralbetec_sms_type_item, listSMS);
		// An empty listSMS, from no carrier match or a parse failure, leaves the list with no
		// rows.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		btnBack = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_back);
		btnBack.setOnClickListener(this);
		
		return mParent;
	}

	@Override
	protected void initActions() {
		noticeUrl = preferenceHelper.getNoticeUrl();
		// The preference value takes priority, and the argument is used only when the preference
		// is null or empty.
		if (TextUtils.isEmpty(noticeUrl)) {
			noticeUrl = this.getArguments().getString("noticeUrl");
		}
		state = this.getArguments().getString("state");
		apiKey = this.getArguments().getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = this.getArguments().getString("com.ralbetec.gamesdk.pref.sb_apikey");
		// The "icon" key carries the GameCurrency, which is forwarded as is in makeMOMTPayment.
		gameCurrency = this.getArguments().getParcelable("icon");
		// If the file cannot be read or parsed, config keeps its earlier value and the notice URL
		// is not applied to it.
		try {
			String savedConfig = Util.getStringFromFile(mContext.getPackageName(), "config.sdk");
			JSONObject jsonObject = new JSONObject(savedConfig);
			config = JsonUtil.parseConfiguration(jsonObject);
			config.setNoticeUrl(noticeUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the single match is MOMT, the list screen is skipped: the MOMT screen replaces it
		// with no back-stack entry, so Back does not return to a one-item list.
		if (listSMS.size() == 1) {
			SMSConfig sms = listSMS.get(0);
			String type = sms.getType();
			if (type.equalsIgnoreCase("MOMT")) {
				// This runs after config is read above; if config failed to load, it is null here.
				makeMOMTPayment(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Only MOMT rows react to a tap, and the screen is pushed onto the back stack so Back
		// returns here.
		SMSConfig sms = (SMSConfig) parent.getItemAtPosition(position);
		String type = sms.getType();
		if (type.equalsIgnoreCase("MOMT")) {
			makeMOMTPayment(true);
		}
	}

	/**
	 * Builds SMSMOMTFragment's arguments from the PAYMENT_SMS method in config plus the values
	 * read in initActions, then swaps it into the container.
	 */
	private void makeMOMTPayment(boolean addToBackStack) {
		Fragment smsFragment = new SMSMOMTFragment();
		
		RalbetecGameSDKConfig.PaymentMethod smsMethod = null;
		List<RalbetecGameSDKConfig.PaymentMethod> supportPayments = config.getPaymentMethods();
		// The loop does not break, so if several methods are named PAYMENT_SMS, the last one wins.
		for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
			if (TextUtils.equals(ap.name, "PAYMENT_SMS")) {
				smsMethod = ap;
			}
		}
		
		// This local list of payment options hides the listSMS field of SMSConfig entries inside
		// this method.
		ArrayList<RalbetecGameSDKConfig.PaymentOption> listSMS = smsMethod.paymentOptions;
		
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.sms", listSMS);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", gameCurrency);
		
		smsFragment.setArguments(bundle);
		doFragmentTransaction(smsFragment, addToBackStack);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.com_ralbetec_btn_back) {
			finish();
		}
	}

	/**
	 * Pops the top back-stack entry and returns to whatever screen pushed this fragment.
	 */
	private void finish() {
		getFragmentManager().popBackStack();
	}
	
	private void doFragmentTransaction(Fragment fragment, boolean addToBackStack) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// replace removes the current fragment in fragment_container, and addToBackStack decides
		// whether the transaction can be undone with Back.
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		if (addToBackStack)
			fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
}
