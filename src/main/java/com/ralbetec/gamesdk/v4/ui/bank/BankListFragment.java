/*
 * Shows a searchable three-column grid of banks for a payment flow and hands the chosen bank on to
 * a method-choice screen. onCreateView calls initialize to read the screen density, preferences
 * and the fragment arguments, builds the search bar and grid in code, and loads the bank list from
 * a private cache file. Typing filters that list in the adapter without changing it. A tap
 * reorders the full list, writes it back to the same cache file, and opens
 * BankChooseMethodFragment through the navigator with the arguments it needs.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralbetec.gamesdk.v4.adapter.BankListAdapter;
import com.ralbetec.gamesdk.v4.callback.FragmentNavigator;
import com.ralbetec.gamesdk.v4.callback.PaymentCallback;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.BankListStore;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.Logger;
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
import java.util.Iterator;
import java.util.Locale;

public final class BankListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Taken from the runtime class, so a subclass would log under its own simple name.
	 */
	private final String tag = getClass().getSimpleName();

	/**
	 * Application data
	 */
	private String appId, appName;
	/**
	 * Pixel size of 5 dp, set in initialize; every size and margin in the layout is a multiple of
	 * it.
	 */
	private int dp;
	private String userInfo;
	private RalbetecPreferencesHelper preferences;
	private String state, channel, noticeUrl;
	private String apiKey, sbApiKey, packageId;

	private StringResources sdkConfig;
	private Hashtable<String, String> resources;
	private String headerNameBack;

	private GridView gridView;
	/**
	 * Full list as loaded from the cache; its order is what gets persisted, while filteredBanks
	 * only feeds the adapter.
	 */
	private ArrayList<BankEntry> banks;
	private ArrayList<BankEntry> filteredBanks;
	private BankListAdapter adapter;

	private double amount;

	private FragmentNavigator callback;
	private PaymentCallback navigationCallback;

	/**
	 * The concatenation gives "cbln_v3", the one file name used both to load the list and to save
	 * the reordered one.
	 */
	private String cacheFileName = "cb" + "ln_v3";

	
	/**
	 * HTTP Request Helper
	 */
	private GameApiClient requestManager;

	private Logger sdkHelper;

	/**
	 * String and image tables come from the SDK singleton, so every instance of this screen reads
	 * the same shared resources.
	 */
	public BankListFragment() {
		sdkConfig = RalbetecGameSDK.getInstance().getStringHelper();
		resources = RalbetecGameSDK.getInstance().getImageResources();
		sdkHelper = new Logger();
	}

	@Override
	@SuppressLint("NewApi")
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Runs first because the views below need activity and dp.
		initialize();

		// views
		LinearLayout layout = new LinearLayout(activity);
		RelativeLayout search = new RelativeLayout(activity);
		final AutoCompleteTextView input = new AutoCompleteTextView(activity);
		final ImageView clear = new ImageView(activity);

		search.setGravity(Gravity.CENTER_VERTICAL);

		gridView = new GridView(activity);
		// Three columns; the grid takes the full width, and the adapter decides how each bank cell
		// looks.
		gridView.setNumColumns(3);

		layout.setOrientation(LinearLayout.VERTICAL);
		
		gridView.setOnItemClickListener(this);

		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the text also fires onTextChanged with an empty value, which already
				// restores the full list; the explicit filterBanks(null) below gives the same
				// result.
				input.setText("");
				input.requestFocus();

				arg0.setVisibility(View.INVISIBLE);

				filterBanks(null);
			}
		});

		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon shows only while there is text, so it appears on the first
				// character and hides again when the field is emptied by hand.
				if (s.length() > 0)
					clear.setVisibility(View.VISIBLE);
				else
					clear.setVisibility(View.INVISIBLE);

				filterBanks(String.valueOf(s));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// layout params
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Height 0 with weight 1.0 makes the grid fill whatever vertical space the search bar
		// leaves.
		LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);

		RelativeLayout.LayoutParams inputLParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// A square of dp * 6, i.e. 30 dp, for the clear icon.
		RelativeLayout.LayoutParams clearLParams = new RelativeLayout.LayoutParams(
				dp * 6, dp * 6);

		StateListDrawable iconBack = new StateListDrawable();
		iconBack.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(activity.getResources(),
						SdkUtils.decodeBitmap(resources.get("com_ralbetec_ic_back_hover.png"))));
		iconBack.addState(new int[] {}, new BitmapDrawable(
				activity.getResources(),
				SdkUtils.decodeBitmap(resources.get("com_ralbetec_ic_back.png"))));
		clear.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
				SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAYAAABV7bNHAAAAAXNSR0IArs4c6QAAB11JREFUeAHtnEtPFUkUx4uHQIiARIEhxBhCDGCCUSBMTJgHCxWMZBJ3zMbZ+QF03DmLmd04foDZjRvZmRCMIC6chwkZAj4iAQkhRqNBBwkghsjT+f+vXddLM1VdXd195TJ9kk6/6nHOr0+dqq6ue4WIJSYQE4gJxARiAplKICvdivf29hbm5+e3vn//vikrK6sW9XP7DMdFuFZEfXC8iONFHL7ENoHjCVwbWV5evtvZ2bnENOmStAC6detWeXZ29rcw6gyM/RzG5tkYiLwryPs38l7f2Ni4dvLkyX9syvGTJ1JAAPMlwHwPhdqx5fpRzCDtGtL0A9RlgPrTIL1VkkgA9ff3t+Xk5PwIjVqttPKf6e7a2tqljo6O3/1n1ecIFRDAVMJjrqAZdOmrjeYummA3POp8e3v7dFg1hAYIzakDcLqhWElYylmWswBIXWh2fZb5N2XL3nRmeTIwMHAeXnMD2T81HFpQQl2ok6U5m7IF8qCbN2/m5+bm/gqFzm4qdZucoMldRWw6d+rUqWVblawBAU7Zrl27elDxMdvK05RvcHV19RtAmrGpzwoQPQdw7mQAHMmEkNpsPMkqBrFZZRAcQjrm6CyBGe99A3IC8raMOTqrGSdtArevJsaunD0ENt9gdcqn6x6C9ga2036GAMaAOAjE6HgcxmyHrjwI04X19fV608GksSdwhLwD4BBsiWOLEWQjD+rr6/saQY691o4RjI/aTN7djDwIcH7aMWQcQ0xt8gSEyP8VykzXW3k6n0OrY5u2Tk9A6LEuaEswuFlRUSEaGho4U2iQWp8E8UMcOXJE7Nu3T5/Q4K6JbVqNnZnAF6jLerKrsrJSHDp0KAHn9evX4uHDhwJdrYH6W5OgWYijR4+KkpISgTd2MTY2Jl6+5KystayhnCrdzKTWg/C0OE1qDYdq79mzJ+k5fOp8+vQCv5KXlyeampoScJiXZbDsgJLr2KgsxkvTM8qchjfGx8fFixd0wg+yd+/ehBdgTCUvee4LCgpEc3OzKCpKzOkn0j979kw8fvzYM69BAq2NyibmfH2YQzu1mmB3K1ZfXy+qqqqSl+fn58WDBw8Eutvktf86KCwsFI2NjYKQpDx9+lRMTk7K00B7NPcVfC0pVX0tUXoQP82EBYcWuD2JzYOGM66oZPfu3QnPSYXz5MmT0OCwXtpIW1U6KAGBbJMqk+11N6Ti4uJEXMHUyZYiGYgZcxh7pExNTQluYYvOViUgkOUHvdDFDYlxxQ2itLQ04V2p4Nik6D1RiM5WJSAoEgkgGuiGJJsSXF2UlZVtCuIcEkxMTAjGnQhFaas6AOBzcIQKJSCxfBm4GYxbWloEvUYOAwiHPVVqLxiRTkpblYDgdh/71Ii0oidRJCR6kBTC4UBwenpaXopsr7NV2cSgYOSAaDEhvXnzZovxDMbpgMOKdbYqAW3R+H96QQkIbsflJ5ELB5Ds7t1SU1Mj+B6XDtHZqgQEt4sckHt0jRFt4iWUUKB04iVXxqcoQelsVQKCQoFek70McsNZWloSQ0ND4tGjR5sgMd3+/fu9igt6X2mrDtBE0FpV+d1w3r59K4aHhwU9aGZmRty/f19gYj2Zvba2Vhw4cCB5HsGB0lYlILidMlMQBd1wFhcXxcjIiFhZWUkWOzc3J+7duyfwNTR57eDBg6K6ujp5HuaBzlYlIMSAkTCVYFluOOzeCScVhKxzYWFhCzgGbm5hi85WJSAumATZj481oFZuOJzuoJfopjtk03v37l2ydnoRvSksoY20VVWeEhDnR0CWCyYDixsOmxDjjA6OrJTBm/GJeymMR4xLYQhtVM0FsXwlIKfy60GVcMOZnZ3dEoS96qAHERLjlRT2bHV1dfI0yF5roxYQJrSvoWb9lJ+HamxKcONEKk7acxaRE+5+hUGc8YqxicIyWHZA4aQ9bVSKcspV5rh9+3Yvjk/Lc5s9P/uUl5eL0dHRJCybcpiHb/qHDx8Wz58/FwQeUG4cP368U1eG8m1eZgLhy1AqEKBXr14JbmEIPYdeGIbQNq9yPD2IBcCL/sJOOW/rVck2vX8X3vOFl27aGCQzY1T7gzzeKXv0oJdMbDEChLU0dxBou00KzIQ0tMVkZQdtMQLEhGiv57H70IXwQuYKF5rTFiMxBsQVWSi4C/T999FGqkSfiLrTBtPVZdTIGBATO2v7LvI4Q+Win/WJtNGoF3PDwLqa3zBEP+u+vp3P4T1XT5w48Z1fHX15kCwcPcA5HA/K8wzYDzo6+1bVChBXrHN5f4ZAkj9FWPZNBxmsALEi/vaBy/vpujYVpyMPdaOOtr/ToI5WMchtnLOC/WfEJWvg7jKDnLO3Qv6LiDlXgpTDvKEAYkHxD+pIQSPsPrmCHU/vk424WTd18NuVa8wKz4NSK3EWnnNtdbpecDPjR72pkHjMdciIS1xG3I7Nc2qFeXwIJ/L64TW/INb84SOfr6ShxSBdrT09PRVY3tKFNPEfC+hA8V6m/TWFlz3x/ZhATCAmEBOICWxfAv8Ce74Ixcv1fP8AAAAASUVORK5CYII=")));

		gridView.setCacheColorHint(0);
		gridView.setBackgroundColor(0);
		input.setBackgroundColor(0);
		String searchbank = sdkConfig.getString("com_ralbetec_search_bank");
		// Uses the localized hint when the string table has one, else the fixed English text.
		input.setHint((!TextUtils.isEmpty(searchbank) ? searchbank
				: "Search Bank"));
		input.setTextColor(Color.parseColor("#999999"));

		// set background
		String b64search = "iVBORw0KGgoAAAANSUhEUgAAAMgAAAA4CAYAAAC4yreHAAAAGG5wT2wAAAAAAAAAAAAAAAAAAAAAQYLaQP8AAADJ9UbMAAAAVG5wVGMAAgIJIAAAACgAAAAAAAALAAAACwAAAAsAAAALMAAAAAAAAAsAAAC9AAAACwAAAC0AAAABAAAAAQAAAAEAAAABmf///wAAAAEAAAABAAAAAQAAAAE76smTAAAB+klEQVR42u3YsW7TUBiG4e8/bkzsWgikmigMFXO4gMwtXELHTkSFeyoKU1fuANo5F0Bn1IEQXIGQXDs4tX+GUJWJkcXvM3r8pFc+55ju2aooTiSbyTUxs0xAT7h7KdOlOn83GuWnklySTJI+F8U4kZ2Z7JCpAL9Y1368v59/se2f4/qDyQ7NrNxNk8VOPFgOoqhiKPTFpm3TpmnGdbWeunsm+cWTfO+FfS2Kk6Bwambl40cP30dR9Iu50Fdd18Xff/w8cvfM1b0JJptJ0m6aLIgDfRdCaJJ0uPhzLZ8FuZ5L0k48WDIPIMVxvG3BNQl3r1XcOYCtuxbMLAvMAfzjyMUEAIEABAIQCEAgAIEABAIQCEAgAIEAIBCAQAACAQgEIBCAQAACAQgEIBCAQAACAQgEAIEABAIQCPB/AnH3UpI2bZsyB3DfgruXQaZLSWqaZsw0gHTbbLYtmD4FyeeSVFfradd1MfOgz9q2fXBT1VNJcvncJNm34vqjZAdmVibpcBHH8XIQRRVzoU/HqttmM76p6qm7Zy4/H+V7L02Srq6Kp8PEziQ7YCr0ncvPa/nxszxf2l/fbbUqXivYK7kmZpYxFXoThXu5vY/7fJTnbyW5JP0GHtWfkbkFw1IAAAAASUVORK5CYII=";
		Bitmap bitmap = SdkUtils.decodeBitmap(b64search);
		// The nine-patch chunk comes from the decoded bitmap itself, and the empty Rect adds no
		// extra padding.
		search.setBackgroundDrawable(new NinePatchDrawable(activity
				.getResources(), bitmap, bitmap.getNinePatchChunk(),
				new Rect(), null));

		// set margins, paddings for views
		gridLayoutParams.topMargin = dp * 2;
		gridLayoutParams.leftMargin = dp * 2;
		gridLayoutParams.rightMargin = dp * 2;
		gridLayoutParams.bottomMargin = dp * 2;
		gridLayoutParams.gravity = Gravity.CENTER;

		// The search bar gets 20 dp on the left, right and top, and no bottom margin.
		layoutParams.leftMargin = dp * 4;
		layoutParams.rightMargin = dp * 4;
		layoutParams.topMargin = dp * 4;

		search.setPadding(dp * 2, 0, dp * 2, 0);

		// Pins the clear icon to the right edge, centred vertically over the input field.
		clearLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		clearLParams.addRule(RelativeLayout.CENTER_VERTICAL);

		clearLParams.setMargins(dp, dp, dp, dp);

		// set data
		banks = BankListStore.load(activity, cacheFileName);
		// The adapter is given the full list at first; filterBanks later swaps in either this list
		// or a filtered copy.
		adapter = new BankListAdapter(activity, banks);
		gridView.setAdapter(adapter);

		// add views to hierarchy
		search.addView(input, inputLParams);
		search.addView(clear, clearLParams);

		layout.addView(search, layoutParams);
		layout.addView(gridView, gridLayoutParams);

		return layout;
	}

	/**
	 * Null or empty input restores the full list. Otherwise it keeps the banks whose name contains
	 * the clue, ignoring case in the US locale: "BC" becomes "bc" and matches "Abc Bank". A new
	 * list is built on each call, so banks itself keeps its order.
	 */
	private void filterBanks(String clue) {
		if (TextUtils.isEmpty(clue)) {
			adapter.setBanks(banks);
			return;
		}

		clue = clue.toLowerCase(Locale.US);

		filteredBanks = new ArrayList<BankEntry>();

		Iterator<BankEntry> iterator = banks.iterator();
		while (iterator.hasNext()) {
			BankEntry bank = iterator.next();

			if (bank.name.toLowerCase(Locale.US).contains(clue)) {
				filteredBanks.add(bank);
			}
		}

		adapter.setBanks(filteredBanks);
	}

	@Override
	protected final void initialize() {
		// In effect this runs only when the fragment is attached and preferences is still null, so
		// a second onCreateView on the same instance skips it.
		if (getActivity() != null
				&& (getActivity() == null || preferences == null)) {
			activity = getActivity();

			// Converts 5 dp to pixels for this device; the layout code scales everything from this
			// unit.
			dp = SdkUtils.dpToPx(activity, 5);

			preferences = RalbetecPreferencesHelper.getInstance().init(activity);
			// The value read by getLang goes into appId, which setLocale then applies to the
			// activity.
			appId = preferences.getLang();
			appName = preferences.getCountryCode();
			SdkUtils.setLocale(activity, appId);
			this.channel = preferences.getGaid();

			Bundle args = getArguments();

			// Reads arguments without a null check, so the fragment must be created with an
			// arguments Bundle.
			this.amount = args.getDouble("amount");
			this.finishOnBack = args.getBoolean("finishOnBack");

			apiKey = args.getString("com.ralbetec.gamesdk.pref.apikey");
			sbApiKey = args.getString("com.ralbetec.gamesdk.pref.sb_apikey");

			state = args.getString("state");
			headerNameBack = args.getString("headerNameBack");
			noticeUrl = args.getString("noticeUrl");

			// Built in the form "username:<name>|userid:<id>".
			userInfo = "username:" + preferences.getUsername() + "|"
					+ "userid:" + preferences.getUserId();

			packageId = args.getString("packageId");

			// The API client is set up with the API key from the arguments before any analytics
			// call is made.
			requestManager = GameApiClient.getInstance().init2(activity, apiKey);
			// The screen view goes to the stored analytics id only when one is set.
			if (!TextUtils.isEmpty(this.channel)) {
				requestManager.sendAnalyticsScreenView(channel, getClass().getSimpleName());
			}
		}
	}

	@Override
	protected final void onLoad() {

	}

	/**
	 * Navigator used to show the next screen; taps on the grid do nothing until it is set.
	 */
	public final void setCallback(FragmentNavigator callback) {
		this.callback = callback;
	}

	
	/**
	 * Closes the whole activity when the caller asked for finishOnBack, otherwise pops this
	 * fragment off the back stack.
	 */
	private void goBack() {
		if (finishOnBack) {
			getActivity().finish();
		} else {
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * Not used here directly; it is passed to the next fragment that onItemClick creates.
	 */
	public final void setNavigationCallback(PaymentCallback callback) {
		this.navigationCallback = callback;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Log.i("", "option " + position);
		if (callback != null) {
			// The position refers to the adapter's current list, which may be the filtered one, so
			// the entry is read from the adapter and not from banks.
			BankEntry option = adapter.getBank(position);
			String bankName = BankNames.bankName(option.bank);

			BankChooseMethodFragment fragment = new BankChooseMethodFragment();
			Bundle args = new Bundle();
			args.putString("state", state);
			args.putString("noticeUrl", noticeUrl);
			args.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
			args.putString("com.ralbetec.gamesdk.pref.sb_apikey", sbApiKey);
			args.putString("packageId", packageId);
			// The flag is true only when the bank's string form equals this fixed token, ignoring
			// case.
			args.putBoolean("option", option.bank.toString()
					.equalsIgnoreCase("TECHCOM"));
			// The amount is stored as a double but passed on as a float, so it loses precision
			// beyond float range.
			args.putFloat("amount", (float) amount);
			args.putString("bankName", BankNames.bankName(option.bank));
			fragment.setArguments(args);
			fragment.setCallback(navigationCallback);

			// Reorders banks before the write below, so the saved file keeps the new order for the
			// next load.
			moveToTop(option);

			// persist the reordered bank list
			ObjectOutputStream stream = null;
			try {
				// Mode 0 is private mode, which replaces any earlier contents of the cache file.
				FileOutputStream fileStream = getActivity().openFileOutput(
						cacheFileName, 0);
				stream = new ObjectOutputStream(fileStream);
				// The whole list is serialized in one object, so every BankEntry has to stay
				// serializable or this write throws and the cache is not updated.
				stream.writeObject(banks);
			} catch (FileNotFoundException e) {
				// Any failure while writing is only printed, and navigation still goes ahead with
				// the list reordered in memory.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The navigator is handed to the new fragment before it is shown, so it can move on
			// from there.
			fragment.setItemListener(callback);
			callback.showFragment(fragment, "bank_choose_method_tag", bankName,
					false, headerNameBack);
		}
	}

	/**
	 * Moves a tapped bank into index 1, but only if it sits at index 2 or later. The first two
	 * entries are never searched, so a tap on one of them changes nothing, and neither does a bank
	 * not found in the list. With [A, B, C, D] and D tapped, D is removed from index 3 and
	 * inserted at 1, giving [A, D, B, C].
	 */
	private void moveToTop(BankEntry option) {
		int index = -1;
		for (int i = 2; i < banks.size(); i++) {
			// Matches on the bank field, not the entry object, because the entry may come from the
			// filtered list.
			if (banks.get(i).bank.equals(option.bank)) {
				index = i;
				break;
			}
		}

		if (index == -1)
			return;

		banks.remove(index);
		banks.add(1, option);
	}
}
