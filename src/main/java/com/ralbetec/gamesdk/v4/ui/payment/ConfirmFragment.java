/*
 * Confirms a pending payment through an e-wallet style screen, with a one-time-password field or a
 * fixed message depending on the payment type. initialize copies the fragment arguments into
 * fields, sets up the API client, preferences and a progress dialog, and can open a web view on
 * top. onCreateView then builds the view using the localizer and payment type that initialize
 * stored, so initialize must have run first. A tap on the confirm layout sends a verifyPayment
 * request. Its Volley listeners close the progress dialog, report the outcome through the SDK-wide
 * callback, and finish the activity only on a successful response.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.callback.PaymentCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.ui.WebViewFragment;
import com.ralbetec.gamesdk.v4.widget.ConfirmEwalletView;
import com.ralbetec.gamesdk.v4.widget.ConfirmView;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import android.support.v4.app.DialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks only for the confirm layout registered in onCreateView; any other id falls
 * through to the default branch and does nothing.
 */
public class ConfirmFragment extends BaseFragment implements OnClickListener {

	protected static final String	TAG			= ConfirmFragment.class
														.getSimpleName();
	/**
	 * The payment type. one of 'BAOKIM', 'NGANLUONG', 'MOLPOINT'...
	 */
	private String					paymentType;
	/**
	 * The payment url, not read for 'BAOKIM'
	 */
	private String					url;

	private String					lang;

	/**
	 * The session id
	 */
	String							sessionId	= null;
	/**
	 * Source of sessionId, which is read once in initialize and not refreshed afterwards.
	 */
	RalbetecPreferencesHelper			preferences;
	StringResources					localizer;
	ProgressDialog					progressDialog;
	GameApiClient					apiClient;
	PaymentCallback					callback;

	/**
	 * Sent with verifyPayment for the BAOKIM and MOLPOINT confirmations so the server can match
	 * the pending transaction.
	 */
	private String					transactionId;
	private String					apiKey;
	private String					sbApiKey;
	/**
	 * Sent in place of paymentType when a MOLPOINT payment is confirmed.
	 */
	private String					vendor;

	private LinearLayout			confirmLayout;

	/**
	 * Holds the OTP the user types; it is only shown, and only read, for payment types other than
	 * NGANLUONG and MOLPOINT.
	 */
	private EditText				otpInput;
	
    @Override
    protected final void initialize() {
        // getArguments must return a bundle, and "type" must be present: if it is missing,
        // paymentType is null and the equalsIgnoreCase call below throws a NullPointerException.
        Bundle args = getArguments();
        lang = args.getString("lang");
        localizer = RalbetecGameSDK.getInstance().getStringHelper();
        paymentType = args.getString("type");
        if (!paymentType.equalsIgnoreCase("BAOKIM")) {
            // For BAOKIM the url field is never assigned and stays null.
            url = args.getString("url");
        }
        transactionId = args.getString("transactionId");
        apiKey = args.getString("com.ralbetec.gamesdk.pref.apikey");
        vendor = args.getString("vendor");
        sbApiKey = args.getString("com.ralbetec.gamesdk.pref.sb_apikey");
        // The client is initialised with the key taken from the arguments, so every request from
        // this fragment uses that key.
        apiClient = GameApiClient.getInstance().init2(context, apiKey);
        preferences = RalbetecPreferencesHelper.getInstance().init(context);
        // An empty or null value here silently turns off the analytics report in the error
        // listener.
        sessionId = preferences.getGaid();

        // Init progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(localizer.getString("com_ralbetec_loading"));
        // Keeps the user from dismissing the spinner by tapping outside it while a request is
        // pending; only the listeners close it.
        progressDialog.setCanceledOnTouchOutside(false);

        // Check to start webview fragment
        boolean isShowWebview = args.getBoolean("showMyWebView");
        if (isShowWebview) {
            // This local shadows the url field, so the "urlWebview" argument reaches the web view
            // without changing the stored payment url.
            String url = args.getString("urlWebview");
            showWebView(url);
        }
    }

