// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/** A response cache; it is the real Volley cache interface under the shaded name. */
public interface Cache extends com.android.volley.Cache {

    /** A cached reply with its freshness data (fields inherited from the real entry). */
    class Entry extends com.android.volley.Cache.Entry {
    }
}
