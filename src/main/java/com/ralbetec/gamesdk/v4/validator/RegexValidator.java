/*
 * Checks a whole input against a compiled regular expression. isValid throws ValidationException
 * until setPattern has compiled a pattern, so the pattern must be set first. The error message
 * comes from LangDbHelper under the regexp key.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;
import com.ralbetec.gamesdk.v4.validation.ValidationException;

import java.util.regex.Pattern;

/**
 * A Validator which you can customize with a regular expression. Pattern
 * "fullMatches" the input.
 */
public final class RegexValidator extends ValidatorBase {

	private Pattern pattern;

	private String message;

	private RegexValidator(Context context, String language) {
		super(context);
		this.langDbHelper = new LangDbHelper(context, language);
		this.message = langDbHelper.getString("com_ralbetec_validator_regexp");
	}
	
	/**
	 * Pattern.compile throws PatternSyntaxException on bad syntax, and the earlier pattern then
	 * stays in place.
	 */
	private void setPattern(String pattern) {
		this.pattern = Pattern.compile(pattern);
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isValid(String value) throws ValidationException {
		if (pattern != null) {
			// matches() needs the whole input to match, so the pattern "a+" accepts "aaa" but
			// rejects "aab".
			return this.pattern.matcher(value).matches();
		} else {
			throw new ValidationException("You can set Regexp Pattern first");
		}
	}

	/** {@inheritDoc} */
	@Override
	public final String getErrorMessage() {
		return this.message;
	}

}
