/*
 * Base of the field rules: subclasses give isValid and getErrorMessage, and FieldValidator asks
 * for the message only after isValid returns false.
 */
package com.ralbetec.gamesdk.v4.validation;

import android.content.Context;

import com.ralbetec.gamesdk.v4.commons.LangDbHelper;

/**
 * One rule for the text of a field; its error message comes from the language database.
 */
public abstract class ValidatorBase {
	protected final Context context;
	protected LangDbHelper langDbHelper;

	public ValidatorBase(Context context) {
		this.context = context;
	}

	public abstract boolean isValid(String input) throws ValidationException;

	public abstract String getErrorMessage();
}
