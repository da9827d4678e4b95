/*
 * Tests the Sign-in screen through AppDriver. It covers the field checks in order (email, then
 * password, then the server's verdict), the user fields stored after success, the forgot-password
 * flow, push registration at start, and InputValidator called directly. Each test starts from a
 * stored site with no key, which lands on Sign-in. StubServer's static users map is read to see
 * what sign-in and push registration sent.
 */
package com.cp.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;

import com.cp.journey.activity.LoginActivity;
import com.cp.journey.activity.MainActivity;
import com.cp.journey.util.InputValidator;
import com.cp.journey.util.Prefs;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Signing in, password help, push registration, and the email validator they rest on. */
@RunWith(AppTestRunner.class)
public class SignInTest {
    /** A new start with the demo site stored (and this last email, if not null): ends on the Sign-in screen. */
    static AppDriver signInScreen(final String email) {
        final AppDriver app = new AppDriver().store(false);
        if (email != null) {
            // Stored after store(false) and before launch, so the screen opens with the email
            // already filled in.
            Prefs.putString("email", email);
        }
        app.launch().top(LoginActivity.class);
        return app;
    }

    /** The stand-in server's record of a user (its state, as JSON text). */
    static String serverUser(final String userId) {
        // String.valueOf turns a missing user into the text "null", so contains checks then fail
        // instead of throwing.
        return String.valueOf(ReflectionHelpers.<Map<?, ?>>getStaticField(StubServer.class, "users").get(userId));
    }

    @Test
    public void signInChecksTheFieldsThenStoresTheUserAndOpensTheHome() {
        final AppDriver app = signInScreen("ben@example.com");
        assertEquals("ben@example.com", app.text(R.id.edit_email));
        app.type(R.id.edit_email, "anna@example").click(R.id.btn_sign_in);
        // Turned while it shows: the message comes back with the dialog.
        final Activity login = app.controller().recreate().get();
        assertEquals(login.getString(R.string.error_InvalidEmail), app.message());
        app.type(R.id.edit_email, "anna@example.com").click(R.id.btn_sign_in);
        // Checks run in order: a valid email with no password fails next, and then a wrong
        // password reaches the server and is refused.
        assertEquals(login.getString(R.string.error_PasswordRequired), app.message());
        app.type(R.id.edit_password, "anna12").click(R.id.btn_sign_in);
        assertEquals(login.getString(R.string.error_InvalidCredentials), app.message());
        // The refused sign-in leaves the same activity on top.
        assertTrue(app.top() == login);

        // Enter on the password field submits just like the button.
        app.type(R.id.edit_password, "anna123").key(R.id.edit_password, KeyEvent.KEYCODE_ENTER);
        app.top(MainActivity.class);
        assertEquals("1001", Prefs.getString("user_id"));
        // The access key stored on the device must be the one the server holds for user 1001.
        assertTrue(serverUser("1001").contains("\"access_key\":\"" + Prefs.getString("access_key") + "\""));
        assertEquals("Anna", Prefs.getString("first_name"));
        assertEquals("https://meals.service.example/plans/standard", Prefs.getString("meal_builder_url"));
        assertEquals("anna@example.com", Prefs.getString("email"));
        // Push settings reach the server after the home opens, so the test waits for them.
        app.waitFor(() -> serverUser("1001").contains("push_notifications_enabled"));
    }

    @Test
    public void passwordHelpShowsTheAddressSentToOrSaysItIsUnknown() {
        final AppDriver app = signInScreen(null);
        app.click(R.id.text_forgot_password).type(R.id.edit_email, "nobody@example.com").click(R.id.btn_send);
        // An unknown address is answered with a message, and the send form stays up until Cancel.
        assertEquals(app.top().getString(R.string.error_EmailNotFound), app.message());
        app.click(R.id.btn_cancel);
        assertTrue(app.view(R.id.btn_sign_in).isShown());

        app.click(R.id.text_forgot_password).type(R.id.edit_email, "ben@example.com").click(R.id.btn_send);
        // A known address swaps the send layout for the done layout, which names the address.
        app.waitFor(() -> app.view(R.id.layout_done).isShown());
        assertEquals("ben@example.com", app.text(R.id.text_email));
        assertFalse(app.view(R.id.layout_send).isShown());
        app.click(R.id.btn_return);
        assertTrue(app.view(R.id.btn_sign_in).isShown());
    }

    @Test
    public void startRegistersForPushAndSignInSendsTheId() {
        final AppDriver app = new AppDriver().store(false);
        // Set before launch so registration starts with the app; the id is expected to begin with
        // this number and a colon.
        Prefs.putString("gcm_project_number", "100200300400");
        app.launch().top(LoginActivity.class);
        app.waitFor(() -> !Prefs.getRegistrationId().isEmpty());
        final String id = Prefs.getRegistrationId();
        assertTrue(id, id.startsWith("100200300400:"));

        app.type(R.id.edit_email, "anna@example.com").type(R.id.edit_password, "anna123").click(R.id.btn_sign_in);
        app.top(MainActivity.class);
        // Sign-in sends that same id as the user's push token and turns push on.
        app.waitFor(() -> serverUser("1001").contains("\"push_notification_token\":\"" + id + "\""));
        assertTrue(serverUser("1001").contains("\"push_notifications_enabled\":true"));
    }

    @Test
    public void validatorRejectsAMissingOrMalformedEmailWithItsMessage() {
        final AppDriver app = signInScreen(null);
        final LoginActivity login = app.top(LoginActivity.class);
        // Each case is an input and its expected message, with null meaning valid. Surrounding
        // spaces are not trimmed, so the padded address is refused.
        final Object[][] cases = {
            {"", R.string.error_EmailRequired},
            {"anna@example", R.string.error_InvalidEmail},
            {" anna@example.com ", R.string.error_InvalidEmail},
            {"anna@example.com", null},
        };
        for (final Object[] c : cases) {
            // validate is given an Editable, as an EditText holds.
            final boolean valid = InputValidator.validate(login, new SpannableStringBuilder((String) c[0]));
            assertEquals("valid: " + c[0], c[1] == null, valid);
            if (!valid) {
                assertEquals(login.getString((Integer) c[1]), app.message());
            }
        }
        final Dialog last = ShadowAlertDialog.getLatestAlertDialog();
        // The test ends with no alert dialog showing, although three of the cases raised a
        // message.
        assertFalse(last != null && last.isShowing());
    }
}
