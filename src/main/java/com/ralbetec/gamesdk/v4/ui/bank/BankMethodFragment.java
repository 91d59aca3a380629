/*
 * A bank list screen in a payment flow. On first attach it reads the purchase details from its
 * arguments, reads the user data from stored preferences and sets up an API client. When a bank in
 * the list is tapped, it copies those values into a new BankChooseMethodFragment and asks the
 * navigator to show it. Fields filled in initialize are read later by onItemClick, so a click
 * before initialization sends null or zero values.
 */
package com.ralbetec.gamesdk.v4.ui.bank;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ralbetec.gamesdk.v4.callback.FragmentNavigator;
import com.ralbetec.gamesdk.v4.callback.PaymentCallback;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.ui.payment.BaseFragment;
import com.ralbetec.gamesdk.v4.ui.view.images.BankNames;

public final class BankMethodFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private PaymentCallback callback;
    private FragmentNavigator itemListener;
    private RalbetecPreferencesHelper prefs;
    private String headerName;
    private String userInfo;
    private int iconSize;
    private String noticeUrl;
    private String apiKey;
    private String sbApiKey;
    private String packageId;
    private double amount;
    private String state;
    private String token;
    private String userId;
    private String sessionId;

    private GameApiClient apiClient;

    @Override
    protected final void initialize() {
        // While the fragment is detached nothing is set, and prefs stays null, so a later call
        // runs the setup again.
        if (getActivity() == null) {
            return;
        }
        // Initialise only once, the first time the fragment is attached
        if (getActivity() == null || prefs == null) {
            activity = getActivity();
            iconSize = SdkUtils.dpToPx(activity, 5);
            prefs = RalbetecPreferencesHelper.getInstance().init(activity);
            // userId takes the stored language value and sets the activity locale; sessionId takes
            // the stored country code.
            userId = prefs.getLang();
            sessionId = prefs.getCountryCode();
            SdkUtils.setLocale(activity, userId);
            token = prefs.getGaid();
            Bundle arguments = getArguments();
            // Absent keys give defaults: 0.0 for amount, false for finishOnBack and null for the
            // strings.
            amount = arguments.getDouble("amount");
            finishOnBack = arguments.getBoolean("finishOnBack");
            apiKey = arguments.getString("com.ralbetec.gamesdk.pref.apikey");
            sbApiKey = arguments.getString("com.ralbetec.gamesdk.pref.sb_apikey");
            state = arguments.getString("state");
            headerName = arguments.getString("headerNameBack");
            noticeUrl = arguments.getString("noticeUrl");
            // Gives, for example, "username:u1|userid:42".
            userInfo = new StringBuilder("username:").append(prefs.getUsername()).append("|userid:").append(prefs.getUserId())
                    .toString();
            packageId = arguments.getString("packageId");
            // Depends on apiKey, so it must come after the argument reads above.
            apiClient = GameApiClient.getInstance().init2(activity, apiKey);
            // The screen view goes to the stored analytics id only when one is set.
            if (!TextUtils.isEmpty(token)) {
                apiClient.sendAnalyticsScreenView(token, getClass().getSimpleName());
            }
        }
    }

    @Override
    protected final void onLoad() {
    }

    /**
     * When finishOnBack is true the whole activity closes; otherwise only this fragment is popped,
     * returning to the previous screen.
     */
    private void goBack() {
        if (finishOnBack) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Not used here; it is handed unchanged to the next fragment.
     */
    public final void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    public final void setItemListener(FragmentNavigator itemListener) {
        this.itemListener = itemListener;
    }

    private BankNames.BankEntry selectedBank;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int option, long id) {
        Log.i("", "option " + option);
        // Without a navigator a tap does nothing, so setItemListener must run before the list is
        // used.
        if (this.itemListener != null) {
            // Casts the row item, so the list's adapter must supply BankEntry objects.
            selectedBank = (BankNames.BankEntry) parent.getItemAtPosition(option);
            BankChooseMethodFragment bcf = new BankChooseMethodFragment();
            Bundle b2 = new Bundle();
            b2.putString("state", state);
            b2.putString("noticeUrl", noticeUrl);
            b2.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            b2.putString("com.ralbetec.gamesdk.pref.sb_apikey", sbApiKey);
            b2.putString("packageId", packageId);
            b2.putInt("option", option);
            // Narrowed to float, so the next screen gets about seven significant digits; 19999.99
            // becomes 19999.990234375.
            b2.putFloat("amount", (float) amount);
            b2.putString("bankName", BankNames.bankName(selectedBank.bank));
            bcf.setArguments(b2);
            bcf.setCallback(callback);
            bcf.setItemListener(itemListener);
            // The bank's display name goes to the new fragment's bundle and to showFragment, and
            // this screen's headerName is passed along as well.
            itemListener.showFragment(bcf, "bank_choose_method_tag",
                    BankNames.bankName(selectedBank.bank), false, headerName);
        }
    }
}
