// Stand-in for the Facebook SDK (sign-in service): result callback of a (4.x-style) login.
package com.ralbetec.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
