/*
 * Sends a verification code to /user/change_mobile_verify to be checked, together with user_id and
 * device_id. Response reads error and message from the reply and hands them to the caller's
 * two-argument onResponse. Unlike the other change-mobile replies, no mobile field is read.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileVerifyRequest extends MyRequest {

    public static abstract class Response extends MyResponse {

        public Response(Context ctx) {
            super(ctx);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // A missing or unreadable error or message leads to onErrorResponse, and no stack
                // trace is printed here.
                onResponse(response.getInt("error"), response.getString("message"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }


        public abstract void onResponse(int error, String message);
    }

    /**
     * 更换手机号-验证验证码并重置char_number
     * @param context
     * @param user_id
     * @param verify_code
     * @param device_id
     * @param response
     */
    public ChangeMobileVerifyRequest(Context context, String user_id, String verify_code, String device_id, Response response) {
        super(context, Const.url_pre + "/user/change_mobile_verify", buildParams(user_id, verify_code, device_id), response);
    }

    private static JSONObject buildParams(String user_id, String verify_code, String device_id) {
        JSONObject object = null;
        try {
            // The constructor takes verify_code before device_id; the body keys match the argument
            // names.
            object = new JSONObject().put("user_id", user_id).put("verify_code", verify_code).put("device_id", device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
