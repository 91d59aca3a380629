/*
 * Checks one EditText against an ordered list of rules and shows the first failure on the field.
 */
package com.ralbetec.gamesdk.v4.validation;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of one input field, checked in the order they were added; the first that fails shows its
 * message on the field.
 */
public class FieldValidator {
	protected final EditText field;
	private final List<ValidatorBase> rules = new ArrayList<ValidatorBase>();

	public FieldValidator(EditText field) {
		this.field = field;
	}

	public void addRule(ValidatorBase rule) {
		rules.add(rule);
	}

	public boolean validate() {
		return validate(field.getText().toString());
	}

	/** Checks the text against the rules; a failure shows on the field. */
	public boolean validate(String text) {
		for (ValidatorBase rule : rules) {
			String error;
			try {
				// A rule fails either by returning false, which shows getErrorMessage, or by
				// throwing ValidationException, whose message is shown instead.
				if (rule.isValid(text)) {
					continue;
				}
				error = rule.getErrorMessage();
			} catch (ValidationException e) {
				error = e.getMessage();
			}
			field.setError(error);
			return false;
		}
		// An earlier error is cleared once every rule passes; a field with no rules is always
		// valid.
		field.setError(null);
		return true;
	}
}
