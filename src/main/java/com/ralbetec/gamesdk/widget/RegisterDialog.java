/*
 * Shows a registration form for username, password, password confirmation and email, checks it
 * locally, and sends it to the server through RalbetecNetworkHelper. The constructor runs
 * initVariables before createViews, because the views take their hints from lang and db and add
 * their validators to form. A click that passes validation shows a progress dialog and starts the
 * request. The success and error listeners dismiss that dialog first. Then they either store the
 * new session and announce it by broadcast, or report the failure by toast and broadcast.
 */
package com.ralbetec.gamesdk.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.ralbetec.gamesdk.core.BaseDialog;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validate.ConfirmValidate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialog extends BaseDialog implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    private String lang;

    private RalbetecEditText editUsername;
    private EditText editPassword;
    private EditText editConfirmPassword;
    private RalbetecEditText editEmail;
    private RalbetecButton btnRegister;

    /**
     * Progress spinner shown from onClick until either listener runs; both listeners dismiss it
     * before anything else, so it never stays up after a response.
     */
    private ProgressDialog dialog;

    /**
     * Holds the field validators added in createViews; onClick sends nothing unless all of them
     * pass.
     */
    private Form form;

    private String apiKey;
    private String sandboxApiKey;

    private RalbetecLogger logger;

    private RalbetecDatabaseHelper db;

    /**
     * Tracking id; when it is empty, no analytics events are sent anywhere in this dialog.
     */
    private String gaId;

    /**
     * Set on each valid click and reused by the success listener for its analytics event, so that
     * listener relies on onClick having run first.
     */
    private RalbetecNetworkHelper nwHelper;


    /**
     * Reads language, API keys and tracking id from preferences and builds the helpers the views
     * need; must run before createViews, which reads lang, db and form.
     */
    protected void initVariables() {
        RalbetecPreferenceHelper pref = RalbetecPreferenceHelper.getInstance().
                init(mContext);
        lang = pref.getLang();
        db = new RalbetecDatabaseHelper(mContext, lang);

        apiKey = pref.getApiKey();
        sandboxApiKey = pref.getSandboxApiKey();

        form = new Form();
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(Util.getTextString(mContext, lang,
                R.string.com_ralbetec_registering, db));

        gaId = pref.getGaId();

        logger = new RalbetecLogger(mContext);
    }

    public RegisterDialog(Context context) {
        super(context);

        mContext = context;
        initVariables();
        createViews();
    }

    private void createViews() {
        // The window feature must be requested before setContentView; Android throws if content
        // has already been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_ralbetec_fragment_register);
        editUsername = (RalbetecEditText) findViewById(R.id.com_ralbetec_edit_username);
        editPassword = (EditText) findViewById(R.id.com_ralbetec_edit_password);
        // The password fields are plain EditText, so the bundled roboto_light face is set on them
        // here.
        editPassword.setTypeface(Util.fileStreamTypeface(mContext,
                R.raw.roboto_light));
        editConfirmPassword = (EditText) findViewById(R.id.com_ralbetec_edit_re_password);
        editConfirmPassword.setTypeface(Util.fileStreamTypeface(mContext,
                R.raw.roboto_light));
        editEmail = (RalbetecEditText) findViewById(R.id.com_ralbetec_edit_email);
        btnRegister = (RalbetecButton) findViewById(R.id.com_ralbetec_btn_register);
        btnRegister.setOnClickListener(this);

        // Texts come from Util.getTextString with lang and db rather than fixed resources, so the
        // form follows the SDK language setting.
        editUsername.setHint(Util.getTextString(mContext, lang,
                R.string.com_ralbetec_input_user, db));
        editPassword.setHint(Util.getTextString(mContext, lang,
                R.string.com_ralbetec_input_password, db));
        editConfirmPassword.setHint(Util.getTextString(mContext, lang,
                R.string.com_ralbetec_re_input_password, db));
        editEmail.setHint(Util.getTextString(mContext, lang,
                R.string.com_ralbetec_input_email, db));
        btnRegister.setText(Util.getTextString(mContext, lang,
                R.string.com_ralbetec_register, db));

        // Add validator
        Validate userNameValidate = new Validate(editUsername);
        // Username, password and confirmation must each be non-empty; email gets no validator, so
        // its text is sent as typed, even when empty.
        userNameValidate.addValidator(new NotEmptyValidator(mContext, lang));

        Validate passValidate = new Validate(editPassword);
        passValidate.addValidator(new NotEmptyValidator(mContext, lang));

        Validate confirmValidate = new Validate(editConfirmPassword);
        confirmValidate.addValidator(new NotEmptyValidator(mContext, lang));

        // Ties the two password fields together so that a mismatch fails the form even when both
        // are filled.
        ConfirmValidate confirmFields = new ConfirmValidate(editPassword,
                editConfirmPassword, lang);

        form.addValidates(userNameValidate);
        form.addValidates(passValidate);
        form.addValidates(confirmValidate);
        form.addValidates(confirmFields);
    }

    @Override
    public void onClick(View v) {
        if (form.validate()) {
            dialog.show();
            // Initialised with the keys read in initVariables; the instance is kept in nwHelper
            // for the listeners.
            nwHelper = RalbetecNetworkHelper
                    .getInstance()
                    .init(mContext, apiKey, sandboxApiKey);
            nwHelper.register(editUsername.getText().toString(),
                    editPassword.getText().toString(), editEmail.getText()
                            .toString(), registerSuccess(), registerError());

            // The 'Register user' event goes out as soon as the request starts, whatever its
            // outcome.
            if (!TextUtils.isEmpty(gaId))
                nwHelper.sendGaEvent(gaId, "Register user");
        }
    }

    private Response.Listener<JSONObject> registerSuccess() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logger.info(TAG, response.toString());
                // Dismissed before parsing, so a JSONException below still leaves the spinner
                // closed.
                dialog.dismiss();
                try {
                    // A missing 'status' key throws JSONException and lands in the catch, which
                    // only prints a stack trace and leaves the form open.
                    boolean status = response.getBoolean("status");
                    if (status) {
                        if (!TextUtils.isEmpty(gaId))
                            nwHelper.sendGaEvent(gaId, "Register success");
                        RalbetecSession user = JsonUtil.parseLogin(response);
                        // Marks the session with the native login type before it is persisted and
                        // broadcast.
                        user.loginType = "ralbetec";
                        RalbetecPreferenceHelper pref = RalbetecPreferenceHelper
                                .getInstance().init(mContext);
                        // Save to sharedPreferences
                        pref.saveSession(user);

                        // write to file session.sdk
                        Util.writeToFile(JsonUtil.createJsonStringFromUser(user),
                                mContext.getPackageName(), "session.sdk");

                        // send broadcast
                        Intent broadcast = new Intent("com.ralbetec.login.success");
                        // Limited to this app's package, so only receivers inside the host app get
                        // the new session.
                        broadcast.setPackage(mContext.getPackageName());
                        Bundle b = new Bundle();
                        b.putParcelable("com.ralbetec.gamesdk.user", user);
                        broadcast.putExtras(b);
                        mContext.sendBroadcast(broadcast);

                        // dismiss dialog
                        dismiss();

                    } else {
                        // On a false status the server's 'message' is shown and forwarded, and the
                        // form stays open for another try.
                        String message = response.getString("message");
                        ErrorNotifier.showToastError(mContext, message);

                        if (!TextUtils.isEmpty(gaId))
                            nwHelper.sendGaEvent(gaId, "Register error "
                                    + message);

                        // send broadcast
                        Intent broadcast = new Intent(
                                "com.ralbetec.login.facebook.fail");
                        // Carries the server message under 'error'; unlike the success broadcast,
                        // no package is set on it.
                        broadcast.putExtra("error", message);
                        mContext.sendBroadcast(broadcast);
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
                error.printStackTrace();
                dialog.dismiss();
                // Network or HTTP failures show the localized payment error text; the broadcast
                // below carries the app's own resource string instead of the db lookup, so the two
                // texts can differ.
                ErrorNotifier.showToastError(mContext,
                        Util.getTextString(mContext, lang,
                                R.string.com_ralbetec_payment_error, db));

                // send broadcast
                Intent broadcast = new Intent("com.ralbetec.login.facebook.fail");
                broadcast.putExtra("error",
                        mContext.getString(R.string.com_ralbetec_payment_error));
                mContext.sendBroadcast(broadcast);
            }
        };
    }
}
