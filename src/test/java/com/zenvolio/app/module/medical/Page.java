/*
 * Helpers for the medical tests: store a signed-in user, send a bridge call as the page would, and
 * read the reply the app sent back.
 */
package com.zenvolio.app.module.medical;

import android.os.Looper;
import android.webkit.WebView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.util.SharedPreferencesUtils;

import org.json.JSONArray;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a bridge page's calls as the page makes them, and the app's last reply. */
final class Page {

    /**
     * User id 7 with role 3 of interest 1 is enough for pages that only need a user and a role; no
     * token is stored.
     */
    static void signIn() {
        SharedPreferencesUtils.put(BaseApplication.KEY_USER_ID, "7");
        SharedPreferencesUtils.put(BaseApplication.KEY_USER_ROLES, "[{\"id\":3,\"interestId\":1}]");
    }

    /**
     * The bridge object is looked up under the name AppBridge; the callback id is always "cb", and
     * the main looper is run so work the handler posts finishes before the caller checks anything.
     */
    static void call(WebView page, String name, String data) {
        ((BridgeWebView) shadowOf(page).getJavascriptInterface("AppBridge")).callHandler(name, data, "cb");
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String reply(WebView page) throws Exception {
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // The text between the first '(' and the final character is parsed as a JSON array and its
        // second item returned; for instance f("cb","{\"a\":1}") gives {"a":1}. With nothing
        // evaluated yet the result is the empty string.
        return js == null ? "" : new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.length() - 1) + "]").getString(1);
    }
}
