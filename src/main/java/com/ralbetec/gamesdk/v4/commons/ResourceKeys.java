/*
 * Declares a flat set of public string constants that serve as lookup keys, grouped by comment
 * into sections for general text, languages, payment methods, accounts, updates and validation.
 * Each value is the prefix "com_ralbetec_" followed by the field name in lower snake case, so
 * inputBaokimEmail becomes "com_ralbetec_input_baokim_email". The class has no methods and only
 * final String fields, so there is no shared mutable state and no call order to keep. Callers read
 * the fields directly, and renaming a field leaves the key untouched while editing a value changes
 * the key itself.
 */
package com.ralbetec.gamesdk.v4.commons;

/**
 * Holds string keys only, all sharing the "com_ralbetec_" prefix. Each value is a compile-time
 * constant, so the Java compiler copies it into every class that reads it. Changing a value
 * therefore needs every user of this class rebuilt, or the old string stays in use.
 */
public final class ResourceKeys {

    // general key
    public static final String selectCard = "com_ralbetec_select_card";
    /**
     * Follows the same pattern as selectCard. Because every field name in the class is different
     * and the mapping to snake case keeps that difference, no two constants here share a value; a
     * new key built the same way stays unique.
     */
    public static final String noInternet = "com_ralbetec_no_internet";

    // language key
    public static final String langVn = "com_ralbetec_lang_vn";
    /**
     * Each language key ends with the short code written exactly as the field name spells it,
     * lowercased after "lang_".
     */
    public static final String langEn = "com_ralbetec_lang_en";
    public static final String langId = "com_ralbetec_lang_id";
    public static final String langMa = "com_ralbetec_lang_ma";

    public static final String loading = "com_ralbetec_loading";
    /**
     * loading and retry sit outside any section comment but use the same prefix, so their position
     * in the file has no effect on the key.
     */
    public static final String retry = "com_ralbetec_retry";

    // sms payment format
    public static final String sendFormat = "com_ralbetec_send_format";
    /**
     * Keys ending in "_format" hold no placeholders themselves; the string is only a name, and any
     * formatting arguments belong to whatever text is stored under it, not to this constant.
     */
    public static final String priceFormat = "com_ralbetec_price_format";
    public static final String details = "com_ralbetec_details";
    public static final String paymentError = "com_ralbetec_payment_error";
    public static final String waitPayment = "com_ralbetec_wait_payment";
    public static final String smsSyntax = "com_ralbetec_sms_syntax";
    public static final String info = "com_ralbetec_info";

    // card payment key
    public static final String selectVendor = "com_ralbetec_select_vendor";
    public static final String cardSerial = "com_ralbetec_card_serial";
    public static final String cardCode = "com_ralbetec_card_code";
    public static final String inputCardSerial = "com_ralbetec_input_card_serial";
    public static final String inputCardCode = "com_ralbetec_input_card_code";
    /**
     * A separate key from inputTheOtpCode further down: "com_ralbetec_input_otp" and
     * "com_ralbetec_input_the_otp_code" differ, so the two cannot be swapped without changing what
     * is looked up.
     */
    public static final String inputOtp = "com_ralbetec_input_otp";
    public static final String pay = "com_ralbetec_pay";
    /**
     * pay and payment are distinct keys, "com_ralbetec_pay" and "com_ralbetec_payment", even
     * though one name is a prefix of the other.
     */
    public static final String payment = "com_ralbetec_payment";

    public static final String confirmCard = "com_ralbetec_confirm_card";
    public static final String congrats = "com_ralbetec_congrats";
    public static final String paySuccess = "com_ralbetec_pay_success";
    public static final String error = "com_ralbetec_error";
    public static final String refundError = "com_ralbetec_refund_error";
    /**
     * Distinct from confirmRefundSuccess, whose value adds "confirm_" in front of
     * "refund_success".
     */
    public static final String refundSuccess = "com_ralbetec_refund_success";

    // sms payment key
    public static final String cantSendSms = "com_ralbetec_cant_send_sms";
    /**
     * payOnMobile and payOnOther differ only in their last word, so the key text is the only thing
     * telling them apart.
     */
    public static final String payOnMobile = "com_ralbetec_pay_on_mobile";
    public static final String payOnOther = "com_ralbetec_pay_on_other";

