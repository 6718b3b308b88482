/*
 * Puts one marker on the map for each place in a PoiResult that has a location. Each marker
 * carries that place's position in getAllPoi() inside its extra-info Bundle. When the overlay is
 * the map's marker-click listener, onMarkerClick reads that index back and passes it to
 * onPoiClick, which subclasses override.
 */
package com.calsanex.jiayebao.util.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.calsanex.jiayebao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One marker per place of a PoiResult; a marker tap calls onPoiClick with the place's index in
 * getAllPoi().
 */
public class PoiOverlay extends OverlayManager {
    private static final String EXTRA_INDEX = "index";

    private PoiResult mPoiResult = null;

    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(PoiResult poiResult) {
        this.mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> markers = new ArrayList<OverlayOptions>();
        // With no result or no place list, the overlay has nothing to draw and addToMap adds
        // nothing.
        if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
            return markers;
        }
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            // A place without a location is skipped but still uses up its index. For [A with no
            // location, B], the only marker carries index 1, so the index always matches
            // getAllPoi().
            if (pois.get(i).location == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_INDEX, i);
            markers.add(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                    .extraInfo(bundle)
                    .position(pois.get(i).location));
        }
        return markers;
    }

    /**
     * Called when the marker of the place at index is tapped.
     *
     * @return whether the tap was handled
     */
    public boolean onPoiClick(int index) {
        // By default a tap is not consumed, so the map handles it as usual.
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // final, so every tap goes through the index lookup. Each marker the overlay reacts to
        // must carry an extra-info Bundle with this key.
        return onPoiClick(marker.getExtraInfo().getInt(EXTRA_INDEX));
    }
}
