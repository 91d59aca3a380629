/*
 * Requires at least six characters; null fails.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;

public final class MinLengthValidator extends ValidatorBase {
    private String errorMessage;

    public MinLengthValidator(Context context, LangDbHelper langDbHelper) {
	super(context);
	this.langDbHelper = langDbHelper;
    }

    @Override
    public final boolean isValid(String input) {
	if (input != null) {
	    // Example: abcde (5) fails and sets the message, abcdef (6) passes; a null input leaves
	    // the message unchanged.
	    if (input.length() < 6) {
		errorMessage = langDbHelper.getString("com_ralbetec_validator_less_than_6");
		return false;
	    }
	    return true;
	}
	return false;
    }

    @Override
    public final String getErrorMessage() {
	return errorMessage;
    }
}
