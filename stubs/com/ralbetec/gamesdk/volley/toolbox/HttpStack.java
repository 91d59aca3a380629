// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley.toolbox;

/**
 * Sends one HTTP request; subclasses implement the real {@code executeRequest}. A test can hand
 * {@link BasicNetwork} its own subclass to answer without a network.
 */
public abstract class HttpStack extends com.android.volley.toolbox.BaseHttpStack {
}
