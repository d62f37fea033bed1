/*
 * Drives H5MedicalCommonActivity's JavaScript bridge through the Page test helper, which calls a
 * named bridge method with a JSON argument and reads back the last reply sent to the page. The
 * calls in turn open the image viewer, report a navigation height, follow jumpUrl only within the
 * same origin, store share info for the title-bar share to WeChat Moments, pick a photo and return
 * an image url for it, and close with a result code.
 */
package com.zenvolio.app.module.medical;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.mm.opensdk.openapi.WXApi;
import com.zenvolio.app.Backend;
import com.zenvolio.app.R;
import com.zenvolio.app.module.medical.activity.H5MedicalCommonActivity;
import com.zenvolio.core.activity.ImagePickActivity;
import com.zenvolio.core.activity.ImageViewerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5MedicalCommonActivityTest {

    @Test
    public void pageCallsTheBridge() throws Exception {
        Backend.start();
        // Signing in comes after Backend.start and before the activity is built.
        Page.signIn();
        Intent start = new Intent().putExtra("url", "https://localhost:8089/doc");
        H5MedicalCommonActivity activity = Robolectric.buildActivity(H5MedicalCommonActivity.class, start).setup().get();
        final WebView page = (WebView) activity.findViewById(R.id.webView);
        assertEquals("https://localhost:8089/doc", shadowOf(page).getLastLoadedUrl());

        // previewImages passes the start position and the url list through to the image viewer.
        Page.call(page, "previewImages", "{\"pos\":1,\"imgs\":[\"http://img/1.png\",\"http://img/2.png\"]}");
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("pos", -1));
        assertArrayEquals(new String[]{"http://img/1.png", "http://img/2.png"}, viewer.getStringArrayExtra("urls"));

        // The reply is JSON keyed by the method name; the height is 0 in this test window.
        Page.call(page, "appNavigationHeight", "");
        assertEquals("{\"appNavigationHeight\":0}", Page.reply(page));

        Page.call(page, "jumpUrl", "{\"url\":\"https://localhost:8089/next\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5MedicalCommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://localhost:8089/next", next.getStringExtra("url"));
        // A url on another host opens no screen, while the localhost url above opens a new page.
        Page.call(page, "jumpUrl", "{\"url\":\"https://other.example/next\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The share info is only stored; the title-bar share button uses it later, and Moments is
        // WeChat scene 1.
        Page.call(page, "getShareInfo", "{\"title\":\"标题\",\"desc\":\"说明\",\"url\":\"https://localhost:8089/s\"}");
        activity.findViewById(R.id.app_bar_right_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_moments).performClick();
        // The WeChat request is sent from posted work, so the looper must run before lastReq is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://localhost:8089/s", WXApi.lastReq.url);
        assertEquals("标题", WXApi.lastReq.title);
        assertEquals(1, WXApi.lastReq.scene);

        Page.call(page, "selectLocalPhoto", "");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "photo bytes".getBytes("UTF-8"));
        // The picker's result carries the file path, and the bridge replies asynchronously with an
        // "image" url for that file.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_single_image_path", photo.getPath()));
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Page.reply(page).contains("image");
            }
        });
        // Opening the returned url and reading back the written text proves it points at the
        // picked file's contents.
        try (InputStream in = new URL(new JSONObject(Page.reply(page)).getString("image")).openStream()) {
            assertEquals("photo bytes", new Scanner(in, "UTF-8").nextLine());
        }

        // userInfoFilled with type 2 sets result code 201 and finishes the page.
        Page.call(page, "userInfoFilled", "{\"type\":2}");
        assertEquals(201, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
