package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.adapter.AmountItemAdapter;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.BankPaymentResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists bank top-up amounts for the client's country, asks for a bank and a device
 * choice, then sends the bank payment request and opens ConfirmBankPaymentFragment with the
 * result.
 */
public class BankPaymentFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Tag for the logger, taken from the runtime class name.
	 */
	private final String TAG = getClass().getSimpleName();

	// list các payment option (mỗi payment option bao gồm mã quốc gia, đơn vị
	// tiền tệ, tên phương thức, và list các mệnh giá tương đương)
	private List<RalbetecGameSDKConfig.PaymentOption> paymentList;

	// các view trên màn hình
	private ListView listBank;
	private ImageButton btnBack;
	private RalbetecTextView textPayVia;
	private RalbetecTextView textPayViaBank;
	private Spinner spnBank;

	// các chuỗi truyền vào yêu cầu thanh toán ngân hàng
	private String state;
	private String target;
	private String noticeUrl;

	// adapter và list mệnh giá
	private AmountItemAdapter adapter;
	private List<AmountItemView> listBankAmount = new ArrayList<AmountItemView>();

	// API key
	private String apiKey;
	private String sandboxApiKey;
	private String gaId;

	// mã ngôn ngữ ralbetec hiện tại, mã country code
	private String lang;
	private String countryCode;

	// các đối tượng dùng để liên kết với cache
	private RalbetecPreferenceHelper pref;
	private RalbetecDatabaseHelper db;
	private RalbetecLogger logger;

	// đối tượng truyền trạng thái đang chờ
	private ProgressDialog dialog;

	// đối tượng tiền tệ của game
	private RalbetecGameSDKConfig.GameCurrency gameCurrency;

	// đối tượng lớp xử lý network
	private RalbetecNetworkHelper nwHelper;

	// đối tượng vừa được chọn từ adapter mệnh giá
	private AmountItemView item;

	@Override
	protected void initVariables() {

		// khởi tạo các đối tượng
		logger = new RalbetecLogger(mContext);
		pref = RalbetecPreferenceHelper.getInstance().init(mContext);
		lang = pref.getLang();
		db = new RalbetecDatabaseHelper(mContext, lang);
		countryCode = pref.getCountryCode();
		Util.setLanguage(mContext, lang);
		gaId = pref.getGaId();

		// nhận dữ liệu được gửi từ bundle
		Bundle bundle = getArguments();
		// danh sách các payment option
		paymentList = bundle.getParcelableArrayList("com.ralbetec.gamesdk.payment.bank");
		// API key
		apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
		sandboxApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
		// state, notice url, và target
		state = bundle.getString("state");
		// get notice url and verify again
		noticeUrl = pref.getNoticeUrl();
		// The notice URL saved in preferences wins. The bundle value is used only when the saved
		// one is null or empty.
		if (TextUtils.isEmpty(noticeUrl)) {
			noticeUrl = bundle.getString("noticeUrl");
		}
		// Payment target in the form "username:<name>|userid:<id>". For example, user "abc" with
		// id 12 gives "username:abc|userid:12".
		target = "username:" + pref.getUserName() + "|" + "userid:" + pref.getUserId();
		// đối tượng đơn vị tiền tệ của game
		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) bundle.getParcelable("icon");

		// khởi tạo đối tượng xử lý network
		nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);

		// Analytics calls are skipped entirely when no GA id is stored.
		if (!TextUtils.isEmpty(gaId))
			nwHelper.sendGaScreenView(gaId, getClass().getSimpleName());
	}

	@Override
	protected void initActions() {
		// nothing
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// tạo view
		mParent = inflater.inflate(R.layout.com_ralbetec_activity_bank, null);

		// các view thanh toán qua ngân hàng
		textPayVia = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_pay_via);
		textPayViaBank = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_pay_via_bank);
		textPayVia.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via, db));
		textPayViaBank.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_via_bank, db));
		btnBack = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_back);

		// khởi tạo custom view cho ListView
		View listHeader = inflater.inflate(R.layout.com_ralbetec_layout_spn_bank, null);
		spnBank = (Spinner) listHeader.findViewById(R.id.com_ralbetec_spn_bank);
		ArrayAdapter<String> cardArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.com_ralbetec_simple_spinner_item,
				getResources().getStringArray(R.array.com_ralbetec_banks));
		cardArrayAdapter.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
		spnBank.setAdapter(cardArrayAdapter);
		// khởi tạo adapter là list mệnh giá
		listBank = (ListView) mParent.findViewById(R.id.com_ralbetec_list_bank_amount);
		adapter = new AmountItemAdapter(mContext, R.layout.com_ralbetec_sms_button, listBankAmount, gameCurrency, lang);
		// The header is added before setAdapter, because older Android versions reject
		// addHeaderView once an adapter is set.
		listBank.addHeaderView(listHeader);
		listBank.setAdapter(adapter);
		listBank.setOnItemClickListener(this);

		// set các listener
		btnBack.setOnClickListener(this);

		// đưa list mệnh giá ứng với country code ứng với client vào adapter
		// duyệt danh sách phương thức thanh toán
		for (RalbetecGameSDKConfig.PaymentOption option : paymentList) {
			// duyệt danh sách mệnh giá của từng phương thức thanh toán
			for (RalbetecGameSDKConfig.PaymentAmount amount : option.amounts) {
				// chỉ đưa vào những ITEM thỏa mãn country code của client
				if (TextUtils.equals(countryCode, option.country)) {
					// Only amounts whose option country equals the client's country code are
					// listed. TextUtils.equals also treats two nulls as equal.
					AmountItemView item = new AmountItemView();
					item.setVirtualAmount(amount.gameCurrencyAmount);
					item.setAmount(amount.amount);
					item.setType("bank");
					item.setCurrency(option.currency);
					listBankAmount.add(item);
				}
			}
		}
		// The list was filled after the adapter was built, so the adapter must be told to refresh.
		adapter.notifyDataSetChanged();

		// hiển thị lỗi khi không có mệnh giá nào hỗ trợ quốc gia hiện tại
		if (listBankAmount.size() == 0) {
			// With no amount for this country, the only way out of the error dialog is back to the
			// previous screen.
			AlertDialogManager.showPositiveDialog(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_error, db),
					Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_not_support_country, db),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}

		return mParent;
	}

	/**
	 * Tạo success listener cho yêu cầu thanh toán ngân hàng
	 */
	private Response.Listener<JSONObject> bankSuccess(final boolean otherDevice) {
		Response.Listener<JSONObject> success = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				// hủy dialog
				dialog.dismiss();
				try {
					// lấy về các giá trị đơn giản trong response
					boolean status = response.getBoolean("status");
					int error = response.getInt("error_code");

					// Success needs both status true and error_code 0. Anything else is reported
					// with the returned code.
					if (status && error == 0) {
						BankPaymentResult result = JsonUtil.parseBankPayment(response);
						// khởi tạo fragment
						Fragment confirmBankFragment = new ConfirmBankPaymentFragment();

						Bundle bundle = new Bundle();
						bundle.putParcelable("bankResult", result);
						// The spinner index is passed on so the confirm screen knows which bank
						// was chosen.
						bundle.putInt("option", spnBank.getSelectedItemPosition());
						// true when the user chose to pay on another device.
						bundle.putBoolean("shortUrl", otherDevice);
						bundle.putString("api_key", apiKey);
						bundle.putString("sandbox_api_key", sandboxApiKey);
						confirmBankFragment.setArguments(bundle);

						FragmentManager fm = getFragmentManager();
						FragmentTransaction fragmentTransaction = fm.beginTransaction();
						fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						fragmentTransaction.replace(R.id.fragment_container, confirmBankFragment);
						// Added to the back stack, so Back returns to this amount list.
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commit();
					} else {
						ErrorNotifier.showToastError(mContext, error);
					}
				} catch (JSONException e) {
					// A missing or mistyped field only prints a stack trace; nothing is shown to
					// the user.
					e.printStackTrace();
				}
			}
		};
		return success;
	}

	/**
	 * Tạo error listener cho yêu cầu thanh toán ngân hàng
	 */
	private Response.ErrorListener bankError() {
		Response.ErrorListener error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// hủy dialog
				if (dialog != null) {
					dialog.dismiss();
				}
				ErrorNotifier.showToastError(
						mContext,
						Util.getTextString(mContext, lang, R.string.com_ralbetec_payment_error, db));
			}
		};
		return error;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		// lấy về item vừa được click từ adapter
		item = (AmountItemView) adapterView.getItemAtPosition(index);
		if (item == null) {
			return;
		}

		// Spinner position 0 counts as "no bank selected", so the request is blocked until a real
		// entry is chosen.
		if (spnBank.getSelectedItemPosition() == 0) {
			Toast.makeText(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_please_select_bank, db), Toast.LENGTH_SHORT).show();
			return;
		}

		// khởi tạo dialog và bắt đầu chuyển qua menu chọn phương thức thanh
		// toán
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_loading, db));
		final String[] items = new String[] {
				Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_on_mobile, db),
				Util.getTextString(mContext, lang, R.string.com_ralbetec_pay_on_other, db)
				};
		AlertDialogManager.showDialogWithItems(mContext, Util.getTextString(mContext, lang, R.string.com_ralbetec_choose_payment_method, db),
				items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						switch (which) {
						case 0:
							// Case 0 pays on this device. The confirm screen receives shortUrl =
							// false.
							dialog.show();
							// The amount is cast to int, so any fraction is dropped. For example,
							// 50000.0 is sent as 50000.
							nwHelper.makeBankPayment((int) item.getAmount(), state, target,
									noticeUrl,
									bankSuccess(false), bankError());
							if (!TextUtils.isEmpty(gaId))
								nwHelper.sendGaEvent(gaId, "Make bank payment on current device, amount = " + item.getAmount());
							break;
						case 1:
							// Case 1 pays on another device. The confirm screen receives shortUrl
							// = true.
							dialog.show();
							nwHelper.makeBankPayment((int) item.getAmount(), state, target,
									noticeUrl,
									bankSuccess(true), bankError());
							if (!TextUtils.isEmpty(gaId))
								nwHelper.sendGaEvent(gaId, "Make bank payment on other device, amount = " + item.getAmount());
							break;
						}
					}
				}, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.com_ralbetec_btn_back) {
			finish();
		}
	}

	/**
	 * quay lại màn hình trước
	 */
	private void finish() {
		// Closing this screen means popping the fragment back stack.
		getFragmentManager().popBackStack();
	}
}
