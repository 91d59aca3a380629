/*
 * Builds a payment dialog in code with two areas: a ViewPager that lists items and a hidden
 * FrameLayout that holds one payment screen. On creation it tells the SDK callback that the view
 * opened and reads the saved config file. It then shows either the methods for the package id the
 * SDK already holds or the full list of packages. Choices from the pager return through
 * onPaymentSelected. Choosing a package stores its id and lists its distinct payment types, while
 * choosing a type builds an argument bundle and opens the matching screen through openFragment,
 * which hides the pager. Dismissal reports the close and finishes the activity.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralbetec.gamesdk.v4.adapter.ItemPagerAdapter;
import com.ralbetec.gamesdk.v4.callback.FragmentCallback;
import com.ralbetec.gamesdk.v4.callback.PaymentSelectListener;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig.PaymentAmount;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig.PaymentOption;
import com.ralbetec.gamesdk.v4.model.ItemModel;
import com.ralbetec.gamesdk.v4.model.PackageInfo2;
import com.ralbetec.gamesdk.v4.model.PaymentItem;
import com.ralbetec.gamesdk.v4.ui.payment.CardPaymentFragment;
import com.ralbetec.gamesdk.v4.ui.payment.GooglePlayPaymentFragment;
import com.ralbetec.gamesdk.v4.ui.payment.MolPointAmountFragment;
import com.ralbetec.gamesdk.v4.ui.payment.NganLuongPaymentFragment;
import com.ralbetec.gamesdk.v4.ui.payment.SmsPaymentFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The payment chooser that makePayment opens for a logged-in player: the game's packages from the
 * config kept at start-up, then the ways to pay for the chosen one (or for the package the game
 * named), then the chosen way's payment screens. It tells the game when it opens and closes and
 * which package was chosen.
 */
public class PaymentDialog extends DialogFragment implements PaymentSelectListener, FragmentCallback {
	public static final String TAG = "payment_dialog_tag";
	/**
	 * ID_CONTENT is the container that openFragment replaces into.
	 */
	public static final int ID_PAGER = 601;
	public static final int ID_CONTENT = 602;
	/**
	 * Each ItemModel carries one of these types, and onPaymentSelected compares the type it
	 * receives with TYPE_PACKAGE to decide between listing methods and opening a screen.
	 */
	public static final String TYPE_PACKAGE = "package";
	public static final String TYPE_METHOD = "method";

