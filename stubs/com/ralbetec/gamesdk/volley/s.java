// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/**
 * Obfuscated name of VolleyError (first mapping). Field {@code a} is the network response
 * ({@code a.a} its status code). Every {@link VolleyError} is an {@code s}.
 */
public class s extends com.android.volley.VolleyError {

    public final NetworkResponse a;

    s() {
        a = null;
    }

    s(NetworkResponse response) {
        super(response);
        a = response;
    }

    s(String message) {
        super(message);
        a = null;
    }

    s(String message, Throwable cause) {
        super(message, cause);
        a = null;
    }

    s(Throwable cause) {
        super(cause);
        a = null;
    }

    s(String message, Throwable cause, NetworkResponse response) {
        super(message, cause);
        a = response;
    }
}
