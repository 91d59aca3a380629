/*
 * Builds, in code, a vertical white dialog body holding a bold blue title, a message, a centred
 * code-entry field and a row with an OK button and, optionally, a cancel button. The two building
 * constructors hand their arguments to buildLayout. That method creates the child views and styles
 * them with nine-patch backgrounds decoded from embedded strings. It sizes them from the padding
 * argument and from screen data on the RalbetecGameSDK singleton, then adds them in order. The
 * view keeps no fields, and clicks go straight to the listeners passed in.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;

public class ConfirmActiveView extends LinearLayout {
	/**
	 * Builds the full layout with the cancel button shown, because false is passed as noCancel.
	 */
	private ConfirmActiveView(final Context context, int padding, final String title, final String msg, final String textButton,
							  final OnClickListener okBtnListener, final OnClickListener cancelBtnListener) {
		super(context);
		buildLayout(context, padding, title, msg, textButton, okBtnListener, cancelBtnListener, false);
	}

	// Variant without the cancel button.
	public ConfirmActiveView(final Context context, int padding, final String title, final String msg, final String textButton,
							 final OnClickListener okBtnListener, final OnClickListener cancelBtnListener, byte noCancel) {
		super(context);
		// Passing true leaves the cancel button out of the row. Its listener is still attached,
		// but the button is never added, so it cannot be clicked. Only the overload chosen matters
		// here; the byte argument's value is not read.
		buildLayout(context, padding, title, msg, textButton, okBtnListener, cancelBtnListener, true);
	}

	/**
	 * padding is the base unit in pixels for every margin, inner padding and button height below.
	 * With padding 10, the buttons are 40 px tall.
	 */
	private void buildLayout(final Context context, int padding, final String title, final String msg, final String textButton,
							 final OnClickListener okBtnListener, final OnClickListener cancelBtnListener, boolean noCancel) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.WHITE);
		TextView txtTitle = new TextView(context);
		TextView txtMsg = new TextView(context);
		TextView btnOk = new TextView(context);
		EditText edtCode = new EditText(context);
		// Fixed ids let code that holds this view, or the view passed to a listener, find the
		// field and the OK button with findViewById.
		edtCode.setId(269);
		btnOk.setId(270);
		TextView btnCancel = new TextView(context);
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(HORIZONTAL);

		edtCode.setHint("Nh\u1eadp m\u00e3");
		edtCode.setHighlightColor(Color.GRAY);
		edtCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		edtCode.setGravity(Gravity.CENTER);
		edtCode.setPadding(padding, padding, padding, padding);

		btnOk.setOnClickListener(okBtnListener);
		btnCancel.setOnClickListener(cancelBtnListener);

		String e4 = "iVBORw0KGgoAAAANSUhEUgAAAIgAAABaCAYAAABjTB52AAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA8AAAAPAAAAAAAAAA8AAAB5AAAADwAAAEsAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEF5BkOAAAEQklEQVR42u2dP2sUQRjGn5nd5XJZg6SKSSGBgAQCBpuksLayTSOoH0Cs8xmCtfgBxMIiYGNl7QkBoxAIBIszWCQEbC7xcrnb2x2bWZksd97t3d5ld/b5wZD7s//ed5+8zzsbmACEEDIqIuU2gimzAtXn9dACEcaQFInV4oj0T9VLLL1utgQg19bW5N7e3otqtfpcSnkPgM/cWkUziqIfrVbr7ebm5pvDw8NIiyX6304SgFer1VY6nc5nRUpBEASfa7XaCgBPa6BnBZEAnKWlJe/4+PiT53kP+UtWHoIg+LK8vPzo5OQkABDGlUQYQnEAeKenpy8XFhZeMWXl4+zsbHtxcfE1gFgkShoCkQC8+fn5p0xVOdH33jMnJjJZQVzXXWGqyonneXEf4sQCcY3q4QBwhRC+UorZKie+1oSjNRElLcZljkqP28tizIdjpNxc04GbmMkI2gsFYmrCtBiwgpCkFiTzQQY1JNdIYzFCCCilIIT4t2/82TDfp5b2mMeb9vXYEP9Ys5b4wOYJer3u933W55v0/mWMnxZD0lmMqaq8ldCsr2fa5ytC/Kl6kLyV0KyvZ9rnK0L8tBgyvVlM7ibwGZd8xm/Z316yLvmMnxZD0gqkX9MzTEMzaPu03w8aN329Nsafapo7TJd8k7OgUY6f9fXaGD8thhSjB0lbEm1uKvMa/41Pc9OWRFtFktf4aTGEAiEFthjCCkIoEEKLIawghFAghBZDWEEIBUJoMYQVhFAghBZDWEEIoUAILYawghBCgRBaDGEFIRQIocVMBS5qN378Vv8DIS5qN378tBiSTiCjrpGVxSJvk95+0CJxjH9IixklSf1KWt62H3dp6jLET4sh07GYcUtinpq4LK7Xhvgzt5hxS2JekpTV9doQPy2GZDPNzXqp6kkff9qzFNvj72kxyQNkvVT1OF032i5+GrMU2+OnxZD8CmTSD47yThHiL9xS3LYt3Z33+GkxhAIhBbYYwgpCKBBiu8XEvqLCMLyUUs4yNeUjiqJLUwtxBTE/UJ1O5ydTVU7a7XY91kGsCdNiFABVr9c/MFXlRN97UyAQergAKgD8SqVy++Dg4P3c3NwDpqw8nJ+ff1tfX3/SbrcbAJoA2gC6jiEUCcAJw9C9uLj4urGxcb9Sqdxh6uyn0Wh839nZ2d7f3/8N4ApAB0AXQCSM2YwLYAaAD+CW53n+7u7us9XV1ce+79+VUlaZSqsa0laz2fx1dHT0cWtr610QBE0Af3T1uEoKRABwAHhaJLN6zGjrcbWIYksixSXuMSItgjaAlh6XWhwBgBCAMqe55g7Q7wP9ngKxVyAdfY+v4r5Df6fM5yCxIMyDhHpnV4+4TyEWOIy+x109Aj26+r5H5iwmiTSGowerh71VJDREESUKRd8bLowhE9tRJMUXBxKthUo+/0hzsykO+0XSl796LHkI9CGwmAAAAABJRU5ErkJggg==";
		// The string is decoded into a bitmap, and its nine-patch chunk makes it stretch as a
		// button background. The empty Rect adds no extra padding from the drawable.
		Bitmap originalBitmap = SdkUtils.decodeBitmap(e4);
		NinePatchDrawable btnDrawable = new NinePatchDrawable(context.getResources(), originalBitmap,
				originalBitmap.getNinePatchChunk(), new Rect(), null);
		// A StateListDrawable uses the first state set that matches, so the pressed and disabled
		// entries must come before the catch-all.
		StateListDrawable btnCustom = new StateListDrawable();
		btnCustom.addState(new int[] { android.R.attr.state_pressed }, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		btnCustom.addState(new int[] { -android.R.attr.state_enabled }, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		// An empty state array matches every state. Added last, it is the default look; added
		// first, it would hide the grey pressed and disabled backgrounds.
		btnCustom.addState(new int[0], btnDrawable);
		String e2 = "iVBORw0KGgoAAAANSUhEUgAAAC4AAAAuCAYAAABXuSs3AAAAGG5wT2wAAAAAAAAAAAAAAAAAAAAAAAAAAP8AAADYHRhkAAAAVG5wVGMAAgIJIAAAACgAAAAAAAARAAAADwAAABEAAAARMAAAAAAAABEAAAAfAAAAEQAAAB0AAAABAAAAAQAAAAEAAAAB//f4+gAAAAEAAAABAAAAAQAAAAHbCUSCAAAAkUlEQVRo3u3ZsQmAMBRFUU10A4WQ2gHcwCXcwLkcxg3sRNBGJAR0A0WtFKwFSeDe6pWn+N0Pu348Aw8TgadFzxBxplSSu4y1dm33YxtecK3TQkhZuwzXOq2m2fh9KsCBAwcOHDhw4MCBAwcOHDhw4MCBAwcOHDhw4MCBA//a8+c0ZmmUSkqXsdau7b1Dfvk/dwHqPxuaETIUggAAAABJRU5ErkJggg==";
		Bitmap originalBitmap2 = SdkUtils.decodeBitmap(e2);
		NinePatchDrawable edtDrawable = new NinePatchDrawable(context.getResources(), originalBitmap2,
				originalBitmap2.getNinePatchChunk(), new Rect(), null);

		btnOk.setBackgroundDrawable(btnCustom);
		edtCode.setBackgroundDrawable(edtDrawable);

		txtTitle.setText(title);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		txtTitle.setTextColor(Color.parseColor("#0095da"));
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		txtTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMsg.setText(msg);
		txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		txtMsg.setTextColor(Color.BLACK);
		txtMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		btnOk.setText(textButton);
		btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		btnOk.setTextColor(Color.BLACK);
		btnOk.setTypeface(Typeface.DEFAULT_BOLD);
		btnOk.setGravity(Gravity.CENTER_HORIZONTAL);
		btnCancel.setText(android.R.string.cancel);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		btnCancel.setTextColor(Color.WHITE);
		btnCancel.setGravity(Gravity.CENTER);

		// On tablets the width scales with padding: padding 10 gives 300 px. Otherwise it is
		// three-fifths of the screen width in landscape or four-fifths in portrait. For example,
		// 1920 × 3 / 5 = 1152 and 1080 × 4 / 5 = 864. Multiplying before dividing keeps integer
		// truncation to the final step.
		int widthContent = RalbetecGameSDK.getInstance().isTablet ? (padding * 30) : RalbetecGameSDK.getInstance().screenWidth
				* (RalbetecGameSDK.getInstance().landscape ? 3 : 4) / 5;
		LayoutParams txtTitleParams = new LayoutParams(widthContent, LayoutParams.WRAP_CONTENT);
		LayoutParams txtMsgParams = new LayoutParams(widthContent, LayoutParams.WRAP_CONTENT);
		LayoutParams edtCodeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams btnOkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, padding * 4);
		// Zero width with weight 1 makes cancel take whatever row width is left after the
		// wrap-content OK button and its margins.
		LayoutParams btnCancelParams = new LayoutParams(0, padding * 4, 1);
		LayoutParams btnLayoutParams = new LayoutParams(widthContent, LayoutParams.WRAP_CONTENT);
		int p = padding;
		txtTitleParams.setMargins(p, p, p, p);
		// The large top margin of three times padding sets the gap above whichever view these
		// params are applied to.
		txtMsgParams.setMargins(p, p * 3, p, 0);
		btnOk.setPadding(padding * 2, padding, padding * 2, padding);
		btnOkParams.setMargins(p * 2, p, p * 2, p);
		edtCodeParams.setMargins(p * 5, p, p * 5, 0);
		btnCancel.setPadding(p, p, p, p);
		btnCancelParams.setMargins(p, p, p, p);
		btnLayoutParams.setMargins(padding, padding, padding, padding);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		this.addView(txtTitle, txtMsgParams);
		this.addView(txtMsg, txtTitleParams);
		this.addView(edtCode, edtCodeParams);
		btnLayout.addView(btnOk, btnOkParams);
		// Without the cancel button, the row holds only OK, which the row's CENTER_HORIZONTAL
		// gravity centres.
		if (!noCancel) {
			btnLayout.addView(btnCancel, btnCancelParams);
		}
		this.addView(btnLayout, btnLayoutParams);
	}

	/**
	 * This constructor, used when inflating from XML, does not call buildLayout, so the view
	 * starts with no children and keeps the default orientation and background.
	 */
	public ConfirmActiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
