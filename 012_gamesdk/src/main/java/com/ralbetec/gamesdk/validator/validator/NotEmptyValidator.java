/*
 * Rejects null, empty or short text and records which string resource explains an empty or short
 * failure for getMessage.
 */
package com.ralbetec.gamesdk.validator.validator;

import android.content.Context;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.validator.AbstractValidator;

public class NotEmptyValidator extends AbstractValidator {

	/**
	 * Written only by the empty and under-six branches, so getMessage reports the most recent such
	 * failure.
	 */
	private int mErrorMessage;

	public NotEmptyValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isValid(String text) {
		if (text != null) {
			if (text.length() == 0) {
				mErrorMessage = R.string.com_ralbetec_validator_empty;
				return false;
			} else if (text.length() < 6) {
				// also enforces a minimum length of 6 characters
				mErrorMessage = R.string.com_ralbetec_validator_less_than_6;
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public String getMessage() {
		return mContext.getString(mErrorMessage);
	}

}
