/*
 * Runs a payment screen for the NGANLUONG e-wallet. onCreateView first calls initialize, which
 * reads the fragment arguments and sets up the API client, preferences and a loading dialog, then
 * builds in code a vertical layout of an amount spinner, a hidden amount field and a pay button.
 * Choosing a spinner row stores its text in selectedAmount. Pressing pay checks for a stored
 * session and a real selection, shows the dialog and sends makeEwalletPayment. A reply with a true
 * status and a data object opens OtpConfirmFragment through the navigator with the transaction id
 * and checkout URL; other replies and errors only show a toast.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.adapter.StringListAdapter;
import com.ralbetec.gamesdk.v4.callback.CancelCallback;
import com.ralbetec.gamesdk.v4.callback.FragmentCallback;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

final public class NganLuongPaymentFragment extends BaseFragment implements
		OnClickListener, OnItemSelectedListener {

	/**
	 * Set to GONE in onCreateView, yet its text is still sent as the third argument of
	 * makeEwalletPayment.
	 */
	private EditText amountInput;
	/**
	 * lang : ngon ngu
	 */
	String lang;
	/**
	 * amounts : danh sach bien luong
	 */
	private ArrayList<String> amounts;
	/**
	 * amountSpinner : spinner cua cac bien luong
	 */
	private Spinner amountSpinner;
	/**
	 * state : trang thai
	 */
	private String state;
	/**
	 * target : muc tieu
	 */
	private String target;
	/**
	 * Read from the arguments and sent with every payment request.
	 */
	private String noticeUrl;
	/**
	 * Used to set up the API client and forwarded to the confirm screen, as is sbApiKey on the
	 * next line.
	 */
	String apiKey;
	String sbApiKey;
	/**
	 * loadingDialog : loading dialog(khoi tao sau)
	 */
	LoadingDialog loadingDialog;
	/**
	 * dpUnit : don vi dp
	 */
	private int dpUnit;
	/**
	 * selectedAmount : so tien duoc chon trong dropdown
	 */
	private String selectedAmount;
	/**
	 * Used as the log tag when a success reply cannot be parsed.
	 */
	final String tag = getClass().getSimpleName();
	/**
	 * accountName : ten tai khoan
	 */
	String accountName;

	/**
	 * sdkHelper : log
	 */
	Logger sdkHelper = new Logger();

	GameApiClient requestManager;
	/**
	 * preferences : khao bao luu tru share preference
	 */
	private RalbetecPreferencesHelper preferences;

	StringResources strings = RalbetecGameSDK.getInstance().getStringHelper();
	private Hashtable<String, String> resourceMap = RalbetecGameSDK.getInstance().getImageResources();

	/**
	 * Told onCancel when pay is pressed while no session is stored, after the warning toast.
	 */
	private CancelCallback emailListener;



	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must be loaded first because dpUnit, amounts and strings feed the views built
		// below; on a second call initialize returns early, so the values from the first call
		// stay.
		initialize();
		LinearLayout linearLayout = new LinearLayout(activity);
		// The constructor that takes a spinner mode exists only from Honeycomb on, so older
		// devices use the plain constructor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			amountSpinner = new Spinner(activity, Spinner.MODE_DROPDOWN);
		} else {
			amountSpinner = new Spinner(activity);
		}
		amountInput = new EditText(activity);
		Button pay = new Button(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// onClick branches on view ids: 182 starts the payment and 181 pops the back stack.
		pay.setId(182);
		pay.setOnClickListener(this);
		LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 10 * dpUnit);
		LinearLayout.LayoutParams payParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 10 * dpUnit);
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 10 * dpUnit);

		/** backdrawable **/
		StateListDrawable backDrawable = new StateListDrawable();
		backDrawable
		.addState(
				new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(
						SdkUtils
						.decodeBitmap(resourceMap
								.get("com_ralbetec_ic_back_hover.png"))));
		backDrawable.addState(new int[] {},
				new BitmapDrawable(
						SdkUtils.decodeBitmap(resourceMap
								.get("com_ralbetec_ic_back.png"))));
		/** button pay drawable **/
		StateListDrawable payDrawable = new StateListDrawable();
		// A StateListDrawable uses the first state set that matches, so the grey pressed and
		// focused entries must be added before the blue catch-all empty state, or they would never
		// show.
		payDrawable.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));

		payDrawable.addState(
				new int[] { android.R.attr.state_focused },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		payDrawable.addState(new int[] {}, ColorParser
				.getRoundBackgroudDrawable("#0095da"));

		amountSpinner.setBackgroundDrawable(ColorParser
				.getRoundBackgroudDrawable("#ffffff"));
		pay.setBackgroundDrawable(payDrawable);
		pay.setText(strings.getString("com_ralbetec_pay"));
		amountInput.setTextColor(Color.BLACK);
		amountInput.setHintTextColor(Color.LTGRAY);
		amountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		amountInput.setVisibility(View.GONE);
		amountInput.setPadding(2 * dpUnit, 0, 0, 0);
		pay.setTextColor(Color.WHITE);
		spinnerParams.setMargins(4 * dpUnit, 4 * dpUnit, 4 * dpUnit, 0);
		payParams.setMargins(4 * dpUnit, 2 * dpUnit, 4 * dpUnit, 4 * dpUnit);
		inputParams.setMargins(4 * dpUnit, 2 * dpUnit, 4 * dpUnit, 0);
		// The adapter is given the list that already holds the placeholder at index 0.
		StringListAdapter amountAdapter = new StringListAdapter(activity,
				amounts, strings);
		amountSpinner.setAdapter(amountAdapter);
		amountSpinner.setOnItemSelectedListener(this);
		linearLayout.addView(amountSpinner, spinnerParams);
		linearLayout.addView(amountInput, inputParams);
		linearLayout.addView(pay, payParams);
		return linearLayout;
	}

	@Override
	protected void initialize() {
		// preferences is assigned near the end of this method, so a non-null value marks setup as
		// done and later calls return at once; without an activity nothing is set up.
		if (getActivity() == null || (getActivity() != null && preferences != null))
			return;

		activity = getActivity();
		dpUnit = SdkUtils.dpToPx(activity, 5);
		Bundle bundle = getArguments();

		lang = bundle.getString("lang");
		// The arguments must be set and must hold an "amounts" list, because the copy constructor
		// throws on null; copying keeps the placeholder out of the caller's list.
		amounts = new ArrayList<String>(bundle.getStringArrayList("amounts"));
		// A placeholder is added at index 0 of a copy of the argument list, so the first real
		// amount sits at position 1; onClick rejects position 0 for this reason.
		amounts.add(0, strings.getString("com_ralbetec_choose_amount"));
		state = bundle.getString("state");
		target = bundle.getString("target");
		noticeUrl = bundle.getString("noticeUrl");
		apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
		screenName = bundle.getString("screenName");
		// Reports the view under a screen name built from the "screenName" argument.
		RalbetecGameSDK.getInstance().sendView("Ralbetec_Payment/" + screenName);
		sbApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		requestManager = GameApiClient.getInstance().init2(activity, apiKey);
		preferences = RalbetecPreferencesHelper.getInstance().init(activity);
		// accountName is filled from the preferences' stored advertising id.
		accountName = preferences.getGaid();
		// The dialog is sized from dpUnit, which must already be computed above.
		loadingDialog = new LoadingDialog(4 * dpUnit, activity);
		loadingDialog.setMessage(strings.getString("com_ralbetec_loading"));
	}

	@Override
	protected void onLoad() {

	}

	private void setEmailListener(CancelCallback emailListener) {
		this.emailListener = emailListener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 181:
			goBack();
			break;

		case 182:
			RalbetecGameSDK.getInstance().sendEvent("Ralbetec_Payment_Category", "Click", screenName);
			// Without a stored session the payment is refused: a warning toast shows, with a
			// built-in English fallback when the localized string is empty.
			if (!RalbetecGameSDK.getInstance().hasStoredSession()) {
				String emailAlert = strings.getString("com_ralbetec_user_has_no_email_warning");
				if (TextUtils.isEmpty(emailAlert))
					emailAlert = "You have to update your email first! The email cannot be changed after it is set.";
				Toast.makeText(activity, emailAlert, Toast.LENGTH_LONG).show();
				if (emailListener != null)
					emailListener.onCancel();
				return;
			}
			// Position 0 is the "choose amount" placeholder added in initialize.
			if (amountSpinner.getSelectedItemPosition() == 0) {
				Toast.makeText(activity, strings.getString("com_ralbetec_please_select_amount"), Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog is shown only when it is not already showing, so a second tap does not
			// show it twice.
			if (loadingDialog != null && !loadingDialog.isShowing())
				loadingDialog.show();
			// selectedAmount is the text of the chosen spinner row, passed along with the fixed
			// wallet type "NGANLUONG".
			requestManager.makeEwalletPayment(selectedAmount, "NGANLUONG",
					amountInput.getText().toString(), target, noticeUrl,
					createSuccessListener(), createErrorListener());
			break;
		}
	}

	private void goBack() {
		getFragmentManager().popBackStack();

	}

	/** Create listener when payment request success */
	private Listener<JSONObject> createSuccessListener() {
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				boolean status = false;
				String message = "";
				JSONObject data = null;
				// The dialog is closed first, so it goes away whether the reply succeeds, fails or
				// cannot be parsed.
				if (loadingDialog != null)
					loadingDialog.dismiss();

				// status and message are both required; a missing one throws JSONException, which
				// is only logged, so the user gets no toast in that case.
				try {
					/** Lay trang thai status */
					status = response.getBoolean("status");

					/** Lay ve thong bao message */
					message = response.getString("message");

					/** Neu co mang data - lay ve data trong */
					if (response.has("data") && !response.isNull("data"))
						data = response.getJSONObject("data");
					else
						data = null;

					// On a false status, or a reply without data, the server message is shown and
					// no confirm screen is opened.
					if (!status || data == null) {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						return;
					}

					// A missing transaction_id or checkout_url also throws and is only logged, so
					// no confirm screen opens.
					showBaoKimConfirm(data.getString("transaction_id"), data.getString("checkout_url"));
				} catch (JSONException e) {
					sdkHelper.error(tag, "JSON exception " + e.getMessage());
				}
			}
		};
	}

	/** Create listener when payment request fail */
	private ErrorListener createErrorListener() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network or server error the dialog closes and a fixed Vietnamese failure
				// toast shows.
				if (loadingDialog != null)
					loadingDialog.dismiss();
				Toast.makeText(activity, "Khong tao them giao dich duoc", Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * when select(xu ly su kien khi chon)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Choosing position 0 stores the placeholder text, but onClick refuses that position
		// before the value is sent.
		selectedAmount = (String) parent.getItemAtPosition(position);
	}

	/**
	 * when Nothing is selected (xu ly su kien khi khong co gi duoc di
	 * selecnct)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * When it is unset, showBaoKimConfirm builds the confirm fragment but never opens it.
	 */
	FragmentCallback navigator;

	public void setNavigator(FragmentCallback navigator) {
		this.navigator = navigator;
	}

	/**
	 * The confirm fragment gets the wallet type, checkout URL, transaction id, language and both
	 * API keys as its arguments.
	 */
	private void showBaoKimConfirm(String transactionId, String url) {
		OtpConfirmFragment fragment = new OtpConfirmFragment();
		Bundle arguments = new Bundle();
		arguments.putString("type", "NGANLUONG");
		arguments.putString("url", url);
		arguments.putString("transactionId", transactionId);
		arguments.putString("lang", lang);
		arguments.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		arguments.putString("com.ralbetec.gamesdk.pref.sb_apikey", sbApiKey);
		fragment.setArguments(arguments);
		if (navigator != null) {
			navigator.openFragment(fragment, "BaoKim_confim_tag", null,
					false, null);
		}
	}
}
