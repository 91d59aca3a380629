/*
 * Shows a PayPal payment-confirmation screen sized as a dialog window, with one button that
 * confirms the payment with the server and one that resends a verification email. onCreate reads
 * the PayPal PaymentConfirmation and payment context from the intent extras and turns the
 * confirmation into the proof string `data`. The confirm, resend and refund requests all send that
 * one string. The Volley listeners share the single progress `dialog` and the `gaId` used for
 * analytics events, so onCreate must run before any click. A confirmed payment is broadcast to the
 * app's own package and closes the activity; pressing back asks first and requests a refund before
 * leaving.
 */
package com.ralbetec.gamesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both buttons share onClick; any click not on the verify button is treated as a resend request.
 */
public class ConfirmPaypalPaymentActivity extends Activity implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	private Button btnVerified, btnResend;
	private int screenWidth, screenHeight;
	private DisplayMetrics displaymetrics;
	private ProgressDialog dialog;
	private RalbetecNetworkHelper nwHelper;
	private RalbetecPreferenceHelper pref;
	/**
	 * These values come from intent extras in onCreate and are passed unchanged to the network
	 * helper; `data` is the proof string reused by confirm, resend and refund.
	 */
	private String state, target, noticeUrl, apiKey, sandboxApiKey, lang, data;
	private PaymentConfirmation paypalData;
	private  RalbetecLogger logger;
	private String gaId, deviceType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This local shadows the field of the same name; width and height are pixels for the
		// current orientation.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		
		pref = new RalbetecPreferenceHelper(this);
		lang = pref.getLang();
		Util.setLanguage(this, lang);
		gaId = pref.getGaId();
		deviceType = Util.detectDeviceType(this);
		setContentView(R.layout.com_ralbetec_activity_confirm_paypal);
		// Window size depends on orientation and device type. For example, a portrait phone at
		// 1080x1920 gets full width by 960 tall. A landscape "tablet10" at 2560x1600 gets 853x800,
		// since integer division truncates 2560/3. Any other device type gets a fraction of the
		// width with wrapped height.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (TextUtils.equals(deviceType, "phone"))
				getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, screenHeight/2);
			else if (TextUtils.equals(deviceType, "tablet10"))
				getWindow().setLayout(screenWidth/2, screenHeight/3);
			else 
				getWindow().setLayout(2*screenWidth/3, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		else {
			if (TextUtils.equals(deviceType, "phone"))
				getWindow().setLayout(2*screenWidth/3, WindowManager.LayoutParams.WRAP_CONTENT);
			else if (TextUtils.equals(deviceType, "tablet10"))
				getWindow().setLayout(screenWidth/3, screenHeight/2);
			else
				getWindow().setLayout(screenWidth/2, WindowManager.LayoutParams.WRAP_CONTENT);
			
		}
		logger = new RalbetecLogger(this);
		// The launching intent must carry extras with a "paypal" PaymentConfirmation; its other
		// string extras may be absent and are then null.
		Bundle bundle = getIntent().getExtras();
		 paypalData = (PaymentConfirmation) bundle.getParcelable("paypal");
		 btnVerified = (Button) findViewById(R.id.com_ralbetec_btn_virified);
		 btnResend = (Button) findViewById(R.id.com_ralbetec_btn_resend_email);
		 btnVerified.setOnClickListener(this);
		 btnResend.setOnClickListener(this);
		 state = bundle.getString("state");
		 target = bundle.getString("target");
		 noticeUrl = bundle.getString("noticeUrl");
		 apiKey = bundle.getString("api_key");
		 sandboxApiKey = bundle.getString("sandbox_api_key");
		 // The helper is initialised with both API keys before any request or analytics call; a
		 // screen view is sent only when an analytics id is stored.
		 nwHelper = RalbetecNetworkHelper.getInstance().init(this, apiKey, sandboxApiKey);
		 if (!TextUtils.isEmpty(gaId)) {
				nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());
			}
		 // One progress dialog is created here and reused by every request; each listener
		 // dismisses it when a reply or failure arrives.
		 dialog = new ProgressDialog(this);
		 dialog.setMessage(getString(R.string.com_ralbetec_wait_payment));
		 // The proof is derived once from the confirmation's JSON, so every later request sends
		 // the same string.
		 data = JsonUtil.parsePaypalProof(paypalData.toJSONObject());
	}

	/**
	 * Android calls this only for configuration changes the activity handles itself; it re-reads
	 * the display size and applies the same sizing table as onCreate.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (TextUtils.equals(deviceType, "phone"))
				getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, screenHeight/2);
			else if (TextUtils.equals(deviceType, "tablet10"))
				getWindow().setLayout(screenWidth/2, screenHeight/3);
			else 
				getWindow().setLayout(2*screenWidth/3, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		else {
			if (TextUtils.equals(deviceType, "phone"))
				getWindow().setLayout(2*screenWidth/3, WindowManager.LayoutParams.WRAP_CONTENT);
			else if (TextUtils.equals(deviceType, "tablet10"))
				getWindow().setLayout(screenWidth/3, screenHeight/2);
			else
				getWindow().setLayout(screenWidth/2, WindowManager.LayoutParams.WRAP_CONTENT);
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Util.activeFacebookAds(this);
	}
	
	@Override
	public void onClick(View v) {
		// The verify branch shows the wait message set in onCreate, then sends the proof with
		// payment method "paypal" and an empty third argument.
		if (v.getId() == R.id.com_ralbetec_btn_virified) {
			logger.debug(TAG, data);
			dialog.show();
			nwHelper.confirmPayment("paypal", data, "", state, target, noticeUrl,
					confirmPaymentSuccessListener(), confirmPaymentFailListener());
			if (!TextUtils.isEmpty(gaId))
				nwHelper.sendGaEvent(gaId, "Verify paypal");
		} else {
			// The resend branch swaps the dialog text to the loading message before showing it.
			dialog.setMessage(getString(R.string.com_ralbetec_loading));
			dialog.show();
			nwHelper.resendVerificationEmail(data, success(), error());
			if (!TextUtils.isEmpty(gaId))
				nwHelper.sendGaEvent(gaId, "Re-send verify paypal");
		}
	}
	
	/**
	 * Success here happens in two levels: the top-level reply must pass, and then the nested
	 * transaction's own status must be true.
	 */
	private Listener<JSONObject> confirmPaymentSuccessListener() {
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				dialog.dismiss();
				try {
					final boolean status = response.getBoolean("status");
					// The server reply counts as success only when "status" is true and
					// "error_code" is 0; a missing key throws JSONException, which is logged and
					// reported to the user as a payment error.
					final int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						// A reply with a passing top-level status can still carry a failed
						// transaction; that case shows the generic payment error.
						JSONObject transactionObj = response.getJSONObject("transaction");
						boolean transStatus = transactionObj.getBoolean("status");
						if (transStatus) {
							if (!TextUtils.isEmpty(gaId))
								nwHelper.sendGaEvent(gaId, "Paypal payment success");
							// The result is parsed from the whole reply; its amount and
							// transaction id are formatted into the success message.
							final TransactionResult result = JsonUtil.parseConfirmPayment(response);
							dialog.dismiss();
							AlertDialogManager.showPositiveDialog(ConfirmPaypalPaymentActivity.this, 
									getResources().getString(R.string.com_ralbetec_congrats), 
									String.format(getResources().getString(R.string.com_ralbetec_pay_success), 
											String.valueOf(result.getAmount()), result.getTransactionId()),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// send broadcast
											Intent data = new Intent("com.ralbetec.payment.success");
											data.setPackage(getPackageName());
											Bundle b = new Bundle();
											b.putSerializable("com.ralbetec.gamesdk.payment.result", result);
											data.putExtras(b);
											sendBroadcast(data);
											finish();
										}
									});
						} else {
							ErrorNotifier.showToastError(ConfirmPaypalPaymentActivity.this, getString(R.string.com_ralbetec_payment_error));
							if (!TextUtils.isEmpty(gaId))
								nwHelper.sendGaEvent(gaId, "Paypal payment eror, status = false");
						}
					} else {
						// The numeric error code is handed to ErrorNotifier for the user message.
						// The analytics text reads "message"; if that key is missing, the toast
						// has already shown and the JSONException is caught below.
						ErrorNotifier.showToastError(ConfirmPaypalPaymentActivity.this, errorCode);
						if (!TextUtils.isEmpty(gaId))
							nwHelper.sendGaEvent(gaId, "Paypal payment eror " + response.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ErrorNotifier.showToastError(ConfirmPaypalPaymentActivity.this, getString(R.string.com_ralbetec_payment_error));
				}
			}
		};
	}
	
	/**
	 * For a transport or HTTP failure, the localized message is shown if present. A separate toast
	 * may also follow with the cause's class name, so both can appear.
	 */
	private ErrorListener confirmPaymentFailListener() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				if (error.getLocalizedMessage() != null) {
					Toast.makeText(ConfirmPaypalPaymentActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					if (!TextUtils.isEmpty(gaId))
						nwHelper.sendGaEvent(gaId, "Paypal payment eror " + error.getLocalizedMessage());
				}
				if (error.getCause() != null)
					ErrorNotifier.showToastError(ConfirmPaypalPaymentActivity.this, error.getCause().getClass().getSimpleName());
			}
			
		};
	}
	
	/**
	 * After a resend reply, the address is read from data.email. A JSON error here is only
	 * printed, with no message to the user, and the dialog is already dismissed.
	 */
	private Listener<JSONObject> success() {
        return new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                dialog.dismiss();
                try {
                    boolean status = response.getBoolean("status");
                    int errorCode = response.getInt("error_code");
                    if (status && errorCode == 0) {
                    	if (!TextUtils.isEmpty(gaId))
    						nwHelper.sendGaEvent(gaId, "Resend paypal verification success");
                        // This local shadows the activity's `data` field only inside this block.
                        JSONObject data = response.getJSONObject("data");
                        String email = data.getString("email");
                        Toast.makeText(ConfirmPaypalPaymentActivity.this, 
                        		String.format(getString(R.string.com_ralbetec_email_sent), email), Toast.LENGTH_SHORT).show();
                    } else {
                    	Toast.makeText(ConfirmPaypalPaymentActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    	if (!TextUtils.isEmpty(gaId))
    						nwHelper.sendGaEvent(gaId, "Resend paypal verification failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
	
	/**
	 * When Volley gives no localized message, the user sees the generic payment error instead.
	 */
	private ErrorListener error() {
        return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				if (error.getLocalizedMessage() != null) {
					Toast.makeText(ConfirmPaypalPaymentActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					if (!TextUtils.isEmpty(gaId))
						nwHelper.sendGaEvent(gaId, "Resend paypal verification failed " + error.getLocalizedMessage());
				} else 
					Toast.makeText(ConfirmPaypalPaymentActivity.this, getString(R.string.com_ralbetec_payment_error), Toast.LENGTH_SHORT).show();
			}
        	
        };
    }
	
	@Override
	public void onBackPressed() {
		// Back does not leave at once. On confirm, the refund request is sent with the same proof,
		// and the activity goes back without waiting for its reply. Cancel just closes the prompt.
		AlertDialogManager.showButtonsDialog(this, R.string.com_ralbetec_confirm_back, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					nwHelper.refund(data, refundSuccess(), refundError());
					ConfirmPaypalPaymentActivity.super.onBackPressed();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;

				default:
					break;
				}
			}
		});
	}
	
	private Listener<JSONObject> refundSuccess() {
        return new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                try {
                    final boolean status = response.getBoolean("status");
                    // The error code's value is ignored; reading it only requires the key to
                    // exist. A missing key throws, and neither refund toast is shown. Only status
                    // decides the outcome.
                    response.getString("error_code");
                    if (status) {
                    	if (!TextUtils.isEmpty(gaId))
    						nwHelper.sendGaEvent(gaId, "Refund success");
                    	Toast.makeText(ConfirmPaypalPaymentActivity.this, getString(R.string.com_ralbetec_refund_success), Toast.LENGTH_SHORT).show();
                    } else {
                    	Toast.makeText(ConfirmPaypalPaymentActivity.this, getString(R.string.com_ralbetec_refund_error), Toast.LENGTH_SHORT).show();
                    	if (!TextUtils.isEmpty(gaId))
    						nwHelper.sendGaEvent(gaId, "Refund error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
	
	/**
	 * Refund failures from Volley show the generic payment error and do not use the error details.
	 */
	private ErrorListener refundError() {
        return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (!TextUtils.isEmpty(gaId))
					nwHelper.sendGaEvent(gaId, "Refund error");
				ErrorNotifier.showToastError(ConfirmPaypalPaymentActivity.this, getString(R.string.com_ralbetec_payment_error));
			}
        	
        };
    }

}
