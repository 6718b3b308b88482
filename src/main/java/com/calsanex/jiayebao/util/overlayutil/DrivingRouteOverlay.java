/*
 * Draws a driving route as three overlays: a marker at its start, a marker at its end and one
 * straight polyline joining the two points. setData must come before OverlayManager.addToMap,
 * because getOverlayOptions reads the route line without a null check. Marker taps are left to the
 * map.
 */
package com.calsanex.jiayebao.util.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.calsanex.jiayebao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A driving route on the map: markers at its start and end, and a line between them.
 */
public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine mRouteLine = null;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        this.mRouteLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();
        // Only the starting and terminal locations are used, so the route's intermediate steps are
        // not drawn.
        List<LatLng> points = Arrays.asList(mRouteLine.getStarting().getLocation(), mRouteLine.getTerminal().getLocation());
        for (LatLng point : points) {
            // zIndex 10 keeps both markers above overlays with a lower z-index. These are the
            // Marker overlays that zoomToSpan later fits into view.
            overlayOptionses.add(new MarkerOptions()
                    .position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                    .zIndex(10));
        }
        // The polyline reuses the same two points, so it is a straight segment from start to end.
        overlayOptionses.add(new PolylineOptions().points(points));
        return overlayOptionses;
    }

    /**
     * The route's markers need no reaction, so taps fall through to the map.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
