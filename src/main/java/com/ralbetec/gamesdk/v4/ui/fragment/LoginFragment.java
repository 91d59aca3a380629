/*
 * Shows the login screen as a LoginView inside a scroll view, offering the languages listed in the
 * stored payment-language JSON whose string table exists and has rows. The fragment also handles
 * the view's language and help events. A language change saves the choice and relaunches the
 * activity with the same intent. Help opens a forgot-password web page. A login listener set
 * before the view exists is kept and handed to the view in onCreateView.
 */
package com.ralbetec.gamesdk.v4.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ralbetec.gamesdk.v4.callback.LoginHelpListener;
import com.ralbetec.gamesdk.v4.callback.LoginLanguageListener;
import com.ralbetec.gamesdk.v4.callback.LoginListener;
import com.ralbetec.gamesdk.v4.callback.LoginResultCallback;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.commons.LanguageDbHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.LanguageItem;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.ui.payment.BaseFragment;
import com.ralbetec.gamesdk.v4.ui.view.LoginView;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginFragment extends BaseFragment implements
	   LoginLanguageListener, LoginHelpListener {

   private GameApiClient apiClient;
	private LoginView loginView;
	private RalbetecPreferencesHelper preferences;
	/**
	 * Taken from the SDK singleton when the field is initialized, so the SDK must exist before the
	 * fragment does.
	 */
	private LangDbHelper strings = RalbetecGameSDK.getInstance().getLangDbHelper();
	private LoginListener callback;
	/**
	 * Tracking id from preferences; the forgot-password event is sent only when it is non-empty.
	 */
	private String transactionId;

   @Override
   public final View onCreateView(final LayoutInflater paramLayoutInflater,
		   final ViewGroup paramViewGroup, final Bundle paramBundle) {
      // The arguments must provide "lang" and a serializable "images" table.
      final String lang = this.getArguments().getString("lang");
	   final LanguageDbHelper supportedStringDbHelper = new LanguageDbHelper(this.getActivity(), lang);
	   final ArrayList<LanguageItem> supportedLanguages = new ArrayList<LanguageItem>();
	   // Uses the activity that the base class stores in onAttach, which runs before onCreateView.
	   preferences = RalbetecPreferencesHelper.getInstance().init(activity);
	   transactionId = this.preferences.getGaid();
	   apiClient = GameApiClient.getInstance();
	   final String langJson = this.preferences.getPaymentLang();
	   // An empty or absent JSON offers no languages. Each entry needs "flag", "lang", "nation"
	   // and "trans". If parsing fails midway, entries already added are kept. For example, if the
	   // second of three entries lacks "trans", only the first can be offered.
	   if (!TextUtils.isEmpty(langJson)) {
		   try {
			   final JSONArray langJsonArr = new JSONArray(langJson);
			   final int i1 = langJsonArr.length();

			   for (int i2 = 0; i2 < i1; i2++) {
				   final JSONObject langJsonObj = langJsonArr.getJSONObject(i2);
				   final LanguageItem supportedLangItm = new LanguageItem();
				   supportedLangItm.setFlag(langJsonObj.getString("flag"));
				   supportedLangItm.setLang(langJsonObj.getString("lang"));
				   supportedLangItm.setNation(langJsonObj.getString("nation"));
				   supportedLangItm.setTrans(langJsonObj.getString("trans"));
				   // only offer languages whose string table is present and filled
				   if (strings.isTableAvailable("string_"+supportedLangItm.getCode()) &&
						   strings.tableHasRows("string_"+supportedLangItm.getCode())) {
					   supportedLanguages.add(supportedLangItm);
				   }
			   }

		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
		}

      this.loginView = new LoginView(this.activity, supportedStringDbHelper,
		(Hashtable) getArguments().getSerializable("images"), supportedLanguages, lang, this, this);
      this.loginView.setId(129);
      if (callback != null) {
		 this.loginView.setLoginListener(callback);
	  }
      final ScrollView scrollView = new ScrollView(this.activity);
      scrollView.addView(this.loginView, new ViewGroup.LayoutParams(
			  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      scrollView.setFillViewport(true);
      return scrollView;
   }

   /**
    * Reads from the view, so it must be called only after onCreateView.
    */
   public final LoginResultCallback getCallback() {
      return this.loginView.getResultCallback();
   }

   @Override
   protected final void initialize() {
   }

   @Override
   protected final void onLoad() {
   }

   /**
    * Goes straight to the view once it exists. Otherwise it is held until onCreateView passes it
    * on.
    */
   public final void setCallback(final LoginListener callback) {
      if (this.loginView != null) {
         this.loginView.setLoginListener(callback);
      } else {
         this.callback = callback;
      }
   }

	/**
	 * Restarting with the activity's own intent rebuilds the screens in the newly saved language.
	 */
	@Override
	public final void onLoginSuccess(final String language) {
		this.preferences.setLang(language);
		RalbetecGameSDK.getInstance().setLanguage(language);
		this.startActivity(this.getActivity().getIntent());
		this.getActivity().finish();
	}

	@Override
	public final void openForgotPassword() {
		if (!TextUtils.isEmpty(transactionId)) {
			// apiClient is the shared client, assigned in onCreateView.
			apiClient.sendAnalyticsEvent(transactionId, "Forgot password");
		}
		final Intent forgotPasswordIntent = new Intent(Intent.ACTION_VIEW);
		forgotPasswordIntent.setData(Uri.parse("https://id.gameportal.example/forgot_password"));
		startActivity(forgotPasswordIntent);
	}
}
