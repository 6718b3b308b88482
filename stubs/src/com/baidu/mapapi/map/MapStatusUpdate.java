// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change (a new target, zoom, or both).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus status) {
        return new MapStatus(status.rotate, target != null ? target : status.target, status.overlook,
                zoom != null ? zoom : status.zoom);
    }
}
