/*
 * Posts a user id and a device id to the consume-password request endpoint. The nested Response
 * passes back the error code, the message and the mobile number from the reply. If any of the
 * three is missing, the call becomes onErrorResponse instead.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDealPasswordRequest extends MyRequest {

    public UpdateDealPasswordRequest(Context context,String user_id, String device_id,Response response) {
        super(context, Const.url_pre + "/consume/req_consume_pwd", buildParams(user_id, device_id), response);

    }

    /**
     * Unlike the sign-up and login requests, the device id is sent here under the key device_id.
     * Other request files send it under device.
     */
    private static JSONObject buildParams(String user_id, String device_id) {
        JSONObject params = null;
        try {
            params = new JSONObject()
                    .put("user_id", user_id)
                    .put("device_id", device_id);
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
                onResponse(
                        response.getInt("error"),
                        response.getString("message"),
                        response.getString("mobile"));

            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(int error, String message, String mobile);
    }
}
