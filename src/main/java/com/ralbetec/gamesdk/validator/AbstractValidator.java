package com.ralbetec.gamesdk.validator;

import android.content.Context;

/**
 * Single rule for a text value. The context is kept for resolving message resources.
 */
public abstract class AbstractValidator {

    protected Context mContext;

    public AbstractValidator(Context c) {
        this.mContext = c;
    }

    /**
     * Check if the given charsequence is valid or not
     */
    public abstract boolean isValid(String res) throws ValidatorException;

    public abstract String getMessage();
}
