/*
 * Updates one named property of user_id to a string value via /user/set_property, and returns the
 * reply's error and message to the caller's Response.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPropertyRequest extends MyRequest {

    public SetPropertyRequest(Context context, String user_id, String property, String value, Response response) {
        super(context, Const.url_pre + "/user/set_property", buildParams(user_id, property, value), response);
    }

    private static JSONObject buildParams(String user_id, String property, String value) {
        JSONObject jsonRequest = null;
        try {
            // value is sent as a JSON string, so a numeric setting must be formatted by the
            // caller, for example "5". A null value drops the value key.
            jsonRequest = new JSONObject().put("user_id", user_id).put("property", property).put("value", value);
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
                // Parsing matches SetAvatarRequest: both keys are required, and any failure
                // reaches onErrorResponse.
                onResponse(jsonResponse.getInt("error"), jsonResponse.getString("message"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int error, String message);
    }
}
