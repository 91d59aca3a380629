/*
 * Builds a card payment screen entirely in code and submits the entered card data through the
 * shared API client. onCreateView runs initArguments first, which reads preferences and the
 * fragment arguments and parses a stored JSON list of card types, and then createLayout.
 * createLayout depends on context, the size units, selectedCard, cardTypes and paymentOptions from
 * that first step. The view fields created in createLayout are the shared state that onClick, the
 * card type row listeners and the dialogs read and toggle later. Pressing pay checks for a stored
 * session, runs the required-field validators and the position-based format checks, and then opens
 * a confirmation dialog whose confirm action shows a loading dialog and sends the request with
 * listener objects built from this fragment.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.validation.FieldValidator;
import com.ralbetec.gamesdk.v4.validation.FormValidator;
import com.ralbetec.gamesdk.v4.validation.rules.RequiredFieldRule;
import com.ralbetec.gamesdk.v4.callback.CardPaymentCallback;
import com.ralbetec.gamesdk.v4.callback.ErrorCallback;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.DisplayUtils;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.model.CardType;
import com.ralbetec.gamesdk.v4.network.GameApiClient;
import com.ralbetec.gamesdk.v4.ui.view.smartimageview.SmartImageView;
import com.ralbetec.gamesdk.v4.widget.CardMoreInfoItemView;
import com.ralbetec.gamesdk.v4.widget.CardTypeItemView;
import com.ralbetec.gamesdk.v4.widget.ConfirmView;
import com.ralbetec.gamesdk.v4.widget.LoadingDialog;
import com.ralbetec.gamesdk.v4.widget.MaskedEditText;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener itself, so the pay button and the options header both reach the
 * single onClick switch, which dispatches on view id.
 */
