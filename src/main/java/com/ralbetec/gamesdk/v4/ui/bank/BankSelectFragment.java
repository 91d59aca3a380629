/*
 * Builds a bank picker screen in code: a search box with a clear icon sits above a three-column
 * grid of banks loaded from a local cache file. initialize runs first inside onCreateView and sets
 * the context, sizes, locale and the values read from the arguments bundle. Those values are later
 * copied to the next screen. Typing in the box, or pressing the search or send key, refilters the
 * grid through filterBanks, which switches the adapter between the full list and a filtered list.
 * Tapping a bank moves it up to the second slot of the full list and saves that order back to the
 * cache. The navigator set through setResultListener then shows BankChooseMethodFragment.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.adapter.BankListAdapter;
import com.ralbetec.gamesdk.v4.callback.FragmentNavigator;
import com.ralbetec.gamesdk.v4.callback.PaymentCallback;
import com.ralbetec.gamesdk.v4.commons.BankListStore;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.ui.payment.BaseFragment;
import com.ralbetec.gamesdk.v4.ui.view.images.BankNames;
import com.ralbetec.gamesdk.v4.ui.view.images.BankNames.BankEntry;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/*
 * Bank selection fragment: shows the banks in a grid with a search field
 * that filters them, and opens the bank detail screen for the picked bank.
 */
