/*
 * Rejects null and any text containing one of a fixed set of 29 punctuation characters. Letters,
 * digits, spaces, underscores, dots, pipes and non-ASCII characters pass. Both kinds of failure
 * set the same name error message.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;

public final class SpecialCharValidator extends ValidatorBase {
    private String errorMessage;
    private LangDbHelper messageProvider;

    public SpecialCharValidator(Context context, LangDbHelper messageProvider) {
	super(context);
	this.messageProvider = messageProvider;
    }

    @Override
    public final boolean isValid(String input) {
	if (input != null) {
	    // Each contains call scans the whole string, so text that passes is scanned 29 times.
	    // Example: player_1 passes, player-1 fails on the hyphen, and a.b passes.
	    if (input.contains("!") || input.contains("~") || input.contains("`") || input.contains("@")
		    || input.contains("#") || input.contains("$") || input.contains("%") || input.contains("^")
		    || input.contains("&") || input.contains("*") || input.contains("-") || input.contains("+")
		    || input.contains("\\") || input.contains("(") || input.contains(")") || input.contains(";")
		    || input.contains(":") || input.contains("=") || input.contains("{") || input.contains("}")
		    || input.contains("[") || input.contains("]") || input.contains(",") || input.contains("<")
		    || input.contains(">") || input.contains("?") || input.contains("/") || input.contains("\"")
		    || input.contains("'")) {
		errorMessage = messageProvider.getString("com_ralbetec_name_error");
		return false;
	    }
	    return true;
	} else {
	    errorMessage = messageProvider.getString("com_ralbetec_name_error");
	    return false;
	}
    }

    @Override
    public final String getErrorMessage() {
	return errorMessage;
    }

}