    public static final String inputBankAmount = "com_ralbetec_input_bank_amount";
    public static final String payBankAmount = "com_ralbetec_pay_bank_amount";
    /**
     * Not the same key as paypalAmountFormat in the paypal section; both mention an amount but
     * their strings differ.
     */
    public static final String payPaypalAmount = "com_ralbetec_pay_paypal_amount";
    public static final String selectBank = "com_ralbetec_select_bank";
    public static final String selectAmount = "com_ralbetec_select_amount";
    public static final String bankConfirmText = "com_ralbetec_bank_confirm_text";
    public static final String confirm = "com_ralbetec_confirm";
    public static final String invalidAmount = "com_ralbetec_invalid_amount";

    /**
     * Stands alone between groups; its value follows the usual prefix plus snake-case rule, giving
     * "com_ralbetec_short_url".
     */
    public static final String shortUrl = "com_ralbetec_short_url";

    public static final String transactionSuccess = "com_ralbetec_transaction_success";
    public static final String paypalConfirmation = "com_ralbetec_paypal_confirmation";
    public static final String paypalVerifiedTransaction = "com_ralbetec_paypal_verified_transaction";
    public static final String paypalResendEmail = "com_ralbetec_paypal_resend_email";
    public static final String emailSent = "com_ralbetec_email_sent";
    public static final String confirmBack = "com_ralbetec_confirm_back";
    public static final String confirmRefundSuccess = "com_ralbetec_confirm_refund_success";

    // bank key
    public static final String pleaseSelectBank = "com_ralbetec_please_select_bank";
    /**
     * Paired with selectAmount above; the extra "please_" makes it a separate key, for example
     * "com_ralbetec_please_select_amount" against "com_ralbetec_select_amount".
     */
    public static final String pleaseSelectAmount = "com_ralbetec_please_select_amount";

    // assets
    public static final String assetsFontsFolder = "com_ralbetec_assets_fonts_folder";

    public static final String selectItem = "com_ralbetec_select_item";
    /**
     * Same pairing as the bank and amount keys: selectItem and pleaseSelectItem are two strings
     * that differ only by the "please_" prefix.
     */
    public static final String pleaseSelectItem = "com_ralbetec_please_select_item";

    public static final String titleChangelog = "com_ralbetec_title_changelog";
    public static final String changelogClose = "com_ralbetec_changelog_close";

    // update alert
    public static final String currentVersion = "com_ralbetec_current_version";
    /**
     * currentVersion and newVersion map to "com_ralbetec_current_version" and
     * "com_ralbetec_new_version"; each holds only a key, not a version number.
     */
    public static final String newVersion = "com_ralbetec_new_version";
    public static final String update = "com_ralbetec_update";
    public static final String downloadingUpdate = "com_ralbetec_downloading_update";
    public static final String updateNotice = "com_ralbetec_update_notice";

    // user key
    public static final String welcomeBackMsg = "com_ralbetec_welcome_back_msg";
    public static final String inputUser = "com_ralbetec_input_user";
    public static final String inputPassword = "com_ralbetec_input_password";
    public static final String reInputPassword = "com_ralbetec_re_input_password";
    public static final String inputEmail = "com_ralbetec_input_email";
    /**
     * Shares the "baokim" word with paymentMethodBaokim, but the two keys are separate strings and
     * changing one does not affect the other.
     */
    public static final String inputBaokimEmail = "com_ralbetec_input_baokim_email";
    public static final String registering = "com_ralbetec_registering";
    public static final String registerSuccess = "com_ralbetec_register_success";
    public static final String login = "com_ralbetec_login";
    public static final String quickLogin = "com_ralbetec_quick_login";
    public static final String register = "com_ralbetec_register";
    public static final String google = "com_ralbetec_google";
    public static final String facebook = "com_ralbetec_facebook";
    /**
     * The value copies the field's spelling, "loging_in", so any text stored under this key must
     * use that exact spelling to match.
     */
    public static final String logingIn = "com_ralbetec_loging_in";
    public static final String loginSuccess = "com_ralbetec_login_success";
    public static final String userInfo = "com_ralbetec_user_info";
    public static final String logout = "com_ralbetec_logout";
    public static final String userId = "com_ralbetec_user_id";
    public static final String userName = "com_ralbetec_user_name";
    public static final String logoutSuccess = "com_ralbetec_logout_success";
    public static final String removeSuccess = "com_ralbetec_remove_success";
    public static final String chooseGoogleAccount = "com_ralbetec_choose_google_account";

