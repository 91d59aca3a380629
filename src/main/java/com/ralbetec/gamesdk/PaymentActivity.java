/*
 * Shows the payment screen in a window sized from orientation and device type, and hosts a
 * PaymentFragment fed by the launching intent's extras. onCreate measures the display, sizes the
 * window and adds the fragment on a fresh start. onConfigurationChanged re-measures and applies
 * the same size table. onActivityResult forwards results for request code 1001 as a broadcast
 * limited to this package.
 */
package com.ralbetec.gamesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;

import com.ralbetec.gamesdk.commons.Constants;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.fragment.PaymentFragment;

/** PaymentActivity main thread handle UI */
public class PaymentActivity extends FragmentActivity {

	private DisplayMetrics displaymetrics;
	/**
	 * Display width in pixels, the basis of every window width that is not full width; it is
	 * refreshed on each configuration change.
	 */
	private int screenWidth;
	/**
	 * Detected once in onCreate and reused after rotation; "phone" and "tablet10" get their own
	 * widths, and any other value, including null since TextUtils.equals accepts null, takes the
	 * last branch.
	 */
	private String deviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		/** Initialize PaymentActivity */
		super.onCreate(savedInstanceState);

		/** Get device screen metrics */
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;

		/** Detect device type */
		deviceType = Util.detectDeviceType(this);

		/** Active com_ralbetec_activity_payment.xml layout */
		setContentView(R.layout.com_ralbetec_activity_payment);

		/** Setup window size base on each device screen type */
		int orientation = getResources().getConfiguration().orientation;
		// Width as a share of screen width: in portrait a phone gets full width, tablet10 one half
		// and others two thirds; in landscape a phone gets two thirds, tablet10 one third and
		// others one half. Height always wraps content. Multiplying before dividing truncates
		// once, so 1080 * 2 / 3 = 720, and a 1920-pixel landscape tablet10 gets 640.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 2,
						LayoutParams.WRAP_CONTENT);
			} else {
				getWindow().setLayout((screenWidth * 2) / 3,
						LayoutParams.WRAP_CONTENT);
			}
		} else {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout((screenWidth * 2) / 3,
						LayoutParams.WRAP_CONTENT);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 3,
						LayoutParams.WRAP_CONTENT);
			} else {
				getWindow().setLayout(screenWidth / 2,
						LayoutParams.WRAP_CONTENT);
			}
		}

		/** Get bundle data which sent from intent */
		final Bundle b = getIntent().getExtras();

		/** Setup payment fragment */
		final Fragment paymentFragment = new PaymentFragment();
		// The launching intent's extras Bundle becomes the fragment's arguments, which is how
		// caller-supplied payment data reaches PaymentFragment.
		paymentFragment.setArguments(b);

		/** Apply payment fragment */
		if (savedInstanceState == null) {
			// Added only on a fresh start, because after re-creation the fragment manager restores
			// the earlier fragment itself and adding here too would stack a second copy in the
			// container.
			getSupportFragmentManager()
					.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.add(R.id.fragment_container, paymentFragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.activeFacebookAds(PaymentActivity.this);
	}

	/**
	 * Runs when the activity handles a configuration change itself instead of being recreated;
	 * orientation and width may both have swapped, so both are read again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		/** Get device screen metrics */
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;

		/** Setup window size base on each device screen type */
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 2,
						LayoutParams.WRAP_CONTENT);
			} else {
				getWindow().setLayout((screenWidth * 2) / 3,
						LayoutParams.WRAP_CONTENT);
			}
		} else {
			if (TextUtils.equals(deviceType, "phone")) {
				getWindow().setLayout((screenWidth * 2) / 3,
						LayoutParams.WRAP_CONTENT);
			} else if (TextUtils.equals(deviceType, "tablet10")) {
				getWindow().setLayout(screenWidth / 3,
						LayoutParams.WRAP_CONTENT);
			} else {
				getWindow().setLayout(screenWidth / 2,
						LayoutParams.WRAP_CONTENT);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {

			/** Forward purchase result as a broadcast */
			data.setAction(Constants.ACTION_GP_PURCHASE);
			// Restricting the broadcast to this package keeps it from reaching receivers in other
			// apps, while the action lets a receiver filtering on ACTION_GP_PURCHASE match it.
			data.setPackage(getPackageName());
			final Bundle bun = new Bundle();
			// The request code is added as REQ_CODE, merged into the result's existing extras.
			bun.putInt("REQ_CODE", requestCode);
			data.putExtras(bun);
			sendBroadcast(data);
		}
	}

}
