/*
 * Extends the Robolectric runner so every test class it runs uses one server, started in the
 * constructor and kept out of the instrumented class loader. After each test it polls for up to
 * five seconds until no volley worker or AsyncTask thread is runnable, and only then lets
 * Robolectric's own teardown run. A failed start is wrapped in InitializationError, so the class
 * fails instead of running tests without a server.
 */
package com.cp.journey;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric with the stand-in server from stubs/ started once per run. The
 * server's classes stay outside Robolectric's sandbox so that every test talks to the one instance.
 */
public final class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(final Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            StubServer.start();
        } catch (final Exception e) {
            throw new InitializationError(e);
        }
    }

    /**
     * Lets the requests and tasks a test left running end before the next test starts, so that
     * their answers don't land in it: Robolectric then drops what they posted to the main looper.
     */
    @Override
    protected void afterTest(final FrameworkMethod method, final Method bootstrappedMethod) {
        // Five-second cap: a thread stuck in RUNNABLE delays each test by at most this long and is
        // then left running.
        final long end = System.currentTimeMillis() + 5000;
        while (busy() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        super.afterTest(method, bootstrappedMethod);
    }

    /** Whether a request or a task of the app is running (a volley worker or an AsyncTask thread is). */
    static boolean busy() {
        for (final Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only RUNNABLE counts, so idle pool threads that are blocked or waiting for work
            // never hold up the next test.
            if ((thread.getName().startsWith("volley-worker") || thread.getName().startsWith("AsyncTask"))
                    && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(final FrameworkMethod method) {
        // Builds on the default configuration and only adds the exclusion; the trailing dot limits
        // it to the stubserver package and its subpackages.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.")
                .build();
    }
}
