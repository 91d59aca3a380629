/*
 * Runnable that the checkin success handler posts to the UI thread; it calls access$4800 on that
 * handler's SDK.
 */
package com.ralbetec.gamesdk.v4.core;

final class RalbetecGameSDK$28$1
  implements Runnable
{
  final RalbetecGameSDK$28 handler;

  RalbetecGameSDK$28$1(RalbetecGameSDK$28 handler)
  {
    this.handler = handler;
  }

  public final void run()
  {
    RalbetecGameSDK.access$4800(handler.outer);
  }
}
