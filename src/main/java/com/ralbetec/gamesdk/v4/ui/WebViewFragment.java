package com.ralbetec.gamesdk.v4.ui;

import android.support.v4.app.DialogFragment;

/**
 * The dialog ConfirmFragment opens for a "url" argument; it exists in no folder and shows nothing more.
 */
public class WebViewFragment extends DialogFragment {
}
