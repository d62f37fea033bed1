package com.zenvolio.app;

import android.net.Uri;
import android.os.Looper;

import com.zenvolio.server.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the back-end stand-in on the api_host setting's port, and a wait that lets the
 * main looper deliver the answers.
 */
public final class Backend {

    private Backend() {
    }

    public static BackendServer start() throws Exception {
        String host = RuntimeEnvironment.getApplication().getString(R.string.api_host);
        return BackendServer.start(Uri.parse(host).getPort());
    }

    /** Runs the main looper (and its clock) until the condition holds, for 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
