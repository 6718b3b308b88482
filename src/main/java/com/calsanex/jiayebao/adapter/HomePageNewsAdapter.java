/*
 * Holds News items for the home page and fetches them with GetNewsListRequest. Each loadData call
 * asks for one page of Const.PAGE_SIZE items, starting at the number of items already held.
 * Replies are parsed into News objects with fastjson and appended, and hasMore follows the size of
 * each reply's page. The onLoadEnd and onLoadError hooks, which are empty here, report how each
 * load ended. Each item view opens its News URL in HtmlActivity along with HomeNewFragment's
 * commands as JSON.
 */
package com.calsanex.jiayebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calsanex.jiayebao.fragments.HomeNewFragment;
import com.calsanex.jiayebao.item.HomePageNewsItemView;
import com.calsanex.jiayebaolibrary.HtmlActivity;
import com.calsanex.jiayebaolibrary.adapter.MyAdapter;
import com.calsanex.jiayebaolibrary.model.News;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.GetNewsListRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News list of the home-page channel, loaded a page at a time and appended; a tap opens the
 * article in HtmlActivity with the same share menu as the home page.
 */
public class HomePageNewsAdapter extends MyAdapter {
    /**
     * This value is sent as channel_id on every news request.
     */
    private static final String NEWS_CHANNEL_ID = "042d3ea5930f4305a163d6247a804432";

    /**
     * Stays false until a reply shows a full page, and clear sets it back to false.
     */
    boolean hasMore = false;
    /**
     * Created on the first loadData call and reused for every later call.
     */
    public RequestQueue mQueue;

    public HomePageNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public View createItemView(int position) {
        return new HomePageNewsItemView(getContext()) {
            @Override
            protected void onClickItem(View v) {
                // Reads the News that loadItemView set on this view, so a recycled view opens the
                // article it currently shows.
                News news = (News) getCostomData();
                Intent intent = new Intent(getContext(), HtmlActivity.class);
                intent.putExtra(HtmlActivity.PARAM_URL, news.getUrl());
                intent.putExtra(HtmlActivity.PARAM_COMMANDS, JSON.toJSONString(HomeNewFragment.getCommands()));
                getContext().startActivity(intent);
            }
        };
    }

    @Override
    public void loadItemView(int position, View convertView) {
        HomePageNewsItemView itemView = (HomePageNewsItemView) convertView;
        News news = (News) getItem(position);
        itemView.setCustomData(news);
        itemView.setTitle(news.getTitle()).setAuthor(news.getAuthor()).setImg(news.getPoster());
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Loads the page after the rows already held.
     */
    public void loadData() {
        JSONObject params = new JSONObject();
        try {
            // The offset is the count of items already held, so with 40 items held the request
            // starts from item 40.
            params.put("channel_id", NEWS_CHANNEL_ID)
                    .put("offset", getDataList().size())
                    .put("max", Const.PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetNewsListRequest request = new GetNewsListRequest(getContext(), params, new MyResponse(getContext()) {
            @Override
            public void onMyError(int code, String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                onLoadError();
            }

            @Override
            public void onError(VolleyError error) {
                onLoadError();
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without data or max throws here and ends in onLoadError, with the
                    // list left unchanged.
                    JSONArray data = response.getJSONArray("data");
                    // A page shorter than the max the server echoes is the last one.
                    hasMore = data.length() >= response.getInt("max");
                    // fastjson maps each element of data to a News, and the results are appended
                    // after the items already held.
                    getDataList().addAll(JSON.parseArray(data.toString(), News.class));
                    notifyDataSetChanged();
                    onLoadEnd();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadError();
                }
            }
        });
        if (mQueue == null) {
            mQueue = RequestQueueBuilder.newRequestQueue(getContext());
        }
        mQueue.add(request);
    }

    public void clear() {
        getDataList().clear();
        // After this, the next loadData call starts again from offset 0.
        hasMore = false;
        notifyDataSetChanged();
    }

    public int getTotal() {
        return getDataList().size();
    }

    protected void onLoadEnd() {
    }

    protected void onLoadError() {
    }
}
