/*
 * Runnable that opens the login screen for the SDK held by the enclosing check-in listener.
 */
package com.ralbetec.gamesdk.v4.core;

final class RalbetecGameSDK$27$1 implements Runnable
{
	
	final RalbetecGameSDK$27 outer;
	
	RalbetecGameSDK$27$1(RalbetecGameSDK$27 pvar1)
	{
		super();
		this.outer = pvar1;
	}

	public final void run()
	{
		RalbetecGameSDK.showLoginScreen(this.outer.sdk);
	}
	
}
