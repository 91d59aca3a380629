package com.ralbetec.gamesdk.v4.callback;

/**
 * The login screen's listener that the host hands to LoginFragment and on to its LoginView; none of
 * them calls a member of it.
 */
public interface LoginListener {
}
