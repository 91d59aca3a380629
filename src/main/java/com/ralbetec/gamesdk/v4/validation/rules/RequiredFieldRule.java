/*
 * Adapts EmptyValidator to the ValidatorBase rule form, building it with the language helper of
 * StringResources.
 */
package com.ralbetec.gamesdk.v4.validation.rules;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.validation.ValidationException;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;
import com.ralbetec.gamesdk.v4.validator.EmptyValidator;

/**
 * Something must be typed. The rule of {@link EmptyValidator}, for a form field.
 */
public class RequiredFieldRule extends ValidatorBase {
	private final EmptyValidator validator;

	public RequiredFieldRule(Context context, StringResources strings) {
		super(context);
		validator = new EmptyValidator(context, strings.getLangDbHelper());
	}

	@Override
	public boolean isValid(String input) throws ValidationException {
		// FieldValidator stops at the first failing rule, so adding this rule first makes an empty
		// field show this message rather than another rule's.
		return validator.isValid(input);
	}

	@Override
	public String getErrorMessage() {
		return validator.getErrorMessage();
	}
}
