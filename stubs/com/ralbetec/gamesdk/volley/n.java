// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/** Obfuscated name of Response (first mapping): {@code n.a} error listener, {@code n.b} listener. */
public final class n {

    private n() {
    }

    /** Error listener; implementations override one of the two forms. */
    public interface a {

        /** By default passes the error's message on to {@link #onErrorResponse(String)}. */
        default void onErrorResponse(s error) {
            onErrorResponse(error == null ? null : error.getMessage());
        }

        default void onErrorResponse(String message) {
        }
    }

    public interface b<T> {
        void onResponse(T response);
    }
}
