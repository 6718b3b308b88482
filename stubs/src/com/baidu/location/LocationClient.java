// Stand-in for the Baidu location SDK's LocationClient: a device that reports the position given by the
// system property "stub.location" ("latitude,longitude,city"; default Taiyuan). start() and requestLocation()
// each post one fix to the registered listeners on the main looper, while the client is started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String LOCATION_PROPERTY = "stub.location";
    public static final String DEFAULT_LOCATION = "37.8706,112.5489,太原市";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        postFix();
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        postFix();
        // Always 0, even when stopped, when the fix is dropped; the SDK returns other codes, such
        // as for a client not started.
        return 0;
    }

    private void postFix() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
                BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation,
                        Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), 30f,
                        parts[2].trim());
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
