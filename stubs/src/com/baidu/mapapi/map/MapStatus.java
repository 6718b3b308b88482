// Stand-in for the Baidu map SDK's MapStatus: the camera. The visible box (bound) is worked out from the
// target and zoom as if the view showed 360/2^zoom degrees of longitude across and as many of latitude.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {
    public final float rotate;
    public final LatLng target;
    public final float overlook;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(float rotate, LatLng target, float overlook, float zoom) {
        this.rotate = rotate;
        this.target = target;
        this.overlook = overlook;
        this.zoom = zoom;
        double half = 180 / Math.pow(2, zoom);
        this.bound = new LatLngBounds(new LatLng(target.latitude + half, target.longitude + half),
                new LatLng(target.latitude - half, target.longitude - half));
    }
}
