/*
 * Fetches current weather for a city name with a GET request and reduces it to temperature,
 * condition, high, low and air quality. The URL is built before super() runs. parseNetworkResponse
 * decodes the body as text, and deliverResponse forwards it to the Response callback, which parses
 * the JSON and calls either its five-argument onResponse or onError. Network failures reach the
 * same Response, because that object is also the error listener given to Volley.
 */
package com.calsanex.jiayebaolibrary.net;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气信息API
 */
public class WeatherRequest extends Request<String> {
    public WeatherRequest(String cityName, Response mResponse) {
        super(Method.GET, buildUrl(cityName), mResponse);
        this.mResponse = mResponse;


    }

    /**
     * URL-encodes the city so that non-ASCII names, such as Chinese city names, form a valid query
     * string.
     */
    private static String buildUrl(String cityName) {
        try {
            return "http://wthrcdn.etouch.cn/weather_mini?city=" + URLEncoder.encode(cityName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //不可能出现.
            return "http://wthrcdn.etouch.cn/weather_mini?city=" + cityName;
        }
    }

    /**
     * Set in the constructor after super() returns. deliverResponse reads it to reach the caller.
     */
    Response mResponse = null;

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {

        String jsonString = null;
        try {
            // The bytes are decoded as UTF-8 whatever charset the response declares. The cache
            // entry is derived from the response headers.
            jsonString = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            jsonString = new String(response.data);
        }
        return com.android.volley.Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mResponse.onResponse(response);
    }

    public abstract static class Response implements com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            try {
                JSONObject rep = new JSONObject(response);
                String aqi = null;
                // Only status 1000 with a data object leads to onResponse. Any other status, or
                // missing data, leads to onError.
                if (rep.has("status") && rep.getInt("status") == 1000) {
                    JSONObject data = null;
                    if (rep.has("data"))
                        data = rep.getJSONObject("data");
                    if (data != null) {
                        JSONObject todayInfo = data.getJSONArray("forecast").getJSONObject(0);
                        // aqi is optional and stays null when the data object has no such key.
                        if (data.has("aqi"))
                            aqi = data.getString("aqi");
                        // For example, a high of "高温 28℃" becomes "28℃" once the prefix and all
                        // whitespace are stripped, and wendu gets ℃ appended. Only forecast[0] is
                        // used, so an empty forecast array throws and ends in onError.
                        onResponse(data.getString("wendu") + "℃",
                                todayInfo.getString("type"),
                                todayInfo.getString("high").replace("高温", "").replaceAll("\\s*", ""),
                                todayInfo.getString("low").replace("低温", "").replaceAll("\\s*", ""), aqi);
                        return;

                    }
                }
                onError();

            } catch (JSONException e) {
                onError();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("Weather", String.valueOf(error.getMessage()));
            onError();
        }

        public abstract void onResponse(String temp, String weather, String max, String min, String aqi);

        public abstract void onError();
    }
}
