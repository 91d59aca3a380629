/*
 * Matches the whole input against the regular expression held in pattern; the constructor sets the
 * SDK language and then reads the error text.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.validation.ValidationException;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;

import java.util.regex.Pattern;

public final class RegexpValidator extends ValidatorBase {
    private Pattern pattern;
    private String errorMessage;

    @SuppressWarnings("unused")
    private void setPattern(String regexp) {
	// Pattern.compile throws PatternSyntaxException for a malformed expression, which leaves the
	// previous pattern in place.
	this.pattern = Pattern.compile(regexp);
    }

    private RegexpValidator(Context context, String language) {
	super(context);
	RalbetecGameSDK.getInstance().setLanguage(language);
	langDbHelper = RalbetecGameSDK.getInstance().getLangDbHelper();
	errorMessage = langDbHelper.getString("com_ralbetec_validator_regexp");
    }

    @Override
    public final boolean isValid(String input) throws ValidationException {
	// Without a compiled pattern, isValid throws ValidationException instead of returning false,
	// so callers must handle both results.
	if (pattern != null) {
	    return pattern.matcher(input).matches();
	}
	throw new ValidationException("You can set Regexp Pattern first");
    }

    @Override
    public final String getErrorMessage() {
	return errorMessage;
    }

}
