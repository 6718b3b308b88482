/*
 * Registers a user by mobile number and verification code, and also sends device id, marketer code
 * and name. buildParams assembles the five-field body before MyRequest is constructed. The nested
 * Response turns the reply into user id, new-user flag and token, or into an error callback when
 * the reply lacks them.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpRequest extends MyRequest {
    public SignUpRequest(Context context, String phone, String verifyCode,String device_id,String marketer_code,String name, Response response) {
        super(context, Const.url_pre + "/user/signup", buildParams(phone, verifyCode,device_id,marketer_code,name), response);
    }

    /**
     * Static because it must produce the body before super() is called. If any put throws, the
     * stack trace is printed and null is returned as the body.
     */
    private static JSONObject buildParams(String phone, String verifyCode,String device_id,String marketer_code,String name) {
        JSONObject params = null;
        try {
            params = new JSONObject()
                    .put("mobile", phone)
                    .put("verify_code", verifyCode)
                    .put("device",device_id)
                    .put("marketer_code",marketer_code)
                    .put("name",name);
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
                // All three keys are required. A missing value, or an is_new_user that cannot be
                // read as a boolean, throws and ends in onErrorResponse.
                onResponse(
                        response.getString("user_id"),
                        response.getBoolean("is_new_user"),
                        response.getString("user_token"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String user_id, boolean is_new_user, String user_token);
    }
}
