/*
 * Fragment that shows the payment card types saved in preferences as a three-column grid.
 * onCreateView makes sure an activity is set, runs initialize to parse the saved card types JSON
 * into CardType objects, and hands that list to a PaymentCardAdapter. A tap logs the chosen card's
 * name. Only entries whose type is PAYMENT_CARD are kept, and a missing card_serial or card_code
 * becomes an empty string.
 */
package com.ralbetec.gamesdk.v4.ui.bank;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralbetec.gamesdk.v4.adapter.PaymentCardAdapter;
import com.ralbetec.gamesdk.v4.callback.PaymentSelectListener;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.model.CardType;
import com.ralbetec.gamesdk.v4.ui.payment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentCardFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * initialize replaces this list with a new object on each call, so anything still holding the
	 * old list keeps the old entries.
	 */
	private ArrayList<CardType> cards = new ArrayList<CardType>();

	private List<RalbetecGameSDKConfig.PaymentOption> paymentOptions;
	private StringResources session = RalbetecGameSDK.getInstance()
			.getStringHelper();
	private RalbetecPreferencesHelper preferences;
	private PaymentSelectListener itemSelectListener;
	private Logger sdkHelper;
	private final String tag = getClass().getSimpleName();

	private String iconUrl, title, description;
	private int selectedPosition;

	public PaymentCardFragment() {
		sdkHelper = new Logger();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PaymentCardAdapter adapter;

		// Falls back to the attached activity when the base class has none set.
		if (activity == null) {
			activity = getActivity();
		}

		// Cards must be loaded before the adapter is built, because initialize replaces the list
		// object the adapter would hold.
		initialize();

		LinearLayout viewLayout;
		GridView gridView;

		viewLayout = new LinearLayout(activity);
		gridView = new GridView(activity);
		// Three columns; the adapter supplies a cell for each CardType.
		gridView.setNumColumns(3);
		adapter = new PaymentCardAdapter(activity, cards);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Logs, at error level, the name of the tapped card as read through the adapter.
				Log.e("onItemClick",
						((CardType) parent.getItemAtPosition(position))
								.getName());
				// The selection is not passed on to the listener
				PaymentSelectListener listener;
				if (itemSelectListener != null) {
					listener = itemSelectListener;

				}
			}
		});

		viewLayout.addView(gridView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		viewLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		return viewLayout;
	}

	private void setItemSelectListener(PaymentSelectListener listener) {
		this.itemSelectListener = listener;
	}

	@Override
	protected void initialize() {
		// Returns early only when there is no activity and no cards yet; every other case goes on
		// to read preferences.
		if (activity == null && (cards == null || cards.size() == 0)) {
			return;
		}

		preferences = RalbetecPreferencesHelper.getInstance().init(activity);

		String response = preferences.getCardTypesJson();

		// Each call starts a fresh list, so running initialize twice does not duplicate cards.
		cards = new ArrayList<CardType>();

		try {
			JSONArray arr = new JSONArray(response);
			JSONObject jCard;
			CardType c;

			for (int i = 0; i < arr.length(); i++) {
				jCard = arr.getJSONObject(i);
				// The type match ignores case, so "payment_card" is accepted as well; an entry
				// without a type key throws.
				if (jCard.get("type").toString().equalsIgnoreCase("PAYMENT_CARD")) {
					c = new CardType();
					// logo, name and vendor are required: if the second of three entries lacks
					// name, getString throws, the catch ends the loop, and only the first card
					// remains.
					c.setLogo(jCard.getString("logo"));
					c.setName(jCard.getString("name"));
					c.setVendor(jCard.getString("vendor"));
					if (jCard.has("card_serial"))
						c.setCardSerial(jCard.getString("card_serial"));
					else
						c.setCardSerial("");

					if (jCard.has("card_code"))
						c.setCardCode(jCard.getString("card_code"));
					else
						c.setCardCode("");
					cards.add(c);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing happens here; the cards are loaded in initialize.
	 */
	@Override
	protected void onLoad() {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