	@Override
	protected final void onLoad() {
	}

	/**
	 * Builds the view in code rather than from a layout file; the child views are then found by
	 * the numeric ids that ConfirmEwalletView assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Create the confirm view
		rootView = new ConfirmEwalletView(context, SdkUtils.dpToPx(context, 10),
				localizer);
		otpInput = (EditText) rootView
				.findViewById(245);
		TextView molText = (TextView) rootView
				.findViewById(257);

		// NGANLUONG and MOLPOINT get the same layout: the OTP field is hidden and a fixed
		// confirmation text is shown instead.
		if (paymentType.equalsIgnoreCase("NGANLUONG")) {
			otpInput.setVisibility(View.GONE);
			molText.setVisibility(View.VISIBLE);
			molText.setText(localizer.getString("com_ralbetec_mol_confirm_text"));
		} else if (paymentType.equalsIgnoreCase("MOLPOINT")) {
			otpInput.setVisibility(View.GONE);
			molText.setVisibility(View.VISIBLE);
			molText.setText(localizer.getString("com_ralbetec_mol_confirm_text"));
		} else {
			// Every other type, BAOKIM included, shows the OTP field with a localized hint.
			otpInput.setVisibility(View.VISIBLE);
			otpInput.setHint(localizer.getString("com_ralbetec_input_otp"));
		}
		confirmLayout = (LinearLayout) rootView
				.findViewById(246);
		// Clicks on the confirm layout arrive in onClick with this layout's id, which is the one
		// case that switch handles.
		confirmLayout.setOnClickListener(this);

		// Return the rootView
		return rootView;
	}

	/**
	 * showWebView, if {@code url} not null or empty, show the webview
	 * 
	 * @param url
	 * the url to open in the webview
	 * 
	 */
	private void showWebView(String url) {
		// Returns early on null or "", so no empty web view is opened.
		if (TextUtils.isEmpty(url)) {
			Log.i("Confirm", "call showMyWebView but url is empty or null.");
			return;
		}
		// Fixed tag for the web view dialog in the child fragment manager.
		String tag = "_tag_open_my_webview_frag";
		DialogFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		fragment.setCancelable(true);
		// Using the child fragment manager ties the web view dialog to this fragment's lifecycle
		// instead of the activity's.
		fragment.show(getChildFragmentManager(), tag);
	}

