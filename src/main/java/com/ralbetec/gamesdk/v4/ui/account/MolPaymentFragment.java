/*
 * Presents the amounts passed in the fragment arguments as a two-column grid, and sends an
 * e-wallet payment request when one is tapped. initialize() reads the arguments, preferences and
 * API client once; onCreateView then builds every view in code, sized in multiples of dimen. A
 * loading dialog covers the request, and both response listeners close it. When the response
 * status is "000", the transaction id goes to an OTP confirmation fragment through the
 * FragmentNavigator, so setOnFragmentListener must be called before a response arrives or no
 * confirmation appears.
 */
package com.ralbetec.gamesdk.v4.ui.account;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.ralbetec.gamesdk.v4.adapter.AmountAdapter;
import com.ralbetec.gamesdk.v4.callback.FragmentNavigator;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.PaymentStateHolder;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.PaymentInfo;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.ui.payment.BaseFragment;
import com.ralbetec.gamesdk.v4.ui.payment.OtpConfirmFragment;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

public final class MolPaymentFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	final String tag = getClass().getSimpleName();
	StringResources localizer;
	GameApiClient apiClient;
	private RalbetecPreferencesHelper prefsHelper;
	String merchantId;
	/**
	 * Whole-number string of the tapped amount, built in selectAmount from the PaymentInfo amount.
	 */
	private String selectedAmount;
	String vendor;
	private String state;
	private String noticeUrl;
	private ArrayList<PaymentInfo> amounts;
	/**
	 * Pixel size of 5dp, set in initialize; every margin, padding and size below is a multiple of
	 * it, and it is 0 until initialize has run.
	 */
	private int dimen;
	LoadingDialog loadingDialog;
	/**
	 * True only when the "mol_type_other" argument equals "OTHER" ignoring case.
	 */
	private boolean isOther = false;
	PaymentStateHolder paymentState;
	private Hashtable<String, String> imageData;
	private String target;
	/**
	 * Stays null unless setOnFragmentListener is called, and showConfirmation then does nothing.
	 */
	FragmentNavigator fragmentNavigator;
	String hint;
	String apiKey;
	String sandboxApiKey;
	private String description;
	String language;

	/**
	 * Reads the string helper and image table from the SDK singleton, so the SDK instance must
	 * already be set up when this fragment is constructed.
	 */
	public MolPaymentFragment() {
		localizer = RalbetecGameSDK.getInstance().getStringHelper();
		imageData = RalbetecGameSDK.getInstance().getImageResources();
		paymentState = new PaymentStateHolder();
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before any sizing or content below, because dimen, description and amounts all
		// come from it; on later calls it returns at once and keeps the values from the first
		// call.
		initialize();

		LinearLayout parent = new LinearLayout(activity);
		final EditText userName = new EditText(activity);
		final GridView list = new GridView(activity);
		final TextView txtChoose = new TextView(activity);
		final TextView txtDescription = new TextView(activity);

		list.setNumColumns(2);
		parent.setOrientation(LinearLayout.VERTICAL);
		list.setOnItemClickListener(this);

		// A height of 0 with weight 1 lets the grid take all the height left over after the two
		// text views.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams paramsDesc = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 10 * dimen);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				6 * dimen, 6 * dimen);
		RelativeLayout.LayoutParams lblParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		StateListDrawable stateListDrawable = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the pressed image is added
		// before the empty set, which matches every state.
		stateListDrawable
				.addState(new int[] { android.R.attr.state_pressed },
						new BitmapDrawable(SdkUtils.decodeBitmap(imageData
								.get("com_ralbetec_ic_back_hover.png"))));
		stateListDrawable.addState(new int[] {}, new BitmapDrawable(
				SdkUtils.decodeBitmap(imageData.get("com_ralbetec_ic_back.png"))));
		StateListDrawable stateList2 = new StateListDrawable();
		// Pressed and focused share the grey rounded background, and any other state falls through
		// to the blue one.
		stateList2.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		stateList2.addState(new int[] { android.R.attr.state_focused },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		stateList2.addState(new int[] {},
				ColorParser.getRoundBackgroudDrawable("#0095da"));

		userName.setTextColor(Color.BLACK);
		userName.setHintTextColor(Color.LTGRAY);
		userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		userName.setPadding(2 * dimen, 0, 0, 0);
		// Upper-casing with Locale.US keeps the result the same whatever the device locale is.
		txtChoose.setText(localizer.getString("com_ralbetec_choose_amount").toUpperCase(
				Locale.US));
		txtChoose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtChoose.setTextColor(Color.parseColor("#999999"));

		txtDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtDescription.setTextColor(Color.parseColor("#999999"));
		txtDescription.setText(TextUtils.isEmpty(description) ? "" : description);
		
		// A null or empty description is hidden with GONE, so it takes no space and the heading
		// moves to the top.
		if (TextUtils.isEmpty(description)) {
			txtDescription.setVisibility(View.GONE);
		}

		// Nine-patch background used for the grid items
		Bitmap select = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAIgAAABaCAYAAABjTB52AAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA8AAAAPAAAAAAAAAA8AAAB5AAAADwAAAEsAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEF5BkOAAAEQklEQVR42u2dP2sUQRjGn5nd5XJZg6SKSSGBgAQCBpuksLayTSOoH0Cs8xmCtfgBxMIiYGNl7QkBoxAIBIszWCQEbC7xcrnb2x2bWZksd97t3d5ld/b5wZD7s//ed5+8zzsbmACEEDIqIuU2gimzAtXn9dACEcaQFInV4oj0T9VLLL1utgQg19bW5N7e3otqtfpcSnkPgM/cWkUziqIfrVbr7ebm5pvDw8NIiyX6304SgFer1VY6nc5nRUpBEASfa7XaCgBPa6BnBZEAnKWlJe/4+PiT53kP+UtWHoIg+LK8vPzo5OQkABDGlUQYQnEAeKenpy8XFhZeMWXl4+zsbHtxcfE1gFgkShoCkQC8+fn5p0xVOdH33jMnJjJZQVzXXWGqyonneXEf4sQCcY3q4QBwhRC+UorZKie+1oSjNRElLcZljkqP28tizIdjpNxc04GbmMkI2gsFYmrCtBiwgpCkFiTzQQY1JNdIYzFCCCilIIT4t2/82TDfp5b2mMeb9vXYEP9Ys5b4wOYJer3u933W55v0/mWMnxZD0lmMqaq8ldCsr2fa5ytC/Kl6kLyV0KyvZ9rnK0L8tBgyvVlM7ibwGZd8xm/Z316yLvmMnxZD0gqkX9MzTEMzaPu03w8aN329Nsafapo7TJd8k7OgUY6f9fXaGD8thhSjB0lbEm1uKvMa/41Pc9OWRFtFktf4aTGEAiEFthjCCkIoEEKLIawghFAghBZDWEEIBUJoMYQVhFAghBZDWEEIoUAILYawghAKhNBiCCsIoUAILYawghBCgRBaDGEFIRQIocVMBS5qN378Vv8DIS5qN378tBiSTiCjrpGVxSJvk95+0CJxjH9IixklSf1KWt62H3dp6jLET4sh07GYcUtinpq4LK7Xhvgzt5hxS2JekpTV9doQPy2GZDPNzXqp6kkff9qzFNvj72kxyQNkvVT1OF132i5+GrMU2+OnxZD8CmTSD47yThHiL9xS3LYt3Z33+GkxhAIhBbYYwgpCKBBiu8XEvqLCMLyUUs4yNeUjiqJLUwtxBTE/UJ1O5ydTVU7a7XY91kGsCdNiFABVr9c/MFXlRN97UyAQergAKgD8SqVy++Dg4P3c3NwDpqw8nJ+ff1tfX3/SbrcbAJoA2gC6jiEUCcAJw9C9uLj4urGxcb9Sqdxh6uyn0Wh839nZ2d7f3/8N4ApAB0AXQCSM2YwLYAaAD+CW53n+7u7us9XV1ce+79+VUlaZSqsa0laz2fx1dHT0cWtr610QBE0Af3T1uEoKRABwAHhaJLN6zGjrcbWIYksixSXuMSItgjaAlh6XWhwBgBCAMqe55g7Q7wP9ngKxVyAdfY+v4r5Df6fM5yCxIMyDhHpnV4+4TyEWOIy+x109Aj26+r5H5iwmiTSGowerh71VJDREESUKRd8bLowhE9tRJMUXBxKthUo+/0hzsykO+0XSl796LHkI9CGwmAAAAABJRU5ErkJggg==");
		StateListDrawable stateListDrawable2 = new StateListDrawable();
		// Pressed items show the grey rounded background, and every other state shows the
		// nine-patch image decoded above.
		stateListDrawable2.addState(new int[] { android.R.attr.state_pressed },
				ColorParser.getRoundBackgroudDrawable("#898e8c"));
		stateListDrawable2.addState(new int[] {}, new NinePatchDrawable(
				getResources(), select, select.getNinePatchChunk(),
				new Rect(), null));

		list.setCacheColorHint(Color.TRANSPARENT);
		list.setBackgroundColor(Color.TRANSPARENT);
		list.setSelector(stateListDrawable2);
		list.setHorizontalSpacing(2 * dimen);
		list.setVerticalSpacing(2 * dimen);

		// With dimen at 5dp, the heading sits 20dp below the top when there is no description and
		// 10dp below the description when there is one.
		params2.topMargin = TextUtils.isEmpty(description) ? 4 * dimen : 2
				* dimen;
		params2.leftMargin = 4 * dimen;
		
		paramsDesc.topMargin = 4 * dimen;
		paramsDesc.leftMargin = 4 * dimen;

		layoutParams.setMargins(2 * dimen, 2 * dimen, 0, 2 * dimen);

		lblParam.setMargins(0, 0, 6 * dimen, 0);
		
		// Gives the grid 20dp side margins and 10dp above it, with dimen at 5dp.
		params.setMargins(4 * dimen, 2 * dimen, 4 * dimen, 0);
		params3.setMargins(4 * dimen, 2 * dimen, 4 * dimen, 4 * dimen);
		lblParam.addRule(RelativeLayout.RIGHT_OF, 181);

		// Grid positions match indexes in amounts, and selectAmount relies on this when it looks
		// up the tapped entry.
		list.setAdapter(new AmountAdapter(activity, amounts));
		// The views are added top to bottom: description, heading, then the grid.
		parent.addView(txtDescription, paramsDesc);
		parent.addView(txtChoose, params2);
		parent.addView(list, params);
		return parent;
	}

	@Override
	protected void initialize() {
		// Returns when no activity is attached, or when an earlier call has already set
		// prefsHelper, so the arguments are read only once.
		if (getActivity() == null || (getActivity() != null && prefsHelper != null)) {
			return;
		}
		activity = getActivity();
		prefsHelper = RalbetecPreferencesHelper.getInstance().init(activity);
		dimen = SdkUtils.dpToPx(activity, 5);

		// Arguments are required: the bundle and its "mol_type_other" value are dereferenced with
		// no null check.
		Bundle b = getArguments();
		
		language = prefsHelper.getLang();
		
		String ewalletType = b.getString("mol_type_other");
		if (ewalletType.equalsIgnoreCase("OTHER")) {
			isOther = true;
		} else {
			isOther = false;
		}
		
		description = b.getString("mol_description");
		
		Log.i("", "ewalletType:"+ewalletType+",description:"+description);
		
		// The "amounts" argument must hold an ArrayList of PaymentInfo; the cast is unchecked.
		amounts = (ArrayList<PaymentInfo>) b.getSerializable("amounts");
		state = b.getString("state");
		vendor = b.getString("vendor");
		target = b.getString("target");
		noticeUrl = b.getString("noticeUrl");

		// Both keys are forwarded to the confirmation screen under the same names in
		// showConfirmation.
		apiKey = b.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = b.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		// The client is set up with apiKey; sandboxApiKey is only passed on.
		apiClient = GameApiClient.getInstance().init2(activity, apiKey);
		merchantId = prefsHelper.getGaid();

		loadingDialog = new LoadingDialog(dimen * 4, activity);
		loadingDialog.setMessage(localizer.getString("com_ralbetec_loading"));
		
		// The screen name argument is prefixed with "Ralbetec_Payment/" and reported to the SDK as
		// a view.
		this.screenPath = "Ralbetec_Payment/" + b.getString("screenName");
		RalbetecGameSDK.getInstance().sendView(screenPath);
	}

	@Override
	protected void onLoad() {}

	/**
	 * Looks up the tapped PaymentInfo and sends a payment request with fresh listeners; when there
	 * is no network it shows a toast and sends nothing.
	 */
	private void selectAmount(int position) {
		if (SdkUtils.isNetworkAvailable(activity)) {
			// The dialog is shown only if it is not already showing, so taps in quick succession
			// do not open a second one.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			PaymentInfo mol = amounts.get(position);
			// The int cast drops the fraction, so an amount of 9.99 is sent as "9".
			selectedAmount = String.valueOf((int) mol.getAmount());
			Log.e("MOLPoint", "selected amount:" + selectedAmount);

			apiClient.makeEwalletPayment(selectedAmount, vendor, "", target, noticeUrl, successListener(),
					errorListener());
		} else {
			Toast.makeText(activity, localizer.getString("com_ralbetec_no_internet"),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Any id other than 181 is ignored.
		switch (v.getId()) {
		// 181 is the back button id
		case 181:
			goBack();
			break;

		default:
			break;
		}
	}

	/**
	 * Finishes the whole host activity, not just this fragment, and does nothing if the fragment
	 * is detached.
	 */
	private void goBack() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Closes the dialog before checking the result. A status of "000" opens the confirmation
	 * screen; any other status ends here. A response with no "status" key makes getString throw,
	 * and the empty catch ends it there.
	 */
	private Response.Listener<JSONObject> successListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e("MOL Success", response.toString());
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					if (response.getString("status").equalsIgnoreCase("000")) {
						// optString yields an empty string when "transaction_id" is absent, so the
						// confirmation screen still opens.
						showConfirmation(response.optString("transaction_id"));
					}
				} catch (Exception e) {
				}
			}
		};
	}
	
	public final void setOnFragmentListener(FragmentNavigator fragmentNavigator) {
		this.fragmentNavigator = fragmentNavigator;
	}

	/**
	 * On failure the dialog is closed and the error is only logged; the user gets no other
	 * feedback.
	 */
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("MOL Error", "error:" + error.getMessage());
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectAmount(position);
	}

	/**
	 * Builds the OTP screen arguments: the fixed type "MOLPOINT", the vendor, the transaction id,
	 * the language from preferences and both API keys read in initialize.
	 */
	private void showConfirmation(String transactionId) {
		OtpConfirmFragment fragment = new OtpConfirmFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", "MOLPOINT");
		bundle.putString("vendor", vendor);
		bundle.putString("transactionId", transactionId);
		bundle.putString("lang", language);

		bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
		bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sandboxApiKey);
		
		fragment.setArguments(bundle);

		// Without a navigator the fragment is built but never shown.
		if (this.fragmentNavigator != null) {
			this.fragmentNavigator.showFragment(fragment,
					"MOL_confim_tag", null, false, null);
		}
	}
}
