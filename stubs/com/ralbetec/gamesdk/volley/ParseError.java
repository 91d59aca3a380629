// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/** The reply could not be parsed. */
public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
