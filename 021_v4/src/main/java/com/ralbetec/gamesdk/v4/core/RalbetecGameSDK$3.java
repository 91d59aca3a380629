/*
 * Click listener tied to the SDK whose onClick is empty, so a click it receives has no effect.
 */
package com.ralbetec.gamesdk.v4.core;

import android.view.View;

final class RalbetecGameSDK$3
  implements View.OnClickListener
{
  final RalbetecGameSDK outer;

  RalbetecGameSDK$3(RalbetecGameSDK sdk)
  {
    outer = sdk;
  }

  public final void onClick(View view)
  {
  }
}
