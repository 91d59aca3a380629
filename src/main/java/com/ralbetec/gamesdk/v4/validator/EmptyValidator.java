/*
 * Rejects null and the empty string; text made only of spaces passes, since only length zero
 * counts.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;

public final class EmptyValidator extends ValidatorBase {
    private String errorMessage;
    private LangDbHelper messageProvider;

    public EmptyValidator(Context context, LangDbHelper messageProvider) {
	super(context);
	this.messageProvider = messageProvider;
    }

    @Override
    public final boolean isValid(String input) {
	if (input != null) {
	    if (input.length() == 0) {
		// The message is fetched only here, so after a null input getErrorMessage returns null or
		// the message from an earlier call.
		errorMessage = messageProvider.getString("com_ralbetec_validator_empty");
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
