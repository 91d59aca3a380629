/*
 * Adapts EmailValidator to the ValidatorBase rule form, building it from the context and the
 * language helper of StringResources and forwarding both the check and the error message
 * unchanged.
 */
package com.ralbetec.gamesdk.v4.validation.rules;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.validation.ValidationException;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;
import com.ralbetec.gamesdk.v4.validator.EmailValidator;

/**
 * An email address, where one is given. The rule of {@link EmailValidator}, for a form field.
 */
public class EmailRule extends ValidatorBase {
	private final EmailValidator validator;

	public EmailRule(Context context, StringResources strings) {
		super(context);
		validator = new EmailValidator(context, strings.getLangDbHelper());
	}

	@Override
	public boolean isValid(String input) throws ValidationException {
		// A ValidationException from the validator passes through for FieldValidator to show.
		return validator.isValid(input);
	}

	@Override
	public String getErrorMessage() {
		return validator.getErrorMessage();
	}
}
