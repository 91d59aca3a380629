/*
 * Builds a screen entirely in code that lists payment amounts in a two-column grid under an
 * upper-case heading, and sends an e-wallet payment request of type "MOLPOINT" when an amount is
 * tapped. initialize copies the arguments bundle and preferences into fields, and it has to run
 * before the layout is built because the layout uses dpUnit and amounts. A tap shows the shared
 * loading dialog and calls GameApiClient.makeEwalletPayment. The success listener opens an
 * OtpConfirmFragment through the FragmentCallback with the returned transaction ids; otherwise a
 * notice dialog appears whose button finishes the host activity.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.adapter.BankAmountAdapter;
import com.ralbetec.gamesdk.v4.callback.FragmentCallback;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.PaymentItem;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

public final class MolPointAmountFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Pixel size of 5 dp on this device, set in initialize. Every margin, spacing and size in the
	 * layout is a multiple of it, so dpUnit * 4 is 20 dp.
	 */
	private int dpUnit;

	private RalbetecPreferencesHelper preferences;
	private ArrayList<PaymentItem> amounts;
	String sbApiKey, apiKey, accountId, language;
	private String state, target, noticeUrl;

	/**
	 * Amount of the tapped item as an int string, which becomes the amount argument of the payment
	 * request.
	 */
	private String selectedAmount;
	final String tag = this.getClass().getSimpleName();

	GameApiClient networkClient;
	/**
	 * Set through setCallback. If it is still null when a successful response arrives, no confirm
	 * screen is opened.
	 */
	FragmentCallback callback;
	LoadingDialog loadingDialog;
	StringResources strings = RalbetecGameSDK.getInstance().getStringHelper();
	private Hashtable<String, String> resourceMap = RalbetecGameSDK.getInstance().getImageResources();

	/**
	 * Shows the notice dialogs for server errors, parse failures and non-zero error codes from
	 * both response listeners.
	 */
	Logger paymentHelper = new Logger();
	String payload;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs first so that dpUnit and amounts are filled before any view is sized or bound. With
		// dpUnit still 0, every dp-based margin and size below would be zero.
		initialize();

		LinearLayout mContentView = new LinearLayout(activity);
		EditText inputMobiNumber = new EditText(activity);
		GridView mAmounts = new GridView(activity);
		TextView mTxtChooseAmount = new TextView(activity);
		mAmounts.setNumColumns(2);
		mContentView.setOrientation(LinearLayout.VERTICAL);
		mAmounts.setOnItemClickListener(this);

		// Height 0 with weight 1 makes the grid take all the height left under the heading, and
		// the grid scrolls when the amounts do not fit.
		LinearLayout.LayoutParams amountsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		LinearLayout.LayoutParams controlHeaderParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams phoneNumberParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpUnit * 10);
		RelativeLayout.LayoutParams btnOkParam = new RelativeLayout.LayoutParams(dpUnit * 6, dpUnit * 6);
		RelativeLayout.LayoutParams errorParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// StateListDrawable uses the first state set that matches, so the pressed image is added
		// before the empty set, which acts as the fallback.
		StateListDrawable mDrawableCancel = new StateListDrawable();
		mDrawableCancel.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(SdkUtils.decodeBitmap(
				resourceMap.get("com_ralbetec_ic_back_hover.png"))));
		mDrawableCancel
				.addState(new int[] {}, new BitmapDrawable(SdkUtils.decodeBitmap(resourceMap.get("com_ralbetec_ic_back.png"))));

		StateListDrawable mDrawableBtnOk = new StateListDrawable();
		mDrawableBtnOk.addState(new int[] { android.R.attr.state_pressed }, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		mDrawableBtnOk.addState(new int[] { android.R.attr.state_focused }, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		mDrawableBtnOk.addState(new int[] {}, ColorParser.getRoundBackgroudDrawable("#0095da"));

		inputMobiNumber.setTextColor(Color.BLACK);
		inputMobiNumber.setHintTextColor(Color.LTGRAY);
		inputMobiNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		inputMobiNumber.setPadding(dpUnit * 2, 0, 0, 0);

		mTxtChooseAmount.setText(strings.getString("com_ralbetec_choose_amount").toUpperCase(Locale.US));
		mTxtChooseAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mTxtChooseAmount.setTextColor(Color.parseColor("#999999"));

		// The decoded bitmap must carry a nine-patch chunk, because the chunk that
		// getNinePatchChunk reads tells the NinePatchDrawable which regions stretch. Cells show
		// this background when idle and a grey rounded shape while pressed.
		Bitmap bitmapNinePatch = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAIgAAABaCAYAAABjTB52AAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA8AAAAPAAAAAAAAAA8AAAB5AAAADwAAAEsAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEF5BkOAAAEQklEQVR42u2dP2sUQRjGn5nd5XJZg6SKSSGBgAQCBpuksLayTSOoH0Cs8xmCtfgBxMIiYGNl7QkBoxAIBIszWCQEbC7xcrnb2x2bWZksd97t3d5ld/b5wZD7s//ed5+8zzsbmACEEDIqIuU2gimzAtXn9dACEcaQFInV4oj0T9VLLL1utgQg19bW5N7e3otqtfpcSnkPgM/cWkUziqIfrVbr7ebm5pvDw8NIiyX6304SgFer1VY6nc5nRUpBEASfa7XaCgBPa6BnBZEAnKWlJe/4+PiT53kP+UtWHoIg+LK8vPzo5OQkABDGlUQYQnEAeKenpy8XFhZeMWXl4+zsbHtxcfE1gFgkShoCkQC8+fn5p0xVOdH33jMnJjJZQVzXXWGqyonneXEf4sQCcY3q4QBwhRC+UorZKie+1oSjNRElLcZljkqP28tizIdjpNxc04GbmMkI2gsFYmrCtBiwgpCkFiTzQQY1JNdIYzFCCCilIIT4t2/82TDfp5b2mMeb9vXYEP9Ys5b4wOYJer3u933W55v0/mWMnxZD0lmMqaq8ldCsr2fa5ytC/Kl6kLyV0KyvZ9rnK0L8tBgyvVlM7ibwGZd8xm/Z316yLvmMnxZD0gqkX9MzTEMzaPu03w8aN329Nsafapo7TJd8k7OgUY6f9fXaGD8thhSjB0lbEm1uKvMa/41Pc9OWRFtFktf4aTGEAiEFthjCCkIoEEKLIawghFAghBZDWEEIBUJoMYQVhFAghBZDWEEIoUAILYawghAKhNBiCCsIoUAILYawghBCgRBaDGEFIRQIocVMBS5qN378Vv8DIS5qN378tBiSTiCjrpGVxSJvk95+0CJxjH9IixklSf1KWt62H3dp6jLET4sh07GYcUtinpq4LK7Xhvgzt5hxS2JekpTV9doQPy2GZDPNzXqp6kkff9qzFNvj72kxyQNkvVT1OF132i5+GrMU2+OnxZD8CmTSD47yThHiL9xS3LYt3Z33+GkxhAIhBbYYwgpCKBBiu8XEvqLCMLyUUs4yNeUjiqJLUwtxBTE/UJ1O5ydTVU7a7XY91kGsCdNiFABVr9c/MFXlRN97UyAQergAKgD8SqVy++Dg4P3c3NwDpqw8nJ+ff1tfX3/SbrcbAJoA2gC6jiEUCcAJw9C9uLj4urGxcb9Sqdxh6uyn0Wh839nZ2d7f3/8N4ApAB0AXQCSM2YwLYAaAD+CW53n+7u7us9XV1ce+79+VUlaZSqsa0laz2fx1dHT0cWtr610QBE0Af3T1uEoKRABwAHhaJLN6zGjrcbWIYksixSXuMSItgjaAlh6XWhwBgBCAMqe55g7Q7wP9ngKxVyAdfY+v4r5Df6fM5yCxIMyDhHpnV4+4TyEWOIy+x109Aj26+r5H5iwmiTSGowerh71VJDREESUKRd8bLowhE9tRJMUXBxKthUo+/0hzsykO+0XSl796LHkI9CGwmAAAAABJRU5ErkJggg==");
		NinePatchDrawable bgNinePatchDrawable = new NinePatchDrawable(getResources(), bitmapNinePatch, bitmapNinePatch.getNinePatchChunk(), new Rect(), null);
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		stateListDrawable.addState(new int[] {}, bgNinePatchDrawable);

		// A cache color hint of 0 together with a transparent background lets the grid draw over
		// whatever lies behind it while scrolling.
		mAmounts.setCacheColorHint(0);
		mAmounts.setBackgroundColor(Color.TRANSPARENT);
		mAmounts.setSelector(stateListDrawable);
		mAmounts.setHorizontalSpacing(dpUnit * 2);
		mAmounts.setVerticalSpacing(dpUnit * 2);
		controlHeaderParam.topMargin = dpUnit * 4;
		controlHeaderParam.leftMargin = dpUnit * 4;
		btnOkParam.setMargins(dpUnit * 2, dpUnit * 2, 0, dpUnit * 2);
		errorParam.setMargins(0, 0, dpUnit * 6, 0);
		amountsParam.setMargins(dpUnit * 4, dpUnit * 2, dpUnit * 4, 0);
		phoneNumberParams.setMargins(dpUnit * 4, dpUnit * 2, dpUnit * 4, dpUnit * 4);
		errorParam.addRule(RelativeLayout.RIGHT_OF, 181);

		// The adapter shows the same amounts list that onItemClick indexes by position, so a grid
		// position maps straight to a list entry.
		mAmounts.setAdapter(new BankAmountAdapter(activity, amounts));
		mContentView.addView(mTxtChooseAmount, controlHeaderParam);
		mContentView.addView(mAmounts, amountsParam);

		return mContentView;
	}

	@Override
	protected void initialize() {
		// In effect, setup runs only while attached to an activity and before preferences is set.
		// A second call after setup does nothing, which keeps onCreateView from rebuilding the
		// fields.
		if (getActivity() != null && (getActivity() == null || preferences == null)) {
			activity = getActivity();
			preferences = RalbetecPreferencesHelper.getInstance().init(activity);
			dpUnit = SdkUtils.dpToPx(activity, 5);
			Bundle b = getArguments();
			language = preferences.getLang();
			// The fragment must be created with an arguments bundle, because b is used without a
			// null check. The amounts list comes from its "amounts" serializable entry.
			amounts = (ArrayList<PaymentItem>) b.getSerializable("amounts");
			state = b.getString("state");
			target = b.getString("target");
			noticeUrl = b.getString("noticeUrl");
			apiKey = b.getString("com.ralbetec.gamesdk.pref.apikey");
			sbApiKey = b.getString("com.ralbetec.gamesdk.pref.sb_apikey");
			// The client is set up with the apiKey argument, and that same key is passed on to the
			// confirm screen.
			networkClient = GameApiClient.getInstance().init2(activity, apiKey);
			accountId = preferences.getGaid();
			// One dialog instance is shared across requests: the tap handlers show it and both
			// response listeners dismiss it.
			loadingDialog = new LoadingDialog(dpUnit * 4, activity);
			loadingDialog.setMessage(strings.getString("com_ralbetec_loading"));
			// The tracked screen name is "Ralbetec_Payment/" plus the screenName argument, or
			// "Ralbetec_Payment/null" if that argument is absent.
			screenPath = "Ralbetec_Payment/" + b.getString("screenName");
			RalbetecGameSDK.getInstance().sendView(screenPath);
		}

	}

	@Override
	protected void onLoad() {

	}

	/**
	 * Runs the same request flow as onItemClick for a given grid position: loading dialog, amount
	 * conversion and the MOLPOINT payment call, or a toast when offline.
	 */
	private void purchaseAmount(int position) {
		// gi request den server
		if (SdkUtils.isNetworkAvailable(activity)) {
			// The isShowing check keeps a second tap during a running request from showing the
			// dialog again. The request itself is still sent.
			if (loadingDialog != null && !loadingDialog.isShowing())
				loadingDialog.show();
			// If getAmount holds a fraction, the int cast drops it, so 99.9 is sent as "99".
			selectedAmount = String.valueOf((int) amounts.get(position).getAmount());
			Log.e("MOLPoint", "selected amount:" + selectedAmount);
			networkClient.makeEwalletPayment(selectedAmount, "MOLPOINT", "", target, noticeUrl, createSuccessListener(),
					createErrorListener());
		} else {
			Toast.makeText(activity, strings.getString("com_ralbetec_no_internet"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only a view whose id is 181 finishes the activity. The same id is used as the RIGHT_OF
		// anchor in the layout rules.
		switch (v.getId()) {
			case 181:
				finishActivity();
				break;
			default:
				break;
		}
	}

	private void finishActivity() {
		// getActivity returns null once the fragment is detached, so a dialog button pressed after
		// that does nothing instead of throwing.
		if (getActivity() != null)
			getActivity().finish();
	}

	private Listener<JSONObject> createSuccessListener() {
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// An "error" value of 0 means success, with the transaction ids under
				// response.ids. Any other code shows the server's message. A missing key or a
				// wrong type throws a JSONException, which the catch turns into a parse-error
				// notice.
				if (response != null) {
					try {
						Log.e(tag, "createSuccessListener result: " + response.toString());
						int error = response.getInt("error");
						String message = response.getString("message");
						if (error == 0) {
							// For a body such as
							// {"error":0,"message":"ok","response":{"ids":"T1"}}, this reads "T1"
							// and hands it to the confirm screen.
							String transactionId = response.getJSONObject("response").getString("ids");
							openConfirmFragment(transactionId);
						} else {
							paymentHelper.showDialogNotice(activity, error, message,
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											finishActivity();
										}
									}, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						paymentHelper.showDialogNotice(activity, Logger.ERROR_CODE_JSON, strings.getString("com_ralbetec_err_parse_json"),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										finishActivity();
									}
								}, null);
					}
				} else {
					paymentHelper
							.showDialogNotice(activity, Logger.ERROR_CODE_SERVER, strings.getString("com_ralbetec_err_server_error"),
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											finishActivity();
										}
									}, null);
				}
				// Runs after every branch above, including the parse failure, because the catch
				// does not return. The dialog therefore never stays up after a response.
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		};
	}

	public void setCallback(FragmentCallback callback) {
		this.callback = callback;
	}

	private ErrorListener createErrorListener() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley failure, whether a timeout, no connection or an HTTP error status,
				// produces the same generic server-error notice. The details in the error object
				// are not shown.
				paymentHelper.showDialogNotice(activity, Logger.ERROR_CODE_SERVER,
						strings.getString("com_ralbetec_err_server_error"),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								finishActivity();
							}
						}, null);
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		};
	}

	/**
	 * Grid tap handler. With a network, it shows loading and requests payment for the tapped
	 * amount; without one, only a toast appears and nothing is sent.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (SdkUtils.isNetworkAvailable(activity)) {
			if (loadingDialog != null && !loadingDialog.isShowing())
				loadingDialog.show();
			selectedAmount = String.valueOf((int) amounts.get(position).getAmount());
			Log.e("MOLPoint", "selected amount:" + selectedAmount);
			networkClient.makeEwalletPayment(selectedAmount, "MOLPOINT", "", target, noticeUrl, createSuccessListener(),
					createErrorListener());
		} else {
			Toast.makeText(activity, strings.getString("com_ralbetec_no_internet"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Passes the payment type, transaction id, language and both API keys to the OTP confirm
	 * screen through its arguments. The screen is then opened by the callback under the tag
	 * "MOL_confim_tag".
	 */
	private void openConfirmFragment(String transactionId) {
		OtpConfirmFragment confirmFragment = new OtpConfirmFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", "MOLPOINT");
		bundle.putString("transactionId", transactionId);
		bundle.putString("lang", language);
		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sbApiKey);
		confirmFragment.setArguments(bundle);
		if (callback != null)
			callback.openFragment(confirmFragment, "MOL_confim_tag", null, false, null);
	}
}
