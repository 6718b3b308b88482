/*
 * Asks the server to send a verification code to a mobile number for a given device. The request
 * posts mobile and device. The nested Response passes the reply's error and message to the caller
 * as strings, or sends a reply lacking them to onErrorResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeRequest extends MyRequest {


    public VerifyCodeRequest(Context context, String phone, String device_id, Response response) {
        super(context, Const.url_pre + "/user/verify_code", buildParams(phone, device_id), response);
    }

    private static JSONObject buildParams(String phone, String device_id) {
        JSONObject params = null;
        try {
            params = new JSONObject()
                    .put("mobile", phone)
                    .put("device", device_id);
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
                // error is read with getString, so a numeric 0 in the reply reaches the callback
                // as the string "0". Callers that check it must compare strings.
                onResponse(response.getString("error"),response.getString("message"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String error,String message);
    }
}
