/*
 * Shows a registration dialog with username, password, confirm-password and email fields, checks
 * them through a Form and sends them to the server through the network helper. initVariables loads
 * language, keys and helpers from preferences, onCreateView binds the views and their localized
 * texts, and initActions registers the validators on the form. onClick sends the request only when
 * the form passes. On success the session is saved to preferences and to a file, a login-success
 * broadcast limited to this app's package is sent and the host activity is closed; server
 * failures, network errors and cancelling each broadcast the fail action with an error extra.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validate.ConfirmValidate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.widget.RalbetecEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseDialogFragment implements View.OnClickListener {
    private ProgressDialog dialog;
    private Form form;
    private RalbetecEditText editUsername;
    private EditText editPassword, editConfirmPassword;
    private RalbetecEditText editEmail;
    private RalbetecButton btnRegister;
    private RalbetecNetworkHelper nwHelper;
    private String apiKey, sandboxApiKey;
    private String gaId;
    private RalbetecDatabaseHelper db;
    private String lang;
    private RalbetecLogger logger;
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded instead of shown as a dialog; the
        // title feature has to be requested before the dialog's content is set.
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        mParent = inflater.inflate(R.layout.com_ralbetec_fragment_register, null);

        editUsername = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_username);
        editPassword = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_password);
        // The password fields are plain EditText, so their font is loaded here from a raw
        // resource.
        editPassword.setTypeface(Util.fileStreamTypeface(mContext, R.raw.roboto_light));
        editConfirmPassword = (EditText) mParent.findViewById(R.id.com_ralbetec_edit_re_password);
        editConfirmPassword
                .setTypeface(Util.fileStreamTypeface(mContext, R.raw.roboto_light));
        editEmail = (RalbetecEditText) mParent.findViewById(R.id.com_ralbetec_edit_email);

        btnRegister = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_register);
        btnRegister.setOnClickListener(this);

        // Every label comes from Util.getTextString with the stored language and the database
        // helper, so lang and db must already be set by initVariables when the view is built.
        editUsername.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_user,
                db));
        editPassword.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_password,
                db));
        editConfirmPassword.setHint(Util.getTextString(mContext, lang,
                R.string.com_ralbetec_re_input_password, db));
        editEmail.setHint(Util.getTextString(mContext, lang, R.string.com_ralbetec_input_email, db));
        btnRegister.setText(Util.getTextString(mContext, lang, R.string.com_ralbetec_register, db));

        return mParent;
    }

    @Override
    protected void initVariables() {
        // Language, keys and gaId all come from this preference helper; the database helper is
        // built with the same language so localized texts match.
        RalbetecPreferenceHelper pref = RalbetecPreferenceHelper.getInstance().init(mContext);
        lang = pref.getLang();
        db = new RalbetecDatabaseHelper(mContext, lang);
        apiKey = pref.getApiKey();
        sandboxApiKey = pref.getSandboxApiKey();

        // The form starts empty; initActions adds its checks.
        form = new Form();
        // A single progress dialog is reused for every submit: onClick shows it and both response
        // listeners dismiss it.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(Util.getTextString(mContext, lang, R.string.com_ralbetec_registering, db));
        gaId = pref.getGaId();
        logger = new RalbetecLogger(mContext);
    }

    @Override
    protected void initActions() {
        // Email gets no validator, so an empty email still passes the form; the three not-empty
        // checks are added before the equality check.
        Validate userNameValidate = new Validate(editUsername);
        userNameValidate.addValidator(new NotEmptyValidator(mContext, lang));

        Validate passValidate = new Validate(editPassword);
        passValidate.addValidator(new NotEmptyValidator(mContext, lang));

        Validate confirmValidate = new Validate(editConfirmPassword);
        confirmValidate.addValidator(new NotEmptyValidator(mContext, lang));

        // Compares the password and confirm fields, so a mismatch fails the form even when both
        // are filled.
        ConfirmValidate confirmFields = new ConfirmValidate(editPassword, editConfirmPassword, lang);

        form.addValidates(userNameValidate);
        form.addValidates(passValidate);
        form.addValidates(confirmValidate);
        form.addValidates(confirmFields);
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent unless every validate added in initActions passes.
        if (form.validate()) {
            dialog.show();
            // The helper is re-initialized on each click with the keys read from preferences.
            nwHelper = RalbetecNetworkHelper.getInstance().init(mContext, apiKey, sandboxApiKey);
            nwHelper.register(editUsername.getText().toString(),
                    editPassword.getText().toString(), editEmail.getText().toString(),
                    registerSuccess(), registerError());
            // Sent right after the request is queued, so it fires whatever the outcome; it is
            // skipped when gaId is null or empty.
            if (!TextUtils.isEmpty(gaId)) {
                nwHelper.sendGaEvent(gaId, "Register user");
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling broadcasts the fail action with the literal text "null" as the error, limited
        // to this app's package.
        super.onCancel(dialog);

        Intent intent = new Intent("com.ralbetec.login.facebook.fail");
        intent.putExtra("error", "null");
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private Response.Listener<JSONObject> registerSuccess() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());

                // The spinner is dismissed before parsing, so it closes even if the JSON is
                // malformed.
                dialog.dismiss();
                try {
                    // A missing or non-boolean "status" jumps to the catch, which only prints the
                    // trace, so no broadcast is sent in that case.
                    boolean status = response.getBoolean("status");
                    if (status) {
                        if (!TextUtils.isEmpty(gaId)) {
                            nwHelper.sendGaEvent(gaId, "Register success");
                        }
                        RalbetecSession user = JsonUtil.parseLogin(response);
                        // Marks the parsed session as a native account before it is saved and
                        // serialized.
                        user.loginType = "ralbetec";
                        RalbetecPreferenceHelper pref = RalbetecPreferenceHelper.getInstance()
                                .init(mContext);
                        pref.saveSession(user);
                        String json = JsonUtil.createJsonStringFromUser(user);
                        // The same session is also written as JSON to "session.sdk" under the
                        // package name, besides the preference copy.
                        Util.writeToFile(json, mContext.getPackageName(), "session.sdk");
                        Intent intent = new Intent("com.ralbetec.login.success");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("com.ralbetec.gamesdk.user", user);
                        intent.putExtras(bundle);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                        // getActivity() is null once the fragment has been detached before the
                        // response arrives; the dialog then stays open.
                        if (getActivity() != null) {
                            dismiss();
                            getActivity().finish();
                        }
                    } else {
                        // The server's message is toasted, logged as an event and sent as the
                        // error extra of the fail broadcast.
                        String msg = response.getString("message");
                        ErrorNotifier.showToastError(mContext, msg);
                        if (!TextUtils.isEmpty(gaId)) {
                            nwHelper.sendGaEvent(gaId, "Register error " + msg);
                        }

                        Intent intent = new Intent("com.ralbetec.login.facebook.fail");
                        intent.putExtra("error", msg);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener registerError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // For network failures the toast uses the database-localized text, while the
                // broadcast extra uses the plain resource string.
                error.printStackTrace();
                dialog.dismiss();

                ErrorNotifier.showToastError(mContext, Util.getTextString(
                        mContext, lang, R.string.com_ralbetec_payment_error, db));

                Intent intent = new Intent("com.ralbetec.login.facebook.fail");
                intent.putExtra("error", mContext.getString(R.string.com_ralbetec_payment_error));
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }
        };
    }
}
