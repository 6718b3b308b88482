/*
 * Fetches one page of a user's trade log. Paging is driven by offset and max, which are sent with
 * the user id. The nested Response passes the server's own max and offset back to the caller
 * together with the data array.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeLogsRequest extends MyRequest{
    public TradeLogsRequest(Context context, String user_id,int offset,int max, Response response) {
        super(context, Const.url_pre + "/user/trade_logs", buildParams(user_id,offset,max), response);
    }

    private static JSONObject buildParams(String user_id,int offset,int   max) {
        JSONObject params = null;
        try {
            params = new JSONObject()
                    .put("user_id", user_id)
                    .put("offset", offset)
                    .put("max",max);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    public static abstract class Response extends MyResponse {

        public Response(Context context) {
            super(context);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // The callback order is max, then offset, then the array, which is the reverse of
                // the request's offset-then-max order. The array is passed on unparsed for the
                // caller to iterate. Any of the three keys missing ends in onErrorResponse.
                onResponse(
                        response.getInt("max"),
                        response.getInt("offset"),
                        response.getJSONArray("data"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int max,int offset, JSONArray array);
    }

}
