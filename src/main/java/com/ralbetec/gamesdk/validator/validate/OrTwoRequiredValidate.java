/*
 * Passes when at least one of two text fields is non-empty and longer than four characters. Each
 * isValid call builds fresh NotEmptyValidator checks for both fields. On failure it keeps the
 * first field's messages, and every error is attributed to the first field.
 */
package com.ralbetec.gamesdk.validator.validate;

import android.content.Context;
import android.widget.TextView;

import com.ralbetec.gamesdk.validator.AbstractValidate;
import com.ralbetec.gamesdk.validator.AbstractValidator;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;

public class OrTwoRequiredValidate extends AbstractValidate {

    private TextView _field1;
    private TextView _field2;
    private String _errorMessage;
    private TextView source;
    private Context mContext;
    
    private String lang;

    public OrTwoRequiredValidate(TextView field1, TextView field2, String lang) {
        _field1 = field1;
        _field2 = field2;
        // The source never changes from field1, so errors always point at the first field.
        source = _field1;
        
        mContext = field1.getContext();
        this.lang = lang;
    }

    @Override
	public boolean isValid(String strMsg) {
    	// Validators are rebuilt on each call, so repeated validation does not stack duplicate
    	// validators.
    	Validate validate1 = new Validate(_field1);
        validate1.addValidator(new NotEmptyValidator(mContext, lang));

        Validate validate2 = new Validate(_field2);
        validate2.addValidator(new NotEmptyValidator(mContext, lang));
        
        // valid when either field is non-empty and longer than 4 characters
        if ((validate1.isValid(_field1.getText().toString()) && _field1.getText().length() > 4) 
        		|| (validate2.isValid(_field2.getText().toString()) && _field2.getText().length() > 4)) {
        	return true;
        } else {
        	// The message comes from field1's validator only. For example, with "abcd" and "" both
        	// fail the length rule while field1 passes NotEmpty. After a later success the old
        	// message is still kept.
        	_errorMessage = validate1.getMessages();
        	return false;
        }
    }

    @Override
    public String getMessages() {
        // Returns null until isValid has failed at least once.
        return _errorMessage;
    }

    @Override
    public TextView getSource() {
        return source;
    }

	/**
	 * Has an empty body, so validators passed in are discarded and only the built-in checks apply.
	 */
	@Override
	public void addValidator(AbstractValidator v) {
	}
}
