/*
 * Logs a team account in with mobile number, verification code and device id. The body is built
 * statically before the MyRequest constructor runs. The nested Response reduces the reply to a
 * user id and a token, and reports a parse failure through onErrorResponse.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamLoginRequest extends MyRequest {
    public TeamLoginRequest(Context context, String phone, String verifyCode,String device_id, Response response) {
        super(context, Const.url_pre + "/team/login", buildParams(phone, verifyCode,device_id), response);
    }

    /**
     * The device id goes under the key device. A JSONException leaves params null, and that null
     * is passed on as the body.
     */
    private static JSONObject buildParams(String phone, String verifyCode,String device_id) {
        JSONObject params = null;
        try {
            params = new JSONObject()
                    .put("mobile", phone)
                    .put("verify_code", verifyCode)
                    .put("device",device_id);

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
                // Only user_id and user_token are read, so other fields in the reply are ignored.
                // If either one is missing, control goes to the catch.
                onResponse(
                        response.getString("user_id"),
                        response.getString("user_token"));
            } catch (JSONException e) {
                onErrorResponse(new VolleyError("解析返回数据格式失败"));
            }
        }

        public abstract void onResponse(String user_id,String user_token);
    }
}
