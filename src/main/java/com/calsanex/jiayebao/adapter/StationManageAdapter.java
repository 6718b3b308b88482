/*
 * Fetches partner stations with a plain StringRequest built from the latitude and longitude stored
 * in PreferenceUtil, optionally with a search term, and replaces its list with the parsed Station
 * objects. The sort methods can then reorder that list in place by distance, price, score or
 * level, in the direction given by a SortImageView status. Item views bind each Station and pass
 * their clicks to onViewClickOper and onLineClickOper, which are empty here. loadCurrentEnd is
 * called after every reply and after every network error.
 */
package com.calsanex.jiayebao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calsanex.jiayebao.item.StationManageItem;
import com.calsanex.jiayebao.widgets.SortImageView;
import com.calsanex.jiayebaolibrary.model.Station;
import com.calsanex.jiayebaolibrary.model.StationComparators;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Partner stations near the stored position, or those matching a search, sorted on the client.
 * The row, its route icon and its route text all carry the Station as their tag.
 */
public class StationManageAdapter extends BaseAdapter {

    /**
     * This list is the adapter's only data. Each reply replaces it, and the sort methods reorder
     * it.
     */
    private List<Station> list = new ArrayList<Station>();

    public RequestQueue requestQueue = null;
    protected Context mContext;

    public StationManageAdapter(Context context) {
        mContext = context;
        // The queue is created together with the adapter and used for every station request.
        requestQueue = RequestQueueBuilder.newRequestQueue(mContext);
    }

    protected View createItemView(int position) {
        return new StationManageItem(mContext) {
            @Override
            protected void onViewClick(View v) {
                // The item's own click handling runs first, then the adapter hook with the clicked
                // view, whose tag is the Station.
                super.onViewClick(v);
                onViewClickOper(v);
            }

            @Override
            protected void onLineClick(View v) {
                super.onLineClick(v);
                onLineClickOper(v);
            }
        };
    }

    protected void onViewClickOper(View v) {
    }

