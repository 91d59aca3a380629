/*
 * Shows a list of payment methods after fetching the remote configuration, then hands the chosen
 * method to its own dialog fragment. initVariables reads the arguments and stored preferences and
 * starts the config request behind a blocking progress dialog. onCreateView then builds the header
 * labels, the list and the language spinner from the values initVariables set. When the config
 * arrives, or a cached copy after a failure, a single allowed method opens at once; otherwise
 * showPayments fills the list with methods that are both configured and allowed. Each open method
 * packs shared values into a Bundle and swaps its fragment into fragment_container, while changing
 * the spinner's language saves it and restarts the host activity.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.PaymentMethodItemView;
import com.ralbetec.gamesdk.widget.RalbetecTextView;
import com.ralbetec.gamesdk.widget.LanguageSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles three kinds of input: clicks on the user-name label, taps on list rows, and choices in
 * the footer language spinner.
 */
public class PaymentFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private final String TAG = this.getClass().getSimpleName();

	private RalbetecTextView userName;
	private RalbetecTextView textVersion;
	private RalbetecTextView appName;
	private ImageView appIcon;
	private ListView listView;
	private TextView textChoosePayment;

	private PaymentMethodAdapter adapter;
	/**
	 * Backing list shared with adapter; showPayments appends rows to it, and they appear only
	 * after the notifyDataSetChanged call at its end.
	 */
	private List<PaymentMethodItemView> listMethod = new ArrayList<PaymentMethodItemView>();
	/**
	 * Payment methods from the parsed configuration; null until a response or cached copy has been
	 * parsed, and each open method searches it by name.
	 */
	private List<RalbetecGameSDKConfig.PaymentMethod> supportPayments;

	private ProgressDialog dialog;
	private View logoFooterView;

	private String apiKey, sandboxApiKey;
	private String configUrl;
	private RalbetecGameSDKConfig configuration;
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	private String state;
	private String noticeUrl;
	private String gaId;

	private LanguageSpinnerAdapter langAdapter;

	private RalbetecLogger logger;
	private RalbetecPreferenceHelper preferenceHelper;
	private RalbetecNetworkHelper nwHelper;

	private String lang;
	private String countryCode;
	private RalbetecDatabaseHelper db;
	/**
	 * JSON array text of allowed method names; it is read as raw text for the quoted contains
	 * check in the listeners and parsed into a list in showPayments.
	 */
	private String allowedPaymentMethod;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads lang, countryCode, db and preferenceHelper, which initVariables sets, so
		// initVariables must have run before this method.
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_payment, null);

		appIcon = (ImageView) mParent
				.findViewById(R.id.com_ralbetec_img_app_icon);
		appName = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_app_name);
		userName = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_user_name);
		listView = (ListView) mParent
				.findViewById(R.id.com_ralbetec_list_payment_method);

		appIcon.setImageDrawable(Util.getAppIcon(mContext));
		appName.setText(Util.getAppName(mContext));
		textChoosePayment = (TextView) mParent.findViewById(R.id.com_ralbetec_text_choose_payment);
		textChoosePayment.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_choose_payment_method, db));
		textVersion = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_version);
		textVersion.setText("v1.2.0");

		userName.setText(preferenceHelper.getUserName());
		userName.setOnClickListener(this);

		// The config success listener logs through this logger, so that response must be handled
		// after the view has been created.
		logger = new RalbetecLogger(mContext);

		adapter = new PaymentMethodAdapter(mContext,
				R.layout.com_ralbetec_payment_method_item, listMethod);

		// The footer holds the language spinner and is added below the payment rows, so it scrolls
		// with the list.
		logoFooterView = inflater.inflate(R.layout.com_ralbetec_payment_logo,
				null);

		Spinner spnLang = (Spinner) logoFooterView.findViewById(R.id.com_ralbetec_spn_lang);
		ArrayAdapter<String> langArrayAdapter;
		// Country code "id" picks the other language array; position 1 then stands for "in"
		// instead of "vi", which onItemSelected relies on.
		if (countryCode.equalsIgnoreCase("id")) {
			langArrayAdapter = new ArrayAdapter<>(mContext,
					R.layout.com_ralbetec_simple_spinner_item,
					getResources().getStringArray(R.array.com_ralbetec_lang_id));
		} else {
			langArrayAdapter = new ArrayAdapter<>(mContext,
					R.layout.com_ralbetec_simple_spinner_item,
					getResources().getStringArray(R.array.com_ralbetec_lang));
		}
		langArrayAdapter.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
		spnLang.setAdapter(langArrayAdapter);
		// Any language other than "en" selects position 1, matching the vi/in choice that
		// onItemSelected makes for that position.
		if (lang.equalsIgnoreCase("en")) {
			spnLang.setSelection(0);
		} else {
			spnLang.setSelection(1);
		}
		// Spinner still reports its initial selection once it is laid out, even though this
		// listener is attached after setSelection; the guard in onItemSelected absorbs that call.
		spnLang.setOnItemSelectedListener(this);

		// Adding the footer before setAdapter lets ListView wrap the adapter with footer support,
		// which older platform versions require.
		listView.addFooterView(logoFooterView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		return mParent;
	}

	@Override
	protected void initVariables() {
		// Arguments are expected under these keys; state and noticeUrl are passed unchanged to
		// every payment fragment, and configUrl drives the request below.
		Bundle data = getArguments();
		configUrl = data.getString("configUrl");
		state = data.getString("state");
		noticeUrl = data.getString("noticeUrl");

		preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = preferenceHelper.getLang();
		countryCode = preferenceHelper.getCountryCode();
		// db is built for the current lang and passed to every Util.getTextString call, so labels
		// and the later name matching use the same language.
		db = new RalbetecDatabaseHelper(mContext, lang);
		Util.setLanguage(mContext, lang);

		gaId = preferenceHelper.getGaId();
		allowedPaymentMethod = preferenceHelper.getAllowedPaymentMethod();
		Log.d(TAG, "Allow: " + allowedPaymentMethod);

		apiKey = preferenceHelper.getApiKey();
		sandboxApiKey = preferenceHelper.getSandboxApiKey();
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey,
				sandboxApiKey);

		// A screen view is reported only when a gaId is stored.
		if (!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName());
		}

		dialog = new ProgressDialog(mContext);
		dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loading, db));
		// The dialog cannot be cancelled; only the success or error listener dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		// The request is asynchronous, so configuration, gameCurrency and supportPayments stay
		// null until one of the listeners runs.
		nwHelper.getRemoteConfiguration(configUrl, getConfigSuccess(),
				getConfigError());
	}

	@Override
	protected void initActions() {
	}

	/**
	 * Parses the fetched configuration and picks one of two paths: opening a single method
	 * directly or building the list.
	 */
	private Response.Listener<JSONObject> getConfigSuccess() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());

				// cached for use when the remote configuration can't be loaded
				Util.writeToFile(response.toString(), mContext.getPackageName(),
						"config.sdk");

				dialog.dismiss();

				configuration = JsonUtil.parseConfiguration(response);
				// noticeUrl from the arguments is set on the parsed configuration after parsing.
				configuration.setNoticeUrl(noticeUrl);
				gameCurrency = configuration.getGameCurrency();

				supportPayments = configuration.getPaymentMethods();
				// a single configured method is opened directly when the player may use it
				if (supportPayments.size() == 1 && allowedPaymentMethod.contains("\"" + supportPayments.get(0).name + "\"")) {
					// Quoting the name matches whole array entries, so a probe for "PAYMENT_SMS"
					// does not match allowed text ["PAYMENT_SMS2"], and the list is shown instead.
					RalbetecGameSDKConfig.PaymentMethod method = supportPayments.get(0);
					String methodName = method.name;
					// An unrecognised method code opens nothing in openPayment, and the list is
					// not filled on this path.
					openPayment(methodName);
				} else {
					showPayments();
				}
			}
		};
	}

	/**
	 * Falls back to the copy that the success listener wrote to config.sdk, then follows the same
	 * single-method or list branch.
	 */
	private Response.ErrorListener getConfigError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();

				try {
					// Same package folder and file name that the success listener writes to.
					String configStr = Util.getStringFromFile(mContext.getPackageName(), "config.sdk");
					if (!TextUtils.isEmpty(configStr) && configStr != null) {
						JSONObject json = new JSONObject(configStr);
						configuration = JsonUtil.parseConfiguration(json);
						configuration.setNoticeUrl(noticeUrl);
						gameCurrency = configuration.getGameCurrency();

						supportPayments = configuration.getPaymentMethods();
						if (supportPayments.size() == 1 && allowedPaymentMethod.contains("\"" + supportPayments.get(0).name + "\"")) {
							RalbetecGameSDKConfig.PaymentMethod method = supportPayments.get(0);
							String methodName = method.name;
							openPayment(methodName);
						} else {
							showPayments();
						}
					} else {
						// With no cached copy, only login methods are set, showPayments is not
						// called and the list stays empty, but configuration is non-null for
						// onClick.
						configuration = loginOnlyConfiguration();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Keeps a configuration already parsed before the exception, such as one whose
					// later openPayment or showPayments call threw.
					if (configuration == null) {
						configuration = loginOnlyConfiguration();
					}
				}
				error.printStackTrace();
			}
		};
	}

	/** A configuration holding only the default login methods, and no payment methods. */
	private static RalbetecGameSDKConfig loginOnlyConfiguration() {
		RalbetecGameSDKConfig config = new RalbetecGameSDKConfig();
		ArrayList<String> loginMethods = new ArrayList<>();
		loginMethods.add("LOGIN_RALBETEC");
		loginMethods.add("LOGIN_FAST");
		loginMethods.add("LOGIN_SOCIAL");
		config.setLoginMethods(loginMethods);
		return config;
	}

	/**
	 * Rows are always added in the fixed order SMS, card, bank, Google Play, e-wallet, UniPin,
	 * whatever order the configuration lists.
	 */
	private void showPayments() {
		// With an empty allowed list, no rows are added, but the adapter is still notified below.
		if (TextUtils.isEmpty(allowedPaymentMethod)) {
			Toast.makeText(mContext, R.string.com_ralbetec_system_maintain, Toast.LENGTH_SHORT).show();
		} else {
			try {
				ArrayList<String> configuredPaymentMethods = new ArrayList<>();
				ArrayList<String> allowedPaymentMethods = new ArrayList<>();
				for (RalbetecGameSDKConfig.PaymentMethod payment : supportPayments) {
					configuredPaymentMethods.add(payment.name);
				}
				// Both lists are built before any row is added, so a JSONException leaves
				// listMethod unchanged.
				JSONArray array = new JSONArray(allowedPaymentMethod);
				for (int i = 0; i < array.length(); i++) {
					String method = array.getString(i);
					allowedPaymentMethods.add(method);
				}

				if (configuredPaymentMethods
						.contains("PAYMENT_SMS") && allowedPaymentMethods.contains("PAYMENT_SMS")) {
					PaymentMethodItemView item = new PaymentMethodItemView(
							R.drawable.com_ralbetec_ic_sms, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_sms, db));
					listMethod.add(item);
				}

				if (configuredPaymentMethods
						.contains("PAYMENT_CARD")
						&& allowedPaymentMethods.contains("PAYMENT_CARD")) {
					PaymentMethodItemView item = new PaymentMethodItemView(
							R.drawable.com_ralbetec_ic_card, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_card, db));
					listMethod.add(item);
				}

				if (configuredPaymentMethods
						.contains("PAYMENT_INTERNET_BANKING") && allowedPaymentMethods.contains("PAYMENT_INTERNET_BANKING")) {
					PaymentMethodItemView item = new PaymentMethodItemView(
							R.drawable.com_ralbetec_ic_bank, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_bank, db));
					listMethod.add(item);
				}

				if (configuredPaymentMethods
						.contains("PAYMENT_GOOGLE_PLAY") && allowedPaymentMethods.contains("PAYMENT_GOOGLE_PLAY")) {
					PaymentMethodItemView item = new PaymentMethodItemView(
							R.drawable.com_ralbetec_ic_google_play, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_gp, db));
					listMethod.add(item);
				}

				// E-wallet and UniPin need only be allowed; they are not checked against the
				// configured methods.
				if (allowedPaymentMethods.contains("PAYMENT_EWALLET")) {
					PaymentMethodItemView item = new PaymentMethodItemView(
							R.drawable.com_ralbetec_ic_google_play, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_ewallet, db));
					listMethod.add(item);
				}
				
				if (allowedPaymentMethods.contains("PAYMENT_UNIPIN")) {
					PaymentMethodItemView item = new PaymentMethodItemView(
							R.drawable.com_ralbetec_ic_unipin, Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_unipin, db));
					listMethod.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs on every path, including the toast and exception paths.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The user-name label is the only view that registers this listener.
		if (v.getId() == R.id.com_ralbetec_user_name) {
			if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaEvent(gaId, "show user info");
			}

			Intent intent = new Intent(mContext, UserInfoActivity.class);
			// Login methods come from the loaded configuration, or from the login-only fallback
			// when nothing could be loaded.
			intent.putStringArrayListExtra(
					"com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The footer was added without data, so tapping the language row yields null here and
		// nothing opens.
		PaymentMethodItemView item = (PaymentMethodItemView) parent.getItemAtPosition(pos);
		if (item == null) {
			return;
		}
		// The item name is the localized display label, not the method code.
		String name = item.getName();
		openPaymentByName(name);
	}

	private void openPaymentByName(String name) {
		// Labels are rebuilt with the same lang and db that showPayments used, then compared
		// ignoring case; a label that matches none opens nothing.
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
		} else if (name.equalsIgnoreCase(Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_method_unipin, db))) {
			openUnipinPayment();
		}
	}

	/**
	 * Maps configuration codes with exact, case-sensitive comparison; any other code does nothing.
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
		} else if (TextUtils.equals(methodName, "PAYMENT_UNIPIN")) {
			openUnipinPayment();
		}
	}

	/**
	 * The loop does not stop early, so the last PAYMENT_SMS entry wins; its options are read
	 * directly, so supportPayments is expected to contain one.
	 */
	private void openSMSPayment() {
		DialogFragment smsFragment = new SMSMOMTFragment();

		RalbetecGameSDKConfig.PaymentMethod smsMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
			if (TextUtils.equals(ap.name, "PAYMENT_SMS")) {
				smsMethod = ap;
			}
		}
		ArrayList<RalbetecGameSDKConfig.PaymentOption> listSMS = smsMethod.paymentOptions;

		Bundle bundle = new Bundle();
		// Options, state, noticeUrl, both API keys and the game currency are stored under the keys
		// the payment fragments receive.
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.sms",
				listSMS);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		// The game currency travels under the key "icon".
		bundle.putParcelable("icon", gameCurrency);

		smsFragment.setArguments(bundle);
		doFragmentTransaction(smsFragment);
	}

	/**
	 * Same pattern as openSMSPayment, using the last PAYMENT_CARD entry and the card options key.
	 */
	private void openCardPayment() {
		DialogFragment cardFragment = new CardPaymentFragment();

		RalbetecGameSDKConfig.PaymentMethod cardMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
			if (TextUtils.equals(ap.name, "PAYMENT_CARD")) {
				cardMethod = ap;
			}
		}
		ArrayList<RalbetecGameSDKConfig.PaymentOption> listCard = cardMethod.paymentOptions;

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.card",
				listCard);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", gameCurrency);

		cardFragment.setArguments(bundle);
		doFragmentTransaction(cardFragment);
	}

	/**
	 * Same pattern as openSMSPayment, using the last PAYMENT_INTERNET_BANKING entry and the bank
	 * options key.
	 */
	private void openBankPayment() {
		DialogFragment bankFragment = new BankPaymentFragment();

		RalbetecGameSDKConfig.PaymentMethod bankMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
			if (TextUtils.equals(ap.name, "PAYMENT_INTERNET_BANKING")) {
				bankMethod = ap;
			}
		}
		ArrayList<RalbetecGameSDKConfig.PaymentOption> listBank = bankMethod.paymentOptions;

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.bank",
				listBank);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", gameCurrency);

		bankFragment.setArguments(bundle);
		doFragmentTransaction(bankFragment);
	}

	/**
	 * Unlike the other methods, this passes the method's gpItems rather than its paymentOptions.
	 */
	private void openGooglePlayPayment() {
		RalbetecGameSDKConfig.PaymentMethod gpMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
			if (TextUtils.equals(ap.name, "PAYMENT_GOOGLE_PLAY")) {
				gpMethod = ap;
			}
		}
		ArrayList<RalbetecGameSDKConfig.GPItem> listGp = gpMethod.gpItems;

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.gp", listGp);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", gameCurrency);

		DialogFragment gpFragment = new GooglePaymentFragment();
		gpFragment.setArguments(bundle);
		doFragmentTransaction(gpFragment);
	}

	/**
	 * No method entry is looked up here, so only the shared values are passed and no option list.
	 */
	private void openEwalletPayment() {
		Bundle bundle = new Bundle();
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", gameCurrency);

		DialogFragment ewFragment = new EwalletPaymentFragment();
		ewFragment.setArguments(bundle);
		doFragmentTransaction(ewFragment);
	}
	
	private void openUnipinPayment() {
		DialogFragment uniPinFragment = new UniPinPaymentFragment();
		
		RalbetecGameSDKConfig.PaymentMethod uniPinMethod = null;
		for (RalbetecGameSDKConfig.PaymentMethod ap : supportPayments) {
			if (TextUtils.equals(ap.name, "PAYMENT_UNIPIN")) {
				uniPinMethod = ap;
			}
		}
		// Falls back to an empty list when no PAYMENT_UNIPIN entry exists, which fits showPayments
		// listing UniPin when it is allowed but not configured.
		ArrayList<RalbetecGameSDKConfig.PaymentOption> uniPinOptions = uniPinMethod != null
				? uniPinMethod.paymentOptions : new ArrayList<RalbetecGameSDKConfig.PaymentOption>();
		
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.unipin", uniPinOptions);
		bundle.putString("state", state);
		bundle.putString("noticeUrl", noticeUrl);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		bundle.putParcelable("icon", gameCurrency);
		
		uniPinFragment.setArguments(bundle);
		doFragmentTransaction(uniPinFragment);
	}

	/**
	 * Replaces whatever fills fragment_container and adds the change to the back stack, so Back
	 * returns to this list; commit runs asynchronously.
	 */
	private void doFragmentTransaction(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// ignore selection of the language already in use
		if (TextUtils.equals(lang, "en") && position == 0) {
			return;
		} else if (TextUtils.equals(lang, "vi") && position == 1) {
			return;
		} else if (TextUtils.equals(lang, "in") && position == 1) {
			return;
		}

		// Position 0 is English; position 1 is "in" when countryCode is "id", otherwise "vi". For
		// example, with lang "vi", picking 0 saves "en" and restarts the activity.
		switch (position) {
		case 0:
			preferenceHelper.setLang("en");
			// Relaunching with the same intent keeps its extras, and finishing the current
			// instance lets the new one read the saved lang in initVariables.
			Intent intent = getActivity().getIntent();
			startActivity(intent);
			getActivity().finish();
			break;
		case 1:
			// Must mirror the array choice in onCreateView so that position 1 maps to the language
			// that was shown.
			if (countryCode.equalsIgnoreCase("id")) {
				preferenceHelper.setLang("in");
				Util.setLanguage(mContext, "in");
			} else {
				preferenceHelper.setLang("vi");
				Util.setLanguage(mContext, "vi");
			}
			intent = getActivity().getIntent();
			startActivity(intent);
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Runs the same save-and-restart sequence as onItemSelected for any language code, without
	 * calling Util.setLanguage.
	 */
	private void changeLanguage(String lang) {
		preferenceHelper.setLang(lang);
		Intent intent = getActivity().getIntent();
		startActivity(intent);
		getActivity().finish();
	}
}
