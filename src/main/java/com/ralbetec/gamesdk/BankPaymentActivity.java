/*
 * Shows the bank payment amounts as a list and starts a bank payment request for the amount the
 * user taps. onCreate sizes the window to the screen, reads the payment list, API keys, state and
 * notice URL from the launching intent, and fills the list with one row per payment, under a
 * bank-picker spinner header. A tap checks that a bank is picked, asks whether to pay on this
 * device or another, and sends the request. The success listener then opens
 * ConfirmBankPaymentActivity with the parsed result. The progress dialog field is shared between
 * the click handler and the network callbacks, so it must be created before any request is sent.
 */
package com.ralbetec.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.adapter.AmountItemAdapter;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPayment;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.RalbetecPaymentList;
import com.ralbetec.gamesdk.model.BankPaymentResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.LanguageSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankPaymentActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener,AdapterView.OnItemSelectedListener {

	private ListView listBank;
	/**
	 * Backing list shared with the adapter; rows are appended after the adapter is built, so the
	 * adapter has to be notified once filling is done.
	 */
	private List<AmountItemView> listBankAmount = new ArrayList<AmountItemView>();
	private AmountItemAdapter adapter;
	private List<RalbetecPayment> paymentList;
	/**
	 * state and noticeUrl come from the intent and target from the stored user id; all three go
	 * unchanged into every bank payment request.
	 */
	private String apiKey, sandboxApiKey, state, target, noticeUrl;
	private int virtualCurrencyIconRes;
	private Spinner spnBank;
	private ImageButton btnBack;
	private RalbetecNetworkHelper nwHelper;
	/**
	 * Replaced on each list tap and dismissed by whichever network callback runs; the callbacks
	 * assume it was already assigned.
	 */
	private ProgressDialog dialog;
	private Context context;
	private int screenWidth, screenHeight;
	private String lang;
	private RalbetecPreferenceHelper pref;
	private LanguageSpinnerAdapter langAdapter;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		setContentView(R.layout.com_ralbetec_activity_bank);
		// Portrait keeps full width and half the height, for example 1080x1920 gives a 960 px tall
		// window; landscape keeps full height and two thirds of the width, so 1920 px wide gives
		// 1280 px.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					this.screenHeight / 2);
		} else {
			getWindow().setLayout((2 * screenWidth) / 3,
					LayoutParams.MATCH_PARENT);
		}
		context = this;
		pref = new RalbetecPreferenceHelper(this);
		lang = pref.getLang();
		Util.setLanguage(this, lang);
		Bundle extras = getIntent().getExtras();
		// The intent must carry the extras bundle and this payment list; if either is absent, the
		// dereference throws and the activity fails to start.
		RalbetecPaymentList bankPayments = (RalbetecPaymentList) extras
				.getSerializable("com.ralbetec.gamesdk.payment.bank");
		paymentList = bankPayments.getList();
		apiKey = extras.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = extras.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		state = extras.getString("state");
		noticeUrl = extras.getString("noticeUrl");
		target = pref.getUserId();
		virtualCurrencyIconRes = extras.getInt("icon");
		nwHelper = RalbetecNetworkHelper.getInstance().init(this, apiKey,
				sandboxApiKey);
		btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);
		View bankHeader = getLayoutInflater().inflate(
				R.layout.com_ralbetec_layout_spn_bank, null);
		spnBank = (Spinner) bankHeader.findViewById(R.id.com_ralbetec_spn_bank);
		listBank = (ListView) findViewById(R.id.com_ralbetec_list_bank_amount);
		adapter = new AmountItemAdapter(this, R.layout.com_ralbetec_sms_button,
				listBankAmount, null, lang);
		// The spinner header takes list position 0, so every amount row sits one position later,
		// and a tap on the header yields a null item.
		listBank.addHeaderView(bankHeader);
		listBank.setAdapter(adapter);
		listBank.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
		// Amounts are narrowed with intValue(), so any fractional part is dropped; every row gets
		// the same currency icon from the intent and the type "bank".
		for (RalbetecPayment ap : paymentList) {
			AmountItemView item = new AmountItemView();
			item.setVirtualAmount(ap.getVirtualCurrencyAmount().intValue());
			item.setAmount(ap.getAmount().intValue());
			item.setCurrency(ap.getCurrency());
			item.setIconRes(virtualCurrencyIconRes);
			item.setType("bank");
			listBankAmount.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					this.screenHeight / 2);
		} else {
			getWindow().setLayout((2 * screenWidth) / 3,
					LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * The flag records whether the user chose to pay on another device; it reaches the confirm
	 * screen as the "shortUrl" extra.
	 */
	private Response.Listener<JSONObject> bankSuccess(final boolean ontherDevice) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				dialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					// A response counts as successful only if status is true and error_code is 0;
					// otherwise the server's message is shown and the user stays on this screen.
					if (status && errorCode == 0) {
						BankPaymentResult result = JsonUtil
								.parseBankPayment(response);
						// go to confirm layout
						Intent confirm = new Intent(BankPaymentActivity.this,
								ConfirmBankPaymentActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("bankResult", result);
						// Passes the chosen bank as its spinner index, so the confirm screen must
						// use the same ordering of banks.
						b.putInt("option", spnBank.getSelectedItemPosition());
						b.putBoolean("shortUrl", (ontherDevice) ? true : false);
						b.putString("api_key", apiKey);
						b.putString("sandbox_api_key", sandboxApiKey);
						confirm.putExtras(b);
						startActivity(confirm);
					} else {
						Toast.makeText(context,
								response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A missing or mistyped field lands here; the progress dialog is already
					// dismissed, so the user just remains on the list with no message.
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Dismisses the progress dialog, then shows Volley's localized message, or a generic payment
	 * error when that message is null.
	 */
	private Response.ErrorListener bankError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				if(error.getLocalizedMessage() != null) {
					Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, getString(R.string.com_ralbetec_payment_error), Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final AmountItemView item = (AmountItemView) parent
				.getItemAtPosition(position);
		// Null comes from tapping the header view, which was added without a data object; there is
		// no amount to pay, so the tap is ignored.
		if (item == null) {
			return;
		}
		// Index 0 of the bank spinner counts as "no bank chosen", so a payment cannot start until
		// another entry is picked.
		if (spnBank.getSelectedItemPosition() == 0) {
			Toast.makeText(
					context,
					getString(R.string.com_ralbetec_please_select_bank),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Created before the chooser opens so that both choices, and the callbacks they register,
		// dismiss the same dialog.
		dialog = new ProgressDialog(context);
		dialog.setMessage(getString(R.string.com_ralbetec_loading));
		String options[] = new String[] {
				getString(R.string.com_ralbetec_pay_on_mobile),
				getString(R.string.com_ralbetec_pay_on_other) };
		AlertDialogManager.showDialogWithItems(
				context,
				getString(R.string.com_ralbetec_choose_payment_method),
				options,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						// Choice 0 (pay on this mobile) and choice 1 (pay on another device) send
						// the same request and differ only in the flag passed to bankSuccess.
						switch (which) {
						case 0:
							dialog.show();
							nwHelper.makeBankPayment(item.getAmount()
									.intValue(), state, target, noticeUrl,
									bankSuccess(false), bankError());
							break;
						case 1:
							dialog.show();
							nwHelper.makeBankPayment(item.getAmount()
									.intValue(), state, target, noticeUrl,
									bankSuccess(true), bankError());
							break;
						default:
							break;
						}
					}
				}, null);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.com_ralbetec_btn_back) {
			finish();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Picking the language already in use returns early; otherwise each such selection would
		// relaunch the screen again.
		if(TextUtils.equals(lang, "en") && position==0) {
			return;
		} else if(TextUtils.equals(lang, "vi") && position==1) {
			return;
		}
		
		// restart the activity so the new language is applied
		switch (position) {
			case 0:
				pref.setLang("en");
				Util.setLanguage(this, "en");
				// Reusing the current intent keeps all payment extras, so the relaunched screen
				// rebuilds identically in the new language before this instance finishes.
				Intent intent = getIntent();
		        startActivity(intent);
				finish();
				break;
			case 1:
				pref.setLang("vi");
				Util.setLanguage(this, "vi");
				Intent intent2 = getIntent();
		        startActivity(intent2);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
