/*
 * Robolectric tests for the Movements tab, the movement details pager, video download and
 * playback, and the Exercise and ExerciseList parsers. The @Before method configures
 * ShadowMediaPlayer so that every player the app creates is recorded in players and reports a
 * 640x480 video. The tests then drive taps, drags, rotations and lifecycle calls through
 * AppDriver, and check how many players exist, their data source and their state. movementsTab()
 * sets the app field, so open(), drag() and rotate() must only run after it.
 */
package com.cp.journey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cp.journey.activity.MainActivity;
import com.cp.journey.activity.MovementDetailsActivity;
import com.cp.journey.model.Exercise;
import com.cp.journey.model.ExerciseList;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Movements tab, the movement pager and the movement videos. Robolectric's media
 * player is the device: every data source plays 10 s; the videos are 640x480.
 */
@RunWith(AppTestRunner.class)
public class MovementsTest {
    /**
     * Players in creation order, so after a pause and resume players.get(1) is the player made on
     * resume.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private AppDriver app;

    @Before
    public void device() {
        // MediaInfo(10000, 0) gives a 10 s duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // The shadow's video size fields are set by reflection so that the app's layout sees a
            // 4:3 video.
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 480);
        });
    }

    /** Signs in, opens the Movements tab and waits for its rows. */
    private ViewGroup movementsTab() {
        // Each call makes a new driver and signs in through home().
        app = new AppDriver();
        app.home();
        final ViewGroup rows = (ViewGroup) app.tab(1).view(R.id.layout_movements);
        // Waits for the four movement rows, then lets pending work finish so that the rows are
        // laid out.
        app.waitFor(() -> rows.getChildCount() == 4).settle();
        return rows;
    }

    /** Opens the details of a movement from its row (or its image) and returns that page. */
    private View open(final View target) {
        // Fails unless the tap leaves MovementDetailsActivity on top, then returns the pager's
        // current page.
        app.tap(target).settle().top(MovementDetailsActivity.class);
        return app.page();
    }

    /** Drags a finger across the pager, and lifts it if asked. */
    private void drag(final float from, final float to, final boolean lift) {
        // The gesture takes 100 ms; leaving lift false keeps the finger down so the test can lift
        // it later.
        app.drag(app.view(R.id.pager), from, to, 100, lift);
    }

    private static PopupWindow controls() {
        // The latest popup created in the application is the video controls.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void rotate(final String orientation) {
        // The "+" prefix adds the qualifier to the current ones; assertSame later checks that the
        // details activity is kept through the change.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        app.controller().configurationChange();
        app.settle();
    }

