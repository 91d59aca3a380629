// Stand-in for the SDK's shaded copy of Volley: hands the work on to the real Volley 1.2.1 (com.android.volley).
package com.ralbetec.gamesdk.volley.toolbox;

import com.ralbetec.gamesdk.volley.Network;

/** Runs requests on an {@link HttpStack}, with the retry policy of each request. */
public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork implements Network {

    public BasicNetwork(HttpStack httpStack) {
        super((com.android.volley.toolbox.BaseHttpStack) httpStack);
    }
}
