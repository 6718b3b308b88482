// Stand-in for the Baidu search SDK's RoutePlanSearch: plans a driving route without the server, as the
// straight line between the two points: its great-circle length in meters, driven at 40 km/h (seconds).
// The result reaches the listener on the main looper, as a server reply would; after destroy() none does.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

public class RoutePlanSearch {
    private static final double SPEED_METERS_PER_SECOND = 40 * 1000 / 3600.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        int distance = (int) Math.round(DistanceUtil.getDistance(option.from.location, option.to.location));
        int duration = (int) Math.round(distance / SPEED_METERS_PER_SECOND);
        DrivingRouteLine line = new DrivingRouteLine(new RouteNode(option.from.location),
                new RouteNode(option.to.location), distance, duration);
        final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(line));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        // Always true here, even with nothing sent; the real SDK returns false when the search
        // cannot start.
        return true;
    }
}
