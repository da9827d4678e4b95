/*
 * Runs the app through AppDriver, clicking the account screens and checking Prefs afterwards. Each
 * test starts a new AppDriver, which clears the app's static state and resets StubServer. The
 * sign-out test also sends a request with the old key through ApiClient to check that the server
 * refuses it.
 */
package com.cp.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cp.journey.activity.ConnectActivity;
import com.cp.journey.activity.LoginActivity;
import com.cp.journey.activity.LogoutActivity;
import com.cp.journey.activity.MainActivity;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.util.Prefs;
import com.cp.journey.util.VersionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Disconnecting, signing out, and the stored-data rules behind them and push registration. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    /** A new signed-in start: the Missions tab's settings button opens the Sign-out screen. */
    private static AppDriver signOutScreen() {
        final AppDriver app = new AppDriver();
        app.home();
        // top waits until the Sign-out screen is the top activity, or fails after 30 seconds.
        app.click(R.id.action_settings).top(LogoutActivity.class);
        return app;
    }

    @Test
    public void signOutEndsOnSignInAndTheServerRefusesTheOldKey() {
        final AppDriver app = signOutScreen();
        // The screen names the connected site before anything is chosen.
        assertTrue(app.shows("demo.coachingsite.example"));
        // Cancel goes back to the home without changing anything, so the screen can be opened
        // again.
        app.click(R.id.btn_cancel).top(MainActivity.class);
        app.click(R.id.action_settings).top(LogoutActivity.class);
        app.click(R.id.btn_sign_out).top(LoginActivity.class);
        // Sign-out removes the key and the name from Prefs.
        assertNull(Prefs.getString("access_key"));
        assertNull(Prefs.getString("first_name"));
        // The sign-in screen opens with the email still filled in.
        assertTrue(app.shows("anna@example.com"));

        // The old key is put back by hand, so the request below is sent with it.
        Prefs.putString("access_key", "startkey1001");
        final List<Object> answers = new ArrayList<>();
        ApiClient.executeRequest(new ApiRequestTask(app.top(LoginActivity.class), 0, true, "account/info/", null, 1,
                answer -> answers.add("accepted"), failed -> answers.add("refused")));
        // The answer arrives on the looper; this waits for either callback.
        app.waitFor(() -> !answers.isEmpty());
        assertEquals(Arrays.asList("refused"), answers);
    }

    @Test
    public void disconnectShowsTheSiteAndEndsOnConnectFromSignInAndSignOut() {
        // Run once from the sign-in screen (signed out) and once from the sign-out screen (signed
        // in).
        for (final boolean signedIn : new boolean[] {false, true}) {
            final AppDriver app = signedIn ? signOutScreen() : SignInTest.signInScreen("anna@example.com");
            app.click(R.id.text_disconnect);
            assertTrue(app.shows("demo.coachingsite.example"));
            app.click(R.id.btn_cancel);
            assertTrue(app.view(signedIn ? R.id.btn_sign_out : R.id.btn_sign_in).isShown());
            app.click(R.id.text_disconnect).click(R.id.btn_disconnect).top(ConnectActivity.class);
            assertNull(Prefs.getString("base_address"));
            // Signed in, the key is gone; signed out, the stored email is gone.
            assertNull(Prefs.getString(signedIn ? "access_key" : "email"));
        }
    }

    @Test
    public void registrationIdCountsOnlyForTheAppVersionItWasStoredFor() {
        new AppDriver();
        // With nothing stored, the registration id reads as empty.
        assertEquals("", Prefs.getRegistrationId());
        Prefs.putString("registration_id", "reg-1");
        // An id stored without appVersion does not count.
        assertEquals("missing version", "", Prefs.getRegistrationId());
        Prefs.putString("appVersion", String.valueOf(VersionUtils.getVersionCode() + 1));
        assertEquals("other version", "", Prefs.getRegistrationId());
        Prefs.putString("appVersion", String.valueOf(VersionUtils.getVersionCode()));
        // Only an appVersion equal to the current version code makes the id count.
        assertEquals("reg-1", Prefs.getRegistrationId());
    }

    @Test
    public void clearUserDataKeepsSiteAndEmailAndClearSessionDropsThemToo() {
        new AppDriver();
        final String[] keys = {"base_address", "api_version", "email", "user_id", "registration_id", "appVersion",
            "access_key", "first_name", "fun_fact", "meal_builder_url", "gcm_project_number"};
        for (final String key : keys) {
            Prefs.putString(key, "1");
        }
        Prefs.clearUserData();
        // clearUserData keeps exactly the first six keys, from base_address to appVersion.
        assertEquals(new HashSet<>(Arrays.asList(keys).subList(0, 6)), Prefs.getPrefs().getAll().keySet());
        ApiClient.clearSession();
        // clearSession also drops base_address and email, leaving these four.
        assertEquals(new HashSet<>(Arrays.asList("api_version", "user_id", "registration_id", "appVersion")),
                Prefs.getPrefs().getAll().keySet());
    }
}
