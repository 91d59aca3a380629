/*
 * Builds in code a small screen with two password fields and an update button, and asks for
 * confirmation before leaving on the back key. onCreateView calls initialize first. initialize
 * reads preferences, language strings, the value from preferences.getGaid() and the API keys from
 * the fragment arguments, and sets up the network client; the layout then depends on the margin
 * computed there. A click on a view with id 244 sends an analytics event when the stored value is
 * non-empty.
 */
package com.ralbetec.gamesdk.v4.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.ui.payment.BaseFragment;
import com.ralbetec.gamesdk.v4.widget.MaterialEditText;

import java.util.Locale;

public final class PasswordUpdateFragment extends BaseFragment implements View.OnClickListener {
   private final String tag = this.getClass().getSimpleName();
   /**
    * Starts as the SDK-wide language helper; initialize replaces it with one built for the saved
    * language.
    */
   private LangDbHelper strings = RalbetecGameSDK.getInstance().getLangDbHelper();
   private RalbetecPreferencesHelper preferences;
   private String language;
   private String transactionId;
   private String apiKey;
   private String sandboxApiKey;
   private Logger paymentHelper = new Logger();
   private GameApiClient networkClient;
   /**
    * Base spacing in pixels, 5 dp converted in initialize; it stays 0 if the fragment had no
    * activity when initialize ran.
    */
   private int margin;
   private MaterialEditText newPasswordField;
   private MaterialEditText confirmPasswordField;
   private TextView updateButton;

   @Override
   public final View onCreateView(final LayoutInflater paramLayoutInflater, final ViewGroup paramViewGroup, final Bundle paramBundle) {
      // Must run before the views are built, because it sets this.activity and margin, which every
      // widget and layout below uses.
      this.initialize();
      final LinearLayout mainLyt = new LinearLayout(this.activity);
      newPasswordField = new MaterialEditText(this.activity, Color.parseColor("#666666"), Color.parseColor("#0095da"));
      confirmPasswordField = new MaterialEditText(this.activity, Color.parseColor("#666666"), Color.parseColor("#0095da"));
      updateButton = new TextView(this.activity);
      // 1 is LinearLayout.VERTICAL, so the fields are stacked above the button.
      mainLyt.setOrientation(1);
      final android.widget.LinearLayout.LayoutParams mainLpr = new android.widget.LinearLayout.LayoutParams(
              LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      final android.widget.LinearLayout.LayoutParams edtLpr = new android.widget.LinearLayout.LayoutParams(
              LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      final android.widget.LinearLayout.LayoutParams btnPayLpr = new android.widget.LinearLayout.LayoutParams(
              LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      this.newPasswordField.setHint(this.strings.getString("com_ralbetec_input_password_new"));
      this.newPasswordField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
      this.confirmPasswordField.setHint(this.strings.getString("com_ralbetec_re_input_password"));
      this.confirmPasswordField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
      this.updateButton.setTextColor(Color.WHITE);
      this.updateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
      this.updateButton.setTypeface(Typeface.DEFAULT_BOLD);
      this.updateButton.setText(this.strings.getString("com_ralbetec_update").toUpperCase(Locale.US));
      btnPayLpr.gravity = Gravity.CENTER_HORIZONTAL;
      // If dpToPx gives 10 px for margin, the button gets 10 px sides with 20 px top and bottom,
      // and the confirm field gets 40 px sides; the first field uses mainLpr, which has no
      // margins.
      btnPayLpr.setMargins(margin, margin*2, margin, margin*2);
      edtLpr.setMargins(margin*4, margin*2, margin*4, margin*2);
      mainLyt.addView(newPasswordField, mainLpr);
      mainLyt.addView(confirmPasswordField, edtLpr);
      mainLyt.addView(updateButton, btnPayLpr);
      return mainLyt;
   }

   @Override
   protected final void initialize() {
      // The condition reduces to "activity attached and preferences still null", so setup runs
      // once and is skipped while no activity is attached.
      if (this.getActivity() != null && (this.getActivity() == null || this.preferences == null)) {
         this.activity = this.getActivity();
         this.margin = SdkUtils.dpToPx(this.activity, 5);
         this.preferences = RalbetecPreferencesHelper.getInstance().init(this.activity);
         this.language = this.preferences.getLang();
         this.strings = new LangDbHelper(this.activity, this.language);
         SdkUtils.setLocale(this.activity, language);
         this.transactionId = this.preferences.getGaid();
         // Reads apiKey and sandbox_api_key from the fragment arguments; only apiKey is passed to
         // the network client.
         final Bundle arguments = this.getArguments();
         this.apiKey = arguments.getString("apiKey");
         this.sandboxApiKey = arguments.getString("sandbox_api_key");
         this.networkClient = GameApiClient.getInstance().init2(this.activity, this.apiKey);
      }
   }

   @Override
   protected final void onLoad() {
   }

   @Override
   public final void onViewCreated(final View view, final Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The key listener fires only while this view has focus; returning true for the back key
      // consumes the event, so the activity does not handle it as well.
      view.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
               AlertDialogManager.showButtonsDialog(activity, strings.getString("com_ralbetec_confirm_back"), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     // The positive button finishes the host activity through closeScreen, the
                     // negative button just dismisses the dialog, and any other button does
                     // nothing.
                     switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                           // Yes button clicked
                           closeScreen();
                           break;

                        case DialogInterface.BUTTON_NEGATIVE:
                           // No button clicked

                           dialog.dismiss();
                           break;
                     }
                  }
               });
               return true;
            } else {
               return false;
            }
         }
      });
   }

   /**
    * Finishes the whole host activity, not only this fragment.
    */
   private void closeScreen() {
      getActivity().finish();
   }

   @SuppressLint({"NewApi"})
   private static boolean copyToClipboard(Context context, String msg) {
      try {
         if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard =  (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(msg);

         } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("GameSdkBankPayment", msg);

            clipboard.setPrimaryClip(clip);
         }
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public final void onClick(final View paramView) {
      switch (paramView.getId()) {
         default:
            break;
         case 244:
            // Skips the event when the value from preferences.getGaid() is null or empty.
            if (!TextUtils.isEmpty(this.transactionId)) {
               this.networkClient.sendAnalyticsEvent(this.transactionId, "Confirm bank payment");
            }
            break;
      }
   }
}
