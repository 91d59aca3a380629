// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley.toolbox;

/** Obfuscated name of the HTTP client that {@link HttpClientStack} takes; {@code a()} makes one. */
public final class q {

    private q() {
    }

    public static q a() {
        return new q();
    }
}
