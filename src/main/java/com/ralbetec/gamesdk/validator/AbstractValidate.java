/*
 * Contract for checking one field: collect validators, check a text, report the failure message,
 * and expose the TextView being checked.
 */
package com.ralbetec.gamesdk.validator;

import android.widget.TextView;

public abstract class AbstractValidate {
    public abstract void addValidator(AbstractValidator validator);

    public abstract boolean isValid(String text);

    public abstract String getMessages();

    public abstract TextView getSource();
}
