/*
 * Collects validators and checks their bound text fields together; validate clears each field's
 * error, then sets the validator's message if the validator rejects the text or it is shorter than
 * four characters.
 */
package com.ralbetec.gamesdk.validator;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class Form {

	protected ArrayList<AbstractValidate> _validates = new ArrayList<AbstractValidate>();

	public void addValidates(AbstractValidate validate) {
		_validates.add(validate);
	}

	public boolean validate() {
		// Each validator runs even after a failure, so every invalid field shows its error at
		// once.
		boolean success = true;
		Iterator<AbstractValidate> i = _validates.iterator();
		while (i.hasNext()) {
			AbstractValidate validator = i.next();
			TextView field = validator.getSource();
			field.setError(null);
			if (!validator.isValid(field.getText().toString()) || field.getText().length() < 4) {
				success = false;
				field.setError(validator.getMessages());
			}
		}
		return success;
	}
}
