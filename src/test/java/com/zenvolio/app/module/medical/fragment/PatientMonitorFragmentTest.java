/*
 * Puts a signed-in user with role 101 on the home, where the patient monitor tab comes first. The
 * tests check how a bound device, an unbound member and a guest are handled. start edits the
 * backend's member list, builds the home and waits for the member info request. It stores the
 * activity and its content view in static fields. waitForPage waits until the web view shows a
 * device's page. These statics and helpers are also used by MedicalBindEquipmentDialogTest, and
 * each start overwrites both fields.
 */
package com.zenvolio.app.module.medical.fragment;

import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvolio.app.Backend;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.app.module.medical.activity.H5MiNiMoFillInfoActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatientMonitorFragmentTest {

    /**
     * Set by start and read by the helpers here and by the other test class, so start must run
     * before any of them.
     */
    public static IndexActivity activity;
    public static View page;

    /** A signed-in user (role 101 of iid 1) on the home, the monitor tab first, its member info in. */
    public static BackendServer start(String equipmentNo) throws Exception {
        // The returned server lets a case add members or count calls after the home is up.
        final BackendServer server = Backend.start();
        // data.json's member of role 101 has no device; each case puts in its own, or none.
        server.array("medicalMembers").remove(0);
        // null leaves no member at all; an empty string adds a member with no device number.
        if (equipmentNo != null) {
            addMember(server, equipmentNo);
        }
        BaseApplication.setAccessToken("token");
        SharedPreferencesUtils.put(BaseApplication.KEY_USER_ROLES, "[{\"id\":101,\"interestId\":1}]");
        // Guest mode is turned off explicitly; the guest case switches it on later itself.
        GuestUtils.setGuest(false);
        activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        page = activity.getSupportFragmentManager().findFragmentById(R.id.index_content).getView();
        // Setup is done once the member info was asked for exactly once and the latest dialog is
        // closed.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.callCount("/medical/user/info") == 1 && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return server;
    }

    /**
     * Adds a member with role 101 and interest 1, matching the stored role, with the given device
     * number.
     */
    static void addMember(BackendServer server, String equipmentNo) {
        JsonObject member = new JsonObject();
        member.addProperty("rid", 101);
        member.addProperty("iid", 1);
        member.addProperty("equipmentNo", equipmentNo);
        server.array("medicalMembers").add(member);
    }

    public static void waitForPage(final String no) throws Exception {
        final String url = "https://" + activity.getString(R.string.share_domain) + "/index?no=" + no;
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The URL alone is not enough: the web view must also be visible, since the empty
                // state hides it without changing what was loaded.
                return url.equals(shadowOf((BridgeWebView) page.findViewById(R.id.webView)).getLastLoadedUrl())
                        && page.findViewById(R.id.webView).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * The dialog's buttons are the children of text_dialog_buttons in order, so index 1 is the
     * second button.
     */
    private static void clickDialogButton(int index) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_buttons)).getChildAt(index).performClick();
    }

    private TextView leftText() {
        return (TextView) activity.findViewById(R.id.app_bar_left_text);
    }

    @Test
    public void boundDeviceShowsItsPageAndChangeBindingTogglesTheEmptyState() throws Exception {
        start("M100");
        waitForPage("M100");
        // A bound device makes the left app-bar text offer a change of binding.
        assertEquals("换绑", leftText().getText().toString());
        // The page's alarm of level 3 plays the high tone.
        BridgeWebView web = (BridgeWebView) page.findViewById(R.id.webView);
        ((BridgeWebView) shadowOf(web).getJavascriptInterface("AppBridge")).callHandler("playAlertAudio", "{\"type\":3}", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        Object monitor = activity.getSupportFragmentManager().findFragmentById(R.id.index_content);
        assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(monitor, "soundPool")).wasResourcePlayed(R.raw.highalarm));

        leftText().performClick();
        // Confirming the change of binding hides the page and shows the empty state; the left text
        // then offers to stop changing.
        clickDialogButton(1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.monitor_empty_text).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.webView).getVisibility());
        assertEquals("停止换绑", leftText().getText().toString());
        // Stopping the change brings the page of the same device back.
        leftText().performClick();
        waitForPage("M100");
        assertEquals("换绑", leftText().getText().toString());

        // The right app-bar icon opens the settings screen.
        activity.findViewById(R.id.app_bar_right_icon).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestLogsInThenMemberIsAddedThenATypedNumberBinds() throws Exception {
        final BackendServer server = start(null);
        // With no member the empty state shows right away.
        assertEquals(View.VISIBLE, page.findViewById(R.id.monitor_empty_text).getVisibility());

        GuestUtils.setGuest(true);
        // As a guest, scanning sends the user to the login screen instead of the scanner.
        page.findViewById(R.id.scan_btn).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The login is not carried out; the session is stored directly, as a finished login would
        // leave it.
        BaseApplication.setAccessToken("token");
        SharedPreferencesUtils.put(BaseApplication.KEY_USER_ROLES, "[{\"id\":101,\"interestId\":1}]");

        page.findViewById(R.id.bind_btn).performClick();
        // With no member yet, binding asks to fill in the user info, and the second dialog button
        // opens that form for a result.
        clickDialogButton(1);
        ShadowActivity.IntentForResult fill = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(H5MiNiMoFillInfoActivity.class.getName(), fill.intent.getComponent().getClassName());
        // The member must exist on the server before result 101 comes back, so the reload that
        // follows finds it.
        addMember(server, "");
        shadowOf(activity).receiveResult(fill.intent, 101, null);

        page.findViewById(R.id.bind_btn).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Confirming with an empty input only shows a toast.
        input.findViewById(R.id.edit_dialog_right).performClick();
        assertEquals("请输入设备编号", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.edit_dialog_input)).setText("M200");
        input.findViewById(R.id.edit_dialog_right).performClick();
        waitForPage("M200");
        // The server's list has only the member added here, since start removed the data.json one,
        // so index 0 is the one that was bound.
        assertEquals("M200", server.array("medicalMembers").get(0).getAsJsonObject().get("equipmentNo").getAsString());
    }
}
