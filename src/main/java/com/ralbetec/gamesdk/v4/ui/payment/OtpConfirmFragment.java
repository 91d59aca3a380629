/*
 * Shows a payment confirmation screen for a transaction and sends the confirmation to the server.
 * initialize reads the payment type, transaction id, API key and optional URL from the fragment
 * arguments, and sets up the API client, the preferences and a progress dialog. onCreateView
 * builds the view and, based on the payment type, shows either an OTP field or a text message.
 * Tapping submit either sends the typed OTP, sends an empty verification for MOLPOINT, or opens
 * the payment URL for NGANLUONG. Both response listeners dismiss the shared progress dialog. A
 * success response with error_code 0 and a message opens a confirmation dialog; every other
 * response goes to the SDK callback's onPaymentError and is shown as a toast.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.widget.ConfirmEwalletView;
import com.ralbetec.gamesdk.v4.widget.ConfirmView;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class OtpConfirmFragment extends BaseFragment implements OnClickListener {

	protected static final String TAG = OtpConfirmFragment.class.getSimpleName();
	/**
	 * paymentUrl stays null for BAOKIM, because initialize skips reading it for that type.
	 */
	private String apiKey, sbApiKey, transactionId, paymentUrl, paymentType;
	GameApiClient apiClient;
	RalbetecPreferencesHelper preferences;
	StringResources strings;
	String sessionId;
	private EditText otpInput;
	private LinearLayout submitButton;
	ProgressDialog progressDialog;
	private String language;

	/**
	 * onCreateView and onClick dereference paymentType and strings, which are set here, so this
	 * must run first. The arguments must hold a non-null "type", or equalsIgnoreCase throws.
	 */
	@Override
	protected final void initialize() {
		Bundle arg;
		arg = getArguments();

		this.language = arg.getString("lang");
		this.strings = new StringResources(this.context, language);
		this.paymentType = arg.getString("type");
		// Only the NGANLUONG branch of onClick reads paymentUrl, so BAOKIM never needs it.
		if (!paymentType.equalsIgnoreCase("BAOKIM")) {
			this.paymentUrl = arg.getString("url");
		}
		transactionId = arg.getString("transactionId");
		apiKey = arg.getString("com.ralbetec.gamesdk.pref.apikey");
		sbApiKey = arg.getString("com.ralbetec.gamesdk.pref.sb_apikey");

		apiClient = GameApiClient.getInstance().init2(context, apiKey);
		preferences = RalbetecPreferencesHelper.getInstance().init(context);
		// sessionId gates the analytics events in both listeners; when it is null or empty, no
		// event is sent.
		sessionId = preferences.getGaid();

		// One dialog instance is shared: onClick shows it and whichever listener fires dismisses
		// it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(strings.getString("com_ralbetec_loading"));
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = new ConfirmEwalletView(context, SdkUtils.dpToPx(context, 10), strings);
		// These numeric ids are resolved inside the view built above. If an id is not found, the
		// result is null and the setVisibility calls below throw.
		otpInput = (EditText) rootView.findViewById(245);
		TextView messageView = (TextView) rootView.findViewById(257);
		
		// NGANLUONG and MOLPOINT need no typed code, so the input is hidden and the same
		// confirmation text is shown. Every other type, BAOKIM included, gets the visible OTP
		// field.
		if (paymentType.equalsIgnoreCase("NGANLUONG")) {
			otpInput.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(strings.getString("com_ralbetec_mol_confirm_text"));
		} else if (paymentType.equalsIgnoreCase("MOLPOINT")) {
			otpInput.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(strings.getString("com_ralbetec_mol_confirm_text"));
		} else {
			otpInput.setVisibility(View.VISIBLE);
			otpInput.setHint(strings.getString("com_ralbetec_input_otp"));
		}

		// The id looked up here is the same one onClick checks, so the click is handled only if
		// the two stay equal.
		submitButton = (LinearLayout) rootView.findViewById(246);
		submitButton.setOnClickListener(this);

		return rootView;
	}
	
	@Override
	protected final void onLoad() {}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks from any other view are ignored, and a payment type matching none of the three
		// branches also does nothing.
		if (id == 246) {
			if (paymentType.equalsIgnoreCase("BAOKIM")) {
				// A blank field sends no request; it only repeats the OTP prompt string as a
				// toast.
				if (!TextUtils.isEmpty(otpInput.getText().toString())) {
					progressDialog.show();
					apiClient.verifyPayment(otpInput.getText().toString(), paymentType, transactionId, createSuccessListener(), createErrorListener());
				} else {
					Toast.makeText(context, strings.getString("com_ralbetec_input_otp"), Toast.LENGTH_SHORT).show();
				}
			} else if (paymentType.equalsIgnoreCase("NGANLUONG")) {
				// the player pays on NganLuong's checkout page
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl)));
			} else if (paymentType.equalsIgnoreCase("MOLPOINT")) {
				progressDialog.show();
				// MOLPOINT verification carries an empty OTP string, since the player typed
				// nothing for this type.
				apiClient.verifyPayment("", "MOLPOINT", transactionId, createSuccessListener(), createErrorListener());
			}
		}
	}

	/**
	 * Each request gets a new listener. They share the fragment's progressDialog, context and
	 * sessionId.
	 */
	private Listener<JSONObject> createSuccessListener() {
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				// The isShowing check avoids dismissing a dialog that is not on screen.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				String message = null;
				if (response != null) {
					try {
						// If error_code is missing, getInt throws a JSONException. The catch below
						// then leaves message null.
						if (response.getInt("error_code") == 0) {
							if (response.has("message")) {
								message = response.getString("message");

								showConfirmDialog(message);

								// Returning here skips the onPaymentError callback and the toast,
								// so only the confirmation dialog appears.
								return;
							}
						} else {
							if (response.has("message")) {
								message = response.getString("message");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (sessionId != null && !TextUtils.isEmpty(sessionId)) {
							apiClient.sendAnalyticsEvent(sessionId, "Process payment success response " + e.getLocalizedMessage());
						}
					}
				}

				// Example: {"error_code":3} with no message leaves message null, so "OTP" is
				// passed to onPaymentError and shown as a toast. A response with error_code 0 but
				// no message also ends up here.
				if (message == null) {
					message = "OTP";
				}

				final String msg = message;

				if (RalbetecGameSDK.getInstance().sdkCallback != null) {
					RalbetecGameSDK.getInstance().sdkCallback.onPaymentError(message);
				}
				ToastUtils.show(context, msg);
			}
		};
	}

	/**
	 * Builds a dialog around ConfirmView. The first click listener closes the dialog and pops the
	 * back stack; the second only closes the dialog.
	 */
	private void showConfirmDialog(String message) {

		final Dialog dialog = new Dialog(context);
		ConfirmView confirmView = new ConfirmView(context, SdkUtils.dpToPx(context, 10), message, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				goBack();
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, true);

		// The embedded string is decoded into a bitmap whose nine-patch chunk is read on the next
		// line, so it must decode to a nine-patch image.
		Bitmap b = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");

		// The empty Rect passes zero padding to the NinePatchDrawable, and getActivity() must be
		// non-null at this point.
		confirmView.setBackgroundDrawable(new NinePatchDrawable(this.getActivity().getResources(), b, b.getNinePatchChunk(), new Rect(), null));

		dialog.setContentView(confirmView);
		dialog.setCancelable(true);
		// A fully transparent window background leaves the nine-patch on confirmView as the only
		// visible frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.show();
	}

	private ErrorListener createErrorListener() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// TextUtils.isEmpty also treats a null sessionId as empty, so the event is sent
				// only when both values are present.
				if (error.getLocalizedMessage() != null && !TextUtils.isEmpty(sessionId)) {
					apiClient.sendAnalyticsEvent(sessionId, "Make card payment error " + error.getLocalizedMessage());
				}

				// The error text is picked in order: the error message if any, otherwise the
				// status code. For example, a null message with status 500 gives "PAYMENT
				// ERROR(StatusCode 500)", and with no network response it stays "PAYMENT ERROR".
				String errorMessage = "PAYMENT ERROR";
				if (error.getMessage() != null) {
					errorMessage = error.getMessage();
				} else if (error.networkResponse != null) {
					errorMessage += "(StatusCode " + error.networkResponse.statusCode + ")";
				}

				// The SDK callback is optional; the toast below is shown whether or not a callback
				// is set.
				if (RalbetecGameSDK.getInstance().sdkCallback != null) {
					RalbetecGameSDK.getInstance().sdkCallback.onPaymentError(errorMessage);
				}

				ToastUtils.show(context, errorMessage);
			}
		};
	}

	/**
	 * Pops the most recent back-stack entry. The confirmation dialog's first button uses this
	 * after a successful verification.
	 */
	private void goBack() {
		getFragmentManager().popBackStack();
	}
}
