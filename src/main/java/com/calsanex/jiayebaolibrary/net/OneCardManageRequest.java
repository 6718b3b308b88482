/*
 * Asks /onecard/get_cards under Const.url_pre for one page of a user's cards, given offset and
 * max. The echoed paging values and the data array are passed to the caller's Response subclass.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneCardManageRequest extends MyRequest {

    public OneCardManageRequest(Context context, String user_id, int offset, int max, Response response) {
        super(context, Const.url_pre + "/onecard/get_cards", buildParams(user_id, offset, max), response);
    }

    /**
     * With a null user_id the key is left out, because org.json put with a null value removes the
     * mapping rather than storing null.
     */
    private static JSONObject buildParams(String user_id, int offset, int max) {
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject().put("user_id", user_id).put("offset", offset).put("max", max);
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
                // getInt also accepts a numeric string, so "20" yields 20. A missing key sends the
                // reply to onErrorResponse instead.
                onResponse(jsonResponse.getInt("max"), jsonResponse.getInt("offset"), jsonResponse.getJSONArray("data"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int max, int offset, JSONArray data);
    }
}
