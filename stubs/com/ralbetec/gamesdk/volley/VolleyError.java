// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/**
 * Error handed to {@link Response.ErrorListener}. A real Volley error (timeout, no connection,
 * HTTP status error...) is copied into one of these before delivery: same message, cause, stack
 * trace and network response.
 */
public class VolleyError extends u {

    /** The HTTP reply when the server answered (e.g. an error status), else null. */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        super(response);
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    VolleyError(String message, Throwable cause, NetworkResponse response) {
        super(message, cause, response);
        networkResponse = response;
    }

    /** Returns the error itself if it already is one of these, else a copy of it. */
    static VolleyError of(com.android.volley.VolleyError error) {
        if (error == null || error instanceof VolleyError) {
            return (VolleyError) error;
        }
        VolleyError copy = new VolleyError(error.getMessage(), error.getCause(),
                NetworkResponse.of(error.networkResponse));
        copy.setStackTrace(error.getStackTrace());
        return copy;
    }
}
