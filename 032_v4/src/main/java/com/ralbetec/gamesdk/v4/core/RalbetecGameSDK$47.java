/*
 * Click listener whose onClick is empty, so a click on a view using it has no effect.
 */
package com.ralbetec.gamesdk.v4.core;

import android.view.View;

final class RalbetecGameSDK$47 implements android.view.View.OnClickListener
{
    final RalbetecGameSDK sdk;

    RalbetecGameSDK$47(RalbetecGameSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void onClick(final View view)
    {
        
    }
}
