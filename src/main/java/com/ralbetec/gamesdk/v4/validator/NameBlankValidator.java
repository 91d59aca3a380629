/*
 * Rejects text made only of spaces, including the empty string; null also fails.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;

public final class NameBlankValidator extends ValidatorBase {
    private String errorMessage;
    private LangDbHelper messageProvider;

    public NameBlankValidator(Context context, LangDbHelper messageProvider) {
	super(context);
	this.messageProvider = messageProvider;
    }

    @Override
    public final boolean isValid(String input) {
	if (input != null) {
	    // Builds a string of spaces as long as the input and compares the two: three spaces fail,
	    // and the empty string fails because zero spaces equals it. Tabs or any other character
	    // pass.
	    String str = "";
	    for (int i = 0; i < input.length(); i++) {
		str += " ";
	    }
	    if (input.equals(str)) {
		errorMessage = messageProvider.getString("com_ralbetec_name_error");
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
