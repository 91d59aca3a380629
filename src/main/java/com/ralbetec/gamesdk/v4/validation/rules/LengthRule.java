/*
 * Adapts MinLengthValidator to the ValidatorBase rule form, building it with the language helper
 * of StringResources and forwarding the check and the error message unchanged.
 */
package com.ralbetec.gamesdk.v4.validation.rules;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.validation.ValidationException;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;
import com.ralbetec.gamesdk.v4.validator.MinLengthValidator;

/**
 * At least six characters. The rule of {@link MinLengthValidator}, for a form field.
 */
public class LengthRule extends ValidatorBase {
	private final MinLengthValidator validator;

	public LengthRule(Context context, StringResources strings) {
		super(context);
		validator = new MinLengthValidator(context, strings.getLangDbHelper());
	}

	@Override
	public boolean isValid(String input) throws ValidationException {
		// No null check is made here, so null or short input is handled by MinLengthValidator
		// alone.
		return validator.isValid(input);
	}

	@Override
	public String getErrorMessage() {
		return validator.getErrorMessage();
	}
}
