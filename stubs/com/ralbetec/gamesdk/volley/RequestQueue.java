// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/**
 * The real Volley queue: network threads plus delivery of results on the main thread. Adds the
 * obfuscated aliases {@code a()} = start, {@code a(Request)} = add, {@code a(Object)} = cancelAll.
 */
public class RequestQueue extends com.android.volley.RequestQueue {

    /** The third argument is not used. */
    public RequestQueue(Cache cache, Network network, byte unused) {
        super(cache, network);
    }

    public void a() {
        start();
    }

    public <T> Request<T> a(Request<T> request) {
        add(request);
        return request;
    }

    public void a(Object tag) {
        cancelAll(tag);
    }
}
