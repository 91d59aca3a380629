package com.ralbetec.gamesdk.validator;

import android.widget.TextView;

import com.ralbetec.gamesdk.validator.validate.OrTwoRequiredValidate;

import java.util.ArrayList;

/**
 * Form validation
 *
 */
public class Form {

    protected ArrayList<AbstractValidate> _validates = new ArrayList<AbstractValidate>();

    public void addValidates(AbstractValidate v) {
        _validates.add(v);
    }

    /**
     * Checks every field without stopping at the first failure, so every invalid field shows its
     * own error.
     */
    public boolean validate() {
        boolean result = true;
        for (AbstractValidate validator : _validates) {
            TextView text = validator.getSource();
            // Clears any earlier error before re-checking.
            text.setError(null);
            // A field also fails under 5 characters. In that case the message may be empty when
            // every validator passed. Either of two fields is enough for OrTwoRequiredValidate,
            // which checks their lengths itself.
            if (!(validator.isValid(text.getText().toString()))
                    || (!(validator instanceof OrTwoRequiredValidate) && text.getText().length() < 5)) {
                result = false;
                text.setError(validator.getMessages());
            }
        }

        return result;
    }
}
