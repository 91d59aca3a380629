/*
 * Collects field validators and checks them together; add, addField and addValidator do the same
 * thing, and so do validate and validateAll.
 */
package com.ralbetec.gamesdk.v4.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a form: every field is checked, so each one that fails shows its own error.
 */
public class FormValidator {
	private final List<FieldValidator> fields = new ArrayList<FieldValidator>();

	public void add(FieldValidator field) {
		fields.add(field);
	}

	public void addField(FieldValidator field) {
		add(field);
	}

	public void addValidator(FieldValidator field) {
		add(field);
	}

	public boolean validateAll() {
		return validate();
	}

	public boolean validate() {
		boolean valid = true;
		for (FieldValidator field : fields) {
			// The non-short-circuit &= still runs every field after one has failed.
			valid &= field.validate();
		}
		return valid;
	}
}
