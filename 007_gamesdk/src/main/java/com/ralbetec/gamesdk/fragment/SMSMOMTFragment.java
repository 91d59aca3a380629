/*
 * Shows the SMS amounts the server returns for the user stored in preferences, and starts an SMS
 * payment for the one the user picks. initVariables reads preferences and the fragment arguments,
 * then builds the adapter and the target string. initActions then sends the SMS request, and its
 * success listener fills listSMS, the shared syntax text and transactionId. A tap on a row opens
 * the messaging app with that row's send number and the syntax as body, then checks the status of
 * the stored transactionId. On success the result is broadcast and the fragment pops the back
 * stack. Refresh clears the rows and repeats the request.
 */
package com.ralbetec.gamesdk.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.adapter.AmountItemAdapter;
import com.ralbetec.gamesdk.callback.TransactionStatusCallback;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.SMSPaymentResult;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists SMS amounts for the current user, opens the SMS composer for the chosen one and then polls
 * the transaction status, broadcasting "com.ralbetec.payment.success" when it succeeds.
 */
public class SMSMOMTFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Payment options the caller passes in; they are handed to JsonUtil.parseSMS together with
	 * each response and the country code.
	 */
	private List<RalbetecGameSDKConfig.PaymentOption> paymentList;

	/**
	 * Rows shown by the adapter; the success listener appends one AmountItemView per SMS option.
	 */
	private List<AmountItemView> listSMS = new ArrayList<AmountItemView>();
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;

	private AmountItemAdapter adapter;
	/**
	 * transactionId is set from each successful SMS response and is the id the status check after
	 * a tap looks up; it is null until the first success.
	 */
	private String apiKey, sandboxApiKey, state, noticeUrl, target,
			transactionId;
	private String lang, countryCode, gaId;
	private RalbetecTextView smsSyntax;
	private RalbetecPreferenceHelper pref;
	private RalbetecNetworkHelper nwHelper;
	private Animation rotation;
	private ImageView loading;
	private RalbetecLogger logger;

	private final String TAG = this.getClass().getSimpleName();
	private RalbetecTextView textPayViaSMS; 
	private ImageButton btnBack, btnRefresh;
	private ListView listView;
	private RalbetecDatabaseHelper db;
	
	@Override
	protected void initActions() {
		getSMS();
	}

	@Override
	protected void initVariables() {
		// Preferences are read first because lang feeds Util.setLanguage and the database helper
		// behind every localized string below.
		pref = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = pref.getLang();
		countryCode = pref.getCountryCode();
		gaId = pref.getGaId();
		Util.setLanguage(mContext, lang);
		db = new RalbetecDatabaseHelper(mContext, lang);
		logger = new RalbetecLogger(mContext);

		Bundle bundle = getArguments();
		// getArguments() must be set before attach, with the keys makeMOMTPayment in
		// SMSPaymentFragment puts into the bundle.
		paymentList = bundle.getParcelableArrayList("com.ralbetec.gamesdk.payment.sms");
		apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		state = bundle.getString("state");
		// A notice URL saved in preferences wins; the argument is only used when the saved one is
		// null or empty.
		noticeUrl = pref.getNoticeUrl();
		if(TextUtils.isEmpty(noticeUrl)) {			
			noticeUrl = bundle.getString("noticeUrl");
		}
		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) bundle.getParcelable("icon");

		adapter = new AmountItemAdapter(mContext, R.layout.com_ralbetec_sms_button,
				listSMS, gameCurrency, lang);
		
		// Identifies the payer in the SMS request, e.g. user name "player1" and id 42 give
		// "username:player1|userid:42".
		target = "username:" + pref.getUserName() + "|" + "userid:"
				+ pref.getUserId();
		
		// The helper is set up with both keys and serves the SMS request and the status checks;
		// the screen view is sent only when a gaId is stored.
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
		if(!TextUtils.isEmpty(gaId)) {		
			nwHelper.sendGaScreenView(gaId, this.getClass().getSimpleName());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_activity_sms, null);
		textPayViaSMS = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_pay_via_sms);
		textPayViaSMS.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via_sms, db));
		
		loading = (ImageView) mParent.findViewById(R.id.com_ralbetec_loading);
		rotation = AnimationUtils.loadAnimation(mContext,
				R.anim.com_ralbetec_infinite_rotate);
		

		// The spinner keeps rotating until one of the two response listeners clears the animation
		// and hides it.
		loading.startAnimation(rotation);
		smsSyntax = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_syntax);
		btnBack = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_back);
		btnRefresh = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_refresh);
		listView = (ListView) mParent.findViewById(R.id.com_ralbetec_list_sms_amount);
		
		smsSyntax.setSelected(true);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		return mParent;
	}
	
	/**
	 * The answer comes back later to smsSuccess or smsError; either one stops the spinner, so a
	 * refresh must start it again first.
	 */
	private void getSMS() {

		nwHelper.makeSMSPayment(state, target, noticeUrl, smsSuccess(), smsError());
	}
	
	private Response.Listener<JSONObject> smsSuccess() {
		return new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				if(!TextUtils.isEmpty(gaId)) {					
					nwHelper.sendGaEvent(gaId, "Get sms success");
				}
				try {
					// If "status" is absent, getBoolean throws, and the catch only prints the
					// trace, so the spinner and list stay as they were.
					boolean status = response.getBoolean("status");
					// -1 stands in when the response has no error_code and is passed as is to
					// ErrorNotifier.
					int errorCode = -1;
					if(response.has("error_code")) {					
						errorCode = response.getInt("error_code");
					}
					if(status) {
						loading.clearAnimation();
						loading.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						SMSPaymentResult result = JsonUtil.parseSMS(paymentList,
								response, countryCode);
						// Kept for the status check in onItemClick; each refresh overwrites it.
						transactionId = result.transactionId;
						List<SMSPaymentResult.SMSOption> options = result.getSmsOptions();

						// An empty option list means the country is not supported: the dialog's
						// button pops this fragment, and the early return leaves the list empty.
						if (options.size() == 0) {
							AlertDialogManager.showPositiveDialog(
									mContext,
									Util.getTextString(mContext,
											lang,
											R.string.com_ralbetec_error, db),
									Util.getTextString(
											mContext,
											lang,
											R.string.com_ralbetec_payment_not_support_country,
											db),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
											return;
										}
									});
							return;
						}

						// Only the first option's syntax is shown, and that same text becomes the
						// SMS body whichever row is tapped.
						smsSyntax.setText(options.get(0).getSyntax());
						for (SMSPaymentResult.SMSOption sms : options) {
							AmountItemView smsItem = new AmountItemView();
							smsItem.setAmount(sms.getAmount());
							smsItem.setSendNumber(sms.getSendNumber());
							// AmountItemView stores the virtual amount as an int, hence
							// intValue().
							smsItem.setVirtualAmount(sms.getVirtualAmount().intValue());
							smsItem.setType("sms");
							smsItem.setCurrency(sms.getCurrency());
							listSMS.add(smsItem);
						}

						// Rows were added straight to the backing list, so the adapter must be
						// told to redraw.
						adapter.notifyDataSetChanged();
						
					} else {					 
						ErrorNotifier.showToastError(mContext, errorCode);
						loading.clearAnimation();
						loading.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);						
					}
				} catch(JSONException e) {
					e.printStackTrace();
				}
			} 
			
		};
	}
	
	private Response.ErrorListener smsError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or server failures land here: the spinner and list are hidden and a
				// generic payment-error toast is shown, and the event is sent only when the error
				// has a message and a gaId is set.
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				if(error.getLocalizedMessage() != null ) {
					if(!TextUtils.isEmpty(gaId)) {
						nwHelper.sendGaEvent(gaId, "Get sms error " + error.getLocalizedMessage());
					}
				}
				ErrorNotifier.showToastError(mContext, Util.getTextString(mContext,
						lang, R.string.com_ralbetec_payment_error, db));
			}
			
		};
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AmountItemView sms = (AmountItemView) parent.getItemAtPosition(position);
		if(!TextUtils.isEmpty(gaId)) {
			nwHelper.sendGaEvent(gaId, "Make sms payment " + sms.getAmount());
		}
		// Both branches end in a status check of the same stored transactionId; they differ only
		// in whether the messaging app is opened first.
		if (Util.canSendSMS(mContext)) {
			// ACTION_VIEW with the vnd.android-dir/mms-sms type and the address and sms_body
			// extras opens the messaging app with number and text filled in; the user still sends
			// it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("address", sms.getSendNumber());
			intent.putExtra("sms_body", smsSyntax.getText().toString());
			intent.setType("vnd.android-dir/mms-sms");
			mContext.startActivity(intent);
			
			// The check starts right after the composer opens, not after the SMS is sent. It uses
			// the transactionId from the latest successful SMS response.
			nwHelper.checkTransactionStatus(transactionId, new TransactionStatusCallback() {
				
				@Override
				public void onTransactionSuccess(final TransactionResult result) {
					if(!TextUtils.isEmpty(gaId)) {						
						nwHelper.sendGaEvent(gaId, "Make sms payment success");
					}
					// The success dialog fills the pay_success format with the amount and
					// transaction id. The broadcast goes out only when the user taps the dialog's
					// button.
					AlertDialogManager.showPositiveDialog(mContext, 
							Util.getTextString(mContext, lang, R.string.com_ralbetec_congrats, db), 
							String.format(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_success, db), 
									String.valueOf(result.amount), result.transactionId), 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Listeners for this action get the result under
									// "com.ralbetec.gamesdk.payment.result".
									Intent data = new Intent("com.ralbetec.payment.success");
									Bundle b = new Bundle();
									b.putParcelable("com.ralbetec.gamesdk.payment.result", result);
									data.putExtras(b);
									mContext.sendBroadcast(data);
									finish();
								}
							});
				}
				
				@Override
				public void onTransactionError(String message) {
					// On error the fragment stays open, so the user can pick another amount or
					// refresh.
					ErrorNotifier.showToastError(mContext, getString(R.string.com_ralbetec_payment_error));
					if(!TextUtils.isEmpty(gaId)) {						
						nwHelper.sendGaEvent(gaId, "Make sms payment error " + message);
					}
				}
			});
			
		} else {
			// When SMS can't be sent, the dialog's button still starts a status check. On success
			// the result is broadcast at once, with no confirmation dialog, and the fragment
			// closes.
			AlertDialogManager.showPositiveDialog(mContext, 
					Util.getTextString(mContext, lang, R.string.com_ralbetec_error, db), 
					Util.getTextString(mContext, lang, R.string.com_ralbetec_cant_send_sms, db), 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							nwHelper.checkTransactionStatus(transactionId, new TransactionStatusCallback() {
								
								@Override
								public void onTransactionSuccess(final TransactionResult result) {
									if(!TextUtils.isEmpty(gaId)) {										
										nwHelper.sendGaEvent(gaId, "Make sms payment success");
									}
									Intent data = new Intent("com.ralbetec.payment.success");
									Bundle b = new Bundle();
									b.putParcelable("com.ralbetec.gamesdk.payment.result", result);
									data.putExtras(b);
									mContext.sendBroadcast(data);
									
									finish();
								}
								
								@Override
								public void onTransactionError(String message) {
									ErrorNotifier.showToastError(mContext, 
											Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
									if(!TextUtils.isEmpty(gaId)) {										
										nwHelper.sendGaEvent(gaId, "Make sms payment error " + message);
									}
								}
							});
							// The dialog is dismissed as soon as the check is started, not when it
							// returns.
							dialog.dismiss();
							
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.com_ralbetec_btn_back) {
			finish();
		} else if (id == R.id.com_ralbetec_btn_refresh) {
			// The adapter is cleared first so the next success listener doesn't add the new rows
			// after the old ones; then the spinner restarts and the list hides until the answer
			// arrives.
			adapter.clear();
			loading.setVisibility(View.VISIBLE);
			loading.startAnimation(rotation);
			listView.setVisibility(View.GONE);
			getSMS();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking the language already in use does nothing. Position 0 means "en" and 1 means
		// "vi"; any other position falls through the switch unchanged.
		if((TextUtils.equals(lang, "en") && position == 0) || (TextUtils.equals(lang, "vi") && position == 1))
			return;
		switch (position) {
		case 0:
			pref.setLang("en");
			Util.setLanguage(mContext, "en");
			// Restarting the host activity's own intent rebuilds the screens in the new language,
			// and this fragment is popped.
			Intent intent = getActivity().getIntent();
			startActivity(intent);
			finish();
			return;
		case 1:
			pref.setLang("vi");
			Util.setLanguage(mContext, "vi");
			intent = getActivity().getIntent();
			startActivity(intent);
			finish();
			return;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Closing pops the top entry of the fragment manager's back stack rather than finishing the
	 * activity.
	 */
	private void finish() {
		getFragmentManager().popBackStack();
	}
	

}
