/*
 * Holds one simulated app run. The stack lists the app's open activities, bottom first. step
 * advances the main looper and its clock by 20 ms, then follow opens the activities the app
 * started and closes the finished ones, handing results back to their callers. The public actions
 * (click, key, tap, drag, back) each end by settling, so tests read the screen after the app has
 * answered. The constructor clears the app's static caches, so each driver starts like a new
 * process.
 */
package com.cp.journey;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cp.journey.activity.MainActivity;
import com.cp.journey.activity.MissionDetailsActivity;
import com.cp.journey.activity.SplashActivity;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.util.Prefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Uses the app as a user would: starts it from its launcher activity, keeps a small activity stack
 * (started activities open on top, finished ones close, results go back, CLEAR_TOP clears), runs
 * the main looper and its clock while the app's requests go to the stand-in server.
 */
public final class AppDriver {
    /**
     * Controllers of the open activities, bottom first; the last one is the top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * For an activity started for a result: its caller and request code, used in close.
     */
    private final Map<Activity, Object[]> callers = new HashMap<>();
    /** Intents for other apps (a browser, a video player): nothing in this app answers them. */
    public final List<Intent> external = new ArrayList<>();

    public AppDriver() {
        // Each driver begins with StubServer in its starting state.
        StubServer.reset();
        // The app's own System.currentTimeMillis() is the real time, but Android's code (Time.setToNow, ...)
        // reads Robolectric's clock, which starts in 1970: set it to the real time too (the server's days).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The app keeps these in static fields; a new process would start without them.
        ReflectionHelpers.setStaticField(Prefs.class, "prefs", null);
        ReflectionHelpers.setStaticField(Prefs.class, "cachedValue", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "imageLoader", null);
        ReflectionHelpers.setStaticField(ApiRequestTask.class, "dialog", null);
        // pendingTasks is a final map, so it is cleared in place rather than set to null.
        ReflectionHelpers.<Map<?, ?>>getStaticField(ApiRequestTask.class, "pendingTasks").clear();
    }

    /** Starts the app from the launcher and lets it settle (the first launch waits out the splash). */
    public AppDriver launch() {
        // The 2500 ms outlasts the splash screen before the first screen is read.
        return start().settle(2500);
    }

    /** Taps the launcher icon. */
    public AppDriver start() {
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        // Request code -1: nobody waits for a result.
        open(intent, null, -1);
        return this;
    }

    public Activity top() {
        // Null before start, or after the last activity closed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The top activity's lifecycle, for pausing, resuming or turning the screen. */
    public ActivityController<? extends Activity> controller() {
        return stack.get(stack.size() - 1);
    }

    public <T extends Activity> T top(final Class<T> type) {
        // Fails with the shown texts when the type does not come to the top within 30 seconds.
        waitFor(() -> type.isInstance(top()));
        return type.cast(top());
    }

    public View view(final int id) {
        final View view = top().findViewById(id);
        assertNotNull("no view " + id + " on " + top(), view);
        return view;
    }

    public AppDriver click(final int id) {
        // performClick returns false when the view has no click listener, which fails the test
        // here.
        assertTrue("not clickable: " + id, view(id).performClick());
        settle();
        return this;
    }

    public AppDriver type(final int id, final String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    public AppDriver key(final int id, final int keyCode) {
        return key(view(id), keyCode);
    }

    /** Presses and releases the key on the view (on a window's decor view: as its activity or dialog gets it). */
    public AppDriver key(final View view, final int keyCode) {
        // Down and up go through dispatch, so key listeners and the activity's key handling both
        // see them.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
        return this;
    }

    /** A finger tap in the middle of the view (given to the view itself: it may lie below a scroll view's fold). */
    public AppDriver tap(final View view) {
        // Coordinates are relative to the view, so this is its centre whatever its place on
        // screen.
        final float x = view.getWidth() / 2f;
        final float y = view.getHeight() / 2f;
        final long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A short settle of 40 ms is enough to finish a tap.
        return settle(40);
    }

    /** Drags a finger across the view, at this height, in 300 ms; and lifts it if asked. */
    public AppDriver drag(final View view, final float fromX, final float toX, final float y, final boolean lift) {
        final long down = SystemClock.uptimeMillis();
        // Eleven events 30 ms apart: down at 0, then moves to 300 ms; at k = 5 the finger is
        // halfway, at fromX + (toX - fromX) / 2.
        for (int k = 0; k <= 10; k++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + k * 30, k == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * k / 10, y, 0));
        }
        if (lift) {
            // Up 30 ms after the last move; without lift, the gesture stays open for a following
            // call.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, toX, y, 0));
        }
        return settle();
    }

    /** Taps the icon at the start of the top activity's action bar (its way up). */
    public AppDriver up() {
        // Reaches the icon through the action bar's custom view, so that view must hold
        // android.R.id.icon.
        return tap(top().getActionBar().getCustomView().findViewById(android.R.id.icon)).settle();
    }

