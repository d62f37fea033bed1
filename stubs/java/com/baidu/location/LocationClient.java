/*
 * Stand-in for the Baidu location SDK (a device service, not served). Once started it reports,
 * on the main thread, Android's last known fix (GPS, else network) with the address that Android's
 * Geocoder gives for it, or null when the device has no fix.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static Geocoder geocoder;
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** The one Geocoder that names the places found. */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
        }
        return geocoder;
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (fix == null) {
            // The listener gets null when there is no fix, whereas the Baidu SDK always delivers a
            // BDLocation whose location type marks the failure.
            return null;
        }
        BDLocation location = new BDLocation();
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        try {
            List<Address> found = getGeocoder(context).getFromLocation(location.latitude, location.longitude, 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                location.province = address.getAdminArea();
                location.city = address.getLocality();
                location.district = address.getSubLocality();
                location.addrStr = address.getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return location;
    }
}
