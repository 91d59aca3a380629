package com.ralbetec.gamesdk.v4.commons;

import java.util.Hashtable;

/**
 * The SDK's images by file name, each a base64 PNG. These are plain placeholders: one solid square
 * a picture, in a colour that tells it apart from the others.
 */
public final class ImageResourceLoader {
	private ImageResourceLoader() {
	}

	public static Hashtable<String, String> load() {
		Hashtable<String, String> images = new Hashtable<String, String>();
		// the SDK logo: blue
		images.put("com_ralbetec_ic_ralbetec_logo_round.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mNgmHrrP0V41IBRA0YNGC4GAAAdAm4f8aM8agAAAABJRU5ErkJggg==");
		// back button: grey
		images.put("com_ralbetec_ic_back.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mPo7Ov5TwlmGDVg1IBRA4aLAQC0OKIfDQzAGwAAAABJRU5ErkJggg==");
		// back button pressed: dark grey
		images.put("com_ralbetec_ic_back_hover.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mMICAn6TwlmGDVg1IBRA4aLAQDiGPUQ3VBBaQAAAABJRU5ErkJggg==");
		// panel background: near white
		images.put("com_ralbetec_bg_payment.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGklEQVR42mP4+vXrf0oww6gBowaMGjBcDAAAWuXeLp9jUIcAAAAASUVORK5CYII=");
		// password field icon: red
		images.put("com_ralbetec_ic_textfield_pass.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mO4IWf7nxLMMGrAqAGjBgwXAwCM6zIfaybOrAAAAABJRU5ErkJggg==");
		// user name field icon: green
		images.put("com_ralbetec_ic_textfield_uname.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGElEQVR42mNgOJv9nyI8asCoAaMGDBcDALHyNx+E6NHUAAAAAElFTkSuQmCC");
		// close: charcoal
		images.put("com_ralbetec_ic_x.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mOwsbH5TwlmGDVg1IBRA4aLAQCrPrMQjZjwJAAAAABJRU5ErkJggg==");
		// arrow right: mid blue
		images.put("com_ralbetec_ic_right.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGElEQVR42mNgqNjynyI8asCoAaMGDBcDAAGKKx+2Gd4bAAAAAElFTkSuQmCC");
		// arrow down: deep blue
		images.put("com_ralbetec_ic_down.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGElEQVR42mNgiOr5TxEeNWDUgFEDhosBAM4p5RAkTw/PAAAAAElFTkSuQmCC");
		// divider: near black
		images.put("com_ralbetec_dark_line.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mPQ0ND4TwlmGDVg1IBRA4aLAQCmGHcQzwcRUQAAAABJRU5ErkJggg==");
		// expand: grey
		images.put("ic_navigation_expand.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mOoqKj4TwlmGDVg1IBRA4aLAQC6sGcf1Z3ZEgAAAABJRU5ErkJggg==");
		// text field background: white nine-patch, stretched in its middle
		images.put("com_ralbetec_btn_white.9.png", "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAEAAAABAAAAAQAAAAEAAAAAAAAAAQAAAAMAAAABAAAAAwAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAGkjoT/AAAAFklEQVR42mP4TyFgGDVg1IBRA4aLAQBdePwurSGpXgAAAABJRU5ErkJggg==");
		return images;
	}
}
