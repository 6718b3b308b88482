/*
 * First step of changing a user's phone number: a call to /user/change_mobile_req with user_id,
 * device_id and, optionally, the new number. buildParams includes new_mobile only when it is
 * non-null. Response reads error, message and mobile from the reply and hands them to the caller's
 * three-argument onResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileReqRequest extends MyRequest {

    public static abstract class Response extends MyResponse {

        public Response(Context ctx) {
            super(ctx);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // The three fields are read whatever the error value is, so a reply without mobile
                // fails to parse and goes to onErrorResponse.
                onResponse(response.getInt("error"), response.getString("message"), response.getString("mobile"));
            } catch (JSONException e) {
                e.printStackTrace();
                // The JSONException detail goes only to the printed stack trace; onErrorResponse
                // receives just a generic parse-failure message.
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }


        }

        public abstract void onResponse(int error, String message, String mobile);
    }

    /**
     * 更换手机号-请求自己的手机验证码，可以char_number 标记
     * @param context
     * @param user_id
     * @param new_mobile
     * @param device_id
     * @param response
     */
    public ChangeMobileReqRequest(Context context, String user_id, String new_mobile, String device_id, Response response) {
        super(context, Const.url_pre + "/user/change_mobile_req", buildParams(user_id, new_mobile, device_id), response);
    }

    private static JSONObject buildParams(String user_id, String new_mobile, String device_id) {
        try {
            // A null new_mobile leaves the key out of the body, which then holds only user_id and
            // device_id.
            if (new_mobile == null) {
                return new JSONObject().put("user_id", user_id).put("device_id", device_id);
            } else {
                return new JSONObject().put("user_id", user_id).put("new_mobile", new_mobile).put("device_id", device_id);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws; the constructor then passes a null body to MyRequest.
        return null;
    }
}
