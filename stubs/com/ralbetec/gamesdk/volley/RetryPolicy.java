// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/** Timeout and retry rules of a request; the real Volley interface under the shaded name. */
public interface RetryPolicy extends com.android.volley.RetryPolicy {
}
