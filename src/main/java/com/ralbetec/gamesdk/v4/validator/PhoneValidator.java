/*
 * Accepts any text from 6 to 20 characters long, inclusive; only the length is checked.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;

public final class PhoneValidator extends ValidatorBase {
    private String errorMessage;

    public PhoneValidator(Context context, LangDbHelper langDbHelper) {
	super(context);
	this.langDbHelper = langDbHelper;
    }

    @Override
    public final boolean isValid(String input) {
	if (input != null) {
	    // Example: 12345 fails, 123456 passes, a 20-character string passes and a 21-character
	    // string fails.
	    if (input.length() >= 6 && input.length() <= 20) {
		return true;
	    }
	    errorMessage = langDbHelper.getString("com_ralbetec_phone_num_validation");
	    // Falls back to a fixed English message when the language table returns empty text or the
	    // literal string null.
	    if (TextUtils.isEmpty(errorMessage) || errorMessage.equalsIgnoreCase("null")) {
		errorMessage = "Phone Number contains 6 - 20 digit number";
	    }
	    return false;
	}
	return false;
    }

    @Override
    public final String getErrorMessage() {
	return errorMessage;
    }
}
