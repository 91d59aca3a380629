/*
 * Validator for a retyped field. isValid ignores its argument and compares the current text of
 * both fields. On a mismatch it stores a message, which getMessages returns and which belongs on
 * the field that getSource names.
 */
package com.ralbetec.gamesdk.validator.validate;

import android.content.Context;
import android.widget.TextView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.validator.AbstractValidate;
import com.ralbetec.gamesdk.validator.AbstractValidator;

/** Passes when the confirmation field repeats the first field exactly (a password and its retype). */
public class ConfirmValidate extends AbstractValidate {

	private final TextView field;
	private final TextView confirmField;
	private final Context context;
	private final String lang;
	private String errorMessage;

	public ConfirmValidate(TextView field, TextView confirmField, String lang) {
		this.field = field;
		this.confirmField = confirmField;
		this.context = field.getContext();
		this.lang = lang;
	}

	@Override
	public boolean isValid(String value) {
		if (field.getText().toString().equals(confirmField.getText().toString())) {
			return true;
		}
		// The message is looked up for lang only when a check fails, and it is kept afterwards.
		// Until the first failure, getMessages returns null.
		errorMessage = Util.getTextString(context, lang, R.string.com_ralbetec_validator_password_not_match,
				new RalbetecDatabaseHelper(context, lang));
		return false;
	}

	@Override
	public String getMessages() {
		return errorMessage;
	}

	/** The mismatch is shown on the confirmation field. */
	@Override
	public TextView getSource() {
		return confirmField;
	}

	@Override
	public void addValidator(AbstractValidator validator) {
	}
}
