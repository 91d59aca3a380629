/*
 * Collects a prepaid card's serial and code, confirms with the user, and sends a card payment
 * request for the chosen carrier. onCreate sizes the window, reads keys, state, notice URL and the
 * card payment list from the intent, attaches not-empty validators to both fields, and lists one
 * info row per payment. Pressing pay runs the validators, then a confirm dialog; on confirmation
 * the spinner index is mapped to a vendor name and the request is sent. On success a
 * congratulation dialog appears, and dismissing it broadcasts the result inside the app's own
 * package and closes the screen. The progress dialog field is set just before each request and
 * dismissed by whichever callback answers.
 */
package com.ralbetec.gamesdk;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPayment;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.RalbetecPaymentList;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;
import com.ralbetec.gamesdk.widget.LanguageSpinnerAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPaymentActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

	private Spinner spnCardType;
	private EditText editCardSerial;
	private EditText editCardCode;
	private Button btnConfirm;
	private ImageButton btnBack;
	/**
	 * Created anew each time a payment is confirmed; both response listeners dismiss whichever
	 * instance was stored here last.
	 */
	private ProgressDialog pDialog;
	/**
	 * Holds the serial and code validators; onClick sends nothing unless every one passes.
	 */
	private Form form;
	private String state, target, noticeUrl;
	private TextView textDesc;
	private RalbetecPreferenceHelper pref;
	private int virtualCurrencyIconRes;
	private String apiKey, sandboxApiKey;
	private Context context;
	private List<RalbetecPayment> paymentList;
	private LinearLayout descContainer;
	private RalbetecNetworkHelper nwHelper;
	private int screenWidth, screenHeight;
	private String lang;
	private LanguageSpinnerAdapter langAdapter;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		setContentView(R.layout.com_ralbetec_activity_card);
		// Portrait: full width, half height (1920 px tall gives 960). Landscape: two thirds of the
		// width (1920 gives 1280), with the height wrapping the content instead of filling the
		// screen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					this.screenHeight / 2);
		} else {
			getWindow().setLayout((2 * screenWidth) / 3,
					LayoutParams.WRAP_CONTENT);
		}
		context = this;
		pref = new RalbetecPreferenceHelper(context);
		lang = pref.getLang();
		Util.setLanguage(this, lang);
		// The extras bundle and the card payment list are required; without them the dereferences
		// below throw during creation.
		Bundle b = getIntent().getExtras();
		state = b.getString("state");
		target = pref.getUserId();
		noticeUrl = b.getString("noticeUrl");
		virtualCurrencyIconRes = b.getInt("icon");
		apiKey = b.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = b.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		RalbetecPaymentList cardPayments = (RalbetecPaymentList) b.getSerializable("com.ralbetec.gamesdk.payment.card");
		paymentList = cardPayments.getList();
		nwHelper = RalbetecNetworkHelper.getInstance().init(context, apiKey, sandboxApiKey);
		spnCardType = (Spinner) findViewById(R.id.com_ralbetec_spn_card);
		editCardSerial = (EditText) findViewById(R.id.com_ralbetec_edit_card_serial);
		editCardCode = (EditText) findViewById(R.id.com_ralbetec_edit_card_code);
		btnConfirm = (Button) findViewById(R.id.com_ralbetec_btn_pay);
		btnBack = (ImageButton) findViewById(R.id.com_ralbetec_btn_back);
		
		btnConfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		ArrayAdapter<String> cardArrayAdapter = new ArrayAdapter<String>(
				CardPaymentActivity.this,
				R.layout.com_ralbetec_simple_spinner_item, getResources()
						.getStringArray(R.array.com_ralbetec_card_type));
		cardArrayAdapter
				.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
		spnCardType.setAdapter(cardArrayAdapter);
		// Each field gets a NotEmptyValidator in the current language, so a blank serial or code
		// blocks the request before any dialog opens.
		form = new Form();

		Validate serialValid = new Validate(editCardSerial);
		serialValid.addValidator(new NotEmptyValidator(this, lang));
		Validate codeValid = new Validate(editCardCode);
		codeValid.addValidator(new NotEmptyValidator(this, lang));

		form.addValidates(serialValid);
		form.addValidates(codeValid);
		
		View info = findViewById(R.id.com_ralbetec_btn_info);
		RelativeLayout btnInfo = (RelativeLayout) info.findViewById(R.id.com_ralbetec_btn_show_info);
		ImageView triangle = (ImageView) info.findViewById(R.id.com_ralbetec_triangle);
		
		descContainer = (LinearLayout) findViewById(R.id.com_ralbetec_card_info_container);
		// Adds one info row per payment, formatted from its amount, currency and virtual amount,
		// each with the currency icon passed in the intent.
		for (RalbetecPayment ap : paymentList) {
			View desc = getLayoutInflater().inflate(R.layout.com_ralbetec_info_item, null);
			RalbetecTextView textDesc = (RalbetecTextView) desc.findViewById(R.id.com_ralbetec_text_desc);
			ImageView virtualCurrencyIcon = (ImageView) desc.findViewById(R.id.com_ralbetec_img_virtual_currency_icon);
			textDesc.setText(String.format(getString(R.string.com_ralbetec_card_info_format), ap.getAmount(), ap.getCurrency(),
					ap.getVirtualCurrencyAmount()));
			virtualCurrencyIcon.setImageResource(virtualCurrencyIconRes);
			descContainer.addView(desc);
		}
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
					LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.com_ralbetec_btn_pay) {
			// Validation runs first; on failure no confirm dialog is shown and nothing is sent.
			if (form.validate()) {
				AlertDialogManager.showButtonsDialog(context, getString(R.string.com_ralbetec_confirm_card),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The spinner index picks the vendor by position in the card-type
								// array, 0 through 4; any other index leaves an empty vendor
								// string, which is still sent.
								String vendorStr = "";
								switch (spnCardType.getSelectedItemPosition()) {
								case 0:
									vendorStr = "vinaphone";
									break;
								case 1:
									vendorStr = "mobifone";
									break;
								case 2:
									vendorStr = "viettel";
									break;
								case 3:
									vendorStr = "fpt";
									break;
								case 4:
									vendorStr = "mega";
									break;
								default:
									break;
								}
								// Negative closes the confirm dialog only; positive shows progress
								// and fires the request with the typed serial, code and vendor
								// plus the stored state, user id and notice URL.
								switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.dismiss();
									break;
								case DialogInterface.BUTTON_POSITIVE:
									pDialog = new ProgressDialog(CardPaymentActivity.this);
									pDialog.setMessage(getString(R.string.com_ralbetec_loading));
									pDialog.show();
									
									nwHelper.makeCardPayment(editCardSerial.getText().toString(), editCardCode.getText().toString(), vendorStr, state, target, noticeUrl, makeCardPaymentSuccessListener(), makeCardPaymentFailListener());
									break;
								}
							}
						});
			}
		} else if (id == R.id.com_ralbetec_btn_back) {
			finish();
		}
	}

	/**
	 * Dismisses progress first, then accepts the response only when status is true and error_code
	 * is 0; otherwise the server message is toasted and the form stays filled so the user can
	 * retry.
	 */
	private Response.Listener<JSONObject> makeCardPaymentSuccessListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.err.println(response.toString());
				pDialog.dismiss();
				try {
					boolean status = response.getBoolean("status");
					int errorCode = response.getInt("error_code");
					if (status && errorCode == 0) {
						TransactionResult result = JsonUtil
								.parseCardPayment(context, response);
						// The congratulation text is formatted with the result amount as a string
						// and the transaction id; nothing further happens until the user presses
						// the positive button.
						AlertDialogManager.showPositiveDialog(
								context,
								getResources().getString(
										R.string.com_ralbetec_congrats),
								String.format(
										getResources().getString(
												R.string.com_ralbetec_pay_success),
										String.valueOf(result.amount),
										result.transactionId),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// setPackage limits the broadcast to receivers in this
										// app; the parsed result rides along as a serializable
										// extra, and the screen finishes right after sending.
										Intent data = new Intent("com.ralbetec.payment.success");
										data.setPackage(getPackageName());
										Bundle bundle = new Bundle();
										bundle.putSerializable("com.ralbetec.gamesdk.payment.result", result);
										data.putExtras(bundle);
										sendBroadcast(data);
										finish();
									}
								});
					} else {
						Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Parse errors only print a stack trace; progress is already dismissed, so the
					// user sees no message and the form is left as it was.
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Shows Volley's localized message when present, or the generic payment error string when it
	 * is null, after dismissing the progress dialog.
	 */
	private Response.ErrorListener makeCardPaymentFailListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				if(error.getLocalizedMessage() != null) {
					Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getString(R.string.com_ralbetec_payment_error), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selecting the language already active returns at once, since switching to it would only
		// restart the screen for nothing.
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
				// Relaunches with the same intent so card payments and keys carry over, then
				// finishes this instance so only the re-localized copy remains.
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
