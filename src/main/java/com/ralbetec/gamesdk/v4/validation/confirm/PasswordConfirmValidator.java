/*
 * Replaces FieldValidator's rule loop with a direct comparison of the two fields' current text.
 */
package com.ralbetec.gamesdk.v4.validation.confirm;

import android.widget.EditText;

import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.validation.FieldValidator;

/**
 * The repeated password must be the password; otherwise the repeat field shows the mismatch.
 */
public class PasswordConfirmValidator extends FieldValidator {
	private final EditText password;
	private final StringResources strings;

	public PasswordConfirmValidator(EditText password, EditText confirm, StringResources strings) {
		super(confirm);
		this.password = password;
		this.strings = strings;
	}

	@Override
	public boolean validate(String text) {
		// The text argument is not used: both fields are read fresh, rules added to this validator
		// never run, and the comparison is exact and case-sensitive.
		if (password.getText().toString().equals(field.getText().toString())) {
			return true;
		}
		field.setError(strings.getString("com_ralbetec_validator_confirm"));
		return false;
	}
}
