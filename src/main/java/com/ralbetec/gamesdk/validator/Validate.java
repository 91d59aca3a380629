/*
 * Checks one field by running its validators in the order added, stopping at the first that fails
 * or throws. That validator's message, or the exception's message, is kept for getMessages.
 */
package com.ralbetec.gamesdk.validator;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * Handle validation for a particular field
 *
 */
public class Validate extends AbstractValidate {

	protected ArrayList<AbstractValidator> _validators = new ArrayList<AbstractValidator>();
	protected String _message = new String();
	protected TextView _source;

	public Validate(TextView v) {
		super();
		_source = v;
	}

	@Override
	public void addValidator(AbstractValidator v) {
		_validators.add(v);
	}

	@Override
	public boolean isValid(String text) {
		boolean result = true;
		// The message is reset on every check, so after a pass getMessages returns an empty
		// string.
		_message = new String();
		for (AbstractValidator h : _validators) {
			try {
				if (!(h.isValid(text))) {
					result = false;
					_message = h.getMessage();
					break;
				}
			} catch (ValidatorException e) {
				System.err.println(e.getMessage());
				System.err.println(e.getStackTrace());
				_message = e.getMessage();
				result = false;
				break;
			}
		}

		return result;
	}

	@Override
	public String getMessages() {
		return _message;
	}

	@Override
	public TextView getSource() {
		return _source;
	}
}
