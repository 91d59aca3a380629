/*
 * Robolectric tests of the older SDK's form validation: single-field validators, Validate which
 * runs a list of them on a value, and Form which runs several Validate objects and sets each
 * failing EditText's error. Expected messages are read from the app's string resources, so they
 * follow its language. The last test shows that Util.getTextString prefers a string stored in
 * RalbetecDatabaseHelper for a language over the bundled resource, and that validators take their
 * messages through it.
 */
package com.ralbetec.gamesdk.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecDatabaseHelper;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.model.StringRes;
import com.ralbetec.gamesdk.validator.validate.OrTwoRequiredValidate;
import com.ralbetec.gamesdk.validator.validator.EmailValidator;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The older SDK's form rules and the language table its messages come from. */
@RunWith(RobolectricTestRunner.class)
public class FormValidationTest {
    /**
     * The Robolectric application serves both as the context for views and validators and as the
     * source of the expected strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an EditText that already holds the given text, the input that Validate and Form read.
     */
    private EditText field(String text) {
        EditText field = new EditText(context);
        field.setText(text);
        return field;
    }

    @Test
    public void notEmptyRejectsEmptyAndShortValues() {
        NotEmptyValidator v = new NotEmptyValidator(context, "en");
        // An empty value and a 3-character value fail with different messages, while 4 characters
        // pass. A null value also fails.
        assertFalse(v.isValid(""));
        assertEquals(context.getString(R.string.com_ralbetec_validator_empty), v.getMessage());
        assertFalse(v.isValid("abc"));
        assertEquals(context.getString(R.string.com_ralbetec_validator_less_than_6), v.getMessage());
        assertTrue(v.isValid("abcd"));
        assertFalse(v.isValid(null));
    }

    @Test
    public void emailNeedsItsShapeOrTheSetDomainAndLetsEmptyPass() {
        EmailValidator v = new EmailValidator(context, "en");
        // An empty email passes, so an optional email field is allowed. An upper-case ending such
        // as ".COM" fails.
        assertTrue(v.isValid(""));
        assertTrue(v.isValid("a@b.com"));
        assertFalse(v.isValid("a@b"));
        assertFalse(v.isValid("a@b.COM"));
        // Once a domain is set, only addresses in that domain pass.
        v.setDomainName("example.org");
        assertTrue(v.isValid("me@example.org"));
        assertFalse(v.isValid("me@other.org"));
    }

    @Test
    public void formChecksEveryFieldAndMarksEachFailingOne() {
        EditText user = field("abc");
        EditText mail = field("bad@mail");
        Validate userRules = new Validate(user);
        userRules.addValidator(new NotEmptyValidator(context, "en"));
        Validate mailRules = new Validate(mail);
        mailRules.addValidator(new EmailValidator(context, "en"));
        Form form = new Form();
        form.addValidates(userRules);
        form.addValidates(mailRules);

        // Both fields get an error, so Form checks the second field even after the first fails.
        assertFalse(form.validate());
        assertEquals(context.getString(R.string.com_ralbetec_validator_less_than_6), user.getError().toString());
        assertEquals(context.getString(R.string.com_ralbetec_validator_email), mail.getError().toString());

        user.setText("player1");
        mail.setText("player1@mail.com");
        assertTrue(form.validate());
        // A passing field has its earlier error cleared.
        assertNull(user.getError());
    }

    @Test
    public void aFieldFailsUnderFiveCharactersEvenWhenItsRulesPass() {
        Form form = new Form();
        // This Validate has no rules, yet its 4-character field fails the form, so Form applies
        // its own length check.
        form.addValidates(new Validate(field("abcd")));
        assertFalse(form.validate());
    }

    @Test
    public void validateStopsAtTheFirstFailureAndReportsAThrowingRule() {
        Validate rules = new Validate(field(""));
        rules.addValidator(new AbstractValidator(context) {
            @Override
            public boolean isValid(String res) throws ValidatorException {
                // A rule that throws counts as a failure, and the exception's text becomes the
                // reported message. "never" from getMessage is not reported.
                throw new ValidatorException("cannot check");
            }

            @Override
            public String getMessage() {
                return "never";
            }
        });
        rules.addValidator(new NotEmptyValidator(context, "en"));
        // The value passed to isValid is checked, not the empty text of the field.
        assertFalse(rules.isValid("whatever"));
        assertEquals("cannot check", rules.getMessages());
    }

    @Test
    public void eitherOfTwoFieldsLongerThanFourCharactersIsEnough() {
        // The null argument is ignored, and the two fields are read instead. An empty field beside
        // a 5-character one passes.
        assertTrue(new OrTwoRequiredValidate(field(""), field("12345"), "en").isValid(null));
        Form form = new Form();
        form.addValidates(new OrTwoRequiredValidate(field(""), field("12345"), "en"));
        assertTrue(form.validate());
        OrTwoRequiredValidate both = new OrTwoRequiredValidate(field("ab"), field("abcd"), "en");
        assertFalse(both.isValid(null));
        // With 2 and 4 characters, neither field is long enough, so the length message is
        // reported.
        assertEquals(context.getString(R.string.com_ralbetec_validator_less_than_6), both.getMessages());
    }

    @Test
    public void messagesComeFromTheDownloadedLanguageOnceItIsStored() throws Exception {
        RalbetecDatabaseHelper vi = new RalbetecDatabaseHelper(context, "vi");
        int id = R.string.com_ralbetec_validator_empty;
        // Before anything is stored for "vi", the bundled resource text is returned.
        assertEquals(context.getString(id), Util.getTextString(context, "vi", id, vi));

        // Stored entries are keyed by the resource name in upper case. The second key matches no
        // resource, so the lookup below does not depend on it.
        vi.insert(context, Arrays.asList(new StringRes("COM_RALBETEC_VALIDATOR_EMPTY", "Không được để trống"),
                new StringRes("no_such_string", "dropped")));

        assertEquals("Không được để trống", Util.getTextString(context, "vi", id, vi));
        NotEmptyValidator v = new NotEmptyValidator(context, "vi");
        // The validator, made for "vi", takes its empty-value message from the stored text.
        v.isValid("");
        assertEquals("Không được để trống", v.getMessage());
    }
}