    public AppDriver back() {
        // Calls onBackPressed directly; follow then closes the activity if it finished.
        top().onBackPressed();
        settle();
        return this;
    }

    /**
     * Runs the looper (and its clock) for about this many milliseconds, then on while the app has a
     * request or task running and until its answer is in (30 seconds of real time at most).
     */
    public AppDriver settle(final long millis) {
        final long end = System.currentTimeMillis() + 30000;
        boolean busy = false;
        // t counts looper time in 20 ms steps, matching step's idleFor. For 400 that is at least
        // 20 steps.
        for (long t = 0; t < millis || busy; t += 20) {
            final boolean before = AppTestRunner.busy();
            step();
            // Busy counts if the app was busy before or after the step, so a request finishing in
            // this step still gets one more step to deliver its answer. The real-time cap stops
            // the loop even when the app stays busy.
            busy = (before || AppTestRunner.busy()) && System.currentTimeMillis() < end;
        }
        return this;
    }

    public AppDriver settle() {
        return settle(400);
    }

    /** Runs the looper until the condition holds (30 seconds of real time at most). */
    public AppDriver waitFor(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 30000;
        // The condition is checked before each step, so one already true costs no looper time.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; showing " + top() + ": " + texts());
            }
            step();
        }
        return this;
    }

    /** The visible texts of the top activity's window, in view order. */
    public List<String> texts() {
        return top() == null ? new ArrayList<>() : texts(top().getWindow().getDecorView());
    }

    /** The visible texts under the view, in view order. */
    public static List<String> texts(final View root) {
        final List<String> texts = new ArrayList<>();
        visit(root, view -> {
            // Only text views with text count; empty ones add nothing.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        });
        return texts;
    }

    /**
     * Exact match of a whole text, not a substring.
     */
    public boolean shows(final String text) {
        return texts().contains(text);
    }

    /** The text of the view with this id on the top activity. */
    public String text(final int id) {
        return text(top().getWindow().getDecorView(), id);
    }

    /** The text of the view with this id under the root. */
    public static String text(final View root, final int id) {
        final View view = root.findViewById(id);
        assertNotNull("no view " + id + " under " + root, view);
        return ((TextView) view).getText().toString();
    }

    /** The title in the top activity's action bar. */
    public String title() {
        return text(top().getActionBar().getCustomView(), R.id.action_title);
    }

    /** The page indicators shown on the top activity, in order: '*' the active one, 'o' the others. */
    public String indicators() {
        final StringBuilder shown = new StringBuilder();
        visit(top().getWindow().getDecorView(), view -> {
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                // Tells indicators apart by the drawable resource they were created from; other
                // images add nothing.
                final int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                shown.append(id == R.drawable.ic_pagination_indicator_active ? "*"
                        : id == R.drawable.ic_pagination_indicator_inactive ? "o" : "");
            }
        });
        return shown.toString();
    }

    /** The view of the page the top activity's pager (R.id.pager) shows. */
    public View page() {
        final ViewPager pager = (ViewPager) view(R.id.pager);
        // Finds the current page's fragment by a tag made of pager id and item, so pages must be
        // added with that tag.
        return top().getFragmentManager().findFragmentByTag("pager:" + pager.getId() + ":" + pager.getCurrentItem())
                .getView();
    }

    /** Waits for the next message dialog, returns its message and taps OK. */
    public String message() {
        waitFor(() -> {
            final Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A progress dialog is skipped, since it is not a message to answer.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final String message = String.valueOf(shadowOf(dialog).getMessage());
        // Taps the positive button, then settles so the app reacts to it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return message;
    }

    // ----- this app: a stored session, its screens, its requests -----

    /** The Missions tab's four mission cards. */
    public static final int[] CARDS = {R.id.mission_card_1, R.id.mission_card_2, R.id.mission_card_3, R.id.mission_card_4};

    /** Stores a connection to the demo site and, when signed in, a session of the user anna (1001). */
    public AppDriver store(final boolean signedIn) {
        // A connection only; the signed-in keys below make the session.
        Prefs.putString("base_address", "demo");
        Prefs.putString("api_version", "1.0");
        if (signedIn) {
            Prefs.putString("user_id", "1001");
            Prefs.putString("access_key", "startkey1001");
            Prefs.putString("email", "anna@example.com");
            Prefs.putString("meal_builder_url", "https://meals.service.example/plans/standard");
        }
        return this;
    }

    /** Launches signed in as anna and returns the home (its Missions tab). */
    public MainActivity home() {
        return store(true).launch().top(MainActivity.class);
    }

    /** Launches signed in as anna, taps the mission card (0-3) and returns the page its details open on. */
    public View missionDetails(final int card) {
        home();
        // Cards get their listeners only once their data is bound, so the click waits for that.
        waitFor(() -> view(CARDS[card]).hasOnClickListeners()).click(CARDS[card]).top(MissionDetailsActivity.class);
        // The page counts as ready when its progress view exists and its title has text.
        waitFor(() -> page().findViewById(R.id.text_progress_value) != null && text(page(), R.id.text_title).length() > 0);
        return page();
    }

    /** Selects a tab of the home: 0 Missions, 1 Movements, 2 Nutrition. */
    public AppDriver tab(final int index) {
        // Selects the tab through the action bar, as a user tap would.
        top(MainActivity.class).getActionBar().getTabAt(index).select();
        return settle();
    }

    /**
     * From now on records each request the app sends, as its headers and its "url", and sends it on
     * only if asked.
     */
    public static List<Map<String, String>> recordRequests(final boolean send) {
        final List<Map<String, String>> requests = new ArrayList<>();
        // Replaces the app's request queue, so each request is recorded first and only reaches the
        // server when send is true.
        ApiClient.requestQueue = new RequestQueue() {
            @Override
            public void add(final Request request) {
                final Map<String, String> seen = new HashMap<>(request.getHeaders());
                // The request's url is read by reflection from its field of that name and stored
                // under "url".
                seen.put("url", ReflectionHelpers.getField(request, "url"));
                requests.add(seen);
                if (send) {
                    // When send is false, the request is never queued, so its callbacks never run.
                    super.add(request);
                }
            }
        };
        return requests;
    }

    // ----- the machinery -----

    /** Visits the view and the views under it, those shown, in view order. */
    private static void visit(final View view, final Consumer<View> visitor) {
        // A hidden view's whole subtree is skipped, hidden children of shown views too.
        if (view.isShown()) {
            visitor.accept(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                visit(((ViewGroup) view).getChildAt(i), visitor);
            }
        }
    }

    private void step() {
        // Moves the main looper and its clock on by 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            // The short real sleep gives background threads, such as network answers, time to post
            // to the looper.
            Thread.sleep(5);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        follow();
    }

    /** Opens the activities the app started and closes the ones it finished. */
    private void follow() {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric hands out the latest start first: take them all, then open them in the order started.
        final List<Intent> startedNow = new ArrayList<>();
        final List<Integer> requestCodes = new ArrayList<>();
        Intent started;
        // A start for a result counts only if the top activity's next result start is this very
        // intent object; other starts get -1.
        while ((started = app.getNextStartedActivity()) != null) {
            final ShadowActivity.IntentForResult forResult = top() == null ? null
                    : shadowOf(top()).peekNextStartedActivityForResult();
            // Inserting at 0 reverses Robolectric's latest-first order, so the request codes stay
            // paired with their intents.
            requestCodes.add(0, forResult != null && forResult.intent == started
                    ? shadowOf(top()).getNextStartedActivityForResult().requestCode : -1);
            startedNow.add(0, started);
        }
        for (int i = 0; i < startedNow.size(); i++) {
            // An intent with no component names no class in this app, so it is recorded and not
            // opened.
            if (startedNow.get(i).getComponent() == null) {
                external.add(startedNow.get(i));
            } else {
                open(startedNow.get(i), top(), requestCodes.get(i));
            }
        }
        boolean closed = false;
        // From the top down, so nested finishes close in order, each passing its result while its
        // caller is still on the stack.
        for (int i = stack.size() - 1; i >= 0; i--) {
            final ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                close(controller);
                closed = true;
            }
        }
        // After closes, the new top is brought back to resumed, as on return to an activity.
        if (closed && !stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
            final ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (!top.get().isResumed()) {
                // restart runs onRestart and onStart before resume, because the activity was
                // stopped when something opened above it.
                top.restart().resume();
            }
        }
    }

    private void open(final Intent intent, final Activity caller, final int requestCode) {
        final Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (final ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // With CLEAR_TOP, the first activity of the same class and everything above it are
        // finished and closed; a new instance is then built below.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i) {
                        final ActivityController<? extends Activity> gone = stack.get(stack.size() - 1);
                        gone.get().finish();
                        close(gone);
                    }
                    break;
                }
            }
        }
        final ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The old top pauses before the new one is created and stops only after the new one is
        // resumed, the order Android uses.
        if (below != null && below.get().isResumed()) {
            below.pause();
        }
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        if (requestCode >= 0) {
            // Only starts that carry a request code are remembered for a result.
            callers.put(controller.get(), new Object[] {caller, requestCode});
        }
        // setup creates, starts and resumes the new activity.
        controller.setup();
        // A finishing activity is not stopped here; follow closes it.
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    private void close(final ActivityController<? extends Activity> controller) {
        stack.remove(controller);
        final Activity activity = controller.get();
        // Only a resumed activity is paused; then stop and destroy always run.
        if (activity.isResumed()) {
            controller.pause();
        }
        controller.stop().destroy();
        final Object[] caller = callers.remove(activity);
        // The result goes back only while its caller is still on the stack.
        if (caller != null && stack.contains(findController((Activity) caller[0]))) {
            shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
    }

    /**
     * Matches by identity; null when the activity is not on the stack.
     */
    private ActivityController<? extends Activity> findController(final Activity activity) {
        for (final ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }
}