public final class CardPaymentFragment extends BaseFragment
        implements View.OnClickListener {
    /* view ids
     *
     */
    private static final int CENTER_ID = 159;
    /**
     * These ids are plain integers so that RelativeLayout rules such as BELOW can point at sibling
     * views created in code. Each id must stay unique among the views of one layout, or the
     * positioning rules attach to the wrong view.
     */
    private static final int CLOSE_ID = 161;
    private static final int BANNER_ID = 162;
    private static final int SERIAL_ID = 163;
    private static final int CODE_ID = 164;
    private static final int CONFIRM_ID = 165;
    private static final int SELECTION_ID = 166;
    private static final int EXPAND_LAYOUT_ID = 167;
    /**
     * NAME_TEXT_ID through PRICE_TEXT_ID are passed to findViewById on CardTypeItemView and
     * CardMoreInfoItemView rows, so they must equal the ids those widgets give their child views.
     */
    private static final int CARD_TYPE_BUTTON_ID = 169;
    private static final int NAME_TEXT_ID = 171;
    private static final int CARD_TYPE_ID = 172;
    private static final int CARD_LOGO_ID = 173;
    private static final int PRICE_TEXT_ID = 174;
    private static final int INFO_ID = 175;
    /**
     * These caption ids anchor the vertical chain of rules in createLayout. The serial input sits
     * below the serial caption, and the code caption sits below the serial input.
     */
    private static final int CODE_CAPTION_ID = 258;
    private static final int SERIAL_CAPTION_ID = 259;

    /* payment components
     *
     */

    // name of the selected card type
    private TextView amountText;
    /**
     * The masked inputs are created in createLayout. Their visibility, which a card type pick
     * changes, decides whether their text goes into the payment request.
     */
    private MaskedEditText serialInput;
    private MaskedEditText codeInput;

    /**
     * Vertical list of card type rows. It starts GONE, showCardTypes reveals it at once, and
     * hideCardTypes removes it with a slide animation.
     */
    private LinearLayout cardTypeLayout;
    /**
     * Holds one row per payment amount whose option matches the stored country code. The expand
     * header toggles it.
     */
    private LinearLayout optionsLayout;

    /* variables
     *
     */
    private String apiKey;
    private String sbApiKey;
    private String language;
    private String countryCode;

    private String state;
    private String noticeUrl;
    /**
     * Set in initArguments to "username:<name>|userid:<id>" from the stored preferences and sent
     * with every payment request.
     */
    private String userInfo;
    /**
     * Value of prefs.getGaid(). The analytics screen view and the analytics payment event are sent
     * only when it is non-empty.
     */
    String accessToken;

    /**
     * Read from the arguments Bundle. addPaymentOptions iterates it directly, so the fragment must
     * be created with this list present.
     */
    private List<RalbetecGameSDKConfig.PaymentOption> paymentOptions;
    /**
     * Set only when the entry at JSON index 0 passes the vendor filter. Otherwise it stays null
     * and amountText is left without text.
     */
    private CardType selectedCard;
    private List<CardType> cardTypes;

    /* dependencies
     *
     */
    private Hashtable<String, String> imageCache;

    /* graphical components
     *
     */
    private int unitSize;
    /**
     * smallUnit is 10dp in pixels and unitSize is 32dp in pixels. Most margins and sizes in
     * createLayout are multiples or fractions of these two values.
     */
    private int smallUnit;

    /**
     * Both arrows are scaled to a square of 2 * smallUnit pixels. onClick swaps them on expandIcon
     * to mirror whether optionsLayout is shown.
     */
    private BitmapDrawable expandedDrawable;
    private BitmapDrawable collapsedDrawable;
    private ImageView expandIcon;
    /**
     * Created only on the confirm path of showConfirmDialog, right before the payment request is
     * sent.
     */
    LoadingDialog loadingDialog;

    /* error messages
     *
     */
    private String serialError;
    /**
     * The captions shown above the inputs are stored here as well and reused as toast messages
     * when a format check fails.
     */
    private String codeError;
    /**
     * Computed from the runtime class, so the log tag follows the class name.
     */
    final String logTag = getClass().getSimpleName();

    /* api handlers
     *
     */
    GameApiClient apiClient;
    /**
     * Filled in initArguments from the preferences helper. The country code, language, user name
     * and id, and the stored card JSON all come from it.
     */
    RalbetecPreferencesHelper prefs;

    /* API callbacks
     *
     */
    private CardPaymentCallback cardCallback;
    /**
     * Called only from the pay branch of onClick when no stored session exists, and only after a
     * null check.
     */
    private ErrorCallback errorCallback;

    /* input validation
     *
     */
    private FormValidator validatorGroup;

    /* general utilities
     *
     */
    StringResources stringResolver;

    /**
     * The string and image helpers come from the SDK singleton when the fragment is constructed,
     * before any argument or view exists. cardTypes starts empty here and is filled by
     * initArguments.
     */
    public CardPaymentFragment() {
        // public constructor
        stringResolver = RalbetecGameSDK.getInstance().getStringHelper();
        cardTypes = new ArrayList<>();
        imageCache = RalbetecGameSDK.getInstance().getImageResources();
    }

    /* initialize all variables
     *
     */
    private void initArguments() {
        // Needs the fragment to be attached to an activity. Every helper, size conversion and view
        // below is built from this context.
        context = getActivity();
        // 32dp converted to pixels. As a worked example, a result of 64 px gives the 1.5-unit
        // heights used in createLayout as 64 / 2 * 3 = 96 px.
        unitSize = SdkUtils.dpToPx(context, 32);
        smallUnit = SdkUtils.dpToPx(context, 10);

        prefs = RalbetecPreferencesHelper.getInstance().init(context);
        countryCode = prefs.getCountryCode();
        language = prefs.getLang();
        // The locale is applied before any string is resolved, so the texts fetched in
        // createLayout follow the stored language.
        SdkUtils.setLocale(context, language);
        accessToken = prefs.getGaid();

        // getArguments() is used without a null check, so the fragment must be given an arguments
        // Bundle before it is shown.
        Bundle data = getArguments();
        finishOnBack = data.getBoolean("finishOnBack");
        state = data.getString("state");
        String uName = prefs.getUsername();
        String uId = prefs.getUserId();
        // For a user named u1 with id 42 this produces "username:u1|userid:42".
        userInfo = "username:" + uName + "|userid:" + uId;
        noticeUrl = data.getString("noticeUrl");
        apiKey = data.getString("com.ralbetec.gamesdk.pref.apikey");
        sbApiKey = data.getString("com.ralbetec.gamesdk.pref.sb_apikey");
        paymentOptions = data.getParcelableArrayList("com.ralbetec.gamesdk.payment.unipin");
        screenName = data.getString("screenName");

        // Reports the screen as a fixed path prefix followed by screenName from the arguments.
        RalbetecGameSDK.getInstance().sendView("Ralbetec_Payment/" + screenName);

        // The client is initialised with the apiKey argument before any payment or analytics call
        // goes through it.
        apiClient = GameApiClient.getInstance().init2(context, apiKey);
        // Screen logging needs the stored analytics id, so it is skipped when none is stored.
        if (!TextUtils.isEmpty(accessToken)) {
            apiClient.sendAnalyticsScreenView(accessToken, this.getClass().getSimpleName());
        }

        // The stored card type JSON array. A JSONException, for example from an entry that lacks
        // "logo" or "name", is only printed. The loop then stops at that entry, and cardTypes
        // keeps the cards added before it.
        String cardList = prefs.getCardTypesJson();
        try {
            JSONArray jsonArray = new JSONArray(cardList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // Entries with no vendor field, or with a vendor that differs from the one named
                // here when case is ignored, are skipped entirely.
                if (!obj.has("vendor") || !obj.getString("vendor").equalsIgnoreCase("Unipin")) {
                    continue;
                }
                CardType card = new CardType();
                card.setLogo(obj.getString("logo"));
                card.setName(obj.getString("name"));
                card.setVendor(obj.getString("vendor"));
                // card_serial and card_code are optional and default to "". An empty value later
                // hides the matching input when this card type is picked.
                if (obj.has("card_serial")) {
                    card.setCardSerial(obj.getString("card_serial"));
                } else card.setCardSerial("");
                if (obj.has("card_code")) {
                    card.setCardCode(obj.getString("card_code"));
                } else card.setCardCode("");
                // Only index 0 is tested. If the first entry was skipped by the vendor filter, no
                // card is preselected even when later entries pass it.
                if (i == 0) {
                    selectedCard = card;
                }
                cardTypes.add(card);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void initialize() {
        // Only logs. All real setup happens in initArguments, which is called from onCreateView.
        Log.e(logTag, "initVariables");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        Log.e(logTag, "onCreateView");

        // Order matters here. createLayout reads context, unitSize, smallUnit, selectedCard,
        // cardTypes and paymentOptions, and all of them are set by initArguments.
        initArguments();
        View cardView = createLayout();
        return cardView;
    }

    /* create UI
     *
     */
    private View createLayout() {
        // views
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout centralLayout = new LinearLayout(context);
        ScrollView scrollLayout = new ScrollView(context);
        RelativeLayout mainLayout = new RelativeLayout(context);
        SmartImageView bannerImage = new SmartImageView(context);
        amountText = new TextView(context);
        ImageView arrowImage = new ImageView(context);
        // In this mask the x characters sit at index 5 and at indices 9 to 16, the exact positions
        // isValidSerial checks. The code mask has its dashes at 4, 9 and 14, the positions
        // isValidCode skips.
        serialInput = new MaskedEditText(context, "IDMB-x-S-xxxxxxxx");
        codeInput = new MaskedEditText(context, "xxxx-xxxx-xxxx-xxxx");
        TextView confirmText = new TextView(context);
        RelativeLayout expandLayout = new RelativeLayout(context);
        TextView infoText = new TextView(context);
        TextView serialText = new TextView(context);
        TextView codeText = new TextView(context);
        expandIcon = new ImageView(context);
        LinearLayout selectionLayout = new LinearLayout(context);
        cardTypeLayout = new LinearLayout(context);
        optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);

        // ids
        centralLayout.setId(CENTER_ID);
        infoText.setId(168);
        bannerImage.setId(BANNER_ID);
        serialInput.setId(SERIAL_ID);
        codeInput.setId(CODE_ID);
        codeText.setId(CODE_CAPTION_ID);
        serialText.setId(SERIAL_CAPTION_ID);
        confirmText.setId(CONFIRM_ID);
        expandLayout.setId(EXPAND_LAYOUT_ID);
        selectionLayout.setId(SELECTION_ID);
        infoText.setId(INFO_ID);

        // events
        confirmText.setOnClickListener(this);
        // Only the pay button and the options header route to this fragment's onClick. Card type
        // rows get their own anonymous listeners in addCardTypes.
        expandLayout.setOnClickListener(this);

        // input validation
        validatorGroup = new FormValidator();

        // Visibility is read once, right after the inputs are created, while they still have a
        // view's default VISIBLE state. Later visibility changes made by a card type pick do not
        // change which validators are registered.
        FieldValidator serialValidator = new FieldValidator(serialInput);
        if (serialInput.getVisibility() == View.VISIBLE) {
            serialValidator.addRule(new RequiredFieldRule(context, stringResolver));
            validatorGroup.addValidator(serialValidator);
        }

        FieldValidator codeValidator = new FieldValidator(codeInput);
        if (codeInput.getVisibility() == View.VISIBLE) {
            codeValidator.addRule(new RequiredFieldRule(context, stringResolver));
            validatorGroup.addValidator(codeValidator);
        }

        // set layout params
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(unitSize,
                unitSize);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(unitSize,
                unitSize);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams centerViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The height unitSize / 2 * 3 uses integer division first. For unitSize = 63 it gives 31 *
        // 3 = 93 px, and the inputs and the pay button use the same value.
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, unitSize / 2 * 3);
        RelativeLayout.LayoutParams amountParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams selectionParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, unitSize / 2 * 3);
        RelativeLayout.LayoutParams expandParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, unitSize / 2 * 3);
        RelativeLayout.LayoutParams chooseParams = new RelativeLayout.LayoutParams(unitSize / 2,
                unitSize / 2);
        RelativeLayout.LayoutParams serialCaptionParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams codeCaptionParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams serialParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, unitSize / 2 * 3);
        RelativeLayout.LayoutParams codeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, unitSize / 2 * 3);
        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, unitSize / 2 * 3);
        RelativeLayout.LayoutParams cardTypeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams optionsLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // set drawable resources
        StateListDrawable backDrawable = new StateListDrawable();
        BitmapDrawable backHoverDrawable = new BitmapDrawable(SdkUtils
                .decodeBitmap(imageCache.get("com_ralbetec_ic_back_hover.png")));
        BitmapDrawable backStayDrawable = new BitmapDrawable(SdkUtils
                .decodeBitmap(imageCache.get("com_ralbetec_ic_back.png")));
        backDrawable.addState(new int[]{android.R.attr.state_pressed}, backHoverDrawable);
        backDrawable.addState(new int[]{}, backStayDrawable);

        // edit text drawable
        Bitmap back = SdkUtils.decodeBitmap(imageCache.get("com_ralbetec_btn_white.9.png").toString());
        // The nine-patch chunk stored in the bitmap lets the white background stretch to each
        // input's size. The same drawable object is assigned to both inputs.
        NinePatchDrawable backgroundDrawable = new NinePatchDrawable(back,
                back.getNinePatchChunk(), new Rect(), null);

        // pay button drawable
        StateListDrawable confirmDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so the pressed entry must
        // come before the empty catch-all set. Otherwise the pressed colour would never show.
        confirmDrawable.addState(new int[]{android.R.attr.state_pressed}, ColorParser
                .getRoundBackgroudDrawable("#898e8c"));
        confirmDrawable.addState(new int[]{}, ColorParser
                .getRoundBackgroudDrawable("#16abef"));

        // set themes
        amountText.setTextColor(Color.BLACK);
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        // selectedCard can be null when the first stored entry was filtered out or parsing failed,
        // and the label is then left blank.
        if (selectedCard != null) {
            amountText.setText(selectedCard.getName());
        }
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.setMargins(0, 0, (unitSize / 3), 0);
        serialInput.setBackgroundDrawable(backgroundDrawable);
        codeInput.setBackgroundDrawable(backgroundDrawable);
        infoText.setTextColor(Color.BLACK);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        infoText.setPadding((unitSize / 3), 0, 0, 0);
        // The icon starts as the expanded arrow, matching optionsLayout, which is visible from the
        // start.
        expandedDrawable = new BitmapDrawable(DisplayUtils.decodeScaledBitmap(imageCache
                .get("com_ralbetec_ic_down.png"), (smallUnit * 2), (smallUnit * 2)));
        collapsedDrawable = new BitmapDrawable(DisplayUtils.decodeScaledBitmap(imageCache
                .get("com_ralbetec_ic_right.png"), (smallUnit * 2), (smallUnit * 2)));
        expandIcon.setImageDrawable(expandedDrawable);
        arrowImage.setImageDrawable(new BitmapDrawable(DisplayUtils.decodeScaledBitmap(imageCache
                .get("ic_navigation_expand.png"), (unitSize / 2), (unitSize / 2))));
        // The caption strings double as error messages for the toasts in onClick.
        serialError = stringResolver.getString("com_ralbetec_input_card_serial");
        codeError = stringResolver.getString("com_ralbetec_input_card_code");
        serialText.setText(serialError);
        serialText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        serialText.setTextColor(Color.BLACK);
        codeText.setText(codeError);
        codeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        codeText.setTextColor(Color.BLACK);
        serialInput.setTextColor(Color.BLACK);
        serialInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        codeInput.setTextColor(Color.BLACK);
        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        confirmText.setTextColor(Color.WHITE);
        confirmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        confirmText.setGravity(Gravity.CENTER);
        confirmText.setBackgroundDrawable(confirmDrawable);
        serialInput.setHintTextColor(Color.LTGRAY);
        codeInput.setHintTextColor(Color.LTGRAY);
        confirmText.setText(stringResolver.getString("com_ralbetec_pay"));
        // Only the code input gets a hint here. The serial hint is set when a card type with a
        // non-empty serial value is picked.
        codeInput.setHint(stringResolver.getString("com_ralbetec_input_card_code"));
        infoText.setText(stringResolver.getString("com_ralbetec_info"));

        // add layout rules
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        centralLayout.setOrientation(LinearLayout.VERTICAL);
        serialCaptionParams.setMargins((smallUnit * 2), (smallUnit * 2), smallUnit, 0);
        codeCaptionParams.setMargins((smallUnit * 2), (smallUnit * 2), smallUnit, 0);
        // This replaces the 16sp size set earlier, so the pay button text ends up at 17sp.
        confirmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
        bannerParams.setMargins((smallUnit * 2), (smallUnit * 2), (smallUnit * 2), 0);
        arrowParams.leftMargin = smallUnit;
        infoText.setGravity(Gravity.CENTER);
        expandParams.setMargins(smallUnit, 0, 0, 0);
        amountText.setPadding((unitSize / 4), (unitSize / 4), (unitSize / 4), (unitSize / 4));
        serialInput.setPadding(smallUnit, 0, 0, 0);
        serialParams.setMargins((smallUnit * 2), (smallUnit * 2), (smallUnit * 2), 0);
        codeInput.setPadding(smallUnit, 0, 0, 0);
        codeParams.setMargins((smallUnit * 2), smallUnit, (smallUnit * 2), 0);
        confirmParams.setMargins((smallUnit * 2), smallUnit, (smallUnit * 2), 0);
        selectionParams.setMargins(smallUnit, smallUnit, 0, 0);
        infoText.setPadding(smallUnit, 0, 0, 0);
        // This replaces the earlier CENTER gravity, so the info text ends up vertically centred
        // and left aligned.
        infoText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        centralLayout.setGravity(Gravity.CENTER);
        cardTypeLayout.setOrientation(LinearLayout.VERTICAL);
        chooseParams.rightMargin = smallUnit;
        // The numeric raw input type brings up a number keyboard, and the DigitsKeyListener limits
        // what can be typed into the code field to the characters 0 to 9.
        codeInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        codeInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        // add view rules
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        expandParams.addRule(RelativeLayout.CENTER_VERTICAL);
        expandParams.addRule(RelativeLayout.RIGHT_OF, INFO_ID);
        amountParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // These rules stack the views top to bottom: serial caption, serial input, code caption,
        // code input, pay button, the expand header, and then the options list.
        serialParams.addRule(RelativeLayout.BELOW, SERIAL_CAPTION_ID);
        codeCaptionParams.addRule(RelativeLayout.BELOW, SERIAL_ID);
        codeParams.addRule(RelativeLayout.BELOW, CODE_CAPTION_ID);
        chooseParams.addRule(RelativeLayout.CENTER_VERTICAL);
        chooseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmParams.addRule(RelativeLayout.BELOW, CODE_ID);
        selectionParams.addRule(RelativeLayout.BELOW, CONFIRM_ID);
        cardTypeParams.addRule(RelativeLayout.BELOW, CARD_TYPE_BUTTON_ID);
        // The card type list starts hidden. showCardTypes is the only place in this class that
        // makes it visible.
        cardTypeLayout.setVisibility(View.GONE);
        optionsLayoutParams.addRule(RelativeLayout.BELOW, EXPAND_LAYOUT_ID);

        // Both must run after cardTypeLayout and optionsLayout exist. addPaymentOptions can open
        // the unsupported-country dialog before the layout is even returned.
        addCardTypes();
        addPaymentOptions();

        // add views
        expandLayout.addView(infoText, infoParams);
        expandLayout.addView(expandIcon, expandParams);
        mainLayout.addView(serialText, serialCaptionParams);
        mainLayout.addView(serialInput, serialParams);
        mainLayout.addView(codeText, codeCaptionParams);
        mainLayout.addView(codeInput, codeParams);
        mainLayout.addView(confirmText, confirmParams);
        mainLayout.addView(expandLayout, selectionParams);
        mainLayout.addView(optionsLayout, optionsLayoutParams);
        mainLayout.addView(cardTypeLayout, cardTypeParams);
        // The ScrollView takes a single child, so every row is placed inside mainLayout and the
        // whole form scrolls as one.
        scrollLayout.addView(mainLayout, centerViewParams);
        rootLayout.addView(scrollLayout, viewParams);
        // These params replace the LinearLayout params set at the start of createLayout.
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // return layout
        return rootLayout;
    }

    /**
     * Adds one row for each amount of each option whose country matches the stored country code.
     * An option with an empty country is compared as "VN".
     */
    private void addPaymentOptions() {
        for (RalbetecGameSDKConfig.PaymentOption paymentOption : paymentOptions) {
            for (RalbetecGameSDKConfig.PaymentAmount p : paymentOption.amounts) {
                String optionCountryCode = paymentOption.country;
                if (TextUtils.isEmpty(optionCountryCode)) {
                    optionCountryCode = "VN";
                    Log.e("UNIPIN", "FIXEDDDDDDDDDDDDDDD payment country code");
                }
                // TextUtils.equals also handles a null value. A null stored country code therefore
                // matches no option, because optionCountryCode is never empty at this point.
                if (!TextUtils.equals(countryCode, optionCountryCode)) {
                    continue;
                }

                // Each row is 5 * smallUnit high. Its child views are found by the fixed ids this
                // class declares.
                CardMoreInfoItemView view = new CardMoreInfoItemView(context, smallUnit * 5);
                TextView priceText = (TextView) view.findViewById(PRICE_TEXT_ID);
                SmartImageView icon = (SmartImageView) view.findViewById(CARD_LOGO_ID);
                TextView cardInfo = (TextView) view.findViewById(CARD_TYPE_ID);

                String cardName = paymentOption.name;
                // The resource format string receives amount, an empty string and value. The (int)
                // casts drop any fractional part of amount and value.
                String cardAmount = String.format(stringResolver.getString("com_ralbetec_card_info_format"), (int) p.amount, "", (int) p.value);
                priceText.setText(cardAmount);
                priceText.setTextColor(Color.parseColor("#0095DA"));

                // The formatted text is split on "-> ". For a hypothetical formatted result "10 ->
                // 100", the price keeps "10 " and the info line shows "100" followed by the option
                // name. Reading index 1 assumes the split gives two parts.
                String spitedPayment[] = cardAmount.split("-> ");
                if (spitedPayment.length == 2)
                    cardAmount = spitedPayment[0];
                priceText.setText(cardAmount);

                icon.setVisibility(View.GONE);
                cardInfo.setVisibility(View.VISIBLE);
                cardInfo.setText(spitedPayment[1] + " " + paymentOption.name);
                cardInfo.setTextColor(Color.BLACK);
                optionsLayout.addView(view);
            }
        }
        // When no option matched the country, the error dialog opens with fromOptions set to true.
        // Its confirm button closes the screen instead of paying.
        if (optionsLayout.getChildCount() == 0) {
            String confirmMsg = stringResolver.getString("com_ralbetec_error") + "\n" + stringResolver.getString("com_ralbetec_payment_not_support_country");
            showConfirmDialog(confirmMsg, true);
        }
    }

    /**
     * Finishes the hosting activity directly, whatever value finishOnBack holds.
     */
    protected final void finishActivity() {
        boolean isFinishOnBack = finishOnBack;
        getActivity().finish();
    }

    /**
     * Builds one row per parsed card type, each (unitSize / 4) * 5 pixels high; for example
     * unitSize 64 gives 80 px. Clicking a row hides the list, shows the type's name, and shows or
     * hides each input by whether that type has a serial or code hint.
     */
    private void addCardTypes() {
        for (final CardType cardType : cardTypes) {
            CardTypeItemView typeView = new CardTypeItemView(context, (unitSize / 4) * 5,
                    imageCache.get("com_ralbetec_dark_line.png"));
            TextView cardText = (TextView) typeView.findViewById(NAME_TEXT_ID);
            cardText.setText(cardType.getName());
            typeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCardTypes();
                    amountText.setText(cardType.getName());
                    // A hidden input is sent as an empty string by showConfirmDialog. The serial
                    // and code values therefore control what is submitted, not only how the form
                    // looks.
                    if (TextUtils.isEmpty(cardType.getCardSerial())) {
                        serialInput.setVisibility(View.GONE);
                    } else {
                        serialInput.setVisibility(View.VISIBLE);
                        serialInput.setHint(cardType.getCardSerial());
                    }

                    if (TextUtils.isEmpty(cardType.getCardCode())) {
                        codeInput.setVisibility(View.GONE);
                    } else {
                        codeInput.setVisibility(View.VISIBLE);
                        codeInput.setHint(cardType.getCardCode());
                    }
                }
            });
            cardTypeLayout.addView(typeView);
        }
    }

    /**
     * Set card payment callback
     */
    public final void setCardCallback(CardPaymentCallback callback) {
        // Stored for the close action of the error dialog. Without a callback, that action
        // finishes the activity instead.
        this.cardCallback = callback;
    }

    /**
     * Set SDK error callback
     */
    private void setErrorCallback(ErrorCallback callback) {
        // Private, so the error callback can only be assigned from inside this class.
        this.errorCallback = callback;
    }

    /* Check if an input serial number is valid
     *
     */
    private static boolean isValidSerial(final String text) {
        // Returns false at the first checked position that holds a space. The checked positions
        // are index 5 and every index from 9 on, which are the mask's x slots. For example,
        // "IDMB-1-S-1234 678" fails at index 13, while any text shorter than 6 characters passes
        // because no checked index is reached.
        boolean flag = true;
        for (int i = 0; i < text.length(); i++) {
            if (i == 5 || i >= 9) {
                if (TextUtils.isEmpty(String.valueOf(text.charAt(i)))
                        || String.valueOf(text.charAt(i)).equals(" ")) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /* Check if an input code number is valid
     *
     */
    private static boolean isValidCode(final String text) {
        // Every position except the dash slots 4, 9 and 14 must not be a space. For example,
        // "1234-5678-9012-345 " fails at index 18, while empty text passes.
        boolean flag = true;
        for (int i = 0; i < text.length(); i++) {
            if (i != 4 && i != 9 && i != 14) {
                if (String.valueOf(text.charAt(i)).equals(" ")) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    @Override
    public final void onClick(final View v) {
        // Dispatches on the id of the clicked view. Ids with no case here fall through to default
        // and do nothing.
        switch (v.getId()) {
            case CLOSE_ID:
                finishActivity();
                break;

            case CONFIRM_ID:
                // The click event is reported before any check, so every press is counted,
                // including ones rejected below.
                RalbetecGameSDK.getInstance().sendEvent("Ralbetec_Payment_Category", "Click", screenName);
                // Without a stored session nothing is submitted. The user sees a toast, with a
                // built-in English text when the resource string is empty, and the error callback
                // runs if one is set.
                if (!RalbetecGameSDK.getInstance().hasStoredSession()) {
                    String msg = stringResolver.getString("com_ralbetec_user_has_no_email_warning");
                    msg = TextUtils.isEmpty(msg) ? "You have to update your email first! The email cannot be changed after it is set." : msg;
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    if (errorCallback != null) {
                        errorCallback.onError();
                    }
                    break;
                }

                // The required-field validators run first. The position checks run only when they
                // pass, and the first failing field gets focus and its caption as a toast.
                if (validatorGroup.validate()) {
                    if (!isValidSerial(serialInput.getText().toString())) {
                        serialInput.requestFocus();
                        Toast.makeText(context, serialError, Toast.LENGTH_LONG).show();
                        break;
                    }

                    if (!isValidCode(codeInput.getText().toString())) {
                        codeInput.requestFocus();
                        Toast.makeText(context, codeError, Toast.LENGTH_LONG).show();
                        break;
                    }

                    String confirmMsg = stringResolver.getString("com_ralbetec_confirm_card");
                    // fromOptions is false here, so confirming this dialog sends the payment.
                    showConfirmDialog(confirmMsg, false);
                }
                break;

            // toggle payment options
            case EXPAND_LAYOUT_ID:
                // The arrow icon is swapped together with the list's visibility, so the icon
                // always matches whether the options are shown.
                if (optionsLayout.getVisibility() == View.VISIBLE) {
                    optionsLayout.setVisibility(View.GONE);
                    expandIcon.setImageDrawable(collapsedDrawable);
                } else {
                    optionsLayout.setVisibility(View.VISIBLE);
                    expandIcon.setImageDrawable(expandedDrawable);
                }
                break;

            // toggle card type list
            case CARD_TYPE_BUTTON_ID:
                // Anything other than GONE counts as shown, so during the hide animation a click
                // here calls hideCardTypes again.
                if (cardTypeLayout.getVisibility() == View.GONE) {
                    showCardTypes();
                } else {
                    hideCardTypes();
                }
                break;

            default:
                break;
        }
    }

    /* show card types
     *
     */
    private void showCardTypes() {
        // Shows the list immediately, with no animation, unlike hideCardTypes.
        if (cardTypeLayout.getVisibility() != View.VISIBLE) {
            cardTypeLayout.setVisibility(View.VISIBLE);
        }
    }


    /* hide card types
     *
     */
    private void hideCardTypes() {
        // Slides the list 1000 px down over 250 ms and sets it to GONE only in onAnimationEnd.
        // Until the animation ends the list still counts as VISIBLE.
        if (cardTypeLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 1000);
            anim.setDuration(250);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cardTypeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            cardTypeLayout.startAnimation(anim);
        }
    }

    /**
     * fromOptions selects what the confirm button does. When false, it submits the payment. When
     * true, it closes the screen through cardCallback.onClose or, without a callback, by finishing
     * the activity.
     */
    private void showConfirmDialog(String confirmMsg, final boolean fromOptions) {
        final Dialog dialog = new Dialog(context);
        ConfirmView confirmView = new ConfirmView(context, SdkUtils.dpToPx(context, 10),
                confirmMsg, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog is dismissed before the loading dialog opens, so the two are never
                // shown together.
                dialog.dismiss();
                if (!fromOptions) {
                    loadingDialog = new LoadingDialog((smallUnit * 2), context);
                    loadingDialog.setMessage(stringResolver.getString("com_ralbetec_loading"));
                    loadingDialog.show();

                    // Inputs hidden by the chosen card type are sent as empty strings rather than
                    // with whatever text they hold.
                    String serialNumber = "";
                    String cardNumber = "";
                    if (serialInput.getVisibility() == View.VISIBLE) {
                        serialNumber = serialInput.getText().toString();
                    }

                    if (codeInput.getVisibility() == View.VISIBLE) {
                        cardNumber = codeInput.getText().toString();
                    }

                    // The response and error listeners are new objects holding this fragment,
                    // built per request by createPaymentListener and createErrorListener.
                    apiClient.makeUniPinPayment(serialNumber, cardNumber, userInfo, noticeUrl,
                            createPaymentListener(), createErrorListener());
                    // The analytics event carries the serial input's text whether or not that
                    // input is visible, and it is sent only when accessToken is non-empty.
                    if (!TextUtils.isEmpty(accessToken)) {
                        apiClient.sendAnalyticsEvent(accessToken, "Make card payment, serial: "
                                + serialInput.getText().toString());
                    }
                } else {
                    if (cardCallback != null) {
                        cardCallback.onClose();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Cancel only closes the dialog, leaving the form and its input untouched.
                dialog.dismiss();
            }
        }, fromOptions);
        // The embedded string goes through SdkUtils.decodeBitmap, and the resulting bitmap's
        // nine-patch chunk frames the dialog content.
        Bitmap back = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");
        confirmView.setBackgroundDrawable(new NinePatchDrawable(getActivity().getResources(), back,
                back.getNinePatchChunk(), new Rect(), null));
        dialog.setContentView(confirmView);
        dialog.setCancelable(true);
        // The window background is made transparent so that only the nine-patch frame shows around
        // the content, not the default dialog panel.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /* error listener for the payment request
     *
     */
    private Response.ErrorListener createErrorListener() {
        // Returns a new listener bound to this fragment on every call, so each request gets its
        // own instance.
        return new ErrorResponseListener(this);
    }

    /* parse success response
     *
     */
    private Response.Listener<JSONObject> createPaymentListener() {
        // Like createErrorListener, this builds a fresh listener holding this fragment for each
        // payment request.
        return new PaymentResponseListener(this);
    }

    /**
     * Builds the same framed dialog as showConfirmDialog, but with the ConfirmListener and
     * CancelListener classes, which receive this fragment and the dialog. The final flag is always
     * true.
     */
    void showNoticeDialog(String noticeMessage) {
        final Dialog dialog = new Dialog(context);
        ConfirmView confirmView = new ConfirmView(context, SdkUtils.dpToPx(context, 10),
                noticeMessage, new ConfirmListener(this, dialog),
                new CancelListener(this, dialog), true);
        Bitmap back = SdkUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAMYAAAC/CAYAAACltqNUAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA4AAAAQAAAAAAAAAA8AAAC3AAAADgAAAK8AAAABAAAAAQAAAAEAAAAB/+3v9AAAAAEAAAABAAAAAQAAAAELTt3bAAAPc0lEQVR42u1dz48lVRX+TvUdZsbpScysDPMjKr/GrXsSlgZiZhITNAESxLhQQkJcowL6F5i4IkAMGkWUDCHKwgUk7FywxsERItCRqASc7mamp/sdF1W37rm3blVPM93Qfer7DNbrnuruV+/Ved/5zk/BBI5eWD+9uYFzCr0bqreoyM1QXQZBHDSIrIrqCkQuieJPIchLn3zrC++Nnl41iN+vn9yAPgHgQagu7dqTUwVE2mP7ZNP35gCv138Qr0tkC4JnDt+Ex9fPHVvZ1jCW/rB2Hgs8V2UG3ti8sd0xCS5D5b6tbx972X67sV8cemH9USzw4qi7FF8okfzx3r1j5qjF9z6XTxmf1z/n91VxHMCFQy+sP1JljKXn185D8CIWCxl9Ufb7J8tOn99en7+frt/rde3a+c0CwPnIHGI0xZvQxXL7LTV2o2NS5PO/oP657dLz3e3ft2+u3+t17fL7Krh8+LCcXT93bKUBgA3RJ1v3ScwPypQ+/5QUrelYo9AdU/p2z3enlO31+vm+Xtf1K45fvYInAECOXlg/vbGhb9eiT6oKEYF2lh4fy55R7LRl3/Dz2eEnl7vr5/u6/d8T2bppSb4cNjdwbiwkG5+YfYJfOy647xRw1wng5BFgOexuiGBozbKDf7/R33+j5+/36/d6XcOfX90UvH8FeO1D4NfvAX9bnb6v+8eqS5ubi3MSnl99RYFvVC3bfHmoAX5+VvDg6b19CQliL/jq2X8CP76ouLaoEVjOMCLySgDw1VHL6w6HloDffR248wRfZOLgQQA8dAa4bVnwnTfQGseAoMT6Wrc0XZlH8s9Uc98NwM9uVxoFceBx5wngyduR3+uV+16hNzdQXe6jBVbEdI/vOAZ89wydJ8IHHjoD3HHc3OvVKJksN6rTYbX7qSkIZ27V/acGrlPGIKqKkN30ZdgLbfSJpkF4wl0nNE97lOIbQJMlZmyypjvp5BEaBeELJ4/IdIJRFSGT55VEye7mKQji88dyQJEAtJn79r4PmY81tzJyYsZiYyLBqIqQGUJFY1BfEC6RhWfLfJ8gVJMclmIIwi1jdLVSnVlIxhhAKqZCUYxLl4rwzBhjnpIATas7pFpYRcYgnFsHqtFYBUKpxtOJKLQGQThzpbTs5TBRKVU1MiM/gWZBeHalRoprAaDLfCdRkakMKgzCM2OIMRIpGCQMBQkYriXmIb4xThl55ruM6NImCNesMU4IYapXVim+CceuVOr5HlaIhExiF00bJAzCsytlOr4hWQZPEUpLGQxzIIiZuVIKoEnxJ+kT5P20HnpShFfCiP9XG4OFOLu261ySzmpEWA1CuJcYwy/MjZ9lvislIwThVWJkeYzsKOjKzq3LpSwiJGYiL8bEtcY8xpj41hsZpEsQB4A2+ttes5hTyIRHWXdO8U14poxCMlgKaDJxrhW1ThAu2WL40N72TSHGKSuI+ZFHZUtBGLhMZApiruxh7v1GJyxBaSWEa3vQ/h7XIsPXiJUcxeIZYUSKcCy+pftf+6Vp11MtGGOgQsgYhGf3qV4TIiIdY4yuJiNjEM5po3bj9wk+NYkMk9RTMMFH+MTWR//OGCLb+TeYXVukvqkxCM9ckearaVcjaDr41E5g241VtwRxkCQGUiuGpYcmH6+WQlfK9DfhnTGSL5WOfdl50eCXu1A0DMIvY6QGPu1YI7V0N9nJsdqwW7dEl4rwTRuS5kt1x6iwg2UG6ZqWhAVTxBxYo7KhuGeMFJK1NecKltgSc9EYRcFHyxhSPZ2MQcxIY2A4HCcAE4OnaCDEjNjDGkqwmiJm/6yhEIRXY9CJf2uycK1ZHiMi1BiEa1cqjo0qxTeAbj+GjKl2voCEY/cpekodGaQ6W0UQGdcSdKUI14xhagLL0qhudq1W5TlHOxO+WcMwBiQTDk1iDEklh/FL2gThWXx3FR7xcerO0DJcm9elcz8G4dqVsp/8ktcMduHapLbFjEMnYxDuBXgntsXOIlSgaW2g7kpRXxB+KSM1VqS1Md1whLbnOzu3P6qC8VrCL1vEMo9qHkMRULpOJq9BuyD8EobR0sjzGJ3GEEBG9mPQkyL8UsZAa1jNEdIkZ/Q7ZFhESMyAM0Y9IhGZXk7J8TmEW8KAQCV9/GvBGE11vpoNUhGET75IjUkmyRdbugOKnXsZR9AyCL+WkRijE942sR2spuBySmI+2jtVfKgMDSWgkhVnuJaYgys1hZCtda3xDUE4Fd/9iM6ui7UfOKjaDUOQiR8mCI+MoTpwq/qxUQIERZ/fI18Qc6KMfBKhHeoscXbtyJoA8gXh2ZWKpVItY5hZBwo0sLVUdj2GcAcfMQ9XqsYmbbjW+E5ifChqDMK3K1UfGwXE/Rh9fBbDkWwE4ZIykkcU9YVNU+TTzsv9GPSkCK+EMVULBSBIKyaS66R2egItg/CqMZCtGoOJSokgNiolxrC9r9QYhG+ZIUPCgKmV0rHBU7QLwjVr6Kib1URDGK4Z4/gcYiYao5AYqkAjtYxe349ByiD8aox+F6WmY5QVwYps6QJRqUSEhkE4F+AY7oVRja5Ulwq30xLoRBFzcaXKsVEiDNcSs2YLm8nO5xuE2PtKEPNjDDF6QzLmCDKhJWgwhHd9UdMYHWNMDLcliBkZiTWWZmrfMcO1hG9Xqg0zRUU93I8xkvkmcxC+WcJOXLMtfdLmMXJXypaIEIRj1jBGIpkrpWjUtOzZohChaRC+OSPL12lhMo299+1JWjmdIPywRaoBiXqjLxFBHJ+TuU4KqVoRQXjjC8n0hppEd7C9rNyPQcyKMyam/Acbe+omh3A/BjEP1rCJC83drFBuwJAB3RCER77AaDHUcD9GkeIjXxB+NQayhF7S2u2/NFFbxGrDVHVItiD8y+/qOmNo50pJffAUxTfhWHqbcVGlzJAiXGviuZFJCMItX2RRp1ReK+j2Y2BkSR9BeGaM0f0YAELpLmURKloI4Vph5G6VZB18Ezv4CMI7byQjyfuQJnfwEYRr8T0xJqSJ5ba1LiYOXCNcu1J2n72YvIZ0c6VG1xmTOgjvAhyVlm5F7McYulK0CcI5ZaR1F4UYhwANKrNqVbX7j68f4Vh3d6lvO08tPg5iym3jYj6bCScIr4xh8xh256RI1/Nt9wLkJSH0pwi/jCET1bUhiu5oCKo0CGImpDHmEQkQIktEA8kTfHSlCK+EIVDRUTcrWDoZJPiUzEF4lRiaj8+xhBDzGL2m4KoxYkbiW8VICGgWdArlNzLxTcsgvLpShiEGuQwBghXa8THDtcQMCCMT2yjaL0KW+a6U3xKET/FtJPRgfA4QFh/9Bxg5ocWX+CoS/hhjcj9GOdRZCksiCM+UYY0ki0opmmgtduJzX35LjUF4touxG1+7jUolvSjXGROzcKXEaG/JPKcwWD5WZxuCcEcZowm+uFEpnZDnMbjPlfBMGWris6q52M4nEcaVrn2nEjUG4ZUxzH4MQwPRNkKccF7nFDIG4Vlk1PdjdNW1heNlRQntgnAsMsbub1W0+zHGys5ZEkL4Jg0ddbNCtmJpMF6HlEH4lRij97eiFd9RhNhVAMohtsQcJEY3yLw/doq7ia6UdCpdjFpnUIpwbBppSogZAhLv/9CHaDHs+abGIPy6UiZfV6n4CLYeqvW5lNqCmIcrlcwEtiFDpNcY3c69bnBnmkRIAyH8iu+satBMYFPtxuckK+rGodOFItwzhk4yRjHUWabDWAThhzNyIW469FT7PIZmgoTim5iDK6VZ6VNWRVhzpWgQxLxcqVpiO5SWkjd906Ui/LtTNW3dWG0+NAUyB+GaNwoySJbQ9mP0CzSkP5ItiLmIb0sKqR8DYnihOj+HIJyyRXxUblWSdkTn2A9w8BrhmzO22Y8xJr6VzEG45gwdNZms7FzMIBGyBTFHtoj2EGoWpAzXErNgi/HZtE20HumHT0lVbxCETwFe95RCyRBDSyIIn85UqaU1YwxFhSHYwUfMgC20uOWN/mis52TdKbEzDAnCo/geKflQ1ZwxLKUoGYPwLr7HGEM6xhgV32QMwrvMqDEGNM6u1XrJORmDcC4zaowB7aJSGTOMPSYIj4yBtEXM7sdouDWJmD1xmPE52rFIE1XFyEA2gvDrRpWekaT/mjjgPA45V3sCjYPw7EZpTgaWIBqZ4hRqDMKz/yQ5GViCCGppJW6REaH2JpwzhoyXECoQUE41lyGBEIRn0d1mLoxpiCBM0gIpg/CuMwbqGyaPMTZ4ioZBuKULjO8zFmlrpUb3YxCEa8uIdiD9UToDCbBbW6WbGJJGsvH1I9yKb2T77O3eb+ky333Kj8ZAzFhrmKLCgLLvwu545T5jwjtr9HojW3hfzK4tRQhBuJUYOnSrJLVeBMskti08oxiC8Og/jUSlFBKXU6Ywlebz0Pn6EX51xfiC+3yu1FCAkzIIz65UKn1S07uqEre2ZiIEXI9BzMqVil6S7V4NhRnllkFPivBLGUXxbO5KNT2tWAGS9hkThFPCmL6/G4lGYI2iT/gJVq+RNghfWL2mRmNIemwIoml7XOuZbxHg/fVNvpKEK8R7uneMRPpjJIam7ekzrpOhGFXFq/+6yleScIV4T/djo8yxZ4xeZNu0uDGU5y5doQYnPEluPPf3T6Y1Rie+V9MQZ3PsLOfNjzbwzMU1vqKECzxzcQ1v/m9zGGTKDWW1AWQl9WOk2nSrNx5742O8/gFdKuJg4/UPruKxNz6uDP0oo7Gy0kDkUu9r2ZIQY0kbC+DeV/+Lpy+u0a0iDqT79PTFNdz72ofY0ApDDKfjXFrCPY98EcDd2/3yLQX+snIVL797BRsLxfFDgqOhwU0N8x3E/sPapuLty5v44zuf4NG/fozf/mMdW9f7qd40vxA89dYpXMM7UF2qZQBvqAx9p79vv/x9r9fFv7/9+SJbUPlKg+/f9h6AZ6uUYr9X/XtFr+yIRrnuDsGdnr8th366v+/1uub+vl7X+Ypf4eFb323DtYcP/xSNXK6o822eX1odUF0jcKOwEYN69GD3z/d6XXN/X6/v+lfRHPkJ0G1txffOrGCB+wBZ7GkPxk6f8F5/MtXO93pdc39ft7t+EYU0D+AHp99PhgEAD9/2MkQeBWSxV59E+/4NK3/G03Xt5e876NffNArgR/jhrRf6PzE46ZdvfROiv4Hi+J6HDnZblO0XeL0un9e/CmkesEaRM4ZljsNHzgLyFES29vQpfdafNJ8VvF6Xp+sX2YLI02iOni2Nos4YFm0o9xyAe6C4BdCbASyDIA4eVgFZgeASRP6MBV7Cw7e+O3by/wFoQCqawwAoWgAAAABJRU5ErkJggg==");
        confirmView.setBackgroundDrawable(new NinePatchDrawable(getActivity().getResources(), back,
                back.getNinePatchChunk(), new Rect(), null));
        dialog.setContentView(confirmView);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Empty override. This class loads nothing here, because all setup runs in onCreateView.
     */
    @Override
    protected final void onLoad() {
    }
}
