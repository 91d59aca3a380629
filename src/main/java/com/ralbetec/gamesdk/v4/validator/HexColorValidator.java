/*
 * Accepts a run of hex digits with an optional leading #; the constructor sets the SDK language
 * and then reads the error text once.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;

import java.util.regex.Pattern;

public final class HexColorValidator extends ValidatorBase {
    private static final Pattern pattern = Pattern.compile("^(#|)[0-9A-Fa-f]+$");
    private String errorMessage;

    private HexColorValidator(Context context, String language) {
	super(context);
	RalbetecGameSDK.getInstance().setLanguage(language);
	langDbHelper = RalbetecGameSDK.getInstance().getLangDbHelper();
	errorMessage = langDbHelper.getString("com_ralbetec_validator_alnum");
    }

    @Override
    public final boolean isValid(String input) {
	// Example: #1a2B3c and ff pass; # alone and 12g fail; the digit count has no limit, so #12345
	// passes.
	return pattern.matcher(input).matches();
    }

    @Override
    public final String getErrorMessage() {
	return errorMessage;
    }
}
