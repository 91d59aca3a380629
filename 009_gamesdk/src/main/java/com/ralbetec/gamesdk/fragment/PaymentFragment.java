/*
 * Shows a chooser of payment methods and opens the one the user picks. Setup reads the fragment
 * arguments and preferences, shows a blocking progress dialog and requests a remote configuration.
 * On success the response is cached to a file; on failure that cached copy is used instead. Either
 * way, if the configuration holds exactly one method and it is allowed, that method opens at once.
 * Otherwise the list shows the methods that are both configured and allowed, and tapping a row
 * replaces the container with the matching payment fragment. A footer spinner switches the
 * language by saving it and restarting the host activity.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.UserInfoActivity;
import com.ralbetec.gamesdk.adapter.PaymentMethodAdapter;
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
import com.ralbetec.gamesdk.widget.RalbetecTextView;
import com.ralbetec.gamesdk.widget.LanguageSpinnerAdapter;
import com.ralbetec.gamesdk.widget.LanguageSpinnerAdapter.RalbetecLanguage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements OnClickListener, OnItemClickListener,
	OnItemSelectedListener {
    /**
     * Log tag passed to the logger when the raw configuration response is recorded.
     */
    private final String TAG = getClass().getSimpleName();
    
    // components
    private ImageView appIcon;
    private RalbetecTextView userName;
    private ListView listView;
    private PaymentMethodAdapter adapter;
    /**
     * Backing list shared with the adapter; showPayments appends to it and then calls
     * notifyDataSetChanged so the rows appear.
     */
    private List<PaymentMethodItemView> listMethod = new ArrayList<PaymentMethodItemView>();

    /**
     * All three values come from the fragment arguments and are forwarded unchanged to whichever
     * payment fragment is opened.
     */
    private String configUrl, state, noticeUrl;
    private RalbetecGameSDKConfig configuration;
    private RalbetecPreferenceHelper preferenceHelper;
    /**
     * Set only once a configuration has been parsed, from either the network or the cached file,
     * and passed to payment fragments under the key "icon".
     */
    private GameCurrency gameCurrency;
    private List<PaymentMethod> supportPayments;
    private ProgressDialog dialog;
    private RalbetecLogger logger;
    private String apiKey;
    private String sandboxApiKey;
    private RalbetecNetworkHelper nwHelper;
    
    /**
     * An empty value turns off the screen-view and user-info analytics calls.
     */
    private String gaId;
    
    /**
     * A JSON array of method names held as a string; it is both substring-matched with quotes and
     * parsed as a JSONArray.
     */
    private String allowedPaymentMethod;
    private RalbetecTextView textVersion;
    
    private String lang;
    private LanguageSpinnerAdapter langAdapter;
    private View logoFooterView;
    private RalbetecTextView appName;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// Reads preferenceHelper, so initVariables must already have run for this view to be built.
	mParent = inflater.inflate(R.layout.com_ralbetec_fragment_payment, null);
	appIcon = (ImageView) mParent.findViewById(R.id.com_ralbetec_img_app_icon);
	appName = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_app_name);
	userName = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_user_name);
	listView = (ListView) mParent.findViewById(R.id.com_ralbetec_list_payment_method);
	// set app icon
	appIcon.setImageDrawable(Util.getAppIcon(mContext));
	appName.setText(Util.getAppName(mContext));
	
	// sdk version
	textVersion = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_version);
	// The displayed SDK version is fixed here and not read from the build.
	textVersion.setText("v1.2.0");
	
	// load user name
	userName.setText(preferenceHelper.getUserName());
	userName.setOnClickListener(this);
	
	apiKey = preferenceHelper.getApiKey();
	sandboxApiKey = preferenceHelper.getSandboxApiKey();
	
	logger = new RalbetecLogger(mContext);
	
	adapter = new PaymentMethodAdapter(mContext, R.layout.com_ralbetec_payment_method_item, listMethod);
	
	// footer view
	logoFooterView = inflater.inflate(R.layout.com_ralbetec_payment_logo, null);
	
	// language spinner
	Spinner spnLang = (Spinner) logoFooterView.findViewById(R.id.com_ralbetec_spn_lang);
	List<RalbetecLanguage> langs = new ArrayList<RalbetecLanguage>();
	
	langs.add(new RalbetecLanguage(getString(R.string.com_ralbetec_lang_en), R.drawable.com_ralbetec_ic_flag_us));
	langs.add(new RalbetecLanguage(getString(R.string.com_ralbetec_lang_vn), R.drawable.com_ralbetec_ic_flag_vn));
	
	langAdapter = new LanguageSpinnerAdapter(mContext, R.layout.com_ralbetec_icon_spinner_item, langs);
	spnLang.setAdapter(langAdapter);
	
	// Any stored value other than "en" or "vi" leaves the spinner on its first row; the first
	// selection callback then saves English and restarts.
	if (TextUtils.equals(lang, "en")) {
	    spnLang.setSelection(0);
	} else if (TextUtils.equals(lang, "vi")) {
	    spnLang.setSelection(1);
	}
	// The spinner also reports its initial selection, so onItemSelected must ignore a position
	// that matches the current language.
	spnLang.setOnItemSelectedListener(this);
	
	// The footer is added before setAdapter, which older platform versions require for list
	// footers.
	listView.addFooterView(logoFooterView);
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(this);
	return mParent;
    }
    
    @Override
    protected void initVariables() {
	Bundle data = getArguments();
	configUrl = data.getString("configUrl");
	state = data.getString("state");
	noticeUrl = data.getString("noticeUrl");
	
	// The preference helper is a shared instance; it must be initialised here because every later
	// preference read goes through it.
	preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
	
	lang = preferenceHelper.getLang();
	// Applies the stored locale before the view is inflated, so the strings load in that language.
	Util.setLanguage(mContext, lang);
	
	gaId = preferenceHelper.getGaId();
	allowedPaymentMethod = preferenceHelper.getAllowedPaymentMethod();
	// The network helper is a shared instance initialised with the current context and keys.
	nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
	
	if (!TextUtils.isEmpty(gaId)) {
	    nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());
	}
	
	dialog = new ProgressDialog(mContext);
	dialog.setMessage(mContext.getString(R.string.com_ralbetec_loading));
	// The dialog can't be dismissed by the user; only the success or error listener closes it.
	dialog.setCancelable(false);
	dialog.show();
	// The request runs asynchronously, and its result drives everything shown in the list.
	nwHelper.getRemoteConfiguration(configUrl, getConfigSuccess(), getConfigError());
	
    }
    
    @Override
    protected void initActions() {
	
    }
    
    private Listener<JSONObject> getConfigSuccess() {
	return new Response.Listener<JSONObject>() {
	    
	    @Override
	    public void onResponse(JSONObject response) {
		logger.info(TAG, response.toString());
		// Caches the raw response as config.sdk so the error listener can rebuild the
		// configuration offline.
		Util.writeToFile(response.toString(), mContext.getPackageName(), "config.sdk");
		dialog.dismiss();
		configuration = JsonUtil.parseConfiguration(response);
		configuration.setNoticeUrl(noticeUrl);
		gameCurrency = configuration.getGameCurrency();
		supportPayments = configuration.getPaymentMethods();
		// The quotes make a whole-name match inside the JSON string, e.g. for
		// ["PAYMENT_CARD","PAYMENT_SMS"] and a single configured PAYMENT_CARD, it searches for
		// "PAYMENT_CARD" and finds it, so the card screen opens and this chooser is skipped.
		if (supportPayments.size() == 1 && allowedPaymentMethod.contains("\"" + supportPayments.get(0).name + "\"")) {
		    PaymentMethod method = supportPayments.get(0);
		    String methodName = method.name;
		    openPayment(methodName);
		    // Ends the host activity right after the direct open, so the chooser is never shown in
		    // this case.
		    getActivity().finish();
		} else {
		    showPayments();
		}
	    }
	};
    }
    
    /**
     * Builds the error listener used for the configuration request.
     */
    private ErrorListener getConfigError() {
	return new ErrorListener() {
	    
	    @Override
	    public void onErrorResponse(VolleyError error) {
		dialog.dismiss();
		try {
		    // fall back to the configuration cached on the last successful load
		    String configStr = Util.getStringFromFile(Util.SDCARD_FOLDER + mContext.getPackageName()
			+ ".data/" + "config.sdk");
		    if (!TextUtils.isEmpty(configStr) && configStr != null) {
			JSONObject json = new JSONObject(configStr);
			configuration = JsonUtil.parseConfiguration(json);
			configuration.setNoticeUrl(noticeUrl);
			gameCurrency = configuration.getGameCurrency();
			supportPayments = configuration.getPaymentMethods();
			// Same single-method shortcut as the success path, applied to the cached copy.
			if (supportPayments.size() == 1 && allowedPaymentMethod.contains("\"" + supportPayments.get(0).name + "\"")) {
			    PaymentMethod method = supportPayments.get(0);
			    String methodName = method.name;
			    openPayment(methodName);
			    getActivity().finish();
			} else {
			    showPayments();
			}
		    } else {
			// With no cache, a bare configuration holding only login methods is built, so the
			// user-name tap still has login methods to pass; the payment list stays empty.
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
    
    /**
     * Lists rows in a fixed order (SMS, card, bank, Google Play), whatever order the configuration
     * uses; each row needs its name to be both configured and allowed.
     */
    private void showPayments() {
	// No allowed methods at all is shown as maintenance, and the host activity closes.
	if (TextUtils.isEmpty(allowedPaymentMethod)) {
	    Toast.makeText(mContext, R.string.com_ralbetec_system_maintain, Toast.LENGTH_SHORT).show();
	    getActivity().finish();
	} else {
	    try {
		ArrayList<String> configuredPaymentMethods = new ArrayList<String>();
		ArrayList<String> allowedPaymentMethods = new ArrayList<String>();
		
		for (PaymentMethod payment : supportPayments) {
		    configuredPaymentMethods.add(payment.name);
		}
		
		// The JSON is parsed before any row is added, so malformed JSON adds no rows rather than a
		// partial list.
		JSONArray array = new JSONArray(allowedPaymentMethod);
		for (int i = 0; i < array.length(); i++) {
		    String method = array.getString(i);
		    allowedPaymentMethods.add(method);
		}
		
		// SMS payment
		if (configuredPaymentMethods.contains("PAYMENT_SMS")
		    && allowedPaymentMethods.contains("PAYMENT_SMS")) {
		    PaymentMethodItemView item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_sms,
			R.string.com_ralbetec_payment_method_sms);
		    listMethod.add(item);
		}
		
		// card payment
		if (configuredPaymentMethods.contains("PAYMENT_CARD")
		    && allowedPaymentMethods.contains("PAYMENT_CARD")) {
		    PaymentMethodItemView item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_card,
			R.string.com_ralbetec_payment_method_card);
		    listMethod.add(item);
		}
		
		// bank payment
		if (configuredPaymentMethods.contains("PAYMENT_INTERNET_BANKING")
		    && allowedPaymentMethods.contains("PAYMENT_INTERNET_BANKING")) {
		    PaymentMethodItemView item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_bank,
			R.string.com_ralbetec_payment_method_bank);
		    listMethod.add(item);
		}
		
		// google play payment
		if (configuredPaymentMethods.contains("PAYMENT_GOOGLE_PLAY")
		    && allowedPaymentMethods.contains("PAYMENT_GOOGLE_PLAY")) {
		    PaymentMethodItemView item = new PaymentMethodItemView(R.drawable.com_ralbetec_ic_google_play,
			R.string.com_ralbetec_payment_method_gp);
		    listMethod.add(item);
		}
		
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	// Runs on every path, including after finish, so the adapter sees whatever rows were added.
	adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View view) {
	int viewId = view.getId();
	
	// Only the user-name view is registered with this listener.
	if (viewId == R.id.com_ralbetec_user_name) {
	    if (!TextUtils.isEmpty(gaId)) {
		nwHelper.sendGaEvent(gaId, "show user info");
	    }
	    
	    Intent intent = new Intent(mContext, UserInfoActivity.class);
	    // Requires configuration to be set, which either listener does before the user can act on
	    // a loaded screen.
	    intent.putStringArrayListExtra("com.ralbetec.gamesdk.login.methods", configuration.getLoginMethods());
	    mContext.startActivity(intent);
	}
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
	// Rows carry the string resource id of their label, and that id identifies the method.
	PaymentMethodItemView item = (PaymentMethodItemView) adapterView.getItemAtPosition(pos);
	
	int name = item.getName();
	openPayment(name);
    }
    
    /**
     * Maps a row's label resource id to a method; an id that matches none of the four does
     * nothing.
     */
    private void openPayment(int name) {
	if (name == R.string.com_ralbetec_payment_method_sms) {
	    openSMSPayment();
	} else if (name == R.string.com_ralbetec_payment_method_card) {
	    openCardPayment();
	} else if (name == R.string.com_ralbetec_payment_method_bank) {
	    openBankPayment();
	} else if (name == R.string.com_ralbetec_payment_method_gp) {
	    openGooglePlayPayment();
	}
    }
    
    /**
     * Maps a configuration method name to the same openers; it is used by the single-method
     * shortcut.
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
	}
    }
    
    private void openSMSPayment() {
	Fragment smsFragment = new SMSPaymentFragment();
	ArrayList<PaymentOption> listSMS = null;
	PaymentMethod smsMethod = null;
	// Scans all methods and keeps the last one named PAYMENT_SMS.
	for (PaymentMethod ap : supportPayments) {
	    if (TextUtils.equals(ap.name, "PAYMENT_SMS")) {
		smsMethod = ap;
	    }
	}
	
	listSMS = smsMethod.paymentOptions;
	
	Bundle bundle = new Bundle();
	// The SMS options go into the bundle with the state, notice URL, both API keys and the game
	// currency, and the new fragment receives them as its arguments.
	bundle.putParcelableArrayList("com.ralbetec.gamesdk.payment.sms", listSMS);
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
	ArrayList<PaymentOption> listCard = null;
	PaymentMethod cardMethod = null;
	// Scans all methods and keeps the last one named PAYMENT_CARD.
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
	ArrayList<PaymentOption> listBank = null;
	PaymentMethod bankMethod = null;
	
	// Scans all methods and keeps the last one named PAYMENT_INTERNET_BANKING.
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
	ArrayList<GPItem> listGp = null;
	PaymentMethod gpMethod = null;
	// Scans all methods and keeps the last one named PAYMENT_GOOGLE_PLAY.
	for (PaymentMethod ap : supportPayments) {
	    if (TextUtils.equals(ap.name, "PAYMENT_GOOGLE_PLAY")) {
		gpMethod = ap;
	    }
	}
	
	// Google Play uses the method's gpItems list rather than the paymentOptions used by the other
	// three methods.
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
     * Replaces whatever fills fragment_container with a fade transition.
     */
    private void doFragmentTransaction(Fragment fragment) {
	final FragmentManager fragmentManager = getFragmentManager();
	final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	fragmentTransaction.replace(R.id.fragment_container, fragment);
	// Adding to the back stack lets Back return from a payment screen to this chooser.
	fragmentTransaction.addToBackStack(null);
	fragmentTransaction.commit();
    }
    
    /**
     * Positions match the order the languages were added: 0 is English ("en") and 1 is Vietnamese
     * ("vi").
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	// check current language
	if (TextUtils.equals(lang, "en") && position == 0) {
	    return;
	}
	
	if (TextUtils.equals(lang, "vi") && position == 1) {
	    return;
	}
	
	switch (position) {
	case 0:
	    // The choice is saved before the restart so initVariables in the new instance reads it.
	    preferenceHelper.setLang("en");
	    Util.setLanguage(mContext, "en");
	    // Relaunches the same intent and finishes the current activity, so the screen is rebuilt
	    // with the new locale.
	    Intent intent = getActivity().getIntent();
	    startActivity(intent);
	    getActivity().finish();
	    break;
	case 1:
	    preferenceHelper.setLang("vi");
	    Util.setLanguage(mContext, "vi");
	    // Same save-and-restart sequence as above, for Vietnamese.
	    Intent i = getActivity().getIntent();
	    startActivity(i);
	    getActivity().finish();
	    break;
	default:
	    break;
	}
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
	
    }
}
