package com.welrelia.vdropcorporateexecutive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import backend.BackendStub;

/** Runs the backend stand-in on the app's configured port during a test. */
public class BackendRule extends ExternalResource {
    public final BackendStub backend = new BackendStub();

    @Override
    protected void before() {
        // Must match the port in base_url, or the app's requests miss this backend.
        backend.start(BackendStub.configuredPort());
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: network replies arrive on it from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // After ten seconds the test fails instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the looper first, so queued replies are handled before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting");
            // The short sleep lets network threads post their replies before the next pass.
            Thread.sleep(20);
        }
    }
}
