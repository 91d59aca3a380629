package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;

import java.util.regex.Pattern;

public final class EmailValidator extends ValidatorBase {
    private String domain;
    private String errorMessage;

    public EmailValidator(Context context, LangDbHelper langDbHelper) {
	super(context);
	// An empty domain selects the general pattern in isValid.
	this.domain = "";
	this.langDbHelper = langDbHelper;
	errorMessage = this.langDbHelper.getString("com_ralbetec_validator_email");
    }

    @Override
    public final boolean isValid(String input) {
	// Empty input passes, so an EmptyValidator is needed as well to make the field required.
	if (input.length() > 0) {
	    String userInput = input.toString();
	    if (domain != null && domain.length() > 0) {
		String filter = ".+@" + domain;
		if (Pattern.compile(filter).matcher(userInput).matches()) {
		    return true;
		}
		return false;
	    }
	    String emailFilter = ".+@.+\\.[a-z]+";
	    if (Pattern.compile(emailFilter).matcher(userInput).matches()) {
		return true;
	    }
	    return false;
	}
	return true;
    }

    @Override
    public final String getErrorMessage() {
	return errorMessage;
    }

    private void setDomain(String domain) {
	this.domain = domain;
    }
}