    public static final String choosePaymentMethod = "com_ralbetec_choose_payment_method";
    public static final String chooseAmount = "com_ralbetec_choose_amount";

    // select user key
    public static final String selectUser = "com_ralbetec_select_user";
    /**
     * Unlike its neighbours, the value drops "Label": switchLabel maps to "com_ralbetec_switch",
     * not "com_ralbetec_switch_label". Java reserves switch as a keyword, so no field can carry
     * that bare name; a search by the field name's snake case will miss this key.
     */
    public static final String switchLabel = "com_ralbetec_switch";
    public static final String switchOne = "com_ralbetec_switch_one";
    public static final String switchSuccess = "com_ralbetec_switch_success";

    // payment method
    public static final String paymentMethodSms = "com_ralbetec_payment_method_sms";
    public static final String paymentMethodSmsFirstStep = "com_ralbetec_payment_method_sms_first_step";
    /**
     * The value keeps the field's spelling "premiun", so the key is
     * "com_ralbetec_payment_method_sms_premiun" exactly.
     */
    public static final String paymentMethodSmsPremiun = "com_ralbetec_payment_method_sms_premiun";
    public static final String paymentMethodCard = "com_ralbetec_payment_method_card";
    public static final String paymentMethodBank = "com_ralbetec_payment_method_bank";
    public static final String paymentMethodPaypal = "com_ralbetec_payment_method_paypal";
    public static final String paymentMethodGp = "com_ralbetec_payment_method_gp";
    public static final String paymentMethodEwallet = "com_ralbetec_payment_method_ewallet";
    public static final String paymentMethodMol = "com_ralbetec_payment_method_mol";
    public static final String paymentMethodBaokim = "com_ralbetec_payment_method_baokim";
    /**
     * This section has ten paymentMethod keys and the next has ten payVia keys, but the two sets
     * do not line up one to one: unipin appears only here, while nl appears only as payViaNl.
     */
    public static final String paymentMethodUnipin = "com_ralbetec_payment_method_unipin";

    public static final String payViaSms = "com_ralbetec_pay_via_sms";
    /**
     * The bare payVia key, "com_ralbetec_pay_via", differs from every payVia key with a method
     * suffix.
     */
    public static final String payVia = "com_ralbetec_pay_via";
    public static final String payViaCard = "com_ralbetec_pay_via_card";
    public static final String payViaBank = "com_ralbetec_pay_via_bank";
    public static final String payViaPaypal = "com_ralbetec_pay_via_paypal";
    public static final String payViaGp = "com_ralbetec_pay_via_gp";
    public static final String payViaEwallet = "com_ralbetec_pay_via_ewallet";
    public static final String payViaNl = "com_ralbetec_pay_via_nl";
    public static final String payViaBk = "com_ralbetec_pay_via_bk";
    public static final String payViaMol = "com_ralbetec_pay_via_mol";

    // card key
    public static final String cardInfoFormat = "com_ralbetec_card_info_format";

    // bank key
    public static final String bankAmountFormat = "com_ralbetec_bank_amount_format";

    // paypal key
    public static final String paypalAmountFormat = "com_ralbetec_paypal_amount_format";
    /**
     * Like the other paypal keys, the value is only a name and carries no item text of its own.
     */
    public static final String paypalItemName = "com_ralbetec_paypal_item_name";

    public static final String confirmPayment = "com_ralbetec_confirm_payment";
    public static final String loginRalbetec = "com_ralbetec_login_ralbetec";
    public static final String forgetPass = "com_ralbetec_forget_pass";
    public static final String loginOther = "com_ralbetec_login_other";
    /**
     * delete is not a reserved word in Java, so it can be used as a field name directly.
     */
    public static final String delete = "com_ralbetec_delete";

    // validator
    public static final String validatorEmail = "com_ralbetec_validator_email";
    /**
     * Each validator key names one check by its suffix; the string itself performs no validation.
     */
    public static final String validatorEmpty = "com_ralbetec_validator_empty";
    public static final String nameError = "com_ralbetec_name_error";
    public static final String validatorUrl = "com_ralbetec_validator_url";
    public static final String validatorConfirm = "com_ralbetec_validator_confirm";
    public static final String validatorAlnum = "com_ralbetec_validator_alnum";
    public static final String validatorHex = "com_ralbetec_validator_hex";
    public static final String validatorRegexp = "com_ralbetec_validator_regexp";

