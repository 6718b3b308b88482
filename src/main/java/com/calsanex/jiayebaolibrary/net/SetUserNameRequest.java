/*
 * Sends a new account name to the server and reports the outcome. The constructor builds a
 * one-field JSON body through buildParams and passes URL, body and callback to MyRequest. The
 * nested Response unpacks the reply into an error code and a message, and turns an unreadable
 * reply into an error callback.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新账户名
 */
public class SetUserNameRequest extends MyRequest {

    public SetUserNameRequest(Context context, String name,Response response) {
        super(context, Const.url_pre + "/user/set_user_name", buildParams(name), response);
    }

    private static JSONObject buildParams(String name) {
        JSONObject params = null;
        try {
            params = new JSONObject()
                    .put("name", name);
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
                // Both keys must be present. getInt and getString throw when either key is
                // missing, and that exception goes to onErrorResponse instead of the two-argument
                // callback.
                onResponse(response.getInt("error"),response.getString("message"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int error,String message);
    }
}
