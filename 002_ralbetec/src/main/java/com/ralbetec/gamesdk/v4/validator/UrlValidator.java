package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;
import android.webkit.URLUtil;

import com.ralbetec.gamesdk.v4.commons.LocalizedStrings;
import com.ralbetec.gamesdk.v4.validation.BaseValidator;

/**
 * A Validator used to check if the String contains a properly formatted URL.
 * An empty String is accepted.
 */
public final class UrlValidator extends BaseValidator {

	private String message;

	private UrlValidator(Context context, String language) {
		super(context);
		this.localizedStrings = new LocalizedStrings(context, language);
		this.message = localizedStrings.getString("com_ralbetec_validator_url");
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isValid(String value) {
		// An empty value counts as valid, so the field is optional; a null value throws on
		// length() instead.
		if (value.length() > 0) {
			// Non-empty input must pass the platform's URLUtil check, which looks only at the form
			// of the URL, not whether it can be reached.
			if (URLUtil.isValidUrl(value)) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/** {@inheritDoc} */
	@Override
	public final String getMessage() {
		return this.message;
	}

}
