/*
 * Rejects null, empty or shorter-than-four-character text, storing which string resource explains
 * the failure so getMessage can resolve it through the context.
 */
package com.ralbetec.gamesdk.validator.validator;

import android.content.Context;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.validator.AbstractValidator;

public class NotEmptyValidator extends AbstractValidator {

	private int mErrorMessage;

	public NotEmptyValidator(Context c) {
		super(c);		
	}

	@Override
	public boolean isValid(String text) {
		// Null returns false without updating the stored message id, which keeps the value from an
		// earlier call.
		if (text != null) {
			if (text.length() == 0) {
				mErrorMessage = R.string.com_ralbetec_validator_empty;
				return false;
			} else if (text.length() < 4) {
				mErrorMessage = R.string.com_ralbetec_validator_less_than_6;
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public String getMessage() {
		return mContext.getString(mErrorMessage);
	}
}
