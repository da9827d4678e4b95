/*
 * Exercises the first screens. The name typed on the connect screen is sent to the server, and its
 * config answer is stored in Prefs. The answer's upgrade status then decides what follows:
 * sign-in; a required upgrade that only leads to the store or back to connect; or an optional one
 * that can be snoozed for a day under upgrade_remind_date. The last test checks
 * RequirementStatus's label mapping on its own, and clickText finds the update screen's buttons by
 * their text and settles after the click.
 */
package com.cp.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cp.journey.activity.ConnectActivity;
import com.cp.journey.activity.LoginActivity;
import com.cp.journey.activity.MainActivity;
import com.cp.journey.activity.VersionCheckActivity;
import com.cp.journey.model.RequirementStatus;
import com.cp.journey.util.Prefs;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Connecting by name, and the version check. */
@RunWith(AppTestRunner.class)
public class ConnectTest {
    /**
     * Prefs key holding the epoch millis until which a recommended upgrade is not asked again.
     */
    private static final String REMIND = "upgrade_remind_date";

    @Test
    public void demoAndEnterStoresTheSiteConfigAndGoesOnToSignIn() {
        final AppDriver app = new AppDriver().launch();
        app.top(ConnectActivity.class);
        // demo is a name the server knows; Enter on the field connects just as the button does.
        app.type(R.id.edit, "demo").key(R.id.edit, KeyEvent.KEYCODE_ENTER);
        app.top(LoginActivity.class);
        // The extra settle gives a late upgrade prompt time to open before the check below.
        app.settle(1000);
        assertTrue("no upgrade prompt for the current app", app.top() instanceof LoginActivity);
        assertEquals("demo", Prefs.getString("base_address"));
        assertEquals("1.0", Prefs.getString("api_version")); // the last of 0.9, 1.0
        assertEquals("100200300400", Prefs.getString("gcm_project_number"));
        assertEquals("market://details?id=com.cp.journey", Prefs.getString("store_url"));
    }

    @Test
    public void unknownOrEmptyNameShowsTheInvalidAddressAndStays() {
        final AppDriver app = new AppDriver().launch();
        final ConnectActivity connect = app.top(ConnectActivity.class);
        final String invalid = connect.getString(R.string.error_InvalidUrl);
        // nowhere is unknown to the server, so the invalid-address message must show and the
        // screen must stay.
        app.type(R.id.edit, "nowhere").click(R.id.btn_connect);
        assertEquals(invalid, app.message());
        // An empty field is sent too (to https://api-.service.example/), and fails the same way.
        app.type(R.id.edit, "").click(R.id.btn_connect);
        assertEquals(invalid, app.message());
        assertTrue(app.top() == connect && !connect.isFinishing());
        // A failed connect stores no site.
        assertNull(Prefs.getString("base_address"));
    }

    @Test
    public void requiredUpgradeIgnoresBackOffersTheStoreAndRemindMeDisconnects() {
        final AppDriver app = new AppDriver().launch();
        app.type(R.id.edit, "strict").click(R.id.btn_connect);
        final VersionCheckActivity check = app.top(VersionCheckActivity.class);
        assertTrue(app.shows(check.getString(R.string.update_required)));
        app.back();
        // Back is ignored on a required upgrade: the screen stays on top and is not finishing.
        assertTrue(app.top() == check && !check.isFinishing());

        clickText(app, check.getString(R.string.upgrade_now));
        // The newest intent AppDriver recorded for another app is the one this click just sent.
        final Intent store = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cp.journey", store.getDataString());

        clickText(app, check.getString(R.string.remind_me));
        app.top(ConnectActivity.class);
        // Remind me under a required upgrade disconnects, clearing both site and access key.
        assertNull(Prefs.getString("base_address"));
        assertNull(Prefs.getString("access_key"));
    }

    @Test
    public void recommendedUpgradeAsksAgainOnlyOnceTheRemindDateHasPassed() {
        final AppDriver app = new AppDriver().store(true);
        // newer recommends an upgrade, so launching signed in to it opens the optional prompt.
        Prefs.putString("base_address", "newer");
        app.launch();
        final VersionCheckActivity check = app.top(VersionCheckActivity.class);
        assertTrue(app.shows(check.getString(R.string.update_optional)));
        clickText(app, check.getString(R.string.remind_me));
        final MainActivity main = app.top(MainActivity.class);
        // The config answer ended the loading phase: the progress image is gone, the action bar back.
        assertTrue(!main.findViewById(R.id.iv_progress).isShown() && main.getActionBar().isShowing());
        final long day = 24L * 3600 * 1000;
        final long remind = Prefs.getPrefs().getLong(REMIND, 0) - System.currentTimeMillis();
        // The reminder must lie one day ahead; the window from a day less a minute up to a full
        // day allows for the time passed since the click.
        assertTrue("snoozed a day: " + remind, remind > day - 60000 && remind <= day);

        // A second launch within that day goes straight to the main screen.
        assertTrue("snoozed", new AppDriver().launch().settle(1000).top() instanceof MainActivity);
        final AppDriver later = new AppDriver();
        // Moving the reminder a second into the past brings the prompt back on the next launch.
        Prefs.getPrefs().edit().putLong(REMIND, System.currentTimeMillis() - 1000).commit();
        assertNotNull(later.launch().top(VersionCheckActivity.class));
    }

    @Test
    public void requirementStatusLabelsMatchTheServersExactly() {
        assertEquals(RequirementStatus.not_required, RequirementStatus.fromLabel("not required"));
        assertEquals(RequirementStatus.recommended, RequirementStatus.fromLabel("recommended"));
        assertEquals(RequirementStatus.required, RequirementStatus.fromLabel("required"));
        // Only the exact labels map; the underscore form and null give null.
        assertNull(RequirementStatus.fromLabel("not_required"));
        assertNull(RequirementStatus.fromLabel(null));
        assertEquals("not required", RequirementStatus.not_required.toString());
        // toString returns the server's label, space included, for not_required, and the bare name
        // for server_not_found.
        assertEquals("server_not_found", RequirementStatus.server_not_found.toString());
    }

    /** The update screen's buttons have no ids. */
    private static void clickText(final AppDriver app, final String text) {
        final ArrayList<View> found = new ArrayList<>();
        app.top().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must carry the text and have a click listener.
        assertTrue("no " + text, found.size() == 1 && found.get(0).performClick());
        app.settle();
    }
}
