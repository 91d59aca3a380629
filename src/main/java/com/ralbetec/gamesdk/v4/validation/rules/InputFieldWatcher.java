/*
 * Adapts NameBlankValidator to the ValidatorBase rule form, building it with the language helper
 * of StringResources and forwarding its error message.
 */
package com.ralbetec.gamesdk.v4.validation.rules;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.validation.ValidationException;
import com.ralbetec.gamesdk.v4.validation.ValidatorBase;
import com.ralbetec.gamesdk.v4.validator.NameBlankValidator;

/**
 * Not only spaces; an empty field is left to the other rules. The rule of {@link NameBlankValidator},
 * for a form field.
 */
public class InputFieldWatcher extends ValidatorBase {
	private final NameBlankValidator validator;

	public InputFieldWatcher(Context context, StringResources strings) {
		super(context);
		validator = new NameBlankValidator(context, strings.getLangDbHelper());
	}

	@Override
	public boolean isValid(String input) throws ValidationException {
		// Null and empty input return true without calling the validator; for example "" passes
		// here, while "   " is handed to NameBlankValidator.
		return input == null || input.isEmpty() || validator.isValid(input);
	}

	@Override
	public String getErrorMessage() {
		return validator.getErrorMessage();
	}
}
