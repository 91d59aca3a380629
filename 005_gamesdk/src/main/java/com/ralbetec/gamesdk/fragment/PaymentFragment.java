/*
 * Shows the game's payment-method chooser and opens the chosen method's screen. initVariables
 * reads the arguments and preferences, shows a blocking progress dialog and requests the remote
 * configuration. On success the response is cached to a file. If exactly one allowed method is
 * configured, its screen opens at once; otherwise the list is filled. On failure the cached file
 * is used instead. Tapping a list row, or the single-method shortcut, replaces the fragment
 * container with a method-specific fragment, and choosing another language in the footer spinner
 * stores it and restarts the activity.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserInfoActivity;
import com.ralbetec.gamesdk.adapter.PaymentMethodAdapter;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.GPItem;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.GameCurrency;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.PaymentMethod;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig.PaymentOption;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.PaymentMethodItemView;
import com.ralbetec.gamesdk.model.SupportedLanguage;
import com.ralbetec.gamesdk.widget.RalbetecTextView;
import com.ralbetec.gamesdk.widget.LanguageSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Used both as the log tag and as the screen name sent to analytics.
	 */
	private final String TAG = getClass().getSimpleName();
	private String apiKey;
	private String sandboxApiKey;

	/**
	 * Taken from the fragment arguments and forwarded unchanged to every payment fragment opened
	 * from here, together with noticeUrl.
	 */
	private String state;
	private String noticeUrl;
	private String lang;
	/**
	 * A JSON array of method codes kept in preferences. The config listeners test it with a
	 * quoted-substring check, and showPayments parses it as an array.
	 */
	private String allowedPaymentMethod;
	private String configUrl;

	private String gaId;

	/**
	 * Filled from the configuration and passed to each payment fragment under the "icon" key.
	 */
	private GameCurrency gameCurrency;
	/**
	 * Method list from the configuration. Stays null when neither a response nor a cached file was
	 * available.
	 */
	private List<PaymentMethod> supportPayments;
	
	/**
	 * Backing list of the adapter. showPayments appends to it and then notifies the adapter.
	 */
	private List<PaymentMethodItemView> listMethod = new ArrayList<PaymentMethodItemView>();
	private PaymentMethodAdapter adapter;
	
	private RalbetecTextView userName;
	private RalbetecTextView textVersion;
	private RalbetecTextView appName;
	private TextView textChoosePayment;
	private ImageView appIcon;
	private ListView listView;

	private ProgressDialog dialog;
	RalbetecDatabaseHelper db;
	private RalbetecPreferenceHelper preferenceHelper;
	private RalbetecNetworkHelper nwHelper;
	private RalbetecLogger logger;
	private RalbetecGameSDKConfig configuration;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Relies on preferenceHelper, lang and db already being set by initVariables; without them
		// the header and label lookups below would fail.
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_payment, null);
		appIcon = (ImageView) mParent.findViewById(R.id.com_ralbetec_img_app_icon);
		appName = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_app_name);
		userName = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_user_name);
		listView = (ListView) mParent.findViewById(R.id.com_ralbetec_list_payment_method);
		appIcon.setImageDrawable(Util.getAppIcon(mContext));
		appName.setText(Util.getAppName(mContext));
		textChoosePayment = (TextView) mParent.findViewById(R.id.com_ralbetec_text_choose_payment);
		// Label text comes from Util.getTextString with the current language and database helper,
		// the same source the list rows and openPaymentByName use.
		textChoosePayment.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_choose_payment_method, db));
		textVersion = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_version);
		textVersion.setText("v1.2.0");
		userName.setText(preferenceHelper.getUserName());
		userName.setOnClickListener(this);
		apiKey = preferenceHelper.getApiKey();
		sandboxApiKey = preferenceHelper.getSandboxApiKey();
		logger = new RalbetecLogger(mContext);
		adapter = new PaymentMethodAdapter(mContext, R.layout.com_ralbetec_payment_method_item, listMethod);
		logoFooterView = (View) inflater.inflate(R.layout.com_ralbetec_payment_logo, null);
		Spinner spnLang = (Spinner) logoFooterView.findViewById(R.id.com_ralbetec_spn_lang);
		List<SupportedLanguage> langs = new ArrayList<SupportedLanguage>();
		// Each array entry must have the keys flag, lang, nation and trans. A missing key throws
		// JSONException, which ends parsing and keeps only the languages read before it.
		String langConfig = preferenceHelper.getLanguageConfig();
		if (!TextUtils.isEmpty(langConfig)) {
			try {
				JSONArray langArr = new JSONArray(langConfig);
				int length = langArr.length();
				for (int i = 0; i < length; i++) {
					JSONObject langObj = langArr.getJSONObject(i);
					SupportedLanguage lang = new SupportedLanguage();
					lang.setFlag(langObj.getString("flag"));
					lang.setLang(langObj.getString("lang"));
					lang.setNation(langObj.getString("nation"));
					lang.setXmlUrl(langObj.getString("trans"));
					langs.add(lang);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		langAdapter = new LanguageSpinnerAdapter(mContext, R.layout.com_ralbetec_icon_spinner_item, langs);
		spnLang.setAdapter(langAdapter);
		int langSize = langs.size();
		// Preselects the entry for the current language. If no entry matches, the spinner keeps
		// its default position.
		for (int i = 0; i < langSize; i++) {
			if (TextUtils.equals(langs.get(i).getLang(), lang)) {
				spnLang.setSelection(i);
				break;
			}
		}
		// The listener is attached after preselection, and onItemSelected compares against lang,
		// so reporting the current language does not restart the activity.
		spnLang.setOnItemSelectedListener(this);
		// The footer is added before setAdapter, which older ListView versions require for header
		// and footer views.
		listView.addFooterView(logoFooterView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return mParent;
	}

	@Override
	protected void initVariables() {
		// The arguments must supply configUrl, state and noticeUrl; a null bundle would throw
		// here.
		Bundle data = getArguments();
		configUrl = data.getString("configUrl");
		state = data.getString("state");
		noticeUrl = data.getString("noticeUrl");
		preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = preferenceHelper.getLang();
		// The database helper is created for the current language and passed to every
		// Util.getTextString call, so labels follow the stored language.
		db = new RalbetecDatabaseHelper(mContext, lang);
		Util.setLanguage(mContext, lang);
		gaId = preferenceHelper.getGaId();
		allowedPaymentMethod = preferenceHelper.getAllowedPaymentMethod();
		Log.d(TAG, "Allow: " + allowedPaymentMethod);
		apiKey = preferenceHelper.getApiKey();
		sandboxApiKey = preferenceHelper.getSandboxApiKey();
		// The network helper is initialised with both the live and sandbox keys before any request
		// is made.
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
		// Analytics calls here and in onClick are skipped when no analytics id is stored.
		if (!TextUtils.isEmpty(gaId)) nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loading, db));
		// The dialog cannot be cancelled, so it stays up until one of the two config listeners
		// dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		nwHelper.getRemoteConfiguration(configUrl, getConfigSuccess(), getConfigError());
	}

	@Override
	protected void initActions() {
	}
	
	private Response.Listener<JSONObject> getConfigSuccess() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				// Saves the raw response as config.sdk; the error listener reads this file when
				// the request fails.
				Util.writeToFile(response.toString(), mContext.getPackageName(), "config.sdk");
				dialog.dismiss();
				configuration = JsonUtil.parseConfiguration(response);
				configuration.setNoticeUrl(noticeUrl);
				gameCurrency = configuration.getGameCurrency();
				supportPayments = configuration.getPaymentMethods();
				// Shortcut taken only when the configuration lists a single method whose quoted
				// code appears in the allowed string. For example, with allowed
				// ["PAYMENT_CARD","PAYMENT_SMS"] and only PAYMENT_CARD configured, the card screen
				// opens directly and no list is shown. Quoting keeps a code from matching inside a
				// longer one.
				if (supportPayments.size() == 1 && allowedPaymentMethod.contains("\"" + supportPayments.get(0).name + "\"")) {
					PaymentMethod method = supportPayments.get(0);
					String methodName = method.name;
					openPayment(methodName);
				} else {
					showPayments();
				}
			}
		};
	}
	
	private Response.ErrorListener getConfigError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Dismissed before anything else, so the dialog closes even if the fallback below
				// throws.
				dialog.dismiss();
				try {
					// Fall back to the configuration cached by the last successful request
					String configStr = Util.getStringFromFile(mContext.getPackageName(), "config.sdk");
					// The cached configuration goes through the same shortcut-or-list decision as
					// a fresh response.
					if (!TextUtils.isEmpty(configStr) && configStr != null) {
						JSONObject json = new JSONObject(configStr);
						configuration = JsonUtil.parseConfiguration(json);
						configuration.setNoticeUrl(noticeUrl);
						gameCurrency = configuration.getGameCurrency();
						supportPayments = configuration.getPaymentMethods();
						if (supportPayments.size() == 1 && allowedPaymentMethod.contains("\"" + supportPayments.get(0).name + "\"")) {
							PaymentMethod method = supportPayments.get(0);
							String methodName = method.name;
							openPayment(methodName);
						} else {
							showPayments();
						}
					} else {
						// Without a cache, only a configuration carrying default login methods is
						// built, so onClick can still open user info. No payment list is shown,
						// and supportPayments remains null.
						configuration = new RalbetecGameSDKConfig();
						ArrayList<String> loginMethods = new ArrayList<String>();
						loginMethods.add("LOGIN_RALBETEC");
						loginMethods.add("LOGIN_FAST");
						loginMethods.add("LOGIN_SOCIAL");
						configuration.setLoginMethods(loginMethods);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				error.printStackTrace();
			}
		};
	}

	private void showPayments() {
		// An empty allowed list shows the maintenance message and closes the hosting activity.
		if (TextUtils.isEmpty(allowedPaymentMethod)) {
			Toast.makeText(mContext, R.string.com_ralbetec_system_maintain, Toast.LENGTH_SHORT).show();
			getActivity().finish();
		} else {
			PaymentMethodItemView item;
			try {
				ArrayList<String> configuredPaymentMethods = new ArrayList<String>();
				ArrayList<String> allowedPaymentMethods = new ArrayList<String>();
				// A method gets a row only when it is both configured and allowed. Rows always
				// appear in the fixed order SMS, card, bank, Google Play, e-wallet, whatever order
				// the configuration uses.
				for (PaymentMethod payment : supportPayments) {
					configuredPaymentMethods.add(payment.name);
				}
				
				JSONArray array = new JSONArray(allowedPaymentMethod);
				for (int i = 0; i < array.length(); i++) {
					String method = array.getString(i);
					allowedPaymentMethods.add(method);
				}
				
				if (configuredPaymentMethods.contains("PAYMENT_SMS") && allowedPaymentMethods.contains("PAYMENT_SMS")) {
					item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_sms, 
							Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_sms, db));
					listMethod.add(item);					
				}
				
				if (configuredPaymentMethods.contains("PAYMENT_CARD") && allowedPaymentMethods.contains("PAYMENT_CARD")) {
					item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_card, 
							Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_card, db));
					listMethod.add(item);					
				}
				
				if (configuredPaymentMethods.contains("PAYMENT_INTERNET_BANKING") && allowedPaymentMethods.contains("PAYMENT_INTERNET_BANKING")) {
					item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_bank, 
							Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_bank, db));
					listMethod.add(item);					
				}
				
				if (configuredPaymentMethods.contains("PAYMENT_GOOGLE_PLAY") && allowedPaymentMethods.contains("PAYMENT_GOOGLE_PLAY")) {
					item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_google_play, 
							Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_gp, db));
					listMethod.add(item);					
				}
				
				// The e-wallet row depends only on the allowed list, not on the configuration, and
				// reuses the Google Play icon.
				if (allowedPaymentMethods.contains("PAYMENT_EWALLET")) {
					item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_google_play, 
							Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_ewallet, db));
					listMethod.add(item);					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs on every path, including after a parse error, so the list reflects whatever rows
		// were added.
		adapter.notifyDataSetChanged();
	}

	/*************************************************************************************************/
	/*********************** Override methods of View.OnClickListener ********************************/
	/*************************************************************************************************/

	@Override
	public void onClick(View view) {
		// Only the user-name view is handled. It needs configuration to be set, since its login
		// methods go into the intent.
		if (view.getId() == R.id.com_ralbetec_user_name) {
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaEvent(gaId, "show user info");
			}
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			intent.putStringArrayListExtra("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
			mContext.startActivity(intent);
		}
	}

	/*******************************************************************************/
	/*********************** Override methods of OnItemClickListener***************/
	/*******************************************************************************/

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		// The footer row has no data item, so a tap on it gives null and is ignored.
		PaymentMethodItemView item = (PaymentMethodItemView) adapterView.getItemAtPosition(pos);
		if (item == null) return;
		String name = item.getName();
		openPaymentByName(name);
	}
	
	/**
	 * Rows hold only an icon and a label, so the method is recovered by comparing the label,
	 * case-insensitively, with the same localized strings used to build the rows. A label matching
	 * none of them does nothing.
	 */
	private void openPaymentByName(String name) {
		if (name.equalsIgnoreCase(Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_sms, db))) {
			openSMSPayment();
		} else if (name.equalsIgnoreCase(Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_card, db))) {
			openCardPayment();
		} else if (name.equalsIgnoreCase(Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_bank, db))) {
			openBankPayment();
		} else if (name.equalsIgnoreCase(Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_gp, db))) {
			openGooglePlayPayment();
		} else if (name.equalsIgnoreCase(Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_ewallet, db))) {
			openEwalletPayment();
		}
	}
	
	/**
	 * Maps configuration codes to screens. Any other code is ignored.
	 */
	private void openPayment(String methodName) {
		if (TextUtils.equals(methodName, "PAYMENT_SMS")) {
			openSMSPayment();
		} else if (TextUtils.equals(methodName, "PAYMENT_CARD")) {
			openCardPayment();
		} else if (TextUtils.equals(methodName, "PAYMENT_INTERNET_BANKING")) {
			openBankPayment();
		} else if (TextUtils.equals(methodName, "PAYMENT_GOOGLE_PLAY")) {
			openGooglePlayPayment();
		} else if (TextUtils.equals(methodName, "PAYMENT_EWALLET")) {
			openEwalletPayment();
		}
	}

	/**
	 * The SMS screen gets only the common arguments: state, noticeUrl, both API keys and the
	 * currency.
	 */
	private void openSMSPayment() {
		Fragment smsFragment = new SMSPaymentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", gameCurrency);
		smsFragment.setArguments(bundle);
		doFragmentTransaction(smsFragment);
	}

	private void openCardPayment() {
		Fragment cardFragment = new CardPaymentFragment();
		ArrayList<PaymentOption> listCard;
		PaymentMethod cardMethod = null;
		// Takes the last method named PAYMENT_CARD. Such a method must exist in supportPayments,
		// since its paymentOptions are read right after.
		for (PaymentMethod ap : supportPayments) {
			if (TextUtils.equals(ap.name, "PAYMENT_CARD")) {
				cardMethod = ap;
			}
		}
		listCard = cardMethod.paymentOptions;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.card", listCard);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", gameCurrency);
		cardFragment.setArguments(bundle);
		doFragmentTransaction(cardFragment);
	}
	
	private void openBankPayment() {
		Fragment bankFragment = new BankPaymentFragment();
		ArrayList<PaymentOption> listBank;
		PaymentMethod bankMethod = null;
		// Like the card case but for PAYMENT_INTERNET_BANKING. The bank entry must be present, and
		// its options go under the bank key.
		for (PaymentMethod ap : supportPayments) {
			if (TextUtils.equals(ap.name, "PAYMENT_INTERNET_BANKING")) {
				bankMethod = ap;
			}
		}
		listBank = bankMethod.paymentOptions;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.bank", listBank);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", gameCurrency);
		bankFragment.setArguments(bundle);
		doFragmentTransaction(bankFragment);
	}
	
	private void openGooglePlayPayment() {
		ArrayList<GPItem> listGp;
		PaymentMethod gpMethod = null;
		// The Google Play method must be present. Its gpItems, not paymentOptions, are passed on.
		for (PaymentMethod ap : supportPayments) {
			if (TextUtils.equals(ap.name, "PAYMENT_GOOGLE_PLAY")) {
				gpMethod = ap;
			}
		}
		listGp = gpMethod.gpItems;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.gp", listGp);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", gameCurrency);
		Fragment gpFragment = new GooglePaymentFragment();
		gpFragment.setArguments(bundle);
		doFragmentTransaction(gpFragment);
	}
	
	/**
	 * The e-wallet screen receives no option list, only the common arguments, so it does not
	 * consult supportPayments.
	 */
	private void openEwalletPayment() {
		Bundle bundle = new Bundle();
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", gameCurrency);
		Fragment ewFragment = new EwalletPaymentFragment();
		ewFragment.setArguments(bundle);
		doFragmentTransaction(ewFragment);
	}

	/**
	 * Replaces the contents of fragment_container with a fade and adds the change to the back
	 * stack, so Back returns to this chooser.
	 */
	private void doFragmentTransaction(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	/*******************************************************************************/
	/*********************** Override methods of OnItemSelectedListener*************/
	/*******************************************************************************/
	
	private LanguageSpinnerAdapter langAdapter;
	
	private View logoFooterView;
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		SupportedLanguage selectedLang = (SupportedLanguage) adapterView.getItemAtPosition(position);
		// Comparison ignores case, so choosing the current language again has no effect.
		if (!lang.equalsIgnoreCase(selectedLang.getLang())) {			
			changeLanguage(selectedLang.getLang());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) { }
	
	/**
	 * Stores the new language, then relaunches the activity with its own intent and finishes this
	 * one, so the screen is rebuilt with the stored language.
	 */
	private void changeLanguage(String lang) {
		preferenceHelper.setLang(lang);
		Intent intent = getActivity().getIntent();
		startActivity(intent);
		getActivity().finish();
	}

}
