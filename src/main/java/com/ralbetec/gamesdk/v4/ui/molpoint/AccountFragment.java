/*
 * Builds the account screen in code: a header row with the avatar, the username and a logout
 * button, then a tab strip over a ViewPager. The pager's pages come from TabPagerAdapter, which
 * gets the two tab titles and the login-method list from the fragment arguments. onCreateView
 * reads the stored user from preferences and sizes every view from dp units and the SDK's screen
 * width. A click on logout is only forwarded to the FinishListener set through setCallback, if
 * there is one.
 */
package com.ralbetec.gamesdk.v4.ui.molpoint;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.adapter.TabPagerAdapter;
import com.ralbetec.gamesdk.v4.callback.FinishListener;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.ui.payment.BaseFragment;
import com.ralbetec.gamesdk.v4.widget.PagerSlidingTabStrip;
import android.support.v4.view.ViewPager;

import java.util.Hashtable;

public final class AccountFragment extends BaseFragment implements View.OnClickListener {

	private StringResources settings = RalbetecGameSDK.getInstance()
			.getStringHelper();
	private Hashtable<String, String> resourceMap = RalbetecGameSDK.getInstance()
			.getImageResources();

	private RalbetecPreferencesHelper prefs;
	private String userId;
	private String userEmail;
	private String userToken;
	/**
	 * unit is 5 dp and spacing is 8 dp, converted to pixels; every size and margin below is a
	 * multiple of one of them.
	 */
	private int unit;
	private int spacing;
	private FinishListener callback;
	/**
	 * Filled during construction, which works only because settings is declared, and so
	 * initialized, above this field.
	 */
	private String[] tabTitles = {settings.getString("com_ralbetec_user_info"),
			settings.getString("com_ralbetec_transaction_log") };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();

		// Preferences must be initialized with the activity before the user id, email, token and
		// name are read from them.
		prefs = RalbetecPreferencesHelper.getInstance().init(activity);
		userId = prefs.getUserId();
		userEmail = prefs.getUserEmail();
		userToken = prefs.getAccessToken();

		SdkUtils.checkUser(activity, userId);

		// For example, at density 2.0 unit is 10 px and spacing is 16 px, so the unit*10 avatar is
		// 100 px square.
		unit = SdkUtils.dpToPx(activity, 5);
		spacing = SdkUtils.dpToPx(activity, 8);

		LinearLayout mContainer = new LinearLayout(activity);
		RelativeLayout mAccountInfoLayout = new RelativeLayout(activity);
		ImageView mAccountThumb = new ImageView(activity);
		TextView mAccountInfo = new TextView(activity);
		Button mLogOutButton = new Button(activity);
		ViewPager mViewPager = new ViewPager(getActivity());
		PagerSlidingTabStrip mTabStrip = new PagerSlidingTabStrip(
				getActivity(), "#33b5e5", "#33b5e5", "#33b5e5", "#000000",
				"#ececec", "#00000000", false);

