// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley;

/** Obfuscated name of Response (second mapping): {@code p.a} error listener, {@code p.b} listener. */
public final class p {

    private p() {
    }

    public interface a {
        void onErrorResponse(u error);
    }

    public interface b<T> {
        void onResponse(T response);
    }
}
