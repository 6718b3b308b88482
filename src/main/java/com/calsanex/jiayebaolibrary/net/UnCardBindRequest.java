/*
 * Asks the server to unbind a card, identified by the user id and a record id. The constructor
 * sends those two fields through MyRequest. The nested Response gives the reply to the caller as
 * message and error code, or calls onErrorResponse if either is missing.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UnCardBindRequest extends MyRequest{
    public UnCardBindRequest(Context context, String user_id, String id, Response response) {
        super(context, Const.url_pre + "/onecard/unbind_card", buildParams(user_id, id), response);
    }

    private static JSONObject buildParams(String user_id, String id) {
        JSONObject params = null;
        try {
            params = new JSONObject()
                    .put("user_id", user_id)
                    .put("id", id);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public abstract static class Response extends MyResponse {

        public Response(Context context) {
            super(context);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // The message comes first and the error code second here, unlike the other
                // requests in this package that pass the error code first.
                onResponse(
                        response.getString("message"),
                        response.getInt("error"));


            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String message, int error);
    }
}
