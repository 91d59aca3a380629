/*
 * Builds a warning dialog body entirely in code: a header with a close button on the left and a
 * centred warning title, a divider, a message text, a white block of password, repeated password,
 * email and phone inputs separated by one pixel black dividers, and a cancel and submit row. The
 * view keeps no references, so callers reach the inputs and buttons only through their ids.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.StringResources;

public class ConfirmLogoutView extends LinearLayout {
	
	/**
	 * Only calls the LinearLayout constructor, so a view made this way, as when inflated from XML,
	 * has no children.
	 */
	public ConfirmLogoutView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	/**
	 * The layout is built in code, with sizes as multiples of margin. For example, margin 20 gives
	 * a 100 px header, a 60x60 close button and 60 px input rows.
	 */
	public ConfirmLogoutView(Context c, int margin, StringResources stringResolver) {
		super(c);
		// The views are created first, configured and added below; nothing is attached to this
		// view until the ScrollView at the end.
		ScrollView container = new ScrollView(c);
		LinearLayout llContainer = new LinearLayout(c);
		RelativeLayout rlHeader = new RelativeLayout(c);
		ImageButton btnClose = new ImageButton(c);
		TextView warningMsg = new TextView(c);
		View line = new View(c);
		TextView tvMsg = new TextView(c);
		LinearLayout group = new LinearLayout(c);
		EditText ePass = new EditText(c);
		View line1 = new View(c);
		EditText eRePass = new EditText(c);
		View line2 = new View(c);
		EditText eEmail = new EditText(c);
		View line3 = new View(c);
		EditText ePhone = new EditText(c);
		LinearLayout llButtonGroup = new LinearLayout(c);
		Button btnCancel = new Button(c);
		Button btnSubmit = new Button(c);
		
		// Only the button row is horizontal; the outer container and the input group stack
		// vertically.
		llButtonGroup.setOrientation(LinearLayout.HORIZONTAL);
		llContainer.setOrientation(LinearLayout.VERTICAL);
		group.setOrientation(LinearLayout.VERTICAL);
		
		// These ids are how callers find the fields and buttons. The email field takes 204 and the
		// phone field takes 203, so the numbers do not follow the field order.
		ePass.setId(201);
		eRePass.setId(202);
		eEmail.setId(204);
		ePhone.setId(203);
		btnClose.setId(198);
		btnCancel.setId(199);
		btnSubmit.setId(200);
		
		StateListDrawable sbtnCancel = new StateListDrawable();
		// Order matters: StateListDrawable uses the first matching state, so the empty catch-all
		// set has to be added last.
		sbtnCancel.addState(new int[] {android.R.attr.state_pressed}, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		sbtnCancel.addState(new int[] {android.R.attr.state_focused}, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		sbtnCancel.addState(new int[] { }, ColorParser.getRoundBackgroudDrawable(Color.WHITE));
		
		// Submit uses the same pressed and focused background as cancel and differs only in the
		// default one, with the catch-all again added last.
		StateListDrawable sbtnSubmit = new StateListDrawable();
		sbtnSubmit.addState(new int[] {android.R.attr.state_pressed}, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		sbtnSubmit.addState(new int[] {android.R.attr.state_focused}, ColorParser.getRoundBackgroudDrawable("#898e8c"));
		sbtnSubmit.addState(new int[] { }, ColorParser.getRoundBackgroudDrawable("#00cd6b"));
		
		// The message and the input group get rounded white backgrounds, so each stands as its own
		// block.
		tvMsg.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable(Color.WHITE));
		group.setBackgroundDrawable(ColorParser.getRoundBackgroudDrawable(Color.WHITE));
		btnCancel.setBackgroundDrawable(sbtnCancel);
		btnSubmit.setBackgroundDrawable(sbtnSubmit);
		
		// Four dividers: line under the header, and line1 to line3 between the four inputs; their
		// one pixel heights are set below.
		line.setBackgroundColor(Color.BLACK);
		line1.setBackgroundColor(Color.BLACK);
		line2.setBackgroundColor(Color.BLACK);
		line3.setBackgroundColor(Color.BLACK);
		
		// The title text comes from the string resolver; the message and both buttons get no text
		// in this constructor.
		warningMsg.setText(stringResolver.getString("com_ralbetec_warning"));
		warningMsg.setTextColor(Color.parseColor("#CC0000"));
		warningMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);

		tvMsg.setTextColor(Color.BLACK);
		tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		
		// Every input gets margin px left padding and a transparent background, so only the
		// group's white background and the dividers show, and the hint is its only label.
		eEmail.setPadding(margin, 0, 0, 0);
		eEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		eEmail.setTextColor(Color.BLACK);
		eEmail.setHintTextColor(Color.LTGRAY);
		eEmail.setBackgroundColor(Color.TRANSPARENT);
		eEmail.setHint(stringResolver.getString("com_ralbetec_input_email"));
		eEmail.setSingleLine(true);
		
		ePass.setPadding(margin, 0, 0, 0);
		ePass.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		ePass.setTextColor(Color.BLACK);
		ePass.setHintTextColor(Color.LTGRAY);
		ePass.setBackgroundColor(Color.TRANSPARENT);
		ePass.setHint(stringResolver.getString("com_ralbetec_input_password"));
		ePass.setSingleLine(true);
		// TYPE_CLASS_TEXT with the password variation masks the typed characters; both password
		// fields use it.
		ePass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		eRePass.setPadding(margin, 0, 0, 0);
		eRePass.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		eRePass.setTextColor(Color.BLACK);
		eRePass.setHintTextColor(Color.LTGRAY);
		eRePass.setBackgroundColor(Color.TRANSPARENT);
		eRePass.setHint(stringResolver.getString("com_ralbetec_re_input_password"));
		eRePass.setSingleLine(true);
		eRePass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		ePhone.setPadding(margin, 0, 0, 0);
		ePhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		ePhone.setTextColor(Color.BLACK);
		ePhone.setHintTextColor(Color.LTGRAY);
		ePhone.setBackgroundColor(Color.TRANSPARENT);
		ePhone.setHint(stringResolver.getString("com_ralbetec_input_phone"));
		ePhone.setSingleLine(true);
		// The raw input type only selects a numeric keyboard. The DigitsKeyListener then limits
		// accepted characters to 0-9, so a decimal point cannot be entered.
		ePhone.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		ePhone.setKeyListener(DigitsKeyListener.getInstance(
				"0123456789"));
		
		// Single line with an end ellipsis keeps a long label from wrapping in the half-width
		// buttons.
		btnCancel.setSingleLine(true);
		btnCancel.setTextColor(Color.BLACK);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		btnCancel.setEllipsize(TruncateAt.END);
		
		btnSubmit.setSingleLine(true);
		btnSubmit.setTextColor(Color.WHITE);
		btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		btnSubmit.setEllipsize(TruncateAt.END);
		
		// The header is five margins tall so it holds the close button, which is three margins
		// square, with room to spare.
		LayoutParams wrapMatch = new LayoutParams(LayoutParams.MATCH_PARENT, margin * 5);
		RelativeLayout.LayoutParams fixFix = new RelativeLayout.LayoutParams(margin * 3, margin * 3);
		RelativeLayout.LayoutParams wrapWrap = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Gives the divider under the header its one pixel height.
		LayoutParams mv = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		LayoutParams mv1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams mv2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Integer arithmetic divides before multiplying. For example, margin 15 gives 7*7 = 49 px,
		// not 52.5, and margin 1 gives 0 px.
		LayoutParams l30 = new LayoutParams(LayoutParams.MATCH_PARENT, margin / 2 * 7);
		LayoutParams l31 = new LayoutParams(LayoutParams.MATCH_PARENT, margin / 2 * 7);
		LayoutParams l32 = new LayoutParams(LayoutParams.MATCH_PARENT, margin / 2 * 7);
		LayoutParams l33 = new LayoutParams(LayoutParams.MATCH_PARENT, margin / 2 * 7);
		// l60, l63 and l61 are the one pixel heights of the dividers inside the input group.
		LayoutParams l60 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		LayoutParams l63 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		LayoutParams l61 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// The cancel button takes its weight share with wrap height, while the submit button fills
		// the row height. Both share the width equally.
		LayoutParams wrapWrap5 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		LayoutParams matchWrap = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		LayoutParams llButtonGroupParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// The close button sits one margin in from the left and is centred vertically by the rule
		// below.
		fixFix.leftMargin = margin;
		// The message and the input group are inset two margins on each side with one margin
		// above; the button row also gets one margin below, which ends the layout. For example
		// margin 20 gives 40 px sides and 20 px gaps.
		mv1.setMargins(margin * 2, margin, margin * 2, 0);
		mv2.setMargins(margin * 2, margin, margin * 2, 0);
		llButtonGroupParam.setMargins(margin * 2, margin, margin * 2, margin);
		
		fixFix.addRule(RelativeLayout.CENTER_VERTICAL);
		// The warning title is centred in the whole header, independent of the close button on the
		// left.
		wrapWrap.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		rlHeader.addView(btnClose, fixFix);
		rlHeader.addView(warningMsg, wrapWrap);
		
		// Inputs and dividers alternate, so the order of these calls is the order on screen:
		// password, repeat, email, phone.
		group.addView(ePass, l30);
		group.addView(line1, l60);
		group.addView(eRePass, l31);
		group.addView(line2, l63);
		group.addView(eEmail, l32);
		group.addView(line3, l61);
		group.addView(ePhone, l33);
		
		// Cancel is added first, so it sits on the left.
		llButtonGroup.addView(btnCancel, wrapWrap5);
		llButtonGroup.addView(btnSubmit, matchWrap);
		
		// The final stack is header, divider, message, inputs, buttons.
		llContainer.addView(rlHeader, wrapMatch);
		llContainer.addView(line, mv);
		llContainer.addView(tvMsg, mv1);
		llContainer.addView(group, mv2);
		llContainer.addView(llButtonGroup, llButtonGroupParam);
		
		// The ScrollView lets the dialog content scroll when it is taller than the screen.
		container.addView(llContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The ScrollView fills this view, so the size this view is given bounds the scroll area.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

}
