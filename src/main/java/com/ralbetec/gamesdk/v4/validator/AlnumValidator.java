/*
 * Accepts only ASCII letters and digits, at least one; the constructor calls setLanguage on the
 * SDK instance and then reads the error text once.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;

import java.util.regex.Pattern;

public final class AlnumValidator extends ValidatorBase {
    private static final Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
    private String errorMessage;

    private AlnumValidator(Context context, String language) {
	super(context);
	RalbetecGameSDK.getInstance().setLanguage(language);
	langDbHelper = RalbetecGameSDK.getInstance().getLangDbHelper();
	errorMessage = langDbHelper.getString("com_ralbetec_validator_alnum");
    }

    @Override
    public final boolean isValid(String input) {
	// matches() requires the whole string to fit, so abc1 passes, while the empty string and "ab
	// c" fail.
	return pattern.matcher(input).matches();
    }

    @Override
    public final String getErrorMessage() {
	return errorMessage;
    }
}
