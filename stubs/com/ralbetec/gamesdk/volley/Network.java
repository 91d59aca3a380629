// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/** Performs a request over the network; the real Volley interface under the shaded name. */
public interface Network extends com.android.volley.Network {
}
