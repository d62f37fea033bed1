/*
 * Checks the fill-info page's bridge calls: position, download and the end of filling. Each case
 * sets up the platform fakes before it makes the call. fixAt sets the last GPS fix, and the
 * geocoder shadow is given one address. The activity's enter type sets the page's type parameter
 * and what happens when filling ends. Type 1 opens the home and finishes. Type 2 returns result
 * 101 and finishes. Replies come back through Page.reply, which reads the last JavaScript the app
 * evaluated.
 */
package com.zenvolio.app.module.medical;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.baidu.location.LocationClient;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.medical.activity.H5MiNiMoFillInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5MiNiMoFillInfoActivityTest {

    /**
     * The enter type goes in as the fillinfo_enter_type extra; for instance open(1) loads the page
     * with type=1.
     */
    private H5MiNiMoFillInfoActivity open(int enterType) {
        return Robolectric.buildActivity(H5MiNiMoFillInfoActivity.class,
                new Intent().putExtra("fillinfo_enter_type", enterType)).setup().get();
    }

    /**
     * Only the latitude varies between calls; the longitude is always 120.15, so a changed reply
     * can be told apart by its latitude alone.
     */
    private void fixAt(double lat) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(120.15);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void fillInfoPageCallsTheBridge() throws Exception {
        Page.signIn();
        fixAt(30.25);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        address.setAddressLine(0, "浙江省杭州市西湖区文三路");
        // The geocoder that LocationClient hands out returns this one address for any position,
        // which supplies the district and address fields of the reply.
        shadowOf(LocationClient.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(address));

        H5MiNiMoFillInfoActivity activity = open(1);
        WebView page = (WebView) activity.findViewById(R.id.webView);
        assertEquals("https://localhost:8089/reg?type=1", shadowOf(page).getLastLoadedUrl());

        // The call carries no data; the reply is a JSON object with the fix's coordinates and the
        // geocoded district and address.
        Page.call(page, "getUserLocation", "");
        JSONObject location = new JSONObject(Page.reply(page));
        assertEquals(30.25, location.getDouble("latitude"), 1e-9);
        assertEquals(120.15, location.getDouble("longitude"), 1e-9);
        assertEquals("西湖区", location.getString("district"));
        assertEquals("浙江省杭州市西湖区文三路", location.getString("address"));

        Page.call(page, "download", "{\"url\":\"https://localhost:8089/app.apk\"}");
        // A download opens the URL with ACTION_VIEW rather than fetching it in the app.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://localhost:8089/app.apk", view.getDataString());
        // A download that no app can open leaves the page open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Page.call(page, "download", "{}");
        assertFalse(activity.isFinishing());
        // Turned off again so the later starts of IndexActivity are not affected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Only a share-domain page gets the position or a download.
        page.loadUrl("https://other.example/reg");
        fixAt(31.0);
        Page.call(page, "getUserLocation", "");
        // The fix moved to 31.0, yet the last reply still reads 30.25: no new reply was evaluated
        // for the page of another domain.
        assertEquals(30.25, new JSONObject(Page.reply(page)).getDouble("latitude"), 1e-9);
        Page.call(page, "download", "{\"url\":\"https://localhost:8089/app.apk\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Type 1 came from open(1): it starts the home and finishes the fill-info screen.
        Page.call(page, "userInfoFilled", "{\"type\":1}");
        assertEquals(IndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        H5MiNiMoFillInfoActivity fromMonitor = open(2);
        Page.call((WebView) fromMonitor.findViewById(R.id.webView), "userInfoFilled", "{\"type\":2}");
        // Enter type 2 ends with result code 101 for the caller instead of starting the home.
        assertEquals(101, shadowOf(fromMonitor).getResultCode());
        assertTrue(fromMonitor.isFinishing());
    }
}
