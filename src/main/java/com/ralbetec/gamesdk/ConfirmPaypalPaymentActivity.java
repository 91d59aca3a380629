/*
 * Asks the backend to confirm a PayPal payment. In onCreate it reads the PayPal confirmation and
 * the request parameters from the intent and turns the confirmation into a proof string. Every
 * later request sends that string: the verified button posts it for confirmation, the other button
 * asks for the verification email again, and confirming Back requests a refund before leaving.
 * Each request gets its own Volley success and error listener, built by a small factory method.
 * One shared progress dialog is shown before the confirm and resend requests and dismissed in
 * their listeners, and a confirmed transaction is broadcast to the host package before the
 * activity finishes.
 */
package com.ralbetec.gamesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPaypalPaymentActivity extends Activity implements View.OnClickListener {
	
	private int screenWidth, screenHeight;
	private ProgressDialog dialog;
	private String lang;
	private RalbetecPreferenceHelper pref;
	/**
	 * Confirmation handed over by the PayPal SDK; it must be non-null, because onCreate calls
	 * toJSONObject on it.
	 */
	private PaymentConfirmation paypalData;
	private Button btnVerified;
	private Button btnResend;
	/**
	 * Proof string built from paypalData in onCreate and sent by the confirm, resend and refund
	 * requests.
	 */
	private String data;
	/**
	 * state, target and noticeUrl come from the intent and are passed on to confirmPayment without
	 * change.
	 */
	private String state;
	private String target;
	private String noticeUrl;
	private String apiKey, sandboxApiKey;
	private RalbetecNetworkHelper nwHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set layout size
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		pref = new RalbetecPreferenceHelper(this);
		
		setContentView(R.layout.com_ralbetec_activity_confirm_paypal);
		// Same sizing as the bank screen: full width and half height in portrait, two thirds of
		// the width and full height in landscape.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					screenHeight / 2);
		} else {
			getWindow().setLayout((screenWidth * 2) / 3,
					WindowManager.LayoutParams.MATCH_PARENT);
		}
		
		Bundle bundle = getIntent().getExtras();
		paypalData = (PaymentConfirmation) bundle
				.getParcelable("paypal");
		
		btnVerified = (Button) findViewById(R.id.com_ralbetec_btn_virified);
		btnResend = (Button) findViewById(R.id.com_ralbetec_btn_resend_email);

		btnVerified.setOnClickListener(this);
		btnResend.setOnClickListener(this);
		
		state = bundle.getString("state");
		target = bundle.getString("target");
		noticeUrl = bundle.getString("noticeUrl");
		
		apiKey = bundle.getString("api_key");
		sandboxApiKey = bundle.getString("sandbox_api_key");
		nwHelper = RalbetecNetworkHelper.getInstance().init(this, apiKey,
				sandboxApiKey);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.com_ralbetec_wait_payment));
		
		// Built last, from the confirmation's JSON. No click can happen before onCreate returns,
		// so every request below sees it set.
		data = JsonUtil.parsePaypalProof(paypalData.toJSONObject());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Set layout size
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		// Get current screen orientation
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait after a rotation uses WRAP_CONTENT height, not the half-screen height set
			// in onCreate.
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout((screenWidth * 2) / 3,
					WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any id other than the verified button's takes the resend branch. Only the two buttons
		// registered in onCreate use this listener.
		if (id == R.id.com_ralbetec_btn_virified) {
			System.err.println(data);
			dialog.show();
			// The confirm request uses whatever message the shared dialog currently has, which is
			// the waiting text unless a resend has changed it.
			nwHelper.confirmPayment("paypal", data, "", state, target, noticeUrl, confirmPaymentSuccessListener(), confirmPaymentFailListener());
		} else {
			// The resend branch switches the shared dialog to the loading text and never sets it
			// back, so a later confirm also shows the loading text.
			dialog.setMessage(getString(R.string.com_ralbetec_loading));
			dialog.show();
			nwHelper.resendVerificationEmail(data, success(), error());
		}
	}
	
	/**
	 * Success needs a true status and error_code 0 at the top level, plus a true status inside the
	 * transaction object; only then is the response parsed into a TransactionResult and shown. A
	 * false inner status shows the generic payment error, and a top-level failure shows the
	 * server's message. A missing or mistyped key lands in the JSONException branch, which also
	 * shows the generic error.
	 */
	private Response.Listener<JSONObject> confirmPaymentSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				dialog.dismiss();

				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						// check transaction status
						JSONObject transactionObj = response
								.getJSONObject("transaction");
						boolean transStatus = transactionObj
								.getBoolean("status");
						if (transStatus) {
							TransactionResult result = JsonUtil
									.parseConfirmPayment(response);
							dialog.dismiss();
							AlertDialogManager
									.showPositiveDialog(
											ConfirmPaypalPaymentActivity.this,
											getResources()
													.getString(
															R.string.com_ralbetec_congrats),
											String.format(
													getResources()
															.getString(
																	R.string.com_ralbetec_pay_success),
													String.valueOf(result
															.amount),
													result.transactionId),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// Limited to this package, the broadcast carries the
													// parsed result under the result key; finish()
													// follows once the user dismisses the dialog.
													Intent intent = new Intent("com.ralbetec.payment.success");
													intent.setPackage(getPackageName());
													Bundle b = new Bundle();
													b.putSerializable("com.ralbetec.gamesdk.payment.result", result);
													intent.putExtras(b);
													sendBroadcast(intent);
													finish();
												}

											});

						} else {
							Toast.makeText(ConfirmPaypalPaymentActivity.this,
									getString(R.string.com_ralbetec_payment_error),
									Toast.LENGTH_SHORT).show();	
						}
					} else {
						Toast.makeText(ConfirmPaypalPaymentActivity.this,
								response.getString("message"),
								Toast.LENGTH_SHORT).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ConfirmPaypalPaymentActivity.this,
							getString(R.string.com_ralbetec_payment_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	/**
	 * Called for network or HTTP failures. It shows Volley's localized message when there is one,
	 * and otherwise the generic payment error text.
	 */
	private Response.ErrorListener confirmPaymentFailListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				if (error.getLocalizedMessage() != null) {
					Toast.makeText(ConfirmPaypalPaymentActivity.this,
							error.getLocalizedMessage(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(ConfirmPaypalPaymentActivity.this,
							getString(R.string.com_ralbetec_payment_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	/**
	 * On a true status and error_code 0, the reply to the resend request fills the sent message
	 * with the email from its data object; otherwise it shows the server's message. A
	 * JSONException is only printed, so the user sees just the dialog closing.
	 */
	private Response.Listener<JSONObject> success() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				dialog.dismiss();

				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						// This local name hides the proof field only inside this method.
						JSONObject data = response.getJSONObject("data");
						String email = data.getString("email");
						Toast.makeText(
								ConfirmPaypalPaymentActivity.this,
								String.format(
										getString(R.string.com_ralbetec_email_sent),
										email), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ConfirmPaypalPaymentActivity.this,
								response.getString("message"),
								Toast.LENGTH_SHORT).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Same fallback as the confirm error listener: Volley's localized message if present,
	 * otherwise the generic payment error.
	 */
	private Response.ErrorListener error() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				if (error.getLocalizedMessage() != null) {
					Toast.makeText(ConfirmPaypalPaymentActivity.this,
							error.getLocalizedMessage(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(ConfirmPaypalPaymentActivity.this,
							getString(R.string.com_ralbetec_payment_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	@Override
	public void onBackPressed() {
		// A positive answer hands the refund request to the helper and then performs the normal
		// back action straight away. It does not wait for the listeners, so the refund reply can
		// arrive after this activity has finished.
		AlertDialogManager.showButtonsDialog(this,
				getString(R.string.com_ralbetec_confirm_back),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						switch (i) {
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							nwHelper.refund(data, refundSuccess(), refundError());
							ConfirmPaypalPaymentActivity.super.onBackPressed();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							dialogInterface.dismiss();
							break;
						}
					}
				});
	}
	
	/**
	 * Reads error_code with getString, which turns a numeric code into its text (0 becomes "0").
	 * On a true status that code itself is shown as the toast; a false status shows the generic
	 * error. No progress dialog is involved here, and JSON errors are only printed.
	 */
	private Response.Listener<JSONObject> refundSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());

				try {
					boolean status = response.getBoolean("status");
					String errorCode = response.getString("error_code");
					if (status) {
						Toast.makeText(ConfirmPaypalPaymentActivity.this,
								errorCode, Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(ConfirmPaypalPaymentActivity.this,
								getString(R.string.com_ralbetec_error),
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * The refund error shows Volley's localized message, or the generic payment error when that
	 * message is null. No dialog is dismissed, since none was shown for the refund.
	 */
	private Response.ErrorListener refundError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				if (error.getLocalizedMessage() != null) {
					Toast.makeText(ConfirmPaypalPaymentActivity.this,
							error.getLocalizedMessage(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(ConfirmPaypalPaymentActivity.this,
							getString(R.string.com_ralbetec_payment_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
}
