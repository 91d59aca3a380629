/*
 * Rejects a null, empty or too-short value and keeps a localized message describing the last
 * failure.
 */
package com.ralbetec.gamesdk.validator.validator;

import android.content.Context;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.validator.AbstractValidator;

public class NotEmptyValidator extends AbstractValidator {

	private String mErrorMessage ;
	private String lang;
	private RalbetecDatabaseHelper db;
	public NotEmptyValidator(Context context, String lang) {
		super(context);
		this.mContext = context;
		this.lang = lang;
		db = new RalbetecDatabaseHelper(mContext, this.lang);
	}

	@Override
	public boolean isValid(String value) {
		// A null value fails without setting a message, so getMessage then returns whatever the
		// previous failure left, or null.
		if(value != null) {
			if(value.length() == 0) {
				mErrorMessage = Util.getTextString(mContext, lang, R.string.com_ralbetec_validator_empty, db);
				return false;
			} else if(value.length() < 4) {
				mErrorMessage = Util.getTextString(mContext, lang, R.string.com_ralbetec_validator_less_than_6, db);
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getMessage() {
		return mErrorMessage;
	}


}
