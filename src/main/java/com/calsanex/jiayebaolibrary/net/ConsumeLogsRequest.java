/*
 * Queries a user's consumption log page: the constructor builds a JSON body of user_id, offset and
 * max and passes it with the consume_logs endpoint to MyRequest, and the nested Response unpacks
 * the reply. Subclasses implement the three-argument onResponse, which receives the echoed max and
 * offset and the raw data array. A reply missing any of the three keys is reported through
 * onErrorResponse instead.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录查询
 * 摄取用户的主键、起始号和最大记录数
 */
public class ConsumeLogsRequest extends MyRequest {
    public ConsumeLogsRequest(Context context, String user_id, int offset, int max, Response response) {
        super(context, Const.url_pre + "/account/consume_logs", buildParams(user_id, offset, max), response);
    }

    /**
     * If a put throws JSONException, the trace is printed and null is returned, so the request
     * gets a null body.
     */
    private static JSONObject buildParams(String user_id, int offset, int max) {
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject()
                    .put("user_id", user_id)
                    .put("offset", offset)
                    .put("max", max);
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
        public void onResponse(JSONObject jsonObject) {
            try {
                int max = jsonObject.getInt("max");
                int offset = jsonObject.getInt("offset");
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                onResponse(max,offset,jsonArray);
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int max, int offset, JSONArray data);

    }
}