    public static final String updateUserInfo = "com_ralbetec_update_user_info";
    public static final String inputPhone = "com_ralbetec_input_phone";
    public static final String skip = "com_ralbetec_skip";
    public static final String updateUser = "com_ralbetec_update_user";
    public static final String updating = "com_ralbetec_updating";

    /**
     * Mirrors validatorEmpty in meaning by name only; the two values differ, so they are separate
     * entries.
     */
    public static final String usernameCannotEmpty = "com_ralbetec_username_cannot_empty";
    public static final String warning = "com_ralbetec_warning";
    public static final String warnRemoveAcc = "com_ralbetec_warn_remove_acc";
    public static final String warnUpdateAcc = "com_ralbetec_warn_update_acc";
    public static final String removeNoUpdate = "com_ralbetec_remove_no_update";
    public static final String updateAndRemove = "com_ralbetec_update_and_remove";
    /**
     * The longest group of account-removal keys; each one such as this maps word for word, here to
     * "com_ralbetec_cannot_remove_remain_account".
     */
    public static final String cannotRemoveRemainAccount = "com_ralbetec_cannot_remove_remain_account";

    public static final String user = "com_ralbetec_user";
    public static final String account = "com_ralbetec_account";
    public static final String questionChangePass = "com_ralbetec_question_change_pass";
    public static final String warnLogout = "com_ralbetec_warn_logout";
    public static final String unlinkAccount = "com_ralbetec_unlink_account";

    public static final String transactionLog = "com_ralbetec_transaction_log";

    public static final String inputPasswordNew = "com_ralbetec_input_password_new";
    /**
     * The 6 is only text inside the key, "com_ralbetec_validator_less_than_6"; the constant
     * enforces no length.
     */
    public static final String validatorLessThan6 = "com_ralbetec_validator_less_than_6";

    public static final String paymentNotSupportCountry = "com_ralbetec_payment_not_support_country";
    public static final String gpAmountFormat = "com_ralbetec_gp_amount_format";
    public static final String systemMaintain = "com_ralbetec_system_maintain";

    public static final String transactionId = "com_ralbetec_transaction_id";
    public static final String noTransaction = "com_ralbetec_no_transaction";
    /**
     * Another "_format" key; as with the others it is a plain name with no arguments in it.
     */
    public static final String transactionAmountFormat = "com_ralbetec_transaction_amount_format";

    public static final String warningUpdateUsername = "com_ralbetec_warning_update_username";
    public static final String errorMessage = "com_ralbetec_error_message";

    public static final String confirmRemoveAccount = "com_ralbetec_confirm_remove_account";

    /**
     * Holds a key, not a rate: the value is the fixed string "com_ralbetec_exchange_rate".
     */
    public static final String exchangeRate = "com_ralbetec_exchange_rate";

    public static final String smsConfirmText = "com_ralbetec_sms_confirm_text";
    public static final String molConfirmText = "com_ralbetec_mol_confirm_text";

    public static final String errorOccur = "com_ralbetec_error_occur";

    /**
     * Separate from inputPhone and inputPhoneNo; all three phone keys have different values.
     */
    public static final String phoneNumValidation = "com_ralbetec_phone_num_validation";

    public static final String userHasNoEmailWarning = "com_ralbetec_user_has_no_email_warning";

    /**
     * The value keeps the field's spelling "confim", giving "com_ralbetec_logout_confim", and is
     * distinct from warnLogout and logoutQuest.
     */
    public static final String logoutConfim = "com_ralbetec_logout_confim";

    public static final String dontShowAgain = "com_ralbetec_dont_show_again";

    /**
     * The value spells "guild" just as the field does, so it must be matched as written.
     */
    public static final String guildShowSdkButtonAgain = "com_ralbetec_guild_show_sdk_button_again";

    public static final String noPackageSuite = "com_ralbetec_no_package_suite";

    public static final String inputPhoneNo = "com_ralbetec_input_phone_no";
    public static final String inputTheOtpCode = "com_ralbetec_input_the_otp_code";

    public static final String logoutQuest = "com_ralbetec_logout_quest";

    /**
     * Same "no_..._suite" shape as noPackageSuite, differing only in the middle words.
     */
    public static final String noLoginMethodSuite = "com_ralbetec_no_login_method_suite";

    /**
     * The last key follows the same prefix rule, "com_ralbetec_input_password_current", and is
     * separate from inputPassword and inputPasswordNew.
     */
    public static final String inputPasswordCurrent = "com_ralbetec_input_password_current";

}