		// The fragment must be created with an arguments Bundle, because getArguments returns null
		// without one; the login-method list is read from it under this key.
		mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),
				tabTitles, getArguments().getStringArrayList(
						"com.ralbetec.gamesdk.login.methods")));
		mTabStrip.a(mViewPager);

		mContainer.setOrientation(LinearLayout.VERTICAL);
		// Fixed ids let the RelativeLayout rules refer to sibling views and let onClick recognize
		// the logout button by 196.
		mAccountInfo.setId(183);
		mLogOutButton.setId(196);
		mAccountThumb.setId(184);
		mViewPager.setId(185);
		mTabStrip.setId(186);
		mLogOutButton.setOnClickListener(this);

		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams mAccountThumbParams = new RelativeLayout.LayoutParams(
				unit * 10, unit * 10);
		RelativeLayout.LayoutParams mAccountInfoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams mLogOutButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		mAccountThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// This height is replaced further down, once the tab strip has been measured.
		RelativeLayout.LayoutParams mViewPagerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RalbetecGameSDK.getInstance().screenWidth
						- SdkUtils.dpToPx(getActivity(),
								mTabStrip.getMeasuredHeight()));
		RelativeLayout.LayoutParams mTabStripParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		StateListDrawable stateListDrawable = new StateListDrawable();
		// StateListDrawable uses the first state that matches, so the empty state set, which
		// matches any state, has to come last as the default.
		stateListDrawable
				.addState(new int[]{android.R.attr.state_pressed},
						ColorParser.getRoundBackgroudDrawable("#00cd6b"));
		stateListDrawable
				.addState(new int[]{android.R.attr.state_focused},
						ColorParser.getRoundBackgroudDrawable("#00cd6b"));
		stateListDrawable
				.addState(new int[]{},
						ColorParser.getRoundBackgroudDrawable("#898e8c"));

		mContainer.setBackgroundDrawable(new BitmapDrawable(getResources(),
				SdkUtils.decodeBitmap(resourceMap.get("com_ralbetec_bg_payment.png"))));
		mAccountInfo.setTextColor(Color.parseColor("#007ec6"));
		mAccountInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mAccountInfo.setText(prefs.getUsername());
		mLogOutButton.setBackgroundDrawable(stateListDrawable);
		mLogOutButton.setTextColor(Color.WHITE);
		mAccountThumb.setImageDrawable(SdkUtils.getAvatarDrawable(activity));
		mTabStrip.setBackgroundColor(Color.WHITE);

		mLogOutButton.setText(settings.getString("com_ralbetec_logout"));

		mAccountInfoParams.bottomMargin = unit;
		mAccountInfo.setSingleLine(true);
		// Marquee text scrolls only while the view is selected, so this lets a long username
		// scroll without focus.
		mAccountInfo.setSelected(true);
		mAccountInfo.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTabStrip.setPadding(spacing, spacing * 2, spacing, spacing * 2);
		mLogOutButton.setPadding(unit * 2, unit, unit * 2, unit);
		mLogOutButtonParams.setMargins(unit, 0, spacing, 0);
		mAccountThumbParams.setMargins(unit * 2, unit * 2, unit * 2, 0);

		// measure(0,0) passes UNSPECIFIED specs and yields the strip's natural height; for
		// example, a screen width of 1080 and a 120 px strip leave 960 px for the pager.
		mTabStrip.measure(0, 0);
		mViewPagerParams.height = RalbetecGameSDK.getInstance().screenWidth
				- mTabStrip.getMeasuredHeight();

		// The avatar sits at the left, the name between the avatar and the button, and the button
		// on the right, all centred vertically.
		mAccountThumbParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mAccountInfoParams.addRule(RelativeLayout.RIGHT_OF,
				mAccountThumb.getId());
		mAccountInfoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mAccountInfoParams.addRule(RelativeLayout.LEFT_OF,
				mLogOutButton.getId());
		mViewPagerParams.addRule(RelativeLayout.BELOW, 136);
		mTabStripParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLogOutButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLogOutButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

		mAccountInfoLayout.addView(mAccountThumb, mAccountThumbParams);
		mAccountInfoLayout.addView(mAccountInfo, mAccountInfoParams);
		mAccountInfoLayout.addView(mLogOutButton, mLogOutButtonParams);

		mContainer.addView(mAccountInfoLayout, containerParams);
		mContainer.addView(mTabStrip, mTabStripParams);
		mContainer.addView(mViewPager, mViewPagerParams);
		// The whole screen is given the SDK's screen width as its height.
		mContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				RalbetecGameSDK.getInstance().screenWidth));

		return mContainer;
	}

	/**
	 * Until a callback is set, logout clicks do nothing.
	 */
	public void setCallback(FinishListener callback) {
		this.callback = callback;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void onLoad() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 196 is the id assigned to the logout button.
			case 196 :
				if (callback != null) {
					callback.onFinish();
				}
				break;
		}
	}

}
