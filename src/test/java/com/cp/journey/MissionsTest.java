/*
 * Robolectric tests that drive the Missions tab and the mission details screen through AppDriver,
 * for two signed-in users. Most tests start with home(), which writes the session to Prefs,
 * launches MainActivity and waits for the first card's category. The small helpers turn views into
 * plain values for the assertions: card texts, visibility constants, drawable resource ids and
 * progress values. track() changes a mission's value on the server behind the tab's back, so the
 * refresh, user-present and update paths show up as card changes. Prefs persist across the
 * launches within one test, and the fun-fact and instructions checks depend on that.
 */
package com.cp.journey;

import static com.cp.journey.AppDriver.CARDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.cp.journey.activity.LogoutActivity;
import com.cp.journey.activity.MainActivity;
import com.cp.journey.activity.MissionDetailsActivity;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.model.MissionSummary;
import com.cp.journey.util.Prefs;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The Missions tab and mission details, as anna (missions 11-14) and ben (21 done, 22 of unknown type, 23). */
@RunWith(AppTestRunner.class)
public class MissionsTest {
    /**
     * Signs in and opens the Missions tab, returning the driver once the first card has bound the
     * signed-in user's data.
     */
    private static AppDriver home(final boolean ben) {
        final AppDriver app = new AppDriver().store(true);
        // store(true) signs in the default user, and these writes then replace the session with
        // the second user's id, key and email.
        if (ben) {
            Prefs.putString("user_id", "1002");
            Prefs.putString("access_key", "startkey1002");
            Prefs.putString("email", "ben@example.com");
        }
        // Prefs are written before launch so that the session in place at start belongs to the
        // chosen user.
        app.launch().top(MainActivity.class);
        // The wait is on the first card's category, "Nutrition" for ben and "Hydration" otherwise,
        // so it ends only after that user's missions are shown and not just any layout.
        return app.waitFor(() -> card(app, 1).contains(ben ? "Nutrition" : "Hydration"));
    }

