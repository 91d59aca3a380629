/*
 * Accepts hexadecimal strings with an optional leading "#". The error message is looked up by key
 * through LangDbHelper for the given language.
 */
package com.ralbetec.gamesdk.v4.validator;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.LangDbHelper;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;

import java.util.regex.Pattern;

/**
 * A Validator used to check if the String contains only Hexadecimal characters.
 * 
 */
public final class HexValidator extends ValidatorBase {

    /**
     * The optional "#" lets both "#1aF" and "1aF" pass, while "#" alone and "" fail because at
     * least one hex digit is required.
     */
    private final static Pattern pattern = Pattern.compile("^(#|)[0-9A-Fa-f]+$");

    private String message;

    private HexValidator(Context context, String language) {
		super(context);
		this.langDbHelper = new LangDbHelper(context, language);
        this.message = langDbHelper.getString("com_ralbetec_validator_alnum");
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isValid(String value) {
        return pattern.matcher(value).matches();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getErrorMessage() {
        return this.message;
    }
}