	/**
	 * Stores the callback in the field only; the response listeners report through the SDK
	 * instance's sdkCallback.
	 */
	public final void setCallback(PaymentCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case 246:
			// Baokim
			if (paymentType.equalsIgnoreCase("BAOKIM")) {
				// An OTP of "" triggers a toast asking for input and returns before the spinner or
				// request, so no empty code is sent.
				if (TextUtils
						.isEmpty(otpInput.getText().toString())) {
					Toast.makeText(context,
							localizer.getString("com_ralbetec_input_otp"),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The spinner is shown before the request, and both listeners dismiss it when it
				// is still visible.
				progressDialog.show();
				apiClient.verifyPayment(otpInput
						.getText().toString(), paymentType,
						transactionId, getSuccessListener(),
						getErrorListener());
			} else if (paymentType.equalsIgnoreCase("NGANLUONG")) {				
			} else if (paymentType.equalsIgnoreCase("MOLPOINT")) {
				progressDialog.show();
				// MOLPOINT has no OTP, so an empty string is sent, and vendor is passed where the
				// BAOKIM path passes paymentType.
				apiClient.verifyPayment("", vendor,
						transactionId, getSuccessListener(),
						getErrorListener());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each call makes a new listener, and each listener reads the fragment's current fields when
	 * the response arrives.
	 */
	private Listener<JSONObject> getSuccessListener() {
		return new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				// The guard covers responses that arrive after the dialog was already dismissed.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (response != null) {
					// {"error_code":0,"msg":""}
					try {
						// If "error_code" is missing or not numeric, getInt throws; the catch only
						// prints the trace, so no callback fires and the activity stays open.
						int errCode = response.getInt("error_code");
						if (errCode != 0) {
							// A missing "msg" gives an empty toast and an empty error string to
							// the callback.
							String errorMsg = response.optString("msg", "");
							ToastUtils.show(context, errorMsg);
							if (RalbetecGameSDK.getInstance().sdkCallback != null) {
								RalbetecGameSDK.getInstance().sdkCallback
										.onPaymentError(errorMsg);
							}
						} else {
							if (RalbetecGameSDK.getInstance().sdkCallback != null) {
								RalbetecGameSDK.getInstance().sdkCallback
										.onPaymentSuccess(SdkResponseParser.parsePaymentResult(response), RalbetecGameSDK.getInstance().packageId);
							}
							// The activity is finished only when error_code is 0, after the
							// success callback.
							getActivity().finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null response neither finishes the activity nor calls the SDK callback.
					Toast.makeText(context,
							"Response is null", Toast.LENGTH_LONG)
							.show();
				}
			}
		};
	}
	
	/**
	 * Shows a modal dialog with a caption. Confirm shows the spinner and calls verifyPayment with
	 * sessionId as its first argument and an empty transaction id. Cancel closes the dialog and
	 * pops this fragment.
	 */
	private void showConfirmDialog(String caption) {
		// Create Dialog
		final Dialog dialog = new Dialog(context);
		ConfirmView confirmView = new ConfirmView(context, SdkUtils
				.dpToPx(context, 10), caption,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Call API confirm
						progressDialog.show();
						apiClient.verifyPayment(sessionId,
								paymentType, "", getSuccessListener(),
								getErrorListener());
						dialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dismissFragment();
					}
				}, true);
		// Decodes the embedded image data into the bitmap that is used as the dialog's stretchable
		// background.
		Bitmap backgHD = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");
		// The bitmap's nine-patch chunk is passed so the image stretches around the content. The
		// empty Rect gives zero padding.
		NinePatchDrawable ninePathDrawable = new NinePatchDrawable(
				getActivity().getResources(), backgHD,
				backgHD.getNinePatchChunk(), new Rect(), null);
		confirmView.setBackgroundDrawable(ninePathDrawable);
		dialog.setContentView(confirmView);
		dialog.setCancelable(true);
		// Color 0 is fully transparent, so only the nine-patch background is drawn and not the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();
	}


	/**
	 * Shared by every verifyPayment call in this fragment; it closes the spinner, optionally logs
	 * to the server, then informs the SDK callback and the user.
	 */
	private ErrorListener getErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The analytics event is sent only when the error has a message and a session id
				// exists; otherwise the failure is reported locally only.
				if (error.getLocalizedMessage() != null
						&& !TextUtils.isEmpty(sessionId)) {
					// log error to server
					apiClient.sendAnalyticsEvent(
							sessionId,
							"Make card payment error "
									+ error.getLocalizedMessage());
				}
				// The message falls back to a status code when the error has none: a null message
				// with HTTP 500 gives "PAYMENT ERROR(StatusCode 500)", and with no network
				// response it stays "PAYMENT ERROR".
				String errorMsg = "PAYMENT ERROR";
				if (error.getMessage() != null) {
					errorMsg = error.getMessage();
				} else {
					// show error with code
					if (error.networkResponse != null) {
						errorMsg += "(StatusCode " + error.networkResponse.statusCode + ")";
					}
				}
				// The SDK callback is notified before the toast, and neither step closes the
				// activity, so the user can retry.
				if (RalbetecGameSDK.getInstance().sdkCallback != null) {
					RalbetecGameSDK.getInstance().sdkCallback
							.onPaymentError(errorMsg);
				}
				ToastUtils.show(context, errorMsg);
			}
		};
	}
	
	/**
	 * Simply close the current fragment
	 */
	private void dismissFragment() {
		// Pops the latest back-stack entry of the manager that holds this fragment; popBackStack
		// runs asynchronously and does nothing when the stack is empty.
		getFragmentManager().popBackStack();
	}
	
}
