/*
 * Base for tests that need the backend. A fresh BackendServer on its default port starts before
 * each test and stops after it. idleMainUntil lets a test wait for asynchronous results while it
 * drives the main looper by hand.
 */
package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the backend stand-in on the app's server_url port for each test. */
public abstract class ServerTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT);
        server.start();
    }

    @After
    public void stopServer() throws InterruptedException {
        // requests queued by this test reach this test's server, not the next one's
        CountDownLatch queueDone = new CountDownLatch(1);
        // AsyncTask.execute queues on SERIAL_EXECUTOR, so this task runs only after those
        // requests. The wait is capped at ten seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(queueDone::countDown);
        queueDone.await(10, TimeUnit.SECONDS);
        server.stop();
    }

    /** Runs the main looper until cond holds; requests answer on other threads meanwhile. */
    public static void idleMainUntil(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            // The deadline is ten seconds after the first check; past it the test fails with an
            // AssertionError.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Checked again after idling, so a condition the looper has just met returns without a
            // sleep.
            if (!cond.getAsBoolean()) {
                Thread.sleep(10);
            }
        }
    }
}
