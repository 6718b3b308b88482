/*
 * Completes a phone number change through /user/change_mobile by sending the new number together
 * with the verification codes for both the old and the new number. Response reads error, message
 * and mobile from the reply and passes them to the caller's onResponse, or calls onErrorResponse
 * if any of the three can't be read.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileRequest extends MyRequest {


    public static abstract class Response extends MyResponse {

        public Response(Context ctx) {
            super(ctx);
        }

        @Override
        public void onResponse(JSONObject response) {

            try {
                onResponse(response.getInt("error"), response.getString("message"), response.getString("mobile"));
            } catch (JSONException e) {
                e.printStackTrace();
                // The stack trace is printed first, so the JSONException detail is logged even
                // though the callback gets only a generic message.
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }

        }

        public abstract void onResponse(int error, String message, String mobile);
    }

    /**
     * @param context
     * @param user_id 用户id
     * @param new_mobile    新手机号
     * @param device_id     设备id
     * @param verify_code        原手机验证码
     * @param verify_code_new        新手机验证码
     * @param response
     */
    public ChangeMobileRequest(Context context, String user_id, String new_mobile, String device_id, String verify_code, String verify_code_new, Response response) {
        super(context, Const.url_pre + "/user/change_mobile", buildParams(user_id, new_mobile, device_id, verify_code, verify_code_new), response);
    }

    private static JSONObject buildParams(String user_id, String new_mobile, String device_id, String verify_code, String verify_code_new) {
        JSONObject object = null;
        try {
            // verify_code_new is sent under the key verify_code4new, not under its argument name;
            // the old number's code goes as verify_code.
            object = new JSONObject().put("user_id", user_id).put("new_mobile", new_mobile).put("device_id", device_id).put("verify_code", verify_code).put("verify_code4new", verify_code_new);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
