/*
 * Supplies the tab pages of a payment screen. The page count and titles come from pageTitles.
 * getItem builds a payment, history or info fragment from the position and the useAltTabs layout,
 * and caches the single payment fragment in currentFragment. That fragment is filled from values
 * stored by setPaymentParams and setPaymentItems, so parameters set after it is built do not reach
 * it. setPrimaryItem refreshes the shown page and reports a view name when the selection changes.
 * switchFragment swaps the cached payment fragment, and getItemPosition lets the pager rebuild
 * that page.
 */
package com.ralbetec.gamesdk.v4.tabs;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.ralbetec.gamesdk.v4.callback.InfoCallback;
import com.ralbetec.gamesdk.v4.callback.PaymentListener;
import com.ralbetec.gamesdk.v4.callback.ResultCallback;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.GameCurrency;
import com.ralbetec.gamesdk.v4.model.PaymentItem;
import com.ralbetec.gamesdk.v4.ui.fragment.HistoryFragment;
import com.ralbetec.gamesdk.v4.ui.fragment.InfoFragment;
import com.ralbetec.gamesdk.v4.ui.fragment.PaymentFragment;
import com.ralbetec.support.v4.app.Fragment;
import com.ralbetec.support.v4.app.FragmentManager;
import com.ralbetec.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public final class PaymentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Copied into the arguments of each new PaymentFragment; they stay null until setPaymentParams
     * runs.
     */
    private String state, noticeUrl, apiKey, target;
    /**
     * Cached payment page shared by getItem, setPaymentItems, setPrimaryItem and switchFragment.
     */
    private Fragment currentFragment = null;
    private FragmentManager fragmentManager;
    private ArrayList<GameCurrency> gameCurrencies;
    private ArrayList<PaymentItem> paymentItems;
    private String[] pageTitles;
    private PaymentListener paymentListener;
    private ResultCallback resultCallback;
    private InfoCallback infoCallback;
    private Hashtable<String, String> imageMap;
    private String lang;

    public enum PaymentMethod {
        SMS,
        CARD,
        BANK,
        GOOGLE_PLAY,
        BAOKIM,
        NGANLUONG,
        UNIPIN,
        DEFAULT
    }

    /**
     * Last selected position, so a view is sent only on a change; starting at 0 means a first
     * selection of page 0 sends nothing.
     */
    private int currentPosition = 0;
    /**
     * True gives pages history, info, info; false gives payment, history, info.
     */
    private boolean useAltTabs = false;

    public PaymentPagerAdapter(FragmentManager fm, String[] pageTitles, boolean useAltTabs, Hashtable<String, String> imageMap, String lang, PaymentListener paymentListener, ResultCallback resultCallback, InfoCallback infoCallback) {
        super(fm);
        this.fragmentManager = fm;
        this.pageTitles = pageTitles;
        this.imageMap = imageMap;
        this.lang = lang;
        this.paymentListener = paymentListener;
        this.resultCallback = resultCallback;
        this.infoCallback = infoCallback;

        this.useAltTabs = useAltTabs;
    }

    /**
     * Only stores the values, and a PaymentFragment that already exists keeps the arguments it was
     * built with.
     */
    public final void setPaymentParams(String state, String noticeUrl, String apiKey, ArrayList<GameCurrency> gameCurrencies, String target) {
        this.state = state;
        this.noticeUrl = noticeUrl;
        this.apiKey = apiKey;
        this.gameCurrencies = gameCurrencies;
        this.target = target;
    }

    @Override
    public final Fragment getItem(final int position) {
        Fragment f = null;
        Bundle bundle = new Bundle();
        // Position 0 is history in the alt layout and the cached payment fragment otherwise.
        if (position == 0) {
            if (useAltTabs) {
                bundle.putSerializable("images", imageMap);
                bundle.putString("lang", lang);
                f = new HistoryFragment();
                f.setArguments(bundle);
            } else {
                // Built once and then returned again, so later item lists go to the same instance.
                if (currentFragment == null) {
                    f = new PaymentFragment();
                    bundle.putString("state", state);
                    bundle.putString("noticeUrl", noticeUrl);
                    bundle.putString("apiKey", apiKey);
                    bundle.putSerializable("gameCurrency", gameCurrencies);
                    bundle.putString("target", target);
                    currentFragment = f;
                    ((PaymentFragment) currentFragment).setPaymentListener(paymentListener);
                    ((PaymentFragment) currentFragment).setPaymentItems(paymentItems);
                    // paymentItems may still be null here; setPaymentItems pushes a later list to
                    // this fragment.
                    f.setArguments(bundle);
                } else {
                    f = currentFragment;
                }
            }
        } else if (position == 2) {
            bundle.putSerializable("images", imageMap);
            bundle.putString("lang", lang);
            bundle.putString("apiKey", apiKey);
            f = new InfoFragment();
            ((InfoFragment) f).setResultCallback(resultCallback);
            ((InfoFragment) f).setInfoCallback(infoCallback);
            f.setArguments(bundle);
        } else {
            if (useAltTabs) {
                bundle.putSerializable("images", imageMap);
                bundle.putString("lang", lang);
                bundle.putString("apiKey", apiKey);
                f = new InfoFragment();
                ((InfoFragment) f).setResultCallback(resultCallback);
                ((InfoFragment) f).setInfoCallback(infoCallback);
                f.setArguments(bundle);
            } else {
                bundle.putSerializable("images", imageMap);
                bundle.putString("lang", lang);
                f = new HistoryFragment();
                f.setArguments(bundle);
            }
        }
        return f;
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        // Upper-casing with Locale.US gives the same title on every device locale.
        return pageTitles[position].toUpperCase(Locale.US);
    }

    @Override
    public final int getCount() {
        // getItem gives positions from 3 upward the same page type as position 1.
        return pageTitles.length;
    }

    private void refreshCurrentFragment() {
        if (currentFragment != null && currentFragment instanceof PaymentFragment)
            ((PaymentFragment) currentFragment).refresh();
    }

    /**
     * Keeps the list for PaymentFragments built later and, when a fragment is cached, hands the
     * list over and refreshes it.
     */
    public final void setPaymentItems(final ArrayList<PaymentItem> list) {
        Log.e("ppa", "list method is null" + (list == null));
        this.paymentItems = list;
        if (currentFragment != null) {
            if (currentFragment instanceof PaymentFragment) {
                ((PaymentFragment) currentFragment).setPaymentItems(list);
            } else {
                Log.e("CHECK", "paymentAdapter is NOT instance of PaymentFragment");
            }
            refreshCurrentFragment();
        } else {
            this.paymentItems = list;
        }
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cached payment fragment is refreshed on every call, whichever page is selected.
        refreshCurrentFragment();
        if (currentPosition != position) {
            // View names are chosen by position alone, whatever useAltTabs is.
            if (position == 0) {
                RalbetecGameSDK.getInstance().sendView("Ralbetec_Payment");
            } else
                if (position == 1) {
                    RalbetecGameSDK.getInstance().sendView("Ralbetec_History");
                } else
                    if (position == 2) {
                        RalbetecGameSDK.getInstance().sendView("Ralbetec_Info");
                    }
            currentPosition = position;
        }
        // The casts match the types getItem builds for each layout; position 0, and position 2 in
        // the alt layout, get no refresh here.
        if (useAltTabs) {
            if (position == 1) {
                ((InfoFragment) object).refresh();
            }
        } else {
            if (position == 1) {
                ((HistoryFragment) object).refresh();
            } else
                if (position == 2) {
                    ((InfoFragment) object).refresh();
                }
        }
    }

    public final void switchFragment(PaymentMethod paymentType, Fragment paymenttypeFragment) {
        switch (paymentType) {
            case BAOKIM:
                break;
            case BANK:
                break;
            case CARD:
                break;
            case DEFAULT:
                break;
            case NGANLUONG:
                break;
            case GOOGLE_PLAY:
                break;
            case SMS:
                break;
            case UNIPIN:
                break;
        }
        // The cached fragment is removed in its own committed transaction before the replacement
        // is stored.
        fragmentManager.beginTransaction().remove(currentFragment).commit();
        // With null, a new PaymentFragment is built from the stored parameters in the same way as
        // getItem builds one.
        if (paymenttypeFragment == null) {
            paymenttypeFragment = new PaymentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("state", state);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("apiKey", apiKey);
            bundle.putSerializable("gameCurrency", gameCurrencies);
            bundle.putString("target", target);
            ((PaymentFragment) paymenttypeFragment).setPaymentListener(paymentListener);
            ((PaymentFragment) paymenttypeFragment).setPaymentItems(paymentItems);
            paymenttypeFragment.setArguments(bundle);
        }
        currentFragment = paymenttypeFragment;
        // Makes the pager ask getItemPosition about each page it holds.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemPosition(Object object) {
        // Info pages keep their position.
        if (object instanceof InfoFragment) {
            return POSITION_UNCHANGED;
        }
        // Unless the cached fragment is a HistoryFragment, every other page returns POSITION_NONE,
        // so the pager drops it and asks getItem again, which then returns the new currentFragment
        // at position 0.
        if (currentFragment instanceof HistoryFragment) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

}
