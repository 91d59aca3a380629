/*
 * Shows a form, built entirely in code, that asks the player in the given login session to set a
 * username and, optionally, an email and phone number, and sends the update to the server.
 * onCreateView reads API settings from preferences and the session from the fragment arguments,
 * builds the views and registers validation rules. onClick then either finishes the host activity
 * (skip) or validates the form, packs the fields into JSON and calls updateProfile. The two nested
 * listeners take the result: success stores the new name, saves the session file, notifies the SDK
 * callback, broadcasts a login-success intent and finishes the activity, while failure only shows
 * an error toast.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.validation.rules.EmailRule;
import com.ralbetec.gamesdk.v4.validation.rules.InputFieldWatcher;
import com.ralbetec.gamesdk.v4.validation.rules.LengthRule;
import com.ralbetec.gamesdk.v4.validation.FieldValidator;
import com.ralbetec.gamesdk.v4.validation.FormValidator;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkResponseParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.commons.ToastUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateUserInfoDialog
  extends BaseDialogFragment2
  implements View.OnClickListener
{
  /**
   * The activity this dialog was first shown in; each new dialog takes its own.
   */
  Context context;
  private String accessToken;
  private String appKey;
  private String appSecret;
  private String clientId;
  private EditText emailInput;
  /**
   * Kept on the dialog so the success listener can apply the values that were sent once the server
   * answers.
   */
  String newUsername;
  String newEmail;
  private EditText phoneInput;
  /**
   * Replaced with 10dp in pixels on the dialog's first view creation, the only time that block
   * runs.
   */
  private int padding = 20;
  LoadingDialog progressDialog;
  /**
   * Analytics events are sent only when this id is non-empty.
   */
  String trackingId;
  private EditText usernameInput;
  RalbetecUserLoginResult session;
  
  StringResources settings;
  /**
   * Log tag used by the success listener.
   */
  final String tag;
  /**
   * Request tag passed with each profile update.
   */
  private String updateTag;
  private String username;
  private FormValidator validator;
  Logger logger;
  GameApiClient networkManager;
  RalbetecPreferencesHelper preferences;
  /**
   * Set only when the session carries a non-empty email; the email field is then prefilled and
   * locked.
   */
  private String email = null;
  
  public UpdateUserInfoDialog()
  {
    this.tag = getClass().getSimpleName();
    this.updateTag = "update_info_tag";
    
    this.imageResources = RalbetecGameSDK.getInstance().getImageResources();
    this.settings = RalbetecGameSDK.getInstance().getStringHelper();
    
    // One validator lives for the whole dialog; the field rules are added to it in onCreateView.
    this.validator = new FormValidator();
    this.logger = new Logger();
  }
  
  @Override
  protected final int getLayoutId()
  {
    // Returns 0, and the other hooks return null or do nothing, since onCreateView builds the
    // whole layout in code.
    return 0;
  }
  
  @Override
  protected final int getThemeId()
  {
    return 0;
  }
  
  @Override
  protected final String getTitle()
  {
    return null;
  }
  
  @Override
  protected final View getContentView()
  {
    return null;
  }
  
  private Response.Listener<JSONObject> createSuccessListener()
  {
    return new ProfileUpdateSuccessListener(this);
  }
  
  private Response.ErrorListener createErrorListener()
  {
    return new ProfileUpdateErrorListener(this);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Runs once per dialog: the padding is converted and the screen view is reported only the
    // first time its view is made.
    if (context == null)
    {
      context = getActivity();
      this.padding = SdkUtils.dpToPx(context, 10);
      RalbetecGameSDK.getInstance().sendView("Ralbetec_FirstUpdateUserInfoDialog");
    }
    // The arguments must hold a login result under the session key; bundle and session are read
    // without null checks.
    Bundle bundle = getArguments();
    this.preferences = RalbetecPreferencesHelper.getInstance().init(context);
    
    this.clientId = this.preferences.getApiKey();
    this.appSecret = this.preferences.getSbApiKey();
    this.appKey = this.preferences.getLang();
    
    // The API client is initialised with the client id from preferences on every view creation.
    this.networkManager = GameApiClient.getInstance().init2(context, this.clientId);
    
    this.progressDialog = new LoadingDialog(this.padding * 2, context);
    this.progressDialog.setMessage(this.settings.getString("com_ralbetec_updating"));
    
    this.session = ((RalbetecUserLoginResult)bundle.getParcelable("com.ralbetec.gamesdk.session"));
    this.accessToken = this.session.accessToken;
    this.username = this.session.username;
    this.trackingId = this.preferences.getGaid();
    if ((this.session.email != null) && (!TextUtils.isEmpty(this.session.email))) {
      this.email = this.session.email;
    }
    ScrollView rootView = new ScrollView(context);
    LinearLayout layoutWrapper = new LinearLayout(context);
    layoutWrapper.setOrientation(1);
    
    TextView title = new TextView(context);
    LinearLayout layoutInput = new LinearLayout(context);
    layoutInput.setOrientation(1);
    
    this.usernameInput = new EditText(context);
    this.emailInput = new EditText(context);
    this.phoneInput = new EditText(context);
    
    LinearLayout buttonLayout = new LinearLayout(context);
    buttonLayout.setOrientation(0);
    
    Button skipButton = new Button(context);
    Button updateButton = new Button(context);
    // These ids are what onClick switches on: 211 sends the update and 210 skips.
    updateButton.setId(211);
    skipButton.setId(210);
    
    updateButton.setOnClickListener(this);
    skipButton.setOnClickListener(this);
    
    // The username must pass both of its rules and the email both of its rules before validate()
    // returns true; the phone has no validator, and only its key listener limits what can be
    // typed.
    FieldValidator usernameValidator = new FieldValidator(this.usernameInput);
    usernameValidator.addRule(new InputFieldWatcher(context, this.settings));
    usernameValidator.addRule(new LengthRule(context, this.settings));
    
    FieldValidator emailValidator = new FieldValidator(this.emailInput);
    emailValidator.addRule(new InputFieldWatcher(context, this.settings));
    emailValidator.addRule(new EmailRule(context, this.settings));
    
    this.validator.addField(usernameValidator);
    this.validator.addField(emailValidator);
    
    ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(-1, -1);
    ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(-1, -1);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
    LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(-1, -2);
    
    LinearLayout.LayoutParams textInputParam = new LinearLayout.LayoutParams(-1, -2);
    LinearLayout.LayoutParams userTextInputParam = new LinearLayout.LayoutParams(-1, -2);
    LinearLayout.LayoutParams phoneTextInputParam = new LinearLayout.LayoutParams(-1, -2);
    
    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-1, -2);
    LinearLayout.LayoutParams skipLayoutParams = new LinearLayout.LayoutParams(0, -2, 0.5F);
    LinearLayout.LayoutParams updateLayoutParams = new LinearLayout.LayoutParams(0, -2, 0.5F);
    
    // The pressed entry goes in before the empty state set, because a StateListDrawable uses the
    // first entry that matches and an empty set matches every state.
    StateListDrawable backgroundDrawable = new StateListDrawable();
    backgroundDrawable.addState(new int[] { 16842919 }, ColorParser.getRoundBackgroudDrawable("#898e8c"));
    backgroundDrawable.addState(new int[0], ColorParser.getRoundBackgroudDrawable("#d81e3d"));
    
    StateListDrawable backgroundDrawable2 = new StateListDrawable();
    backgroundDrawable2.addState(new int[] { 16842919 }, ColorParser.getRoundBackgroudDrawable("#898e8c"));
    backgroundDrawable2.addState(new int[0], ColorParser.getRoundBackgroudDrawable("#00cd6b"));
    
    BitmapDrawable bd = new BitmapDrawable(SdkUtils.decodeBitmap(this.imageResources.get("com_ralbetec_bg_payment.png")));
    rootView.setBackgroundDrawable(bd);
    layoutInput.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable(-1));
    updateButton.setBackgroundDrawable(backgroundDrawable2);
    skipButton.setBackgroundDrawable(backgroundDrawable);
    
    // With padding P, the form keeps side margins of 2P, and the two half-width buttons get P/2
    // each on their inner sides; with P = 21 they sit 10 + 10 = 20 px apart because of integer
    // division.
    titleParams.setMargins(this.padding * 2, this.padding, this.padding * 2, 0);
    boxParams.setMargins(this.padding * 2, this.padding, this.padding * 2, 0);
    buttonLayoutParams.setMargins(this.padding * 2, this.padding, this.padding * 2, this.padding * 2);
    skipLayoutParams.rightMargin = (this.padding / 2);
    updateLayoutParams.leftMargin = (this.padding / 2);
    
    title.setText(this.settings.getString("com_ralbetec_warning_update_username"));
    title.setTextSize(2, 16.0F);
    title.setTextColor(-16777216);
    
    this.usernameInput.setBackgroundColor(0);
    this.usernameInput.setHint(this.settings.getString("com_ralbetec_input_user"));
    
    if (this.email != null)
    {
      // A known email is shown but locked; its text is still read in onClick, so it is sent again
      // with every update.
      this.emailInput.setText(this.email);
      this.emailInput.setEnabled(false);
    }
    this.usernameInput.setTextSize(2, 16.0F);
    this.usernameInput.setHintTextColor(-3355444);
    this.usernameInput.setSingleLine(true);
    this.usernameInput.setTextColor(-16777216);
    
    this.emailInput.setBackgroundColor(0);
    this.emailInput.setHint(this.settings.getString("com_ralbetec_input_email"));
    this.emailInput.setTextSize(2, 16.0F);
    this.emailInput.setHintTextColor(-3355444);
    this.emailInput.setSingleLine(true);
    this.emailInput.setTextColor(-16777216);
    
    this.phoneInput.setBackgroundColor(0);
    this.phoneInput.setHint(this.settings.getString("com_ralbetec_input_phone"));
    this.phoneInput.setTextSize(2, 16.0F);
    this.phoneInput.setHintTextColor(-3355444);
    this.phoneInput.setSingleLine(true);
    this.phoneInput.setTextColor(-16777216);
    this.phoneInput.setRawInputType(8194);
    // Only the digits 0 to 9 are accepted as typed input in the phone field.
    this.phoneInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    
    skipButton.setTextColor(-1);
    skipButton.setTypeface(Typeface.DEFAULT_BOLD);
    skipButton.setText(this.settings.getString("com_ralbetec_skip"));
    
    updateButton.setTextColor(-1);
    updateButton.setTypeface(Typeface.DEFAULT_BOLD);
    updateButton.setText(this.settings.getString("com_ralbetec_update_user"));
    
    buttonLayout.addView(skipButton, skipLayoutParams);
    buttonLayout.addView(updateButton, updateLayoutParams);
    
    layoutInput.addView(this.usernameInput, userTextInputParam);
    layoutInput.addView(this.emailInput, textInputParam);
    layoutInput.addView(this.phoneInput, phoneTextInputParam);
    
    layoutWrapper.addView(title, titleParams);
    layoutWrapper.addView(layoutInput, boxParams);
    layoutWrapper.addView(buttonLayout, buttonLayoutParams);
    
    rootView.addView(layoutWrapper, layoutParam);
    
    rootView.setLayoutParams(rootParam);
    return rootView;
  }
  
  @Override
  protected final void setupViews() {}
  
  @Override
  protected final void setupListeners() {}
  
  @Override
  public final void onClick(View v)
  {
    switch (v.getId())
    {
    case 210: 
      // Skip finishes the host activity first; the analytics call after it still runs because
      // finish only schedules the close.
      getActivity().finish();
      if (!TextUtils.isEmpty(this.trackingId)) {
        this.networkManager.sendAnalyticsEvent(this.trackingId, "Skip update user info");
      }
      break;
    case 211: 
      // Nothing is sent when validation fails.
      if (this.validator.validate())
      {
        JSONObject metaObj = new JSONObject();
        try
        {
          String email = this.emailInput.getText().toString();
          String phone = this.phoneInput.getText().toString();
          this.newUsername = this.usernameInput.getText().toString();
          this.newEmail = email;
          // The name is checked for emptiness again after validation, and a toast is shown if it
          // is blank.
          if (TextUtils.isEmpty(this.newUsername))
          {
            Toast.makeText(context, this.settings.getString("com_ralbetec_username_cannot_empty"), 0).show();
            return;
          }
          metaObj.put("username", this.newUsername);
          // Empty email and phone are left out of the JSON, so with both blank the body is just
          // {"username":"..."}.
          if (!TextUtils.isEmpty(email)) {
            metaObj.put("email", email);
          }
          if (!TextUtils.isEmpty(phone)) {
            metaObj.put("phone", phone);
          }
          // The progress dialog is shown only when it is not already up and the host activity is
          // still running; the cast holds because context came from getActivity.
          if ((this.progressDialog != null) && (!this.progressDialog.isShowing()) && (!((Activity)context).isFinishing())) {
            this.progressDialog.show();
          }
          // The result is handled by the listeners below; the analytics event is sent right after
          // this call, not after the result arrives.
          this.networkManager.updateProfile(this.updateTag, null, this.accessToken, metaObj.toString(), createSuccessListener(), createErrorListener());
          if (!TextUtils.isEmpty(this.trackingId)) {
            this.networkManager.sendAnalyticsEvent(this.trackingId, "Update user info the first time");
          }
        }
        catch (JSONException e)
        {
          // If building the JSON fails, no request is sent and the progress dialog is not shown.
          e.printStackTrace();
        }
      }
      break;
    }
  }

  /**
   * Handles the server's reply to a profile update: a true "status" commits the new name, and the
   * server's "message" is toasted in both cases.
   */
  static final class ProfileUpdateSuccessListener implements Response.Listener {
    final UpdateUserInfoDialog dialog;

    ProfileUpdateSuccessListener(UpdateUserInfoDialog dialog) {
      this.dialog = dialog;
    }

    private void handleResponse(JSONObject response) {
      this.dialog.logger.error(this.dialog.tag, response.toString());
      // The progress dialog is dismissed before parsing, so it closes even if the reply lacks the
      // expected keys.
      if ((this.dialog.progressDialog != null) && (this.dialog.progressDialog.isShowing())) {
        this.dialog.progressDialog.dismiss();
      }
      try {
        // A missing or non-boolean "status" throws JSONException, which is caught below, so no
        // toast is shown and the activity stays open.
        if (response.getBoolean("status")) {
          if (!TextUtils.isEmpty(this.dialog.trackingId)) {
            this.dialog.networkManager.sendAnalyticsEvent(this.dialog.trackingId, "Update user info success");
          }
          this.dialog.preferences.setUsername(this.dialog.newUsername);
          this.dialog.session.username = this.dialog.newUsername;
          // an email sent with the update is the player's email from now on
          if (!TextUtils.isEmpty(this.dialog.newEmail)) {
            this.dialog.preferences.setUserEmail(this.dialog.newEmail);
          }
          // The session, now holding the new username, is written to "session.sdk" under the app's
          // package.
          SdkUtils.saveToFile(SdkResponseParser.loginResultToJson(this.dialog.session),
              this.dialog.context.getPackageName(), "session.sdk");
          if (RalbetecGameSDK.getInstance().sdkCallback != null) {
            // Login success is reported only after the username change, so the callback receives
            // the updated session; both calls are skipped when no callback is registered.
            RalbetecGameSDK.getInstance().sdkCallback.onUserLoginSuccess(this.dialog.session);
            RalbetecGameSDK.getInstance().sdkCallback.onCloseLoginView();
          }
          Intent loggedIn = new Intent("com.ralbetec.gamesdk.login.success");
          Bundle b = new Bundle();
          // The broadcast carries the app's package name under "pkgn".
          b.putString("pkgn", this.dialog.context.getPackageName());
          loggedIn.putExtras(b);
          this.dialog.context.sendBroadcast(loggedIn);
          // The host activity is finished on success, which closes the form.
          this.dialog.getActivity().finish();
        } else if (!TextUtils.isEmpty(this.dialog.trackingId)) {
          this.dialog.networkManager.sendAnalyticsEvent(this.dialog.trackingId,
              "Update user info the first time error " + response.getString("message"));
        }
        // The message is read on both paths; if it is missing, the exception skips the toast,
        // though on success every step above has already run.
        String msg = response.getString("message");
        ToastUtils.show(this.dialog.context, msg);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override
    public final void onResponse(Object response) {
      handleResponse((JSONObject) response);
    }
  }

  /**
   * Error handler for the profile update: the form stays open with the error shown.
   */
  static final class ProfileUpdateErrorListener implements Response.ErrorListener {
    final UpdateUserInfoDialog dialog;

    ProfileUpdateErrorListener(UpdateUserInfoDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
      if (dialog.progressDialog != null && dialog.progressDialog.isShowing()) {
        dialog.progressDialog.dismiss();
      }
      // The error's details are not shown; the player sees a generic error string.
      ToastUtils.show(dialog.context, dialog.settings.getString("com_ralbetec_error"));
    }
  }
}
