/*
 * Builds FieldValidator and FormValidator chains over real EditText fields and checks validate's
 * result and the error it sets on each field. Every expected message is read through
 * StringResources for English, so the tests check which rule fired, not its wording.
 */
package com.ralbetec.gamesdk.v4.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.ralbetec.gamesdk.v4.commons.StringResources;
import com.ralbetec.gamesdk.v4.validation.confirm.PasswordConfirmValidator;
import com.ralbetec.gamesdk.v4.validation.rules.EmailRule;
import com.ralbetec.gamesdk.v4.validation.rules.InputFieldWatcher;
import com.ralbetec.gamesdk.v4.validation.rules.LengthRule;
import com.ralbetec.gamesdk.v4.validation.rules.RequiredFieldRule;
import com.ralbetec.gamesdk.v4.validation.rules.UsernameRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The v4 forms' rules, with their messages from the language database. */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Messages are looked up in the language database for "en".
	 */
	private final StringResources strings = new StringResources(context, "en");

	private EditText field(String text) {
		EditText field = new EditText(context);
		field.setText(text);
		return field;
	}

	/**
	 * The rules run in this order, so a value that breaks several rules shows the message of the
	 * first one it breaks.
	 */
	private FieldValidator username(EditText field) {
		FieldValidator validator = new FieldValidator(field);
		validator.addRule(new InputFieldWatcher(context, strings));
		validator.addRule(new RequiredFieldRule(context, strings));
		validator.addRule(new LengthRule(context, strings));
		validator.addRule(new UsernameRule(context, strings));
		return validator;
	}

	@Test
	public void theFirstFailingRuleShowsItsMessageOnTheField() {
		EditText empty = field("");
		assertFalse(username(empty).validate());
		assertEquals(strings.getString("com_ralbetec_validator_empty"), empty.getError().toString());

		// Six spaces fail with the name error, not the empty-field message.
		EditText spaces = field("      ");
		assertFalse(username(spaces).validate());
		assertEquals(strings.getString("com_ralbetec_name_error"), spaces.getError().toString());

		// "abc" has 3 characters and fails the length rule.
		EditText shortName = field("abc");
		assertFalse(username(shortName).validate());
		assertEquals(strings.getString("com_ralbetec_validator_less_than_6"), shortName.getError().toString());

		// The "#" makes this fail. Its message is not checked.
		EditText symbol = field("player#1");
		assertFalse(username(symbol).validate());

		// "player1" has 7 characters and passes every rule. validate then leaves the field with no
		// error.
		EditText good = field("player1");
		assertTrue(username(good).validate());
		assertNull(good.getError());
	}

	@Test
	public void emailMayBeLeftOutButNotMalformed() {
		// An empty email passes, so the field may be left out.
		FieldValidator email = new FieldValidator(field(""));
		email.addRule(new EmailRule(context, strings));
		assertTrue(email.validate());

		// "me@host" has no dot after the "@" and fails with the email message.
		EditText bad = field("me@host");
		FieldValidator badEmail = new FieldValidator(bad);
		badEmail.addRule(new EmailRule(context, strings));
		assertFalse(badEmail.validate());
		assertEquals(strings.getString("com_ralbetec_validator_email"), bad.getError().toString());
	}

	@Test
	public void formChecksEveryFieldAndTheRepeatedPassword() {
		// The name is too short and the two passwords differ.
		EditText name = field("ab");
		EditText password = field("secret1");
		EditText repeat = field("secret2");
		FormValidator form = new FormValidator();
		form.add(username(name));
		form.addValidator(new PasswordConfirmValidator(password, repeat, strings));

		// The form marks both fields, so it goes on past the first field that fails.
		assertFalse(form.validate());
		assertEquals(strings.getString("com_ralbetec_validator_less_than_6"), name.getError().toString());
		assertEquals(strings.getString("com_ralbetec_validator_confirm"), repeat.getError().toString());

		name.setText("player1");
		repeat.setText("secret1");
		assertTrue(form.validate());
	}
}
