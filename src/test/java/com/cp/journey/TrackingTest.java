/*
 * Tracks values on mission detail pages through AppDriver. Each helper looks up views in the page
 * the pager currently shows. enter and tap wait for the posted value to come back, and
 * accomplished tells the finished panel apart from the details. The tests check the progress
 * numbers the server returns, the tab reload after going back, and the accomplished panel's flip.
 */
package com.cp.journey;

import static com.cp.journey.AppDriver.CARDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cp.journey.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Tracking today's value of each kind, and the accomplished panel (anna: 11 count, 12 yes/no, 13 rating, 14 check). */
@RunWith(AppTestRunner.class)
public class TrackingTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh driver.
     */
    private final AppDriver app = new AppDriver();

    /** A view of the page the pager shows. */
    private View on(final int id) {
        return app.page().findViewById(id);
    }

    private String text(final int id) {
        return AppDriver.text(app.page(), id);
    }

    /** Types into the count field and presses Enter. */
    private void enter(final String value) {
        ((TextView) on(R.id.edit_count)).setText(value);
        // The value is set directly, then Enter is sent to the field to post it.
        app.key(on(R.id.edit_count), KeyEvent.KEYCODE_ENTER);
    }

    /** Taps and waits until the page has drawn the answer (the tapped view answers again). */
    private void tap(final int id) {
        final View view = on(id);
        // performClick is true only if a click listener ran, so a button without one fails here.
        assertTrue(view.performClick());
        app.waitFor(() -> !view.isShown() || view.hasOnClickListeners());
    }

    private boolean accomplished() {
        // The panel must show with the details hidden; either condition alone does not count.
        return on(R.id.layout_mission_accomplished).isShown() && !on(R.id.layout_details).isShown();
    }

    @Test
    public void countIsPostedOnEnterAndTheMissionsTabReloads() {
        app.missionDetails(0);
        assertEquals("32", text(R.id.text_progress_value));
        enter("9");
        // Progress was 32 with today's value at 2, so entering 9 gives 30 + 9 = 39. The empty
        // entry after it counts as 0 and gives 30.
        app.waitFor(() -> "39".equals(text(R.id.text_progress_value)));
        assertEquals("9", text(R.id.edit_count));
        assertTrue(app.shows("98% COMPLETE"));
        enter("");
        app.waitFor(() -> "30".equals(text(R.id.text_progress_value)));
        assertEquals("0", text(R.id.edit_count));
        // The server rejects a fraction: the page says so, shows today's value and takes Enter again.
        enter("1.5");
        app.waitFor(() -> "Cannot save the value".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(R.id.edit_count));
        enter("5");
        // Five on top of the other days' 30 gives 35.
        app.waitFor(() -> "35".equals(text(R.id.text_progress_value)));
        final MainActivity main = app.back().top(MainActivity.class);
        // Back on the home, the first card shows the new today value once the Missions tab has
        // reloaded.
        app.waitFor(() -> "5".equals(AppDriver.text(main.findViewById(CARDS[0]), R.id.text_today_value)));
    }

    @Test
    public void yesNoRatingAndCheckPostTheirValues() {
        app.missionDetails(1);
        tap(R.id.btn_no);
        // No leaves the yes/no count at 4 and turns the No button green, leaving Yes in another
        // colour.
        assertEquals("4", text(R.id.text_progress_value));
        final int green = app.top().getColor(R.color.journey_green);
        assertEquals(green, ((TextView) on(R.id.btn_no)).getCurrentTextColor());
        assertFalse(green == ((TextView) on(R.id.btn_yes)).getCurrentTextColor());

        app.click(R.id.btn_slide_to_right);
        assertEquals("Sleep well", text(R.id.text_title));
        // Rated 6 and 7 before; a tap in the middle of the bar rates 5 today: the average is 6 (3 days, under the target 7).
        app.tap(on(R.id.seekbar)).waitFor(() -> "6".equals(text(R.id.text_progress_value)));
        assertFalse(accomplished());

        app.click(R.id.btn_slide_to_right);
        on(R.id.image_check).performClick();
        // Checking the one-time mission finishes it at once.
        app.waitFor(this::accomplished);
        // A one-time mission has no Keep tracking; OK goes back to the reloaded Missions tab.
        assertNull(on(R.id.btn_keep_tracking));
        on(R.id.btn_ok).performClick();
        final MainActivity main = app.top(MainActivity.class);
        // OK returns to the home, whose fourth card then shows the accomplished mark.
        app.waitFor(() -> main.findViewById(CARDS[3]).findViewById(R.id.layout_mission_accomplished).isShown());
    }

    @Test
    public void reachingTheTargetFlipsInTheAccomplishedPanelAndKeepTrackingFlipsBack() {
        app.missionDetails(1);
        // A yes on top of the earlier 4 reaches the target, so the panel flips in.
        on(R.id.btn_yes).performClick();
        app.waitFor(this::accomplished);
        assertTrue(app.shows("Keep tracking"));
        on(R.id.btn_keep_tracking).performClick();
        app.waitFor(() -> on(R.id.layout_details).isShown() && !on(R.id.layout_mission_accomplished).isShown());
        // The value stays at 5 after continuing and is shown as 100% complete.
        app.waitFor(() -> "5".equals(text(R.id.text_progress_value)));
        assertTrue(app.shows("100% COMPLETE"));
        // A continued mission is not completed again.
        tap(R.id.btn_yes);
        app.settle();
        assertFalse(accomplished());
    }
}
