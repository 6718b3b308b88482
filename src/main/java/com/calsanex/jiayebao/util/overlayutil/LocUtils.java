package com.calsanex.jiayebao.util.overlayutil;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Location settings shared by the map screens, and a log of each fix.
 */
public class LocUtils {
    private static final String TAG = "LocUtils";

    /**
     * Baidu (bd09ll) coordinates for the map, GPS allowed, and the address, since callers read
     * the city of the fix.
     */
    public void configLocationClient(LocationClient client) {
        LocationClientOption option = new LocationClientOption();
        // Must match the coordinate system the map draws in, or markers land off position.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
    }

    /**
     * Debug output only: nothing here checks the fix, so a failed fix is logged like any other.
     */
    public void dumpLocation(BDLocation location) {
        Log.d(TAG, "location: type=" + location.getLocType()
                + " lat=" + location.getLatitude()
                + " lng=" + location.getLongitude()
                + " radius=" + location.getRadius()
                + " city=" + location.getCity());
    }
}
