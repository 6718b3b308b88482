/*
 * Sends a paging query (user_id, id, offset, max) to Const.url_pre plus /onecard/card_logs and
 * parses the reply for the caller. buildParams is static because it runs inside the super call,
 * before the instance exists. The nested Response reads the reply fields and forwards them to its
 * abstract callback, or reports a parse error.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneCardLogsRequest extends MyRequest {

    public OneCardLogsRequest(Context context, String user_id, String id, int offset, int max, Response response) {
        super(context, Const.url_pre + "/onecard/card_logs", buildParams(user_id, id, offset, max), response);
    }

    private static JSONObject buildParams(String user_id, String id, int offset, int max) {
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject().put("user_id", user_id).put("id", id).put("offset", offset).put("max", max);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }
    
    public static abstract class Response extends MyResponse {

        public Response(Context context) {
            super(context);
        }

        @Override
        public void onResponse(JSONObject jsonResponse) {
            try {
                // All five getters run before the callback, so one missing key skips it entirely.
                // The callback takes max before offset, which is the reverse of the constructor's
                // order.
                onResponse(jsonResponse.getString("card_id"), jsonResponse.getString("id"), jsonResponse.getInt("max"), jsonResponse.getInt("offset"), jsonResponse.getJSONArray("data"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String card_id, String id, int max, int offset, JSONArray data);
    }
}