    /**
     * Card numbers are 1-based: card(app, 1) reads CARDS[0].
     */
    private static List<String> card(final AppDriver app, final int no) {
        return AppDriver.texts(app.view(CARDS[no - 1]));
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the child with that id; an id absent from parent
     * gives a NullPointerException.
     */
    private static int in(final View parent, final int id) {
        return parent.findViewById(id).getVisibility();
    }

    private static int image(final View view) {
        // Robolectric's shadow records the resource id a drawable was inflated from, so icons are
        // compared by R.drawable id and not by pixels.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static List<Integer> diamonds(final View parent) {
        // Always habit slots 1 to 3 in order, so one list comparison checks both how many diamonds
        // are active and which ones.
        return List.of(image(parent.findViewById(R.id.image_habit_1)), image(parent.findViewById(R.id.image_habit_2)),
                image(parent.findViewById(R.id.image_habit_3)));
    }

    private static void progress(final AppDriver app, final View bar, final int value) {
        // Polls until the bar has no tag and shows exactly value; both must hold at the same time.
        app.waitFor(() -> bar.getTag() == null && ((ProgressBar) bar).getProgress() == value);
    }

    /** Tracks today's value on the server (as the details screen would), the Missions tab not knowing of it. */
    private static void track(final AppDriver app, final int mission, final String value) {
        // A one-element array lets the lambda store the response, since lambdas can only capture
        // effectively final locals.
        final Object[] answer = {null};
        // The same listener is passed for success and error, so any answer, including a failure,
        // ends the wait below.
        final Response.Listener listener = response -> answer[0] = response;
        // The path is built from the mission id, so mission 12 gives "mission/12/track/", with the
        // value sent as the only parameter.
        ApiClient.executeRequest(new ApiRequestTask((Activity) app.top(), 1, true, "mission/" + mission + "/track/",
                Collections.singletonMap("value", value), 1, listener, listener));
        // Returns only after the server has answered, so a later reload is sure to see the new
        // value.
        app.waitFor(() -> answer[0] != null);
    }

    @Test
    public void missionsTabShowsScoreTitleSloganFactAndCardsByKind() {
        final AppDriver app = home(false);
        assertEquals("120", app.text(R.id.action_score));
        assertEquals("Anna", app.title());
        assertTrue(app.shows("\"Small steps every day\""));
        assertTrue(app.shows("Your body is about 60% water."));
        // count, ongoing, habit 2: progress, today's value and label, two of three diamonds
        assertEquals(List.of("Hydration", "Drink more water", "80% COMPLETE", "2", "glasses"), card(app, 1));
        // CARDS[0] is the card that card(app, 1) read.
        final View count = app.view(CARDS[0]);
        assertEquals(List.of(R.drawable.ic_small_diamond_active, R.drawable.ic_small_diamond_active,
                R.drawable.ic_small_diamond_inactive), diamonds(count));
        // The count card hides its today's bar, while the main progress bar below must reach 80.
        assertEquals(View.GONE, in(count, R.id.progress_bar_today));
        progress(app, count.findViewById(R.id.progress_bar), 80);
        // nothing tracked today: the tap hint; one-time missions: no diamonds; mission kind: no progress bar
        assertEquals(List.of("Movement", "Walk after dinner", "80% COMPLETE", "Tap to track."), card(app, 2));
        assertEquals(View.GONE, in(app.view(CARDS[2]), R.id.layout_habit));
        // The fourth card has no percentage line between the title and the hint.
        assertEquals(List.of("Nutrition", "Plan your meals for the week", "Tap to track."), card(app, 4));
    }

    @Test
    public void benSeesTheAccomplishedBadgeTheUnknownTypeHintTheRatingAndTheEmptySlot() {
        final AppDriver app = home(true);
        assertEquals(List.of("Nutrition", "Eat five vegetables a day", "Mission accomplished!"), card(app, 1));
        assertEquals(List.of("Movement", "Stretch every weekend", "Go to the website to start this mission."), card(app, 2));
        assertEquals(List.of("Recovery", "Rate your energy", "69% COMPLETE", "6", "of 10"), card(app, 3));
        // Ben has three missions, so the fourth card is an empty slot with only this hint.
        assertEquals(List.of("Go to the website to add another mission."), card(app, 4));
        final View rating = app.view(CARDS[2]);
        // The spacer's weight equals today's rating of 6, and delta 0 requires it exactly.
        assertEquals(6f, ((LinearLayout.LayoutParams) rating.findViewById(R.id.view_today_spacer).getLayoutParams()).weight, 0);
        progress(app, rating.findViewById(R.id.progress_bar_today), 6);
        // Only the rating card is clickable; the accomplished, unknown-type and empty-slot cards
        // have no click listener.
        assertTrue(rating.hasOnClickListeners());
        assertFalse(app.view(CARDS[0]).hasOnClickListeners() || app.view(CARDS[1]).hasOnClickListeners()
                || app.view(CARDS[3]).hasOnClickListeners());
    }

    @Test
    public void refreshSpinsAndReloadsUserPresentReloadsAtOnceAnUpdateOnReturn() {
        final AppDriver app = home(false);
        // Mission 12 is set to "0" first so that the refresh visibly changes card 2 from the tap
        // hint to "No".
        track(app, 12, "0");
        final View arrows = app.view(R.id.image_refresh_arrows);
        assertTrue(app.view(R.id.action_refresh).performClick());
        // The arrows get a spin animation as soon as refresh is clicked.
        assertNotNull(arrows.getAnimation());
        app.waitFor(() -> card(app, 2).contains("No"));
        assertEquals(View.INVISIBLE, in(app.view(CARDS[1]), R.id.text_today_label));
        // After 1.5 s the reload is over and the spin animation must be cleared.
        app.settle(1500);
        assertNull(arrows.getAnimation());

        track(app, 11, "5");
        // A system broadcast of ACTION_USER_PRESENT reloads at once, so card 1 picks up the 5
        // tracked just before.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        app.waitFor(() -> card(app, 1).contains("5"));

        // Back from settings: the cards as they were, unless an update came meanwhile.
        track(app, 14, "0");
        app.click(R.id.action_settings).top(LogoutActivity.class);
        app.back().top(MainActivity.class);
        // Returning from settings does not reload: card 4 still shows the hint although mission 14
        // was tracked.
        assertTrue(card(app, 4).contains("Tap to track."));
        // An "update_mission" broadcast while the tab is on screen changes nothing yet, as the
        // next assertion shows.
        LocalBroadcastManager.getInstance(app.top()).sendBroadcast(new Intent("update_mission"));
        app.settle();
        assertTrue(card(app, 4).contains("Tap to track."));
        app.click(R.id.action_settings).top(LogoutActivity.class);
        app.back().top(MainActivity.class);
        // The next return from settings applies the update that arrived meanwhile, and card 4 then
        // shows 0.
        app.waitFor(() -> card(app, 4).contains("0"));
    }

    @Test
    public void funFactIsKeptForADayThenTheOneAfterItIsAskedFor() throws Exception {
        // Read once, so both stored facts are aged against the same instant.
        final long now = System.currentTimeMillis();
        final AppDriver app = new AppDriver().store(true);
        // A fact stamped 3600000 ms (one hour) ago is under a day old, so it is shown without
        // asking for a new one.
        Prefs.putString("fun_fact", "{\"id\":3,\"message\":\"Kept fact\",\"timestamp\":" + (now - 3600000L) + "}");
        app.launch().top(MainActivity.class);
        app.waitFor(() -> app.shows("Kept fact"));

        // A second driver without store(true) keeps the Prefs written by the first launch.
        final AppDriver next = new AppDriver();
        // 90000000 ms is 25 hours, over a day, so the stored fact 3 is replaced by the one after
        // it.
        Prefs.putString("fun_fact", "{\"id\":3,\"message\":\"Old fact\",\"timestamp\":" + (now - 90000000L) + "}");
        next.launch().top(MainActivity.class);
        next.waitFor(() -> next.shows("Vegetables of different colours bring different nutrients."));
        // The stored fact is now id 4, the one requested after id 3.
        assertEquals(4, new JSONObject(Prefs.getString("fun_fact")).getInt("id"));
    }

    @Test
    public void instructionsOverlayShowsOncePerEmail() {
        final AppDriver app = home(false);
        // The overlay is a DialogFragment tagged "instructions", and its dialog holds five texts.
        DialogFragment shown = (DialogFragment) app.top().getFragmentManager().findFragmentByTag("instructions");
        assertEquals(5, AppDriver.texts(shown.getDialog().getWindow().getDecorView()).size());
        // Turned while it shows: made again by the system, it points at its targets again.
        app.controller().recreate();
        shown = (DialogFragment) app.settle().top().getFragmentManager().findFragmentByTag("instructions");
        assertEquals(5, AppDriver.texts(shown.getDialog().getWindow().getDecorView()).size());
        // A tap anywhere on the overlay's view dismisses it.
        shown.getView().performClick();
        app.settle();
        // The dialog either no longer exists or is not showing.
        assertFalse(shown.getDialog() != null && shown.getDialog().isShowing());
        // Each email that has seen the overlay is stored followed by ";", so a second user appends
        // to the same string.
        assertEquals("anna@example.com;", Prefs.getString("instructions_shown"));

        // the next launches (the app's prefs kept): not for anna again, once for ben
        assertNull(home(false).settle().top().getFragmentManager().findFragmentByTag("instructions"));
        assertNotNull(home(true).settle().top().getFragmentManager().findFragmentByTag("instructions"));
        assertEquals("anna@example.com;ben@example.com;", Prefs.getString("instructions_shown"));
    }

    @Test
    public void cardOpensDetailsPagerWithIndicatorsPrevNextSwipeAndBack() {
        final AppDriver app = home(false);
        final MissionDetailsActivity details = app.click(CARDS[1]).top(MissionDetailsActivity.class);
        final ViewPager pager = (ViewPager) app.view(R.id.pager);
        final View bar = details.getActionBar().getCustomView();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Movement", app.title());
        assertEquals(List.of(R.drawable.ic_big_diamond_active, R.drawable.ic_big_diamond_inactive,
                R.drawable.ic_big_diamond_inactive), diamonds(bar));
        assertEquals("o*oo", app.indicators());
        for (final String text : new String[] {"Did you take a walk after dinner today?", "DAYS SO FAR", "TARGET", "80% COMPLETE"}) {
            assertTrue(text, app.shows(text));
        }
        progress(app, app.page().findViewById(R.id.progressbar), 80);

        app.click(R.id.btn_slide_to_right);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Recovery", app.title());
        assertEquals(View.INVISIBLE, in(bar, R.id.layout_habit));
        app.drag(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f, 200, true);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Nutrition", app.title());
        app.click(R.id.btn_slide_to_right).click(R.id.btn_slide_to_left).click(R.id.btn_slide_to_left);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("o*oo", app.indicators());
        app.up().top(MainActivity.class);
    }

    @Test
    public void detailsDropDoneAndUnknownTypeMissionsAndMoveTheIndex() throws Exception {
        final AppDriver ben = home(true);
        ben.click(CARDS[2]).top(MissionDetailsActivity.class);
        assertEquals("Recovery", ben.title());
        assertEquals(View.GONE, ben.view(R.id.indicator_1).getVisibility());
        ben.back().top(MainActivity.class);

        // The comment's examples on anna's summary: [done, B, C, D] at 2 shows C; [A, done, C, D] at 1 shows A.
        final AppDriver app = home(false);
        // The summary travels to the details screen as JSON text in the "missions_list" extra and
        // is captured here to be edited.
        final String json = app.click(CARDS[0]).top(MissionDetailsActivity.class).getIntent().getStringExtra("missions_list");
        app.back();
        // Each row is {index marked done, start index, expected pager item}; marking 0 done and
        // starting at 2 leaves three missions with the old index 2 now at 1, while marking 1 done
        // and starting there falls back to item 0.
        for (final int[] c : new int[][] {{0, 2, 1}, {1, 1, 0}}) {
            final JSONObject summary = new JSONObject(json);
            summary.getJSONArray("missions").getJSONObject(c[0]).put("complete", true);
            final Activity main = app.top(MainActivity.class);
            main.startActivity(MissionDetailsActivity.createIntent(main, MissionSummary.fromJson(summary), c[1]));
            app.settle().top(MissionDetailsActivity.class);
            assertEquals(c[2] == 1 ? "Recovery" : "Hydration", app.title());
            assertEquals(c[2], ((ViewPager) app.view(R.id.pager)).getCurrentItem());
            // Three pages remain, so the fourth indicator is hidden.
            assertEquals(View.GONE, app.view(R.id.indicator_3).getVisibility());
            app.back();
        }
        // With every mission done there is nothing to page: the details close.
        final JSONObject done = new JSONObject(json);
        // All four missions are marked complete.
        for (int i = 0; i < 4; i++) {
            done.getJSONArray("missions").getJSONObject(i).put("complete", true);
        }
        final Activity main = app.top(MainActivity.class);
        main.startActivity(MissionDetailsActivity.createIntent(main, MissionSummary.fromJson(done), 2));
        // With no page left the details finish at once, and the same MainActivity is back on top.
        assertSame(main, app.settle().top());
    }
}
