package com.zenvolio.core.util;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zenvolio.core.BaseApplication;

/**
 * Locates the device once started; the position and address go to the listener.
 */
public class LocationManager {

    private LocationClient client;

    public void startLocate(BDLocationListener listener) {
        client = new LocationClient(BaseApplication.getContext());
        client.registerLocationListener(listener);
        client.start();
    }

    public void stopLocate() {
        if (client != null) {
            client.stop();
        }
    }
}
