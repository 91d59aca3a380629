/*
 * Lets empty input through and otherwise relies on URLUtil.isValidUrl; the constructor sets the
 * SDK language and then reads the error text once.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;
import android.webkit.URLUtil;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;

public final class UrlValidator extends ValidatorBase {
    private String errorMessage;

    private UrlValidator(Context context, String language) {
	super(context);
	RalbetecGameSDK.getInstance().setLanguage(language);
	langDbHelper = RalbetecGameSDK.getInstance().getLangDbHelper();
	errorMessage = langDbHelper.getString("com_ralbetec_validator_url");
    }

    @Override
    public final boolean isValid(String input) {
	if (input.length() > 0) {
	    if (URLUtil.isValidUrl(input)) {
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
}
