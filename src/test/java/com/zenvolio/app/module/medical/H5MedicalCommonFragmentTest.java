/*
 * Drives the medical tab of the home screen through the page's bridge calls and checks what the
 * app does for each of them. A session and a role are stored before the home is built, so the tab
 * bar is present. The test clicks the second tab and looks up the fragment that fills the content
 * area. Alarm, share and jump calls are then sent in turn through Page.call. Each call runs on the
 * main looper before the test checks the sound pool, the last WeChat request or the started
 * activity.
 */
package com.zenvolio.app.module.medical;

import android.media.SoundPool;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.mm.opensdk.openapi.WXApi;
import com.zenvolio.app.Backend;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.medical.activity.H5MedicalCommonActivity;
import com.zenvolio.app.module.medical.fragment.H5MedicalCommonFragment;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5MedicalCommonFragmentTest {

    @Test
    public void medicalTabOfTheHomeCallsTheBridge() throws Exception {
        // The home shows its tabs once there is a session; the medical tab is the second.
        Backend.start();
        // Both the token and the role must be stored before the activity is built, because the
        // home decides its tabs during setup.
        BaseApplication.setAccessToken("token");
        SharedPreferencesUtils.put(BaseApplication.KEY_USER_ROLES, "[{\"id\":101,\"interestId\":1}]");
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.index_tabs)).getChildAt(1).performClick();
        // After the click, the fragment in index_content is the medical one; the cast fails if the
        // tab order changes.
        H5MedicalCommonFragment fragment = (H5MedicalCommonFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.index_content);
        WebView page = (WebView) fragment.rootView.findViewById(R.id.webView);
        String url = "https://localhost:8089/health";
        // The tab loads its address at once, so the last loaded URL is the start page.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // The fragment's private soundPool is read by reflection so its shadow can report which
        // raw resources were played.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(fragment, "soundPool"));
        int[] tones = {R.raw.lowalarm, R.raw.middlealarm, R.raw.highalarm};
        // Tone i must read as played exactly when i < type: after type 2, lowalarm and middlealarm
        // count as played and highalarm does not, so no level reaches a tone above its own.
        for (int type = 1; type <= 3; type++) {
            Page.call(page, "playAlertAudio", "{\"type\":" + type + "}");
            for (int i = 0; i < 3; i++) {
                assertEquals(i < type, sounds.wasResourcePlayed(tones[i]));
            }
        }

        // The share info is only stored here; the share itself starts from the app bar's right
        // icon and the WeChat entry of the dialog it opens.
        Page.call(page, "getShareInfo", "{\"title\":\"健康\",\"desc\":\"说明\",\"url\":\"https://localhost:8089/s\"}");
        activity.findViewById(R.id.app_bar_right_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        // The share request is posted, so the looper must run before WXApi.lastReq holds it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://localhost:8089/s", WXApi.lastReq.url);
        assertEquals(0, WXApi.lastReq.scene);

        // A page opened by jumpUrl that ends with 201 reloads the tab.
        Page.call(page, "jumpUrl", "{\"url\":\"https://localhost:8089/form\"}");
        // An https jumpUrl opens H5MedicalCommonActivity for a result; its intent is kept so a
        // result can be sent back later.
        ShadowActivity.IntentForResult jump = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(H5MedicalCommonActivity.class.getName(), jump.intent.getComponent().getClassName());
        Page.call(page, "jumpUrl", "{\"url\":\"http://localhost:8089/form\"}");
        // The same address over http starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Loading another address first makes the reload visible: without it, the last loaded URL
        // would match even if result 201 did nothing.
        page.loadUrl("https://localhost:8089/other");
        shadowOf(activity).receiveResult(jump.intent, 201, null);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
