package com.ralbetec.gamesdk.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** The SDK's floating button over the game, and what it tells its listener. */
public class RalbetecSDKButton extends FrameLayout {

	public RalbetecSDKButton(Context context) {
		super(context);
	}

	/** Told of the button's taps and drags. */
	public interface ChatheadListener {
		void onClick(RalbetecSDKButton button);

		void onTouch(RalbetecSDKButton button);

		void onDragging(RalbetecSDKButton button);

		void onStopDrag(RalbetecSDKButton button);

		void onTrashMeets(RalbetecSDKButton button);

		void onTrashNotMeets(RalbetecSDKButton button);

		void onDestoryView(RalbetecSDKButton button);
	}
}