    protected void onLineClickOper(View v) {
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new item view is made only when none is recycled; loadItemView rebinds either
            // kind, tags included.
            convertView = createItemView(pos);
        }
        loadItemView(pos, convertView);
        return convertView;
    }

    protected void loadItemView(int pos, View itemView) {
        Station station = (Station) getItem(pos);
        StationManageItem view = (StationManageItem) itemView;
        view.setTag(station);
        view.getLineView().setTag(station);
        view.getLineTxtView().setTag(station);
        view.setData(station);
        view.setImage(station.getImage());
        view.setName(station.getName());
        // A missing price shows "--", and a present one shows in BigDecimal's toString form,
        // keeping the scale the server sent.
        view.setPrice(station.getPrice() == null ? "--" : station.getPrice().toString());
        view.setScore("评分：" + (station.getScore() == null ? "--" : station.getScore().toString()));
        // Distances over 1000 km show "--", as on the home page.
        if (station.getDistance() == null || station.getDistance().longValue() > 1000) {
            view.setJuli("--");
        } else {
            // Distance shows with one decimal place, e.g. 3.46 shows as "3.5". The check above
            // compares only the whole part, so 1000.9 still shows "1000.9" while 1001.2 shows
            // "--".
            view.setJuli(new DecimalFormat("0.0").format(station.getDistance()));
        }
        // A missing level shows as 0.
        view.setLevel(station.getLevel() == null ? 0 : station.getLevel().floatValue());
        // A station without coordinates has no route.
        view.setLine(station.getLocation_lat() == 0 || station.getLocation_lng() == 0);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    public long getTotal() {
        return list.size();
    }

    /**
     * Hook called after a load has filled the list.
     */
    protected void loadCurrentEnd() {
    }

    public void clear() {
        notifyDataSetInvalidated();
        list.clear();
    }

    public void loadFirstPage() {
        // This sends a single request for the whole nearby list at the stored position; there is
        // no offset.
        getStationData(getStationUrl());
    }

    public void searchData(String query) {
        try {
            // The query is URL-encoded as UTF-8 and added as q. If encoding throws, nothing is
            // requested and loadCurrentEnd is not called.
            getStationData(getStationUrl() + "&q=" + URLEncoder.encode(query, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getJuliSortData(int status) {
        // Distance has no Desc comparator; every listed station has a distance.
        sort(status, StationComparators.getJuliComparator(), StationComparators.getJuliComparator());
    }

    public void getPriceSortData(int status) {
        // With STATUS_ASC the cheapest station comes first. With STATUS_DESC the most expensive
        // comes first and stations without a price come last.
        sort(status, StationComparators.getPriceComparator(), StationComparators.getPriceDescComparator());
    }

    public void getScoreSortData(int status) {
        sort(status, StationComparators.getScoreComparator(), StationComparators.getScoreDescComparator());
    }

    public void getLevelSortData(int status) {
        sort(status, StationComparators.getLevelComparator(), StationComparators.getLevelDescComparator());
    }

    private void sort(int status, Comparator<Station> asc, Comparator<Station> desc) {
        // A status other than STATUS_ASC or STATUS_DESC leaves the order as it is, although the
        // view is still notified.
        if (status == SortImageView.STATUS_ASC) {
            Collections.sort(list, asc);
        } else if (status == SortImageView.STATUS_DESC) {
            // A Desc comparator orders as the ascending one but puts stations without the value
            // first; reversed, the largest value comes first and those stations last.
            Collections.sort(list, desc);
            Collections.reverse(list);
        }
        notifyDataSetChanged();
    }

    private String getStationUrl() {
        // The stored position goes into the query as plain numbers, not URL-encoded.
        return Const.url_pre + "/content/get_station?lat=" + PreferenceUtil.getLatitude(mContext)
                + "&lng=" + PreferenceUtil.getLongitude(mContext);
    }

    /**
     * The reply is a top-level JSON array of stations; it replaces the list.
     */
    private void getStationData(String url) {
        requestQueue.add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that isn't a JSON array throws here before the list is cleared, so
                    // the old rows stay and loadCurrentEnd still runs.
                    JSONArray data = new JSONArray(response);
                    list.clear();
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            // A station that fails to parse is skipped, and the rest are kept in
                            // reply order.
                            list.add(parseStation(data.getJSONObject(i)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The no-results toast also shows when the reply had rows but every one of
                    // them failed to parse.
                    if (list.isEmpty()) {
                        Toast.makeText(mContext, "未找到结果", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadCurrentEnd();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error leaves the list as it was. mContext must be an Activity here,
                // since the result is set to RESULT_CANCELED on it.
                Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_LONG).show();
                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                loadCurrentEnd();
            }
        }));
    }

    /**
     * Same reading as the other station lists: a JSON null comes back from getString as "null".
     */
    private Station parseStation(JSONObject temp) throws Exception {
        Station station = new Station();
        // Every field read with getString, getDouble or getInt must be present, or a JSONException
        // drops this station; cloud_pay must also read as an int.
        station.setId(temp.getString("id"));
        station.setName(temp.getString("name"));
        station.setTags(temp.getString("tags"));
        station.setTelephone(temp.getString("telephone"));
        station.setAddress(temp.getString("address"));
        station.setIntro(temp.getString("intro"));
        // Optional fields are left unset on the Station when the server sends null for them.
        if (!"null".equals(temp.getString("attachments"))) {
            station.setAttachments(temp.getString("attachments"));
        }
        if (!"null".equals(temp.getString("distance"))) {
            station.setDistance(new BigDecimal(temp.getString("distance")));
        }
        if (!"null".equals(temp.getString("poster"))) {
            station.setImage(temp.getString("poster"));
        }
        if (!"null".equals(temp.getString("score"))) {
            station.setScore(new BigDecimal(temp.getString("score")));
        }
        if (!"null".equals(temp.getString("price"))) {
            station.setPrice(new BigDecimal(temp.getString("price")));
        }
        if (!"null".equals(temp.getString("level"))) {
            station.setLevel(new BigDecimal(temp.getString("level")));
        }
        if (!"null".equals(temp.getString("location_lat"))) {
            // Coordinates are read as numbers only when they are not null; loadItemView treats a
            // zero latitude or longitude as having no route.
            station.setLocation_lat(temp.getDouble("location_lat"));
        }
        if (!"null".equals(temp.getString("location_lng"))) {
            station.setLocation_lng(temp.getDouble("location_lng"));
        }
        station.setCloud_pay(temp.getInt("cloud_pay"));
        return station;
    }
}
