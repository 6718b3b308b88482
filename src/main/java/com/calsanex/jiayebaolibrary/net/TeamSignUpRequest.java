/*
 * Registers a team account with the same five fields as the user sign-up, posted to the team path.
 * Unlike the user sign-up, the reply is read only for user id and token, with no new-user flag. A
 * reply missing either one becomes an error callback with a parse-failure message.
 */
package com.calsanex.jiayebaolibrary.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calsanex.jiayebaolibrary.net.base.MyRequest;
import com.calsanex.jiayebaolibrary.net.base.MyResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamSignUpRequest extends MyRequest {
    public TeamSignUpRequest(Context context, String phone, String verifyCode,String device_id,String marketer_code,String name, Response response) {
        super(context, Const.url_pre + "/team/signup", buildParams(phone, verifyCode,device_id,marketer_code,name), response);
    }

    /**
     * A null marketer_code or name removes that key instead of sending a JSON null, because put
     * with a null value removes the mapping.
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
