package com.ralbetec.gamesdk.v4.callback;

/**
 * What LoginFragment.getCallback hands back from its LoginView; none of its callers calls a member of it.
 */
public interface LoginResultCallback {
}
