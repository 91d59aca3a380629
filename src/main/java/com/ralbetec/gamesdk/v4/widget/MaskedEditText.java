/*
 * Keeps a fixed-format field in the shape of its mask. After every edit, afterTextChanged pulls
 * the typed characters out of the text with typed, lays them back into the mask's slots with
 * format, writes the result back if it differs, and moves the cursor. The constructor's first
 * setText goes through the same path, so an empty field already shows the mask with blank slots.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A field that always shows its mask: each 'x' of the mask is a slot for one typed character (a
 * space while empty), every other character of the mask stands fixed. "IDMB-x-S-xx" with "7" and
 * "12" typed reads "IDMB-7-S-12".
 */
public class MaskedEditText extends EditText implements TextWatcher {
	private final String mask;
	private boolean formatting;

	public MaskedEditText(Context context, String mask) {
		super(context);
		this.mask = mask;
		addTextChangedListener(this);
		// The listener is added first, so this initial text is formatted and the cursor is placed
		// on the first slot.
		setText(format(""));
	}

	/** The typed characters: the text less the mask's fixed characters and the empty slots. */
	private String typed(String text) {
		StringBuilder typed = new StringBuilder();
		// Fixed characters are matched in mask order, so a typed character equal to the next
		// expected fixed character counts as fixed, and spaces are dropped as empty slots. For
		// "IDMB-x-S-xx" this string is "IDMB--S-", and "IDMB-7-S-12" yields "712".
		String fixed = mask.replace("x", "");
		int next = 0;
		for (char c : text.toCharArray()) {
			if (next < fixed.length() && c == fixed.charAt(next)) {
				next++;
			} else if (c != ' ') {
				typed.append(c);
			}
		}
		return typed.toString();
	}

	private String format(String typed) {
		StringBuilder text = new StringBuilder();
		int used = 0;
		for (char m : mask.toCharArray()) {
			// Slots past the typed characters get a space; typed characters beyond the last slot
			// are dropped.
			text.append(m != 'x' ? m : used < typed.length() ? typed.charAt(used++) : ' ');
		}
		return text.toString();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The s.replace below fires this listener again, and this flag makes that nested call
		// return at once.
		if (formatting) {
			return;
		}
		formatting = true;
		String typed = typed(s.toString());
		String text = format(typed);
		if (!text.equals(s.toString())) {
			s.replace(0, s.length(), text);
		}
		// the cursor goes just after the last filled slot, else to the first slot, or to the end
		int cursor = mask.indexOf('x');
		for (int i = 0; i < text.length(); i++) {
			// For "IDMB-7-S-  " the cursor lands at 6, just after the 7; an empty field puts it at
			// 5.
			if (mask.charAt(i) == 'x' && text.charAt(i) != ' ') {
				cursor = i + 1;
			}
		}
		setSelection(cursor < 0 ? text.length() : cursor);
		formatting = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
