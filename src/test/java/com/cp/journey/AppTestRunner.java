package com.cp.journey;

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

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(final FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.")
                .build();
    }
}
