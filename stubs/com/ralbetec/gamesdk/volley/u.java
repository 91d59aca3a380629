// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/** Obfuscated name of VolleyError (second mapping). Every {@link VolleyError} is a {@code u}. */
public class u extends s {

    u() {
    }

    u(NetworkResponse response) {
        super(response);
    }

    u(String message) {
        super(message);
    }

    u(String message, Throwable cause) {
        super(message, cause);
    }

    u(Throwable cause) {
        super(cause);
    }

    u(String message, Throwable cause, NetworkResponse response) {
        super(message, cause, response);
    }
}
