/*
 * Checks the format of an email field for the validator framework, using a message localized once
 * at construction. An empty value passes so that NotEmptyValidator can report emptiness instead.
 * If setDomainName has set a domain, the address must end with "@" plus that domain; otherwise a
 * general pattern is used.
 */
package com.ralbetec.gamesdk.validator.validator;

import android.content.Context;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.validator.AbstractValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailValidator extends AbstractValidator {

	private String mErrorMessage;
	/**
	 * The empty default makes isValid use the general pattern.
	 */
	private String mDomainName = "";
	private RalbetecDatabaseHelper db;
	public EmailValidator(Context context, String lang) {
		super(context);
		db = new RalbetecDatabaseHelper(context, lang);
		mErrorMessage = Util.getTextString(context, lang, R.string.com_ralbetec_validator_email, db);
	}

	@Override
	public boolean isValid(String charseq) {
		if (charseq.length() > 0) {
			boolean matchFound = false;
			String email = charseq.toString();
			/**
			 * check if email is valid
			 * */
			if(mDomainName != null && mDomainName.length() > 0) {
				Pattern p = Pattern.compile(".+@" + mDomainName);
				Matcher m = p.matcher(email);
				matchFound = m.matches();
				if (matchFound) {
					return true;
				}
			} else {
				Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
				Matcher m = p.matcher(email);
				matchFound = m.matches();
				if (matchFound) {
					return true;
				}
			}
			return false;
		}
		/**
		 * return true if email is empty, to avoid conflict with
		 * NotEmptyValidator
		 * */
		return true;
	}

	@Override
	public String getMessage() {
		return mErrorMessage;
	}

	public void setDomainName(String name) {
		mDomainName = name;
	}
}
