// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/**
 * Declared by {@link Request#getParams()} and {@link Request#getHeaders()}. It extends the real
 * AuthFailureError (not the shaded VolleyError) because those methods override the real ones.
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
