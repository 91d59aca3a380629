/*
 * Accepts only non-empty strings made of ASCII letters and digits. Its error message is looked up
 * under the alnum key for the given language.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.LocalizedStrings;
import com.ralbetec.gamesdk.v4.validation.BaseValidator;

import java.util.regex.Pattern;

/**
 * A Validator used to check if the String contains only Ascii characters and
 * numbers
 */
public final class AlnumValidator extends BaseValidator {

    /**
     * The anchors and "+" make "" fail, and "ab_1" fails on the underscore.
     */
    private static final Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");

    private String message;

    private AlnumValidator(Context context, String language) {
		super(context);
		this.localizedStrings = new LocalizedStrings(context, language);
		this.message = localizedStrings.getString("com_ralbetec_validator_alnum");
	}

    /** {@inheritDoc} */
    @Override
    public final boolean isValid(String value) {
        return pattern.matcher(value).matches();
    }

    /** {@inheritDoc} */
    @Override
    public final String getMessage() {
        return this.message;
    }

}
