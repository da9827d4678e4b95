/*
 * Covers what the app does when requests fail. No network, an unreachable site, a stale API
 * version and a rejected key are run through the whole app with AppDriver; ApiRequestTask's error
 * branches and the Authorization header are then checked on single requests. The site is switched
 * by rewriting base_address in Prefs between steps, so a retry reaches a failing or working host
 * without a restart. Error dialogs are looked up under the NETWORK_ERROR_DIALOG tag of the top
 * activity, and failed requests wait in ApiRequestTask's static pendingTasks until Try again.
 */
package com.cp.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.NoConnectionError;
import com.cp.journey.activity.ConnectActivity;
import com.cp.journey.activity.LoginActivity;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.dialog.ConnectionErrorDialogFragment;
import com.cp.journey.dialog.NoInternetDialogFragment;
import com.cp.journey.util.Prefs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Connection problems. The stored site "nowhere", which no host answers, stands for a server
 * out of reach; storing "demo" again brings it back.
 */
@RunWith(AppTestRunner.class)
public class ConnectionProblemsTest {
    /**
     * A mission the demo site serves; seeing it means the missions list loaded.
     */
    private static final String MISSION = "Drink more water";

    private static void network(final boolean on) {
        // Replaces the active network with a Wi-Fi one that is either connected or disconnected.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                        on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The dialog of this kind that ApiRequestTask shows under NETWORK_ERROR_DIALOG, once it shows. */
    private static Dialog errorDialog(final AppDriver app, final Class<?> type) {
        // Waits for this type, not just the tag, since the other dialog kind uses the same tag.
        app.waitFor(() -> type.isInstance(app.top().getFragmentManager().findFragmentByTag("NETWORK_ERROR_DIALOG")));
        final Dialog dialog = ((DialogFragment) app.top().getFragmentManager().findFragmentByTag("NETWORK_ERROR_DIALOG")).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static AppDriver signedInTo(final String site) {
        // Returned unlaunched, so callers can change Prefs or the network before launch.
        final AppDriver app = new AppDriver().store(true);
        Prefs.putString("base_address", site);
        return app;
    }

    @Test
    public void noInternetTryAgainWaitsForTheNetworkAndBackClosesTheScreen() {
        final AppDriver app = signedInTo("nowhere");
        network(false);
        final Dialog first = errorDialog(app.launch(), NoInternetDialogFragment.class);
        first.findViewById(R.id.btn_try_again).performClick();
        app.settle();
        // Try again while still offline keeps the dialog up.
        assertTrue("still offline", first.isShowing());
        final Activity main = app.top();
        app.key(first.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        // Back on the dialog finishes the main activity, leaving none on top.
        assertTrue(main.isFinishing() && app.top() == null);

        final Dialog second = errorDialog(app.launch(), NoInternetDialogFragment.class);
        network(true);
        // The network is back and the site answers before Try again, so the retry loads the
        // missions and the dialog closes.
        Prefs.putString("base_address", "demo");
        second.findViewById(R.id.btn_try_again).performClick();
        app.waitFor(() -> app.shows(MISSION));
        assertFalse(second.isShowing());
    }

    @Test
    public void connectionErrorTryAgainResendsEveryPendingRequestAndConnectionPageDisconnects() {
        final AppDriver app = signedInTo("nowhere").launch();
        AlertDialog dialog = (AlertDialog) errorDialog(app, ConnectionErrorDialogFragment.class);
        assertEquals(app.top().getString(R.string.TheServerIsNotAvailableAtThisMoment_PleaseTryAgainLater_),
                shadowOf(dialog).getMessage().toString());
        Prefs.putString("base_address", "demo");
        // The negative button retries; the positive one, used below, returns to the connect screen
        // and clears site and key.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // account/info (name), fun-fact and missions all waited and are all sent again
        app.waitFor(() -> app.shows(MISSION) && app.shows("Anna") && app.shows("Your body is about 60% water."));

        Prefs.putString("base_address", "nowhere");
        // Back to the unreachable site; a refresh raises the dialog again.
        app.click(R.id.action_refresh);
        dialog = (AlertDialog) errorDialog(app, ConnectionErrorDialogFragment.class);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.top(ConnectActivity.class);
        assertNull(Prefs.getString("base_address"));
        assertNull(Prefs.getString("access_key"));
    }

    /** Missions load only in a MainActivity opened again after the 400. */
    @Test
    public void staleApiVersionAsksForTheConfigAgainAndReopensMainWhenAnUpgradeIsDue() {
        final AppDriver app = signedInTo("newer"); // recommends an upgrade, snoozed: no prompt
        // Snoozes the upgrade for an hour, 3,600,000 ms, so no prompt interrupts the reload.
        Prefs.getPrefs().edit().putLong("upgrade_remind_date", System.currentTimeMillis() + 3600000).commit();
        Prefs.putString("api_version", "0.5"); // not served by the site: 400
        app.launch().waitFor(() -> app.shows(MISSION));
        // After the 400 the config was fetched again and the site's version 1.0 replaced 0.5.
        assertEquals("1.0", Prefs.getString("api_version"));
    }

    /** Also: the stand-in server refuses a wrong Authorization with 401. */
    @Test
    public void rejectedAccessKeyClearsUserDataAndReturnsToSignIn() {
        final AppDriver app = signedInTo("demo");
        Prefs.putString("access_key", "revoked");
        // The refused key clears user data, but the site and the remembered email stay on the
        // sign-in screen.
        app.launch().top(LoginActivity.class);
        assertNull(Prefs.getString("access_key"));
        assertNull(Prefs.getString("meal_builder_url"));
        assertEquals("demo", Prefs.getString("base_address"));
        assertTrue(app.shows("anna@example.com"));
    }

    // ----- rules: ApiRequestTask's error branches, AuthenticatedRequest's header -----

    private static NetworkResponse answer(final int status) {
        // A status with an empty body is all the error branches read.
        return new NetworkResponse(status, new byte[0]);
    }

    @Test
    public void requestErrorsTakeTheirBranches() {
        final AppDriver app = new AppDriver().launch();
        final Activity connect = app.top(ConnectActivity.class);
        app.store(true);
        // Collects every request sent from here on; the pending map is read by reflection because
        // it is a private static field.
        final List<?> sent = AppDriver.recordRequests(false);
        final List<Object> answers = new ArrayList<>();
        final Map<?, ?> pending = ReflectionHelpers.getStaticField(ApiRequestTask.class, "pendingTasks");
        final String config = "https://api-demo.service.example/";

        // This task answers a 422 by handing network_error to its callback at once; nothing is
        // sent again and nothing waits.
        new ApiRequestTask(connect, 1, true, "account/forgot-password/", null, 1, answers::add, null).onErrorResponse(new ServerError(answer(422)));
        assertEquals(List.of("network_error"), answers);
        assertTrue(sent.isEmpty() && pending.isEmpty());

        final ApiRequestTask missions = new ApiRequestTask(connect, 0, true, "missions/", null, 3, answers::add, null);
        // The missions task is sent again after its first two failures (sent sizes 1, 2, 2); the
        // third failure parks it under its path and opens the connection-error dialog.
        for (int attempt = 1; attempt <= 3; attempt++) {
            missions.onErrorResponse(new NoConnectionError(new IOException("unreachable")));
            assertEquals("re-sent after attempt " + attempt, Math.min(attempt, 2), sent.size());
        }
        errorDialog(app, ConnectionErrorDialogFragment.class);
        // While that dialog is up, a failing config request is neither sent again nor answered; it
        // waits too, keyed by its URL, and answers stays at the first 1.
        new ApiRequestTask(connect, 1, false, config, null, 1, answers::add, null).onErrorResponse(new ServerError(answer(500)));
        assertEquals(2, sent.size());
        assertEquals(1, answers.size());
        assertTrue("waiting for Try again: " + pending.keySet(), pending.containsKey("missions/") && pending.containsKey(config));
    }

    @Test
    public void authorizationSignsUserKeyAndTimeForTheDevice() throws Exception {
        final AppDriver app = new AppDriver().launch();
        final Activity connect = app.top(ConnectActivity.class);
        app.store(true);
        final List<Map<String, String>> headers = AppDriver.recordRequests(false);
        // Three requests in this order: signed missions, the config, then missions again after the
        // key is removed.
        ApiClient.executeRequest(new ApiRequestTask(connect, 0, true, "missions/", null, 3, null, null));
        ApiClient.fetchServerConfig(connect, "demo", null);
        Prefs.remove("access_key");
        ApiClient.executeRequest(new ApiRequestTask(connect, 0, true, "missions/", null, 3, null, null));

        final Pattern format = Pattern.compile(
                "user_id=\"1001\",access_token=\"([0-9a-f]{32})\",timestamp=\"(\\d+)\",device_id=\"([^\"]+)\"");
        final Matcher auth = format.matcher(headers.get(0).get("Authorization"));
        assertTrue(headers.get(0).toString(), auth.matches());
        // The token is the MD5 of user id, key, user id and timestamp joined, as 32 hex digits;
        // for timestamp 1700 it hashes 1001startkey10011700.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("1001startkey1001" + auth.group(2)).getBytes("UTF-8")))), auth.group(1));
        // The timestamp counts seconds and must lie within a minute of now.
        assertTrue(Math.abs(Long.parseLong(auth.group(2)) - System.currentTimeMillis() / 1000) < 60);
        assertEquals("the stored device id", Prefs.getString("uuid"), auth.group(3));
        assertNull("the config is not signed", headers.get(1).get("Authorization"));
        assertNull("no key, no signature", headers.get(2).get("Authorization"));
        // A request without a key still carries the app's User-Agent.
        assertEquals("\"(Android)\"", headers.get(2).get("User-Agent"));
    }
}
