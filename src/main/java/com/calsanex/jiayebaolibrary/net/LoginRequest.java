/*
 * Logs a client in: mobile, verify_code and device go to the login endpoint. The nested Response
 * passes the user id, a user token and an is_new_user flag to an abstract callback.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端登录
 * 完成后回调
 */
public class LoginRequest extends MyRequest {
    /**
     * @param mobile      手机号
     */
    public LoginRequest(Context context, String mobile, String verify_code, String device, Response response) {
        super(context, Const.url_pre + "/user/login",
                buildParams(mobile,verify_code,device),
                response);
    }


    /**
     * Returns null if a put throws, after printing the trace.
     */
    private static JSONObject buildParams(String mobile, String verify_code, String device) {
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject().put("mobile", mobile).put("verify_code", verify_code).put("device", device);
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
                // is_new_user is read with getBoolean, which in org.json also accepts the strings
                // "true" or "false". A missing key, or any other value there, routes to
                // onErrorResponse.
                onResponse(jsonObject.getString("user_id"),jsonObject.getString("user_token"),jsonObject.getBoolean("is_new_user"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String user_id, String user_token, boolean is_new_user);
    }

}