    @Test
    public void movementsTabListsTheMovementsAndARowOpensItsPager() {
        final ViewGroup rows = movementsTab();
        assertTrue(app.texts().containsAll(Arrays.asList("PRIORITY 1", "Squat", "PRIORITY 2", "Push-up", "PRIORITY 4", "Plank")));
        // The stand-in server's push-up image is one colour.
        final ImageView image = rows.getChildAt(1).findViewById(R.id.image_movement);
        app.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The image is one colour, so comparing a single pixel confirms it was loaded from the
        // server.
        assertEquals(0xff3c8cdc, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(20, 20));

        // A second tap before the tab is back is ignored: one back returns to the tab.
        app.tap(rows.getChildAt(1));
        final View page = open(rows.getChildAt(1));
        assertEquals("Priority 2", app.title());
        assertEquals("o*oo", app.indicators());
        assertEquals("Push-up", AppDriver.text(page, R.id.text_title));
        // Tapping a row opens the page with its still image and creates no player.
        assertTrue("a row does not autoplay", players.isEmpty() && page.findViewById(R.id.image_movement).isShown());

        app.tap(app.view(R.id.btn_slide_to_right));
        assertEquals("Priority 3", app.title());
        app.tap(app.view(R.id.btn_slide_to_left));
        assertEquals("Priority 2", app.title());
        // Dragging from x 300 to 20 moves to the next page, and the indicators mark the third of
        // four.
        drag(300, 20, true);
        assertTrue(app.title().equals("Priority 3") && app.indicators().equals("oo*o"));

        app.up();
        assertTrue(app.top() instanceof MainActivity);
        // Started with no list there is nothing to page: it closes.
        final Activity main = app.top();
        // A null list leaves nothing to page, so the details finish at once.
        main.startActivity(MovementDetailsActivity.createIntent(main, null, 0, false));
        assertSame(main, app.settle().top());

        // The image plays at once.
        open(rows.getChildAt(2).findViewById(R.id.frame_image));
        assertEquals("Priority 3", app.title());
        app.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying()).settle();
        assertEquals(1, players.size());
        // Playback uses the file cached under the movement's file name in the external cache
        // directory.
        assertEquals(DataSource.toDataSource(new File(app.top().getExternalCacheDir(), "lunge.mp4").getPath()),
                shadowOf(players.get(0)).getDataSource());
    }

    @Test
    public void videoFrameDownloadsTheVideoAndLoopsItWithControls() throws Exception {
        final View page = open(movementsTab().getChildAt(1));
        final ViewGroup frame = page.findViewById(R.id.frame_video);
        // Before a video is known the frame is 16:9.
        assertEquals(frame.getWidth() * 9 / 16, frame.getHeight());
        app.tap(frame);
        app.waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
        final MediaPlayer player = players.get(0);
        final File cached = new File(app.top().getExternalCacheDir(), "pushup.mp4");
        // The cached file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/media/pushup.mp4")), Files.readAllBytes(cached.toPath()));
        assertEquals(DataSource.toDataSource(cached.getPath()), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());

        // 100 ms lets the controls popup appear after playback starts.
        app.settle(100);
        assertTrue(controls().isShowing());
        app.tap(controls().getContentView().findViewById(R.id.btn_play_pause));
        assertFalse(player.isPlaying());
        app.tap(controls().getContentView().findViewById(R.id.btn_play_pause));
        assertTrue(player.isPlaying());
        // The controls stay up 4.7 s after the last tap and are gone by 5.5 s, which brackets a 5
        // s timeout.
        app.settle(4700);
        assertTrue(controls().isShowing());
        app.settle(800);
        assertFalse("hidden 5 s after the last tap", controls().isShowing());

        // The video surface is the frame's last child.
        final View surface = frame.getChildAt(frame.getChildCount() - 1);
        app.tap(surface);
        app.settle(100);
        app.tap(controls().getContentView().findViewById(R.id.btn_fullscreen_mode));
        app.settle();
        assertFalse(page.findViewById(R.id.text_title).isShown() || page.findViewById(R.id.layout_information).isShown());
        // The surface takes the screen's width at the video's own 4:3.
        assertEquals(frame.getWidth() * 3 / 4, surface.getLayoutParams().height);
        drag(300, 20, true);
        assertEquals("no paging in fullscreen", "Priority 2", app.title());
        // The controls are built anew for the new mode: a tap on the video shows them.
        app.tap(surface);
        app.settle(100);
        app.tap(controls().getContentView().findViewById(R.id.btn_fullscreen_mode));
        app.settle();
        assertTrue(page.findViewById(R.id.text_title).isShown());

        final Activity details = app.top();
        // Landscape turns the same activity fullscreen: no title, no action bar, FLAG_FULLSCREEN
        // set, and playback continues.
        rotate("land");
        assertSame(details, app.top());
        assertFalse(page.findViewById(R.id.text_title).isShown() || details.getActionBar().isShowing());
        assertTrue((details.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(player.isPlaying());
        rotate("port");
        assertTrue(page.findViewById(R.id.text_title).isShown() && details.getActionBar().isShowing());

        // Pausing the activity releases the player (state END); resuming creates a second player
        // that plays with the controls shown.
        app.controller().pause();
        app.settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        app.controller().resume();
        app.waitFor(() -> players.size() == 2 && players.get(1).isPlaying() && controls().isShowing());

        // A swipe hides the controls; once the pager is idle the page left behind stops.
        drag(300, 20, false);
        assertFalse(controls().isShowing());
        // Uptime is used for both the down and event times of the synthetic ACTION_UP.
        final long up = SystemClock.uptimeMillis(); // the finger lifts
        app.view(R.id.pager).dispatchTouchEvent(MotionEvent.obtain(up, up, MotionEvent.ACTION_UP, 20, 100, 0));
        app.settle();
        assertEquals("Priority 3", app.title());
        // Once the pager is idle on the next page, the old page's player is released, its image is
        // back and the surface is detached.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertTrue(page.findViewById(R.id.image_movement).getVisibility() == View.VISIBLE && surface.getParent() == null);
    }

    @Test
    public void playerErrorShowsTheTextAndTheNextTapOffersTheCachedFile() throws Exception {
        // The file is there already: it is played as it is; the player can't prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(10000, -1));
        final ViewGroup rows = movementsTab();
        final File cached = new File(app.top().getExternalCacheDir(), "squat.mp4");
        // An existing cached file is played as it is and not downloaded again, as its unchanged
        // "old" content shows.
        Files.write(cached.toPath(), "old".getBytes());
        final View page = open(rows.getChildAt(0).findViewById(R.id.frame_image));
        app.waitFor(() -> players.size() == 1);
        assertEquals(DataSource.toDataSource(cached.getPath()), shadowOf(players.get(0)).getDataSource());
        assertEquals("old", new String(Files.readAllBytes(cached.toPath())));
        assertTrue(app.shows("Loading…"));

        // Raises an error on the player as if playback failed.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        app.settle();
        assertTrue(app.shows("Sorry, this video cannot be played."));
        // After the error, a tap opens a chooser for an external viewer instead of retrying.
        app.tap(page.findViewById(R.id.frame_video));
        app.settle();
        assertEquals(Intent.ACTION_CHOOSER, app.external.get(0).getAction());
        final Intent view = app.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.cp.journey.files/squat.mp4 video/*", view.getData() + " " + view.getType());
        // The content URI carries read permission, and the provider serves the same cached bytes.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.top().getContentResolver().openInputStream(view.getData())) {
            assertEquals("old", new String(in.readAllBytes()));
        }
    }

    @Test
    public void exercisesParseWithDefaultsAndANonObjectAbortsTheList() throws Exception {
        // A missing priority gives 0, missing sets give an empty list, and a missing coaching_keys
        // key gives null.
        final Exercise bare = Exercise.fromJson(new JSONObject("{\"name\":\"Squat\",\"video_url\":\"https://x/v.mp4\"}"));
        assertTrue(bare.priority == 0 && bare.name.equals("Squat") && bare.videoUrl.equals("https://x/v.mp4") && bare.sets.isEmpty());
        assertNull("no coaching_keys", bare.coachingKeys);
        // A priority sent as the string "2" is read as the int 2.
        final Exercise full = Exercise.fromJson(new JSONObject("{\"id\":5,\"priority\":\"2\",\"coaching_keys\":[\"a\",\"b\"]}"));
        assertEquals(2, full.priority);
        assertEquals(Arrays.asList("a", "b"), full.coachingKeys);
        // Travels to the pager as text.
        assertEquals(2, Exercise.fromJson(new JSONObject(full.toString())).priority);

        // An empty object is a valid exercise with defaults.
        final ExerciseList list = ExerciseList.fromJson(new JSONArray("[{\"priority\":3},{}]"));
        assertEquals(3, ExerciseList.fromJson(new JSONArray(list.toString())).exercises.get(0).priority);
        // An empty array gives an empty list, not null.
        assertTrue(ExerciseList.fromJson(new JSONArray()).exercises.isEmpty());
        // One non-object element, here 7, makes the whole list null even though the element before
        // it was valid.
        assertNull(ExerciseList.fromJson(new JSONArray("[{\"priority\":3},7]")).exercises);
    }
}
