package com.ralbetec.gamesdk.validator.validator;

import android.content.Context;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.validator.AbstractValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailValidator extends AbstractValidator {

	// Default error message
	private int mErrorMessage = R.string.com_ralbetec_validator_email;

	private String mDomainName = "";

	public EmailValidator(Context c) {
		super(c);
	}

	/**
	 * Validate Email Address
	 */
	@Override
	public boolean isValid(String charseq) {
		// An empty string counts as valid, so requiring a value is left to other validators.
		if (charseq.length() > 0) {
			Pattern pattern;
			Matcher matcher;
			boolean matchFound = false;

			String email = charseq.toString();

			if (mDomainName != null && mDomainName.length() > 0) {
				pattern = Pattern.compile(".+@" + mDomainName);
				matcher = pattern.matcher(email);
				matchFound = matcher.matches();
				if (matchFound) {
					return true;
				} else {
					return false;
				}
			}

			pattern = Pattern.compile(".+@.+\\.[a-z]+");
			matcher = pattern.matcher(email);
			matchFound = matcher.matches();

			if (matchFound) {
				return true;
			} else {
				return false;
			}
		}

		return true;

	}

	@Override
	public String getMessage() {
		return mContext.getString(mErrorMessage);
	}

	public void setDomainName(String name) {
		mDomainName = name;
	}
}