	final Logger logger = new Logger();
	Context context;
	RalbetecGameSDKConfig gameConfig;
	String noticeUrl;
	/**
	 * state and noticeUrl come from the arguments and are handed to every pager adapter and
	 * payment screen; either is null when absent.
	 */
	String state;
	/**
	 * Starts empty, so a missing, empty or unparsable config leaves an empty package list rather
	 * than null.
	 */
	List<PackageInfo2> paymentPackages = new ArrayList<PackageInfo2>();
	private ViewPager pager;
	private FrameLayout content;
	/**
	 * Set only by showMethods; dispatchPaymentMethod reads it, so a method is dispatched only
	 * after a package was chosen or named.
	 */
	private PackageInfo2 chosenPackage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// A missing arguments bundle leaves noticeUrl and state null.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		noticeUrl = args.getString("noticeUrl");
		state = args.getString("state");
		// sdkCallback is optional and is told only when set; onDismiss sends the matching
		// onClosePaymentView.
		if (RalbetecGameSDK.getInstance().sdkCallback != null) {
			RalbetecGameSDK.getInstance().sdkCallback.onOpenPaymentView();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		pager = new ViewPager(context);
		pager.setId(ID_PAGER);
		// Both areas are 300dp tall, but only one shows at a time: the pager starts visible and
		// content stays GONE until openFragment.
		layout.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				SdkUtils.dpToPx(context, 300)));
		content = new FrameLayout(context);
		content.setId(ID_CONTENT);
		content.setVisibility(View.GONE);
		layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				SdkUtils.dpToPx(context, 300)));
		// loadConfig ends in showItems, which uses pager, so this call must come after pager is
		// created.
		loadConfig();
		return layout;
	}

	/** The config saved at start-up, with its packages. */
	private void loadConfig() {
		try {
			String content = SdkUtils.readFile(context.getPackageName(), "config.sdk");
			// An empty read leaves gameConfig null and paymentPackages empty, so the pager shows
			// no items. A JSONException is only logged and gives the same result.
			if (!TextUtils.isEmpty(content)) {
				gameConfig = SdkResponseParser.parseConfig(new JSONObject(content));
				gameConfig.setNoticeUrl(noticeUrl);
				if (gameConfig.getPaymentConfig() != null) {
					paymentPackages = gameConfig.getPaymentConfig();
				}
			}
		} catch (JSONException e) {
			logger.error("PaymentDialog", "config: " + e.getMessage());
		}
		// A package id already held by the SDK that matches a configured package skips the package
		// list. For example, "p1" with a package "p1" shows p1's methods, while a null or
		// unmatched id lists every package.
		PackageInfo2 named = findPackage(RalbetecGameSDK.getInstance().packageId);
		if (named != null) {
			showMethods(named);
		} else {
			loadPaymentMethods();
		}
	}

	/** The packages to choose from. */
	void loadPaymentMethods() {
		ArrayList<ItemModel> items = new ArrayList<ItemModel>();
		for (PackageInfo2 pkg : paymentPackages) {
			// The packageId is the item's first value, which comes back as method in
			// onPaymentSelected.
			items.add(new ItemModel(pkg.packageId, TYPE_PACKAGE, pkg.currencyData));
		}
		showItems(items);
	}

	/** The ways to pay for the package, each once (a way may offer several amounts). */
	private void showMethods(PackageInfo2 pkg) {
		chosenPackage = pkg;
		ArrayList<ItemModel> items = new ArrayList<ItemModel>();
		// HashSet.add returns false for a type already seen, so items typed A, A, B list A and B
		// once each, in first-seen order.
		Set<String> types = new HashSet<String>();
		for (PackageInfo2.PackageItem payment : pkg.paymentItems) {
			if (types.add(payment.type)) {
				items.add(new ItemModel(payment.type, TYPE_METHOD, payment.type));
			}
		}
		showItems(items);
	}

	private void showItems(ArrayList<ItemModel> items) {
		// commitNow finishes the removal before the new adapter is attached. getFragments returns
		// every child fragment, so any open payment screen is removed as well.
		if (pager.getAdapter() != null) {
			// the pages are kept by position, so the earlier list's pages go first
			FragmentTransaction pages = getChildFragmentManager().beginTransaction();
			for (Fragment page : getChildFragmentManager().getFragments()) {
				pages.remove(page);
			}
			pages.commitNow();
		}
		// The adapter receives a copy of paymentPackages, so a later reassignment of the field
		// does not reach it.
		pager.setAdapter(new ItemPagerAdapter(getChildFragmentManager(), items,
				RalbetecGameSDK.getInstance().getPreferences().getLang(), state, noticeUrl,
				RalbetecGameSDK.getInstance().getApiKey(), new ArrayList<PackageInfo2>(paymentPackages), this));
	}

	private PackageInfo2 findPackage(String packageId) {
		for (PackageInfo2 pkg : paymentPackages) {
			// A null or empty id matches no package, so findPackage returns null.
			if (!TextUtils.isEmpty(packageId) && packageId.equals(pkg.packageId)) {
				return pkg;
			}
		}
		return null;
	}

	@Override
	public void onPaymentSelected(String method, String type, ItemModel item) {
		if (TYPE_PACKAGE.equals(type)) {
			RalbetecGameSDK sdk = RalbetecGameSDK.getInstance();
			// The chosen package id is stored on the SDK singleton and in preferences and reported
			// through notifyPlatformPackage before its methods are listed.
			sdk.packageId = method;
			sdk.getPreferences().setPackageId(method);
			sdk.notifyPlatformPackage(method);
			showMethods(findPackage(method));
		} else {
			dispatchPaymentMethod(method);
		}
	}

	/** Opens the payment screen of the chosen way to pay, with the amounts the package offers that way. */
	void dispatchPaymentMethod(String method) {
		logger.info("PaymentDialog", "payment method chosen: " + method);
		Bundle args = new Bundle();
		args.putString("lang", RalbetecGameSDK.getInstance().getPreferences().getLang());
		args.putString("state", state);
		// chosenPackage must already be set here; see showMethods.
		args.putString("target", chosenPackage.packageId);
		args.putString("noticeUrl", noticeUrl);
		args.putString("com.ralbetec.gamesdk.pref.apikey", RalbetecGameSDK.getInstance().getApiKey());
		args.putString("screenName", method);
		ArrayList<String> amounts = new ArrayList<String>();
		ArrayList<PaymentItem> items = new ArrayList<PaymentItem>();
		ArrayList<PaymentOption> options = new ArrayList<PaymentOption>();
		// Only items whose type equals method contribute, and productId is overwritten on each
		// match. For example, two items of that type with amounts 10 and 20 give amounts
		// ["10","20"] and the second item's productId.
		for (PackageInfo2.PackageItem payment : chosenPackage.paymentItems) {
			if (method.equals(payment.type)) {
				args.putString("productId", payment.productId);
				// The cast to long drops any fractional part, so 9.99 becomes "9".
				amounts.add(String.valueOf((long) payment.amount));
				items.add(new PaymentItem(payment.amount, payment.currency, 0, payment.currency, "STRING"));
				PaymentOption option = new PaymentOption();
				option.code = payment.type;
				option.name = chosenPackage.currencyData;
				option.country = payment.country;
				PaymentAmount amount = new PaymentAmount(payment.amount, 0);
				amount.value = chosenPackage.packageAmount;
				option.amounts = new ArrayList<PaymentAmount>();
				option.amounts.add(amount);
				options.add(option);
			}
		}
		// Method names are compared ignoring case, and each screen receives the matched amounts in
		// the shape it reads, under its own key. A method that matches none of these opens
		// nothing.
		if ("NGANLUONG".equalsIgnoreCase(method)) {
			args.putStringArrayList("amounts", amounts);
			NganLuongPaymentFragment screen = new NganLuongPaymentFragment();
			screen.setNavigator(this);
			openFragment(screen, method, null, true, args);
		} else if ("MOL".equalsIgnoreCase(method) || "MOLPOINT".equalsIgnoreCase(method)) {
			args.putSerializable("amounts", items);
			MolPointAmountFragment screen = new MolPointAmountFragment();
			screen.setCallback(this);
			openFragment(screen, method, null, true, args);
		} else if ("SMS".equalsIgnoreCase(method)) {
			args.putParcelableArrayList("com.ralbetec.gamesdk.payment.sms", options);
			openFragment(new SmsPaymentFragment(), method, null, true, args);
		} else if ("UNIPIN".equalsIgnoreCase(method)) {
			args.putParcelableArrayList("com.ralbetec.gamesdk.payment.unipin", options);
			openFragment(new CardPaymentFragment(), method, null, true, args);
		} else if ("GOOGLE_PLAY".equalsIgnoreCase(method)) {
			openFragment(new GooglePlayPaymentFragment(), method, null, true, args);
		}
	}

	@Override
	public void openFragment(Fragment fragment, String tag, String backStackName, boolean clearBackStack, Bundle arguments) {
		FragmentManager manager = getChildFragmentManager();
		if (clearBackStack) {
			// popBackStackImmediate with a null name and POP_BACK_STACK_INCLUSIVE pops every
			// entry.
			manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		if (arguments != null) {
			// Arguments are set before the transaction adds the fragment.
			fragment.setArguments(arguments);
		}
		// The pager is hidden and content shown before the replace, so the new screen takes the
		// dialog's visible area.
		pager.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
		// When no back stack name is given, the tag is used as the name.
		manager.beginTransaction().replace(ID_CONTENT, fragment, tag)
				.addToBackStack(backStackName != null ? backStackName : tag).commit();
	}

	/** No screen of this dialog reports a result. */
	@Override
	public void onFragmentResult(Fragment fragment, String token, String key, String value) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Finishes the activity on every dismissal, after the game has been told that the payment
		// view closed.
		super.onDismiss(dialog);
		if (RalbetecGameSDK.getInstance().sdkCallback != null) {
			RalbetecGameSDK.getInstance().sdkCallback.onClosePaymentView();
		}
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Only dismisses the given dialog and changes no payment state.
	 */
	static final class CloseDialogClickListener implements View.OnClickListener {
		final PaymentDialog paymentDialog;
		private final Dialog dialog;

		CloseDialogClickListener(PaymentDialog paymentDialog, Dialog dialog) {
			this.paymentDialog = paymentDialog;
			this.dialog = dialog;
		}

		@Override
		public final void onClick(View view) {
			this.dialog.dismiss();
		}
	}
}
