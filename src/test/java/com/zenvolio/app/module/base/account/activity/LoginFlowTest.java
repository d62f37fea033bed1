/*
 * Walks the login flows against the test backend: a guest session kept or dropped depending on the
 * login screen's "from" extra, the phone step followed by WeChat login for a bound account, QQ and
 * Weibo taps that create new accounts and open the bind form, and the bind form's field checks,
 * submit and cancel. Robolectric does not hand results between activities, so the tests read each
 * started intent off the shadow and pass results back with receiveResult. The server's "accounts"
 * array and the stored access token are the state checked after each step.
 */
package com.zenvolio.app.module.base.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvolio.app.Backend;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * A wait condition for Backend.waitFor that holds once the activity has started another
     * screen, used when a start follows a backend reply.
     */
    private static Callable<Boolean> started(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    /**
     * Consumes the next started intent and returns its target class name, so calling it twice
     * reads two different starts.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The screen started for a result, taken off both lists of started screens. */
    private static ShadowActivity.IntentForResult forResult(Activity activity) {
        // startActivityForResult is recorded in both the plain and the for-result lists; draining
        // the plain one first keeps a later next() from returning this same intent.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Opens the login screen with the given "from" value, which decides how cancel behaves and
     * whether it is shown.
     */
    private static NewLoginActivity login(int from) {
        Intent intent = new Intent().putExtra("from", from);
        return Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
    }

    @Test
    public void guestIsRestoredOnCancelFrom4AndSessionClearedFrom1() throws Exception {
        Backend.start();
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The home screen sets up a guest session asynchronously; its token is kept to compare
        // after cancelling login.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GuestUtils.isGuest();
            }
        });
        String guestToken = BaseApplication.getAccessToken();

        ((BaseApplication) home.getApplication()).logout(home, true);
        // Logging out with true starts login with from 4 and clears the token at once.
        Intent loginIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(4, loginIntent.getIntExtra("from", 0));
        assertEquals("", BaseApplication.getAccessToken());
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, loginIntent).setup().get();
        // From 4, cancel goes home, finishes login and restores the saved guest token instead of
        // leaving the user signed out.
        login.findViewById(R.id.cancelView).performClick();
        assertEquals(IndexActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
        assertEquals(guestToken, BaseApplication.getAccessToken());
        assertTrue(GuestUtils.isGuest());

        // From 1 no guest session comes back and cancel is hidden, so the user has to log in.
        login = login(1);
        assertEquals("", BaseApplication.getAccessToken());
        assertEquals(View.GONE, login.findViewById(R.id.cancelView).getVisibility());
    }

    @Test
    public void phoneStepThenWeChatLogsABoundUserInAndHome() throws Exception {
        // data.json's bound WeChat account of phone 13800000000 (role 101).
        BackendServer server = Backend.start();
        NewLoginActivity login = login(1);
        // The phone step is started for a result with request code 1103.
        login.findViewById(R.id.phoneLoginLl).performClick();
        ShadowActivity.IntentForResult step = forResult(login);
        assertEquals(1103, step.requestCode);
        PhoneLoginOrBindPhoneActivity phone =
                Robolectric.buildActivity(PhoneLoginOrBindPhoneActivity.class, step.intent).setup().get();
        // An empty number is rejected with a toast before any request is sent.
        phone.findViewById(R.id.phoneOkBtn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.phoneEt)).setText("13800000000");
        phone.findViewById(R.id.phoneOkBtn).performClick();
        // The phone screen's result intent is fed back by hand, which triggers the WeChat login
        // for that number.
        shadowOf(login).receiveResult(step.intent, Activity.RESULT_OK, shadowOf(phone).getResultIntent());

        Backend.waitFor(started(login));
        assertEquals(IndexActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
        // The bound account already exists, so logging in adds no account and the stored role
        // matches its first role.
        assertEquals(1, server.array("accounts").size());
        JsonObject role = server.array("accounts").get(0).getAsJsonObject()
                .getAsJsonArray("roles").get(0).getAsJsonObject();
        assertEquals("13800000000", role.get("loginName").getAsString());
        assertEquals(role.get("id").getAsLong(), BaseApplication.getCurrentUserRole(1).getId());
        assertTrue(!GuestUtils.isGuest());
    }

    @Test
    public void qqAndWeiboTapsLogNewUsersInToTheBindForm() throws Exception {
        BackendServer server = Backend.start();
        NewLoginActivity login = login(1);
        // The QQ and Weibo buttons sit in a panel that this tap reveals.
        login.findViewById(R.id.moreLoginTv).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.moreLl).getVisibility());
        int[] buttons = {R.id.qqLogin, R.id.weibo_btn};
        String[] types = {"qq", "weibo"};
        // Each tap creates a new account appended after the seeded one at index 0, makes it the
        // current user and opens the bind form for a result with request code 101.
        for (int i = 0; i < 2; i++) {
            login.findViewById(buttons[i]).performClick();
            Backend.waitFor(started(login));
            ShadowActivity.IntentForResult bind = forResult(login);
            assertEquals(UserInfoBindActivity.class.getName(), bind.intent.getComponent().getClassName());
            assertEquals(101, bind.requestCode);
            JsonObject user = server.array("accounts").get(i + 1).getAsJsonObject();
            assertEquals(types[i], user.get("type").getAsString());
            assertEquals(user.get("id").getAsLong(), (long) BaseApplication.getCurrentUserId());
        }
        assertTrue(!login.isFinishing());
        // A RESULT_OK from the bind form finishes the login screen.
        shadowOf(login).receiveResult(new Intent(login, UserInfoBindActivity.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindFormChecksSendsChoiceThenGoesHomeAndCancelLogsOut() throws Exception {
        BackendServer server = Backend.start();
        // Seeds an unbound account with id 7, role 701 and session token t7, then stores the
        // matching roles and token locally, so the form acts as that user.
        server.array("accounts").add(JsonParser.parseString(
                "{id:7,type:'wx',phone:'138',bound:false,roles:[{id:701,interestId:1,loginName:'138'}]}"));
        server.data().getAsJsonObject("account_sessions").addProperty("t7", 7);
        SharedPreferencesUtils.put(BaseApplication.KEY_USER_ROLES, "[{id:701,interestId:1,loginName:'138'}]");
        BaseApplication.setAccessToken("t7");

        UserInfoBindActivity form = Robolectric.buildActivity(UserInfoBindActivity.class).setup().get();
        int[] fields = {R.id.nameTv, R.id.jobTv, R.id.clubTv};
        String[] toasts = {"请输入您的真实姓名", "请输入您的职务名称", "请输入您所在俱乐部名称"};
        // Each submit names the first empty field in a toast; the field is then filled with a
        // value padded with spaces.
        for (int i = 0; i < 3; i++) {
            form.findViewById(R.id.btn_bind).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(fields[i])).setText(" 值" + i + " ");
        }
        // Empty fields stop the submit before any request reaches the server.
        assertEquals(0, server.callCount("/account/bind/info"));
        form.findViewById(R.id.onlineServeBtn).performClick();
        form.findViewById(R.id.btn_bind).performClick();
        Backend.waitFor(started(form));
        assertEquals(IndexActivity.class.getName(), next(form));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject user = server.array("accounts").get(1).getAsJsonObject();
        assertTrue(user.get("bound").getAsBoolean());
        // The stored info shows the padded input trimmed ("值0"), the role id and phone taken from
        // the session, and the choice set by the tap on onlineServeBtn.
        assertEquals("{\"rid\":\"701\",\"phone\":\"138\",\"name\":\"值0\",\"job\":\"值1\",\"club\":\"值2\","
                + "\"clubInfo\":\"组团\"}", user.get("info").toString());

        form = Robolectric.buildActivity(UserInfoBindActivity.class).setup().get();
        // Cancel on the bind form logs out, clearing the token, and returns to login with from 1.
        form.findViewById(R.id.cancelView).performClick();
        Intent out = shadowOf(form).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), out.getComponent().getClassName());
        assertEquals(1, out.getIntExtra("from", 0));
        assertEquals("", BaseApplication.getAccessToken());
        assertTrue(form.isFinishing());
    }
}