public final class BankSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private FragmentNavigator resultListener;
    private PaymentCallback dialogListener;
    /**
     * The same cache name is used by BankListStore.load in onCreateView and by BankListStore.save
     * after a pick, so a reordered list is written to the same place it was read from.
     */
    private String bankCacheFile = "cbln_v3";
    /**
     * The full bank list. promoteBank reorders it in place and it is then persisted, while
     * filtering never changes it.
     */
    private ArrayList<BankEntry> banks;
    private BankListAdapter adapter;
    private GridView gridView;
    private GameApiClient network;
    private String serverUrl;
    private String state;
    private String apiKey;
    private String sbApiKey;
    private String packageId;
    /**
     * Base spacing unit, 5dp converted to pixels. Every margin, padding and icon size here is a
     * multiple of it, so the clear icon's six units come to about 30dp.
     */
    private int unitSize;
    /**
     * Read as a double from the arguments but passed on as a float when a bank is picked.
     */
    private double amount;
    private AutoCompleteTextView searchView;
    private String headerName;
    private RalbetecPreferencesHelper prefs;
    private String sessionId;
    private String userToken;
    private String userInfo;
    private StringResources config;
    private final String logTag = getClass().getSimpleName();
    private Hashtable<String, String> drawableMap;
    private String noticeUrl;
    /**
     * Rebuilt from scratch on every non-empty search, so it only ever holds matches for the latest
     * keyword.
     */
    private ArrayList<BankEntry> filteredBanks;
    private Logger helper;

    /**
     * The string helper and the image map are taken from the SDK singleton once, at construction,
     * and stay fixed for the fragment's life.
     */
    public BankSelectFragment() {
        config = RalbetecGameSDK.getInstance().getStringHelper();
        drawableMap = RalbetecGameSDK.getInstance().getImageResources();
        helper = new Logger();
    }

    @Override
    @SuppressLint("NewApi")
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before any view is built, because it sets the context and unitSize that
        // everything below depends on.
        initialize();
        LinearLayout root = new LinearLayout(context);
        RelativeLayout searchHolder = new RelativeLayout(context);
        searchView = new AutoCompleteTextView(context);
        ImageView clearView = new ImageView(context);
        searchHolder.setGravity(Gravity.CENTER_VERTICAL);
        gridView = new GridView(context);
        // Three columns; a tap's position indexes whichever list the adapter currently holds.
        gridView.setNumColumns(3);
        searchView.setSingleLine(true);
        root.setOrientation(LinearLayout.VERTICAL);
        gridView.setOnItemClickListener(this);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clearing the text, hiding the icon and filtering with null together bring back
                // the full, unfiltered list.
                searchView.setText("");
                searchView.requestFocus();
                v.setVisibility(View.INVISIBLE);
                filterBanks(null);
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while there is text, and every edit refilters the
                // grid immediately.
                if (s.length() > 0)
                    clearView.setVisibility(View.VISIBLE);
                else
                    clearView.setVisibility(View.INVISIBLE);
                filterBanks(String.valueOf(s));
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public final void afterTextChanged(Editable s) {

            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search and send actions are consumed, by returning true. Any other
                // action returns false so the system handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
                    filterBanks(String.valueOf(v.getText()));
                    return true;
                }
                return false;
            }
        });
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams searchViewParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams clearViewParams = new RelativeLayout.LayoutParams(
                unitSize * 6, unitSize * 6);
        // A height of 0 with weight 1 makes the grid take all the vertical space left below the
        // search box.
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        // The pressed state is added before the empty default state, which
        // would otherwise match first and shadow it.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(context.getResources(),  SdkUtils.decodeBitmap(drawableMap.get("com_ralbetec_ic_back_hover.png"))));
        selector.addState(new int[]{}, new BitmapDrawable(context.getResources(),  SdkUtils.decodeBitmap(drawableMap.get("com_ralbetec_ic_back.png"))));
        // The clear icon's image is decoded from an embedded encoded string rather than taken from
        // the image map.
        clearView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAYAAABV7bNHAAAAAXNSR0IArs4c6QAAB11JREFUeAHtnEtPFUkUx4uHQIiARIEhxBhCDGCCUSBMTJgHCxWMZBJ3zMbZ+QF03DmLmd04foDZjRvZmRCMIC6chwkZAj4iAQkhRqNBBwkghsjT+f+vXddLM1VdXd195TJ9kk6/6nHOr0+dqq6ut4WIJSYQE4gJxARiAplKICvdivf29hbm5+e3vn//vikrK6sW9XP7DMdFuFZEfXC8iONFHL7ENoHjCVwbWV5evtvZ2bnENOmStAC6detWeXZ29rcw6gyM/RzG5tkYiLwryPs38l7f2Ni4dvLkyX9syvGTJ1JAAPMlwHwPhdqx5fpRzCDtGtL0A9RlgPrTIL1VkkgA9ff3t+Xk5PwIjVqttPKf6e7a2tqljo6O3/1n1ecIFRDAVMJjrqAZdOmrjeYummA3POp8e3v7dFg1hAYIzakDcLqhWElYylmWswBIXWh2fZb5N2XL3nRmeTIwMHAeXnMD2T81HFpQQl2ok6U5m7IF8qCbN2/m5+bm/gqFzm4qdZucoMldRWw6d+rUqWVblawBAU7Zrl27elDxMdvK05RvcHV19RtAmrGpzwoQPQdw7mQAHMmEkNpsPMkqBrFZZRAcQjrm6CyBGe99A3IC8raMOTqrGSdtArevJsaunD0ENt9gdcqn6x6C9ga2036GAMaAOAjE6HgcxmyHrjwI04X19fV608GksSdwhLwD4BBsiWOLEWQjD+rr6/saQY691o4RjI/aTN7djDwIcH7aMWQcQ0xt8gSEyP8VykzXW3k6n0OrY5u2Tk9A6LEuaEswuFlRUSEaGho4U2iQWp8E8UMcOXJE7Nu3T5/Q4K6JbVqNnZnAF6jLerKrsrJSHDp0KAHn9evX4uHDhwJdrYH6W5OgWYijR4+KkpISgTd2MTY2Jl6+5KystayhnCrdzKTWg/C0OE1qDYdq79mzJ+k5fOp8+vQCv5KXlyeampoScJiXZbDsgJLr2KgsxkvTM8qchjfGx8fFixd0wg+yd+/ehBdgTCUvee4LCgpEc3OzKCpKzOkn0j979kw8fvzYM69BAq2NyibmfH2YQzu1mmB3K1ZfXy+qqqqSl+fn58WDBw8Eutvktf86KCwsFI2NjYKQpDx9+lRMTk7K00B7NPcVfC0pVX0tUXoQP82EBYcWuD2JzYOGM66oZPfu3QnPSYXz5MmT0OCwXtpIW1U6KAGBbJMqk+11N6Ti4uJEXMHUyZYiGYgZcxh7pExNTQluYYvOViUgkOUHvdDFDYlxxQ2itLQ04V2p4Nik6D1RiM5WJSAoEgkgGuiGJJsSXF2UlZVtCuIcEkxMTAjGnQhFaas6AOBzcIQKJSCxfBm4GYxbWloEvUYOAwiHPVVqLxiRTkpblYDgdh/71Ii0oidRJCR6kBTC4UBwenpaXopsr7NV2cSgYOSAaDEhvXnzZovxDMbpgMOKdbYqAW3R+H96QQkIbsflJ5ELB5Ds7t1SU1Mj+B6XDtHZqgQEt4sckHt0jRFt4iWUUKB04iVXxqcoQelsVQKCQoFek70McsNZWloSQ0ND4tGjR5sgMd3+/fu9igt6X2mrDtBE0FpV+d1w3r59K4aHhwU9aGZmRty/f19gYj2Zvba2Vhw4cCB5HsGB0lYlINidMlMQBd1wFhcXxcjIiFhZWUkWOzc3J+7duyfwNTR57eDBg6K6ujp5HuaBzlYlIMSAkTCVYFluOOzeCScVhKxzYWFhCzgGbm5hi85WJSAumATZj481oFZuOJzuoJfopjtk03v37l2ydnoRvSksoY20VVWeEhDnR0CWCyYDixsOmxDjjA6OrJTBm/GJeymMR4xLYQhtVM0FsXwlIKfy60GVcMOZnZ3dEoS96qAHERLjlRT2bHV1dfI0yF5roxYQJrSvoWb9lJ+HamxKcONEKk7acxaRE+5+hUGc8YqxicIyWHZA4aQ9bVSKcspV5rh9+3Yvjk/Lc5s9P/uUl5eL0dHRJCybcpiHb/qHDx8Wz58/FwQeUG4cP368U1eG8m1eZgLhy1AqEKBXr14JbmEIPYdeGIbQNq9yPD2IBcCL/sJOOW/rVck2vX8X3vOFl27aGCQzY1T7gzzeKXv0oJdMbDEChLU0dxBou00KzIQ0tMVkZQdtMQLEhGiv57H70IXwQuYKF5rTFiMxBsQVWSi4C/T999FGqkSfiLrTBtPVZdTIGBATO2v7LvI4Q+Win/WJtNGoF3PDwLqa3zBEP+u+vp3P4T1XT5w48Z1fHX15kCwcPcA5HA/K8wzYDzo6+1bVChBXrHN5f4ZAkj9FWPZNBxmsALEi/vaBy/vpujYVpyMPdaOOtr/ToI5WMchtnLOC/WfEJWvg7jKDnLO3Qv6LiDlXgpTDvKEAYkHxD+pIQSPsPrmCHU/vk424WTd18NuVa8wKz4NSK3EWnnNtdbpecDPjR72pkHjMdciIS1xG3I7Nc2qFeXwIJ/L64TW/INb84SOfr6ShxSBdrT09PRVY3tKFNPEfC+hA8V6m/TWFlz3x/ZhATCAmEBOICWxfAv8Ce74Ixcv1fP8AAAAASUVORK5CYII=")));
        gridView.setCacheColorHint(0);
        gridView.setBackgroundColor(0);
        searchView.setBackgroundColor(0);
        String hint = config.getString("com_ralbetec_search_bank");
        if (TextUtils.isEmpty(hint))
            hint = "Search Bank";
        searchView.setHint(hint);
        searchView.setTextColor(Color.parseColor("#999999"));
        Bitmap searchBG = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMgAAAA4CAYAAAC4yreHAAAAGG5wT2wAAAAAAAAAAAAAAAAAAAAAQYLaQP8AAADJ9UbMAAAAVG5wVGMAAgIJIAAAACgAAAAAAAALAAAACwAAAAsAAAALMAAAAAAAAAsAAAC9AAAACwAAAC0AAAABAAAAAQAAAAEAAAABmf///wAAAAEAAAABAAAAAQAAAAE76smTAAAB+klEQVR42u3YsW7TUBiG4e8/bkzsWgikmigMFXO4gMwtXELHTkSFeyoKU1fuANo5F0Bn1IEQXIGQXDs4tX+GUJWJkcXvM3r8pFc+55ju2aooTiSbyTUxs0xAT7h7KdOlOn83GuWnklySTJI+F8U4kZ2Z7JCpAL9Y1368v59/se2f4/qDyQ7NrNxNk8VOPFgOoqhiKPTFpm3TpmnGdbWeunsm+cWTfO+FfS2Kk6Bwambl40cP30dR9Iu50Fdd18Xff/w8cvfM1b0JJptJ0m6aLIgDfRdCaJJ0uPhzLZ8FuZ5L0k48WDIPIMVxvG3BNQl3r1XcOYCtuxbMLAvMAfzjyMUEAIEABAIQCEAgAIEABAIQCEAgAIEAIBCAQAACAQgEIBCAQAACAQgEIBCAQAACAQgEAIEABAIQCPB/AnH3UpI2bZsyB3DfgruXQaZLSWqaZsw0gHTbbLYtmD4FyeeSVFfradd1MfOgz9q2fXBT1VNJcvncJNm34vqjZAdmVibpcBHH8XIQRRVzoU/HqttmM76p6qm7Zy4/H+V7L02Srq6Kp8PEziQ7YCr0ncvPa/nxszxf2l/fbbUqXivYK7kmZpYxFXoThXu5vY/7fJTnbyW5JP0GHtWfkbkFw1IAAAAASUVORK5CYII=");
        // The bitmap's nine-patch chunk lets the search background stretch to any width. The empty
        // Rect adds no padding of its own, so the horizontal padding comes from setPadding.
        searchHolder.setBackgroundDrawable(new NinePatchDrawable(context.getResources(), searchBG, searchBG.getNinePatchChunk(),
                new Rect(), null));
        clearViewParams.setMargins(unitSize * 1, unitSize * 1, unitSize * 1, unitSize * 1);
        gridParams.topMargin = unitSize * 2;
        gridParams.leftMargin = unitSize * 2;
        gridParams.rightMargin = unitSize * 2;
        gridParams.bottomMargin = unitSize * 2;
        gridParams.gravity = Gravity.CENTER;
        rootParams.leftMargin = unitSize * 4;
        rootParams.rightMargin = unitSize * 4;
        rootParams.topMargin = unitSize * 4;
        searchHolder.setPadding(unitSize * 2, 0, unitSize * 2, 0);
        // The clear icon is pinned to the right edge and centred vertically, so it overlays the
        // end of the full-width text field.
        clearViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The list must be loaded before the adapter is made, and the adapter starts out showing
        // the whole list.
        banks = BankListStore.load(context, bankCacheFile);
        adapter = new BankListAdapter(context, banks);
        gridView.setAdapter(adapter);
        searchHolder.addView(searchView, searchViewParams);
        searchHolder.addView(clearView, clearViewParams);
        root.addView(searchHolder, rootParams);
        root.addView(gridView, gridParams);
        return root;
    }

    /**
     * A null or empty keyword restores the full list. Otherwise the filter keeps banks whose name
     * contains the keyword as a substring, with both sides lower-cased in Locale.US so the result
     * does not depend on the device locale. For example, "ALP" becomes "alp" and matches "Alpha
     * Bank" as well as "Royal Pay Bank".
     */
    private void filterBanks(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            adapter.setBanks(banks);
        } else {
            String lowerKw = keyword.toLowerCase(Locale.US);
            filteredBanks = new ArrayList<BankEntry>();
            for (BankEntry bo : banks) {
                if (bo.name.toLowerCase(Locale.US).contains(lowerKw)) {
                    filteredBanks.add(bo);
                }
            }
            adapter.setBanks(filteredBanks);
        }
    }

    @Override
    protected final void initialize() {
        // Given that the activity is attached, the condition reduces to prefs being null. The
        // setup therefore runs once per instance, and later calls do nothing.
        if (getActivity() != null && (getActivity() == null || prefs == null)) {
            context = getActivity();
            unitSize = SdkUtils.dpToPx(context, 5);
            prefs = RalbetecPreferencesHelper.getInstance().init(context);
            userToken = prefs.getLang();
            sessionId = prefs.getCountryCode();
            // The stored language value is applied as the locale before any text is shown.
            SdkUtils.setLocale(context, userToken);
            serverUrl = prefs.getGaid();
            // The arguments bundle is expected to be set before the fragment is attached, because
            // its values are read directly.
            Bundle bundle = getArguments();

            amount = bundle.getDouble("amount");
            finishOnBack = bundle.getBoolean("finishOnBack");
            apiKey = bundle.getString("com.ralbetec.gamesdk.pref.apikey");
            sbApiKey = bundle.getString("com.ralbetec.gamesdk.pref.sb_apikey");
            state = bundle.getString("state");
            headerName = bundle.getString("headerNameBack");
            noticeUrl = bundle.getString("noticeUrl");
            StringBuilder sb = new StringBuilder();
            sb.append("username");
            sb.append(":");
            sb.append(prefs.getUsername());
            sb.append("|");
            sb.append("userid");
            sb.append(":");
            sb.append(prefs.getUserId());
            // The result has the form "username:<name>|userid:<id>", for example
            // "username:sam|userid:42".
            userInfo = sb.toString();
            packageId = bundle.getString("packageId");
            // The network client is initialised with the API key from the arguments, so this line
            // must stay after that key is read.
            network = GameApiClient.getInstance().init2(context, apiKey);
            // The screen view goes to the stored analytics id only when one is set.
            if (!TextUtils.isEmpty(serverUrl))
                network.sendAnalyticsScreenView(serverUrl, getClass().getSimpleName());
        }
    }

    @Override
    protected final void onLoad() {

    }

    /**
     * Without this listener, taps on the grid do nothing.
     */
    public final void setResultListener(FragmentNavigator listener) {
        resultListener = listener;
    }

    private void goBack() {
        // finishOnBack decides whether going back closes the whole host activity or only pops this
        // fragment off the back stack.
        if (finishOnBack)
            getActivity().finish();
        else
            getFragmentManager().popBackStack();
    }

    public final void setDialogListener(PaymentCallback listener) {
        dialogListener = listener;
    }

    /**
     * The position is resolved through the adapter, so it points into the filtered list while a
     * search is active and into the full list otherwise.
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("", "option " + position);
        if (resultListener != null) {
            BankEntry option = adapter.getBank(position);
            BankChooseMethodFragment bankDetail = new BankChooseMethodFragment();
            Bundle bundle = new Bundle();
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("com.ralbetec.gamesdk.pref.apikey", apiKey);
            bundle.putString("com.ralbetec.gamesdk.pref.sb_apikey", sbApiKey);
            bundle.putString("packageId", packageId);
            // The flag is true only when the bank's identifier text equals "TECHCOM", ignoring
            // case.
            bundle.putBoolean("option", option.bank.toString().equalsIgnoreCase("TECHCOM"));
            bundle.putFloat("amount", (float) amount);
            bundle.putString("bankName", BankNames.bankName(option.bank));
            bankDetail.setArguments(bundle);
            bankDetail.setCallback(dialogListener);
            // The list is reordered before it is saved, so the cache keeps the new order for the
            // next time the screen loads.
            promoteBank(option);
            BankListStore.save(context, bankCacheFile, banks);
            bankDetail.setItemListener(resultListener);
            // The bank's display name is used as the new screen's title, and headerName is passed
            // through for its back header.
            resultListener.showFragment(bankDetail, "bank_choose_method_tag", BankNames.bankName(option.bank), false, headerName);
        }
    }

    // Moves the picked bank to the second slot; the first two entries are never moved.
    private void promoteBank(BankEntry option) {
        // The search starts at index 2, and the bank is matched by its identifier, not by object
        // identity. For example, picking D in [A, B, C, D] finds it at 3, removes it to give [A,
        // B, C], and then inserts it at 1 to give [A, D, B, C]. If the pick is A or B, the list is
        // left unchanged.
        int index = -1;
        for (int i = 2; i < banks.size(); i++) {
            if (banks.get(i).bank.equals(option.bank)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        banks.remove(index);
        banks.add(1, option);
    }

}
