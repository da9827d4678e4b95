package com.cp.journey;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cp.journey.activity.SplashActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

/**
 * Uses the app as a user would: starts it from its launcher activity, keeps a small activity stack
 * (started activities open on top, finished ones close, results go back, CLEAR_TOP clears), runs
 * the main looper and its clock while the app's requests go to the stand-in server.
 */
public final class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Object[]> callers = new HashMap<>();
    /** Intents for other apps (a browser, a video player): nothing in this app answers them. */
    public final List<Intent> external = new ArrayList<>();

    public AppDriver() {
        StubServer.reset();
        // Robolectric's clock starts in 1970; the app's days are to match the server's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The app keeps these in static fields; a new process would start without them.
        setStatic("com.cp.journey.util.Prefs", "prefs", null);
        setStatic("com.cp.journey.util.Prefs", "cachedValue", null);
        setStatic("com.cp.journey.api.ApiClient", "imageLoader", null);
        setStatic("com.cp.journey.api.ApiRequestTask", "dialog", null);
        ((Map<?, ?>) getStatic("com.cp.journey.api.ApiRequestTask", "pendingTasks")).clear();
    }

    /** Starts the app from the launcher and lets it settle (the first launch waits out the splash). */
    public AppDriver launch() {
        return start().settle(2500);
    }

    /** Taps the launcher icon. */
    public AppDriver start() {
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        open(intent, null, -1);
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The top activity's lifecycle, for pausing, resuming or turning the screen. */
    public ActivityController<? extends Activity> controller() {
        return stack.get(stack.size() - 1);
    }

    public <T extends Activity> T top(final Class<T> type) {
        waitFor(() -> type.isInstance(top()));
        return type.cast(top());
    }

    public View view(final int id) {
        final View view = top().findViewById(id);
        assertNotNull("no view " + id + " on " + top(), view);
        return view;
    }

    public AppDriver click(final int id) {
        assertTrue("not clickable: " + id, view(id).performClick());
        settle();
        return this;
    }

    public AppDriver type(final int id, final String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    public AppDriver key(final int id, final int keyCode) {
        final View view = view(id);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
        return this;
    }

    public AppDriver back() {
        top().onBackPressed();
        settle();
        return this;
    }

    /** Runs the looper (and its clock) for about this many milliseconds. */
    public AppDriver settle(final long millis) {
        for (long t = 0; t < millis; t += 20) {
            step();
        }
        return this;
    }

    public AppDriver settle() {
        return settle(400);
    }

    /** Runs the looper until the condition holds (ten seconds of real time at most). */
    public AppDriver waitFor(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10000;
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
        final List<String> texts = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    public boolean shows(final String text) {
        return texts().contains(text);
    }

    private static void collect(final View view, final List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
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
        while ((started = app.getNextStartedActivity()) != null) {
            final ShadowActivity.IntentForResult forResult = top() == null ? null
                    : shadowOf(top()).peekNextStartedActivityForResult();
            requestCodes.add(0, forResult != null && forResult.intent == started
                    ? shadowOf(top()).getNextStartedActivityForResult().requestCode : -1);
            startedNow.add(0, started);
        }
        for (int i = 0; i < startedNow.size(); i++) {
            if (startedNow.get(i).getComponent() == null) {
                external.add(startedNow.get(i));
            } else {
                open(startedNow.get(i), top(), requestCodes.get(i));
            }
        }
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            final ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                close(controller);
                closed = true;
            }
        }
        if (closed && !stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
            final ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (!top.get().isResumed()) {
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
        if (below != null && below.get().isResumed()) {
            below.pause();
        }
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        if (requestCode >= 0) {
            callers.put(controller.get(), new Object[] {caller, requestCode});
        }
        controller.setup();
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    private void close(final ActivityController<? extends Activity> controller) {
        stack.remove(controller);
        final Activity activity = controller.get();
        if (activity.isResumed()) {
            controller.pause();
        }
        controller.stop().destroy();
        final Object[] caller = callers.remove(activity);
        if (caller != null && stack.contains(findController((Activity) caller[0]))) {
            shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
    }

    private ActivityController<? extends Activity> findController(final Activity activity) {
        for (final ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    static Object getStatic(final String className, final String name) {
        try {
            final Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setStatic(final String className, final String name, final Object value) {
        try {
            final Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
