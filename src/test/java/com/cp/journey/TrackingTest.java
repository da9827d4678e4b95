package com.cp.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cp.journey.activity.MainActivity;
import com.cp.journey.activity.MissionDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** J10 and J11: tracking today's value of each kind, and the accomplished panel (anna: 11 count, 12 yes/no, 13 rating, 14 check). */
@RunWith(AppTestRunner.class)
public class TrackingTest {
    static final int[] CARDS = {R.id.mission_card_1, R.id.mission_card_2, R.id.mission_card_3, R.id.mission_card_4};
    final AppDriver app = new AppDriver();

    /** Signed in as anna: from the launcher to the Missions tab, then taps the card. */
    MissionDetailsActivity open(final int card) {
        StartAndRouteTest.store(true);
        final MainActivity main = app.launch().top(MainActivity.class);
        app.waitFor(() -> main.findViewById(CARDS[card]).hasOnClickListeners()).click(CARDS[card]);
        final MissionDetailsActivity details = app.top(MissionDetailsActivity.class);
        app.waitFor(() -> page().findViewById(R.id.text_progress_value) != null && text(R.id.text_title).length() > 0);
        return details;
    }

    /** The view of the page the pager shows. */
    View page() {
        final int item = ((ViewPager) app.view(R.id.pager)).getCurrentItem();
        return app.top().getFragmentManager().findFragmentByTag("pager:" + R.id.pager + ":" + item).getView();
    }

    View on(final int id) {
        return page().findViewById(id);
    }

    String text(final int id) {
        return ((TextView) on(id)).getText().toString();
    }

    /** Types into the count field and presses Enter. */
    void enter(final String value) {
        ((TextView) on(R.id.edit_count)).setText(value);
        on(R.id.edit_count).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        on(R.id.edit_count).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps and waits until the page has drawn the answer (the tapped view answers again). */
    void tap(final int id) {
        final View view = on(id);
        assertTrue(view.performClick());
        app.waitFor(() -> !view.isShown() || view.hasOnClickListeners());
    }

    boolean accomplished() {
        return on(R.id.layout_mission_accomplished).isShown() && !on(R.id.layout_details).isShown();
    }

    @Test
    public void countIsPostedOnEnterAndTheMissionsTabReloads() {
        open(0);
        assertEquals("32", text(R.id.text_progress_value));
        enter("9");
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
        app.waitFor(() -> "35".equals(text(R.id.text_progress_value)));
        final MainActivity main = app.back().top(MainActivity.class);
        app.waitFor(() -> "5".equals(((TextView) main.findViewById(CARDS[0]).findViewById(R.id.text_today_value))
                .getText().toString()));
    }

    @Test
    public void yesNoRatingAndCheckPostTheirValues() {
        open(1);
        tap(R.id.btn_no);
        assertEquals("4", text(R.id.text_progress_value));
        final int green = app.top().getColor(R.color.journey_green);
        assertEquals(green, ((TextView) on(R.id.btn_no)).getCurrentTextColor());
        assertFalse(green == ((TextView) on(R.id.btn_yes)).getCurrentTextColor());

        app.click(R.id.btn_slide_to_right);
        assertEquals("Sleep well", text(R.id.text_title));
        // Rated 6 and 7 before; 5 today makes the average 6 (3 days, under the target 7).
        final SeekBar bar = (SeekBar) on(R.id.seekbar);
        final float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.5f;
        final long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        app.waitFor(() -> "6".equals(text(R.id.text_progress_value)));
        assertFalse(accomplished());

        app.click(R.id.btn_slide_to_right);
        on(R.id.image_check).performClick();
        app.waitFor(this::accomplished);
        // A one-time mission has no Keep tracking; OK goes back to the reloaded Missions tab.
        assertNull(on(R.id.btn_keep_tracking));
        on(R.id.btn_ok).performClick();
        final MainActivity main = app.top(MainActivity.class);
        app.waitFor(() -> main.findViewById(CARDS[3]).findViewById(R.id.layout_mission_accomplished).isShown());
    }

    @Test
    public void reachingTheTargetFlipsInTheAccomplishedPanelAndKeepTrackingFlipsBack() {
        open(1);
        on(R.id.btn_yes).performClick();
        app.waitFor(this::accomplished);
        assertTrue(app.shows("Keep tracking"));
        on(R.id.btn_keep_tracking).performClick();
        app.waitFor(() -> on(R.id.layout_details).isShown() && !on(R.id.layout_mission_accomplished).isShown());
        app.waitFor(() -> "5".equals(text(R.id.text_progress_value)));
        assertTrue(app.shows("100% COMPLETE"));
        // A continued mission is not completed again.
        tap(R.id.btn_yes);
        app.settle();
        assertFalse(accomplished());
    }
}
