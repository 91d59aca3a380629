/*
 * Adapts SpecialCharValidator to the ValidatorBase rule form, building it with the language helper
 * of StringResources and forwarding the check and error message.
 */
package com.ralbetec.gamesdk.v4.validation.rules;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.validation.ValidationException;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;
import com.ralbetec.gamesdk.v4.validator.SpecialCharValidator;

/**
 * A user name: no punctuation or symbols. The rule of {@link SpecialCharValidator}, for a form field.
 */
public class UsernameRule extends ValidatorBase {
	private final SpecialCharValidator validator;

	public UsernameRule(Context context, StringResources strings) {
		super(context);
		validator = new SpecialCharValidator(context, strings.getLangDbHelper());
	}

	@Override
	public boolean isValid(String input) throws ValidationException {
		// A ValidationException thrown by the validator reaches FieldValidator, which shows its
		// message in place of getErrorMessage.
		return validator.isValid(input);
	}

	@Override
	public String getErrorMessage() {
		return validator.getErrorMessage();
	}
}
