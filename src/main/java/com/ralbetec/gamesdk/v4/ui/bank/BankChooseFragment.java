/*
 * Shows the user's banks as a three-column grid and, when one is tapped, opens
 * BankChooseMethodFragment for it. onCreateView first calls initialize, which reads preferences
 * and the fragment arguments once, then builds the layout and fills the grid from a list loaded
 * from a private file. A tap copies the payment arguments into a new Bundle, writes the list back
 * to that same file, and asks the FragmentNavigator to show the next screen. setFragmentCallback
 * must be called before taps do anything, and the fragment must have arguments before initialize
 * runs.
 */
package com.ralbetec.gamesdk.v4.ui.bank;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralbetec.gamesdk.v4.adapter.BankListAdapter;
import com.ralbetec.gamesdk.v4.callback.FragmentNavigator;
import com.ralbetec.gamesdk.v4.callback.PaymentCallback;
import com.ralbetec.gamesdk.v4.commons.BankListStore;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.ui.payment.BaseFragment;
import com.ralbetec.gamesdk.v4.ui.view.images.BankNames;
import com.ralbetec.gamesdk.v4.ui.view.images.BankNames.BankEntry;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The fragment is its own grid click listener, so taps on bank cells arrive in onItemClick.
 */
public final class BankChooseFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private StringResources settings;
	private Hashtable<String, String> resourceMap;
	private Logger commonHelper;
	private final String tag = getClass().getSimpleName();

	/**
	 * Strings and the image map come from the SDK singleton when the fragment is constructed,
	 * before any view or activity exists.
	 */
	public BankChooseFragment() {
		settings = RalbetecGameSDK.getInstance().getStringHelper();
		resourceMap = RalbetecGameSDK.getInstance().getImageResources();
		commonHelper = new Logger();
	}

	private RalbetecPreferencesHelper prefHelper;

	/**
	 * Holds 5dp converted to pixels, set in initialize; the layout uses multiples of it, so 2x
	 * gives 10dp and 4x gives 20dp.
	 */
	private int padding;

	private GameApiClient requestManager;

	private double amount;
	private String paymentState;

	private PaymentCallback optionListener;
	/**
	 * payment method options
	 */
	private GridView gridView;
	/**
	 * fragment callback
	 */
	private FragmentNavigator fragmentCallback;

	private String headerBackName;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This must run first because padding and the activity used below are only set there.
		initialize();
		LinearLayout content = new LinearLayout(activity);
		RelativeLayout searchLayout = new RelativeLayout(activity);
		AutoCompleteTextView searchView = new AutoCompleteTextView(activity);
		searchLayout.setGravity(Gravity.CENTER_VERTICAL);
		gridView = new GridView(activity);
		gridView.setNumColumns(3);
		content.setOrientation(LinearLayout.VERTICAL);
		gridView.setOnItemClickListener(this);
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams relaWrapParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A height of 0 with weight 1 makes the grid fill whatever vertical space the search row
		// leaves.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);

		StateListDrawable stateDrawable = new StateListDrawable();
		// A StateListDrawable uses the first entry whose states match, so the pressed image is
		// added before the empty state set, which matches any state.
		stateDrawable.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(SdkUtils.decodeBitmap(resourceMap
						.get("com_ralbetec_ic_back_hover.png"))));
		stateDrawable.addState(new int[] { },
				new BitmapDrawable(SdkUtils.decodeBitmap(resourceMap
						.get("com_ralbetec_ic_back.png"))));

		// A cache colour hint of 0 is transparent, which keeps the grid from drawing an opaque
		// fill while it scrolls.
		gridView.setCacheColorHint(0);
		gridView.setBackgroundColor(0);
		searchView.setBackgroundColor(0);
		String searchBankHint = settings.getString("com_ralbetec_search_bank");
		// Falls back to a built-in hint when the string table has no entry for this key.
		if (TextUtils.isEmpty(searchBankHint)) {
			searchBankHint = "Search Bank";
		}
		searchView.setHint(searchBankHint);
		searchView.setTextColor(Color.parseColor("#999999"));
		Bitmap decoded = SdkUtils
				.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMgAAAA4CAYAAAC4yreHAAAAGG5wT2wAAAAAAAAAAAAAAAAAAAAAQYLaQP8AAADJ9UbMAAAAVG5wVGMAAgIJIAAAACgAAAAAAAALAAAACwAAAAsAAAALMAAAAAAAAAsAAAC9AAAACwAAAC0AAAABAAAAAQAAAAEAAAABmf///wAAAAEAAAABAAAAAQAAAAE76smTAAAB+klEQVR42u3YsW7TUBiG4e8/bkzsWgikmigMFXO4gMwtXELHTkSFeyoKU1fuANo5F0Bn1IEQXIGQXDs4tX+GUJWJkcXvM3r8pFc+55ju2aooTiSbyTUxs0xAT7h7KdOlOn83GuWnklySTJI+F8U4kZ2Z7JCpAL9Y1368v59/se2f4/qDyQ7NrNxNk8VOPFgOoqhiKPTFpm3TpmnGdbWeunsm+cWTfO+FfS2Kk6Bwambl40cP30dR9Iu50Fdd18Xff/w8cvfM1b0JJptJ0m6aLIgDfRdCaJJ0uPhzLZ8FuZ5L0k48WDIPIMVxvG3BNQl3r1XcOYCtuxbMLAvMAfzjyMUEAIEABAIQCEAgAIEABAIQCEAgAIEAIBCAQAACAQgEIBCAQAACAQgEIBCAQAAQCEAgAIEABAIQCEAgAIEABAIQCAACAQgEIBCAQAACAQgEIBCAQAACAQgEAIEABAIQCPB/AnH3UpI2bZsyB3DfgruXQaZLSWqaZsw0gHTbbLYtmD4FyeeSVFfradd1MfOgz9q2fXBT1VNJcvncJNm34vqjZAdmVibpcBHH8XIQRRVzoU/HqttmM76p6qm7Zy4/H+V7L02Srq6Kp8PEziQ7YCr0ncvPa/nxszxf2l/fbbUqXivYK7kmZpYxFXoThXu5vY/7fJTnbyW5JP0GHtWfkbkFw1IAAAAASUVORK5CYII=");
		// The nine-patch chunk carried inside the decoded bitmap controls how the search-row
		// background stretches.
		searchLayout.setBackgroundDrawable(new NinePatchDrawable(activity
				.getResources(), decoded, decoded.getNinePatchChunk(),
				new Rect(), null));
		params.topMargin = padding * 2;
		params.leftMargin = padding * 2;
		params.rightMargin = padding * 2;
		params.bottomMargin = padding * 2;
		params.gravity = Gravity.CENTER;
		wrapParams.leftMargin = padding * 4;
		wrapParams.rightMargin = padding * 4;
		wrapParams.topMargin = padding * 4;
		searchLayout.setPadding(padding * 2, 0, padding * 2, 0);
		// Reads from the same private file that onItemClick overwrites, so the next time this
		// screen opens it loads the list as it was last saved.
		bankList = BankListStore.load(activity, cacheFileName);
		BankListAdapter adapter = new BankListAdapter(activity, bankList);
		gridView.setAdapter(adapter);
		searchLayout.addView(searchView, relaWrapParams);

		// The search row stays in the view tree but takes no space while it is GONE.
		searchLayout.setVisibility(View.GONE);
		content.addView(searchLayout, wrapParams);

		content.addView(gridView, params);
		return content;
	}

	@Override
	protected void initialize() {
		// The prefHelper check makes this run once; later calls, such as the one from
		// onCreateView, keep the fields that were already set.
		if (getActivity() != null && prefHelper == null) {
			activity = getActivity();
			padding = SdkUtils.dpToPx(activity, 5);
			prefHelper = RalbetecPreferencesHelper.getInstance().init(activity);
			gameId = prefHelper.getLang();
			sdkKey = prefHelper.getCountryCode();
			SdkUtils.setLocale(activity, gameId);
			requestId = prefHelper.getGaid();
			// getArguments is used without a null check, so the caller must always set arguments.
			Bundle arguments = getArguments();
			amount = arguments.getDouble("amount");
			finishOnBack = arguments.getBoolean("finishOnBack");
			apiKey = arguments.getString("com.ralbetec.gamesdk.pref.apikey");
			sbApiKey = arguments.getString("com.ralbetec.gamesdk.pref.sb_apikey");
			paymentState = arguments.getString("state");
			headerBackName = arguments.getString("headerNameBack");
			noticeUrl = arguments.getString("noticeUrl");
			// Produces a string such as "username:u1|userid:42".
			userInfo = "username:" + prefHelper.getUsername() + "|userid:"
					+ prefHelper.getUserId() + "";
			packageId = arguments.getString("packageId");
			// The API client is bound to the api key passed in the arguments.
			requestManager = GameApiClient.getInstance().init2(activity, apiKey);
			// Screen tracking is sent only when an analytics id has been stored.
			if (!TextUtils.isEmpty(requestId)) {
				requestManager
						.sendAnalyticsScreenView(requestId, getClass().getSimpleName());
			}
		}
	}

	@Override
	protected void onLoad() {
	}

	public void setFragmentCallback(FragmentNavigator callback) {
		this.fragmentCallback = callback;
	}

	private void goBack() {
		// finishOnBack comes from the arguments and decides between closing the whole activity and
		// popping only this fragment.
		if (finishOnBack) {
			getActivity().finish();
		} else {
			getFragmentManager().popBackStack();
		}
	}

	public void setOptionListener(PaymentCallback listener) {
		this.optionListener = listener;
	}

	private ArrayList<BankEntry> bankList;
	private String noticeUrl;
	private String userInfo;
	private String apiKey;
	private String sbApiKey;
	private String requestId;
	private String packageId;
	/**
	 * The same name is used both for loading the list and for saving it.
	 */
	private String cacheFileName = "cbl"
			+ "n";
	private String sdkKey;
	private String gameId;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("", "option " + position);
		// Taps are ignored until a navigator has been set.
		if (fragmentCallback != null) {
			BankEntry sBank = (BankEntry) parent
					.getItemAtPosition(position);
			selectedBank = sBank;
			BankChooseMethodFragment fragment = new BankChooseMethodFragment();
			Bundle arguments = new Bundle();
			arguments.putString("state", paymentState);
			arguments.putString("noticeUrl", noticeUrl);
			arguments.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
			arguments.putString("com.ralbetec.gamesdk.pref.sb_apikey", sbApiKey);
			arguments.putString("packageId", packageId);
			arguments.putInt("option", position);
			// The amount is narrowed from double to float, which keeps only about seven
			// significant digits.
			arguments.putFloat("amount", (float) amount);
			arguments.putString("bankName", BankNames.bankName(sBank.bank));
			fragment.setArguments(arguments);
			fragment.setCallback(optionListener);

			// cache the current bank list
			ObjectOutputStream stream = null;
			try {
				// Mode 0 is private mode, which replaces any earlier file, so the file always
				// holds the latest list in full.
				FileOutputStream fileStream = getActivity().openFileOutput(
						cacheFileName, 0);
				stream = new ObjectOutputStream(fileStream);
				stream.writeObject(bankList);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// stream stays null when the file could not be opened; closing the
				// ObjectOutputStream also closes the file stream under it.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			fragment.setItemListener(fragmentCallback);
			// The bank's display name is used both as an argument and as the title of the next
			// screen.
			fragmentCallback.showFragment(fragment, "bank_choose_method_tag",
					BankNames.bankName(sBank.bank), false, headerBackName);
		}
	}

	/**
	 * Keeps positions 0 and 1 fixed and moves the entry at a later position into slot 1. The
	 * search starts at index 2 and matches on bank, so the first matching entry is removed. For
	 * example, with [A,B,C,D] and position 3, D is found at index 3, removed, and inserted at 1,
	 * giving [A,D,B,C].
	 */
	private void moveToFront(int position) {
		if (position <= 1) {
			return;
		}

		BankEntry item = bankList.get(position);
		int index = 0;
		for (int i = 2; i < bankList.size(); i++) {
			if (bankList.get(i).bank.equals(item.bank)) {
				index = i;
				break;
			}
		}
		bankList.remove(index);

		bankList.add(1, item);
	}

	/**
	 * Replaced on every handled tap with the entry that was tapped.
	 */
	private BankEntry selectedBank;

}
