// Stand-in for the Baidu search SDK's PoiSearch: searches a small data file of places instead of the
// server. The file is stubs/places.json (relative to the working directory), a JSON array of
// {uid, name, address, phone, lat, lng}. A nearby search
// keeps the places whose name contains the keyword and that lie within the radius, nearest first, one page.
// Results reach the listener on the main looper, as a server reply would; after destroy() none does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        // The file is read and filtered at once on the calling thread, where the real SDK sends a
        // request to its server.
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo poi : loadPlaces()) {
            if ((option.keyword == null || poi.name.contains(option.keyword))
                    && DistanceUtil.getDistance(option.location, poi.location) <= option.radius) {
                found.add(poi);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                        DistanceUtil.getDistance(option.location, b.location));
            }
        });
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        int to = Math.min(found.size(), from + option.pageCapacity);
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        // Always true in this stub; the real method returns false when the request cannot be sent.
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        PoiInfo match = null;
        for (PoiInfo poi : loadPlaces()) {
            if (poi.uid.equals(option.uid)) {
                match = poi;
            }
        }
        final PoiDetailResult result = new PoiDetailResult(match);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    private static List<PoiInfo> loadPlaces() {
        File file = new File("stubs/places.json");
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            List<PoiInfo> places = new ArrayList<PoiInfo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiInfo poi = new PoiInfo();
                poi.uid = o.getString("uid");
                poi.name = o.getString("name");
                poi.address = o.getString("address");
                poi.phoneNum = o.getString("phone");
                poi.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                places.add(poi);
            }
            return places;
        } catch (IOException | JSONException e) {
            // A missing or malformed file throws from the search call itself, while the real SDK
            // reports failures through the listener's result error.
            throw new IllegalStateException("cannot read places from " + file.getAbsolutePath(), e);
        }
    }
}
