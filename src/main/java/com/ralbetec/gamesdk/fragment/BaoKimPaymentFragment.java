package com.ralbetec.gamesdk.fragment;

import android.support.v4.app.Fragment;

/**
 * The BaoKim e-wallet's payment screen, opened by EwalletPaymentFragment with the wallet's amounts in
 * its arguments. The older SDK's network helper has no e-wallet call, so the screen has nothing
 * to send yet.
 */
public class BaoKimPaymentFragment extends Fragment {
}
