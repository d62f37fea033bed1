/*
 * Checks the guest session on first and later starts of IndexActivity. The first start runs
 * against BackendServer until an access token exists, then checks the guest flag, the role, the
 * user id and the login_guest preference. A second start, sharing the same preferences within the
 * test, must not call guest login again.
 */
package com.zenvolio.app.activity;

import com.zenvolio.app.Backend;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexActivitySessionTest {

    @Test
    public void firstStartMakesAGuestSessionThatLaterStartsKeep() throws Exception {
        BackendServer server = Backend.start();
        // The controller is dropped; only the session side effects are checked.
        Robolectric.buildActivity(IndexActivity.class).setup();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty access token marks that the guest login answer has been handled.
                return !BaseApplication.getAccessToken().isEmpty();
            }
        });
        assertTrue(GuestUtils.isGuest());
        // Role 1's nickname and user id 2 are the values the back end returns for this guest.
        assertEquals("游客2", BaseApplication.getCurrentUserRole(1).getNickname());
        assertEquals(Long.valueOf(2), BaseApplication.getCurrentUserId());
        assertFalse(SharedPreferencesUtils.getString("login_guest").isEmpty());

        Robolectric.buildActivity(IndexActivity.class).setup();
        // Gives the second start time to send a request if it were going to, so a stray call would
        // raise the count below.
        Thread.sleep(300);
        // One call in total shows the second start kept the stored session.
        assertEquals(1, server.callCount("/account/guest/login"));
    }
}
