// Stand-in for the Baidu search SDK's PoiDetailResult: the details of one place.
// The detail URL is a geo: URI of the place (no web host).
package com.baidu.mapapi.search.poi;

import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private final PoiInfo poi;

    PoiDetailResult(PoiInfo poi) {
        this.poi = poi;
        if (poi == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public LatLng getLocation() {
        return poi.location;
    }

    public String getName() {
        return poi.name;
    }

    public String getAddress() {
        return poi.address;
    }

    public String getTelephone() {
        return poi.phoneNum;
    }

    public String getDetailUrl() {
        return "geo:" + poi.location.latitude + "," + poi.location.longitude + "?q=" + Uri.encode(poi.name);
    }
}
