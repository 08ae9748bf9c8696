/*
 * Gives each test its own stub server on a free port and an ApiService built after the base URL
 * property points at it, so no state leaks between tests. await drives Robolectric's main looper,
 * where the replies are delivered, until a condition holds or about five seconds pass.
 */
package com.cyrovex.wahvideos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;

import stubserver.StubApiServer;

/**
 * Base of the tests that run against a freshly seeded stub API server on a free port, which the
 * app's base URL setting points at.
 */
public abstract class StubServerTest {
    protected StubApiServer server;
    protected ApiService api;

    @Before
    public void startServer() {
        // Port 0 lets the system pick a free port, so tests can run while other servers are bound.
        server = StubApiServer.start(0);
        // The property must be set before create is called below, so the client and service target
        // this test's server.
        System.setProperty("wahvideos.api.url", server.baseUrl());
        api = ApiClient.getClient().create(ApiService.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A condition that may call the server; an exception it throws fails the test. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Lets time pass on the main looper, where the server's replies arrive, until done holds; fails
     * after about five seconds.
     */
    public static void await(Condition done) throws InterruptedException {
        // 250 rounds of 20 ms each give the five seconds; the loop stops as soon as the condition
        // holds.
        for (int i = 0; i < 250 && !holds(done); i++) {
            Thread.sleep(20);
            // idleFor advances the looper's clock by 20 ms and runs whatever became due, which
            // includes delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so a condition that turned true on the last round
        // still passes.
        assertTrue("timed out", holds(done));
    }

    private static boolean holds(Condition done) {
        try {
            return done.holds();
        } catch (Exception e) {
            // Wrapping turns any exception from the condition, such as a failed request, into a
            // test failure right away.
            throw new AssertionError(e);
        }
    }
}
